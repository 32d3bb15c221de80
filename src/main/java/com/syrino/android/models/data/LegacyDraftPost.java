/*
 * Holds the state of a post being created or edited, on top of the shared draft fields it uses
 * from LegacyDraft (mContent, mImageAsset, mFileAsset, mLinkData, mHasCroppedImage,
 * mImageAspectRatio). An edit starts with updateWithFeedCard, which copies the existing post's
 * text, attachment, link and tags, and records the post id and the original space and topic tags.
 * isUpdate, isSpaceMoved and restoreOriginalTags compare against those recorded values. Tags live
 * in three slots (owning space, topic, question), which addTag fills by tag type. A filled
 * question slot also changes how the final text is formatted, and reset returns every
 * post-specific field to its default.
 */
package com.syrino.android.models.data;

import android.util.Size;

import com.syrino.android.models.configs.Config;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.HtmlUtil;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.utils.MathUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Mutable data object which is used as a holder for
 * data created during the post creation/Editing flow.
 */
public class LegacyDraftPost extends LegacyDraft implements Serializable
{
    /**
     * "tip" is the starting type and the value reset puts back.
     */
    private String mPostType                = "tip";
    private MemberData mCreator;
    private Tag mOwningSpaceTag;
    private Tag mTopicTag;
    private Tag mQuestionTag;
    /**
     * A post id of 0 marks a new post; isUpdate and isSpaceMoved depend on that sentinel.
     */
    private boolean mNotifyAllMembers       = false;
    private long mPostId                    = 0;
    /**
     * The original tags are set only by updateWithFeedCard, so they stay null for a new post.
     */
    private Tag mOriginalSpaceTag;
    private Tag mOriginalTopicTag;

    /**************************************************************************
     * Abstract Draft method implementations
     *************************************************************************/

    @Override
    public String processFinalText(String text)
    {
        // Question text is flattened onto one line, while other post types keep their line breaks
        // as HTML breaks.
        return isQuestion() ? StringUtil.removeNewlines(text) : HtmlUtil.replaceNewlineWithBreak(text);
    }

    @Override
    public boolean hasCroppedImage()
    {
        return mHasCroppedImage;
    }

    @Override
    public float getImageAspectRatio()
    {
        return mImageAspectRatio;
    }

    /**************************************************************************
     * Post Draft-specific methods
     *************************************************************************/

    @Override
    public void reset()
    {
        super.reset();
        mPostType = "tip";
        mOwningSpaceTag = null;
        mTopicTag = null;
        mQuestionTag = null;
        mNotifyAllMembers = false;
        mOriginalSpaceTag = null;
        mOriginalTopicTag = null;
        mPostId = 0;
        mCreator = null;
    }

    public String getPostType()
    {
        return mPostType;
    }

    public void setPostType(String type)
    {
        mPostType = type;
    }

    public boolean isNotifyAllMembersEnabled()
    {
        return mNotifyAllMembers;
    }

    public void toggleNotifyAllMembers(boolean notifyAllMembers)
    {
        mNotifyAllMembers = notifyAllMembers;
    }

    /**
     * Prepopulates the draft with details from the existing post.
     *
     * @param feedCard The feed card of the post being edited.
     */
    public void updateWithFeedCard(FeedCard feedCard)
    {
        mPostId = feedCard.getPostId();
        mCreator = feedCard.feedData.post.creator;
        mContent = feedCard.getPostText();

        // An image wins over a file attachment, so at most one of mImageAsset and mFileAsset is
        // left non-null.
        if (feedCard.isImageAvailable())
        {
            mImageAsset = feedCard.getImageAsset();
            mFileAsset = null;
        }
        else if (feedCard.hasFileAttachment())
        {
            mFileAsset = feedCard.getFirstFileAttachment();
            mImageAsset = null;
        }
        else
        {
            mImageAsset = null;
            mFileAsset = null;
        }

        mHasCroppedImage = feedCard.hasCroppedImage();
        mImageAspectRatio = feedCard.feedData.post.mainImageAspectRatio;

        // A link preview is kept only when there is no file attachment, so a post with both comes
        // into the draft without the link.
        mLinkData = feedCard.hasEmbeddedLink() && !feedCard.hasFileAttachment()
                ? feedCard.feedData.post.embeddedLink
                : null;

        // Each tag is routed to its slot by type, and a later tag of the same kind overwrites an
        // earlier one. Only space and topic get an "original" copy, so restoreOriginalTags never
        // touches the question slot.
        for (Tag tag: feedCard.getPost().getTags())
        {
            if (tag.isOwnableSpaceType())
            {
                mOriginalSpaceTag = tag;
                mOwningSpaceTag = tag;
            }
            else if (tag.isType("Topic"))
            {
                mOriginalTopicTag = tag;
                mTopicTag = tag;
            }
            else if (tag.isType("Question"))
            {
                // The tag is marked as a question before it is stored in the question slot.
                tag.markAsQuestion();
                mQuestionTag = tag;
            }
        }
    }

    public boolean isUpdate()
    {
        return mPostId != 0;
    }

    /**
     * Restores the original space tag and original topic tag, or removes them if there were none.
     */
    public void restoreOriginalTags()
    {
        // addTag routes by type, so the original space tag lands back in the owning-space slot;
        // with no original, the slot is cleared instead.
        if (mOriginalSpaceTag != null)
        {
            addTag(mOriginalSpaceTag);
        }
        else
        {
            removeOwningSpaceTag();
        }
        
        if (mOriginalTopicTag != null)
        {
            addTag(mOriginalTopicTag);
        }
        else
        {
            removeTopicTag();
        }
    }

    /**
     * Compares the original space tag id to the newly set space tag id.
     *
     * @return true if the space tag has been changed
     */
    public boolean isSpaceMoved()
    {
        // A missing tag counts as the current community's id. So if the post had no space and
        // still has none, both ids equal that community id and the method reports no move; a new
        // post (isUpdate false) never reports one.
        long originalSpaceId = (mOriginalSpaceTag == null) ? Community.current().getId() : mOriginalSpaceTag.getId();
        long newSpaceId = (mOwningSpaceTag == null) ? Community.current().getId() : mOwningSpaceTag.getId();
        return isUpdate() && originalSpaceId != newSpaceId;
    }

    public Tag getOriginalSpaceTag()
    {
        // Returns a placeholder tag from Tag.create() rather than null when the post had no space.
        return mOriginalSpaceTag == null ? Tag.create() : mOriginalSpaceTag;
    }

    public long getPostId()
    {
        return mPostId;
    }

    public MemberData getCreator()
    {
        return mCreator;
    }

    public void addTag(Tag tag)
    {
        // Null tags are ignored, and so are tags that are not a space, topic or question type.
        if (tag == null) return;

        if (tag.isOwnableSpaceType())
        {
            mOwningSpaceTag = tag;
        }
        else if (tag.isType("Topic"))
        {
            mTopicTag = tag;
        }
        else if (tag.isType("Question"))
        {
            mQuestionTag = tag;
        }
    }

    public List<Tag> getTagsList()
    {
        // Builds a fresh list on each call, ordered space, topic, question; it is empty when no
        // slot is set.
        List<Tag> tags = new ArrayList<>();
        if (mOwningSpaceTag != null) tags.add(mOwningSpaceTag);
        if (mTopicTag != null) tags.add(mTopicTag);
        if (mQuestionTag != null) tags.add(mQuestionTag);

        return tags;
    }

    public boolean hasOwningSpaceTag()
    {
        return mOwningSpaceTag != null;
    }

    public Tag getOwningSpaceTag()
    {
        // Unlike getTopicTag, which can return null, this returns a placeholder when the slot is
        // empty.
        return mOwningSpaceTag == null ? Tag.create() : mOwningSpaceTag;
    }

    public void removeOwningSpaceTag()
    {
        mOwningSpaceTag = null;
    }

    public boolean hasTopicTag()
    {
        return mTopicTag != null;
    }

    public Tag getTopicTag()
    {
        return mTopicTag;
    }

    public void removeTopicTag()
    {
        mTopicTag = null;
    }

    public void setupQuestion()
    {
        // Replaces any existing question tag with a new one.
        mQuestionTag = Tag.createQuestion();
    }

    public boolean isQuestion()
    {
        return mQuestionTag != null;
    }

    public void removeQuestion()
    {
        mQuestionTag = null;
    }

    @Override
    protected void processImageUpload(AssetData imageAsset, MNAction onUploadedCallback)
    {
        // Takes the ratio from the transient image before the base class uploads it.
        // setImageAspectRatio leaves the ratio unchanged when hasImage() reports no image.
        setImageAspectRatio(mTransientImage.getImageAspectRatio());
        mHasCroppedImage = true;

        Size dimens = mTransientImage.getImageDimensions();
        Timber.d("Populated image ratio from %sx%s image: %s", dimens.getWidth(), dimens.getHeight(), mImageAspectRatio);

        super.processImageUpload(imageAsset, onUploadedCallback);
    }

    /**************************************************************************
     * Image logos and backgrounds
     *************************************************************************/

    public void switchToBackgroundImage()
    {
        // Only the display flag changes; the image and its aspect ratio are kept, so switching
        // back restores the cropped view.
        mHasCroppedImage = false;
    }

    public void switchToCroppedImage()
    {
        mHasCroppedImage = true;
    }

    public boolean hasAspectRatioInfo()
    {
        // A ratio of 0 or less means no ratio has been recorded.
        return hasImage() && getImageAspectRatio() > 0;
    }

    /**
     * Sets the aspect ratio of the image, clamped to the supported cropping range.
     * Does nothing if there is no image.
     *
     * @param aspectRatio Aspect ratio to set
     */
    public void setImageAspectRatio(float aspectRatio)
    {
        if (!hasImage()) return;

        // Clamps into the configured range. If that range were 0.5 to 2, a ratio of 3 would be
        // stored as 2 and a ratio of 0.2 as 0.5.
        mImageAspectRatio = MathUtil.clamp(aspectRatio, AppConfig.getMinimumImageCroppingAspectRatio(), AppConfig.getMaximumImageCroppingAspectRatio());
        Timber.d("Set aspect ratio for image '%s' -> '%s'", aspectRatio, mImageAspectRatio);
    }

    public String getUrlForBackgroundImage()
    {
        // The background image is requested at full screen width and at the feed card's main image
        // height.
        int width = Config.getScreenWidth();
        int height = FeedCard.mainImageHeight;

        return ImgUtil.generateImagePath(getImageAssetUrl(), width, height);
    }

    @Override
    public String getImageAssetStyle()
    {
        return "post";
    }

    @Override
    public boolean supportsMainImageAsset()
    {
        return true;
    }
}
