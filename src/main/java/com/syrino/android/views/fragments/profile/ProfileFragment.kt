/*
 * Builds a member's profile with BaseProfileFragment's add helpers, in stages. onSetupComponents
 * shows a spinner and asks NetworkPresenter for the member by userId. onMemberLoaded then fetches
 * the extra kinds of data. showProfile keeps the resulting Person in person and lays out the whole
 * page through populateProfile. Because that Person is kept, a later setup for another member
 * draws from it without a new request, while a failed member load ends with the spinner removed
 * and an error dialog.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.R
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.SiloUtil
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.fragments.MemberEventsListFragment
import com.syrino.android.views.fragments.MessageFragment
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogHelper
import timber.log.Timber

/**
 * A member's profile, read-only: avatar, name, segment and location, mini bio, the way to message
 * them (or to edit your own profile), follow counts, introduction, topics, circles, courses,
 * upcoming events and personal links. A spinner shows until the member and all that data are
 * loaded.
 */
@PopupNavigation
class ProfileFragment : BaseProfileFragment<ProfileFragment>()
{
    companion object
    {
        // The argument key that createForUser writes and the userId getter reads back.
        private const val ARGUMENT_USER_ID = "user_id"

        @JvmStatic
        fun createForUser(userId: Long): ProfileFragment
        {
            val fragment = ProfileFragment()
            HackUtil.attachFragmentArg(fragment, ARGUMENT_USER_ID, userId)
            return fragment
        }

        @JvmStatic
        fun createForCurrentUser(): ProfileFragment = createForUser(User.current().id)
    }

    /**
     * Set only by showProfile once a member and its extra data are in; it stays null while loading
     * and after a failed member load.
     */
    private var person: Person? = null

    private val userId: Long
        get() = getArgumentSafe(ARGUMENT_USER_ID, User.current().id)

    override fun onSetupComponents()
    {
        super.onSetupComponents()

        // Your own profile is loaded again, so that it shows what Edit Profile saved.
        val loaded = person
        // A member other than the current user who is already loaded is drawn from the kept
        // Person, with no spinner and no request.
        if (loaded != null && !loaded.isCurrentUser)
        {
            populateProfile(loaded)
            return
        }

        // The title is chosen by id while nothing is loaded yet; populateProfile later replaces it
        // with one built from the member.
        setTitle(if (userId == User.current().id) R.string.your_profile else R.string.view_profile)
        addSpinnerPlaceholder()

        NetworkPresenter.getMember(this, userId,
            MNConsumer { member: MemberData -> onMemberLoaded(Person.create(member)) },
            MNConsumer { error: CommandError -> onLoadFailed(error) })
    }

    private fun onMemberLoaded(member: Person)
    {
        // The profile shows whatever arrived, even when part of the extra data failed. A member
        // without a cover photo has no background to load.
        val types = listOfNotNull(
            Person.SupplementalData.BACKGROUND.takeUnless { member.backgroundImageUrl.isNullOrBlank() },
            Person.SupplementalData.TOPICS, Person.SupplementalData.CIRCLES, Person.SupplementalData.COURSES,
            Person.SupplementalData.EVENTS, Person.SupplementalData.PERSONAL_LINKS)
        // Both callbacks end in showProfile, so the page appears when the fetch finishes, however
        // it finishes. The kinds go in as varargs.
        member.fetchSupplementalData(this,
            MNAction { showProfile(member) },
            MNConsumer { error: CommandError ->
                Timber.w("Could not load all of the profile: %s", error.message)
                showProfile(member)
            }, *types.toIntArray())
    }

    private fun showProfile(member: Person)
    {
        // The check is by identity. Calling again with the same Person object does nothing, while
        // a freshly created Person redraws.
        if (person === member) return
        person = member
        populateProfile(member)
        renderAndPopulate()
    }

    private fun onLoadFailed(error: CommandError)
    {
        // Only the spinner is removed and nothing is added, so after a failed load the page holds
        // the title and the error dialog.
        removeSpinnerPlaceholder()
        DialogHelper.showErrorDialog(error)
    }

    private fun populateProfile(member: Person)
    {
        removeSpinnerPlaceholder()
        // Earlier content is removed first, so drawing a kept member again does not stack a second
        // copy of the profile.
        clearMainContainer()

        setTitle(
            if (member.isCurrentUser) StringUtil.getString(R.string.your_profile)
            else StringUtil.getStringTemplate(R.string.users_profile_template, member.firstName.orEmpty()))

        member.backgroundImage?.let { setBackgroundImage(it) }

        addAvatar(member.avatarUrl.orEmpty(), true)
        addText(member.fullName.orEmpty(), 3145760, 1)

        // Blank parts are dropped before joining, e.g. segment "Design" with no location shows
        // "Design", and with location "Paris" shows "Design · Paris".
        val context = listOf(member.segmentTitle, member.location.orEmpty()).filter { it.isNotBlank() }
        if (context.isNotEmpty())
        {
            addText(context.joinToString(" · "), 3145728, 1)
        }

        if (!member.miniBio.isNullOrBlank())
        {
            addText(member.miniBio.orEmpty(), 3145728, 1)
        }

        // The current user gets an edit button here where any other member gets a message button.
        if (member.isCurrentUser)
        {
            addButton(R.string.edit_profile, MNConsumer { ProfileEditFragment.create().show() })
        }
        else
        {
            addButton(R.string.send_message, MNConsumer { MessageFragment.create(member).show() })
        }

        addFollowCounts(member.followers, member.following)

        if (member.introduction.isNotBlank())
        {
            addTitledText(R.string.introduction, member.introduction)
        }

        // A badge whose tag is not a SpaceInfo opens nothing when tapped.
        val openSpace = MNConsumer<BadgeModel> { badge ->
            (badge.tag as? SpaceInfo)?.let { ContentController.selectSpaceInfo(it).go() }
        }
        addSpacesBadgeGroup(StringUtil.getString(R.string.topics), member.topicsList, openSpace)
        addSpacesBadgeGroup(SiloUtil.circlePlural, member.circleList, openSpace)
        addSpacesBadgeGroup(SiloUtil.coursePlural, member.courseList, openSpace)

        // The action opens the member's full event list in MemberEventsListFragment.
        addEvents(member.eventsList, MNAction { MemberEventsListFragment.create(member).show() })
        addPersonalLinks(member.personalLinksList, member.isCurrentUser, false)
        addSpacer()
    }
}
