/*
 * Stores what the collapsing header shows. newInstance builds it from the owning fragment, whose
 * class is stored, returned by getFragmentClass and used to pick the starting left icon. The other
 * fields are optional and start as null; each has a has check that a view consults before reading
 * the value, and setters return this so calls chain. Boxed Integer fields let null mean absent,
 * and their getters map null to 0 or INVALID_RESOURCE_ID.
 */
package com.syrino.android.models.component.headers;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import org.apache.commons.lang3.StringUtils;

/**
 * A header that collapses as the page scrolls: a cover image (with a play icon when it opens a
 * video), an avatar, a title with its context line above, a badge, a bar colour, and left and
 * right icons. The left icon opens the drawer on screens with drawer access, closes a popup, or
 * goes back.
 */
public class DynamicTitleHeaderModel extends BaseComponentModel<DynamicTitleHeaderModel>
{
    /**
     * Defaults to MBFragment.class, so getFragmentClass is not null on a model made with the plain
     * constructor.
     */
    private Class   fragmentClass = MBFragment.class;
    private String  title;
    private String  context;
    private String  imageUrl;
    private boolean playIcon;
    private String  avatarUrl;
    private BadgeModel badge;
    private Integer barColor;
    private Integer leftIconResId;
    private Integer rightIconResId;

    /**
     * A header for the fragment, with the left icon that suits it.
     */
    public static DynamicTitleHeaderModel newInstance(MBFragment fragment)
    {
        DynamicTitleHeaderModel model = new DynamicTitleHeaderModel();
        model.fragmentClass = fragment.getClass();
        // Uses the fragment's runtime class, so the icon follows the concrete screen; a later
        // setLeftIconResId can still replace it.
        if (FragmentNavigator.isDrawerAccess(model.fragmentClass))
            model.setLeftIconResId(R.drawable.menu_show_24);
        else
            model.setLeftIconResId(R.drawable.arrow_back_24);
        return model;
    }

    public Class getFragmentClass()
    {
        return fragmentClass;
    }

    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(title);
    }

    public String getTitle()
    {
        return title;
    }

    public DynamicTitleHeaderModel setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public DynamicTitleHeaderModel setTitle(int resourceID)
    {
        // Resolves the id through StringUtil.getString and stores the result through the String
        // overload.
        return setTitle(StringUtil.getString(resourceID));
    }

    public boolean hasContext()
    {
        return StringUtils.isNotBlank(context);
    }

    public String getContext()
    {
        return context;
    }

    public DynamicTitleHeaderModel setContext(String context)
    {
        this.context = context;
        return this;
    }

    public boolean hasImageUrl()
    {
        return StringUtils.isNotBlank(imageUrl);
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public DynamicTitleHeaderModel setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * The play icon shows only over an image.
     */
    public boolean hasPlayIcon()
    {
        // For example, showPlayIcon(true) with a blank imageUrl gives false, and setting an image
        // later turns the icon on without another call.
        return playIcon && hasImageUrl();
    }

    public DynamicTitleHeaderModel showPlayIcon(boolean show)
    {
        this.playIcon = show;
        return this;
    }

    public boolean hasAvatarUrl()
    {
        return StringUtils.isNotBlank(avatarUrl);
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public DynamicTitleHeaderModel setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public boolean hasBadge()
    {
        return badge != null;
    }

    public BadgeModel getBadge()
    {
        return badge;
    }

    /**
     * Null clears the badge.
     */
    public DynamicTitleHeaderModel setBadge(BadgeModel badge)
    {
        this.badge = badge;
        return this;
    }

    public boolean hasBarColor()
    {
        return barColor != null;
    }

    public int getBarColor()
    {
        // Returns 0 when no colour is set, and 0 is also the int for transparent, so check
        // hasBarColor to tell the two apart.
        return barColor == null ? 0 : barColor;
    }

    public DynamicTitleHeaderModel setBarColor(int color)
    {
        this.barColor = color;
        return this;
    }

    public boolean hasLeftIcon()
    {
        return leftIconResId != null;
    }

    public int getLeftIconResId()
    {
        // Null maps to INVALID_RESOURCE_ID because unboxing it would throw; hasLeftIcon tells the
        // two apart.
        return leftIconResId == null ? INVALID_RESOURCE_ID : leftIconResId;
    }

    public DynamicTitleHeaderModel setLeftIconResId(int resourceID)
    {
        this.leftIconResId = resourceID;
        return this;
    }

    public boolean hasRightIcon()
    {
        // Null until setRightIconResId is called, since newInstance sets only the left icon.
        return rightIconResId != null;
    }

    public int getRightIconResId()
    {
        return rightIconResId == null ? INVALID_RESOURCE_ID : rightIconResId;
    }

    public DynamicTitleHeaderModel setRightIconResId(int resourceID)
    {
        this.rightIconResId = resourceID;
        return this;
    }
}
