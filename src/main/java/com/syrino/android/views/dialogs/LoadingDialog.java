/*
 * Keeps at most one full-screen spinner dialog in a static field: the static show methods either
 * create and show one, or restyle the one already there, and close() clears the field before
 * dismissing it. The style travels in the arguments and is drawn in onCreateView, so a restyle
 * that comes before the view exists only records the style and the exit action. The exit button
 * and the back press both go through exit(), which closes the spinner first and then runs the
 * saved action. isViewAvailable follows the static field, so requests tied to this dialog stop
 * delivering at close().
 */
package com.syrino.android.views.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Unbinder;

import com.syrino.android.R;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

/**
 * The full-screen spinner shown while the app waits: dark (dimmed), black (opaque, with a way
 * out) or transparent. At most one shows at a time; showing again while one shows only changes
 * its look. Back presses don't close it, except that a black one with an exit action runs it.
 *
 * As a SubscriptionHandler it stays available from the moment it is asked for until close(), so
 * requests made on its behalf deliver their results until then.
 */
public class LoadingDialog extends MBDialog
{
    /**
     * Arguments key for the style, so the style is kept in the arguments with the dialog.
     */
    private static final String ARGUMENT_STYLE = "style";
    /**
     * applyStyle treats any value other than STYLE_BLACK or STYLE_TRANSPARENT as dark.
     */
    private static final int STYLE_DARK = 0;
    private static final int STYLE_BLACK = 1;
    private static final int STYLE_TRANSPARENT = 2;

    /**
     * Set in show() before the dialog is shown, and cleared in close() before it is dismissed.
     */
    private static LoadingDialog sInstance;

    /**
     * Null means back presses do nothing and the exit button stays hidden. A dialog that is
     * recreated from its arguments starts with null here, because the action is never put in the
     * Bundle.
     */
    private MNAction mExitAction;
    private FrameLayout mRootLayout;
    private TextView mExitButton;

    public static void showDark()
    {
        show(STYLE_DARK, null);
    }

    /**
     * @param onExit run when the user leaves the spinner, by its exit button or by back.
     */
    public static void showBlack(MNAction onExit)
    {
        show(STYLE_BLACK, onExit);
    }

    public static void showTransparent()
    {
        show(STYLE_TRANSPARENT, null);
    }

    /**
     * Closes the spinner showing, if any.
     */
    public static void close()
    {
        // The field is cleared before dismissing. A show() that runs during or after the dismissal
        // therefore builds a fresh dialog instead of restyling the one going away, and
        // isViewAvailable turns false at once.
        LoadingDialog dialog = sInstance;
        sInstance = null;
        if (dialog != null)
        {
            try
            {
                // An IllegalStateException is only logged. sInstance stays cleared either way.
                dialog.dismissAllowingStateLoss();
            }
            catch (IllegalStateException ignored)
            {
                Timber.e("Could not close the loading dialog: %s", ignored.getMessage());
            }
        }
    }

    /**
     * The spinner showing, or null.
     */
    public static LoadingDialog getInstance()
    {
        return sInstance;
    }

    private static void show(int style, MNAction onExit)
    {
        // Example: after showDark(), showBlack(a) keeps the same dialog, turns it opaque and shows
        // the exit button that runs a.
        if (sInstance != null)
        {
            sInstance.applyStyle(style, onExit);
            return;
        }

        LoadingDialog dialog = new LoadingDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_STYLE, style);
        dialog.setArguments(arguments);
        dialog.mExitAction = onExit;
        // Back presses and outside touches can't cancel the dialog through the framework. Only
        // exit() and close() remove it.
        dialog.setCancelable(false);
        // Set before showDialog, so a show() made while this one is being added restyles it
        // instead of stacking a second one.
        sInstance = dialog;
        FragmentNavigator.showDialog(dialog);
    }

    @Override
    public boolean isViewAvailable()
    {
        // This is true from show() until close(), even before the view exists or after it is torn
        // down.
        return sInstance == this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mRootLayout = new FrameLayout(inflater.getContext());
        mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Taps on the spinner's background stop here.
        mRootLayout.setClickable(true);

        SpinnerView spinner = new SpinnerView(inflater.getContext());
        spinner.setColor(SpinnerView.COLOR_LIGHT);
        mRootLayout.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mExitButton = new TextView(inflater.getContext());
        mExitButton.setText(R.string.cancel);
        mExitButton.setTextColor(Color.WHITE);
        int padding = ViewHelper.getDimen(R.dimen.pixel_16dp);
        mExitButton.setPadding(padding, padding, padding, padding);
        mExitButton.setOnClickListener(view -> exit());
        mRootLayout.addView(mExitButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        mUnbinder = Unbinder.EMPTY;
        // This draws the style last stored in the arguments, which includes any restyle made
        // before the view existed. Dark is used when the key is missing.
        applyStyle(getArgumentSafe(ARGUMENT_STYLE, STYLE_DARK), mExitAction);
        return mRootLayout;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null)
        {
            // The window fills the screen and its own background is cleared, so the root layout's
            // colour is the only backdrop.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (mExitAction != null)
        {
            exit();
        }
    }

    private void exit()
    {
        // The action is read before close(), so the spinner is gone by the time the action runs.
        // An action that shows a spinner again gets a new dialog.
        MNAction action = mExitAction;
        close();
        MNCallback.safeInvoke(action);
    }

    private void applyStyle(int style, MNAction onExit)
    {
        // The newest style is written back to the arguments, so onCreateView and any recreation
        // draw it.
        if (getArguments() != null)
        {
            getArguments().putInt(ARGUMENT_STYLE, style);
        }
        // Each restyle replaces the exit action. showDark() after showBlack(a) drops a, which also
        // hides the button.
        mExitAction = onExit;

        // Before the view is created only the values are saved. onCreateView applies them.
        if (mRootLayout == null)
        {
            return;
        }

        switch (style)
        {
            case STYLE_BLACK:
                mRootLayout.setBackgroundColor(Color.BLACK);
                break;
            case STYLE_TRANSPARENT:
                mRootLayout.setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                // An alpha of 153 out of 255 gives black at about 60% opacity.
                mRootLayout.setBackgroundColor(Color.argb(153, 0, 0, 0));
                break;
        }
        // The exit button shows only for the black style with an action, because exit() would
        // otherwise just close the spinner.
        ViewHelper.toggleViews(style == STYLE_BLACK && onExit != null, mExitButton);
    }
}
