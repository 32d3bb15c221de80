/*
 * Shows a ToastModel's HTML text in a CustomTextView on a tinted background. The render hook
 * applies the text color, an underlined link color and the background tint from the model. The
 * populate hook fills in the HTML text, and a link tap is logged and forwarded to the model.
 */
package com.syrino.android.views.component.generic

import android.view.View
import androidx.annotation.LayoutRes
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.models.component.generic.ToastModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import timber.log.Timber

class ToastComponent(
    model: ToastModel
) : BaseComponent<ToastComponent, ToastModel>(model) {
  override fun onInitializeLayout(view: View) {
    // The link listener is set once at layout initialization and passes the clicked link string on
    // to model.signalLinkClicked.
    rootView.findViewById<CustomTextView>(R.id.toast_text).setOnLinkClickedListener { view, link ->
      Timber.d("Link Clicked: $link")
      model.signalLinkClicked(link)
    }
  }

  override fun onRenderLayout() {
    val arrowTextView = rootView.findViewById<CustomTextView>(R.id.toast_text)
    arrowTextView.setTextColor(model.textColor)
    arrowTextView.setLinkColorOverride(model.linkColor)
    arrowTextView.setLinkDisplayUnderline(true)
    // The root view's background drawable is painted with the model's background color, so the
    // layout's background must be a paintable drawable.
    ColorPainter.paintColor(rootView.background, model.backgroundColor)
  }

  override fun onPopulateView() {
    rootView.findViewById<CustomTextView>(R.id.toast_text)
      .setTextAsHtml(model.text)
  }

  @LayoutRes override fun getLayoutResource() = R.layout.component_toast
}
