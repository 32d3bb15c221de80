/*
 * Lists per-space notification settings as rows of switches and sends each toggle to the server.
 * Binding copies an item's label, description and value into a switch model, tags the model with
 * the item's id, and installs a SettingsToggleHandler that holds that item and holder. On a click,
 * the handler posts the switch's new state. Success writes the state back into the item; failure
 * logs and resets the switch from the item's unchanged value. The id tag lets a late reply tell
 * whether the holder still shows the same item.
 */
package com.syrino.android.views.adapters

import android.view.View
import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.inflate
import com.syrino.android.models.component.settings.SettingsSwitchModel
import com.syrino.android.models.json.data.NotificationSettingsData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.component.settings.SettingsSwitchComponent
import com.syrino.android.views.holders.MNViewHolder

import okhttp3.internal.toLongOrDefault

import timber.log.Timber

class SettingsNotificationsListItemAdapter(
        provider: InfiniteLoadingProvider<ArrayList<NotificationSettingsData>>
) : MNAdapter<NotificationSettingsData, ArrayList<NotificationSettingsData>>(provider) {

    init {
        bodyManager.addDelegate(SettingsNotificationsDelegate())
    }

    private class SettingsNotificationsDelegate : AbsListItemAdapterDelegate<NotificationSettingsData, NotificationSettingsData, SettingsNotificationsDelegate.SettingsNotificationsHolder>() {

        override fun isForViewType(item: NotificationSettingsData, items: MutableList<NotificationSettingsData>, position: Int): Boolean =
                matchesItem(item, items, position)

        override fun onBindViewHolder(item: NotificationSettingsData, holder: SettingsNotificationsHolder, payloads: MutableList<Any>) =
                bindItem(item, holder, payloads)

        override fun onCreateViewHolder(parent: ViewGroup): SettingsNotificationsHolder =
                inflateHolder(parent)

        private fun inflateHolder(parent: ViewGroup) : SettingsNotificationsHolder =
                parent.inflate(R.layout.component_settings_switch).run {
                    SettingsNotificationsHolder(this)
                }

        /**
         * Payloads are ignored, and the row is rendered straight after its model is marked dirty.
         */
        private fun bindItem(item: NotificationSettingsData, holder: SettingsNotificationsHolder, payloads: MutableList<Any>) {
            holder.component.model.apply {
                setTitle(item.label)
                setDescription(item.description)
                setToggled(item.value)
                // revertSwitch compares this tag with its own item's id to detect that the holder
                // was rebound.
                dataTag = item.id
            }.markDirty()

            // A new handler is set on every bind, so clicks act on the item currently bound.
            holder.component.model.setOnClickHandler(SettingsToggleHandler(item, holder))

            holder.component.renderAndPopulate()
        }

        private fun matchesItem(item: NotificationSettingsData, items: MutableList<NotificationSettingsData>, position: Int) : Boolean =
                true

        class SettingsNotificationsHolder : MNViewHolder {

            val component : SettingsSwitchComponent = SettingsSwitchComponent(SettingsSwitchModel())

            constructor(itemView: View) : super(itemView) {
                component.attachRootView(itemView)
            }
        }

        private class SettingsToggleHandler(
                private val item: NotificationSettingsData,
                private val holder: SettingsNotificationsHolder
        ) : MNConsumer<SettingsSwitchModel> {

            override fun acceptThrows(switchModel: SettingsSwitchModel) {
                updateSetting(switchModel)
            }

            private fun updateSetting(model: SettingsSwitchModel) {
                // Ids that are not numbers become -1, which is still sent and logged.
                val spaceId = item.id.toLongOrDefault(-1L)
                // The new state is taken from the holder's model, not from the argument passed in.
                val newStatus = holder.component.model.toggled

                NetworkPresenter.updateSpaceNotificationSetting(
                        MBApplication.getMainActivity(),
                        spaceId,
                        newStatus,
                        MNAction {
                            // Recording the new value in the item keeps later binds, and any later
                            // revert, in step with the server.
                            item.value = newStatus
                            Timber.d("Successfully updates space notification flag: $spaceId: $newStatus")
                        },
                        object : MNConsumer<CommandError> {
                            override fun acceptThrows(error: CommandError) {
                                SettingsUpdateErrorHandler(spaceId).acceptThrows(error)
                                // item.value is left unchanged on failure, so the revert restores
                                // the state from before the click. For example, a switch turned on
                                // from false goes back to false.
                                revertSwitch()
                            }
                        }
                )
            }

            private fun revertSwitch() {
                // Skip if the holder has since been rebound to another item.
                if (holder.component.model.dataTag != item.id) return
                holder.component.model.apply {
                    setToggled(item.value)
                }.markDirty()
                holder.component.renderAndPopulate()
            }

            private class SettingsUpdateErrorHandler(private val spaceId: Long) : MNConsumer<CommandError> {
                override fun acceptThrows(error: CommandError) {
                    logFailure(error)
                }

                /**
                 * Only the space id is logged; the error's details are not used.
                 */
                private fun logFailure(failure: CommandError) {
                    Timber.e("Could not update notification setting for space: ${spaceId}")
                }
            }

        }
    }

}
