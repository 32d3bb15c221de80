/*
 * A container component that hosts child components in a LinearLayout and draws a background,
 * border and corner radius chosen by a style constant. onInitializeLayout binds the layout and
 * attaches the child LinearLayout. onRenderLayout then clears the background fields, fills them
 * from the model for the current style and paints them through applyBackgroundModifiers. It also
 * sizes the inner container, shows or hides a background image, and reapplies the root width and
 * horizontal gravity. The width and anchor setters store their values and apply them at once only
 * when a root view exists; otherwise the next render applies them.
 */
package com.syrino.android.views.component.generic

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.IntDef
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.syrino.android.R
import com.syrino.android.databinding.ComponentContainerBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.isValidColor
import com.syrino.android.extensions.setLayoutParamsGravity
import com.syrino.android.extensions.updateDimensions
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.data.CornerRadius
import com.syrino.android.models.data.Stroke
import com.syrino.android.models.data.isNotEmpty
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.BackgroundModifierComponent
import com.syrino.android.views.component.ChildrenHostComponent
import com.syrino.android.views.component.DynamicWidthComponent
import com.syrino.android.views.utils.ViewHelper

class ContainerComponent(model: ContainerModel) :
    ChildrenHostComponent<ContainerComponent, ContainerModel>(model),
    BackgroundModifierComponent,
    DynamicWidthComponent<ContainerComponent>
{
    private lateinit var binding: ComponentContainerBinding

    companion object {
        @JvmStatic
        fun create(): ContainerComponent = ContainerComponent(ContainerModel())

        /**
         * Each factory starts from an empty ContainerModel and only sets the style, so colours and
         * sizes come from the model when onRenderLayout runs.
         */
        @JvmStatic
        fun createBox(): ContainerComponent = ContainerComponent(ContainerModel())
            .setStyle(ContainerComponent.Style.BOX)

        fun createCard(): ContainerComponent = ContainerComponent(ContainerModel())
            .setStyle(ContainerComponent.Style.CARD)
    }

    /**
     * onRenderLayout matches these exact values. Any other int, and NONE, falls into its empty
     * branch, so the background stays cleared.
     */
    @IntDef(
        Style.NONE,
        Style.BOX,
        Style.CARD,
        Style.BACKGROUND_COLOR,
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style {
        companion object {
            const val NONE = 0
            const val BOX = 10
            const val CARD = 20
            const val BACKGROUND_COLOR = 1
        }
    }

    /**
     * These three fields are set to null at the start of every onRenderLayout, so values passed
     * through the interface setters before a render do not last past it.
     */
    private var cornerRadius: CornerRadius? = null
    private var backgroundColor: Int? = null
    private var stroke: Stroke? = null
    private var horizontalAnchor: Int = Gravity.NO_GRAVITY

    override fun getCornerRadius(): CornerRadius? = cornerRadius
    override fun setCornerRadius(cornerRadius: CornerRadius?) { this.cornerRadius = cornerRadius }

    override fun getBackgroundColor(): Int? = backgroundColor
    override fun setBackgroundColor(backgroundColor: Int?) { this.backgroundColor = backgroundColor }

    override fun getStroke(): Stroke? = stroke
    override fun setStroke(stroke: Stroke?) { this.stroke = stroke }

    private var style: Int = ContainerComponent.Style.NONE
    /**
     * Holds either a fixed dp width or the MATCH_PARENT (-1) or WRAP_CONTENT (-2) constant, and is
     * handed unchanged to updateDimensions.
     */
    private var widthDp: Int = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Only stores the style. Nothing changes on screen until the next onRenderLayout.
     */
    fun setStyle(@Style style: Int): ContainerComponent = this.apply {
        this.style = style
    }

    override fun setAsFullWidth(): ContainerComponent =
        this.apply {
            widthDp = ViewGroup.LayoutParams.MATCH_PARENT
            applyRootLayoutParams()
        }

    override fun setAsWrapContent(): ContainerComponent =
        this.apply {
            widthDp = ViewGroup.LayoutParams.WRAP_CONTENT
            applyRootLayoutParams()
        }

    override fun setAsFixedWidth(widthDp: Int): ContainerComponent =
        this.apply {
            this.widthDp = widthDp
            applyRootLayoutParams()
        }

    override fun setHorizontalAnchor(@HorizontalAlignmentStyle anchor: Int): ContainerComponent =
        this.apply {
            horizontalAnchor = anchor
            applyRootLayoutParams()
        }

    override fun getLayoutResource(): Int = R.layout.component_container

    /**
     * The binding must exist before onRenderLayout because it is lateinit. Child components are
     * attached to the inner component_container LinearLayout.
     */
    override fun onInitializeLayout(view: View) {
        binding = ComponentContainerBinding.bind(view)
        attachChildContainer(rootView.findViewById<LinearLayout>(R.id.component_container))
    }

    override fun onPopulateView() {}

    /**
     * Clearing first means a change of style, for example from CARD to NONE, removes the earlier
     * corners, stroke and colour instead of keeping them.
     */
    override fun onRenderLayout() {
        setCornerRadius(null)
        setBackgroundColor(null)
        setStroke(null)

        // For example, BOX sets the model's background colour and a default-width stroke in
        // borderColor with square corners. CARD adds a corner radius from the pixel_4dp dimension.
        when (style) {
            ContainerComponent.Style.BACKGROUND_COLOR -> {
                setBackgroundColor(model.backgroundColor)
            }
            ContainerComponent.Style.BOX -> {
                setBackgroundColor(model.backgroundColor)
                setStroke(Stroke.createDefaultWidth(model.borderColor))
            }
            ContainerComponent.Style.CARD -> {
                setCornerRadius(CornerRadius.singleDp(R.dimen.pixel_4dp))
                setBackgroundColor(model.backgroundColor)
                setStroke(Stroke.createDefaultWidth(model.borderColor))
            }
            else -> { }
        }

        applyBackgroundModifiers()

        // Setting the height back to 0 keeps a minimum height from an earlier render from
        // lingering.
        if (model.hasMinimumHeight()) {
            binding.container.minimumHeight = model.minimumHeight!!
        } else {
            binding.container.minimumHeight = 0
        }

        // matchParentHeight takes precedence, so a model with both it and a fixed height gets
        // MATCH_PARENT. The inner container's width is always MATCH_PARENT, while the root's width
        // comes from widthDp.
        val targetHeight =
            if (model.matchParentHeight) ViewGroup.LayoutParams.MATCH_PARENT
            else if (model.hasFixedHeight()) model.fixedHeight!!
            else ViewGroup.LayoutParams.WRAP_CONTENT

        ViewHelper.alterViewDimensions(
            binding.container,
            ViewGroup.LayoutParams.MATCH_PARENT,
            targetHeight
        )

        // The image appears only for a style other than NONE. Its load goes through
        // ViewHelper.viewPost on the container FrameLayout rather than running inline.
        if (model.hasBackgroundImage() && style != ContainerComponent.Style.NONE) {
            binding.containerImage.apply {
                visible()
                setColorFilter(model.backgroundImageTint)
                ViewHelper.viewPost(
                    this@ContainerComponent.rootView.findViewById<FrameLayout>(R.id.container),
                    MNAction {
                        binding.containerImage.load(model.backgroundImageUrl)
                    }
                )
            }
        } else {
            // Clearing the drawable with ID_NULL keeps an image from an earlier render from
            // staying behind the hidden view.
            binding.containerImage.apply {
                gone()
                setImageResource(Resources.ID_NULL)
            }
        }

        applyRootLayoutParams()

        // The outer container never clips to its padding. The inner LinearLayout clips children
        // and padding only when clipComponents is set.
        binding.container.apply {
            clipChildren = model.clipComponents
            clipToPadding = false
        }

        binding.componentContainer.apply {
            clipChildren = model.clipComponents
            clipToPadding = model.clipComponents
        }
    }

    /**
     * The branch order matters. A non-empty corner radius wins and uses a MaterialShapeDrawable
     * whose shape is also given to the image. Without a valid colour and without a stroke, the
     * background is removed. Otherwise a plain GradientDrawable is used. Painting then runs on
     * whichever drawable exists, and a null background skips it. For example, BOX with a valid
     * colour gets a GradientDrawable filled with that colour and stroked in borderColor.
     */
    override fun applyBackgroundModifiers() {
        when {
            cornerRadius.isNotEmpty() -> {
                val shapeAppearanceModel = cornerRadius!!.buildShapeAppearanceModel()
                binding.container.background = MaterialShapeDrawable(shapeAppearanceModel)
                binding.containerImage.shapeAppearanceModel = shapeAppearanceModel
            }

            !backgroundColor.isValidColor() && !stroke.isNotEmpty() -> {
                binding.container.background = null
                binding.containerImage.shapeAppearanceModel = ShapeAppearanceModel()
            }

            else -> {
                binding.container.background = GradientDrawable()
                binding.containerImage.shapeAppearanceModel = ShapeAppearanceModel()
            }
        }

        binding.container.background?.let { drawable ->
            if (backgroundColor.isValidColor()) {
                ColorPainter.paintColor(drawable, backgroundColor!!)
            }

            if (stroke.isNotEmpty()) {
                ColorPainter.paintStrokeColor(
                    drawable,
                    stroke!!.strokeWidth,
                    stroke!!.strokeColor
                )
            }
        }
    }

    /**
     * Looks the view up on each access. It is the same LinearLayout that onInitializeLayout
     * attaches as the child container.
     */
    val container: LinearLayout
        get() = rootView.findViewById(R.id.component_container)

    /**
     * Does nothing before a root view exists. onRenderLayout calls it again, so a width or anchor
     * set earlier still takes effect. The anchor is mapped to a gravity through mapStyleToGravity.
     */
    private fun applyRootLayoutParams() {
        if (hasRootView()) {
            rootView.updateDimensions(null, widthDp)
            rootView.setLayoutParamsGravity(HorizontalAlignmentStyle.mapStyleToGravity(horizontalAnchor))
        }
    }
}
