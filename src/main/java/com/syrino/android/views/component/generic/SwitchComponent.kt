/*
 * Shows a SwitchModel as a title with one of two controls: a plain switch, a toggle button with
 * on/off labels, or neither when the model hides the toggle. The render hook tints the switch and
 * picks which control is visible. The populate hook copies the title, the labels and the checked
 * state from the model into the views. Taps on either control end in onClick, which flips the
 * model's flag and signals it, while a tap on the title only signals a title click. While busy,
 * the spinner replaces the text and the visible control.
 */
package com.syrino.android.views.component.generic

import android.content.res.ColorStateList
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.annotation.LayoutRes
import com.syrino.android.R
import com.syrino.android.databinding.ComponentSwitchBinding
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.SwitchModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper

class SwitchComponent(
  model: SwitchModel
) : BaseComponent<SwitchComponent, SwitchModel>(model) {
  private val switchModel = model

  /**
   * The binding is created on first access, so rootView must already be inflated when any hook or
   * position getter first touches it.
   */
  private val binding: ComponentSwitchBinding by lazy {
    ComponentSwitchBinding.bind(rootView)
  }

  /**
   * Before the layout is initialized this returns Int.MIN_VALUE, so callers can tell that no
   * screen position exists yet; the centre getter below works the same way.
   */
  val toggleXOnScreen get() =
    if (this.isLayoutInitialized) ViewHelper.getViewXOnScreen(binding.switchLayout) else Int.MIN_VALUE

  val toggleXCenterOnScreen get() =
    if (this.isLayoutInitialized) ViewHelper.getViewXCenterOnScreen(binding.switchLayout) else Int.MIN_VALUE

  override fun onInitializeLayout(view: View) {
    // The root view's click listener is detached so that a tap on the rest of the row does not
    // toggle; only the switch and the toggle button are attached as click views.
    detachRootViewClickListener()
    attachViewClickListener(binding.switchButton, binding.toggleButton)

    // The title click goes only to the model and never changes the toggled state.
    binding.text.setOnClickListenerNoDebounce {
      switchModel.signalTitleClick()
    }
  }

  override fun onRenderLayout() {
    // The thumb stays white in both states. The track uses color_5 when checked and grey_5
    // otherwise, because the color arrays follow the order of TOGGLE_STATE_SETS.
    binding.switchButton.thumbTintList = createThumbTintList()
    binding.switchButton.trackTintList = createTrackTintList()

    // hideToggle wins over toggle text. For example, hideToggle false with toggle text present
    // shows the toggle button and hides the switch.
    if (switchModel.hideToggle) {
      binding.switchButton.gone()
      binding.toggleButton.gone()
    } else if (switchModel.hasToggleText()) {
      binding.switchButton.gone()
      binding.toggleButton.visible()
    } else {
      binding.toggleButton.gone()
      binding.switchButton.visible()
    }

    // A titleStyle outside 0 to 3 matches no branch, so the text keeps its current appearance.
    when(switchModel.titleStyle) {
      0 -> binding.text.setTextAppearance(R.style.TextStyle4_Grey5_Regular)
      1 -> binding.text.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
      2 -> binding.text.setTextAppearance(R.style.TextStyle2_Grey1_Bold)
      3 -> binding.text.setTextAppearance(R.style.TextStyle2_White_Bold)
    }
  }

  override fun onPopulateView() {
    binding.text.setText(switchModel.getTitle())

    if (switchModel.hasToggleText()) {
      binding.toggleButton.setOnText(switchModel.getToggledOnText())
      binding.toggleButton.setOffText(switchModel.getToggledOffText())
    }

    // Both controls get the checked state, so the hidden one stays in step if the visible control
    // is switched later.
    binding.switchButton.isChecked = switchModel.isToggled()
    binding.toggleButton.setToggle(switchModel.isToggled())

    // The movement method is only ever set here, never cleared, so a view that once had links
    // keeps link handling.
    if (switchModel.hasClickableLinks()) {
      binding.text.movementMethod = LinkMovementMethod.getInstance()
    }
  }

  override fun onShowSpinner(busy: Boolean) {
    super.onShowSpinner(busy)
    binding.spinner.visible(busy)
    binding.text.visible(!busy)

    // Only the control that the render hook chose is shown again after busy ends. The other one
    // stays gone.
    val toggleView: View =
        if (switchModel.hasToggleText()) binding.toggleButton else binding.switchButton
    toggleView.visible(
        !busy && !switchModel.hideToggle
    )
  }

  override fun onClick() {
    // The flag is flipped before the signal, so whatever handles the toggle click reads the new
    // value.
    switchModel.setToggled(!switchModel.isToggled())
    switchModel.signalToggleClick()
  }

  private fun createThumbTintList(): ColorStateList {
    val colors = intArrayOf(
        MNColor.white,
        MNColor.white
    )

    return ColorStateList(TOGGLE_STATE_SETS, colors)
  }

  private fun createTrackTintList(): ColorStateList {
    val colors = intArrayOf(
        MNColor.color_5,
        MNColor.grey_5
    )

    return ColorStateList(TOGGLE_STATE_SETS, colors)
  }

  @LayoutRes
  override fun getLayoutResource(): Int = R.layout.component_switch

  companion object {
    /**
     * The first matching set wins: index 0 applies when checked, and index 1 uses the negated
     * attribute, which means not checked.
     */
    private val TOGGLE_STATE_SETS = arrayOf(
        intArrayOf(android.R.attr.state_checked),
        intArrayOf(-android.R.attr.state_checked)
    )
  }

}
