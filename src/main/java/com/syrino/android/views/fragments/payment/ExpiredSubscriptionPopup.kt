/*
 * Full-screen popup that blocks the user after a space's subscription has expired until they pick
 * a plan, go back to the network or open the help page. onCreate reads the space and turns off
 * dismissal of the container dialog, and only the back-to-network button turns it on again. The
 * header has no left button and back presses are intercepted, so the footer buttons are the only
 * way out. "Choose new plan" starts a plan flow and shows the button as busy until that flow
 * reports success or an error. If the result carries a payment-success flag, the space is then
 * selected.
 */
package com.syrino.android.views.fragments.payment

import android.content.Intent
import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PlanAboutLauncher
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.callbacks.OnBackInterceptListener
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.populators.TopBarPopulator
import com.syrino.android.views.utils.DialogUtil

@PopupNavigation
class ExpiredSubscriptionPopup : FullComponentFragment(), OnBackInterceptListener
{
    companion object
    {
        @JvmStatic
        fun create(spaceInfo: SpaceInfo): ExpiredSubscriptionPopup
        {
            // The space is attached under the "space" key after the fragment is constructed, which
            // is why onCreate reads it instead of a property initializer.
            val f = ExpiredSubscriptionPopup()
            HackUtil.attachFragmentArgs(f, mapOf("space" to spaceInfo))
            return f
        }
    }

    // Read from the "space" argument in onCreate; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var space: SpaceInfo

    override fun onCreate (savedState: Bundle?)
    {
        super.onCreate(savedState)
        // If no "space" argument was attached, the space built from the current network is used
        // instead.
        space = getArgumentSafe("space", SpaceInfo.createFromCurrentNetwork())
        // The safe call makes this a no-op when no container dialog instance exists.
        FullScreenContainerDialog.getInstance()?.enableDismiss(false)
    }

    override fun onSetupComponents()
    {
        // The left button is removed so the header offers no way to leave the popup.
        val title = FixedTitleHeaderModel.newInstance(this)
                    .removeLeftButton()
                    .setTitle(getString(R.string.expired_subscription))
        TopBarPopulator.populate(FixedTitleHeaderComponent(title).setCornerStyle(1).setStyle(401), this)

        val attribution = AttributionModel().setStyle(21).setImageUrl(space.avatarUrl).setTitleText(space.spaceTitle)
        addBodyComponent(AttributionComponent(attribution))

        addBodyComponent(DividerComponent.spaceDivider20dp())

        // The template is filled with the current user's first name, and the next message is
        // filled with the space title.
        addBodyComponent(TextComponent.create(getStringTemplate(R.string.trouble_with_subscription_template, User.current().firstName), 3211552))
        addBodyComponent(DividerComponent.spaceDivider10dp())
        addBodyComponent(TextComponent.create(getStringTemplate(R.string.choose_plan_for_access_template, space.spaceTitle), 3211520))

        addFooterComponent(ButtonComponent.create(R.string.choose_new_plan, 105).setSpaceColor(space).setOnClickListener{ component ->
            component.model.markBusy()

            // With a suggested plan, the about screen opens straight for that plan's bundle.
            // Otherwise the space-based about popup is used, with its plan about page skipped.
            if (space.hasSuggestedPlan())
            {
                PlanAboutLauncher.forBundle(space.suggestedPlan.bundleId)
                        .withDismissHandler { aboutResult ->
                            if (aboutResult.getBooleanExtra("Key::payment_success", false))
                            {
                                ContentController.selectSpaceInfo(space)
                                .withErrorHandler { DialogUtil.showError(it) }
                                .go()
                            }
                        }
                        .withErrorHandler {
                            DialogUtil.showError(it)
                            component.model.markIdle()
                        }
                        .withSuccessHandler { component.model.markIdle() }
                        .go()
            }
            else
            {
                // This branch has no suggested plan, so it goes through the space's own about
                // popup instead of a bundle id.
                ContentController.selectSpaceInfoForAboutPopup(space)
                        .withForceSkipPlanAboutPage(true)
                        .withDismissListener { aboutResult ->
                            if (aboutResult.getBooleanExtra("Key::payment_success", false))
                            {
                                ContentController.selectSpaceInfo(space)
                                        .withErrorHandler { DialogUtil.showError(it) }
                                        .go()
                            }
                        }
                        .withErrorHandler {
                            DialogUtil.showError(it)
                            component.model.markIdle()
                        }
                        .withSuccessHandler { component.model.markIdle() }
                        .go()
            }
        })

        addFooterComponent(ButtonComponent.create(R.string.back_to_network, 201).setSpaceColor(space).setOnClickListener { component ->
            FullScreenContainerDialog.getInstance()?.enableDismiss(true)
            FragmentNavigator.popToMainFeedFragment()
        })

        addFooterComponent(ButtonComponent.create(R.string.need_help_contact_support, 140).setOnClickListener { component ->
            AppUtil.launchBrowser(AppConfig.helpPageLink)
        })

        // Three sides of the body get 16dp and the fourth gets zero. The footer also has one zero
        // side, but in the third position instead.
        withBodyMargins(getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), 0)
        withFooterMargins(getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), 0, getDimen(R.dimen.pixel_16dp))
    }

    // Back presses are always intercepted while the subscription is expired
    override fun onBackPressed() : Boolean
    {
        return true
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
