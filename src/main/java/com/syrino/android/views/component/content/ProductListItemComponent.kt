/*
 * Shows one product row: an avatar with a purchased badge, optional context and main titles, a
 * description and a connector line. onInitializeLayout binds the view into itemBinding once and
 * turns off clipping on the parent view. onPopulateView shows or hides each section from the
 * model's has-checks and sets text only on the sections it shows. itemBinding is lateinit, so
 * populating before initialization throws UninitializedPropertyAccessException.
 */
package com.syrino.android.views.component.content

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.doOnAttach
import com.syrino.android.R
import com.syrino.android.databinding.ComponentProductListItemBinding
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.ProductListItemModel
import com.syrino.android.views.component.BaseComponent

class ProductListItemComponent(model: ProductListItemModel) :
        BaseComponent<ProductListItemComponent, ProductListItemModel>(model) {

    override fun getLayoutResource(): Int = R.layout.component_product_list_item
    private lateinit var itemBinding: ComponentProductListItemBinding

    override fun onInitializeLayout(view: View) {
        itemBinding = ComponentProductListItemBinding.bind(view)
        // Disable clipping on the parent so content can draw outside this view's bounds
        if (ViewCompat.isAttachedToWindow(view)) {
            (view.parent as ViewGroup).apply {
                clipChildren = false
                clipToPadding = false
            }
        } else {
            // A detached view's parent is null, so the cast would fail here; doOnAttach waits
            // until the view is attached, when the parent exists.
            view.doOnAttach { (it.parent as ViewGroup).apply {
                clipChildren = false
                clipToPadding = false
            }}
        }
    }

    override fun onRenderLayout() = Unit

    override fun onPopulateView() {
        // With no avatar, neither the avatar nor the purchased icon is touched, so both keep their
        // state from the layout or from an earlier populate.
        if (model.hasAvatar()) {
            itemBinding.avatar.load(model.getAvatarUrl())

            itemBinding.purchasedIcon.apply {
                visible(model.isAlreadyPurchased())
            }
        }

        itemBinding.contextTitle.apply {
            visible(model.hasContextTitle())
            // Text is written only when the section is shown, so a hidden view keeps its previous
            // text.
            if (model.hasContextTitle()) {
                text = model.getContextTitle()
            }
        }

        itemBinding.mainTitle.apply {
            visible(model.hasMainTitle())
            if (model.hasMainTitle()) {
                text = model.getMainTitle()
            }
        }

        itemBinding.description.apply {
            visible(model.hasDescription())
            if (model.hasDescription()) {
                text = model.getDescription()
            }
        }

        itemBinding.connectorLine.apply {
            // The connector line follows getHasLine alone, apart from the other sections.
            visible(model.getHasLine())
        }
    }
}
