/*
 * Builds the shared about screen for a space: a header, a subtitle with optional info text, and an
 * action container with a primary button, two status texts and an outline button.
 * onSetupComponents adds these views, then calls configureActionButtons, which picks one setup
 * routine from the space's topic flag, privacy, membership and purchase state. Each routine
 * rewrites the button and text models and marks them dirty so they redraw. Subclasses call
 * setupHeader, addAboutCard, addManageCard and addWelcomePostsCard to fill the header and add body
 * cards. Click handlers go through runBusyAction, so a busy button ignores taps until a network or
 * navigation callback marks it idle.
 */
package com.syrino.android.views.fragments.about

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.LinkModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.DynamicTitleHeaderModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.DiscoveryEmpty
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.AppSession
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PlanAboutLauncher
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.ExternalServiceHelper
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.LinkComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.DynamicTitleHeaderComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.SpaceMembersFragment
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.component.content.BaseInfoFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.fragments.settings.SettingsRootFragment
import com.syrino.android.views.fragments.settings.SpaceManagementFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.populators.TopBarPopulator
import com.syrino.android.views.utils.DialogUtil

import java.io.Serializable
import java.util.Locale

import timber.log.Timber

/**
 * The bound T : BaseAboutFragment<T> makes each subclass pass itself as the type argument, which
 * BaseInfoFragment then receives as its own T.
 */
abstract class BaseAboutFragment<T> : BaseInfoFragment<T>()
    where T : BaseAboutFragment<T> {

    /**
     * ARGUMENT_SPACE is the argument key that space reads, and WELCOME_POSTS_FILTER is the filter
     * sent to getPinnedItems in addWelcomePostsCard.
     */
    companion object {
        const val ARGUMENT_SPACE = "space"
        const val WELCOME_POSTS_FILTER = "welcome"
    }

    /**
     * Lazy, so the argument is read only on first access, and every later access returns that same
     * instance. Changes made to it, such as setIsMember, memberCount and
     * setHasPendingInviteRequest, therefore stay visible to every method here for the fragment's
     * life. The second argument is the fallback given to getArgumentSafe.
     */
    val space : SpaceInfo by lazy {
        getArgumentSafe(ARGUMENT_SPACE,
            SpaceInfo.createFromIntermediateNetwork(true) as Serializable
        ) as SpaceInfo
    }

    // Background style 1 is the white background
    private val headerComponent            = DynamicTitleHeaderComponent(DynamicTitleHeaderModel.newInstance(this))
        .setCornerStyle(1)
        .setBackgroundStyle(1)

    /**
     * Shows the space subtitle. setSubText later switches its bottom margin between 30dp and 8dp,
     * and the cast keeps the field typed as TextComponent after the margin call.
     */
    private val aboutSubText               = TextComponent(TextModel())
        .setStyle(4128768)
        .withBottomMarginRes(R.dimen.pixel_30dp) as TextComponent

    /**
     * Stays visible only when setSubText receives non-empty text; otherwise that method hides it.
     */
    private val aboutInfoText              = TextComponent(TextModel())
        .setStyle(3212544)

    /**
     * Holds the action views in the order they are added: primary button, secondary text, tertiary
     * text, outline button.
     */
    private val aboutContainer             = ContainerComponent.create()

    // Button style 105 fills with the space color
    private val primaryButton              = ButtonComponent(ButtonModel()).setStyle(105)

    /**
     * This text and tertiaryText are hidden in onSetupComponents, and only the paid and
     * request-access paths show them.
     */
    private val secondaryText              = TextComponent(TextModel())
        .setStyle(22)

    private val tertiaryText               = TextComponent(TextModel())
        .setStyle(3342336)

    // Button style 201 is outlined in the space color
    private val outlineButton              = ButtonComponent(ButtonModel()).setStyle(201)

    /**
     * Tags this screen's model with the name "about".
     */
    override fun onCreateFragmentModel(): FragmentModel {
        return FragmentModel(this, "about")
    }

    /**
     * The header and the two hero texts are added before the lite check, so lite builds show only
     * those. Buttons and texts are added and colored before configureActionButtons runs, because
     * every setup routine assumes the four children already exist.
     */
    override fun onSetupComponents() {
        super.onSetupComponents()

        TopBarPopulator.populate(headerComponent, this)

        addHeroComponent(aboutSubText)
        addHeroComponent(aboutInfoText)

        // Action buttons are not shown in Lite versions
        if (isLiteVersion()) return

        addHeroComponent(aboutContainer)

        aboutContainer.addChild(primaryButton)
        primaryButton.setSpaceColor(space)
        secondaryText.setSpaceColor(space)
        tertiaryText.setSpaceColor(space)
        aboutContainer.addChild(secondaryText)
        aboutContainer.addChild(tertiaryText)
        // Both texts start hidden. Any path that needs one calls show() on it, so the other paths
        // do not have to hide it again.
        secondaryText.model.gone()
        tertiaryText.model.gone()

        aboutContainer.addChild(outlineButton)
        outlineButton.setSpaceColor(space)

        // Must stay last: the routines it picks show, hide and restyle children that were attached
        // just above.
        configureActionButtons()
    }

    /**
     * Fills the header from space, and badge may be null. The context label is set only for
     * non-network spaces. The play icon and its click listener are used only when the space has a
     * header video. Topics get a more-menu icon in place of the avatar and subtitle.
     */
    fun setupHeader(badge: BadgeModel?) {
        headerComponent.model
            .setTitle(space.spaceTitle)
            .setImageUrl(space.headerImageUrl)
            .setBarColor(space.bgColor)
            .showPlayIcon(space.hasHeaderVideo())
            .setBadge(badge)

        if (!space.isNetwork()) {
            headerComponent.model.setContext(space.typeName)
        }

        if (space.hasHeaderVideo()) {
            headerComponent.setImageClickListener {
                Timber.d("Video Link Clicked: %s", space.headerVideo.url)
                VideoManager.launch(this, VideoSource.createFromHeader(space.headerVideo))
            }
        }

        if (!space.isTopic()) {
            headerComponent.model.setAvatarUrl(space.avatarUrl)
            aboutSubText.model.setText(space.spaceSubTitle)
        } else {
            // For a topic, the owning space comes from AboutTopicFragment when this fragment is
            // one; in any other case the current network's SpaceInfo is used.
            val owningSpace = if (this is AboutTopicFragment) (this as AboutTopicFragment).owningSpace else SpaceInfo.createFromCurrentNetwork()
            headerComponent.model.setRightIconResId(R.drawable.more_24)
            headerComponent.setRightButtonOnClickListener {
                // The menu receives the current blacklist state. Its callback re-runs
                // setupFollowButton, so the primary button switches between hidden, following and
                // follow after the user changes it.
                DialogUtil.showTopicsMoreMenu(User.current().hasBlacklistedTopic(space.spaceId),
                    owningSpace, space.topic) {
                    setupFollowButton()
                }
            }
        }
    }

    /**
     * Keeps a 30dp gap above the action container in both cases. Null or empty text hides the info
     * line and leaves 30dp under the subtitle. Any other text gives 8dp under the subtitle and
     * 30dp under the info line.
     */
    protected fun setSubText(text: String?) {
        if (text.isNullOrEmpty()) {
            aboutSubText.withBottomMarginRes(R.dimen.pixel_30dp)
            aboutInfoText.model.gone()
        } else {
            aboutSubText.withBottomMarginRes(R.dimen.pixel_8dp)
            aboutInfoText.withBottomMarginRes(R.dimen.pixel_30dp)

            aboutInfoText.model.show().setText(text)
        }
    }

    /**
     * Resets the primary button to visible and the outline button to hidden, then branches. Topics
     * use the follow button. Other spaces branch on the privacy string. A privacy value outside
     * the four cases leaves the reset state unchanged.
     */
    private fun configureActionButtons() {
        primaryButton.model.show()
        outlineButton.model.gone()

        if (space.isTopic()) {
            setupFollowButton()
            return
        }

        // Example: a private network with a non-member gets request access on the primary button
        // and "already a member" on the outline button. A secret network with a non-member puts
        // "already a member" on the primary button instead.
        when(space.privacy) {
            "private" -> {
                if (isMember()) {
                    if (space.canInvite()) {
                        setupInviteButton()
                    } else {
                        // The !! operators throw if spaceTitle or typeName is null, here and in
                        // the other template calls below.
                        setSubText(getStringTemplate(R.string.space_private_host_approve_invite_template, space.spaceTitle!!, space.typeName!!))
                        setupShareButton()
                    }
                } else {
                    setupRequestAccessButton()
                    if (space.isNetwork()) {
                        setupAlreadyMemberButton(false)
                    }
                }
            }
            "secret" -> {
                if (isMember()) {
                    if (space.canInvite()) {
                        setupInviteButton()
                    } else {
                        setSubText(getResourceString(R.string.space_secret_invite_disabled))
                        primaryButton.model.gone()
                    }
                } else {
                    // Non-members of a secret space cannot request access. The text explains this,
                    // and only networks keep a button, which offers sign-in.
                    setSubText(getStringTemplate(R.string.space_secret_request_access_template, space.spaceTitle!!, space.typeName!!))
                    if (space.isNetwork()) {
                        setupAlreadyMemberButton(true)
                    } else {
                        primaryButton.model.gone()
                    }
                }
            }
            "paid" -> {
                if (isMember()) {
                    if (space.canInvite()) {
                        setupInviteButton()
                    } else {
                        setupShareButton()
                    }
                } else if (!space.hasSuggestedPlan()) {
                    primaryButton.model.setTitle(getResourceString(R.string.not_available_for_purchase))
                    primaryButton.setStyle(214)
                } else if (!Community.intermediate(true).canPurchaseDigitalPlans()) {
                    val suggestedPlan = space.suggestedPlan
                    primaryButton.model.gone()
                    secondaryText.setStyle(2293792)
                    secondaryText.model.setText(
                        getStringTemplate(
                            R.string.how_to_purchase_template,
                            if (suggestedPlan.isFree()) {
                                R.string.access
                            } else if (suggestedPlan.isOneTimePurchase()) {
                                R.string.buy
                            } else {
                                R.string.subscribe
                            }
                        )
                    ).show()
                    tertiaryText.model.setText(
                        getStringTemplate(
                            R.string.cant_make_purchases_android_template,
                            getResourceString(
                                if (suggestedPlan.isFree()) {
                                    R.string.get_access
                                } else if (suggestedPlan.isOneTimePurchase()) {
                                    R.string.buy
                                } else {
                                    R.string.subscribe
                                }
                            )!!.lowercase(Locale.getDefault())
                        )
                    ).show()
                } else {
                    primaryButton.model
                        .setTitle(PaymentUtils.getSpacePaidButtonText(space))
                        .setOnClickHandler { m ->
                            val button = m as ButtonModel

                            // A multiple-bundle plan scrolls the screen to the bottom instead of
                            // launching a plan. Otherwise this launches the single bundle with a
                            // spinner, and both success and error return the button to idle.
                            if (space.isSuggestedPlanBundleTypeMultiple()) {
                                scrollToBottom()
                            } else {
                                button.markBusy()
                                PlanAboutLauncher.forBundle(space.suggestedPlan.bundleId)
                                    .withSpinner(true)
                                    .withSuccessHandler { button.markIdle() }
                                    .withErrorHandler { error ->
                                        button.markIdle()
                                        DialogUtil.showError(error)
                                    }
                                    .go()
                            }
                        }
                }
            }
            "public" -> {
                if (isMember()) {
                    setupInviteButton()
                } else {
                    // Non-members are split by space.type. Type 0 gets no setup, so the primary
                    // button keeps its reset state. Type 2 gets the start-group button, and every
                    // other type gets join.
                    when (space.type) {
                        0 -> {
                        }
                        2 -> {
                            setupStartGroupButton()
                        }
                        else -> {
                            setupJoinButton()
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a carded section titled from the space's siloName, then one link for each code in
     * links, in the order given. Codes outside 0–3 are ignored, and a repeated code adds the link
     * again. The container is returned so callers can append more children.
     */
    protected fun addAboutCard(allowClick: Boolean, vararg links: Int): ContainerComponent {
        val container = addCardedComponent(StringUtil.getStringTemplate(R.string.about_this_space_template, space.siloName))
        links.forEach {
            when(it) {
                // Community info
                0 -> {
                    val link = LinkModel().setTitle(SpaceInfo.buildInfoText(space)).setLeftAvatarUrl(Community.intermediate(true).avatarUrl)
                    container.addChild(LinkComponent(link).setSpaceColor(space).withDefaultHorizontalMargins())
                }
                // Member count
                1 -> {
                    // Captured when the card is built, so the member link stays disabled and its
                    // click does nothing until the card is rebuilt, even after joining.
                    val shouldLaunchPopup = space.isMember()
                    val memberLink = LinkModel()
                        .setLeftIconPerson()
                        .setTitle(SpaceInfo.buildMemberCountText(space.memberCount))
                        .setRightIconChevronForward()
                        .setOnClickHandler {
                            if (shouldLaunchPopup) {
                                SpaceMembersFragment.newInstance(space).show()
                            }
                        }
                        .markEnabled(shouldLaunchPopup)
                    container.addChild(LinkComponent(memberLink).setSpaceColor(space).withDefaultHorizontalMargins())
                }
                // Website
                2 -> {
                    // The website link appears only when companyUrl is not blank and allowClick is
                    // true.
                    if (space.companyUrl.isNotBlank() && allowClick) {
                        val websiteLink = LinkModel()
                            .setLeftIconLink()
                            .setRightIconChevronForward()
                            .markEnabled(allowClick)
                            .setTitle(R.string.visit_our_website)
                            .setOnClickHandler {
                                Timber.d("Opening Link: %s", space.companyUrl)
                                AppUtil.launchBrowser(space.companyUrl)
                            }
                        container.addChild(LinkComponent(websiteLink).setSpaceColor(space).withDefaultHorizontalMargins())
                    }
                }
                // Location
                3 -> {
                    // Requires both the community feature check and a non-blank location. This
                    // link has no space color and no click handler.
                    if (Community.current().isFeatureEnabled(10) && space.location.isNotBlank()) {
                        val locationLink = LinkModel()
                            .setLeftIconLocation()
                            .setTitle(space.location)
                        container.addChild(LinkComponent(locationLink).withDefaultHorizontalMargins())
                    }
                }
            }
        }
        return container
    }

    /**
     * Adds nothing in lite builds or for non-members. Personal settings open general settings for
     * a network and space management for any other space. Hosts also get a link to the space
     * settings web UI.
     */
    protected fun addManageCard() {
        if (isLiteVersion()) return
        if (isMember()) {
            val container = addCardedComponent(R.string.manage)
            val personalSettingsLink = LinkModel()
                .setTitle(R.string.personal_settings)
                .setLeftIconSettings()
                .setRightIconChevronForward()
                .setOnClickHandler {
                    if (space.isNetwork()) {
                        Timber.v("Launching General Settings")
                        FragmentNavigator.showFragment(SettingsRootFragment())
                    } else {
                        Timber.v("Launching Space Settings for: %s", space.spaceTitle)
                        FragmentNavigator.showFragment(SpaceManagementFragment.newInstance(space))
                    }
                }
            container.addChild(LinkComponent(personalSettingsLink).setSpaceColor(space).withDefaultHorizontalMargins())

            if (space.isHost()) {
                val spaceSettingsLink = LinkModel()
                    .setTitle(getStringTemplate(R.string.space_settings_template, space.siloName!!))
                    .setLeftIconSettings()
                    .setRightIconChevronForward()
                    .setOnClickHandler {
                        WebUiNavigator
                            .inSpace(space)
                            .settings()
                            .show()
                    }
                container.addChild(LinkComponent(spaceSettingsLink).setSpaceColor(space).withDefaultHorizontalMargins())
            }
        }
    }

    /**
     * In lite builds this returns a new empty container that is never added to the body. Otherwise
     * the card is added at once. It is then hidden if the viewer cannot see content, or filled by
     * an asynchronous pinned-items request that uses the welcome filter.
     */
    protected fun addWelcomePostsCard(): ContainerComponent {
        if (isLiteVersion()) return ContainerComponent.create()
        val card = ContainerComponent(ContainerModel().setWhiteColor())
            .setStyle(10)
            .withTopPaddingRes(R.dimen.pixel_16dp)

        val welcomePostsRecycler = RecyclerComponent(RecyclerModel())

        card.addChild(TextComponent.create(R.string.welcome, 2162976)
            .withLeftMarginRes(R.dimen.pixel_20dp)
        )

        card.addChild(welcomePostsRecycler)

        addBodyComponent(card)

        if (!canSeeSpaceContent()) {
            card.model.gone()
        } else {
            NetworkPresenter.getPinnedItems(
                this, space.spaceId, 1, 10,
                WELCOME_POSTS_FILTER,
                { result ->
                    if (!result.isEmpty()) {
                        val adapter = DiscoveryCardAdapter(space)
                        adapter.updateFragment(this)
                        adapter.updateModels(DiscoveryEmpty(), result.items)
                        adapter.setSideMargins(getDimen(R.dimen.pixel_20dp))
                        val layoutManager = LinearLayoutManager(viewContext, LinearLayoutManager.HORIZONTAL, false)
                        welcomePostsRecycler.withTopMarginRes(R.dimen.pixel_8dp).withBottomMarginRes(R.dimen.pixel_8dp)
                            .setAdapter(adapter)
                            .setLayoutManager(layoutManager)
                        welcomePostsRecycler.renderAndPopulate()
                        // Sunk edges are applied 500 ms after renderAndPopulate rather than
                        // immediately.
                        runWithDelay({
                            welcomePostsRecycler.applySunkEdges(true, true)
                        }, 500)
                    } else {
                        card.model.gone()
                    }
                }
            ) {
                Timber.w("Failed loading welcome posts")
                card.model.gone()
            }
        }

        return card
    }

    /**
     * Because && binds tighter than ||, this is true when logged out, when onboarding is active,
     * or when the space is a network other than the current community. Example: logged in, network
     * space id 5, current community id 7, no onboarding gives true.
     */
    protected fun isOutsideOfNetwork(): Boolean {
        return !AppSession.isLoggedIn || space.isNetwork() && space.spaceId != Community.current().id || Onboarding.isActive
    }

    /**
     * For a network, being a member means being logged in to it outside onboarding. For other
     * spaces it is the space's own member flag.
     */
    protected fun isMember(): Boolean {
        return if (space.isNetwork()) {
            !isOutsideOfNetwork()
        } else {
            space.isMember()
        }
    }

    /**
     * Example: a logged-in non-member viewing a public space inside the current network gets true.
     * Anyone for whom isOutsideOfNetwork is true gets false, even for a public space.
     */
    protected fun canSeeSpaceContent(): Boolean {
        return !isOutsideOfNetwork() && (isMember() || space.isPublic())
    }

    /**
     * Calls function only when the button is not busy, after marking it busy. Every function
     * passed here must mark the button idle on each outcome, or later taps are ignored.
     */
    private fun runBusyAction(model: ButtonModel, function: () -> Unit) {
        if (!model.isBusy) {
            model.markBusy()
            function.invoke()
        }
    }

    /**
     * Rebuilds the button from the current blacklist and membership state. It is re-run after a
     * follow or unfollow succeeds and from the topic menu. A hidden topic gets a no-op handler. On
     * error the button returns to idle and keeps its title.
     */
    private fun setupFollowButton() {
        if (User.current().hasBlacklistedTopic(space.spaceId)) {
            primaryButton.model
                .setTitle(getResourceString(R.string.hidden))
                .setOnClickHandler {}
            primaryButton.setStyle(131)
        } else if (space.isMember()) {
            primaryButton.model
                .setTitle(getResourceString(R.string.following))
                .setOnClickHandler { m ->
                    val btn = m as ButtonModel
                    runBusyAction(btn) {
                        NetworkPresenter.unfollowTopic(this, space.spaceId,
                            {
                                setupFollowButton()
                                btn.markIdle()
                            },
                            { error ->
                                btn.markIdle()
                                DialogUtil.showError(error)
                            })
                    }
                }
            primaryButton.setStyle(105)
        } else {
            primaryButton.model
                .setTitle(getResourceString(R.string.follow))
                .setOnClickHandler { m ->
                    val btn = m as ButtonModel
                    runBusyAction(btn) {
                        NetworkPresenter.followTopics(this, mutableListOf(space.spaceId),
                            {
                                setupFollowButton()
                                btn.markIdle()
                            },
                            { error ->
                                btn.markIdle()
                                DialogUtil.showError(error)
                            })
                    }
                }
            primaryButton.setStyle(201)
        }

        // Marks the model dirty so the new title, handler and style are redrawn.
        primaryButton.model.markDirty()
    }

    /**
     * Opens the space's invite web UI. Both callbacks mark the button idle, and a failure shows a
     * generic error.
     */
    private fun setupInviteButton() {
        primaryButton.model
            .setTitle(R.string.invite)
            .setOnClickHandler { m ->
                val btn = m as ButtonModel
                runBusyAction(btn) {
                    WebUiNavigator
                        .inSpace(space)
                        .invite("")
                        .show(
                            { btn.markIdle() },
                            { btn.markIdle(); DialogUtil.showError(CommandError.genericError(2)) }
                        )
                }
            }
        .markDirty()
    }

    /**
     * Fetches a referral link for the space, then passes it to the system share flow.
     */
    private fun setupShareButton() {
        primaryButton.model
            .setTitle(getResourceString(R.string.share))
            .setOnClickHandler { m ->
                val btn = m as ButtonModel
                runBusyAction(btn) {
                    NetworkPresenter.getReferralLink(this, space.spaceId, { link ->
                        btn.markIdle()
                        ExternalServiceHelper.share(this, link.referralLink)
                    }, { error ->
                        btn.markIdle()
                        DialogUtil.showError(error)
                    })
                }
            }
            .markDirty()
    }

    /**
     * Success goes to onMembershipJoined, which updates local state and reselects the space. Only
     * the error path marks the button idle.
     */
    private fun setupJoinButton() {
        primaryButton.model
            .setTitle(getResourceString(R.string.join))
            .setOnClickHandler { m ->
                val btn = m as ButtonModel
                runBusyAction(btn) {
                    NetworkPresenter.joinCircle(this, space.spaceId,
                        { onMembershipJoined() },
                        { error ->
                            btn.markIdle()
                            DialogUtil.showError(error)
                        })
                }
            }
            .markDirty()
    }

    /**
     * Uses joinCourse instead of joinCircle, and has the same success and error handling as the
     * join button.
     */
    private fun setupStartGroupButton() {
        primaryButton.model
            .setTitle(getStringTemplate(R.string.start_group_template, space.typeName!!))
            .setOnClickHandler { m ->
                val btn = m as ButtonModel
                runBusyAction(btn) {
                    NetworkPresenter.joinCourse(this, space.spaceId,
                        { onMembershipJoined() },
                        { error ->
                            btn.markIdle()
                            DialogUtil.showError(error)
                        })
                }
            }
            .markDirty()
    }

    /**
     * Sets the request-access subtext and then chooses between two states. With a pending request,
     * the button is hidden and a sent notice names the course's instructor silo or the host.
     * Without one, it shows a request button. A successful space request sets the pending flag and
     * calls this method again, which switches to the notice.
     */
    private fun setupRequestAccessButton() {
        setSubText(getStringTemplate(R.string.space_private_request_access_template, space.spaceTitle!!, space.typeName!!))

        if (space.hasPendingInviteRequest()) {
            val inviterString = when {
                space.isCourse() -> StringUtil.getSiloPart(space.course.instructorSilo, StringUtil.SiloPart.SINGULAR)
                else -> StringUtil.getString(R.string.host)
            }

            secondaryText.setStyle(22)
                .model.setText(getStringTemplate(R.string.request_sent_space_template, inviterString!!))
                .setOnClickHandler { }
                .show()

            primaryButton.model.gone()
        } else {
            primaryButton.model
                .setTitle(getResourceString(R.string.request_access))
                .setOnClickHandler { m ->
                    val btn = m as ButtonModel
                    runBusyAction(btn) {
                        Timber.d("Clicked Request Access")
                        btn.markBusy()
                        if (space.isNetwork()) {
                            // Networks go through the onboarding request-access flow, and on
                            // success record a return intent with popup_cancelled set to false.
                            // Other spaces send an invite request to the server.
                            Onboarding.beginRequestAccess(MNConsumer { success ->
                                btn.markIdle()
                                if (success) {
                                    Timber.d("Begin Request Access Flow Success: %b", success)
                                    FragmentNavigator.setReturnIntent(Intent()
                                        .putExtra("Key::popup_cancelled", false))
                                }
                            })
                        } else {
                            NetworkPresenter.requestInviteForSpace(this, space.spaceId, {
                                btn.markIdle()
                                space.setHasPendingInviteRequest(true)
                                setupRequestAccessButton()
                            }, { error ->
                                btn.markIdle()
                                DialogUtil.showError(error)
                                Timber.e("Request Access Failed for Space: %d because %s", space.spaceId, error.message)
                            })
                        }
                    }
                }
                .show()

            // Hides the sent notice when no request is pending, and both models are marked dirty
            // so either state redraws.
            secondaryText.model.gone()
        }

        primaryButton.model.markDirty()
        secondaryText.model.markDirty()
    }

    /**
     * Selects which button carries the sign-in action: the primary one for secret networks, or the
     * outline one beside request access for private networks. The click records a return intent
     * and dismisses any full-screen dialog. It then starts sign-in, or branches the running
     * onboarding into it unless that flow is already active.
     */
    private fun setupAlreadyMemberButton(isPrimary: Boolean) {
        (if (isPrimary) primaryButton else outlineButton).model
            .setTitle(getResourceString(R.string.already_a_member))
            .setOnClickHandler { m ->
                val btn = m as ButtonModel
                runBusyAction(btn) {
                    Timber.d("Clicked Already a Member")
                    FragmentNavigator.setReturnIntent(Intent()
                        .putExtra("Key::popup_cancelled", false))
                    FullScreenContainerDialog.dismissIfShowing()
                    // Flow 200 is the sign-in flow
                    if (!Onboarding.isActive) {
                        Onboarding.beginSignIn()
                    } else if (Onboarding.currentFlow != 200) {
                        Onboarding.branchFlow(200)
                    }
                }
            }
            .show()
            .markDirty()
    }

    /**
     * Updates the shared space in place, setting the member flag and adding one to the member
     * count, then reselects it through ContentController. Selection errors are only logged.
     */
    private fun onMembershipJoined() {
        space.setIsMember(true)
        space.memberCount = space.memberCount + 1
        ContentController
            .selectSpaceInfo(space)
            .withErrorHandler { error -> Timber.d(error) }
            .go()
    }
}
