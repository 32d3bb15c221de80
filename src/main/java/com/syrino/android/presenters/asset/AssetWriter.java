/*
 * Writes bitmaps to files, deletes files by path, and turns a file path into a content Uri through
 * a FileProvider, falling back to parsing the path when that fails. All methods are static and
 * keep no state, and a blank path is only logged (createPhotoURI then returns null).
 */
package com.syrino.android.presenters.asset;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.presenters.utils.AssetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class AssetWriter
{
    /**
     * Writes bmp to filePath as PNG when it has an alpha channel, otherwise as JPEG, both at
     * quality 100. Nothing is written for a blank path, missing external storage, or a null or
     * recycled bitmap. Returns true once the file is written.
     */
    public static boolean saveBmpToDeviceStorage(Bitmap bmp, String filePath)
    {
        if (StringUtils.isBlank(filePath))
        {
            Timber.w("file path is empty");
        }
        else if (AssetUtil.hasExternalDeviceStorage() && bmp != null && !bmp.isRecycled())
        {
            File file = new File(filePath);

            if (file.exists())
            {
                //delete the image if one already exists at location
                file.delete();
            }

            try
            {
                // Creates the parent folder when it is missing, so the FileOutputStream below can
                // open the file.
                ensureParentDirectory(file);
                FileOutputStream outStream = new FileOutputStream(file);

                // Only PNG keeps the alpha channel, while JPEG drops transparency, so only opaque
                // bitmaps take the JPEG path; for PNG the quality value of 100 is ignored because
                // the format is lossless.
                if (bmp.hasAlpha())
                {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                }
                else
                {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                }

                outStream.flush();
                outStream.close();
                return true;
            }
            catch (IOException | IllegalStateException e)
            {
                // An IOException or IllegalStateException from opening, compressing or closing
                // ends up here, and the method falls through to return false.
                Timber.e("Fail to save file \"%s\": %s", filePath, e.getMessage());
            }
        }

        return false;
    }

    public static void deleteFile(String filePath)
    {
        if (StringUtils.isBlank(filePath))
        {
            Timber.w("file path is empty");
        }
        else
        {
            //Get the file
            File file = new File(filePath);

            if (file.exists())
            {
                file.delete();
            }
        }
    }

    public static Uri createPhotoURI(String filePath)
    {
        if (StringUtils.isBlank(filePath))
        {
            Timber.w("file path is empty");
            return null;
        }

        try
        {
            // getUriForFile throws IllegalArgumentException when the file is outside the paths
            // configured for this provider authority, and the catch below handles that case.
            Uri photoUri = FileProvider.getUriForFile(MBApplication.getMainActivity(),
                    "com.syrino.workitdaily.provider",
                    new File(filePath));
            Timber.d("Converted path '%s' to Uri '%s'", filePath, photoUri.toString());
            return photoUri;
        }
        catch (IllegalArgumentException e)
        {
            // Uri.parse keeps the raw text, so a plain file path like /x/y.jpg becomes a Uri with
            // no scheme.
            Uri photoUri = Uri.parse(filePath);
            Timber.d("Couldn't convert path '%s' into a Uri, fell back to alternate " +
                    "method: '%s'", filePath, photoUri.toString());
            return photoUri;
        }
    }

    private static void ensureParentDirectory(File directory)
    {
        // The argument is the target file. Nothing happens when it is null or already exists;
        // otherwise mkdir creates its immediate parent, one level only.
        if (directory == null || directory.exists()) return;

        File parent = directory.getParentFile();

        if (parent != null && !parent.exists())
        {
            parent.mkdir();
        }
    }
}
