package com.syrino.android.presenters.utils;

import android.content.Context;
import android.os.Environment;

import com.syrino.android.contexts.MBApplication;

import java.io.File;

/**
 * Where the app keeps its image files. Every folder lies under the app's external cache, which
 * the FileProvider shares (res/xml/file_paths.xml), or under its internal cache when there is no
 * external storage.
 */
public final class AssetUtil
{
    private AssetUtil()
    {
    }

    public static boolean hasExternalDeviceStorage()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalCachePath()
    {
        Context context = MBApplication.getContext();
        File cacheDir = context.getExternalCacheDir();
        return (cacheDir != null ? cacheDir : context.getCacheDir()).getAbsolutePath();
    }

    /**
     * The one file that holds the image of the saved draft post.
     */
    public static String getDraftPostImageStoragePath()
    {
        return getExternalCachePath() + File.separator + "drafts" + File.separator + "draft_post_image.jpg";
    }

    /**
     * A new file path for each photo taken, named by the time it was asked for.
     */
    public static String getPhotoStoragePath()
    {
        return getExternalCachePath() + File.separator + "photos" + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }
}
