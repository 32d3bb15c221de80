/*
 * Shows SettingsPurchase entries as settings buttons with the purchase's avatars, a title of up to
 * two lines and a past-due badge, and opens plan info when one is tapped. One delegate, registered
 * on bodyManager, claims every item. Each holder keeps a single SettingsButtonComponent whose
 * model is rewritten on each bind, including a fresh click handler that holds that bind's holder
 * and purchase. A tap marks the model busy, then calls PaymentController.launchPlanInfo with the
 * purchase's bundle id and an action that marks the model idle.
 */
package com.syrino.android.views.adapters

import android.view.View
import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.extensions.inflate
import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.models.data.SettingsPurchase
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.component.settings.SettingsButtonComponent
import com.syrino.android.views.holders.MNViewHolder

class SettingsPurchaseListItemAdapter
    (infiniteLoadingProvider : InfiniteLoadingProvider<ArrayList<SettingsPurchase>>)
    : MNAdapter<SettingsPurchase, ArrayList<SettingsPurchase>>(infiniteLoadingProvider)
{
    init {
        bodyManager.addDelegate(PurchaseItemDelegate())
    }

    private class PurchaseItemDelegate
        : AbsListItemAdapterDelegate<SettingsPurchase, SettingsPurchase, PurchaseItemDelegate.PurchaseItemViewHolder>()
    {
        class PurchaseItemViewHolder
            (itemView : View)
            : MNViewHolder(itemView)
        {
            val component = SettingsButtonComponent(SettingsButtonModel())

            init
            {
                component.attachRootView(itemView)
            }
        }

        // Always true, so every purchase in the list is bound by this delegate.
        override fun isForViewType(item : SettingsPurchase, items : MutableList<SettingsPurchase>, position : Int)
            : Boolean = true

        override fun onCreateViewHolder(parent : ViewGroup)
            : PurchaseItemViewHolder
            = PurchaseItemViewHolder(parent.inflate(R.layout.component_settings_button))

        override fun onBindViewHolder(
            item : SettingsPurchase,
            holder : PurchaseItemViewHolder,
            payloads : MutableList<Any>)
        {
            // Every visible field is set on each bind, and the badge is also cleared when the
            // purchase is not past due. Without that, a recycled holder that last showed a
            // past-due purchase would keep its badge for a current one.
            holder.component.model.run {
                setAvatars(item.getAvatars())
                setLabel(item.getTitle())
                labelMaxLines = 2
                if (item.isPastDue) {
                    setBadge(BadgeModel.createSettingsPastDueBadge())
                } else clearBadge()
                markDirty()
            }

            (holder.component.model as SettingsButtonModel).setOnClickHandler(PurchaseClickHandler(holder, item))

            holder.component.renderAndPopulate()
        }

        // Shows the plan info for the purchase, keeping the button busy until it is done
        private class PurchaseClickHandler
        (private val holder : PurchaseItemViewHolder, private val purchase : SettingsPurchase)
        : MNConsumer<SettingsButtonModel>
        {
            // The button argument is not read. The busy and idle calls both go through
            // holder.component.model, and the idle action looks that model up only when it runs.
            // So it acts on whatever model the holder has at that moment, even if the holder was
            // rebound in between. The button leaves the busy state only when launchPlanInfo runs
            // the action.
            override fun acceptThrows(button : SettingsButtonModel)
            {
                (holder.component.model as SettingsButtonModel).markBusy()
                PaymentController.launchPlanInfo(purchase.getBundleId(), MNAction { holder.component.model.markIdle() })
            }
        }
    }
}
