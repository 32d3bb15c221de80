package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.HeaderVideoData;
import com.syrino.android.models.json.data.JsonData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.SearchResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * A bundle as lists show it: what it is called, what it gives access to (its products) and its
 * plans. An external bundle sells access to the whole network; an internal one to spaces inside
 * it.
 */
public class BundleThinData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("name")
    public String name = "";

    @SerializedName("pitch")
    public String pitch = "";

    /** "external_single", "external_multiple", "internal_single" or "internal_multiple". */
    @SerializedName("bundle_type")
    public String bundleType = "";

    @SerializedName("header_image_url")
    public String headerImageUrl = "";

    @SerializedName("header_video")
    public HeaderVideoData headerVideo = new HeaderVideoData();

    @SerializedName("avatar_urls")
    public List<String> avatarUrls = new ArrayList<>();

    /** Null until parsed: a default SearchResultData holds a BundleThinData of its own. */
    @SerializedName("associated_space")
    public SearchResultData associatedSpaceData = null;

    @SerializedName("products")
    public ListData<SearchResultData> products = new ListData<>();

    @SerializedName("plans")
    public List<PlanData> plans = new ArrayList<>();

    @SerializedName("suggested_plan")
    public PlanData suggestedPlan = new PlanData();

    @SerializedName("subscription")
    public SubscriptionData subscription = new SubscriptionData();

    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }

    public boolean isExternalBundle()
    {
        return bundleType.startsWith("external");
    }

    public boolean isSingleProductBundle()
    {
        return !isMultiProductBundle();
    }

    public boolean isMultiProductBundle()
    {
        return "internal_multiple".equals(bundleType) || products.totalCount > 1;
    }

    /**
     * The space the bundle is sold from: the network for an external bundle, otherwise the
     * associated space or, failing that, the first product.
     */
    public SpaceInfo getAssociatedSpace()
    {
        if (isExternalBundle())
            return SpaceInfo.createFromIntermediateNetwork(true);
        boolean hasSpace = associatedSpaceData != null && !associatedSpaceData.isEmpty();
        if (!hasSpace && !products.isEmpty())
            return new SpaceInfo(products.items.get(0));
        return new SpaceInfo(hasSpace ? associatedSpaceData : new SearchResultData());
    }

    public int getPlanCount()
    {
        return plans.size();
    }

    public boolean hasPlans()
    {
        return !plans.isEmpty();
    }

    public boolean isSinglePlan()
    {
        return plans.size() == 1;
    }

    public boolean isDualPlan()
    {
        return plans.size() == 2;
    }

    public boolean isSubscription()
    {
        return !subscription.isEmpty();
    }

    /**
     * Wraps each bundle as a search result, so that bundles can be listed where results are.
     */
    public static List<SearchResultData> toHackSearchResult(List<? extends BundleThinData> bundles)
    {
        List<SearchResultData> results = new ArrayList<>();
        for (BundleThinData bundle : bundles)
        {
            SearchResultData result = new SearchResultData();
            result.id = "bundle_" + bundle.id;
            result.bundle = bundle;
            results.add(result);
        }
        return results;
    }
}
