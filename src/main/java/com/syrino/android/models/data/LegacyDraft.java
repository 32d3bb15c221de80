/*
 * Holds the editable state of a draft: plain text with optional mention spans, one detected link
 * with optional embed data, and one image and one file. Each attachment can be either an uploaded
 * AssetData or a pending local FileInfo. Subclasses supply the final text transform, the image
 * style and the aspect-ratio and cropping rules. Image upload goes through uploadPendingImage and
 * AssetHandler.uploadAsset. On success the processImageUpload hook runs and then
 * applyUploadedImage stores the asset; on failure the pending image is dropped, either at once or
 * after an error dialog. Removing an uploaded asset clears its id instead of discarding it, so the
 * draft can still report that removal.
 */
package com.syrino.android.models.data;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.json.data.EmbeddedLinkData;
import com.syrino.android.models.utils.HtmlUtil;
import com.syrino.android.models.utils.MentionUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.AssetHandler;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.utils.DialogHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public abstract class LegacyDraft
{
    protected String          mContent = "";
    private   String          mLink    = "";
    protected EmbeddedLinkData mLinkData;
    protected AssetData mImageAsset;
    protected AssetData mFileAsset;
    /**
     * These three transient fields are skipped by serializers that honour the keyword, so mentions
     * and pending local files do not survive serialization of a draft.
     */
    private   transient MentionsEditable mMentions;
    private   transient FileInfo         mTransientFile;     // The file that will be uploaded for this post
    protected transient FileInfo         mTransientImage;    // The image file that will be uploaded for this draft
    protected boolean          mHasCroppedImage = false;
    /**
     * -1 means no known ratio, matching FileInfo.getImageAspectRatio for non-images.
     */
    protected float            mImageAspectRatio = -1;
    private   boolean mEditMode;
    private   boolean mDirty;

    /**
     * Maps each URL found in the text to whether the user has dismissed it as the draft's link
     * (true). Dismissed URLs are never picked again by updateContent while they stay in the text.
     */
    private final HashMap<String, Boolean> mUrlMap = new HashMap<>(); /* <URL, used> */

    /**
     * Returns every field to its initial state, including clearing edit mode and the dirty flag,
     * so a draft object can be reused for a new composition.
     */
    public void reset()
    {
        mContent = "";
        mMentions = null;

        mLink = "";
        mLinkData = null;
        mUrlMap.clear();

        mHasCroppedImage = false;
        mImageAspectRatio = -1;

        removePendingImage();
        mImageAsset = null;

        removePendingFile();
        mFileAsset = null;

        markClean();
        mEditMode = false;
    }

    public boolean hasContent()
    {
        // An uploaded image that has been marked removed does not count as content. A pending file
        // or pending link alone is enough.
        return !StringUtils.isEmpty(mContent)
                || hasPendingImage()
                || (hasImageAsset() && !hasRemovedImageAsset())
                || hasPendingFile()
                || hasPendingLink();
    }

    public void removeAllMedia()
    {
        removeImageAsset();
        removePendingImage();
        removePendingFile();
        removeFileAsset();
        removeLink();
    }

    /**
     * Stores a copy and keeps at most one kind of asset. A non-null image asset clears the file
     * asset and vice versa, and null clears both.
     */
    public void setAsset(AssetData asset)
    {
        if(asset == null)
        {
            mImageAsset = null;
            mFileAsset = null;
        }
        else if(asset.isImage)
        {
            mImageAsset = asset.copy();
            mFileAsset = null;
        }
        else
        {
            mFileAsset = asset.copy();
            mImageAsset = null;
        }
    }

    public abstract String processFinalText(String content);

    //region Content
    public final boolean hasMentions()
    {
        return mMentions != null;
    }

    public final MentionsEditable getMentions()
    {
        return mMentions;
    }

    public final void setMentions(MentionsEditable mentions)
    {
        mMentions = mentions;
    }

    /**
     * Newlines become breaks before URL detection, and an emptied text drops every tracked URL and
     * the pending link.
     */
    public final void updateContent(String newText)
    {
        mContent = (newText == null) ? "" : newText;
        mContent = HtmlUtil.replaceNewlineWithBreak(mContent).trim();

        //update URLs
        List<String> links = UrlUtil.findUrlsInString(mContent);

        //clear links if no links
        if(links.isEmpty())
        {
            mUrlMap.clear();
            mLink = "";
            return;
        }

        //clear links which aren't present
        Iterator<Map.Entry<String, Boolean>> it = mUrlMap.entrySet().iterator();
        while(it.hasNext()) if(!links.contains(it.next().getKey())) it.remove();

        //update link if new link has been found
        boolean hasAdded = false;
        // The first URL in list order whose mark is false becomes mLink. For example, with "a.com"
        // dismissed and "b.com" new, mLink becomes "b.com". If every URL is dismissed, mLink keeps
        // its previous value.
        for(String url : links)
        {
            if(!mUrlMap.containsKey(url)) mUrlMap.put(url, false);
            if(!hasAdded && !HackUtil.getOrDefault(mUrlMap, url, false))
            {
                mLink = url;
                hasAdded = true;
            }
        }
    }

    public final String getText()
    {
        return mContent;
    }

    public final void setText(String text)
    {
        mContent = text;
    }

    /**
     * Builds the outgoing text and also overwrites mContent with it. This means a later getText
     * returns the processed form, with mention anchors and processFinalText applied.
     */
    public final String getFinalText()
    {
        String text;
        if(mMentions != null)
        {
            text = mMentions.toString();
        }
        else
        {
            text = mContent;
        }

        //replace mentions in string
        if(mMentions != null && !mMentions.getMentionSpans().isEmpty())
        {
            StringBuilder sb = new StringBuilder();

            //add mentions in order of spans
            long communityId = Community.current().getId();
            int startIndex = 0;
            List<MentionSpan> mentionSpans = mMentions.getMentionSpans();
            // Spans are sorted by start offset so the text between them is copied in order. For
            // "see @Ann here" with one span at 4–8, the result is "see " + anchor + " here".
            Collections.sort(mentionSpans, this::compareMentionSpans);
            for(MentionSpan span : mentionSpans)
            {
                // Spans of other mention types are skipped without moving startIndex, so their
                // display text is copied as plain text with the following segment.
                if(!(span.getMention() instanceof MemberMention)) continue;

                MemberMention member = (MemberMention) span.getMention();

                int start = mMentions.getSpanStart(span);
                int end = mMentions.getSpanEnd(span);

                //add preceding text, then the mention anchor
                if(startIndex < start) sb.append(text.substring(startIndex, start));
                sb.append(MentionUtil.createMentionAnchor(communityId, member.getMemberId(), span.getDisplayString()));

                startIndex = end;
            }

            //add remaining text
            if(startIndex < text.length()) sb.append(text.substring(startIndex));

            mContent = sb.toString();
        }
        else
        {
            mContent = text;
        }

        mContent = processFinalText(mContent);

        //don't add extra link info if the text is only the attached embed's URL
        if(mLinkData != null && StringUtil.removeJunk(mContent).equals(mLinkData.url)) return "";

        return StringUtil.removeJunk(mContent);
    }

    private int compareMentionSpans(MentionSpan lhs, MentionSpan rhs)
    {
        int lhsStart = mMentions.getSpanStart(lhs);
        int rhsStart = mMentions.getSpanStart(rhs);
        // Both offsets are non-negative span positions, so the subtraction cannot overflow.
        return lhsStart - rhsStart;
    }
    //endregion

    //region Links
    public final boolean hasLink()
    {
        return hasValidLinkAsset() || hasPendingLink();
    }

    public final boolean hasPendingLink()
    {
        // A link counts as pending only until embed data with content is attached. After that,
        // hasLink is satisfied by the asset instead.
        return StringUtils.isNotBlank(mLink) && !hasValidLinkAsset();
    }

    public final String getPendingLink()
    {
        return mLink;
    }

    public final void setLinkAsset(EmbeddedLinkData link)
    {
        // link must be non-null. Its url also becomes the pending link, so a later removeLink can
        // mark that URL as dismissed.
        mLink = link.url;
        mLinkData = link;
    }

    public final boolean hasValidLinkAsset()
    {
        return mLinkData != null && !mLinkData.isEmpty();
    }

    public final long getLinkAssetId()
    {
        return hasValidLinkAsset() ? mLinkData.id : -1;
    }

    public final EmbeddedLinkData getLinkAsset()
    {
        return mLinkData;
    }

    /**
     * Marking the URL as used keeps updateContent from choosing the same URL again on the next
     * text change.
     */
    public final void removeLink()
    {
        if(StringUtils.isNotBlank(mLink))
        {
            if(mUrlMap.containsKey(mLink)) mUrlMap.put(mLink, true); //mark as used
            mLink = "";
        }

        mLinkData = null;
    }
    //endregion

    //region Image Asset
    public abstract float getImageAspectRatio();
    public abstract String getImageAssetStyle();
    public abstract boolean hasCroppedImage();
    public abstract boolean supportsMainImageAsset();

    public final boolean hasImage()
    {
        return hasValidImageAsset() || hasPendingImage();
    }
    public final boolean hasImageAsset()
    {
        return mImageAsset != null;
    }
    public final boolean hasValidImageAsset()
    {
        return hasImageAsset() && !hasRemovedImageAsset();
    }
    public final boolean hasRemovedImageAsset()
    {
        return hasImageAsset() && mImageAsset.isEmpty();
    }

    /**
     * clearId leaves the asset object in place, so the draft still holds it and
     * hasRemovedImageAsset then reports it through isEmpty. A new (non-update) LegacyDraftPost has
     * nothing on the server to remove, so the asset is dropped outright there.
     */
    public final void removeImageAsset()
    {
        if(mImageAsset != null)
        {
            Timber.d("Marking image asset for removal.");
            mImageAsset.clearId();
            mImageAspectRatio = -1;

            if(this instanceof LegacyDraftPost && !((LegacyDraftPost) this).isUpdate())
            {
                // For a new Post, drop the image asset entirely
                Timber.d("This is a new Post, clearing image asset completely");
                mImageAsset = null;
            }
        }
    }

    public final long getImageAssetId()
    {
        return mImageAsset != null ? mImageAsset.id : -1;
    }

    public final AssetData getImageAsset()
    {
        return mImageAsset;
    }

    public final String getImageAssetUrl()
    {
        return mImageAsset != null ? mImageAsset.assetUrl : "";
    }

    /**
     * A FileInfo that is not an image never counts as pending, and setPendingImage refuses to
     * store one.
     */
    public final boolean hasPendingImage()
    {
        return mTransientImage != null && mTransientImage.isImage();
    }

    /**
     * Subclasses can run extra work before the uploaded asset is applied. They must call action
     * for applyUploadedImage and the completion to happen.
     */
    protected void processImageUpload(AssetData asset, MNAction action)
    {
        action.run();
    }

    public final void removePendingImage()
    {
        if(mTransientImage != null)
        {
            Timber.d("Removing pending image from draft.");
            mTransientImage = null;
        }
    }

    /**
     * The previous pending image is always cleared first, so a rejected argument leaves the draft
     * with no pending image.
     */
    public final void setPendingImage(FileInfo imageInfo)
    {
        removePendingImage();

        if(imageInfo != null && imageInfo.isImage())
        {
            Timber.d("Setting image for pending upload...");
            mTransientImage = imageInfo;
        }
        else
        {
            Timber.w("Attempting to set a null or non-image FileInfo!");
        }
    }

    /**
     * Completion receives true only after the new asset is stored. closeFragmentOnFailedUpload
     * decides whether the dark loading dialog is shown here and closed later.
     * shouldNotifyOnSuccess decides whether a failure shows an error dialog before
     * completion(false) runs.
     */
    public final void uploadPendingImage(MBFragment fragment, boolean closeFragmentOnFailedUpload, boolean shouldNotifyOnSuccess, MNConsumer<Boolean> completion)
    {
        if(!hasPendingImage())
        {
            Timber.w("Attempted to upload the pending image without having an image available.");
            MNCallback.safeInvoke(completion, false);
            return;
        }

        if(closeFragmentOnFailedUpload)
        {
            LoadingDialog.showDark();
        }

        AssetHandler.uploadAsset(fragment,
                mTransientImage,
                getImageAssetStyle(),
                supportsMainImageAsset(),
                (AssetData newAsset) ->
                {
                    handleUploadedImage(completion, closeFragmentOnFailedUpload, newAsset);
                },
                (CommandError error) ->
                {
                    handleUploadError(shouldNotifyOnSuccess, closeFragmentOnFailedUpload, completion, error);
                });
    }

    private void handleUploadedImage(MNConsumer<Boolean> completion, boolean shouldCloseLoadingDialog, AssetData newAsset)
    {
        processImageUpload(newAsset,
                ()->
                {
                    applyUploadedImage(newAsset, completion, shouldCloseLoadingDialog);
                });
    }

    private void applyUploadedImage(AssetData newAsset, MNConsumer<Boolean> completion, boolean shouldCloseLoadingDialog)
    {
        Timber.d("Successfully uploaded image asset for draft. Asset ID: %s", newAsset.id);

        // The uploaded asset replaces any existing image asset, including one previously marked
        // removed.
        mImageAsset = newAsset;
        MNCallback.safeInvoke(completion, true);

        if(shouldCloseLoadingDialog)
        {
            LoadingDialog.close();
        }
    }

    private void handleUploadError(boolean shouldShowErrorDialog, boolean shouldCloseLoadingDialog, MNConsumer<Boolean> completion, CommandError error)
    {
        Timber.e("Failed to upload pending image: %s", error.getMessage());

        // In the dialog path, completion(false) and removal of the pending image wait until the
        // error dialog's action runs. The loading dialog is closed first so it does not cover the
        // error.
        if(shouldShowErrorDialog)
        {
            if(shouldCloseLoadingDialog)
            {
                LoadingDialog.close();
            }

            DialogHelper.showErrorDialog(error.getMessage(), ()->
            {
                discardPendingImage(completion);
            });
        }
        else
        {
            removePendingImage();
            MNCallback.safeInvoke(completion, false);

            if(shouldCloseLoadingDialog)
            {
                LoadingDialog.close();
            }
        }
    }

    private void discardPendingImage(MNConsumer<Boolean> completion)
    {
        removePendingImage();
        MNCallback.safeInvoke(completion, false);
    }
    //endregion

    //region File Asset
    public final boolean hasFile()
    {
        return hasValidFileAsset() || hasPendingFile();
    }

    /**
     * An uploaded file's name wins over a pending file's. An empty string means neither exists.
     */
    public final String getFileName()
    {
        if(hasValidFileAsset()) return getFileAsset().name;
        if(hasPendingFile()) return getPendingFile().getFilename();

        return "";
    }

    public final boolean hasPendingFile()
    {
        return mTransientFile != null;
    }

    public final FileInfo getPendingFile()
    {
        return mTransientFile;
    }

    public final void setPendingFile(FileInfo fileInfo)
    {
        mTransientFile = fileInfo;
    }

    public final void removePendingFile()
    {
        mTransientFile = null;
    }

    public final boolean hasFileAsset()
    {
        return mFileAsset != null;
    }

    public final boolean hasValidFileAsset()
    {
        return hasFileAsset() && !hasRemovedFileAsset();
    }

    public final boolean hasRemovedFileAsset()
    {
        return hasFileAsset() && mFileAsset.isEmpty();
    }

    /**
     * Unlike removeImageAsset, the file asset is always kept and only marked through clearId,
     * whatever kind of draft this is.
     */
    public final void removeFileAsset()
    {
        if(mFileAsset != null)
        {
            Timber.d("Marking file asset for removal.");
            mFileAsset.clearId();
        }
    }

    public final long getFileAssetId()
    {
        return mFileAsset != null ? mFileAsset.id : -1;
    }

    public final AssetData getFileAsset()
    {
        return mFileAsset;
    }
    //endregion

    public void markForEdit()
    {
        mEditMode = true;
    }

    public boolean isEditing()
    {
        return mEditMode;
    }

    public void markDirty()
    {
        mDirty = true;
    }

    public void markClean()
    {
        mDirty = false;
    }

    public boolean isDirty()
    {
        return mDirty;
    }
}
