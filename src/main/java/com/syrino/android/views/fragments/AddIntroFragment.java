/*
 * Lets the user edit the profile introduction in one text field, with a Save item in the title
 * bar. onCreateView inflates the layout, binds the views, sets up the title bar, focuses the field
 * and opens the keyboard. Each edit enables or disables the Save item depending on whether the
 * field is blank. Save stores the trimmed text on the current user. It then either commits the
 * change to the server behind a loading dialog or simply navigates back, depending on the
 * inherited mSaveOnServer flag. The saveInProgress flag blocks a second save while a commit is
 * still pending.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.syrino.android.R;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.TextGutterModel;
import com.syrino.android.models.data.User;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.utils.DialogHelper;

import timber.log.Timber;

public class AddIntroFragment extends PromptFragment
{
    @BindView(com.syrino.workitdaily.R.id.top_bar_layout)
    ConstraintLayout mTopBarLayout;
    @BindView(R.id.intro_edittext)
    CustomEditText mEditText;

    private View mView;

    /**
     * Set by save and cleared only by the two commit callbacks; on the local-only path it stays
     * true, so any later save on this instance returns at once.
     */
    private boolean saveInProgress = false;

    /**
     * Created with the fragment and kept across view recreations; onCreateView configures it, and
     * the component attaches it to the freshly bound top bar.
     */
    private final TitleModel titleModel = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    /**
     * Reached through the text watcher that the binding class installs, after every change to the
     * field; the title bar item is enabled only while the field holds non-blank text.
     */
    @OnTextChanged(value = R.id.intro_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onTextChanged (Editable s)
    {
        titleModel.toggleRightItemEnabled("ID:Primary_Right_Action", !mEditText.isBlank()).markDirty();
    }

    protected void close() {
        FragmentNavigator.handleBackPressed();
    }

    protected void save()
    {
        // A second tap while a commit is pending returns here, so only one commit and one loading
        // dialog are active at a time.
        if (saveInProgress) return;
        saveInProgress = true;

        // The introduction is set on the user before the branch. When mSaveOnServer is false,
        // the user object still holds the new text even though nothing is committed.
        // Leading and trailing whitespace is trimmed before the text is stored.
        User.current().setIntroductionText(mEditText.getTrimmedText());

        if (mSaveOnServer) {
            // Both commit callbacks close this dialog, so success and failure each dismiss it.
            LoadingDialog.showDark();
            User.current().commitChanges(this, this::onSaveSuccess, this::onSaveFailure);
        } else {
            close();
        }
    }

    private void onSaveSuccess()
    {
        saveInProgress = false;
        LoadingDialog.close();
        close();
    }

    /**
     * On failure the screen stays open with the text still in the field, and saveInProgress is
     * cleared so the user can tap Save again.
     */
    private void onSaveFailure(CommandError error) {
        saveInProgress = false;
        LoadingDialog.close();
        Timber.d("post intro failed");
        DialogHelper.showErrorDialog(error);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.add_intro_fragment, container, false);

        // Binding must happen before the title setup below, because mTopBarLayout stays null until
        // the views are bound.
        mUnbinder = ButterKnife.bind(this, mView);
        titleModel.configureFor(this)
                .setPrimaryRightTextButton(R.string.save, this::onRightActionClicked)
                .setColorStyle(1)
                .markDirty();
        titleComponent.attachToFragment(this, mTopBarLayout);
        Analytics.sendGAScreen("Profile Introduction");

        // Focus is requested before the keyboard opens so that typing goes into the introduction
        // field; onStop hides the keyboard again.
        mEditText.requestFocus();
        AppUtil.showKeyboard();

        return mView;
    }

    private void onRightActionClicked(TextGutterModel model)
    {
        save();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtil.hideKeyboard();
    }

    /**
     * Returns the view inflated in onCreateView.
     */
    @Override
    public View getView () {
        return mView;
    }
}
