/*
 * A header, an optional summary line and a child container are shown, and the container is shown
 * or hidden by the model's isExpanded flag. Clicking the header or the summary calls
 * toggleExpansion, which sets the flag and runs render and populate again. Rendering picks colours
 * from contrastStyle and the expansion state, stores them in the background-modifier fields and
 * rebuilds the root background. Populating rebuilds the header, fades the child container in or
 * out, and sets the root's vertical padding to 16dp when expanded or 0dp when collapsed.
 */
package com.syrino.android.views.component.generic

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.syrino.android.R
import com.syrino.android.databinding.ComponentCollapsibleContainerBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.INVALID_COLOR
import com.syrino.android.extensions.alterPaddingDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.isValidColor
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.CollapsibleContainerModel
import com.syrino.android.models.data.CornerRadius
import com.syrino.android.models.data.Stroke
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.BackgroundModifierComponent
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.ChildrenHostComponent

/**
 * Used for implementing an expandable/collapsible Collapsible Container.
 *
 * The main container expands and collapses by setting padding as part of its Expand/Collapse action.
 */
open class CollapsibleContainerComponent<C : BaseComponent<*,*>, M : CollapsibleContainerModel<*>>(model : M) : ChildrenHostComponent<C,M>(model),
  BackgroundModifierComponent {

  companion object;
  /**
   * These are only starting values: every render overwrites backgroundColor and stroke, while
   * cornerRadius keeps this value unless it is set from outside.
   */
  private var cornerRadius: CornerRadius? = CornerRadius.singleDp(R.dimen.pixel_4dp)
  private var backgroundColor: Int? = INVALID_COLOR
  private var stroke: Stroke? = Stroke.empty()
  override fun getCornerRadius(): CornerRadius? = cornerRadius
  override fun setCornerRadius(cornerRadius: CornerRadius?) { this.cornerRadius = cornerRadius }
  override fun getBackgroundColor(): Int? = backgroundColor
  override fun setBackgroundColor(backgroundColor: Int?) { this.backgroundColor = backgroundColor }
  override fun getStroke(): Stroke? = stroke
  override fun setStroke(stroke: Stroke?) { this.stroke = stroke }

  /**
   * Bound from rootView on first use, so the first read has to come after the view exists.
   */
  val binding : ComponentCollapsibleContainerBinding
      by lazy { ComponentCollapsibleContainerBinding.bind(rootView) }

  ///////////////////////////////////////////////////////////////////////////
  // Initialize Layout
  ///////////////////////////////////////////////////////////////////////////

  override fun getLayoutResource(): Int {
    return R.layout.component_collapsible_container
  }

  override fun onInitializeLayout(view: View) {
    binding.run {
      // Both the header and the summary toggle expansion when clicked
      containerHeader.setOnClickListenerNoDebounce { toggleExpansion(!model.isExpanded) }
      containerSummary.setOnClickListenerNoDebounce { toggleExpansion(!model.isExpanded) }

      // Child views go into expandedContainer, the same view whose visibility onPopulateView
      // toggles.
      attachChildContainer(expandedContainer)
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Render Layout
  ///////////////////////////////////////////////////////////////////////////

  override fun onRenderLayout() {
    val headerColor : Int
    val summaryColor : Int

    // Any nonzero contrastStyle uses the light-on-dark palette with no stroke and the same
    // background whether expanded or not. In the other palette the background is white when
    // expanded and grey_8 when collapsed.
    if (model.contrastStyle != 0) {
      backgroundColor = MNColor.white_alpha10
      stroke = Stroke.empty()
      headerColor = MNColor.white
      summaryColor = MNColor.white_alpha50
    }
    else {
      backgroundColor = if (model.isExpanded) MNColor.white else MNColor.grey_8
      stroke = Stroke.createDefaultWidth(MNColor.grey_6)
      headerColor = MNColor.grey_1
      summaryColor = MNColor.grey_1
    }
    
    // This has to run after the assignments above, because it reads the backgroundColor and stroke
    // fields.
    applyBackgroundModifiers()
    
    binding.containerHeader.setTextColor(headerColor)
    binding.containerSummary.setTextColor(summaryColor)
  }

  ///////////////////////////////////////////////////////////////////////////
  // Populate Data
  ///////////////////////////////////////////////////////////////////////////
  override fun onPopulateView() {
    val populateAction = object : MNAction {
      override fun runThrows() {
        reRenderHeader()

        // The expansion event is signalled only when an expand or collapse is pending.
        if (model.pendingExpandCollapseAnimation) model.signalExpansionEvent()

        // The transition records the current state first, so the visibility change below fades
        // instead of jumping. It has to run before that change.
        TransitionManager.beginDelayedTransition(
          binding.expandedContainer,
          Fade()
        )
        val dimenRes = when {
          model.isExpanded -> R.dimen.pixel_16dp
          else -> R.dimen.pixel_0dp
        }
        // Apply vertical padding for the current expansion state
        rootView.alterPaddingDp(top = dimenRes, bottom = dimenRes)
        binding.expandedContainer.visible(model.isExpanded)

      }
    }

    // The pre-expansion listener runs only for a pending expand or collapse. In both branches the
    // populate action then runs at once, on the same call.
    if(model.pendingExpandCollapseAnimation && model.hasPreExpansionListener()) {
      model.preExpansionListener?.run()
      populateAction.run()
    }
    else {
      populateAction.run()
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Background Modifier methods
  ///////////////////////////////////////////////////////////////////////////

  override fun applyBackgroundModifiers() {
    // A null cornerRadius falls back to a plain GradientDrawable. A fill is painted only when the
    // colour is valid, so INVALID_COLOR leaves the drawable unfilled.
    val drawable = cornerRadius?.buildShapeDrawable() ?: GradientDrawable()
    if (backgroundColor.isValidColor()) {
      ColorPainter.paintColor(drawable, backgroundColor!!)
    }

    ColorPainter.paintStroke(drawable, stroke)

    rootView.apply {
      background = drawable
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Helper Methods
  ///////////////////////////////////////////////////////////////////////////

  fun toggleExpansion(expanded : Boolean? = null): C {
    // A null argument flips the current flag: isExpanded true becomes false. The click handlers
    // pass the negated value explicitly, which gives the same result.
    model.isExpanded = expanded ?: !model.isExpanded
    renderAndPopulate()
    // This cast is unchecked, and it lets calls be chained on the child type C.
    return this as C
  }

  fun reRenderHeader(): C {
    if (model.hasCustomHeaderComponent()) {
      binding.containerHeaderCustom.run {
        removeAllViews()
        // The custom header's view is removed and added again on every call. createView runs only
        // while its layout is not yet initialized.
        val headerComponent = model.customHeaderComponent!!
        if(!headerComponent.isLayoutInitialized) headerComponent.createView(inflater)
        headerComponent.renderAndPopulate()
        addView(headerComponent.rootView)
        visible()
      }

      binding.containerHeader.gone()
    }
    else {
      binding.containerHeaderCustom.gone()

      binding.containerHeader.apply {
        text = model.headerText
        visible()
      }
      // The header error indicator is updated only on the text-header path.
      binding.containerHeaderError.visible(model.hasHeaderError)
    }

    // The summary text is set only when there is a summary to show.
    binding.containerSummary.toggleVisibilityWithAction(model.hasContentSummary(), {
      text = model.contentSummary
    })

    return this as C
  }
}
