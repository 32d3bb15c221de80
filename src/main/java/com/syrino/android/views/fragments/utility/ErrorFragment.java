/*
 * Shows an error message with an optional action button, built only through the two static create
 * methods so that its arguments exist before onCreateView reads them. onCreateView turns those
 * arguments into the message text, the button's visibility and label, and the chosen
 * ResolutionAction. A button tap shows the spinner, disables the button and runs the action. The
 * spinner and button are restored by hideSpinner: right away for the store and no-action cases,
 * and from the reboot callback for a relaunch. While the spinner is visible, further taps are
 * ignored.
 */
package com.syrino.android.views.fragments.utility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.App;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import timber.log.Timber;

public class ErrorFragment extends MBFragment
{
//*********************************
//region :: Fragment Arguments
//*********************************

    private static final String ARG_TITLE_TEXT = "title_text";
    private static final String ARG_BUTTON_TEXT = "button_text";
    /**
     * Stored as an autoboxed Integer. onCreateView reads it back with RELAUNCH as the fallback
     * when it is absent.
     */
    private static final String ARG_ACTION = "action";

    /**
     * Derives the button label from the action. RELAUNCH gives the try_again string and
     * LAUNCH_STORE gives the play_store string. NONE, or any other int, gives an empty string,
     * which onCreateView treats as "no button". Example: create("Offline",
     * ResolutionAction.RELAUNCH) passes the try_again text and RELAUNCH on to the three-argument
     * overload.
     */
    public static ErrorFragment create(String titleText, @ResolutionAction int action)
    {
        String buttonText;

        switch (action)
        {
            case ResolutionAction.RELAUNCH:
                buttonText = StringUtil.getString(R.string.try_again);
                break;
            case ResolutionAction.LAUNCH_STORE:
                buttonText = StringUtil.getString(R.string.play_store);
                break;
            case ResolutionAction.NONE:
            default:
                buttonText = "";
        }

        return create(titleText, buttonText, action);
    }

    public static ErrorFragment create(String titleText, String buttonText, @ResolutionAction int action)
    {
        ErrorFragment fragment = new ErrorFragment();

        // Keys and values are paired by array position, so both arrays must keep the same order.
        // The int action is boxed to Integer, which is Serializable and so fits the value array.
        HackUtil.attachFragmentArgs(fragment, HackUtil.createMap(
                new String[] { ARG_TITLE_TEXT, ARG_BUTTON_TEXT, ARG_ACTION},
                new Serializable[] { titleText, buttonText, action }
        ));
        return fragment;
    }

//endregion


//*********************************
//region :: Views
//*********************************

    // Content Layout
    @BindView(R.id.content_textview)
    CustomTextView mContentTextView;

    @BindView(com.syrino.workitdaily.R.id.spinner)
    SpinnerView mSpinner;

    // Action Bar
    @BindView(R.id.action_button)
    CustomTextView mActionButton;

//endregion


//*********************************
//region :: Variables
//*********************************

    private int mAction = ResolutionAction.NONE;

//endregion


//*********************************
//region :: Lifecycle Methods
//*********************************

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.error_fragment, container, false);
        // Binding must come before any bound field is used below. The returned Unbinder goes into
        // mUnbinder, a field inherited from MBFragment.
        mUnbinder = ButterKnife.bind(this, root);

        // A missing title argument falls back to an empty message rather than null.
        mContentTextView.setText(getArgumentSafe(ARG_TITLE_TEXT, ""));

        // The button is shown only when a non-empty button-text argument exists, and its text is set
        // only when the argument exists.
        ViewHelper.toggleViews(hasArgumentSafe(ARG_BUTTON_TEXT)
                && !"".equals(getArgumentSafe(ARG_BUTTON_TEXT, "")), mActionButton);

        if (hasArgumentSafe(ARG_BUTTON_TEXT))
        {
            mActionButton.setText(getArgumentSafe(ARG_BUTTON_TEXT, StringUtil.getString(R.string.try_again)));
        }

        // A missing action argument falls back to RELAUNCH, not NONE, so the field's NONE initial
        // value only lasts until the view is created.
        mAction = getArgumentSafe(ARG_ACTION, ResolutionAction.RELAUNCH);

        ViewHelper.setOnClickToViews(this::onActionButtonClick, mActionButton);

        return root;
    }

//endregion


//*********************************
//region :: View Event Handlers
//*********************************

    private void onActionButtonClick(View view)
    {
        // Spinner visibility serves as the in-progress flag. Together with setClickable(false)
        // below, it keeps a second tap from starting another action while one is running.
        if (ViewHelper.isViewVisible(mSpinner))
        {
            // Currently action spinner is shown, ignore click
            return;
        }

        // Show loading spinner and disable clicking
        ViewHelper.showViews(mSpinner);
        mActionButton.setClickable(false);

        performAction();
    }

//endregion


//*********************************
//region :: Helper Methods
//*********************************

    private void performAction()
    {
        // Only RELAUNCH leaves the spinner up, waiting for App.reboot to call onRebootFinished.
        // The other branches hide it before returning, so the button is usable again without any
        // callback.
        switch (mAction)
        {
            case ResolutionAction.RELAUNCH:
                Timber.d("Relaunching Application...");
                // Passes this fragment and a callback to App.reboot. The spinner stays visible and
                // the button disabled until that callback runs.
                App.reboot(this, this::onRebootFinished);
                break;
            case ResolutionAction.LAUNCH_STORE:
                Timber.d("Opening Store...");
                hideSpinner();
                AppUtil.launchPlayStorePage();
                break;
            case ResolutionAction.NONE:
            default:
                Timber.d("No Action Performed");
                hideSpinner();
                break;
        }
    }

    /**
     * The success flag is ignored: both outcomes remove the spinner and re-enable the button.
     */
    private void onRebootFinished(Boolean rebootSuccess)
    {
        hideSpinner();
    }

    private void hideSpinner()
    {
        // Undoes both steps taken in onActionButtonClick, spinner and clickability together, so
        // the two never get out of step.
        ViewHelper.removeViews(mSpinner);
        mActionButton.setClickable(true);
    }

//endregion


//*********************************
//region :: Helper Classes
//*********************************

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ ResolutionAction.NONE, ResolutionAction.RELAUNCH, ResolutionAction.LAUNCH_STORE})
    public @interface ResolutionAction
    {
        // @IntDef limits annotated ints to these three constants. With SOURCE retention, that
        // check exists only at build time and the annotation is absent at runtime.
        int NONE = 0;
        int RELAUNCH = 2;
        int LAUNCH_STORE = 3;
    }

//endregion
}
