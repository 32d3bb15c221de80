package com.syrino.android.views.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrino.android.R;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.data.FileInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNOptional;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.ExternalServiceHelper;
import com.syrino.android.views.dialogs.component.SmallDialog;

import java.util.ArrayList;

/**
 * Lets the user take or choose a new cover photo. The photo is staged on the current user as the
 * new background, then the dialog closes; a cancelled pick leaves it open.
 */
public class CoverPhotoDialog extends SmallDialog
{
    public CoverPhotoDialog()
    {
        ArrayList<ActionWithTitle> actions = new ArrayList<>();
        // The dialog must stay open to receive the picker's result.
        actions.add(new ActionWithTitle(R.string.take_photo, this::takePhoto, false));
        actions.add(new ActionWithTitle(R.string.photo_library, this::choosePhoto, false));

        Bundle arguments = new Bundle();
        arguments.putString("title", StringUtil.getString(R.string.add_a_photo));
        arguments.putBoolean("cancel_if_gutter_empty", true);
        arguments.putSerializable("actions", actions);
        setArguments(arguments);
    }

    private void takePhoto()
    {
        ExternalServiceHelper.openCameraToTakePhoto(this, this::onPhotoPicked);
    }

    private void choosePhoto()
    {
        ExternalServiceHelper.openPhotoGallery(this, this::onPhotoPicked);
    }

    private void onPhotoPicked(MNOptional<FileInfo> photo)
    {
        if (!photo.isPresent())
        {
            return;
        }

        AppUtil.loadLocalBitmapAsync(this, photo.getValue().getUri().toString(), this::onPhotoLoaded);
    }

    private void onPhotoLoaded(MNOptional<Bitmap> bitmap)
    {
        if (bitmap.isPresent())
        {
            User.current().setNewBackground(bitmap.getValue());
            dismiss();
        }
    }
}
