/*
 * Shows a settings row with a title that opens an inline editor panel when tapped. The panel holds
 * a text field plus save and cancel icons. editorToggled and model.toggled are kept equal by
 * openEditor and closeEditor, which also show or hide the panel. Field edits go to
 * model.signalTextChanged unless suspendEditEvents is set during a programmatic revert. Save asks
 * the model to save and commits only on success, while cancel or tapping the open row reverts the
 * model's dirty text. onPopulateView opens or closes the panel when model.toggled was changed from
 * outside.
 */
package com.syrino.android.views.component.settings

import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.settings.SettingsEditModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomEditText
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.SpinnerView

class SettingsEditComponent(model: SettingsEditModel) :
    BaseComponent<SettingsEditComponent, SettingsEditModel>(model) {
    /**
     * Set only around a programmatic setText so the watcher does not report reverted text back to
     * the model as a user edit.
     */
    private var suspendEditEvents = false
    /**
     * Holds the component's own view of whether the panel is open; onPopulateView compares it
     * against model.toggled to detect outside changes.
     */
    private var editorToggled = false

    override fun onInitializeLayout(view: View) {
        detachRootViewClickListener()
        // Tapping the row while the panel is open behaves like cancel: it closes without
        // committing.
        rootView.setOnClickListener {
            if (editorToggled) {
                closeEditor(false)
            } else {
                openEditor()
            }
        }

        rootView.findViewById<CustomEditText>(R.id.input_edit).apply {
            addAfterTextChangedWatcher { editable: Editable ->
                if (suspendEditEvents) {
                    return@addAfterTextChangedWatcher
                }
                // The field's full current text is sent on every change, not only the changed
                // part.
                model.signalTextChanged(
                    this@SettingsEditComponent.rootView.findViewById<CustomEditText>(R.id.input_edit).text.toString()
                )
            }

            setOnEditorActionListener { view: TextView, actionId: Int, event: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    this@SettingsEditComponent.rootView.findViewById<IconView>(R.id.icon_save).callOnClick()
                    true
                } else {
                    false
                }
            }
        }

        rootView.findViewById<IconView>(R.id.icon_save).setOnClickListener {
            // On failure the panel stays open with the typed text intact; only success closes and
            // commits.
            model.signalEditSave { success: Boolean ->
                if (success) {
                    closeEditor(true)
                }
            }
        }

        rootView.findViewById<IconView>(R.id.icon_cancel).setOnClickListener {
            closeEditor(false)
        }
    }

    override fun onRenderLayout() {
        ColorPainter.paint(rootView.findViewById<IconView>(R.id.toggle_icon), R.color.grey_5)

        // When the model has no limit, maxLength is left as the layout defines it.
        if (model.hasEditorLimit) {
            rootView.findViewById<CustomEditText>(R.id.input_edit).maxLength = model.editorLimit
        }

        ColorPainter.paint(rootView.findViewById<IconView>(R.id.icon_cancel), R.color.color_17)

        ColorPainter.paint(rootView.findViewById<IconView>(R.id.icon_save), R.color.color_6)
    }

    override fun onPopulateView() {
        rootView.findViewById<CustomTextView>(R.id.title).text = model.title

        rootView.findViewById<CustomEditText>(R.id.input_edit).hint = model.editorHint

        // The old state is captured before syncing so only a change triggers open or close. For
        // example, model.toggled true with wasToggled false calls openEditor, while true and true
        // does nothing, so repopulating does not refocus the field.
        val wasToggled = editorToggled
        if (model.toggled && !editorToggled) {
            editorToggled = true
        } else if (!model.toggled && editorToggled) {
            editorToggled = false
        }

        if (model.toggled && !wasToggled) {
            openEditor()
        } else if (!model.toggled && wasToggled) {
            closeEditor(false)
        }
    }

    override fun onShowSpinner(busy: Boolean) {
        // All three icons are hidden while busy, whether or not the panel is open; the panel's own
        // visibility is untouched.
        rootView.findViewById<IconView>(R.id.icon_cancel).visible(!busy)

        rootView.findViewById<IconView>(R.id.icon_save).visible(!busy)

        rootView.findViewById<IconView>(R.id.toggle_icon).visible(!busy)

        rootView.findViewById<SpinnerView>(R.id.spinner).visible(busy)
    }

    private fun openEditor() {
        editorToggled = true
        model.toggled = true

        rootView.findViewById<View>(R.id.editor_divider).visible(true)

        rootView.findViewById<LinearLayout>(R.id.editor_layout).visible(true)

        // This load is not suspended, so filling the field also reports its text through
        // signalTextChanged.
        setInputText(model.inputText, suspend = false)
        rootView.findViewById<CustomEditText>(R.id.input_edit).forceFocus(true)
    }

    private fun closeEditor(commit: Boolean) {
        editorToggled = false
        model.toggled = false

        rootView.findViewById<View>(R.id.editor_divider).visible(false)

        rootView.findViewById<LinearLayout>(R.id.editor_layout).visible(false)

        // Cancel reverts the model first, then reloads the field with events suspended so the
        // reverted text is not sent back as an edit.
        if (commit) {
            model.commitDirtyText()
        } else {
            model.revertDirtyText()
            setInputText(model.inputText, suspend = true)
        }

        rootView.findViewById<CustomEditText>(R.id.input_edit).forceClearFocus(true)
    }

    private fun setInputText(
        text: String,
        suspend: Boolean
    ) {
        // TextView calls its watchers synchronously inside setText, so raising the flag only
        // around that call covers the resulting callback.
        if (suspend) {
            suspendEditEvents = true
        }
        rootView.findViewById<CustomEditText>(R.id.input_edit)
            .setText(text, TextView.BufferType.EDITABLE)
        if (suspend) {
            suspendEditEvents = false
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.component_settings_edit
    }
}
