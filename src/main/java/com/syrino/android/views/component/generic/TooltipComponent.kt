/*
 * Positions a tooltip bubble so that it is centred horizontally on model.xPosition, and colors its
 * arrow and box layers. adjustTooltipToXPosition takes a screen x, shifts it left if the bubble's
 * right half would pass the parent's right content edge, and stores the result in the model. The
 * render hook then turns that x into a left margin relative to the parent's left content edge.
 * Both steps read the text view's measuredWidth, so they depend on a measure pass having run.
 */
package com.syrino.android.views.component.generic

import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.generic.TooltipModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper
import kotlin.math.ceil

class TooltipComponent(
  model: TooltipModel
) : BaseComponent<TooltipComponent, TooltipModel>(model) {

  override fun onInitializeLayout(view: View) {}

  override fun onRenderLayout() {
    rootView.findViewById<CustomTextView>(R.id.tip_text).setTextColor(model.textColor)
    // The tip text background must be a LayerDrawable with tip_arrow and tip_box layers, otherwise
    // the cast throws.
    paintArrowAndBox(rootView.findViewById<CustomTextView>(R.id.tip_text).background as LayerDrawable, model.boxColor)

    val parentGroup = rootView.parent as? ViewGroup
    val leftOffset = if (parentGroup == null) {
      0
    } else {
      ViewHelper.getLeftWithMargin(parentGroup) + parentGroup.paddingLeft
    }

    // Left margin = x − half width − leftOffset. For example, x 300, width 200 and leftOffset 20
    // give a margin of 300 − 100 − 20 = 180.
    ViewHelper.alterMargins(
        rootView.findViewById<CustomTextView>(R.id.tip_text),
        model.xPosition - rootView.findViewById<CustomTextView>(R.id.tip_text).measuredWidth / 2 - leftOffset,
        null,
        null,
        null
    )
  }

  override fun onPopulateView() {
    // Without tip text, the view keeps whatever text it already had.
    if (model.hasTipText()) {
      rootView.findViewById<CustomTextView>(R.id.tip_text).text = model.tipText
    }
  }

  fun adjustTooltipToXPosition(xPosition: Int) {
    // This does nothing until the layout is initialized and the root view is attached to a parent.
    if (isLayoutInitialized && rootView.parent.isNotNull()) {
      val rightOffset = (rootView.parent as ViewGroup).let {
        parent -> ViewHelper.getRightWithMargin(parent) - parent.paddingRight
      }

      // The half width is rounded up. For example, x 500, width 201 and rightOffset 560 give
      // rightMost 601, so x becomes 500 − 41 = 459. Only the right edge is clamped.
      val rightMost = (xPosition + ceil(rootView.findViewById<CustomTextView>(R.id.tip_text).measuredWidth / 2.0)).toInt()
      model.setXPosition(if (rightMost > rightOffset) {
        xPosition - (rightMost - rightOffset)
      } else {
        xPosition
      })
    }
  }

  private fun paintArrowAndBox(layer: LayerDrawable, color: Int) {
    ColorPainter.paintColor(layer.findDrawableByLayerId(R.id.tip_arrow), color)
    ColorPainter.paintColor(layer.findDrawableByLayerId(R.id.tip_box), color)
  }

  @LayoutRes override fun getLayoutResource() = R.layout.component_tooltip
}
