/*
 * Lays out up to three child components side by side in a ConstraintLayout, each inside its own
 * FrameLayout container whose width comes from the model's column weight. Setters store a child
 * and call renderAndPopulate. onRenderLayout then applies the background style, divider
 * visibility, height and column weights, and onPopulateView inflates each non-null child into its
 * container. The alignment fields are read only when constraints and layout params are built, so a
 * change shows at the next render or populate. The "Only" setters clear the other slots and update
 * the model's column width before rendering again.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.syrino.android.R
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.alterAllPadding
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.updateConstraints
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.constants.ColumnWidth
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.constants.VerticalAlignmentStyle
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.HorizontalAlignableComponent
import com.syrino.android.views.component.VerticalAlignableComponent

/**
 * Used to split a view into three columns to hold information. Clear background styling options exist
 * so the view can be used as a row in a recycler view. When used for
 * 3 column layouts a divider may be used to visually split the columns.
 */
class SplitContainerComponent(model: SplitContainerModel) :
    BaseComponent<SplitContainerComponent, SplitContainerModel>(model),
    HorizontalAlignableComponent<SplitContainerComponent>,
    VerticalAlignableComponent<SplitContainerComponent>
{
    var verticalAlignment = 0
        private set

    var horizontalAlignment = 0
        private set

    var leftComponent: BaseComponent<*, *>? = null
        private set

    var centerComponent: BaseComponent<*, *>? = null
        private set

    var rightComponent: BaseComponent<*, *>? = null
        private set

    override fun getLayoutResource(): Int = R.layout.component_split_container

    override fun onRenderLayout()
    {
        // Style 1 gives a fully rounded fill and style 2 rounds only the top, both tinted with
        // customColor; any other style removes the background.
        when (model.getStyle())
        {
            1 -> {
                rootView.background = getDrawable(R.drawable.rounded_rectangle_4dp_fill).apply {
                    paintColor(customColor) } }
            2 -> {
                rootView.background = getDrawable(R.drawable.rounded_top_rectangle_4dp_fill).apply {
                    paintColor(customColor) } }
            else -> { rootView.background = null }
        }

        val verticalMargin =  model.dividerVerticalMargin
        val leftDivider = rootView.findViewById<View>(R.id.left_divider)
        // The left divider needs a center child and the right divider needs a right child, so a
        // left-only row shows no divider even when showDivider is set.
        leftDivider.visible(model.showDivider && centerComponent != null)
        leftDivider.setMargins(top = verticalMargin, bottom = verticalMargin)
        val rightDivider = rootView.findViewById<View>(R.id.right_divider)
        rightDivider.visible(model.showDivider && rightComponent != null)
        rightDivider.setMargins(top = verticalMargin, bottom = verticalMargin)

        rootView.setLayoutParamsHeight(model.height)

        // Apply the column weights to the left, center and right containers
        constraintLayout.updateConstraints { constraintSet ->
            constraintSet.applyColumnConstraints(
                rootView.findViewById(R.id.left_component_container),
                ColumnWidth.getLeftWeight(model.getWeight()))

            constraintSet.applyColumnConstraints(
                rootView.findViewById(R.id.center_component_container),
                ColumnWidth.getCenterWeight(model.getWeight()))

            constraintSet.applyColumnConstraints(
                rootView.findViewById(R.id.right_component_container),
                ColumnWidth.getRightWeight(model.getWeight()))
        }

        // The right container's background is set again on every render: cleared with no custom
        // colour, or matched to the outer shape for styles 1 and 2, otherwise a flat colour.
        val rightComponentContainer = rootView.findViewById<FrameLayout>(R.id.right_component_container)

        rightComponentContainer.apply {
            // right component may get a custom background color
            if (model.hasCustomRightComponentBgColor()) {
                when (model.getStyle()) {
                    1 -> {
                        background = getDrawable(R.drawable.rounded_right_rectangle_4dp_fill).apply {
                            paintColor(model.customRightComponentBgColor) } }
                    2 -> {
                        background = getDrawable(R.drawable.rounded_top_right_rectangle_4dp_fill).apply {
                            paintColor(model.customRightComponentBgColor) } }
                    else -> {
                        background = null
                        setBackgroundColor(model.customRightComponentBgColor) }
                }
            }
            else { background = null }
        }

    }

    /**
     * No setup is needed here, because all view work happens in onRenderLayout and onPopulateView.
     */
    override fun onInitializeLayout(view: View) { }

    /**
     * Slots holding null are skipped, so only the children that are set get inflated.
     */
    override fun onPopulateView()
    {
        // populate components
        leftComponent?.let {
            val container = rootView.findViewById<FrameLayout>(R.id.left_component_container)
            container.addComponentToContainer(it)
        }

        centerComponent?.let {
            val container = rootView.findViewById<FrameLayout>(R.id.center_component_container)
            container.addComponentToContainer(it)
        }

        rightComponent?.let {
            val container = rootView.findViewById<FrameLayout>(R.id.right_component_container)
            container.addComponentToContainer(it)
        }
    }

    /**
     * The value is stored only; it takes effect when applyColumnConstraints and
     * addComponentToContainer next read it.
     */
    override fun setVerticalAlignment(alignment: Int): SplitContainerComponent
    {
        verticalAlignment = alignment
        return this
    }

    override fun setHorizontalAlignment(alignment: Int): SplitContainerComponent
    {
        horizontalAlignment = alignment
        return this
    }

    fun setLeftComponent(leftComponent: BaseComponent<*, *>): SplitContainerComponent
    {
        this.leftComponent = leftComponent
        renderAndPopulate()
        return this
    }

    /**
     * Nulls the other two slots and updates the model before renderAndPopulate, so the render sees
     * one child and the new width.
     */
    fun setLeftComponentOnly(leftComponent: BaseComponent<*, *>): SplitContainerComponent
    {
        this.leftComponent = leftComponent
        this.rightComponent = null
        this.centerComponent = null
        model.setColumnWidth(2)
        renderAndPopulate()

        return this
    }

    /**
     * Accepts null, which leaves all three slots empty.
     */
    fun setCenterComponentOnly(centerComponent: BaseComponent<*, *>?): SplitContainerComponent
    {
        this.leftComponent = null
        this.centerComponent = centerComponent
        this.rightComponent = null
        model.setColumnWidth(311)
        renderAndPopulate()

        return this
    }

    fun setCenterComponent(centerComponent: BaseComponent<*, *>?): SplitContainerComponent
    {
        this.centerComponent = centerComponent
        renderAndPopulate()
        return this
    }

    fun setRightComponent(rightComponent: BaseComponent<*, *>?): SplitContainerComponent
    {
        this.rightComponent = rightComponent
        renderAndPopulate()
        return this
    }

    /**
     * Safe calls let this run before any layout exists. It clears the views and the references but
     * does not render again.
     */
    fun clearComponentAndViews()
    {
        rootView?.findViewById<FrameLayout>(R.id.left_component_container)?.removeAllViews()
        rootView?.findViewById<FrameLayout>(R.id.center_component_container)?.removeAllViews()
        rootView?.findViewById<FrameLayout>(R.id.right_component_container)?.removeAllViews()
        this.leftComponent = null
        this.centerComponent = null
        this.rightComponent = null
    }

    private val constraintLayout get() = rootView as ConstraintLayout

    /**
     * Inflates the child with this component's inflater and saved state, places it in the
     * container, then renders the child itself.
     */
    private fun FrameLayout.addComponentToContainer(component: BaseComponent<*, *>)
    {
        val content: View = component.createView(mInflater, this, mSavedInstanceState)

        // A View can have only one parent; addView would throw IllegalStateException if the
        // content were still attached elsewhere.
        if (content.parent != null)
        {
            (content.parent as ViewGroup).removeView(content)
        }

        // Full width and wrapped height, with gravity made from both alignment styles combined by
        // a bitwise or.
        addView(content, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            VerticalAlignmentStyle.mapStyleToGravity(
                verticalAlignment) or HorizontalAlignmentStyle.mapStyleToGravity(
                horizontalAlignment)))

        // The padding goes on the receiving container, not on the child's view.
        alterAllPadding(model.internalPadding)

        component.renderAndPopulate()
    }

    /**
     * A weight equal to ConstraintSet.WRAP_CONTENT sizes the column to its content. Any other
     * value sets the width to match constraint and uses the weight, so weights 1, 2 and 1 in a
     * horizontal chain split the space into 1/4, 1/2 and 1/4.
     */
    private fun ConstraintSet.applyColumnConstraints(
        containerView: FrameLayout,
        weight: Int)
    {
        if (weight == ConstraintSet.WRAP_CONTENT)
        {
            constrainWidth(containerView.id, ConstraintSet.WRAP_CONTENT)
        }
        else
        {
            constrainWidth(containerView.id, 0) // 0 is match constraint
            setHorizontalWeight(containerView.id, weight.toFloat())
        }
        // Maps the vertical alignment to a bias that places the container inside its vertical
        // constraints.
        setVerticalBias(containerView.id,
                        VerticalAlignmentStyle.mapStyleToBias(verticalAlignment))
    }
}
