/*
 * Shows a non-cancelable, full-screen dialog with a community's name and logo over a dark spinner
 * while a network loads. A static instance lets at most one show at a time. show records that
 * instance before handing the dialog to FragmentNavigator, and close clears it before dismissing,
 * so a failed dismiss does not block later shows. The name and logo travel through the fragment
 * arguments to onCreateView.
 */
package com.syrino.android.views.fragments.bootstrap;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Unbinder;

import com.syrino.android.databinding.NetworkLoadDialogBinding;
import com.syrino.android.models.data.Community;
import com.syrino.android.views.dialogs.MBDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.SpinnerView;

import timber.log.Timber;

/**
 * Full-screen wait shown while the app loads a network: the network's logo and name over a
 * spinner. At most one shows at a time.
 */
public class NetworkLoadDialog extends MBDialog
{
    /**
     * Set by show and cleared only by close; while it stays set, every further show call returns
     * without showing anything.
     */
    private static NetworkLoadDialog sInstance;

    /**
     * Shows the wait for the community, unless one already shows.
     */
    public static void show(Community community)
    {
        if (sInstance != null)
        {
            return;
        }

        NetworkLoadDialog dialog = new NetworkLoadDialog();
        // Arguments survive the system recreating the fragment, unlike plain fields.
        Bundle arguments = new Bundle();
        arguments.putString("name", community.getName());
        arguments.putString("avatar_url", community.getAvatarUrl());
        dialog.setArguments(arguments);
        // Non-cancelable, so neither back nor a touch outside dismisses it; only close ends it.
        dialog.setCancelable(false);
        // Recorded before showing, so a second show call that comes before the dialog appears
        // still returns early.
        sInstance = dialog;
        FragmentNavigator.showDialog(dialog);
    }

    /**
     * Closes the wait showing, if any.
     */
    public static void close()
    {
        NetworkLoadDialog dialog = sInstance;
        sInstance = null;
        if (dialog != null)
        {
            try
            {
                // Dismissing with state loss allowed avoids the exception after the host saved its
                // state; any other IllegalStateException is logged rather than crashing.
                dialog.dismissAllowingStateLoss();
            }
            catch (IllegalStateException ignored)
            {
                Timber.e("Could not close the network load dialog: %s", ignored.getMessage());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        NetworkLoadDialogBinding binding = NetworkLoadDialogBinding.inflate(inflater, container, false);
        // getArgumentSafe supplies the given default when an argument is missing.
        binding.communityNameTextview.setText(getArgumentSafe("name", ""));
        binding.communityLogoImageview.load(getArgumentSafe("avatar_url", ""));
        binding.spinner.setColor(SpinnerView.COLOR_DARK);
        // Views come from the generated data binding, not Butterknife, so mUnbinder gets the no-op
        // Unbinder.EMPTY.
        mUnbinder = Unbinder.EMPTY;
        return binding.getRoot();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null)
        {
            // Done in onStart, once the dialog's window exists, so the wait fills the whole
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The wait ends only when the network has loaded.
    }
}
