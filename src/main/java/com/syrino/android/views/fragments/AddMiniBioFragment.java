/*
 * Lets the user edit the short bio, stored through setMiniBio, in one text field. The title bar's
 * Save item is enabled only while the field is not blank. Save trims the text and sets it on the
 * current user. When the inherited mSaveOnServer flag is set, it then commits the change behind a
 * loading dialog; otherwise it just navigates back. A successful commit closes the screen, while a
 * failure logs the error, shows an error dialog and keeps the screen open for another try.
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
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.utils.DialogHelper;

import timber.log.Timber;

public class AddMiniBioFragment extends PromptFragment
{
    @BindView(com.syrino.workitdaily.R.id.top_bar_layout)
    ConstraintLayout mTopBarLayout;
    @BindView(R.id.tagline_edittext)
    CustomEditText mEditText;

    private View mView;

    /**
     * Blocks repeated saves; only the commit callbacks reset it, so on the local-only path it
     * stays set for the rest of this instance.
     */
    private boolean saveInProgress = false;

    private final TitleModel titleModel = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    /**
     * Reached through the text watcher that the binding class installs, after every change to the
     * tagline field.
     */
    @OnTextChanged(value = R.id.tagline_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onTextChanged(Editable s)
    {
        titleModel.toggleRightItemEnabled("ID:Primary_Right_Action", !mEditText.isBlank()).markDirty();
    }

    protected void close() {
        FragmentNavigator.handleBackPressed();
    }

    protected void save()
    {
        if (saveInProgress) return;
        saveInProgress = true;

        // The user object is changed before the branch, so the new bio is held locally even when
        // no commit follows.
        User.current().setMiniBio(mEditText.getTrimmedText());

        if (mSaveOnServer) {
            LoadingDialog.showDark();
            // onSaveSuccess and onSaveFailure each close the loading dialog shown above and clear
            // saveInProgress.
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

    private void onSaveFailure(CommandError error)
    {
        saveInProgress = false;
        LoadingDialog.close();
        // The error message goes to the debug log before the dialog reports the error to the user.
        Timber.d("Failed to update Short Bio: %s", error.getMessage());
        DialogHelper.showErrorDialog(error);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.add_mini_bio_fragment, container, false);

        // Views must be bound before the title setup, since attachToFragment uses mTopBarLayout.
        mUnbinder = ButterKnife.bind(this, mView);
        titleModel.configureFor(this)
                .setColorStyle(1)
                .setPrimaryRightTextButton(R.string.save, this::onRightActionClicked)
                .markDirty();
        titleComponent.attachToFragment(this, mTopBarLayout);

        // The field takes focus and the keyboard opens on entry; onStop closes the keyboard when
        // the screen stops.
        mEditText.requestFocus();
        AppUtil.showKeyboard();

        return mView;
    }

    private void onRightActionClicked(TextGutterModel model)
    {
        save();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        AppUtil.hideKeyboard();
    }

    /**
     * Hands back the view inflated in onCreateView.
     */
    @Override
    public View getView()
    {
        return mView;
    }
}
