/*
 * Holds a dropdown's entries, the current selection, the header, hint and error texts, and a
 * listener for selection. The selectedItem setter keeps the selection consistent with entries, so
 * entries must be filled before an item is chosen.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNResponder

class DropdownModel<T : Any> : BaseComponentModel<DropdownModel<T>>() {
    var style: Int = 1

    var selectedItemListener: MNConsumer<T>? = null
        private set

    val entries: MutableList<T> = mutableListOf()
    /**
     * Any value not found in entries by equals is stored as null; the check runs only at
     * assignment, so later changes to entries can leave a stale selection.
     */
    var selectedItem: T? = null
        set(value) {
            field = if (value == null || !entries.contains(value)) { null } else { value }
        }

    var headerText: String = ""

    var hintText: String = ""
    var errorText: String = ""

    fun setOnSelectedItemListener(listener: MNConsumer<T>) = also {
        selectedItemListener = listener
    }

    /**
     * Picks the first entry the responder accepts; when none matches, the earlier selection is
     * left unchanged.
     */
    fun setSelectedItemConditional(responder: MNResponder<Boolean, T>) = also {
        entries.firstOrNull { responder.accept(it) }?.let { item ->
            selectedItem = item
        }
    }

    fun hasSelectedItem() = selectedItem != null

    fun clearSelectedItem() = also {
        selectedItem = null
    }

    fun hasHintText() = hintText.isNotBlank()

    fun hasErrorText() = errorText.isNotBlank()

    fun clearErrorText() = also {
        errorText = ""
    }

}
