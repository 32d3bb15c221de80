/*
 * Collects what the user enters while registering a network: a name and a list of selectable
 * creator categories loaded from onboarding data. fetchCreatorCategories asks NetworkPresenter for
 * that data for the current fragment. On success it replaces the category list and then calls
 * onSuccess; failures go straight to onFailure. The getters split the selection into the ids of
 * selected predefined categories and the text of a custom category, which is read only from the
 * last list position.
 */
package com.syrino.android.models.data;

import com.syrino.android.models.json.data.OnboardingData;
import com.syrino.android.models.json.data.SelectableCategoryData;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.navigation.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NetworkRegistration
{
    private String mName;
    private List<SelectableCategory> categories = new ArrayList<>();

    public static int getSelectedCategoriesCount(List<SelectableCategory> categories)
    {
        int count = 0;
        for (SelectableCategory category: categories)
        {
            // A category counts when it is selected and is either predefined or custom with
            // non-blank text. Three selected entries, one of them custom with blank text, give a
            // count of 2.
            if (category.isSelected() && (!category.isCustom() || !StringUtils.isBlank(category.getValue())))
            {
                count++;
            }
        }
        return count;
    }

    public boolean isDirty()
    {
        // Becomes dirty as soon as categories are loaded, even if none is selected.
        return !StringUtils.isBlank(mName) || !categories.isEmpty();
    }

    public void clear()
    {
        // The name is set to an empty string rather than null; isDirty treats both as blank.
        mName = "";
        categories.clear();
    }

    public void fetchCreatorCategories(MNAction onSuccess, MNConsumer<CommandError> onFailure)
    {
        NetworkPresenter.getOnboarding(
                FragmentNavigator.getCurrentFragment(),
                onboarding -> populateCategories(onSuccess, onboarding),
                onFailure
        );
    }

    private void populateCategories(MNAction onSuccess, OnboardingData onboarding)
    {
        // The list is cleared before refilling, so repeated fetches do not duplicate categories.
        categories.clear();
        for (SelectableCategoryData category: onboarding.creatorCategories)
        {
            categories.add(new SelectableCategory(category));
        }

        MNCallback.safeInvoke(onSuccess);
    }

    public List<SelectableCategory> getCreatorCategories()
    {
        // The list is a copy, but its elements are shared, so toggling or editing a returned
        // category changes this registration.
        return new ArrayList<>(categories);
    }

    public List<String> getCreatorCategoryIds()
    {
        List<String> ids = new ArrayList<>();

        for (SelectableCategory category: categories)
        {
            if (category.isSelected() && !category.isCustom())
            {
                ids.add(category.getId());
            }
        }

        // Returns null instead of an empty list when no predefined category is selected.
        return ids.isEmpty() ? null : ids;
    }

    public String getCustomCreatorCategory()
    {
        if (categories.isEmpty())
        {
            return null;
        }

        // Only the last element is checked, so a custom category at any other position is never
        // returned.
        SelectableCategory customCategory = categories.get(categories.size() - 1);
        return customCategory.isCustom() && customCategory.isSelected() && StringUtils.isNotBlank(customCategory.getValue()) ? customCategory.getValue() : null;
    }

    public NetworkRegistration setName(String name)
    {
        mName = name;
        return this;
    }

    public String getName()
    {
        return mName;
    }
}
