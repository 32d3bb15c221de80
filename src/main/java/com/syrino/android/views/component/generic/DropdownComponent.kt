/*
 * Renders a tap-to-open picker: a header, a preview of the chosen entry or a hint, an error line,
 * and a ListPopupWindow listing model.entries. onPopulateView reads the model and rebuilds the
 * preview, while opening the popup builds its rows through createItemView via a lazily created
 * ArrayAdapter. Rows come from itemRenderer when one was set, otherwise from a TextComponent
 * showing toString(). Tapping a row writes the model's selectedItem, calls its listener, dismisses
 * the popup and re-runs renderAndPopulate, so the preview shows the new choice. A model style of 1
 * switches colours, text styles and the popup background to an alternate set.
 */
package com.syrino.android.views.component.generic

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.ListPopupWindow
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.deleteViewsWithId
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.invisible
import com.syrino.android.extensions.postApply
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.DropdownModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNResponder
import com.syrino.android.presenters.callbacks.MNTriResponder
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.utils.ViewHelper

class DropdownComponent<T : Any> (model: DropdownModel<T>) : BaseComponent<DropdownComponent<T>, DropdownModel<T>>(model) {
    /**
     * Built on first access, which happens in openDropdown; it reads rootView.context, so it must
     * not be touched before the view exists.
     */
    private val adapter: ArrayAdapter<T> by lazy { AdapterInitializer().createAdapter() }
    /**
     * Non-null only while a popup is showing; openDropdown uses it to avoid stacking a second
     * popup.
     */
    private var popupWindow: ListPopupWindow? = null
    /**
     * Null means rows fall back to plain text from toString(); each setCustom call replaces the
     * previous renderer.
     */
    private var itemRenderer: MNTriResponder<View, T, ViewGroup, Boolean>? = null

    override fun getLayoutResource(): Int = R.layout.component_dropdown

    override fun onInitializeLayout(view: View) {
        // Both the hint and the icon open the popup; the selected-item preview gets its own
        // listener in onPopulateView.
        ViewHelper.setOnClickToViews(
            { this.openDropdown() },
            view.findViewById<CustomTextView>(R.id.dropdown_hint),
            view.findViewById<IconView>(R.id.dropdown_icon)
        )
    }

    override fun onRenderLayout() {
        // For example, style 1 gives a grey_5 header, the onboarding hint style and a white icon;
        // any other style gives grey_3, TextStyle3_Grey5 and a grey_5 icon.
        val color = if (model.style == 1) MNColor.grey_5 else MNColor.grey_3
        val textStyle = if (model.style == 1) R.style.OnboardingEditTextHint else R.style.TextStyle3_Grey5

        rootView.findViewById<CustomTextView>(R.id.dropdown_header)
            .setTextColor(color)
        rootView.findViewById<CustomTextView>(R.id.dropdown_hint)
            .setTextAppearance(textStyle)
        ColorPainter.paintColor(
            rootView.findViewById<IconView>(R.id.dropdown_icon),
            if (model.style == 1) MNColor.white else MNColor.grey_5
        )
    }

    override fun onPopulateView() {
        rootView.findViewById<CustomTextView>(R.id.dropdown_header)
            .toggleVisibilityWithAction(model.headerText.isNotBlank()) { bindHeader(it) }

        if (model.hasSelectedItem()) {
            rootView.findViewById<FrameLayout>(R.id.dropdown_selection).run {
                // Removes the previous preview first so repeated populates do not pile up views in
                // the frame.
                deleteViewsWithId(R.id.dropdown_selected_item)

                val index = model.entries.indexOf(model.selectedItem)
                // isPreviewing true makes the text renderer drop left padding so the preview lines
                // up with the header.
                val view = createItemView(index, this, true)
                view.id = R.id.dropdown_selected_item
                // Replaces the select-and-close listener that createItemView attached, so tapping
                // the preview reopens the list instead of reselecting.
                view.setOnClickListener { openDropdown() }
                this.addView(view)

                this@DropdownComponent.rootView.findViewById<CustomTextView>(R.id.dropdown_hint)
                    .gone()
            }
        } else {
            rootView.findViewById<CustomTextView>(R.id.dropdown_hint).run {
                text = model.hintText
                visible()
            }

            val selectedView = rootView.findViewById(R.id.dropdown_selection) as FrameLayout
            // The old preview is only hidden here, not removed; the next populate with a selection
            // deletes it by id.
            selectedView.findViewById<View>(R.id.dropdown_selected_item)
                ?.gone()
        }

        val errorView = rootView.findViewById<CustomTextView>(R.id.dropdown_error)
        if (model.hasErrorText()) {
            errorView.visible()
            errorView.text = model.errorText
        } else {
            errorView.invisible()
        }
    }

    private fun bindHeader(textView: CustomTextView) {
        textView.text = model.headerText
    }

    fun setCustomComponentRenderer(componentRenderer: MNResponder<BaseComponent<*, *>, T>) : DropdownComponent<T> {
        // The isPreviewing flag is not passed on, so custom components render the same in the
        // preview and in the list.
        itemRenderer = MNTriResponder { item: T, parent: ViewGroup, isPreviewing: Boolean ->
            createComponentView(componentRenderer.accept(item), parent)
        }
        return this
    }

    fun setCustomDataRenderer(dataRenderer: MNResponder<String, T>) : DropdownComponent<T> {
        itemRenderer = MNTriResponder { item: T, parent: ViewGroup, isPreviewing: Boolean ->
            createTextItemView(dataRenderer.accept(item), parent, isPreviewing)
        }
        return this
    }

    override fun requestFocus(): DropdownComponent<T> {
        AppUtil.hideKeyboard()
        // Posted so the scroll and focus run after the view is laid out and has a real drawing
        // rect.
        rootView.postApply {
            val nodeRect = Rect()
            it.getDrawingRect(nodeRect)
            // Scrolls the component's own bounds on screen before the popup anchors to it.
            it.requestRectangleOnScreen(nodeRect)
            AppUtil.clearCurrentFocus()

            it.findViewById<LinearLayout>(R.id.dropdown_container)
                .requestFocus()

            openDropdown()
        }
        return this
    }

    fun openDropdown() {
        // A second call while a popup is open does nothing; the dismiss listener clears the field
        // so the next call builds a fresh popup.
        if (this.popupWindow == null) {
            val popupWindow = ListPopupWindow(rootView.context).apply {
                anchorView = rootView
                // Screen width minus 64dp in pixels, keeping a 32dp margin on each side when the
                // anchor is centred.
                width = Config.screenWidth - R.dimen.pixel_64dp.getDp()
                isModal = true
                setAdapter(adapter)
                setBackgroundDrawable(ColorDrawable(getBackgroundColor()))
                setOnDismissListener { this@DropdownComponent.popupWindow = null }
            }

            popupWindow.show()
            this.popupWindow = popupWindow
        }
    }

    fun closeDropdown() {
        // Dismissing fires the listener set in openDropdown, which resets popupWindow to null.
        popupWindow?.dismiss()
    }

    private fun createComponentView(component: BaseComponent<*, *>,
                            parent: ViewGroup): View {
        // Skips the component's own click listeners so the row's click, set in createItemView, is
        // the one that handles taps.
        return component.setSkipAttachingClickListeners(true)
            .createView(inflater,parent)
            .also {
                it.layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // The component is rendered only after its view exists and has list-friendly
                // layout params.
                component.renderAndPopulate()
            }
    }

    private fun createItemView(index: Int,
                               parent: ViewGroup,
                               isPreviewing: Boolean): View {
        val item = model.entries[index]

        // Either renderer yields a fresh view; the click listener is then attached on top of
        // whatever it returns.
        return (itemRenderer?.accept(item, parent, isPreviewing) ?: createTextItemView(item.toString(), parent, isPreviewing))
            .also {
                it.setOnClickListener {
                    // Reads the entry again at click time by index, so picking row 2 sets
                    // selectedItem to entries[2] and the following populate finds it at index 2
                    // for the preview.
                    val item = model.entries[index]
                    model.selectedItem = item
                    model.selectedItemListener?.accept(item)
                    closeDropdown()
                    renderAndPopulate()
                }
            }
    }

    private fun createTextItemView(text: String,
                                   parent: ViewGroup,
                                   isPreviewing: Boolean): View  {
        // Packed TextComponent style values
        val textStyle = if (model.style == 1) {
            3145728
        } else {
            3211520
        }

        return TextComponent.create(text, textStyle).run {
            withVerticalPaddingRes(R.dimen.pixel_8dp)
            // In the preview the text starts flush left and keeps only a 16dp right gap; list rows
            // get 16dp on both sides.
            if (isPreviewing) {
                withLeftPadding(0)
                withRightPaddingRes(R.dimen.pixel_16dp)
            } else {
                withHorizontalPaddingRes(R.dimen.pixel_16dp)
            }

            createComponentView(this, parent)
        }
    }

    private fun getBackgroundColor(): Int {
        // Style 1 paints the popup grey_1; every other style paints it white.
        val backgroundColorResId = if (model.style == 1) {
            R.color.grey_1
        } else {
            R.color.white
        }

        return backgroundColorResId.getColor()
    }

    private inner class AdapterInitializer {
        fun createAdapter(): ArrayAdapter<T> {
            return object : ArrayAdapter<T>(
                rootView.context,
                R.layout.component_dropdown_list_item,
                model.entries
            ) {
                /**
                 * Both the closed view and the drop-down row go through createItemView, so list
                 * rows and their click handling match.
                 */
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    return createItemView(position, parent, false)
                }

                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    return createItemView(position, parent, false)
                }
            }
        }
    }

    companion object
}
