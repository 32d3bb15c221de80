/*
 * Uploads images and files as assets and downloads assets through the system download manager.
 * Image uploads write a temporary cache file and send it as multipart when external storage is
 * present; otherwise the bitmap is sent as a base64 upload. File uploads first open a read-only
 * descriptor for the content URI and reject it if its stat size exceeds the configured maximum,
 * then send a multipart body. The multipart completion handlers delete the temporary file or close
 * the descriptor before invoking the caller's callback. Downloads build the request first, then
 * enqueue it only after the storage permission result arrives.
 */
package com.syrino.android.presenters;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.BitmapUtil;
import com.syrino.android.models.data.FileInfo;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.ToastUtil;
import com.syrino.android.presenters.asset.AssetWriter;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.InputStreamRequestBody;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.permission.DevicePermissionHandler;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.AssetUtil;
import com.syrino.android.presenters.utils.OsUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class AssetHandler
{
    @Deprecated
    public static void uploadImage(
            SubscriptionHandler subscriptionHandler,
            String assetType,
            Bitmap bitmap,
            MNConsumer<AssetData> onSuccess,
            MNConsumer<CommandError> onFailure)
    {
        Timber.d("Starting Image Upload...");
        // A null or recycled bitmap makes the method return without invoking either callback.
        if (!BitmapUtil.isSafeToUse(bitmap))
        {
            Timber.d("Image Upload Failure! Null or Recycled Bitmap!");
            return;
        }

        if (AssetUtil.hasExternalDeviceStorage())
        {
            // The file name is the asset type plus an extension chosen by the alpha channel. For
            // example, type "avatar" on a bitmap with alpha gives <external cache>/avatar.png, and
            // one without alpha gives avatar.jpg.
            String path = String.format("%s%s%s%s", AssetUtil.getExternalCachePath(), File.separator, assetType, bitmap.hasAlpha() ? ".png" : ".jpg");
            Timber.d("Temporary Image File Path: %s", path);

            // The bitmap is written out before the size check because the limit applies to the
            // encoded file length, not to the pixel data.
            AssetWriter.saveBmpToDeviceStorage(bitmap, path);

            File file = new File(path);

            // An oversized file is deleted here, since no completion handler will run to remove
            // it.
            if (!isWithinMaxFileSize(file.length()))
            {
                file.delete();
                MNCallback.safeInvoke(onFailure, CommandError.fileSizeExceeded());
                return;
            }

            // The media type must match the extension picked for the path: alpha means PNG,
            // otherwise JPEG.
            RequestBody fileRequest = RequestBody.create(bitmap.hasAlpha() ? MediaType.parse("image/png") : MediaType.parse("image/jpeg"), file);
            MultipartBody.Part formData = MultipartBody.Part.createFormData("asset_file", file.getName(), fileRequest);

            Timber.d("Uploading Image Using Multi-Part Upload...");
            // Both handlers delete the temporary file before calling back, so the file only exists
            // while the request is in flight.
            NetworkPresenter.uploadAssetMultipart(subscriptionHandler, assetType, formData, false,
                    assetData -> handleMultipartImageSuccess(file, onSuccess, assetData),
                    apiError -> handleMultipartImageFailure(file, onFailure, apiError));
        }
        else
        {
            // Without external storage no temporary file is written, and the bitmap itself is
            // handed to the network layer.
            Timber.d("Uploading Image Using Base64 Encoded Upload...");
            NetworkPresenter.uploadAsset(subscriptionHandler, assetType, bitmap, false,
                    assetData -> handleBase64ImageSuccess(onSuccess, assetData),
                    apiError -> handleBase64ImageFailure(onFailure, apiError));
        }
    }

    private static void handleMultipartImageSuccess(
            File file,
            MNConsumer<AssetData> onSuccess,
            AssetData assetData)
    {
        Timber.d("Image Upload Success!");
        file.delete();
        MNCallback.safeInvoke(onSuccess, assetData);
    }

    private static void handleMultipartImageFailure(
            File file,
            MNConsumer<CommandError> onFailure,
            CommandError apiError)
    {
        Timber.w("Multi-Part Image Upload Failure: %s", apiError.getMessage());
        file.delete();
        MNCallback.safeInvoke(onFailure, apiError);
    }

    private static void handleBase64ImageSuccess(MNConsumer<AssetData> onSuccess, AssetData assetData)
    {
        Timber.d("Base64 Image Upload Success!");
        MNCallback.safeInvoke(onSuccess, assetData);
    }

    private static void handleBase64ImageFailure(MNConsumer<CommandError> onFailure, CommandError apiError)
    {
        Timber.w("Base64 Image Upload Failure: %s", apiError.getMessage());
        MNCallback.safeInvoke(onFailure, apiError);
    }

    public static void uploadFile(
            SubscriptionHandler subscriptionHandler,
            FileInfo info,
            MNConsumer<AssetData> onSuccess,
            MNConsumer<CommandError> onFailure)
    {
        // Uploads under the "file" asset type and never asks the server to replace an existing
        // asset.
        uploadAsset(subscriptionHandler, info, "file", false, onSuccess, onFailure);
    }

    public static void uploadAsset(
            SubscriptionHandler subscriptionHandler,
            FileInfo info,
            String assetType,
            boolean replaceExisting,
            MNConsumer<AssetData> onSuccess,
            MNConsumer<CommandError> onFailure)
    {
        Timber.d("Starting %s File Upload: %s", info.getMediaType(), info.getFilename());

        // On success the size check hands over an open descriptor, and ownership passes to
        // uploadFileStream, which closes it once the upload ends. On failure the descriptor was
        // either never opened or has already been closed.
        verifyValidFileSize(info.getUri(),
                (fileDescriptor) -> uploadFileStream(info, subscriptionHandler, assetType, replaceExisting, onSuccess, onFailure, fileDescriptor),
                (apiError) -> reportFileError(onFailure, apiError));
    }

    private static void uploadFileStream(
            FileInfo info,
            SubscriptionHandler subscriptionHandler,
            String assetType,
            boolean replaceExisting,
            MNConsumer onSuccess,
            MNConsumer onFailure,
            ParcelFileDescriptor fileDescriptor)
    {
        // The stream wraps the descriptor only so both can be released together by the cleanup
        // action; the request body reads its content from the file info.
        InputStream stream = new FileInputStream(fileDescriptor.getFileDescriptor());
        // Releases the stream and descriptor once the upload has finished either way
        MNAction cleanupAction = () -> closeStreamAndDescriptor(stream, fileDescriptor);

        InputStreamRequestBody requestBody = new InputStreamRequestBody(info);
        MultipartBody.Part formData = MultipartBody.Part.createFormData("asset_file", info.getFilename(), requestBody);

        Timber.d("Uploading File Using Multi-Part Upload...");
        // replaceExisting is passed through unchanged from uploadAsset.
        NetworkPresenter.uploadAssetMultipart(subscriptionHandler, assetType, formData, replaceExisting,
                assetData -> handleFileUploadSuccess(cleanupAction, onSuccess, assetData),
                apiError -> handleFileUploadFailure(cleanupAction, onFailure, apiError));
    }

    private static void closeStreamAndDescriptor(
            InputStream stream,
            ParcelFileDescriptor fileDescriptor)
    {
        safelyCloseInputStream(stream);
        safelyCloseParcelFileDescriptor(fileDescriptor);
    }

    private static void handleFileUploadSuccess(
            MNAction cleanupAction,
            MNConsumer onSuccess,
            AssetData assetData)
    {
        Timber.d("File Upload Success!");
        // Cleanup runs before the caller's callback, so the stream and descriptor are already
        // released whatever the callback does.
        cleanupAction.run();

        MNCallback.safeInvoke(onSuccess, assetData);
    }

    private static void handleFileUploadFailure(
            MNAction cleanupAction,
            MNConsumer onFailure,
            CommandError apiError)
    {
        Timber.w("File Upload Failure: %s", apiError.getMessage());
        // Failure releases the same resources as success, so every multipart file upload that
        // reaches the network closes its descriptor exactly once.
        cleanupAction.run();

        MNCallback.safeInvoke(onFailure, apiError);
    }

    private static void reportFileError(MNConsumer onFailure, CommandError apiError)
    {
        MNCallback.safeInvoke(onFailure, apiError);
    }

    public static void downloadFileInBackground(AssetData assetData)
    {
        // A missing URL or name would leave no source or destination file name, so the user gets a
        // warning toast instead.
        if (assetData == null || StringUtils.isEmpty(assetData.assetUrl) || StringUtils.isEmpty(assetData.name))
        {
            Timber.w("Attempted to download a file asset that was null or with missing information!");
            ToastUtil.showWarning(R.string.error_download_failed);
            return;
        }

        // The request saves into the public Downloads directory under the asset's name. It allows
        // Wi-Fi or mobile data but not roaming, and keeps its notification visible after
        // completion.
        Uri source = Uri.parse(assetData.assetUrl);
        DownloadManager.Request downloadRequest = new DownloadManager.Request(source)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(assetData.name)
                .setDescription(StringUtil.getString(R.string.downloading_file_ellipsis))
                .setVisibleInDownloadsUi(true)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + assetData.name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The callback receives whether storage permission was granted; the prebuilt request is
        // enqueued only from there.
        DevicePermissionHandler.handlePermission(
                (aBoolean) -> startDownloadIfPermitted(assetData, downloadRequest, aBoolean),
                new DevicePermissionHandler.Permission[]{DevicePermissionHandler.Permission.STORAGE});
    }

    private static void startDownloadIfPermitted(
            AssetData assetData,
            DownloadManager.Request downloadRequest,
            Boolean aBoolean)
    {
        if (!aBoolean)
        {
            Timber.w("Download Aborted. User did not give permission!");
            ToastUtil.showWarning(R.string.error_download_directory);
            return;
        }

        // A denied permission and a missing Downloads directory show the same directory error
        // message.
        if (!OsUtil.checkDownloadsDirectory())
        {
            Timber.w("Download Aborted. Download Directory Not Found!");
            ToastUtil.showWarning(R.string.error_download_directory);
            return;
        }

        DownloadManager downloadManager = AppUtil.getDownloadService();
        ToastUtil.showDefault(R.string.downloading_start_ellipsis);

        Timber.d("Starting File Download: %s", assetData.assetUrl);
        downloadManager.enqueue(downloadRequest);
    }

    /**
     * Opens the URI read-only through the application's content resolver. The caller owns the
     * returned descriptor; when the URI cannot be opened it returns null after logging.
     */
    public static ParcelFileDescriptor openFileDescriptor(Uri uri)
    {
        ContentResolver contentResolver = MBApplication.getContext().getContentResolver();
        try
        {
            return contentResolver.openFileDescriptor(uri, "r");
        }
        catch (FileNotFoundException exception)
        {
            Timber.e(exception);
            return null;
        }
    }

    /**
     * This variant is for callers that only need the size verdict: the descriptor is closed before
     * onSuccess runs, so onSuccess must reopen the URI if it needs the content.
     */
    public static void verifyValidFileSize(
            Uri uri,
            MNAction onSuccess,
            MNConsumer<CommandError> onFailure)
    {
        verifyValidFileSize(uri, (fileDescriptor) -> runAndCloseDescriptor(onSuccess, fileDescriptor), onFailure);
    }

    private static void runAndCloseDescriptor(
            MNAction onSuccess,
            ParcelFileDescriptor fileDescriptor)
    {
        // Closing first means the descriptor is released even if onSuccess throws.
        safelyCloseParcelFileDescriptor(fileDescriptor);
        onSuccess.run();
    }

    /**
     * On success the open descriptor goes to onSuccess, which then owns it and must close it. Both
     * failure paths call onFailure and leave nothing open, and a URI that cannot be opened is
     * reported as a bad response.
     */
    public static void verifyValidFileSize(
            Uri uri,
            MNConsumer<ParcelFileDescriptor> onSuccess,
            MNConsumer<CommandError> onFailure)
    {
        ParcelFileDescriptor fileDescriptor = openFileDescriptor(uri);
        if (fileDescriptor == null)
        {
            Timber.d("File Upload Failure! Could not acquire file descriptor!");
            MNCallback.safeInvoke(onFailure, CommandError.badResponse());
            return;
        }

        // ParcelFileDescriptor.getStatSize returns -1 when the size is unknown, and -1 passes this
        // comparison.
        if (!isWithinMaxFileSize(fileDescriptor.getStatSize()))
        {
            Timber.d("File Upload Failure! Maximum File size exceeded!");
            safelyCloseParcelFileDescriptor(fileDescriptor);
            MNCallback.safeInvoke(onFailure, CommandError.fileSizeExceeded());
            return;
        }

        onSuccess.accept(fileDescriptor);
    }

    /**
     * Null is ignored and close failures are only logged, so cleanup paths can call these helpers
     * without their own try blocks.
     */
    public static void safelyCloseInputStream(InputStream inputStream)
    {
        if (inputStream == null)
        {
            return;
        }

        try
        {
            inputStream.close();
        }
        catch (IOException exception)
        {
            Timber.e(exception);
        }
    }

    public static void safelyCloseParcelFileDescriptor(ParcelFileDescriptor fileDescriptor)
    {
        if (fileDescriptor == null)
        {
            return;
        }

        try
        {
            fileDescriptor.close();
        }
        catch (IOException exception)
        {
            Timber.e(exception);
        }
    }

    /**
     * A size equal to the limit is allowed. For example, with a limit of 1000 bytes, a 1000-byte
     * file passes and a 1001-byte file fails.
     */
    private static boolean isWithinMaxFileSize(long bytes)
    {
        long fileLimit = AppConfig.getMaximumFileSize();
        if (bytes > fileLimit)
        {
            Timber.d("File exceeded maximum file upload size. File: %d bytes, Limit: %d bytes", bytes, fileLimit);
            return false;
        }

        return true;
    }
}
