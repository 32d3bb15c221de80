/*
 * Keeps a growable list of editor rows followed by a single add button that always stays the last
 * child. Each row is a split container with a factory-built item on the left and a delete icon on
 * the right. Item counts and insert positions are taken from the child count minus one, so the add
 * button must be added in onSetupComponents before any item is added. The add button switches to
 * style 101 when a maximum size is reached and back to style 100 when a row is deleted.
 */
package com.syrino.android.views.component.generic

import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ListCreatorContainerModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.constants.VerticalAlignmentStyle
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNResult
import com.syrino.android.presenters.utils.ParallelExecutor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.ui.IconView
import kotlin.math.abs
import kotlin.math.min

/**
 * itemCreatorFactory is run once per new row, so it must return a fresh component each time.
 */
class ListCreatorContainerComponent<T : BaseComponent<*, *>>(
    model: ListCreatorContainerModel,
    private val itemCreatorFactory: MNResult<T>,
) : BaseCompositeComponent<ListCreatorContainerComponent<T>, ListCreatorContainerModel>(model) {
    //region Components
    internal val addButton = ButtonComponent(
        ButtonModel()
    )
    //endregion

    override fun onSetupComponents() {
        addButton.setStyle(100)
        addButton.model
            .setTitle(R.string.add_new_link)
            .setOnClickHandler {
                // When the list is full, a toast is shown and no row is added.
                if (model.hasMaxSize() && getItemCount() >= model.maxSize) {
                    ToastUtil.showNeutral(model.maxItemReachedText)
                } else {
                    addItem()
                    // Focusing the last item is safe here because addItem only returns early when
                    // the list is full, which this branch has already excluded.
                    getLastItem().requestFocus()
                }
                // The click is signalled to the model whether or not a row was added.
                model.signalNewButtonClicked()
            }

        addComponent(addButton)
    }

    override fun onRenderLayout() {}
    override fun onPopulateView() {}

    //region Item Events
    fun iterateOnItems(action: MNConsumer<T>) {
        // Only split-container children count as items, so the add button is skipped; the cast of
        // each left component to T is unchecked.
        for (component in components) {
            if (component is SplitContainerComponent) {
                @Suppress("UNCHECKED_CAST")
                action.accept(component.leftComponent as T)
            }
        }
    }

    fun iterateOnItemsIndexed(action: MNBiConsumer<Int, T>) {
        // Items come before the add button, so these indices run from 0 to itemCount - 1.
        for ((index, component) in components.withIndex()) {
            if (component is SplitContainerComponent) {
                @Suppress("UNCHECKED_CAST")
                action.accept(index, component.leftComponent as T)
            }
        }
    }
    //endregion

    //region Busy Helpers
    fun areAllItemsIdle(): Boolean {
        var areAllIdle = true
        // Every item is visited, with no early exit once a busy item is found.
        iterateOnItems {
            if (it.model.isBusy) {
                areAllIdle = false
            }
        }
        return areAllIdle
    }

    fun waitForIdle(onIdle: MNAction) {
        val group = ParallelExecutor()
        iterateOnItems { item ->
            if (item.model.isBusy) {
                group.addTask(ParallelExecutor.ParallelTask(
                    "Waiting for idle",
                    false
                ) { onComplete, _ ->
                    lateinit var handler: MNConsumer<Boolean>
                    handler = MNConsumer {
                        item.model.removeOnBusyHandler(handler)
                        onComplete.run()
                    }
                    item.model.addOnBusyHandler(handler)
                })
            }
        }

        if (group.isNotEmpty()) {
            // onIdle is passed as the first argument, and the second lambda also runs it.
            group.execute(onIdle) { onIdle.run() }
        } else {
            // With no busy items, onIdle runs synchronously before this method returns.
            onIdle.run()
        }
    }
    //endregion

    //region Population
    fun prePopulate(count: Int, callback: MNBiConsumer<Int, T>) {
        // For example, count 5 with maxSize 3 and 1 existing item gives a target of 3 and a delta
        // of 2, so two rows are added.
        val targetCount = if(model.hasMaxSize()) min(count, model.maxSize) else count
        val delta = abs(targetCount - getItemCount())

        when {
            getItemCount() < targetCount -> {
                repeat(delta) {
                    addItem()
                }
            }
            getItemCount() > targetCount -> {
                repeat(delta) {
                    // getLastIndex() - 1 is the last row, so rows are trimmed from the end and the
                    // add button stays in place.
                    removeComponent(getLastIndex() - 1)
                }
            }
            else -> {}
        }

        // The callback runs for every row, including rows that already existed.
        iterateOnItemsIndexed(callback)
    }

    private fun addItem() {
        // Returns silently when the list is full, so callers cannot assume a row was added.
        if(model.hasMaxSize() && getItemCount() >= model.maxSize) return

        val newItemLayout = SplitContainerModel()
        val newItem = SplitContainerComponent(newItemLayout)

        newItem.setVerticalAlignment(VerticalAlignmentStyle.TOP)
        newItem.model.setColumnWidth(2)

        val factoryGeneratedItem = itemCreatorFactory.run()
        newItem.setLeftComponent(factoryGeneratedItem)

        val deleteButton = ViewComponent(IconView(rootView.context))
        deleteButton.withLeftMarginRes(R.dimen.pixel_8dp)

        val deleteImage = deleteButton.wrappedView as IconView
        deleteImage.iconSize = 16
        deleteImage.background = getDrawable(R.drawable.rounded_rectangle_4dp_fill)
        ColorPainter.paint(deleteImage.background, R.color.white_alpha15)
        deleteImage.setImageResource(R.drawable.close_16)
        ColorPainter.paint(deleteImage, R.color.white)

        val padding = getDp(R.dimen.pixel_14dp)
        deleteImage.setPadding(padding, padding, padding, padding)

        // Deleting a row always returns the add button to style 100, because the list is now below
        // any maximum.
        deleteButton.model.setOnClickHandler {
            removeComponent(newItem)
            addButton.setStyle(100)
        }

        newItem.setRightComponent(deleteButton)

        // Inserting at the add button's index pushes the button one slot later, so it stays last.
        addComponent(newItem, getLastIndex())

        if(model.hasMaxSize() && getItemCount() == model.maxSize) {
            addButton.setStyle(101)
        }
    }
    //endregion

    //region Internal Lookups
    // The add button always sits last, so it is excluded from the item count
    private fun getItemCount(): Int = size() - 1
    // Index of the add button; new items are inserted here
    private fun getLastIndex(): Int = size() - 1
    /**
     * Requires at least one row, otherwise the index is -1.
     */
    private fun getLastItem(): T {
        @Suppress("UNCHECKED_CAST")
        return (components[getLastIndex() - 1] as SplitContainerComponent).leftComponent as T
    }
    //endregion
}
