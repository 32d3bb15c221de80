/*
 * A placeholder component that shows a debug message with an optional dismiss icon, visible only
 * when Config.isDebug is set. Tapping dismiss marks the model gone and then dirty. create builds
 * one directly from a message and a dismiss flag.
 */
package com.syrino.android.views.component.generic

import android.view.View
import androidx.annotation.LayoutRes
import com.syrino.android.R
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.UnimplementedModel
import com.syrino.android.models.configs.Config
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView
import timber.log.Timber

class UnimplementedComponent(
  model: UnimplementedModel
) : BaseComponent<UnimplementedComponent, UnimplementedModel>(model) {
  override fun onInitializeLayout(view: View) {
    rootView.findViewById<IconView>(R.id.dismiss_icon).setOnClickListener {
      Timber.d("Dismissing Component")
      (model.gone() as UnimplementedModel).markDirty()
    }
  }

  override fun onRenderLayout() {
    // In non-debug builds the root view is hidden whatever the model holds.
    rootView.visible(Config.isDebug)
  }

  override fun onPopulateView() {
    rootView.findViewById<IconView>(R.id.dismiss_icon).visible(model.allowDismiss)
    rootView.findViewById<CustomTextView>(R.id.debug_message).text = model.message
  }

  companion object {
    /**
     * With the defaults, create gives an empty message and a component that can be dismissed.
     */
    fun create(
      message: String = "",
      allowDismiss: Boolean = true
    ) = UnimplementedComponent(
        UnimplementedModel().apply {
          this.message = message
          this.allowDismiss = allowDismiss
        })
  }

  @LayoutRes override fun getLayoutResource() = R.layout.component_unimplemented
}
