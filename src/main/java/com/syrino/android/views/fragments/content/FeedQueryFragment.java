/*
 * Shows a popup where the user picks feed filters and one sort for a space, editing the
 * FeedQueryOptions the fragment holds. newInstance puts the options and a space (built from the
 * current network when none is given) into the arguments. onSetupComponents reads them back, posts
 * a copy of the starting options under the request ID, adds empty filter and sort containers and
 * then refetches the space. Whether the refetch succeeds or fails, applyRefreshedData synchronizes
 * the options, fills both containers with checkboxes and updates the clear-all badge. Checkbox
 * toggles write straight into feedQueryOptions, and Done posts it and goes back.
 */
package com.syrino.android.views.fragments.content;

import android.os.Bundle;
import android.view.View;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.CheckBoxModel;
import com.syrino.android.models.component.generic.CheckboxGroup;
import com.syrino.android.models.component.headers.FixedTitleHeaderModel;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.query.FeedQueryOptions;
import com.syrino.android.models.global.FeedQueryCache;
import com.syrino.android.models.json.data.FeedQueryEntry;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.component.generic.CheckBoxComponent;
import com.syrino.android.views.component.generic.ContainerComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.component.FullComponentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.populators.TopBarPopulator;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

@PopupNavigation
public class FeedQueryFragment extends FullComponentFragment
{
    /**
     * Options edited in place by the filter and sort toggle handlers and by nothing else here;
     * onHeaderDoneClicked posts this object as the result.
     */
    private FeedQueryOptions feedQueryOptions;
    private SpaceInfo   spaceInfo;
    /**
     * Set from getRequestID() in parseArguments; every postOrUpdateResult call uses it to key the
     * result.
     */
    private String      requestId;

    private final FixedTitleHeaderComponent headerComponent = new FixedTitleHeaderComponent(FixedTitleHeaderModel.newInstance(this));

    /**
     * The containers exist from onSetupComponents onward, but the two groups stay null until
     * applyRefreshedData builds the checkboxes, which is why onClearAllClicked checks them first.
     */
    private ContainerComponent filterContainer;
    private ContainerComponent sortContainer;
    private CheckboxGroup      filterGroup;
    private CheckboxGroup      sortGroup;

    /**
     * The options must be non-null because copy() is called on them unconditionally; a null space
     * falls back to SpaceInfo.createFromCurrentNetwork().
     */
    public static FeedQueryFragment newInstance(SpaceInfo spaceInfo,
                                                FeedQueryOptions feedQueryOptions)
    {
        Bundle args = new Bundle();
        args.putSerializable("options", feedQueryOptions.copy());

        if (spaceInfo == null)
        {
            args.putSerializable("space", SpaceInfo.createFromCurrentNetwork());
        }
        else
        {
            args.putSerializable("space", spaceInfo);
        }

        FeedQueryFragment fragment = new FeedQueryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSetupComponents()
    {
        parseArguments();
        setupHeader();

        // The starting options are posted before any edit, so a result exists under the request
        // ID; Done later posts the edited feedQueryOptions.
        FeedQueryOptions options = feedQueryOptions.copy();
        postOrUpdateResult(this.requestId, options);

        setFloatingBadgeTitle(StringUtil.getString(R.string.clear_all));
        setFloatingBadgeClickListener(view -> FeedQueryFragment.this.onClearAllClicked(view));
        // This first badge state looks only at filters; updateFloatingBadge corrects it once data
        // arrives and also counts a non-default sort.
        setShouldShowFloatingBadge(feedQueryOptions.hasFilters());

        addBodyComponent(DividerComponent.spaceDivider20dp());
        addBodyComponent(this.filterContainer = ContainerComponent.create());
        addBodyComponent(DividerComponent.spaceDivider40dp());
        addBodyComponent(this.sortContainer = ContainerComponent.create());
        addBodyComponent(DividerComponent.spaceDivider40dp());

        withBodyMargins(ViewHelper.getDimen(R.dimen.pixel_40dp), ViewHelper.getDimen(R.dimen.pixel_40dp), null, null);

        // Must run after both containers are added, since the build methods append children to
        // them.
        refreshData();
    }

    /**
     * Does nothing before the groups are built; otherwise clears every filter and toggles the
     * first sort whose id equals the space's default sort id, leaving the sort unchanged if none
     * matches.
     */
    private void onClearAllClicked(View view)
    {
        if (this.filterGroup == null || this.sortGroup == null)
        {
            return;
        }
        filterGroup.clearSelection();
        // Reset the sort selection to the space's default sort
        List<CheckBoxComponent> sortCheckboxes = this.sortGroup.getAllCheckboxes();
        for(int i = 0, size = sortCheckboxes.size(); i< size; i++)
        {
            CheckBoxComponent checkbox = sortCheckboxes.get(i);
            FeedQueryEntry    entry    = getEntryFromCheckbox(checkbox);

            if(entry.id.equals(spaceInfo.getDefaultFeedSortId()))
            {
                sortGroup.toggleIndex(i);
                return;
            }
        }

    }

    /**
     * Missing keys fall back to the current network space and the cached default options for that
     * space; if there are no arguments at all, every field stays null.
     */
    private void parseArguments()
    {
        Timber.d("Parsing Arguments...");
        if (getArguments() != null)
        {
            if (getArguments().containsKey("space"))
            {
                Timber.d("Parsing Space Object");
                this.spaceInfo = (SpaceInfo) getArguments().getSerializable("space");
            }
            else
            {
                this.spaceInfo = SpaceInfo.createFromCurrentNetwork();
            }

            if (getArguments().containsKey("options"))
            {
                this.feedQueryOptions = (FeedQueryOptions) getArguments().getSerializable("options");
            }
            else
            {
                this.feedQueryOptions = FeedQueryCache.getDefaultOptions(spaceInfo);
            }

            requestId = getRequestID();
        }
    }

    /**
     * Success and failure run the same callback, so the checkboxes are built from whatever
     * spaceInfo holds after the attempt, not from the response object.
     */
    private void refreshData()
    {
        MNAction callback = this::applyRefreshedData;

        LoadingDialog.showTransparent();
        spaceInfo.refetch(space -> onSpaceRefreshed(callback, space),
                error -> onSpaceRefreshFailed(callback, error));
    }

    private void applyRefreshedData()
    {
        // If either list is empty, the loader closes and an error dialog shows; the containers
        // stay empty and both groups stay null.
        if (!spaceInfo.hasFeedFilters() || !spaceInfo.hasFeedSorts())
        {
            Timber.d("Filter and/or sort came back empty from the server");
            LoadingDialog.close();
            DialogHelper.showErrorDialog(R.string.error_try_again);
            return;
        }

        // Synchronizing first makes hasFilter and isSort in the builders match the space's current
        // entries.
        this.feedQueryOptions.synchronize(spaceInfo);
        buildFilterCheckboxes();
        buildSortCheckboxes();
        // Runs after both builders because it reads both groups.
        updateFloatingBadge();
        LoadingDialog.close();
    }

    /**
     * Both static handlers ignore their payload and only log before running the callback.
     */
    private static void onSpaceRefreshed(MNAction callback, SpaceInfo response) {
        Timber.d("Space Refreshed");
        callback.run();
    }

    private static void onSpaceRefreshFailed(MNAction callback, CommandError error) {
        Timber.d("Could not refresh the space data");
        callback.run();
    }

    private void setupHeader()
    {
        headerComponent.getModel()
                       .setTitle(R.string.filter_and_sort)
                       .setRightButtonText(StringUtil.getString(R.string.done))
                       .markDirty();

        headerComponent.setCornerStyle(1)
                       .setStyle(401)
                       .setRightButtonOnClickListener(c -> onHeaderDoneClicked());

        TopBarPopulator.populate(headerComponent, this);
    }

    private void onHeaderDoneClicked()
    {
        postOrUpdateResult(requestId, feedQueryOptions);
        FragmentNavigator.handleBackPressed();
    }

    private void updateFloatingBadge()
    {
        // StringUtils.equals counts two null ids as equal. Example: no filters checked, selected
        // sort id "recent", default "top" gives false here, so the badge shows.
        boolean isCurrentSortDefault = StringUtils.equals(getEntryFromCheckbox(this.sortGroup.getSelectedCheckbox()).id, this.spaceInfo.getDefaultFeedSortId());
        setShouldShowFloatingBadge(this.filterGroup.hasSelection() || !isCurrentSortDefault);
    }

    private void buildFilterCheckboxes()
    {
        // Only network spaces get the extra description text above the filters.
        if (spaceInfo.isNetwork())
        {
            filterContainer.addChild(TextComponent.create(StringUtil.getString(R.string.filters_description),
                    3212288,
                    1));
            filterContainer.addChild(DividerComponent.spaceDivider20dp());
        }

        List<CheckBoxComponent> checkboxes = new ArrayList<>();
        filterContainer.addChild(TextComponent.create(R.string.filter_by_ellipsis, 22));
        filterContainer.addChild(DividerComponent.spaceDivider10dp());

        for (FeedQueryEntry filter : spaceInfo.getFeedFilters())
        {
            // Each checkbox starts checked when the options already hold its filter id, and
            // carries its FeedQueryEntry as the data tag so handlers can read it back.
            CheckBoxComponent checkbox = new CheckBoxComponent(new CheckBoxModel());
            checkbox.getModel()
                    .setText(filter.name)
                    .toggleChecked(feedQueryOptions.hasFilter(filter.id))
                    .setDataTag(filter);
            checkbox.setStyle(0);

            // Network spaces use color style 1; other spaces use style 3 tinted with the space
            // color, the same rule as the sort checkboxes.
            if (spaceInfo.isNetwork())
            {
                checkbox.setColorStyle(1);
            }
            else
            {
                checkbox.setColorStyle(3)
                        .setSpaceColor(spaceInfo);
            }

            checkboxes.add(checkbox);
            filterContainer.addChild(checkbox);
        }

        this.filterGroup = new CheckboxGroup(checkboxes).setSelectionMode(1)
                                                        .setToggleHandler(this::onFilterSelectionChanged);
    }

    private void onFilterSelectionChanged(CheckboxGroup group)
    {
        // Every filter is rewritten on each toggle, adding checked entries and removing unchecked
        // ones by id, so the options end up matching the group's checked state.
        for (CheckBoxComponent checkbox : group.getAllCheckboxes())
        {
            if (checkbox.getModel().isChecked())
            {
                feedQueryOptions.addFilter(getEntryFromCheckbox(checkbox));
            }
            else
            {
                feedQueryOptions.removeFilter(getEntryFromCheckbox(checkbox).id);
            }
        }
        updateFloatingBadge();
    }

    private void buildSortCheckboxes()
    {
        sortContainer.addChild(TextComponent.create(R.string.sort_by_ellipsis, 22));
        sortContainer.addChild(DividerComponent.spaceDivider10dp());

        List<CheckBoxComponent> checkboxes    = new ArrayList<>();
        List<FeedQueryEntry>    sorts         = spaceInfo.getFeedSorts();
        // Stays 0 when no sort matches isSort, so the first sort is selected; with several matches
        // the last wins. Example: sorts [a, b, c] with options sort b gives index 1.
        int                     defaultSelect = 0;

        for (int i = 0, size = sorts.size(); i < size; i++)
        {
            FeedQueryEntry   sort     = sorts.get(i);
            CheckBoxComponent checkbox = new CheckBoxComponent(new CheckBoxModel());
            checkbox.getModel()
                    .setText(sort.name)
                    .setDataTag(sort);

            checkbox.setStyle(1);

            if (spaceInfo.isNetwork())
            {
                checkbox.setColorStyle(1);
            }
            else
            {
                checkbox.setColorStyle(3)
                        .setSpaceColor(spaceInfo);
            }

            sortContainer.addChild(checkbox);
            checkboxes.add(checkbox);

            if (feedQueryOptions.isSort(sort.id))
            {
                defaultSelect = i;
            }
        }

        this.sortGroup = new CheckboxGroup(checkboxes).setSelectionMode(0)
                                                      .toggleIndex(defaultSelect)
                                                      .setToggleHandler(this::onSortSelectionChanged);
    }

    private void onSortSelectionChanged(CheckboxGroup group)
    {
        // With no selection the options keep their previous sort.
        if (group.hasSelection())
        {
            feedQueryOptions.setSort(getEntryFromCheckbox(group.getSelectedCheckbox()));
        }

       updateFloatingBadge();
    }

    /**
     * Works only because both builders store a FeedQueryEntry through setDataTag on every
     * checkbox.
     */
    private FeedQueryEntry getEntryFromCheckbox(CheckBoxComponent checkbox)
    {
        return (FeedQueryEntry) checkbox.getModel().getDataTag();
    }

}
