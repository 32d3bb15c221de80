/*
 * Ties a fixed list of checkbox components into one selection group. The constructor hooks every
 * checkbox's click listener to toggleIndex and seeds the selected-index list from the models
 * already checked. toggleIndex and clearSelection update each affected model, mark it dirty,
 * re-render the component and only then call the optional handler with the group, so the handler
 * sees the updated selection. In SINGLE mode a toggle leaves exactly one box checked; in MULTI
 * mode the index list follows the clicked box's own checked state.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.generic.CheckBoxComponent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class CheckboxGroup
{
    private final List<CheckBoxComponent> checkboxes = new ArrayList<>();

    @SelectionMode
    private int mMode = SelectionMode.SINGLE;

    private MNConsumer<CheckboxGroup> toggleHandler;
    private List<Integer>             selectedIndices = new ArrayList<>();

    public CheckboxGroup(List<CheckBoxComponent> checkboxes)
    {
        int size = checkboxes.size();
        for (int i = 0; i < size; i++)
        {
            CheckBoxComponent checkbox = checkboxes.get(i);
            // Copied into a local so the lambda captures this pass's value of i.
            int index = i;
            // Keeps the component that setOnClickListener returns; each click routes to
            // toggleIndex with the position captured above.
            this.checkboxes.add(checkbox.setOnClickListener(v -> onItemClicked(index, v)));

            if (checkbox.getModel().isChecked())
            {
                selectedIndices.add(i);
            }
        }
    }

    private void onItemClicked(int index, CheckBoxComponent checkbox)
    {
        this.toggleIndex(index);
    }

    public CheckboxGroup setToggleHandler(MNConsumer<CheckboxGroup> toggleHandler)
    {
        this.toggleHandler = toggleHandler;
        return this;
    }

    public CheckboxGroup setSelectionMode(@SelectionMode int selectionMode)
    {
        mMode = selectionMode;
        return this;
    }

    public int getSize()
    {
        return checkboxes.size();
    }

    public int getSelectedSize()
    {
        return selectedIndices.size();
    }

    public boolean hasSelection()
    {
        return !selectedIndices.isEmpty();
    }

    public boolean isFirstSelected()
    {
        // True only when the first recorded index is 0; with nothing selected getSelectedIndex
        // gives -1, so this is false.
        return this.getSelectedIndex() == 0;
    }

    public int getSelectedIndex()
    {
        // Reports the first recorded index, which depends on the order indices were added, or -1
        // when nothing is selected.
        return hasSelection() ? selectedIndices.get(0) : -1;
    }

    public Integer[] getSelectionIndices()
    {
        return this.selectedIndices.toArray(new Integer[selectedIndices.size()]);
    }

    public CheckBoxComponent getSelectedCheckbox()
    {
        return hasSelection() ? checkboxes.get(getSelectedIndex()) : null;
    }

    public CheckBoxComponent[] getSelectedCheckboxes()
    {
        if (!hasSelection())
        {
            return new CheckBoxComponent[0];
        }

        CheckBoxComponent[] result = new CheckBoxComponent[this.selectedIndices.size()];
        int index = 0;
        for (int i : selectedIndices)
        {
            result[index] = checkboxes.get(i);
            index++;
        }
        return result;
    }

    public CheckBoxComponent getCheckbox(int index)
    {
        return checkboxes.get(index);
    }

    public List<CheckBoxComponent> getAllCheckboxes()
    {
        return new ArrayList<>(checkboxes);
    }

    public void clearSelection()
    {
        for (CheckBoxComponent checkbox : checkboxes)
        {
            checkbox.getModel()
                .toggleChecked(false)
                .markDirty();
            checkbox.renderAndPopulate();
        }
        this.selectedIndices.clear();
        invokeHandler();
    }

    public CheckboxGroup toggleFirst()
    {
        return this.toggleIndex(0);
    }

    public CheckboxGroup toggleIndex(int index)
    {
        int size = checkboxes.size();
        // An out-of-range index returns without changing anything or calling the handler.
        if (index < 0 || index >= size)
        {
            return this;
        }

        // Example with three boxes and index 1: the models become unchecked, checked, unchecked,
        // all three re-render, and the list becomes [1]. Toggling an already selected box keeps it
        // selected.
        if (mMode == SelectionMode.SINGLE)
        {
            for (int i = 0; i < size; i++)
            {
                CheckBoxComponent component = checkboxes.get(i);
                component.getModel()
                    .toggleChecked(i == index)
                    .markDirty();
                component.renderAndPopulate();
            }
            this.selectedIndices.clear();
            this.selectedIndices.add(index);
        }
        else
        {
            CheckBoxComponent component = checkboxes.get(index);
            // MULTI mode does not flip the state here; it reads the model's current checked value
            // and makes the index list agree with it.
            if (component.getModel().isChecked())
            {
                this.selectedIndices.add(index);
                component.getModel()
                    .toggleChecked(true)
                    .markDirty();
            }
            else
            {
                // Boxed so List.remove deletes the matching value; remove(int) would delete by
                // position instead.
                this.selectedIndices.remove(Integer.valueOf(index));
                component.getModel()
                    .toggleChecked(false)
                    .markDirty();
            }
            component.renderAndPopulate();
        }
        invokeHandler();

        return this;
    }

    private void invokeHandler()
    {
        if (toggleHandler != null)
        {
            toggleHandler.accept(this);
        }
    }

    /**
     * Source-only int constants that mark which mode values the mode arguments expect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectionMode
    {
        int SINGLE = 0;
        int MULTI  = 1;
    }
}
