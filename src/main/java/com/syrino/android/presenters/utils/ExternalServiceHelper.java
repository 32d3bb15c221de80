/*
 * Connects app screens to outside services: the system share sheet for invite text, the in-app web
 * invite flow for a space, and the ImagePicker camera and gallery. Every invite overload ends in
 * the SpaceInfo overload. When the target space is not the current one, the space is first fetched
 * over the network behind a dark loading dialog, and that dialog is closed on success and on
 * failure. Each photo method registers an activity result handler on the dialog or fragment before
 * it starts the picker. The handler converts the result through toPhotoFileInfo and passes it to
 * the caller's callback.
 */
package com.syrino.android.presenters.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.constants.AspectRatio;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.FileInfo;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.asset.AssetWriter;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNOptional;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.dialogs.MBDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.WebUiNavigator;
import com.syrino.android.views.navigation.FragmentNavigator;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ExternalServiceHelper
{
    /**
     * Sends plain text through the system chooser. A non-empty invitation code selects the
     * ambassador template with the code filled in. A null or empty code falls back to the generic
     * network invite template.
     */
    public static void share(Fragment fragment, String invitationCode)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                            StringUtils.isNotEmpty(invitationCode)
                                    ? StringUtil.getStringTemplate(R.string.ambassador_invite_template, invitationCode)
                                    : StringUtil.getStringTemplate(R.string.network_invite_template));
        fragment.startActivity(Intent.createChooser(sendIntent, StringUtil.getString(R.string.share_via_ellipsis)));
    }

    /**
     * Invites to the current community with no-op callbacks. The same id is passed twice, so the
     * next overload takes the current-network branch and makes no request.
     */
    public static void invite()
    {
        ExternalServiceHelper.invite(
                Community.current().getId(),
                Community.current().getId(),
                RxUtil.getEmptyAction(),
                RxUtil.getEmptyConsumer());
    }

    /**
     * Passes an empty return URL parameter to the full overload.
     */
    public static void invite(long currentSpaceId, long spaceId, MNAction success, MNConsumer<CommandError> failure)
    {
        ExternalServiceHelper.invite(currentSpaceId, spaceId, "", success, failure);
    }

    public static void invite(long currentSpaceId,
                              long spaceId,
                              String returnUrlParam,
                              MNAction success,
                              MNConsumer<CommandError> failure)
    {
        // Taken before the branch but used only as the owner of the space request below.
        MBFragment fragment = FragmentNavigator.getCurrentFragment();

        // Equal ids let the current network's own space info be used directly, so no request or
        // loading dialog is needed.
        if (currentSpaceId == spaceId)
        {
            ExternalServiceHelper.invite(SpaceInfo.createFromCurrentNetwork(),
                    returnUrlParam,
                    success,
                    failure);
            return;
        }

        // Exactly one of the two callbacks below closes this dialog.
        LoadingDialog.showDark();

        // getSpace reports either raw search result data, which becomes a SpaceInfo for the
        // invite, or a CommandError, which goes to the caller's failure consumer.
        NetworkPresenter.getSpace(fragment,
                spaceId,
                null,
                null,
                rawData -> inviteFromSearchResult(returnUrlParam,
                        success,
                        failure,
                        rawData),
                error -> reportSpaceLoadFailure(failure, error));
    }

    /**
     * Success path of the space fetch. It builds a SpaceInfo from the returned data and starts the
     * invite. The loading dialog is closed only after the invite screen has been requested.
     */
    private static void inviteFromSearchResult(String returnUrlParam,
                                               MNAction success,
                                                  MNConsumer failure,
                                               SearchResultData rawData)
    {
        ExternalServiceHelper.invite(
                new SpaceInfo(rawData),
                returnUrlParam,
                success,
                failure);

        LoadingDialog.close();
    }

    /**
     * Closes the loading dialog before passing the error on, so the caller's failure handler runs
     * with the dialog already closed.
     */
    private static void reportSpaceLoadFailure(MNConsumer<CommandError> failure, CommandError error)
    {
        LoadingDialog.close();
        failure.accept(error);
    }

    /**
     * Opens the web UI invite screen for the given space. success goes straight to show. A failure
     * to open becomes a deep-link CommandError for the caller.
     */
    public static void invite(SpaceInfo spaceInfo,
                              String returnUrlParam,
                              MNAction success,
                              MNConsumer<CommandError> failure)
    {
        WebUiNavigator.inSpace(spaceInfo)
                .invite(returnUrlParam)
                .show(success, () -> reportDeepLinkFailure(failure));
    }

    /**
     * Wraps the failure as CommandError.deepLinkFailure(), so callers get the same error type for
     * space-load and deep-link failures.
     */
    private static void reportDeepLinkFailure(MNConsumer<CommandError> failure)
    {
        MNCallback.safeInvoke(failure, CommandError.deepLinkFailure());
    }

    /**
     * The result handler is set before the picker starts, so the camera result has a receiver on
     * the dialog. The callback gets an MNOptional wrapping the FileInfo, or wrapping null when no
     * usable photo came back.
     */
    public static void openCameraToTakePhoto(MBDialog dialog,
                                             MNConsumer<MNOptional<FileInfo>> callback)
    {
        dialog.setActivityResultHandler(
                (requestCode, resultCode, data) -> deliverCameraPhoto(callback, requestCode, resultCode, data));

        ImagePicker.Companion
                .with(dialog)
                .cameraOnly()
                .start();
    }

    /**
     * Converts the camera result and passes it on, whether or not a file was produced.
     */
    private static void deliverCameraPhoto(MNConsumer<MNOptional<FileInfo>> callback,
                                           Integer requestCode,
                                           Integer resultCode,
                                           Intent data)
    {
        FileInfo fileInfo = toPhotoFileInfo(requestCode, resultCode, data);
        callback.accept(new MNOptional<>(fileInfo));
    }

    /**
     * Gallery-only picking from a dialog, limited to the image MIME types that AppConfig lists.
     */
    public static void openPhotoGallery(MBDialog dialog,
                                        MNConsumer<MNOptional<FileInfo>> callback)
    {
        dialog.setActivityResultHandler(
                (requestCode, resultCode, data) -> deliverDialogGalleryPhoto(callback, requestCode, resultCode, data));

        ImagePicker.Companion
                .with(dialog)
                .galleryMimeTypes(AppConfig.getSupportedImageTypes())
                .galleryOnly()
                .start();
    }

    /**
     * Uses the same conversion as the camera handler, because gallery results arrive in the same
     * form.
     */
    private static void deliverDialogGalleryPhoto(MNConsumer<MNOptional<FileInfo>> callback,
                                                  Integer requestCode,
                                                  Integer resultCode,
                                                  Intent data)
    {
        FileInfo fileInfo = toPhotoFileInfo(requestCode, resultCode, data);
        callback.accept(new MNOptional<>(fileInfo));
    }

    /**
     * Fragment variant of gallery picking. The handler is set on the fragment so the result comes
     * back to it, not to a dialog.
     */
    public static void openPhotoGallery(MBFragment fragment,
                                        MNConsumer<MNOptional<FileInfo>> callback)
    {
        fragment.setActivityResultHandler(
                (requestCode, resultCode, data) -> deliverFragmentGalleryPhoto(callback, requestCode, resultCode, data));

        ImagePicker.Companion
                .with(fragment)
                .galleryMimeTypes(AppConfig.getSupportedImageTypes())
                .galleryOnly()
                .start();
    }

    /**
     * Converts the fragment's gallery result and passes it on unchanged in shape.
     */
    private static void deliverFragmentGalleryPhoto(MNConsumer<MNOptional<FileInfo>> callback,
                                                    Integer requestCode,
                                                    Integer resultCode,
                                                    Intent data)
    {
        FileInfo fileInfo = toPhotoFileInfo(requestCode, resultCode, data);
        callback.accept(new MNOptional<>(fileInfo));
    }

    /**
     * Gallery picking with a crop step. AspectRatio splits the ratio code into the width and
     * height units that the cropper uses.
     */
    public static void openPhotoGallery(MBFragment fragment,
                                        int ratio,
                                        MNConsumer<MNOptional<FileInfo>> callback)
    {
        fragment.setActivityResultHandler((requestCode, resultCode, data) -> deliverCroppedPhoto(callback, requestCode, resultCode, data));

        ImagePicker.Companion
                .with(fragment)
                .galleryMimeTypes(AppConfig.getSupportedImageTypes())
                .crop(AspectRatio.Companion.widthUnit(ratio),
                        AspectRatio.Companion.heightUnit(ratio))
                .galleryOnly()
                .start();
    }

    /**
     * A cropped image arrives the same way as an uncropped one, so the same conversion applies.
     */
    private static void deliverCroppedPhoto(MNConsumer<MNOptional<FileInfo>> callback,
                                            Integer requestCode,
                                            Integer resultCode,
                                            Intent data)
    {
        FileInfo fileInfo = toPhotoFileInfo(requestCode, resultCode, data);
        callback.accept(new MNOptional<>(fileInfo));
    }

    /**
     * Every picker handler uses this. It returns null when the intent or its URI is missing, or
     * when the codes are not the picker's request code with RESULT_OK. Otherwise it derives a
     * photo URI, grants access to it, asks the media scanner to index it and wraps it in a
     * FileInfo.
     */
    private static FileInfo toPhotoFileInfo(int requestCode, int resultCode, Intent data)
    {
        FileInfo fileInfo = null;
        Timber.d("Processing result from activity");
        // Checked before the code comparison, so a pick that delivers no intent ends here.
        if (data == null || data.getData() == null)
        {
            Timber.d("Intent data was null, can't create FileInfo!");
            return fileInfo;
        }

        // 2404 is the request code the image picker reports its result with
        if ((requestCode == ImagePicker.REQUEST_CODE) && (resultCode == Activity.RESULT_OK))
        {
            Timber.d("Got image result");

            // The picker's URI is passed as a string to AssetWriter. The URI it returns is the one
            // that is scanned, granted and stored in the FileInfo.
            Uri saveUri = AssetWriter.createPhotoURI(data.getData().toString());

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(saveUri);

            // Grants read and write on the new URI to the package named by AppConfig.
            MBApplication.getContext().grantUriPermission(AppConfig.getPackageName(),
                    saveUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The scan broadcast is sent through the main activity so the photo gets indexed by
            // the media scanner.
            MBApplication.getMainActivity().sendBroadcast(mediaScanIntent);

            fileInfo = FileInfo.fromUri(saveUri);
        }
        else
        {
            Timber.d("Got no result to process!");
        }
        return fileInfo;
    }
}
