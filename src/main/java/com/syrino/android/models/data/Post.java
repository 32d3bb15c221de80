/*
 * Wraps a PostData record from the server with accessors. Its tag data is converted into Tag
 * objects once, at construction, and an Event view is built for every post. A null PostData
 * produces an empty post backed by a fresh PostData and flagged by isEmpty. getType and
 * getPollType map the raw type strings onto a fixed set, and the image and embedded-link accessors
 * read straight from postData.
 */
package com.syrino.android.models.data;

import com.syrino.android.extensions.StringKt;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.json.data.EmbeddedLinkData;
import com.syrino.android.models.json.data.EventData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.TagData;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.presenters.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Post implements Serializable
{
    private List<Tag> mTags = new ArrayList<>();
    private boolean mIsEmpty;

    public PostData postData;
    private Event mEvent;

    // Creates an empty post
    public Post() {
        this(null);
    }

    public Post(PostData postData)
    {
        if (postData == null)
        {
            mIsEmpty = true;
            this.postData = new PostData();
        }
        else
        {
            mIsEmpty = false;
            this.postData = postData;

            // Tags are converted once, in order. Later changes to postData.tags are not reflected
            // in mTags.
            if (!this.postData.tags.isEmpty())
            {
                for (TagData tagData : this.postData.tags)
                {
                    mTags.add(Tag.create(tagData));
                }
            }
        }

        // instanceof is false for null, so empty posts and non-event posts both get an Event
        // around a blank EventData, and mEvent is never null.
        if (postData instanceof EventData)
        {
            mEvent = new Event((EventData) this.postData);
        }
        else
        {
            mEvent = new Event(new EventData());
        }
    }

    public boolean isEmpty()
    {
        return mIsEmpty;
    }

    public boolean isNotEmpty()
    {
        return !mIsEmpty;
    }

    public boolean isType(String type)
    {
        return getType().equals(type);
    }

    public boolean isAnyOfTypes(String ...types)
    {
        return StringKt.isEqualAny(getType(), types);
    }

    public String getType()
    {
        // When postData reports itself empty, the type is "prompt".
        if (postData.isEmpty()) return "prompt";

        // The match ignores case, and unknown values fall back to "article": "TIP" gives "tip",
        // and "story" gives "article".
        switch (postData.type.toLowerCase())
        {
            case "tip":
                return "tip";

            case "article":
                return "article";

            case "prompt":
                return "prompt";

            case "introduction":
                return "introduction";

            case "event":
                return "event";

            case "poll":
                return "poll";

            default:
                return "article";
        }
    }

    public boolean isAnyOfPollTypes(String ...types)
    {
        return StringKt.isEqualAny(getPollType(), types);
    }

    public String getPollType()
    {
        // Unknown treatments give an empty string, so isAnyOfPollTypes("") matches them.
        switch (postData.pollTreatment.toLowerCase())
        {
            case "swipe":
                return "swipe";

            case "continuous":
                return "continuous";

            case "percentage":
                return "percentage";

            default:
                return "";
        }
    }

    public String getTitle()
    {
        return postData.title;
    }

    public boolean hasText()
    {
        return StringUtils.isNotBlank(postData.text);
    }

    public String getText()
    {
        return postData.text;
    }

    public String getCreatorName()
    {
        return MemberUtil.getFullName(postData.creator);
    }

    public String getCreatorAvatarUrl()
    {
        return postData.creator.avatarUrl;
    }

    public boolean isUserFollowingCreator()
    {
        return User.current().hasFollowedMember(postData.creator);
    }

    public Event getEvent()
    {
        return mEvent;
    }

    public List<Tag> getTags()
    {
        // Returns the internal list, so changes made by callers change this post's tags.
        return mTags;
    }

    public Tag getTag(String ...types)
    {
        // Returns the first tag that matches any of the given types, or null when none does.
        for (Tag tag : getTags())
        {
            if (tag.isAnyType(types))
            {
                return tag;
            }
        }
        return null;
    }

    public boolean hasMainImageUrl()
    {
        return StringUtils.isNotBlank(postData.mainImageUrl);
    }

    public String getMainImageUrl()
    {
        return postData.mainImageUrl;
    }

    public AssetData getMainImageAsset()
    {
        return AssetData.createImageAssetFromPost(postData);
    }

    public boolean isMainImageCropped()
    {
        float aspectRatio = postData.mainImageAspectRatio;
        float minWidthRatio = AppConfig.getMinimumImageCroppingAspectRatio();
        float maxWidthRatio = AppConfig.getMaximumImageCroppingAspectRatio();
        // Both bounds are inclusive; a ratio outside the configured range counts as not cropped.
        return aspectRatio >= minWidthRatio && aspectRatio <= maxWidthRatio;
    }

    public float getMainImageAspectRatio()
    {
        return postData.mainImageAspectRatio;
    }

    public boolean hasEmbeddedLink()
    {
        return !postData.embeddedLink.isEmpty();
    }

    public EmbeddedLinkData getEmbeddedLink()
    {
        // Callers get a new blank EmbeddedLinkData instead of the stored empty one.
        return hasEmbeddedLink() ?
               postData.embeddedLink : new EmbeddedLinkData();
    }

    public boolean hasEmbeddedLinkImage()
    {
        return hasEmbeddedLink() && StringUtils.isNotBlank(postData.embeddedLink.imageUrl);
    }

    public String getEmbeddedLinkImage()
    {
        // Reads the image URL without checking hasEmbeddedLink; callers check hasEmbeddedLinkImage
        // first.
        return postData.embeddedLink.imageUrl;
    }
}
