/*
 * Builds a settings screen for one space. The screen has a title, a notification switch, and a
 * footer that holds either a leave button or a manage-purchases button, depending on the space's
 * member count and paid state. The SpaceInfo arrives through the arguments set by newInstance and
 * is read in onCreateView, before the components are set up. Toggling the switch sends the new
 * value to the server: success stores it on the SpaceInfo, while failure shows an error and flips
 * the switch back. Leaving asks for confirmation and shows a loading dialog while SpaceInfo.leave
 * runs. Both outcomes close that dialog, and success returns to the main feed.
 */
package com.syrino.android.views.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.ButtonModel;
import com.syrino.android.models.component.generic.SwitchModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.PaymentController;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.SwitchComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.component.FullComponentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

@PopupNavigation
public class SpaceManagementFragment extends FullComponentFragment
{
    /**
     * Bundle key that newInstance writes and onCreateView reads the SpaceInfo from.
     */
    public static final String ARGUMENT_SPACE_INFO = "space_info";
    private SpaceInfo mSpaceInfo;

    /**
     * Puts the SpaceInfo into a serializable argument. A fragment built any other way has null
     * arguments, so onCreateView would throw when it reads them.
     */
    public static SpaceManagementFragment newInstance(SpaceInfo spaceInfo)
    {
        SpaceManagementFragment result = new SpaceManagementFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_SPACE_INFO, spaceInfo);
        result.setArguments(args);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Filled before super.onCreateView, so the field is set before the base class builds its
        // view. onSetupComponents dereferences mSpaceInfo without a null check.
        mSpaceInfo = (SpaceInfo) getArguments().getSerializable(ARGUMENT_SPACE_INFO);

        View result = super.onCreateView(inflater, container, savedInstanceState);
        setBackgroundColor(ViewHelper.getColor(R.color.white));
        return result;
    }

    @Override
    public void onSetupComponents()
    {
        TitleModel titleModel = TitleModel.createFor(this)
            .setTitle(R.string.personal_settings)
            .setCornerStyle(1)
            .setColorStyle(0);

        // The title goes into the full-screen container only when this fragment is in popup
        // navigation and that container is showing. Otherwise it becomes a normal header
        // component.
        if (FragmentNavigator.isPopupNavigation(this) && FullScreenContainerDialog.isShowing())
        {
            FullScreenContainerDialog.attachTitleComponent(new TitleComponent(titleModel));
        } else
        {
            addHeaderComponent(new TitleComponent(titleModel));
        }

        addBodyComponent(DividerComponent.spaceDivider40dp());

        TextModel nameTextModel = new TextModel().setText(R.string.receive_notifications);
        TextComponent nameComponent = new TextComponent(nameTextModel).setStyle(3211536);
        addBodyComponent(nameComponent);

        // The switch label is a template filled with the space title. Its starting state mirrors
        // the stored receive-notifications flag.
        SwitchModel switchModel = new SwitchModel()
            .setTitle(StringUtil.getStringTemplate(
                R.string.space_notification_settings_label_template,
                mSpaceInfo.getSpaceTitle()))
            .setToggled(mSpaceInfo.getReceiveNotifications());
        // The listener passes the same model instance, so onNotificationToggled reads the state
        // the switch now shows.
        addBodyComponent(
            new SwitchComponent(switchModel)
                .setOnClickListener(
                    c -> onNotificationToggled(switchModel, c)));

        // Three cases decide the footer. For example, 3 members and unpaid gets the leave button.
        // Paid with any member count gets the manage-purchases button. 1 member and unpaid gets no
        // footer at all.
        if (mSpaceInfo.getMemberCount() > 1 && !(mSpaceInfo.isPaid()))
        {
            addFooterComponent(DividerComponent.lineDividerLightBg());

            ButtonModel leaveButtonModel = new ButtonModel().setTitle(getLeaveButtonTitle());
            addFooterComponent(
                new ButtonComponent(leaveButtonModel)
                    .setStyle(121)
                    .setOnClickListener(this::onLeaveClicked));
            addFooterComponent(DividerComponent.spaceDivider20dp());
        } else if (mSpaceInfo.isPaid())
        {
            addFooterComponent(DividerComponent.lineDividerLightBg());

            ButtonModel manageButtonModel = new ButtonModel().setTitle(StringUtil.getString(R.string.manage_purchases));
            addFooterComponent(
                new ButtonComponent(manageButtonModel)
                    .setStyle(125)
                    .setOnClickListener(SpaceManagementFragment::openPurchases));

            addFooterComponent(DividerComponent.spaceDivider20dp());
        }

        // Sets only the first two margins, both to 20dp. The two null arguments are left unset.
        withBodyMargins(ViewHelper.getDimen(R.dimen.pixel_20dp),
            ViewHelper.getDimen(R.dimen.pixel_20dp),
            null,
            null);

    }

    /**
     * Captures the toggle state once, before the request. The success and error callbacks both
     * receive that captured value, not whatever the switch shows when they run.
     */
    private void onNotificationToggled(SwitchModel switchModel, SwitchComponent switchComponent)
    {
        final boolean isToggled = switchModel.isToggled();
        NetworkPresenter.updateSpaceNotificationSetting(
            this,
            mSpaceInfo.getSpaceId(),
            isToggled,
            () -> onNotificationSaved(switchModel, isToggled),
            e -> onNotificationError(switchModel, isToggled, e));
    }

    /**
     * Ends the switch's busy state and stores the confirmed value on the SpaceInfo, so the screen
     * and the model agree.
     */
    private void onNotificationSaved(SwitchModel switchModel, boolean result)
    {
        switchModel.markIdle();
        mSpaceInfo.setReceiveNotifications(result);
    }

    /**
     * Restores the switch to the opposite of the value that failed to save. For example, turning
     * notifications on (true) and getting an error sets the switch back to false. The SpaceInfo is
     * left unchanged.
     */
    private static void onNotificationError(SwitchModel switchModel, boolean result, CommandError commandError)
    {
        Timber.w(commandError);
        DialogHelper.showErrorDialog(commandError.getMessage());
        switchModel.markIdle();
        switchModel.setToggled(!result);
    }

    //region Action Listeners
    private void onLeaveClicked(ButtonComponent buttonComponent)
    {
        showLeaveConfirmation();
    }

    /**
     * Static and ignores the clicked button. It passes an empty action as the completion callback,
     * so nothing follows the purchases screen.
     */
    private static void openPurchases(ButtonComponent buttonComponent)
    {
        PaymentController.launchPurchases(RxUtil.getEmptyAction());
    }

    //endregion

    //region Cmd
    private void showLeaveConfirmation()
    {
        MNAction onSuccess = SpaceManagementFragment::returnToMainFeed;

        MNConsumer<CommandError> onError = SpaceManagementFragment::showLeaveError;

        // leaveSpace runs only from the dialog's confirm callback. The success and error handlers
        // are handed through to it.
        DialogHelper.showLeaveGroupDialog(mSpaceInfo, () -> this.leaveSpace(onSuccess, onError)
        );
    }

    /**
     * Closes the loading dialog opened by leaveSpace before popping back to the main feed.
     */
    private static void returnToMainFeed()
    {
        LoadingDialog.close();
        FragmentNavigator.popToMainFeedFragment();
    }

    /**
     * Logs, shows the server message, and closes the loading dialog. The user stays on this
     * screen.
     */
    private static void showLeaveError(CommandError commandError)
    {
        Timber.w(commandError);
        DialogHelper.showErrorDialog(commandError.getMessage());
        LoadingDialog.close();
    }

    private void leaveSpace(MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        // Shown before the request starts. Each of the two callbacks closes it.
        LoadingDialog.showDark();

        mSpaceInfo.leave(this, onSuccess, onError);
    }
    //endregion

    //region Util
    private String getLeaveButtonTitle()
    {
        // Circle spaces get the "leave space" wording; every other space gets the "leave course"
        // wording.
        if (mSpaceInfo.isCircle())
        {
            return StringUtil.getStringTemplate(R.string.leave_space_template);
        } else
        {
            return StringUtil.getStringTemplate(R.string.leave_course_template);
        }
    }
    //endregion
}
