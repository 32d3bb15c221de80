/*
 * Describes a file chosen by the user or an asset already stored: its MIME media type, a display
 * filename and, for local files, its content Uri. fromUri asks the ContentResolver for the display
 * name and MIME type, falls back to a Uri-based type lookup, and returns null instead of an object
 * when no parseable type is found. empty() and fromAsset build instances whose emptiness is fixed
 * at construction. isImage gates both dimension and aspect-ratio lookups, which read the image
 * through the stored Uri.
 */
package com.syrino.android.models.data;

import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Size;
import android.webkit.MimeTypeMap;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.UriKt;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.utils.MathUtil;

import okhttp3.MediaType;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class FileInfo
{
    private final MediaType mediaType;
    private final String    mFilename;
    private final Uri       mUri;
    /**
     * Computed once in the constructor from mediaType and mFilename, since every field is final.
     */
    private final boolean   mIsEmpty;

    public static FileInfo empty()
    {
        return new FileInfo(null, null, null);
    }

    /**
     * Returns null for a null Uri, for a missing MIME type or for one that MediaType.parse
     * rejects. Otherwise it returns a non-empty FileInfo, because a blank filename is replaced
     * before construction.
     */
    public static FileInfo fromUri(Uri uri)
    {
        if(uri == null)
        {
            Timber.d("Cannot create FileInfo from null Uri");
            return null;
        }

        Timber.d("Creating FileInfo for '%s'", uri.toString());

        MediaType mediaType;
        String mimeType = "";
        String filename = "";
        // Only the display-name and MIME-type columns are asked for. Either may be absent, which
        // is why each index is checked against -1 below.
        Cursor cursor = MBApplication.getContext().getContentResolver().query(uri,
                new String[] { DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE }, null, null, null);
        if(cursor != null)
        {
            int filenameIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            int mimeTypeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE);
            if(cursor.moveToFirst())
            {
                String cursorFilename = filenameIndex >= 0 ? cursor.getString(filenameIndex) : null;
                // A .heic display name forces image/heic ahead of whatever type the provider
                // reports for that row.
                if (isHeicUrl(cursorFilename))
                    mimeType = "image/heic";
                else if (mimeTypeIndex >= 0)
                    mimeType = cursor.getString(mimeTypeIndex); // MIME type found here
                filename = cursorFilename;
            }

            cursor.close();
        }

        // A blank type here means the cursor was null, had no rows or reported nothing, so the
        // Uri-based lookup is the second and last source.
        if(StringUtils.isBlank(mimeType))
        {
            mimeType = UriKt.getMimeType(uri); // Sometimes we can get a valid MIME type from here

            if(StringUtils.isBlank(mimeType))
            {
                Timber.d("No mime type found for file");
                return null; // No suitable MIME type found
            }
        }

        mediaType = MediaType.parse(mimeType);
        if(mediaType == null)
        {
            Timber.d("Couldn't parse '%s' into a valid MediaType", mimeType);
            return null; // MIME type was not valid
        }

        // Providers may give no display name. For example, an application/pdf document without one
        // becomes "file.pdf".
        if(StringUtils.isBlank(filename))
        {
            filename = "file." + mediaType.subtype();
        }

        FileInfo info = new FileInfo(mediaType, filename, uri);

        Timber.d("Got file info from URI '%s' : %s", uri, info);

        return info;
    }

    public static FileInfo fromAsset(AssetData asset)
    {
        // The Uri stays null, so instances built this way cannot be read through getUri. An
        // unparseable mimeType leaves mediaType null and makes the instance empty.
        return new FileInfo(MediaType.parse(asset.mimeType), asset.name, null);
    }

    private FileInfo(MediaType mediaType, String filename, Uri uri)
    {
        this.mediaType = mediaType;
        this.mFilename = filename;
        this.mUri = uri;

        // empty() sets both of these null, so it always yields isEmpty() == true.
        this.mIsEmpty = mediaType == null || filename == null;
    }

    public boolean isEmpty()
    {
        return mIsEmpty;
    }

    public MediaType getMediaType()
    {
        return mediaType;
    }

    public String getFilename()
    {
        return mFilename;
    }

    public Uri getUri()
    {
        return mUri;
    }

    /**
     * getMimeString drops any MIME parameters, so "image/png; q=1" is matched against the
     * supported list as "image/png".
     */
    public boolean isImage()
    {
        return mediaType != null && ArrayUtils.contains(AppConfig.getSupportedImageTypes(), getMimeString());
    }

    @Override
    public String toString()
    {
        return "FileInfo{" +
                "\n mMediaType=" + mediaType +
                ",\n mFilename='" + mFilename + '\'' +
                ",\n mUri=" + mUri +
                '}';
    }

    public AssetData toAssetData()
    {
        AssetData asset = new AssetData();
        asset.name = mFilename;
        return asset;
    }

    public Size getImageDimensions()
    {
        if(!isImage())
            return new Size(0, 0); // Non-image FileInfo does not have any dimensions

        return UriKt.getDimensionsFromUri(getUri());
    }

    /**
     * -1 marks "no ratio" for non-images. LegacyDraft uses the same sentinel for its stored aspect
     * ratio.
     */
    public float getImageAspectRatio()
    {
        if(!isImage())
            return -1; // Non-image FileInfo does not have an aspect ratio

        Size imageSize = getImageDimensions();

        return MathUtil.getRatioFromHeight(imageSize.getWidth(), imageSize.getHeight());
    }

    private String getMimeString()
    {
        return mediaType.type() + "/" + mediaType.subtype();
    }

    /**
     * Only an exact lowercase "heic" extension matches, so a name like "photo.HEIC" does not.
     */
    private static boolean isHeicUrl(String filename)
    {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
        return StringUtils.isNotBlank(extension) && ("heic".equals(extension));
    }
}
