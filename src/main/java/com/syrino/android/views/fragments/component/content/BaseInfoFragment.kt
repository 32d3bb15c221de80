/*
 * Builds scrolling info screens out of components stacked in a dynamic component fragment. A
 * single hero container is cleared and added to the body on every setup, and subclasses fill it
 * and then append carded or wide containers below it, each added to the body in call order. The
 * member and bundle carousels are added right away and filled later, when the fetch callback the
 * caller supplies hands back a list. A member carousel stays hidden until that list arrives, and a
 * bundle carousel shows a spinner placeholder until then. Two fragment arguments, each read once,
 * turn off profile navigation and schedule a one-time delayed scroll to the bottom.
 */
package com.syrino.android.views.fragments.component.content

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.models.component.composite.TableOfContentsModel
import com.syrino.android.models.component.content.shared.PresenceBarModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.HtmlBlocksModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.data.DiscoveryEmpty
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.composite.TableOfContentsComposite
import com.syrino.android.views.component.composite.TableOfContentsDriver
import com.syrino.android.views.component.content.shared.PresenceBarLegacyComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.HtmlBlocksComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.about.plans.BaseAboutPlanFragment
import com.syrino.android.views.fragments.component.DynamicComponentFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

/**
 * Base for info screens: a hero container at the top, followed by carded and wide body components.
 */
abstract class BaseInfoFragment<T : BaseInfoFragment<T>> : DynamicComponentFragment()
{
    /**
     * Read lazily from the fragment arguments on first access and false when the argument is
     * absent. isLiteVersion exposes it, and MemberClickListener checks it before opening a
     * profile.
     */
    private val liteArgument: Boolean by lazy {
        getArgumentSafe(ARGUMENT_LITE, false)
    }

    /**
     * Read lazily in the same way, and only shouldScrollToBottom consults it.
     */
    private val scrolledToBottomArgument: Boolean by lazy {
        getArgumentSafe(ARGUMENT_SCROLLED_TO_BOTTOM, false)
    }

    /**
     * One hero container per fragment instance, built once and reused. onSetupComponents clears
     * its children, so subclasses must add their hero content again after every setup pass.
     */
    private val heroContainer = ContainerComponent(ContainerModel()
        .setWhiteColor())
        .setStyle(10)
        .withDefaultHorizontalPadding()
        .withBottomPaddingRes(R.dimen.pixel_42dp)

    /**
     * Set once the delayed scroll is scheduled and never reset, so the scroll runs at most once
     * per fragment instance however often setup repeats.
     */
    private var scrolledToBottomScheduled: Boolean = false

    override fun onSetupComponents()
    {
        setBackgroundColor(ViewHelper.getColor(R.color.grey_8))

        // Clearing first keeps hero children from an earlier setup pass from being duplicated when
        // subclasses add them again.
        heroContainer.clearChildren()
        addBodyComponent(heroContainer)

        // With the argument true, the first setup schedules the scroll and sets the flag. A second
        // setup sees the flag and schedules nothing.
        if (shouldScrollToBottom() && !scrolledToBottomScheduled)
        {
            // The scroll runs 500 ms later rather than inline, so it happens after this setup pass
            // has returned.
            runWithDelay({
                Timber.d("Scrolling to bottom")
                scrollToBottom()
            }, 500)

            scrolledToBottomScheduled = true
        }
    }

    /**
     * Passing false calls toggleGone(true), which hides the whole hero container along with every
     * child in it.
     */
    protected fun toggleHeroContainer(show: Boolean)
    {
        heroContainer.model.toggleGone(!show)
    }

    /**
     * Children are appended in argument order after any hero components already present.
     */
    protected fun addHeroComponent(vararg components: BaseComponent<*,*>)
    {
        components.forEach {
            heroContainer.addChild(it)
        }
    }

    protected fun replaceHeroComponent(oldComponent: BaseComponent<*,*>,
                                       vararg newComponents: BaseComponent<*, *>)
    {
        // One replaceChild call puts all the new components, in order, where the old one was.
        heroContainer.replaceChild(oldComponent, *newComponents)
    }

    protected fun removeHeroComponent(component: BaseComponent<*,*>)
    {
        heroContainer.removeChild(component)
    }

    /**
     * Returns the hero container itself, not the new split, so any modifiers a caller chains onto
     * the result apply to the whole hero.
     */
    protected fun addHeroSplit(leftComponent: BaseComponent<*,*>,
                               rightComponent: BaseComponent<*,*>): ContainerComponent
    {
        SplitContainerComponent(SplitContainerModel()
            .setColumnWidth(0))
            .setLeftComponent(leftComponent)
            .setRightComponent(rightComponent)
            .apply {
                heroContainer.addChild(this)
            }
        return heroContainer
    }

    /**
     * Delegates with a null title, so the card holds only the given components.
     */
    protected fun addCardedComponent(vararg components: BaseComponent<*,*>): ContainerComponent
    {
        return addCardedComponent(null, *components)
    }

    /**
     * The resource is resolved to text first, and an empty result also means the card gets no
     * title.
     */
    protected fun addCardedComponent(@StringRes titleId: Int, vararg components: BaseComponent<*,*>): ContainerComponent
    {
        return addCardedComponent(StringUtil.getStringTemplate(titleId), *components)
    }

    /**
     * Each call creates a new card and appends it to the body, so cards appear in the order of
     * these calls. The card is returned so callers can adjust it further, as
     * addTableOfContentsCard does with its padding.
     */
    protected fun addCardedComponent(title: String?, vararg components: BaseComponent<*,*>): ContainerComponent
    {
        val card = ContainerComponent(ContainerModel()
            .setWhiteColor(true))
            .setStyle(20)
            .withTopMarginRes(R.dimen.pixel_8dp)
            .withTopPaddingRes(R.dimen.pixel_16dp)
            .withBottomPaddingRes(R.dimen.pixel_16dp)
            .withLeftMarginRes(R.dimen.pixel_8dp)
            .withRightMarginRes(R.dimen.pixel_8dp)

        // A title is added only when it is non-null and non-empty, and it always comes before the
        // given components.
        if (!title.isNullOrEmpty())
        {
            TextComponent
                .create(title, 2162976)
                .withBottomMarginRes(R.dimen.pixel_16dp)
                .withDefaultHorizontalMargins()
                .apply {
                    card.addChild(this)
                }
        }

        for (component in components)
        {
            card.addChild(component)
        }

        // With no title and no components, an empty card is still added to the body.
        addBodyComponent(card)

        return card
    }

    protected fun addWideComponent(vararg components: BaseComponent<*,*>): ContainerComponent
    {
         return addWideComponent(null, *components)
    }

    protected fun addWideComponent(@StringRes titleId: Int, vararg components: BaseComponent<*,*>): ContainerComponent
    {
        return addWideComponent(StringUtil.getStringTemplate(titleId), *components)
    }

    /**
     * Works like the String overload of addCardedComponent but adds no outer margins or padding,
     * and the title text gets no margins of its own.
     */
    protected fun addWideComponent(title: String?, vararg components: BaseComponent<*,*>): ContainerComponent
    {
        val card = ContainerComponent(ContainerModel()
            .setWhiteColor())
            .setStyle(10)

        if (!title.isNullOrEmpty())
        {
            TextComponent
                .create(title, 2162976)
                .apply {
                    card.addChild(this)
                }
        }

        for (component in components)
        {
            card.addChild(component)
        }

        addBodyComponent(card)

        return card
    }

    /**
     * Resolves the title resource and delegates to the String overload.
     */
    protected fun addPresenceMembersCard(
        @StringRes titleId: Int,
        totalMembers: Int,
        disableMore: Boolean,
        onFetchMembers: MNConsumer<MNConsumer<List<MemberData>>>?,
        onMoreButtonClicked: MNAction):

        ContainerComponent
    {
        return addPresenceMembersCard(
            StringUtil.getStringTemplate(titleId),
            totalMembers, disableMore, onFetchMembers, onMoreButtonClicked)
    }

    /**
     * Adds the card at once but hides it immediately, so it keeps its place in the body order. It
     * becomes visible only if the fetch callback delivers a non-empty list, and it stays hidden if
     * the callback never answers.
     */
    protected fun addPresenceMembersCard(
        title: String?,
        totalMembers: Int,
        disableMore: Boolean,
        onFetchMembers: MNConsumer<MNConsumer<List<MemberData>>>?,
        onMoreButtonClicked: MNAction):

        ContainerComponent
    {
        val presenceBar = PresenceBarLegacyComponent(PresenceBarModel()
            .setFirstItemMarginDefault())

        val carouselContainer = addCardedComponent(title, presenceBar)
        carouselContainer.model.gone()

        MNCallback.safeInvoke(onFetchMembers, object : MNConsumer<List<MemberData>>
        {
            override fun acceptThrows(members: List<MemberData>)
            {
                // An empty list leaves the card gone.
                if (members.isNotEmpty())
                {
                    // The more icon shows only when more is enabled and totalMembers exceeds
                    // MAX_PAGE_COUNT. For example, 10 members hide it and 11 members show it.
                    presenceBar
                        .setStyle(0)
                        .setMoreClickListener(object : MNConsumer<PresenceBarLegacyComponent>
                        {
                            override fun acceptThrows(component: PresenceBarLegacyComponent)
                            {
                                // disableMore blocks the click action as well as hiding the icon,
                                // so onMoreButtonClicked never runs while it is true.
                                if (!disableMore)
                                {
                                    onMoreButtonClicked.run()
                                }
                            }
                        })
                        .setItemClickListener(MemberClickListener(this@BaseInfoFragment))
                        .model
                        .syncFromMembersList(members)
                        .setMoreIconChevron()
                        .setShowMoreIcon(!disableMore && totalMembers > MAX_PAGE_COUNT)
                        .markDirty()

                    carouselContainer.model.show()
                    // The model was changed and marked dirty above, and this call renders those
                    // changes into the bar.
                    presenceBar.renderAndPopulate()
                }
                else
                {
                    carouselContainer.model.gone()
                }
            }
        })

        return carouselContainer
    }

    /**
     * Adds the container to the body before any data exists, showing the optional title and a
     * spinner placeholder. An empty list removes the placeholder, hides the container and invokes
     * onEmpty. A non-empty list swaps the placeholder for a horizontal recycler in the same
     * position.
     */
    protected fun addBottomBundleCarouselCard(title: String?,
                                              onFetchBundles: MNConsumer<MNConsumer<List<BundleThinData>>>?,
                                              onEmpty: MNAction?): ContainerComponent
    {
        val carouselContainer = ContainerComponent(ContainerModel()
            .setWhiteColor())
            .setStyle(10)
            .withTopPaddingRes(R.dimen.pixel_16dp)
            .withBottomPaddingRes(R.dimen.pixel_54dp)
            .withTopMarginRes(R.dimen.pixel_8dp)

        val carouselRecycler = RecyclerComponent(RecyclerModel())
        val carouselPlaceholder = PlaceholderComponent.darkSpinner250DpPlaceholder()

        if (!title.isNullOrEmpty())
        {
            carouselContainer.addChild(TextComponent
                                           .create(title, 2162976)
                                           .withLeftMarginRes(R.dimen.pixel_20dp))
        }

        carouselContainer.addChild(carouselPlaceholder)

        addBodyComponent(carouselContainer)

        MNCallback.safeInvoke(onFetchBundles, object : MNConsumer<List<BundleThinData>> {
            override fun acceptThrows(bundles: List<BundleThinData>) {
                if (bundles.isEmpty()) {
                    carouselContainer.removeChild(carouselPlaceholder)
                    carouselContainer.model.gone()

                    MNCallback.safeInvoke(onEmpty)
                } else {
                    // replaceChild puts the recycler exactly where the placeholder was, so it
                    // stays below the title.
                    carouselContainer.replaceChild(carouselPlaceholder, carouselRecycler)

                    // The adapter gets this fragment, a DiscoveryEmpty instance as its first
                    // model, and the bundles converted by BundleThinData.toHackSearchResult.
                    val adapter = DiscoveryCardAdapter(SpaceInfo.createFromIntermediateNetwork(true));

                    adapter.updateFragment(this@BaseInfoFragment)
                    adapter.updateModels(DiscoveryEmpty(), BundleThinData.toHackSearchResult(bundles))
                    adapter.setSideMargins(getDimen(R.dimen.pixel_20dp))
                    val carouselLayoutManager =
                        LinearLayoutManager(viewContext, RecyclerView.HORIZONTAL, false)
                    carouselRecycler
                        .withTopMarginRes(R.dimen.pixel_8dp)
                        .withBottomMarginRes(R.dimen.pixel_8dp)
                        .setAdapter(adapter)
                        .setLayoutManager(carouselLayoutManager)

                    carouselRecycler.renderAndPopulate()

                    // The sunk edges are applied 500 ms after the recycler is rendered rather than
                    // immediately.
                    runWithDelay({
                        carouselRecycler.applySunkEdges(true, true)
                    }, 500)
                }
            }
        })

        return carouselContainer
    }

    /**
     * Uses the bundle's description with a SpaceInfo from createFromIntermediateNetwork(true).
     * That SpaceInfo sets the HTML colour and the breakout background.
     */
    protected fun addDescriptionCard(breakoutTitle: String, bundle: BundleData): ContainerComponent?
    {
        return addDescriptionContainer(breakoutTitle, bundle.description, SpaceInfo.createFromIntermediateNetwork(true))
    }

    /**
     * Uses the space's own description and colour. Both overloads return null when the description
     * is null or empty.
     */
    protected fun addDescriptionCard(breakoutTitle: String, spaceInfo: SpaceInfo): ContainerComponent?
    {
        return addDescriptionContainer(breakoutTitle, spaceInfo.spaceDescription, spaceInfo)
    }

    /**
     * Returns null for spaces that are not courses or that have content preview turned off.
     * Otherwise it adds a carded table of contents titled with the singular course content silo
     * name.
     */
    protected fun addTableOfContentsCard(space: SpaceInfo): ContainerComponent?
    {
        // Only render for courses
        if (!space.isCourse) return null

        if (space.isContentPreviewEnabled)
        {
            val state = CourseHelper.getState(space.spaceId)
            // Members get viewing mode 1 and non-members get 10, and the value is passed straight
            // to the driver.
            val viewingMode = if (space.isMember) {
                1
            } else {
                10
            }

            // Create the TOC Composite and Driver

            val composite = TableOfContentsComposite(TableOfContentsModel(), false)
            val courseContentPosts = state.getCourseContentPosts()

            // Top padding is added only when the course has content posts.
            if (courseContentPosts.isNotEmpty()) {
                composite.withTopPadding(TableOfContentsDriver.SECTION_SPACING)
            }

            val tocDriver = TableOfContentsDriver(state, composite)
                                .setShowCurrentProgress(false)
                                .setViewingMode(viewingMode)
                                .setBackgroundStyle(1)
                                .setLastItemRemoveBottomMargin(true)

            // The card title is looked up with the spaceId from the helper state's SpaceInfo, not
            // from the space that was passed in.
            val spaceInfo = state.getSpaceInfo()
            val contentCard = addCardedComponent(CourseHelper.getCourseContentSiloName(spaceInfo.spaceId, StringUtil.SiloPart.SINGULAR), composite)
            contentCard
                .withLeftPaddingRes(R.dimen.pixel_1dp)
                .withRightPaddingRes(R.dimen.pixel_1dp)
                .withBottomPaddingRes(R.dimen.pixel_3dp)

            // Population is deferred with post, so it runs after this method has added the card
            // and returned.
            post {
                tocDriver.populateData(true)
            }
            return contentCard
        }
        else  // content preview disabled, don't show the Table of Contents card
        {
            return null
        }
    }

    /**
     * A null or empty description adds nothing and returns null. Otherwise the HTML is truncated
     * with a see-more link, and tapping it opens a breakout of the full text.
     */
    private fun addDescriptionContainer(breakoutTitle: String, description: String?, space: SpaceInfo): ContainerComponent?
    {
        if (description.isNullOrEmpty()) return null

        return addCardedComponent(R.string.description,
                                  HtmlBlocksComponent(HtmlBlocksModel()
                                                          .setHtmlContent(description)
                                                          .setDefaultTruncationHeight()
                                                          .setDefaultSeeMoreText())
                                      .setSpaceColor(space)
                                      .withDefaultHorizontalMargins()
                                      .setOnMoreClickListener(DescriptionBreakoutListener(breakoutTitle, space, description)))
    }

    /**
     * Appends a blank 54dp divider as the last body item, so content can scroll clear of the
     * bottom edge.
     */
    protected fun addBottomSpacer()
    {
        addBodyComponent(DividerComponent.spaceDivider(getDimen(R.dimen.pixel_54dp)))
    }

    private fun shouldScrollToBottom() = scrolledToBottomArgument

    protected fun isLiteVersion() = liteArgument

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    /**
     * Opens a member's profile from a presence bar item. It is skipped in the lite version and
     * inside any BaseAboutPlanFragment. The cast requires every item's dataTag to be a MemberData.
     */
    private class MemberClickListener(
        private val fragment: BaseInfoFragment<*>) :

        MNBiConsumer<PresenceBarLegacyComponent, PresenceBarModel.Item>
    {
        override fun accept(t: PresenceBarLegacyComponent?, item: PresenceBarModel.Item)
        {
            if (!fragment.isLiteVersion() && fragment !is BaseAboutPlanFragment<*>)
            {
                val member = item.dataTag as MemberData
                Timber.d("Launching Member Profile %s", member.id)
                FragmentNavigator.showFragment(ProfileFragment.createForUser(member.id))
            }
        }
    }

    /**
     * Opens a breakout fragment with the screen title, the space background colour, the localized
     * description heading and the full untruncated description.
     */
    private class DescriptionBreakoutListener(private val title: String,
                                              private val info: SpaceInfo,
                                              private val description: String): MNConsumer<HtmlBlocksComponent> {
        override fun acceptThrows(it: HtmlBlocksComponent) {
            onDescriptionClicked(it)
        }

        fun onDescriptionClicked(it: HtmlBlocksComponent) {
            Timber.d("Showing Description Breakout")
            val breakoutTitle = StringUtil.getStringTemplate(R.string.description)

            FragmentNavigator.showFragment(
                HtmlBreakoutFragment.create(title, info.bgColor, breakoutTitle, description))
        }
    }

    companion object
    {
        const val ARGUMENT_LITE = "lite"
        const val ARGUMENT_SCROLLED_TO_BOTTOM = "scrolled_to_bottom"

        @JvmField
        val CAROUSEL_TOP_PADDING = R.dimen.pixel_16dp

        const val FIRST_PAGE = 1
        // The threshold that totalMembers must exceed before the presence bar shows its more icon.
        const val MAX_PAGE_COUNT = 10
    }
}
