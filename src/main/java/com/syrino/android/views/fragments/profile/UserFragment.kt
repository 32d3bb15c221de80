/*
 * Shows a member's profile screen: a header of profile and account shortcuts above that member's
 * activity feed, with extra rows when the viewed person is the signed-in user. The companion
 * factories attach the Person as a fragment argument, and every later read goes through the person
 * getter. onCreateView builds the title bar, swipe-to-refresh and header, then calls initialize().
 * fetchFeed and refreshFeed both go through loadFeed, which asks FeedPresenter to fill mFeeds.
 * UserHeader reads the outer fragment's mAdapter and mHasLoadedAtLeastOnce to decide whether to
 * show the empty-activity state.
 */
package com.syrino.android.views.fragments.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.User
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.global.CoachmarksModel
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.FeedPresenter
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.utils.DirtyFeedUtils
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.BaseFeedFragment
import com.syrino.android.views.fragments.PinnedItemsFragment
import com.syrino.android.views.fragments.PostFragment
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.settings.SettingsRootFragment
import com.syrino.android.views.navigation.FeedNavigation
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.MBRecyclerView
import com.syrino.android.views.utils.ViewHelper
import com.syrino.android.views.widgets.RecyclerViewHeader

import timber.log.Timber

@FeedNavigation
class UserFragment : BaseFeedFragment()
{
    /**
     * Factories are the way to build this fragment, since the screen depends on the "person"
     * argument they attach.
     */
    companion object
    {
        @JvmStatic
        fun create(person: Person): UserFragment
        {
            val fragment = UserFragment()
            HackUtil.attachFragmentArg(fragment, "person", person)
            return fragment
        }

        @JvmStatic
        fun createForCurrentUser(): UserFragment
        {
            val currentUser = User.current().buildPerson()
            return create(currentUser)
        }

        @JvmStatic
        fun createForMember(member: MemberData): UserFragment
        {
            // Viewing yourself through member data is redirected to createForCurrentUser, so the
            // Person comes from User.current().buildPerson() and the current-user branches in this
            // class apply.
            return if (User.current().isSelf(member))
            {
                createForCurrentUser()
            }
            else
            {
                val memberPerson = Person.create(member)
                create(memberPerson)
            }
        }
    }

    /**
     * Read from the arguments on each access rather than cached; Person.empty() is passed to
     * getArgumentSafe as the fallback for a missing "person" argument.
     */
    private val person: Person
        get() = getArgumentSafe("person", Person.empty())

    /**
     * Built when the fragment is constructed, before any view exists; onCreateView later gives it
     * the title text.
     */
    private val titleModel = TitleModel.createFor(this).setColorStyle(1)

    /**
     * Being lateinit, isRefreshing and the loadFeed callbacks throw
     * UninitializedPropertyAccessException if they run before onCreateView assigns it.
     */
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    override fun getContainerTitleModel(): TitleModel
    {
        return this.titleModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.user_fragment, container, false)

        // Setup navigation
        val headerTitle =
                if (person.isCurrentUser)
                    StringUtil.getString(R.string.your_profile)
                else
                    StringUtil.getStringTemplate(R.string.users_activity_template, person.firstName)

        // The block passed with the title finds the recycler again through the captured view and
        // scrolls it to position 0, bringing the feed back to its first item.
        this.titleModel.setTitle(headerTitle) {
            val recycler = view.findViewById<MBRecyclerView>(R.id.userFeedRecyclerView)
            recycler.scrollToPosition(0)
        }

        // Only the signed-in user's own profile gets the drawer button on the left of the title
        // bar.
        if (person.isCurrentUser)
        {
            titleModel.setPrimaryLeftAsDrawer()
        }

        val titleComponent = TitleComponent(titleModel)
        titleComponent.attachToFragment(this, view.findViewById(R.id.topBarLayout))

        this.mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        this.mSwipeRefreshLayout.setOnRefreshListener { this.refreshFeed() }
        this.mRecyclerView = view.findViewById(R.id.userFeedRecyclerView)

        this.setHeader(UserHeader())

        // Runs after mRecyclerView and the UserHeader have both been set.
        this.initialize()

        // The same key string is used both to check and to mark the coachmark, so the two literals
        // must stay identical; the local broadcast carries an empty Bundle.
        if (this.person.isCurrentUser && CoachmarksModel.getInstance().shouldShowCoachmark("pref_bottom_bar_profile_tab_pulse"))
        {
            CoachmarksModel.getInstance().markCoachmarkShown("pref_bottom_bar_profile_tab_pulse")
            BroadcastUtil.sendLocalBroadcast("event:data:notification", Bundle())
        }

        return view
    }

    override fun onResume()
    {
        super.onResume()

        // Uses the same context value 2 that getFeedContext returns; change both together.
        AppModel.getInstance().feedContext = 2
        DirtyFeedUtils.refreshFeedIfNeeded(this)
    }

    /**
     * Both detail-background hooks ignore their argument, so this screen keeps its layout's own
     * background.
     */
    override fun setDetailBackgroundColor(color: Int)
    {
    }

    override fun setDetailBackgroundImage(url: String)
    {
    }

    override fun isViewAvailable(): Boolean
    {
        // Fragment.isVisible is true only while the fragment is added, not hidden, and its view is
        // attached and shown.
        return this.isVisible
    }

    override fun onUpdateFragmentView(intent: Intent)
    {
        super.onUpdateFragmentView(intent)

        DirtyFeedUtils.refreshFeedIfNeeded(this)
        // The safe call skips the notify when mAdapter is null.
        this.mAdapter?.notifyDataSetChanged()
    }

    override fun onCreateFragmentModel(): FragmentModel
    {
        // Other members get a FragmentModel tagged "members"; the signed-in user keeps the base
        // class model.
        return if (!person.isCurrentUser)
            FragmentModel(this, "members")
        else
            super.onCreateFragmentModel()
    }

    /**
     * Fetching continues after the loaded items, while refreshing restarts the feed; see loadFeed.
     */
    override fun fetchFeed()
    {
        this.loadFeed(false)
    }

    override fun refreshFeed()
    {
        this.loadFeed(true)
    }

    override fun isRefreshing(): Boolean
    {
        return mSwipeRefreshLayout.isRefreshing
    }

    override fun getFeedContext(): Int
    {
        return 2
    }

    /**
     * Example: refreshFeed calls loadFeed(true), giving a null cursor; fetchFeed calls
     * loadFeed(false), giving mFeeds.maxPosition as the cursor. Results go into mFeeds through
     * FeedPresenter.getMemberFeed, and onGetFeedSuccess or onGetFeedError runs before the spinner
     * is cleared.
     */
    private fun loadFeed(reset: Boolean)
    {
        val memberId = person.id
        // Both the success and the error path clear the pull-to-refresh spinner.
        val onSuccess = MNAction {
            onGetFeedSuccess()
            this.mSwipeRefreshLayout.isRefreshing = false
        }
        val onError = MNConsumer { error: CommandError ->
            onGetFeedError(error)
            this.mSwipeRefreshLayout.isRefreshing = false
        }
        // A reset starts again from the top; otherwise continue after the last loaded position
        val cursor = if (reset) null else mFeeds.maxPosition

        FeedPresenter.getMemberFeed(
                this, memberId, mFeeds,
                onSuccess, onError,
                10, null, cursor)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    /**
     * inflate only styles the static layout; populate binds the click targets and visibility that
     * depend on the viewed person.
     */
    inner class UserHeader : RecyclerViewHeader
    {
        override fun inflate(inflater: LayoutInflater): View
        {
            // Inflated with a null parent, so the layout root's XML layout params are not resolved
            // against any parent.
            val view = inflater.inflate(R.layout.user_fragment_header, null)
            // Profile & Account Section
            ColorPainter.paint(view.findViewById<ImageView>(R.id.viewProfileArrow), R.color.grey_6)
            ColorPainter.paint(view.findViewById<ImageView>(R.id.personalSettingsArrow), R.color.grey_6)
            ColorPainter.paint(view.findViewById<ImageView>(R.id.purchasesArrow), R.color.grey_6)
            ColorPainter.paint(view.findViewById<ImageView>(R.id.savedPostsArrow), R.color.grey_6)
            ColorPainter.paint(view.findViewById<ImageView>(R.id.networkSettingsArrow), R.color.grey_6)

            // Empty Activity View
            ColorPainter.paint(view.findViewById<LinearLayout>(R.id.emptyActivityLayout).background, R.color.grey_2)

            return view
        }

        override fun populate(view: View)
        {
            // View Profile Button
            view.findViewById<CardView>(R.id.userProfileButton).setOnClickListener {
                // The same button opens ProfileFragment by person id for the signed-in user and
                // for other members alike.
                Timber.d("Launching Profile for " + person.id)
                FragmentNavigator.showFragment(ProfileFragment.createForUser(person.id))
            }

            view.findViewById<AsyncCircularImageView>(R.id.userProfileAvatar).load(person.avatarUrl)

            val userNameTextView = view.findViewById<CustomTextView>(R.id.userNameTextview)
            userNameTextView.setText(person.fullName)

            // Visibility of the settings row, saved-posts row and activity heading follows
            // isCurrentUser, so other members never see these shortcuts.
            ViewHelper.toggleViews(person.isCurrentUser,
                    view.findViewById(R.id.personalSettingsButton), //Profile & Account Section
                    view.findViewById(R.id.savedPostsButton), //Your Activity Section
                    view.findViewById(R.id.yourActivityTextview))

            // The member empty-activity text is removed on every populate; only
            // populateOtherMemberHeaderViewItems brings it back.
            ViewHelper.removeViews(view.findViewById(R.id.memberEmptyActivityText))

            if (person.isCurrentUser)
            {
                populateCurrentUserHeaderViewItems(view)
            }
            else
            {
                populateOtherMemberHeaderViewItems(view)
            }
        }

        // Wires the rows only the signed-in user sees; the purchases and network-settings rows are
        // shown or removed according to the User.current() checks.
        private fun populateCurrentUserHeaderViewItems(view: View)
        {
            // Profile & Account Section
            view.findViewById<CardView>(R.id.personalSettingsButton).setOnClickListener {
                FragmentNavigator.showFragment(SettingsRootFragment())
            }

            // Purchases Section
            if (User.current().hasPurchasesOrSubscriptions())
            {
                ViewHelper.showViews(view.findViewById(R.id.purchasesButton))
                view.findViewById<CardView>(R.id.purchasesButton).setOnClickListener {
                    // The purchases flow is launched with an empty MNAction, so nothing runs here
                    // when it completes.
                    PaymentController.launchPurchases(MNAction {})
                }
            }
            else
            {
                ViewHelper.removeViews(view.findViewById(R.id.purchasesButton))
            }

            // Your Activity Section
            view.findViewById<CardView>(R.id.savedPostsButton).setOnClickListener {
                PinnedItemsFragment.createForSavedPosts().show()
            }

            // Network Settings Section
            if (User.current().isHost)
            {
                ViewHelper.showViews(view.findViewById(R.id.networkSettingsButton))
                view.findViewById<CardView>(R.id.networkSettingsButton).setOnClickListener {
                    WebUiNavigator.inNetwork().settings().show()
                }
            }
            else
            {
                ViewHelper.removeViews(view.findViewById(R.id.networkSettingsButton))
            }

            //Empty Activity Section
            ViewHelper.toggleViews(mAdapter.isEmpty && mHasLoadedAtLeastOnce, view.findViewById(R.id.emptyActivityLayout))
            // Example: before the first load the adapter is empty but mHasLoadedAtLeastOnce is
            // false, so the empty layout stays hidden and no button is built; after a load that
            // returned nothing, both are true and a Create post button is built. A new
            // ButtonComponent is built on each populate that meets this condition.
            if (mAdapter.isEmpty && mHasLoadedAtLeastOnce)
            {
                val component = ButtonComponent(
                        ButtonModel().apply { title = StringUtil.getString(R.string.create_post) })
                component
                        .setStyle(100)
                        .setOnClickListener {
                            FragmentNavigator.showFragment(PostFragment())
                        }
                // The component is attached to the createPostButton view using the fragment's
                // layoutInflater.
                component.attachRootView(view.findViewById(R.id.createPostButton), layoutInflater)
                component.renderAndPopulate()
            }
        }

        // Other members only get the templated empty-activity text, once a load has finished and
        // the adapter is still empty.
        private fun populateOtherMemberHeaderViewItems(view: View)
        {
            if (mAdapter.isEmpty && mHasLoadedAtLeastOnce)
            {
                ViewHelper.showViews(view.findViewById(R.id.memberEmptyActivityText))
                view.findViewById<CustomTextView>(R.id.memberEmptyActivityText).setText(
                        StringUtil.getStringTemplate(R.string.member_no_activity_yet_template, person.firstName))
            }
        }
    }
}
