/*
 * Shows an onboarding screen where the user picks a bundle for the intermediate community, with
 * title, subtitle, buttons and footer actions chosen by an integer mode. create either reuses a
 * back-stack instance through withMode or builds a new one with the mode in its arguments;
 * onCreate reads it into the field, and onSetupComponents builds the body from it. The bundle
 * section shows a spinner, starts NetworkPresenter.getBundles with the two bundle-list consumers,
 * and swaps the spinner for a horizontal card list, or for a "not available" card row when the
 * list is empty, which is also what the error consumer delivers. Mode 0 offers sign-in and a
 * normal back; any other mode turns both the back and the title button into sign-out.
 */
package com.syrino.android.views.fragments.onboarding.common

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.DiscoveryEmpty
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.query.BundleQueryOptions
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.presenters.App
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.SingleInstanceNavigation
import com.syrino.android.views.ui.CustomTextView
import java.io.Serializable
import timber.log.Timber

@SingleInstanceNavigation
class PlanSelectionFragment : BaseOnboardingFragment()
{
    companion object
    {
        @JvmStatic
        fun create( mode: Int ): PlanSelectionFragment
        {
            // An instance already in the back stack is reused; its mode field and its "mode"
            // argument are both updated, so onCreate reads back the new mode.
            var fragment = (FragmentNavigator.findFragmentInBackstack( PlanSelectionFragment::class.java ) as? PlanSelectionFragment)?.withMode( mode )

            // Reached when no instance is in the back stack, or the one found is not a
            // PlanSelectionFragment.
            if( fragment == null )
            {
                fragment = PlanSelectionFragment()
                // If the new fragment has no arguments yet, a fresh Bundle is used.
                val arguments = fragment.arguments ?: Bundle()
                val argumentMap = LinkedHashMap<String, Any>()
                argumentMap["mode"] = mode
                // The map holds only "mode"; the Int is boxed, so the cast to Serializable holds.
                for( (key, value) in argumentMap )
                {
                    arguments.putSerializable( key, value as Serializable )
                }
                fragment.arguments = arguments
            }

            return fragment
        }
    }

    /**
     * Chooses texts and actions: 0 gives the create-account texts, sign-in and a normal back; 1 to
     * 3 give the welcome-back, removed or invalid-plan texts with sign-out; other values give
     * empty title and subtitle but still sign-out.
     */
    private var mode: Int = 0

    //region Screen Information
    private fun isOnPlanScreen() = (getCurrentScreen() == 1001)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the mode stored by create or withMode, passing 0 as the default.
        mode = getArgumentSafe("mode", 0)
    }

    // Create the UI.
    override fun onSetupComponents() {
        // Clears the body first so running setup again does not add every section a second time.
        removeAllBodyComponents()
        toggleTitleBar( true )
        toggleNetworkAvatar( true )
        val intermediate = Community.intermediate(true)
        // The network avatar is that of the intermediate community, fetched with the same true
        // flag as the bundle query below.
        setNetworkAvatar( intermediate.avatarUrl )
        toggleTitleButton( true )
        setTitleButton( getSignButtonText() )

        // Outside mode 0, back signs out instead of navigating, matching the title button.
        footerNavBar.setOnBackClickListener {
            if (mode == 0) {
                onBackPressed()
            } else {
                signOut()
            }
        }

        addBodyComponent(
            TextComponent.create(
                getTitleText(),
                2097184
            )
                .withDefaultHorizontalMargins()
        )

        addBodyComponent(
            TextComponent.create(
                getSubtitleText(),
                2109952
            )
                .withDefaultHorizontalMargins()
        )

        // The lambda gets the section's callback and starts the fetch; whichever consumer runs
        // ends by calling that callback, with the items or with an empty list.
        addBundleSection { callback ->
            NetworkPresenter.getBundles(
                this,
                BundleQueryOptions().withExternalBundles( Community.intermediate(true).id ),
                BundleListSuccessConsumer( callback ),
                BundleListErrorConsumer( callback )
            )
        }

        // Mode 0 only: hides back when multiple communities are not supported, and adds the
        // already-a-member button under the bundles.
        if (mode == 0) {

            if (!Config.supportMultipleCommunities) {
                footerNavBar.showBackButton(false)
            }

            ButtonComponent.create(
                R.string.already_a_member,
                126
            )
                .let { button: ButtonComponent ->
                    (button.model as ButtonModel)
                        .setOnClickHandler {
                            Timber.d("Already a Member Clicked")
                            startSignIn()
                        }
                    button.withDefaultHorizontalMargins()
                        .withBottomMarginRes(R.dimen.pixel_40dp)
                }
                .let {
                    addBodyComponent(it)
                }
        }

        // Contact support goes in the footer's action slot only for non-zero modes and only when
        // the current screen is not 1001.
        if (mode != 0 && !isOnPlanScreen()) {
            footerNavBar.showActionButton(true)
            footerNavBar.setActionButtonText(R.string.contact_support)
            footerNavBar.setOnActionClickListener(ContactSupportAction)
        }

        // The next button stays hidden in every mode.
        footerNavBar.showNextButton( false )
    }

    override fun onTitleBarButtonClicked() {
        // Same split as getSignButtonText, so the action matches the label: sign-out for any
        // non-zero mode, sign-in for 0.
        if (mode != 0) {
            signOut()
        } else {
            startSignIn()
        }
    }

    override fun onResume() {
        super.onResume()
        AppUtil.hideKeyboard()
    }

    //region Data Helpers
    private fun getSignButtonText(): String {
        return getResourceString(if (mode != 0) R.string.sign_out else R.string.sign_in)
    }

    private fun getTitleText(): String {
        // Read before the when, so the current user is looked up even in mode 0, where the name is
        // not used.
        val userFirstName = User.current().firstName

        // Example: mode 2 gives the welcome-back template filled with the first name; mode 5 gives
        // an empty string.
        return when (mode) {
            0    -> getResourceString(R.string.create_account_by_choosing_plan)
            1,
            2    -> getStringTemplate( R.string.welcome_back_template, userFirstName )
            3    -> getStringTemplate(R.string.hi_invalid_plan_template, userFirstName)
            else -> ""
        }
    }

    private fun getSubtitleText(): String {
        return when (mode) {
            0 -> {
                // In mode 0 the subtitle template depends on whether the intermediate community
                // has a purpose.
                if ( Community.intermediate(true).hasPurpose()) {
                    getStringTemplate(R.string.choose_a_plan_description_template)
                } else {
                    getStringTemplate(R.string.choose_a_plan_description_alt_template)
                }
            }
            1 -> {
                getStringTemplate( R.string.welcome_back_description_template )
            }
            2 -> {
                getStringTemplate( R.string.removed_pick_a_plan_description_template )
            }
            3 -> {
                getStringTemplate( R.string.hi_invalid_plan_description_template )
            }
            else -> ""
        }
    }

    /**
     * Builds the container with a spinner, adds it to the body at once, then hands the fetcher a
     * consumer that fills the container when the list arrives; returns the container.
     */
    private fun addBundleSection( onBundleListFetch: MNConsumer<MNConsumer<List<BundleThinData>>> ): ContainerComponent {
        val bundlesContainer = ContainerComponent
            .create()
            .withTopMarginRes( R.dimen.pixel_32dp )
            .withBottomPaddingRes( R.dimen.pixel_32dp )

        val bundlesComponent = RecyclerComponent(RecyclerModel())
        val loadingPlaceholder = PlaceholderComponent.whiteSpinnerPlaceholder()

        bundlesContainer.addChild( loadingPlaceholder )
        // Adding it before any result fixes its place in the body order: after the subtitle and
        // before the already-a-member button.
        addBodyComponent( bundlesContainer )

        // Fetch bundle list
        MNCallback.safeInvoke(
            onBundleListFetch,
            MNConsumer<List<BundleThinData>> { // OnBundleListFetched
                // An empty list, from a failed request or a network with no external bundles,
                // takes the else branch.
                if( it.isNotEmpty() ) {
                    // The recycler takes the spinner's place, so the section keeps its position in
                    // the container.
                    bundlesContainer.replaceChild( loadingPlaceholder, bundlesComponent )

                    val bundleCardAdapter = DiscoveryCardAdapter( SpaceInfo.createFromIntermediateNetwork( true ) )
                    bundleCardAdapter.updateFragment( this )
                    // The bundles are converted with BundleThinData.toHackSearchResult so the
                    // discovery adapter can show them as cards.
                    bundleCardAdapter.updateModels( DiscoveryEmpty(), BundleThinData.toHackSearchResult( it ) )
                    bundleCardAdapter.setSideMargins( getDp( R.dimen.pixel_20dp ) )

                    // Horizontal and not reversed, so the cards scroll sideways in list order.
                    val bundleLinearLayoutManager = LinearLayoutManager( viewContext, LinearLayoutManager.HORIZONTAL, false )

                    bundlesComponent
                        .withTopMarginRes( R.dimen.pixel_8dp )
                        .withBottomMarginRes( R.dimen.pixel_8dp )
                        .setAdapter( bundleCardAdapter )
                        .setLayoutManager( bundleLinearLayoutManager )

                    // Rendered only after the adapter and layout manager are set on the component.
                    bundlesComponent.renderAndPopulate()

                    // Sunk edges on both sides are applied 500 ms after the list is populated.
                    runWithDelay( { bundlesComponent.applySunkEdges( true, true ) }, 500 )

                } else {
                    Timber.w( "There aren't any external bundles available for this paid network." )
                    val emptyBundleView = ViewComponent( createUnavailableBundleView() )

                    // The placeholder row replaces the spinner in the same spot a populated list
                    // would take.
                    bundlesContainer.replaceChild( loadingPlaceholder, emptyBundleView )
                }
            }
        )

        return bundlesContainer
    }

    /**
     * Builds a sideways row of two cards of the bundle-card size, both painted white_alpha10: the
     * first has "not available" text, the second is blank. Margins are 20dp before the first, 8dp
     * between, 20dp after the second.
     */
    private fun createUnavailableBundleView(): HorizontalScrollView {
        val rootContainer = HorizontalScrollView( context )
        rootContainer.layoutParams = ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT )
        rootContainer.isHorizontalScrollBarEnabled = false
        rootContainer.isVerticalScrollBarEnabled = false

        val bundleContainer = LinearLayout( context )
        bundleContainer.layoutParams = LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT )
        bundleContainer.orientation = LinearLayout.HORIZONTAL

        rootContainer.addView( bundleContainer )

        // First card
        val frameLayout = FrameLayout( viewContext )
        val layoutParams = FrameLayout.LayoutParams( getDp( R.dimen.bundle_discovery_card_width ),
                                                     getDp( R.dimen.bundle_discovery_card_height ) )

        layoutParams.leftMargin = getDp( R.dimen.pixel_20dp )
        layoutParams.rightMargin = getDp( R.dimen.pixel_8dp )
        layoutParams.gravity = Gravity.CENTER
        frameLayout.layoutParams = layoutParams

        frameLayout.setBackgroundResource( R.drawable.rounded_rectangle_6dp_fill )
        ColorPainter.paint( frameLayout.background, R.color.white_alpha10 )

        val notAvailableText = CustomTextView( context )
        val notAvailableParams = FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT )

        // The 42dp side margins let the centred text wrap inside the card width.
        notAvailableParams.leftMargin = getDp( R.dimen.pixel_42dp )
        notAvailableParams.rightMargin = getDp( R.dimen.pixel_42dp )
        notAvailableParams.gravity = Gravity.CENTER

        notAvailableText.layoutParams = notAvailableParams
        notAvailableText.textAlignment = View.TEXT_ALIGNMENT_CENTER
        notAvailableText.text = getResourceString( R.string.not_available_for_purchase )

        notAvailableText.setTextAppearance( R.style.TextStyle3_White_Alpha50_Regular )

        frameLayout.addView( notAvailableText )

        bundleContainer.addView( frameLayout )

        // Empty second card
        val dummyCard = View( context )
        val dummyCardLayoutParams = ViewGroup.MarginLayoutParams( getDp( R.dimen.bundle_discovery_card_width ),
                                                                  getDp( R.dimen.bundle_discovery_card_height ) )

        dummyCardLayoutParams.rightMargin = getDp( R.dimen.pixel_20dp )
        dummyCard.layoutParams = dummyCardLayoutParams

        dummyCard.setBackgroundResource( R.drawable.rounded_rectangle_6dp_fill )
        ColorPainter.paint( dummyCard.background, R.color.white_alpha10 )

        bundleContainer.addView( dummyCard )

        return rootContainer
    }
    //endregion

    //region Actions
    private val handleSignOutResult: MNConsumer<Boolean> = MNConsumer {
        // Closes the loading dialog opened by signOut and allows navigation only when the result
        // is true.
        Timber.d( "Sign Out Success: $it" )
        LoadingDialog.close()
        setCanNavigate( it )
    }

    private fun startSignIn() {
        Timber.d("Branching to Sign In...")
        branchOnboarding(200)
    }

    private fun signOut() {

        // With an intermediate community present, sign-out does nothing: no dialog opens and
        // App.signOut is not called.
        if (Community.hasIntermediate()) return

        // The dialog stays open until handleSignOutResult closes it.
        LoadingDialog.showDark()

        Timber.d("Signing Out...")

        App.signOut( this, handleSignOutResult )

    }

    /**
     * Sets the field and the "mode" argument, so a later onCreate on this instance restores the
     * same mode from the arguments.
     */
    private fun withMode( mode: Int ): PlanSelectionFragment
    {
        this.mode = mode
        // When arguments is null only the field changes, so a later onCreate would read the
        // default 0.
        arguments?.putSerializable( "mode", mode )

        return this
    }
    //endregion
}
