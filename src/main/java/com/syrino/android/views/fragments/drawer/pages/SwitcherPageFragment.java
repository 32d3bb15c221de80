/*
 * Builds the drawer page that lists saved networks and lets the user switch to one, remove one, or
 * start adding a new one. onSetupComponents lays out a heading, an empty networkList container
 * and, if the saved-network limit is not reached, a footer add icon. Each onUpdateFragmentView
 * rebuilds networkList from AppConfig's saved list and then renders. A click marks its row busy
 * and either just closes the drawer (current network) or asks App to switch. A long press on a
 * non-current row opens a confirm dialog, guarded by removeDialogOpen; its Remove action
 * terminates that network's session and drops the row on success.
 */
package com.syrino.android.views.fragments.drawer.pages;

import android.content.Intent;

import com.syrino.android.R;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.component.generic.IconGroupModel;
import com.syrino.android.models.component.generic.MenuItemModel;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.App;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.presenters.AppSessionResult;
import com.syrino.android.views.component.generic.ContainerComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.IconGroupComponent;
import com.syrino.android.views.component.generic.MenuItemComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.util.Arrays;

import timber.log.Timber;

public class SwitcherPageFragment extends BasePageFragment
{
    /**
     * Returned by toString, so the page identifies itself by its simple class name.
     */
    private static final String TAG = SwitcherPageFragment.class.getSimpleName();

    /**
     * Holds one MenuItemComponent per saved network; refreshList clears and refills it, and
     * onNetworkRemoved takes single rows out of it.
     */
    private ContainerComponent networkList;
    /**
     * True from when the remove confirmation is shown until Cancel or Remove is chosen; while set,
     * further long presses open no second dialog.
     */
    private boolean            removeDialogOpen;

    @Override
    public void onSetupComponents()
    {
        Timber.d("Setting Up Community Switcher Page...");
        addBodyComponent(DividerComponent.spaceDivider40dp());
        addBodyComponent(TextComponent.create(R.string.choose_a_network, 52));
        addBodyComponent(networkList = ContainerComponent.create());
        // The limit is checked only here; onUpdateFragmentView does not add or remove the add icon
        // later.
        if (!AppConfig.isSavedNetworkLimitReached())
        {
            addFooterComponent(new IconGroupComponent(new IconGroupModel().addIconResId(R.drawable.add_boxed_24))
                    .setSize(32)
                    .setColor(1)
                    .setIconClickListener((this::onAddNetworkClicked)));
        }
        addFooterComponent(DividerComponent.spaceDivider40dp());
        // Only the left margin gets a value; the right, top and bottom arguments are passed as
        // null.
        withBodyMargins(Integer.valueOf(ViewHelper.getDimen(R.dimen.pixel_15dp)), null, null, null);
        withFooterMargins(ViewHelper.getDimen(R.dimen.pixel_30dp), null, null, null);
    }

    /**
     * The three click arguments are not read; the drawer is closed before the add-network
     * onboarding flow begins.
     */
    private void onAddNetworkClicked(IconGroupComponent ignore, Integer ignore2, Integer ignore3)
    {
        getDrawerHost().closeDrawer();
        Onboarding.beginAddNetwork(true);
    }

    @Override
    public Integer getStatusBarColor()
    {
        return null;
    }

    @Override
    protected void onUpdateFragmentView(Intent extras)
    {
        super.onUpdateFragmentView(extras);
        // The list is rebuilt before rendering, so the rendered rows and their selected state
        // match the saved networks at this update.
        refreshList();
        renderAndPopulate();
    }

    @Override
    public boolean isContextValid(FragmentModel fragmentModel)
    {
        return false;
    }

    @Override
    public String toString() {
        return TAG;
    }

    /**
     * Rows follow the order of AppConfig.getSavedNetworksList(), and a row is selected when its
     * community id equals the current community's id. Each row's click and long-click lambdas
     * capture their own community, so handlers never look the network up again.
     */
    private void refreshList()
    {
        Timber.d("Refreshing Switcher Menu");
        networkList.clearChildren();
        for (Community community : AppConfig.getSavedNetworksList())
        {
            MenuItemModel model = new MenuItemModel()
                    .setTitle(community.getName())
                    .setLeftAvatar(community.getAvatarUrl())
                    .toggleSelected(Community.current().getId() == community.getId())
                    .setOnClickHandler((itemModel) -> onNetworkClicked(community, itemModel))
                    .setLongClickListener((c) -> onNetworkLongClicked(community, c));
            // onNetworkClicked casts this tag back to Long to compare it with the current
            // community id.
            model.setDataTag(community.getId());
            MenuItemComponent component = new MenuItemComponent(model).setStyle(40);
            networkList.addChild(component);
        }
    }

    /**
     * If the row's tagged id equals the current network there is nothing to switch, so the row is
     * released and the drawer closed at once. Otherwise App.switchToNetwork runs with this page
     * and the target id, and onNetworkSwitched finishes up when it reports back.
     */
    private void onNetworkClicked(Community community, MenuItemModel component)
    {
        // onNetworkSwitched undoes this with markIdle. The current-network branch below marks
        // the row idle and closes the drawer.
        component.markBusy();

        if (((Long) component.getDataTag()).longValue() == Community.current().getId())
        {
            component.markIdle();
            getDrawerHost().closeDrawer();
        } else
        {
            App.switchToNetwork(this, community.getId(), success -> onNetworkSwitched(component, success));
        }
    }

    /**
     * The Boolean result is not read, so the row goes idle and the drawer closes whether the
     * switch succeeded or not.
     */
    private void onNetworkSwitched(MenuItemModel component, Boolean ignored)
    {
        component.markIdle();
        getDrawerHost().closeDrawer();
    }

    /**
     * A long press on the current network does nothing; only other networks can be offered for
     * removal.
     */
    private void onNetworkLongClicked(Community community, MenuItemComponent component)
    {
        if (community.getId() != Community.current().getId())
        {
            confirmRemoveNetwork(community, component);
        }
    }

    private void confirmRemoveNetwork(Community community, MenuItemComponent component)
    {
        if (removeDialogOpen)
        {
            return;
        }
        removeDialogOpen = true;
        // Cancel clears removeDialogOpen through resetRemoveState; Remove calls removeNetwork,
        // which clears it too. The third argument is passed as null.
        new SmallDialog().show(
                StringUtil.getStringTemplate(R.string.confirm_remove_network_template, community.getName()),
                StringUtil.getString(R.string.remove_network_subtitle),
                null,
                Arrays.asList(
                        new ActionWithTitle(R.string.cancel, this::resetRemoveState),
                        new ActionWithTitle(R.string.remove, () -> removeNetwork(community, component))));
    }

    private void resetRemoveState()
    {
        removeDialogOpen = false;
    }

    /**
     * The flag is cleared before the session call, so another confirmation can open while this
     * removal is running. The loading dialog stays up until onNetworkRemoved closes it.
     */
    private void removeNetwork(Community community, MenuItemComponent component)
    {
        removeDialogOpen = false;
        LoadingDialog.showDark();
        Timber.d("Removing Saved Network: %s", community.getName());
        AppSession.terminateSession(this, community.getId(), true, result -> onNetworkRemoved(component, result));
    }

    /**
     * The loading dialog is closed on both outcomes. On success only the removed row is taken out
     * of networkList and the page re-rendered, not the whole list rebuilt; on failure the row
     * stays and the original error is logged and shown.
     */
    private void onNetworkRemoved(MenuItemComponent component, AppSessionResult result)
    {
        LoadingDialog.close();
        if (result.isSuccess())
        {
            Timber.d("Network Removed. Refreshing List...");
            networkList.removeChild(component);
            renderAndPopulate();
        } else
        {
            Timber.w("Failed to remove network: %s", result.getOriginalError().getMessage());
            DialogHelper.showErrorDialog(result.getOriginalError());
        }
    }
}
