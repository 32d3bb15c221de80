/*
 * Builds a title bar with left, center and right gutters, each filled from gutter models with
 * sub-components kept in one ComponentGroup per gutter. onRenderLayout clears and rebuilds all
 * three gutters from the model, then applies corner style, color style and elevation in that
 * order. onPopulateView renders each group and then balances the two side spacers so the center
 * content stays centered. The attachToFragment overloads decide whether the bar lives in the
 * full-screen popup dialog or in the fragment's own header, and then render and populate it. The
 * animation helpers find a sub-component by model id across the three groups, and only act once
 * the layout is initialized.
 */
package com.syrino.android.views.component.headers

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.AvatarGutterModel
import com.syrino.android.models.component.subcomponent.title.BadgeGutterModel
import com.syrino.android.models.component.subcomponent.title.BaseGutterModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.subcomponent.title.SpacerGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.ComponentGroup
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.component.subcomponent.title.AvatarGutterItem
import com.syrino.android.views.component.subcomponent.title.BadgeGutterItem
import com.syrino.android.views.component.subcomponent.title.ButtonGutterItem
import com.syrino.android.views.component.subcomponent.title.IconGutterItem
import com.syrino.android.views.component.subcomponent.title.SpacerGutterItem
import com.syrino.android.views.component.subcomponent.title.TextGutterItem
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.component.DynamicComponentFragment
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.AnimationHelper
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

class TitleComponent(model: TitleModel)
    : BaseComponent<TitleComponent, TitleModel>(model)
{
    /**
     * Last measured gutter widths. Both at zero means "not measured yet", which makes
     * updateSpacerWidths defer its measurement to a posted runnable.
     */
    private var leftGutterWidth = 0
    private var rightGutterWidth = 0

    /**
     * There is one group per gutter, so each can be rendered as a unit and searched by item id.
     */
    private val leftGroup = ComponentGroup()
    private val centerGroup = ComponentGroup()
    private val rightGroup = ComponentGroup()

    override fun getLayoutResource(): Int = R.layout.component_title

    override fun onInitializeLayout(view: View)
    {
    }

    override fun onRenderLayout()
    {
        // NOTE: If we have at least one center item, make sure we add spacers to properly center the content
        if(model.centerItemsCount > 0) model.addSpacers()

        // NOTE: Relies on Dynamic Models, first clear the elements and then build them from the model
        // The gutters are rebuilt, so the stored widths no longer match and must be measured again
        leftGutterWidth = 0
        rightGutterWidth = 0
        leftGroup.clear()
        // The views are cleared alongside the group so the gutter holds only views for the items
        // rebuilt below, with no stale children left over.
        rootView.findViewById<LinearLayout>(R.id.left_gutter).removeAllViews()
        for(gutterModel in model.leftItems)
        {
            addGutterItem(rootView.findViewById<LinearLayout>(R.id.left_gutter), leftGroup, gutterModel)
        }

        centerGroup.clear()
        rootView.findViewById<RelativeLayout>(R.id.centered_gutter).removeAllViews()
        for(gutterModel in model.centerItems)
        {
            addGutterItem(rootView.findViewById<RelativeLayout>(R.id.centered_gutter), centerGroup, gutterModel)
        }

        rightGroup.clear()
        rootView.findViewById<LinearLayout>(R.id.right_gutter).removeAllViews()
        for(gutterModel in model.rightItems)
        {
            addGutterItem(rootView.findViewById<LinearLayout>(R.id.right_gutter), rightGroup, gutterModel)
        }

        // NOTE: Render corner decorations
        when(model.cornerStyle)
        {
            // Corner style must be applied before the color block, because style 1's rounded
            // drawable is what applyContainerColor tints.
            0 ->
            {
                rootView.background = null
            }
            1 ->
            {
                rootView.background = getDrawable(R.drawable.rounded_top_rectangle_10dp_fill)
            }
            else ->
            {
                // An unknown corner style leaves the current background untouched.
                Timber.w("Unrecognized Corner Style: ${model.cornerStyle}")
            }
        }

        // NOTE: Apply primary color to the root container
        when(model.colorStyle)
        {
            0 -> applyContainerColor(getColor(R.color.white))
            1 -> applyContainerColor(getColor(R.color.grey_2))
            2 -> applyContainerColor(getColor(R.color.grey_1_alpha50))
            3 -> applyContainerColor(getColor(R.color.color_19))
            // Styles 100 and 999 both use the model's custom color. Style 999 also stops
            // addGutterItem from aligning item colors.
            100, 999 -> applyContainerColor(model.customColor)
            else ->
            {
                // An unknown color style leaves the container color unchanged.
                Timber.w("Unrecognized Color Style: ${model.colorStyle}")
            }
        }

        // NOTE: Toggle elevation for the entire container
        ViewHelper.toggleElevation(model.hasShadow, ViewHelper.VERY_HIGH_ELEVATION, rootView)
    }

    /**
     * Sub-components are rendered first so the gutters hold their real content before the spacer
     * widths are balanced.
     */
    override fun onPopulateView()
    {
        leftGroup.renderAndPopulate()
        centerGroup.renderAndPopulate()
        rightGroup.renderAndPopulate()
        updateSpacerWidths()
    }

    /**
     * With popup navigation and the full-screen dialog showing, the bar moves into the dialog and
     * the fragment's container is hidden; otherwise it inflates into containerView. Either way it
     * is then rendered and returned for chaining.
     */
    fun attachToFragment(fragment: MBFragment, containerView: View): TitleComponent
    {
        if(FragmentNavigator.isPopupNavigation(fragment.javaClass) && FullScreenContainerDialog.isShowing())
        {
            containerView.gone()
            FullScreenContainerDialog.attachTitleComponent(this)
        }
        else
        {
            containerView.visible()
            attachRootView(containerView, fragment.layoutInflater)
        }
        renderAndPopulate()
        return this
    }

    /**
     * Makes the same popup check as the overload above, but works through the fragment's header
     * list. The bar is removed from that list when it moves into the dialog.
     */
    fun attachToFragment(fragment: FullComponentFragment): TitleComponent
    {
        if(FragmentNavigator.isPopupNavigation(fragment) && FullScreenContainerDialog.isShowing())
        {
            fragment.removeHeaderComponent(this)
            FullScreenContainerDialog.attachTitleComponent(this)
        }
        else
        {
            fragment.addHeaderComponent(this)
        }
        renderAndPopulate()
        return this
    }

    /**
     * The bar is always added to the fragment. Under popup navigation, any title held by an
     * existing dialog instance is removed first.
     */
    fun attachToFragment(fragment: DynamicComponentFragment): TitleComponent
    {
        if(FragmentNavigator.isPopupNavigation(fragment))
        {
            FullScreenContainerDialog.getInstance()?.removeTitleComponent()
        }
        fragment.addHeaderComponent(this)
        renderAndPopulate()
        return this
    }

    /**
     * The id must match an item in one of the gutters for the lookup cast to succeed. Before
     * layout init, this and the other animation helpers do nothing.
     */
    fun fadeItemInSetup(itemId: String): TitleComponent
    {
        if(isLayoutInitialized) AnimationHelper.fadeInSetup(findSubComponent(itemId).rootView)
        return this
    }

    fun fadeItemIn(itemId: String): TitleComponent
    {
        if(isLayoutInitialized) AnimationHelper.fadeIn(findSubComponent(itemId).rootView)
        return this
    }

    fun fadeItemOut(itemId: String): TitleComponent
    {
        if(isLayoutInitialized) AnimationHelper.fadeOut(findSubComponent(itemId).rootView)
        return this
    }

    fun wobbleItem(itemId: String): TitleComponent
    {
        if(isLayoutInitialized) AnimationHelper.zoomWobbleView(findSubComponent(itemId).rootView)
        return this
    }

    /*
     * Internal Methods
     */

    private fun addGutterItem(view: View, group: ComponentGroup, gutterModel: BaseGutterModel<*>)
    {
        // Items take on the bar's color style, except under style 999, where they keep their own
        // colors.
        if(model.colorStyle != 999) gutterModel.alignColors(model.colorStyle, model.customColor)

        // Each known model type maps to its matching item, which is attached to the gutter view
        // and added to the group. Unknown types are logged and skipped, so they never show up in
        // the group.
        if(gutterModel is AvatarGutterModel)
        {
            val item = AvatarGutterItem(gutterModel)
            attachSubComponent(item, gutterModel, view)
            group += item
        }
        else if(gutterModel is BadgeGutterModel)
        {
            val item = BadgeGutterItem(gutterModel)
            attachSubComponent(item, gutterModel, view)
            group += item
        }
        else if(gutterModel is ButtonGutterModel)
        {
            val item = ButtonGutterItem(gutterModel)
            attachSubComponent(item, gutterModel, view)
            group += item
        }
        else if(gutterModel is IconGutterModel)
        {
            val item = IconGutterItem(gutterModel)
            attachSubComponent(item, gutterModel, view)
            group += item
        }
        else if(gutterModel is TextGutterModel)
        {
            val item = TextGutterItem(gutterModel)
            attachSubComponent(item, gutterModel, view)
            group += item
        }
        else if(gutterModel is SpacerGutterModel)
        {
            val item = SpacerGutterItem(gutterModel)
            attachSubComponent(item, gutterModel, view)
            group += item
        }
        else
        {
            Timber.w("Unknown Gutter Model Type: ${gutterModel.javaClass.simpleName}")
        }
    }

    private fun attachSubComponent(component: BaseSubComponent<*, *>, gutterModel: BaseGutterModel<*>, view: View)
    {
        // createView may return a view that already has a parent. It is detached first because
        // ViewGroup.addView rejects a child that is still attached elsewhere.
        val subView = component.createView(inflater, view as ViewGroup, mSavedInstanceState)
        if(subView.parent != null)
        {
            val parent: ViewGroup = subView.parent as ViewGroup
            parent.removeView(subView)
        }
        view.addView(subView)
        component.renderAndPopulate()

        // Only horizontal margins come from the gutter model, and they are applied after the view
        // is added to its gutter.
        subView.setMargins(gutterModel.leftMargin, 0, gutterModel.rightMargin, 0)
    }

    private fun updateSpacerWidths()
    {
        // Balancing runs only when both named spacer items are present. Otherwise the gutters keep
        // their natural widths.
        if(model.hasLeftItem("ID:Left_Spacer") && model.hasRightItem("ID:Right_Spacer"))
        {
            // Grows the spacer on the narrower side by the difference. For example, left 120 and
            // right 80 sets the right spacer to 40, so both sides measure 120 and the center sits
            // in the middle. Equal widths change nothing.
            val action = MNAction {
                leftGutterWidth = rootView.findViewById<LinearLayout>(R.id.left_gutter).measuredWidth
                rightGutterWidth = rootView.findViewById<LinearLayout>(R.id.right_gutter).measuredWidth
                if (leftGutterWidth > rightGutterWidth)
                {
                    (model.getRightItem("ID:Right_Spacer") as SpacerGutterModel).setWidth(leftGutterWidth - rightGutterWidth).markDirty()
                }
                else if(rightGutterWidth > leftGutterWidth)
                {
                    (model.getLeftItem("ID:Left_Spacer") as SpacerGutterModel).setWidth(rightGutterWidth - leftGutterWidth).markDirty()
                }
            }

            // NOTE: Run the spacing algorithm on the next cycle, so all the views are properly inflated and measurable
            if(leftGutterWidth == 0 && rightGutterWidth == 0)
            {
                // Both widths are zero after onRenderLayout resets them, so measurement waits
                // until the posted runnable runs after layout.
                rootView.post(ActionRunnable(action))
            }
            else
            {
                // Once earlier widths exist, the action measures right away. The stored widths
                // only choose between running now and posting.
                MNCallback.safeInvoke(action)
            }
        }
    }

    private fun applyContainerColor(color: Int)
    {
        when (model.cornerStyle)
        {
            // Style 0 has no background drawable, so the color is set directly; style 1 tints the
            // rounded drawable. Any other style gets no container color.
            0 -> rootView.setBackgroundColor(color)
            1 -> ColorPainter.paintColor(rootView.background, color)
            else -> { }
        }
    }

    private fun findSubComponent(itemId: String): BaseSubComponent<*, *>
    {
        // The groups are searched in the order left, center, right, and the first item whose model
        // id matches wins.
        var subComponent = leftGroup.toList().firstOrNull{ it.model.id == itemId }
        if(subComponent == null) subComponent = centerGroup.toList().firstOrNull{ it.model.id == itemId }
        if(subComponent == null) subComponent = rightGroup.toList().firstOrNull{ it.model.id == itemId }
        return subComponent as BaseSubComponent<*, *>
    }
}
