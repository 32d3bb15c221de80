/*
 * Gson model of a topic space with a parent link, an image and a contribution rule. It can be
 * built back from a TagData, mirroring TagData's topic constructor.
 */
package com.syrino.android.models.json.data.space;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.TagData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.StringUtils;

public class TopicData
        extends SpaceData
{
    //region Fields

    @SerializedName("parent_id")
    public long parentId = -1;

    @SerializedName("image_url")
    public String imageUrl = "";

    /**
     * parentTag starts as an empty TagData, so its isEmpty is true until the server sends one.
     */
    @SerializedName("parent_tag")
    public TagData parentTag = new TagData();

    //one of the ContributionSource values
    @SerializedName("allow_contributions_by")
    public String allowContributionsBy = "";
    //endregion

    //region Constructors
    public TopicData()
    { }

    public TopicData(TagData tag)
    {
        // Copies only id, color and name; tag must be non-null.
        this.id = tag.id;
        this.color = tag.color;
        this.name = tag.name;
    }
    //endregion

    //region Public Methods

    public boolean isImageUrlEmpty()
    {
        return StringUtils.isEmpty(imageUrl);
    }

    public boolean isHostOnly()
    {
        // Null-safe comparison that is true only for exactly network_hosts, so the empty default
        // or all means not host-only.
        return StringUtils.equals(allowContributionsBy, ContributionSource.NETWORK_HOSTS);
    }
    //endregion

    //region Inner Classes

    @Retention(RetentionPolicy.SOURCE)
    public @interface ContributionSource
    {
        String ALL = "all";
        String NETWORK_HOSTS = "network_hosts";
        String NONE = "";
    }
    //endregion
}
