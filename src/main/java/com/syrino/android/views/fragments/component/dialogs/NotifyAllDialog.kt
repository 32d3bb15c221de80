/*
 * Asks whether to notify everyone in a space, showing a count fetched from the network.
 * NotifyAllDialog puts the space and a Boolean callback in its arguments and reads them back
 * lazily. It then builds an inner NotifyAllFragment with two gutter actions that report false or
 * true to the callback and then dismiss the dialog. The inner fragment stores its own space,
 * title, subtitle and actions in its arguments and adds a badge that stays busy while the count
 * request runs. Success or failure then updates the badge and marks it idle.
 */
package com.syrino.android.views.fragments.component.dialogs

import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.specialized.BadgeWithCountModel
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Tag
import com.syrino.android.models.json.data.NotifyAllData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.specialized.BadgeWithCountComponent
import com.syrino.android.views.dialogs.component.SmallContainerDialog
import com.syrino.android.views.fragments.component.BaseComponentFragment
import java.io.Serializable

class NotifyAllDialog : SmallContainerDialog()
{
    companion object
    {
        @JvmStatic
        fun createForSpace(space: Tag, onDismiss: MNConsumer<Boolean>): NotifyAllDialog
        {
            val dialog = NotifyAllDialog()
            // Existing arguments are kept and extended, so only these two keys are added or
            // overwritten.
            val bundle = dialog.arguments ?: Bundle()
            mapOf<String, Any>(
                Pair("space", space),
                Pair("onDismiss", onDismiss)
            ).forEach { (key, value) -> bundle.putSerializable(key, value as Serializable) }
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * The lazy read defers argument access to first use, after the arguments are attached. Missing
     * entries give an empty Tag or a no-op callback.
     */
    private val spaceLazy: Lazy<Tag> = lazy { getArgumentSafe("space", Tag.create()) }
    private val dismissLazy: Lazy<MNConsumer<Boolean>> = lazy { getArgumentSafe("onDismiss", MNConsumer<Boolean> {}) }

    override fun onCreateInitialContainer(): BaseComponentFragment
    {
        val dismissActions = listOf(
            ActionWithTitle(getResourceString(R.string.dont_notify)) {
                // The callback runs before the dismiss, so it gets its answer even if dismissing
                // fails to find a dialog.
                onDismiss.accept(false)
                dialog?.dismiss()
            },
            ActionWithTitle(getResourceString(R.string.notify)) {
                onDismiss.accept(true)
                dialog?.dismiss()
            }
        )
        // Each call makes a new fragment whose actions close over this dialog, so the answer goes
        // to this dialog's callback.
        return NotifyAllFragment(space, dismissActions)
    }

    private val onDismiss: MNConsumer<Boolean> get() = dismissLazy.value
    private val space: Tag get() = spaceLazy.value

    /**
     * The defaults give the no-argument constructor that the fragment manager uses to rebuild this
     * fragment, as when the activity is recreated; the saved arguments then bring the space and the
     * actions back.
     */
    class NotifyAllFragment(space: Tag = Tag.create(), private val dismissActions: List<ActionWithTitle> = listOf())
        : SmallDialogFragment()
    {
        /**
         * This runs at construction and stores the space, title, subtitle and gutter actions in the
         * fragment arguments. The action list must be Serializable.
         */
        init
        {
            val bundle = this.arguments ?: Bundle()
            mapOf<String, Any>(
                Pair("space", space),
                Pair("title", StringUtil.getString(R.string.notify_members_title)),
                Pair("subtitle", StringUtil.getString(R.string.notify_members_subtitle)),
                Pair("gutter_actions", this.dismissActions as Serializable)
            ).forEach { (key, value) -> bundle.putSerializable(key, value as Serializable) }
            this.arguments = bundle
        }

        private val space: Tag by lazy { getArgumentSafe("space", Tag.create()) }
        /**
         * spaceType is derived once from the stored space and decides the badge title below.
         */
        private val spaceType by lazy { this.space.toSpaceType() }

        /**
         * The title is computed once, on first use, from the current community. spaceType 0
         * gives the network wording. A spaceType of 2 fills the template with the course silo
         * name, and any other value uses the circle silo name.
         */
        private val title by lazy { if (spaceType == 0)
            getResourceString(R.string.sent_today_in_network)
        else
            getStringTemplate(
                R.string.sent_today_in_group_template,
                if (spaceType == 2) Community.current().courseSiloName else Community.current().circleSiloName
            ) }

        private val badgeComponent by lazy { BadgeWithCountComponent(BadgeWithCountModel().setTitle(title)) }
        /**
         * getBadge returns the same lazily built instance that onSetupComponents adds, so the
         * count callbacks update the badge on screen.
         */
        fun getBadge() = badgeComponent

        override fun onSetupComponents()
        {
            super.onSetupComponents()

            addBodyComponent(0, badgeComponent)
            // markBusy comes before the request, so the badge shows as busy until one of the two
            // callbacks calls markIdle.
            badgeComponent.getModel().markBusy()

            NetworkPresenter.getNotifyAllCount(
                this,
                Community.current().id,
                space.id,
                { updateCount(it) },
                { showInvalidCount(it) })
        }

        private fun updateCount(it: NotifyAllData)
        {
            val model = getBadge().getModel()
            model.setCount(it.count)
            // markDirty comes before markIdle so the new count is redrawn when the badge leaves
            // the busy state.
            model.markDirty()
            model.markIdle()
        }

        private fun showInvalidCount(it: CommandError)
        {
            val model = getBadge().getModel()
            // On any error the badge shows an invalid count instead of a number, and the error
            // details are not shown.
            model.setInvalidCount()
            model.markDirty()
            model.markIdle()
        }
    }
}
