/*
 * Profile editor for the current user: after refreshing the user, it builds a form of components
 * whose consumers write each edit into the shared User object. Save, and confirmed prompts, go
 * through commitChangesThen, which shows a loading dialog that the success or error callback
 * closes. exitEditor discards pending changes and navigates back. An optional "target" argument
 * picks a section to scroll to once the form is built, and for some targets an editor to open.
 */
package com.syrino.android.views.fragments.profile

import android.util.SparseArray
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.callbacks.OnFragmentBackListener
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.specialized.CoverButtonComponent
import com.syrino.android.views.dialogs.CoverPhotoDialog
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.SSOProfileDialog
import com.syrino.android.views.fragments.SearchLocationFragment
import com.syrino.android.views.fragments.SearchSegmentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogHelper
import timber.log.Timber

@PopupNavigation
class ProfileEditFragment : BaseProfileFragment<ProfileEditFragment>(), OnFragmentBackListener
{
    // These values serve both as "target" argument values and as componentsByIndex keys. DEFAULT
    // matches no scroll branch, and LOCATION_PICKER has no entry of its own, so it reuses the
    // LOCATION component.
    @Retention(AnnotationRetention.SOURCE)
    annotation class EditTarget
    {
        companion object
        {
            const val DEFAULT = 0
            const val MINI_BIO = 1
            const val SEGMENT = 2
            const val LOCATION = 3
            const val LINKS = 4
            const val INTRODUCTION = 5
            const val LOCATION_PICKER = 31
        }
    }

    // This flag is set for 3000 ms after a guessed location is confirmed, so rebuilds during that
    // time show check_32 instead of location_fill_16.
    private var isShowingLocationCheckmark = false
    // Holds one component per EditTarget key, refilled on each rebuild; sections that were not
    // built have no key, so SparseArray lookups for them return null.
    private val componentsByIndex = SparseArray<BaseComponent<*, *>>()
    // Read once at construction, so the guessed-location info text stays after the guess is
    // confirmed this session and disappears only if the location is cleared.
    private val wasLocationGuessed: Boolean = User.current().hasGuessedLocation

    companion object
    {
        // Stores target under the "target" key, which populateProfile reads once and then removes;
        // @JvmOverloads gives Java callers a no-argument overload that uses DEFAULT.
        @JvmStatic
        @JvmOverloads
        fun create(target: Int = EditTarget.DEFAULT): ProfileEditFragment
        {
            val fragment = ProfileEditFragment()
            HackUtil.attachFragmentArg(fragment, "target", target)
            return fragment
        }
    }

    override fun onSetupComponents()
    {
        super.onSetupComponents()
        clearMainContainer()
        // The spinner covers the wait for the refresh and the optional background load, and
        // populateProfile removes it.
        addSpinnerPlaceholder()

        setTitleLeftButton(R.string.cancel) {
            Timber.d("Cancel Title Button Clicked")
            handleCancel(true)
        }

        // Save commits even without edits; on failure CommitErrorConsumer runs instead of
        // exitEditor, so the editor stays open.
        setTitleRightButton(R.string.save, true) {
            Timber.d("Save Title Button Clicked")
            commitChangesThen { exitEditor() }
        }

        // The form is built only after a successful refresh; on failure RefreshErrorConsumer shows
        // the error with a back action attached.
        User.current().refresh(
            this,
            {
                Timber.d("Refreshed Current User. Populating UI...")

                // Without a cover photo there is no image to load, and the load would not call back.
                if (User.current().backgroundImageUrl.isNullOrBlank()) populateProfile(User.current())
                else RemoteAsset.asyncLoadBitmap(
                    this,
                    User.current().backgroundImageUrl,
                    {
                        setBackgroundImage(it)
                        populateProfile(User.current())
                    },
                    {
                        Timber.w("Could not load user's background image.")
                        populateProfile(User.current())
                    }
                )
            },
            RefreshErrorConsumer
        )
    }

    // action is the navigation step to perform. With pending edits the user is asked first:
    // choosing save runs action only after a successful commit, and declining runs it right away.
    override fun onBack(action: MNAction?)
    {
        if (User.current().isDirty()) {
            DialogHelper.showSaveConfirmDialog {
                if (it.getBooleanExtra("save", false)) {
                    commitChangesThen { MNCallback.safeInvoke(action) }
                    return@showSaveConfirmDialog
                }

                MNCallback.safeInvoke(action)
            }
        } else {
            MNCallback.safeInvoke(action)
        }
    }

    // Rebuilds the whole form on each call: after the refresh, after a location is confirmed or
    // cleared, and when the checkmark timer ends. Each rebuild overwrites the componentsByIndex
    // entries, and uncommitted values on user, such as newAvatar, are shown instead of saved ones.
    private fun populateProfile(user: User)
    {
        removeSpinnerPlaceholder()
        clearMainContainer()

        if (user.hasNewAvatar()) {
            addAvatar(user.newAvatar).setOnClickListener { launchAvatarEditor() }
        } else {
            addAvatar(user.avatarUrl).setOnClickListener { launchAvatarEditor() }
        }

        val community = Community.current()
        // SSO names are read-only text whose link opens the SSO profile dialog.
        if (community.isSSO) {
            val ssoEditText = addText(user.fullName, 2097184, 1)

            ssoEditText.setOnLinkClickedListener { _, _ ->
                launchSsoEditor()
            }
        } else {
            addSplitEditField(
                R.string.first_name,
                R.string.last_name,
                user.firstName,
                user.lastName,
                FirstNameConsumer(user),
                LastNameConsumer(user)
            )
        }

        addMainContainerComponent(
            CoverButtonComponent()
                .withTopMarginRes(R.dimen.pixel_16dp)
                .setOnClickListener { launchCoverPhotoEditor() }
        )

        // A locked SSO mini bio is read-only and is not registered, so a MINI_BIO target finds
        // nothing to scroll to.
        if (community.isSSO && community.isSSOMiniBioLocked) {
            addText(user.miniBio, 3145728, 1)
                .withTopMarginRes(R.dimen.pixel_32dp).setOnClickListener { launchSsoEditor() }
        } else {
            val component = addEditField(
                R.string.mini_bio,
                R.string.mini_bio,
                true,
                user.miniBio,
                MiniBioConsumer(user)
            )
            componentsByIndex.put(EditTarget.MINI_BIO, component)
        }

        // Segment section
        if (Community.current().isFeatureEnabled(111)) {
            // The title badge appears only when a segment exists; the pencil badge is always
            // added, and a tap on any badge opens the segment editor.
            val badges = arrayListOf<BadgeModel>()
            if (user.hasSegment()) {
                badges += BadgeModel.createProfileButtonBadge(text = user.segmentTitle)
            }

            badges += BadgeModel.createProfileButtonBadge(R.drawable.pencil_24)

            val component = addBadgeGroup(
                Community.current().segmentSiloName,
                badges.toTypedArray()) { launchSegmentEditor() }

            componentsByIndex.put(EditTarget.SEGMENT, component)
        }

        // Location section
        if (Community.current().isFeatureEnabled(10)) {
            // With a location, the badges are location, pencil and trash; without one, only an add
            // badge, held in pencilBadge so that tapping it opens the location editor.
            val badges = arrayListOf<BadgeModel>()
            var locationBadge: BadgeModel? = null
            var pencilBadge: BadgeModel
            var trashBadge: BadgeModel? = null

            if (user.hasLocation()) {
                locationBadge = when {
                    // A guessed location gets the poll_question_circle_16 icon in grey_5, and a
                    // confirmed one gets color_5.
                    user.hasGuessedLocation -> {
                        BadgeModel.createProfileButtonBadge(
                            R.drawable.poll_question_circle_16,
                            user.location,
                            foregroundColor = getColor(R.color.grey_5)
                        )

                    }
                    else -> {
                        val locationIcon = when {
                            isShowingLocationCheckmark -> {
                                R.drawable.check_32
                            }
                            else -> {
                                R.drawable.location_fill_16
                            }
                        }

                        BadgeModel.createProfileButtonBadge(
                            locationIcon,
                            user.location,
                            foregroundColor = getColor(R.color.color_5)
                        )
                    }
                }

                pencilBadge = BadgeModel.createProfileButtonBadge(
                    R.drawable.pencil_16,
                    foregroundColor = getColor(R.color.grey_5)
                )

                trashBadge = BadgeModel.createProfileButtonBadge(
                    R.drawable.trash_16,
                    foregroundColor = getColor(R.color.grey_5)
                )

                badges += locationBadge!!
                badges += pencilBadge
                badges += trashBadge!!
            } else {
                pencilBadge = BadgeModel.createProfileButtonBadge(
                    R.drawable.add_16,
                    foregroundColor = getColor(R.color.white)
                )
                badges += pencilBadge
            }

            // The tapped badge is compared with the badges built above. Tapping a guessed location
            // saves it, rebuilds with the check icon, and 3000 ms later clears the flag and
            // rebuilds again; tapping a confirmed location does nothing.
            val component = addBadgeGroup(R.string.location, badges.toTypedArray()) {
                val badge = it as BadgeModel
                when (badge) {
                    locationBadge -> {
                        if (user.hasGuessedLocation) {
                            user.saveGuessedLocation()
                            isShowingLocationCheckmark = true
                            populateProfile(user)

                            runWithDelay({
                                isShowingLocationCheckmark = false
                                populateProfile(user)
                            }, 3000L)
                        }
                    }

                    pencilBadge -> {
                        launchLocationEditor()
                    }

                    trashBadge -> {
                        user.clearLocationData()
                        populateProfile(user)
                    }
                }
            }

            componentsByIndex.put(EditTarget.LOCATION, component)

            if (user.hasLocation() && wasLocationGuessed) {
                addText(R.string.guessed_location_info, 4214784)
            }
        }

        val personalLinks = user.personalLinks!!
        // Registered as LINKS so that the LINKS target can scroll here before the links editor
        // opens.
        val linksComponent = addPersonalLinks(personalLinks, true, true)
        componentsByIndex.put(EditTarget.LINKS, linksComponent)

        val introComponent = addEditField(
            R.string.introduction,
            R.string.introduction,
            true,
            user.introductionText,
            IntroductionTextConsumer(user)
        ).withBottomMarginRes(R.dimen.pixel_40dp)
        componentsByIndex.put(EditTarget.INTRODUCTION, introComponent)

        renderAndPopulate()

        // Scroll to the target
        val target: Int = getArgumentSafe("target", EditTarget.DEFAULT)
        scrollToEditTarget(target)

        // clean up
        arguments?.remove("target")
    }

    private fun launchSsoEditor()
    {
        Timber.d("Launching SSO Profile Editor...")
        FragmentNavigator.showDialog(
            SSOProfileDialog.create(true)
        )
    }

    private fun launchAvatarEditor()
    {
        Timber.d("Launching Avatar Photo Editor...")

        // A locked SSO avatar can't be changed here, so the SSO dialog opens instead of the
        // camera.
        val community = Community.current()
        if (community.isSSO && community.isSSOAvatarLocked) {
            launchSsoEditor()
            return
        }

        DevicePermissionHandler.handlePermission(
            CameraPermissionConsumer,
            DevicePermissionHandler.Permission.CAMERA
        )
    }

    private fun launchCoverPhotoEditor()
    {
        Timber.d("Launching Cover Photo Editor...")

        // On dismiss, a newly chosen background takes priority over a canned one; with neither,
        // the current image stays.
        val dialog = CoverPhotoDialog()
        dialog.addOnDismissListener {
            if (User.current().hasNewBackground()) {
                setBackgroundImage(User.current().newBackground)
            } else if (User.current().hasNewCannedBackground()) {
                setBackgroundImage(User.current().newCannedBackground)
            }
        }

        FragmentNavigator.showDialog(dialog)
    }

    private fun launchSegmentEditor()
    {
        Timber.d("Launching Segment Editor...")

        FragmentNavigator.showFragment(
            SearchSegmentFragment().apply {
                setSaveOnServer(false)
            }
        )
    }

    private fun launchLocationEditor()
    {
        Timber.d("Launching Location Editor...")

        FragmentNavigator.showFragment(
            SearchLocationFragment().apply {
                setSaveOnServer(false)
            }
        )
    }

    // Waits 300 ms before scrolling; SEGMENT, LINKS and LOCATION_PICKER wait another 300 ms before
    // opening their editor. Example: LOCATION_PICKER scrolls to the LOCATION component at about
    // 300 ms and opens the location search at about 600 ms. Other values only remove the argument.
    private fun scrollToEditTarget(target: Int)
    {
        runWithDelay(
            {
                when (target) {
                    EditTarget.MINI_BIO -> {
                        Timber.d("Scrolling to Mini Bio...")
                        scrollToComponent(componentsByIndex[EditTarget.MINI_BIO], true)
                    }

                    EditTarget.SEGMENT -> {
                        Timber.d("Scrolling to Segment...")
                        scrollToComponent(componentsByIndex[EditTarget.SEGMENT], true)
                        runWithDelay({ launchSegmentEditor() }, 300)
                    }

                    EditTarget.LINKS -> {
                        Timber.d("Scrolling to Personal Links, then going into Personal Links Editor...")
                        scrollToComponent(componentsByIndex[EditTarget.LINKS], true)

                        runWithDelay(PersonalLinksAction, 300)
                    }

                    EditTarget.LOCATION_PICKER -> {
                        Timber.d("Scrolling to Location, then going into Location Picker...")
                        scrollToComponent(componentsByIndex[EditTarget.LOCATION], true)
                        runWithDelay({ launchLocationEditor() }, 300)
                    }

                    EditTarget.LOCATION -> {
                        Timber.d("Scrolling to Location...")
                        scrollToComponent(componentsByIndex[EditTarget.LOCATION], true)
                    }

                    EditTarget.INTRODUCTION -> {
                        Timber.d("Scrolling to Introduction...")
                        scrollToComponent(componentsByIndex[EditTarget.INTRODUCTION], true)
                    }
                }

                removeArgumentSafe("target")
            },
            300)
    }

    // With confirm false, or with no pending edits, the editor exits at once and discards edits.
    // Otherwise choosing save exits only after a successful commit, and declining exits without
    // saving.
    private fun handleCancel(confirm: Boolean)
    {
        if (User.current().isDirty() && confirm) {
            DialogHelper.showSaveConfirmDialog {
                if (it.getBooleanExtra("save", false)) {
                    commitChangesThen { exitEditor() }
                    return@showSaveConfirmDialog
                }

                exitEditor()
            }
        } else {
            exitEditor()
        }
    }

    // Whichever callback runs closes the loading dialog: CommitSuccessAction runs action first,
    // and CommitErrorConsumer never runs it.
    private fun commitChangesThen(action: MNAction)
    {
        LoadingDialog.showDark()
        User.current().commitChanges(
            this,
            CommitSuccessAction(action),
            CommitErrorConsumer
        )
    }

    private fun exitEditor()
    {
        // Pending edits are cleared first, so they don't stay on the shared current User after the
        // editor closes.
        User.current().clearChanges()
        FragmentNavigator.handleBackPressed()
    }
}
