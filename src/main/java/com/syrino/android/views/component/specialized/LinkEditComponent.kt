/*
 * Provides an editable link field whose look follows the model's error, resolved-link and busy
 * state. Typing goes through a text watcher that drops any earlier error or resolved link and then
 * passes the trimmed text to the optional text listener. onRenderLayout tints the field's stroke,
 * while onPopulateView picks the status icon, writes a resolved URL back into the field and shows
 * or hides the error text. Writing the URL happens between suspendEvents and resumeEvents, so the
 * watcher ignores it. onShowSpinner swaps the status icon for the spinner while busy.
 */
package com.syrino.android.views.component.specialized

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentLinkEditBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.specialized.LinkEditModel
import com.syrino.android.models.data.Stroke
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.BaseComponent

class LinkEditComponent(model: LinkEditModel)
  : BaseComponent<LinkEditComponent, LinkEditModel>(model)
{
    override fun getLayoutResource() = R.layout.component_link_edit

    /**
     * Set in onInitializeLayout, so reading inputText before the layout is initialized throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding : ComponentLinkEditBinding

    var onTextChangedListener : MNConsumer<String>? = null
    var onEditorActionListener : MNConsumer<Int>? = null

    val inputText get() = binding.input.trimmedText

// -------------------------------------------------------------------------------------------------
// region BaseView
// -------------------------------------------------------------------------------------------------

    override fun onInitializeLayout(view: View) {
        binding = ComponentLinkEditBinding.bind(view)

        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s : CharSequence, start : Int, count : Int, after : Int) {
                // Do nothing.
            }

            override fun onTextChanged(s : CharSequence, start : Int, before : Int, count : Int) {
                // Do nothing.
            }

            override fun afterTextChanged(s : Editable?) {
                // Skips programmatic edits, such as onPopulateView writing the resolved URL, which
                // would otherwise wipe the very link being shown.
                if (model.areEventsSuspended()) {
                    return
                }
                // Editing the text invalidates any previous error or resolved link
                if (model.hasError || model.getHasResolvedLink()) {
                    // The model is only reset and marked dirty when there is state to clear, so
                    // ordinary typing with no error or link changes nothing in the model.
                    model.hasError = false
                    model.resolvedLink = EmbeddedLinkData()
                    model.markDirty()
                }
                onTextChangedListener?.accept(inputText)
            }
        })

        binding.input.setOnEditorActionListener { _, actionId, _ ->
            onEditorActionListener?.accept(actionId)
            // Returning false reports the action as unhandled, so the field's default
            // editor-action handling still runs after the listener.
            false
        }
    }

    override fun onRenderLayout() {
        ColorPainter.paintStroke(
            binding.inputLayout.background,
            Stroke.createDefaultWidth(
                getColor(
                    if (model.hasError) {
                        R.color.color_14
                    }
                    else {
                        R.color.white
                    }
                )
            )
        )
    }

    override fun onPopulateView() {
        // The icon is hidden while busy and when there is neither an error nor a resolved link;
        // the error branch is checked first, so an error wins over a resolved link.
        if (!isLinkStatusVisible()) {
            binding.favicon.gone()
        }
        else if (model.hasError) {
            binding.favicon.visible()
            binding.favicon.setImageResource(R.drawable.exclaim_24)
            ColorPainter.paint(binding.favicon, R.color.color_14)
        }
        else if (model.getHasResolvedLink()) {
            binding.favicon.visible()
            // Removes the tint the error branch may have applied, so a loaded favicon keeps its
            // own colours.
            binding.favicon.clearColorFilter()
            if (model.resolvedLink.faviconUrl.isNotBlank()) {
                binding.favicon.load(model.resolvedLink.faviconUrl)
            }
            else {
                binding.favicon.setImageResource(R.drawable.check_breakout_circle_24)
                ColorPainter.paint(binding.favicon, R.color.color_5)
            }
        }

        if (model.getHasResolvedLink()) {
            model.suspendEvents()
            binding.input.setText(model.resolvedLink.url)
            model.resumeEvents()
        }

        // The error text stays hidden during a busy spell even if hasError is set.
        binding.errorText.hidden(model.isBusy || !model.hasError)
    }

    override fun onShowSpinner(busy: Boolean) {
        // Uses the same rule as onPopulateView, so the icon comes back when busy ends only if
        // there is still an error or a resolved link.
        binding.favicon.visible(isLinkStatusVisible())

        binding.spinner.visible(busy)
    }

// endregion

// -------------------------------------------------------------------------------------------------
// region Utility
// -------------------------------------------------------------------------------------------------

    private fun isLinkStatusVisible() = !model.isBusy && (model.hasError || model.getHasResolvedLink())

// endregion

// -------------------------------------------------------------------------------------------------
// region Fluent Builder
// -------------------------------------------------------------------------------------------------

    override fun requestFocus() : LinkEditComponent {
        binding.input.requestFocus()
        AppUtil.showKeyboard(binding.input)
        return this
    }

    fun withOnTextChangedListener(listener : MNConsumer<String>) : LinkEditComponent {
        this.onTextChangedListener = listener
        return this
    }

// endregion
}
