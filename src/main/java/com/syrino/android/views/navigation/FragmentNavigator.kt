package com.syrino.android.views.navigation

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.utils.IdFactory
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.callbacks.OnDialogDismissListener
import com.syrino.android.views.callbacks.OnFragmentBackListener
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.MainFragment
import com.syrino.android.views.fragments.profile.PersonalLinksEditFragment
import com.syrino.android.views.utils.AnimationHelper
import java.util.Optional
import timber.log.Timber

/**
 * Shows every screen and takes every back press. Where a fragment goes follows its class's marker:
 * - PopupNavigation: into the FullScreenContainerDialog, a new one or the one showing.
 * - FeedNavigation, ChatNavigation, ... (MainFragment.SUPPORTED_NAVIGATION): onto the back stack
 *   of that tab of MainFragment, switching to the tab. When MainFragment is under another screen,
 *   the activity pops back to it and the fragment is shown once it resumes.
 * - none: onto the activity's own back stack, in the activity's fragment container.
 * A SingleInstanceNavigation fragment already in the target back stack is popped back to instead.
 *
 * The current fragment is the one on top of the popup when it shows, else the current child of
 * MainFragment's tab, else the fragment in the activity's container.
 */
object FragmentNavigator
{
    private val mainThread = Handler(Looper.getMainLooper())
    private val mainFragmentUIActions = ArrayList<MNAction>()
    private var mainFragment: MainFragment? = null

    private val activityFragmentManager: FragmentManager?
        get() = MBApplication.getMainActivity()?.supportFragmentManager

    //region Current Fragment
    /**
     * The screen on top, or null before any is shown. Its type comes from a Java call, so callers
     * may treat it as nullable or not.
     */
    @JvmStatic
    fun getCurrentFragment() = Optional.ofNullable(findCurrentFragment()).orElse(null)

    val currentFragment
        @JvmName("currentFragmentProperty")
        get() = getCurrentFragment()

    /**
     * The screen on top when the popup is left out.
     */
    @JvmStatic
    fun getCurrentFragmentNonDialog() = Optional.ofNullable(findCurrentFragmentNonDialog()).orElse(null)

    @JvmStatic
    fun getCurrentFragmentTag(): String = findCurrentFragment()?.let { getFragmentTag(it) } ?: "none"

    @JvmStatic
    fun getCurrentSpaceInfo(): SpaceInfo? = findCurrentFragment()?.spaceInfoFromModel

    private fun findCurrentFragment(): MBFragment? = findPopupFragment() ?: findCurrentFragmentNonDialog()

    private fun findPopupFragment(): MBFragment?
    {
        val dialog = FullScreenContainerDialog.getInstance() ?: return null
        return if (dialog.isAdded) dialog.currentFragment else null
    }

    private fun findCurrentFragmentNonDialog(): MBFragment?
    {
        val top = activityFragmentManager?.findFragmentById(R.id.activity_fragment_container)
        if (top is MainFragment && top.isViewAvailable)
        {
            return top.currentChildFragment ?: top
        }
        return top as? MBFragment
    }
    //endregion

    //region Showing
    @JvmStatic
    fun showFragment(fragment: MBFragment)
    {
        showFragment(fragment, null)
    }

    /**
     * The listener hears, with the fragment's return intent, when the fragment is popped or its
     * popup dismissed.
     */
    @JvmStatic
    fun showFragment(fragment: MBFragment, listener: OnDialogDismissListener?)
    {
        listener?.let { fragment.addOnDismissListener(it) }

        when
        {
            isPopupNavigation(fragment.javaClass) -> showInPopup(fragment)
            isTabNavigation(fragment.javaClass) && hasMainFragment() -> showInTab(fragment)
            else -> showOnActivity(fragment)
        }
    }

    /**
     * Shows the fragment for a result: the current fragment waits for the returned request id, and
     * gets the result the shown fragment posts under it through onFragmentResult.
     */
    @JvmStatic
    fun showFragmentForResult(fragment: MBFragment): String
    {
        val requestId = IdFactory.generate(fragment.javaClass)
        findCurrentFragment()?.prepareForFragmentResult(requestId)
        fragment.attachRequestID(requestId)
        showFragment(fragment)
        return requestId
    }

    @JvmStatic
    fun showDialog(dialog: DialogFragment)
    {
        val fragmentManager = activityFragmentManager
        if (fragmentManager == null)
        {
            Timber.e("No activity to show %s in", dialog.javaClass.simpleName)
            return
        }
        dialog.show(fragmentManager, getFragmentTag(dialog))
    }

    @JvmStatic
    fun showWebPage(url: String?)
    {
        UrlUtil.handleUrl(url)
    }

    @JvmStatic
    fun showEditPersonalLinks()
    {
        PersonalLinksEditFragment.create().show()
    }

    @JvmStatic
    fun showEvent(event: Event)
    {
        ContentController.selectPostId(event.getId())
            .withInstanceIndex(event.getInstanceIndex())
            .go()
    }

    /**
     * The intent that the current screen hands back when it is left: to its dismiss listeners, to
     * the screen below it, and to the popup's dismiss listeners when it sits in the popup.
     */
    @JvmStatic
    fun setReturnIntent(intent: Intent?)
    {
        findCurrentFragment()?.returnIntent = intent
        findPopupFragment()?.let { FullScreenContainerDialog.getInstance()?.setReturnIntent(intent) }
    }

    private fun showInPopup(fragment: MBFragment)
    {
        val dialog = FullScreenContainerDialog.getInstance()
        if (dialog != null && dialog.isAdded && !dialog.isRemoving)
        {
            dialog.pushFragment(fragment, true, AnimationHelper.FRAGMENT_ANIMATION_SLIDE_LEFT)
            return
        }

        FullScreenContainerDialog.setInitialFragment(fragment)
        val newDialog = FullScreenContainerDialog()
        newDialog.addOnDismissListener(OnDialogDismissListener { intent -> onPopupDismissed(intent) })
        showDialog(newDialog)
    }

    /**
     * The screen under the popup is updated with the popup's return intent once the dismissal is
     * done.
     */
    private fun onPopupDismissed(intent: Intent?)
    {
        mainThread.post { findCurrentFragmentNonDialog()?.updateViewWhenReady(intent ?: Intent()) }
    }

    private fun showInTab(fragment: MBFragment)
    {
        FullScreenContainerDialog.dismissIfShowing()

        val main = mainFragment
        if (main != null && main.isResumed)
        {
            main.handleShowChildFragment(fragment)
            return
        }

        Timber.d("MainFragment not showing. Caching %s until it resumes.", getFragmentTag(fragment))
        mainFragmentUIActions.add(MNAction { mainFragment?.handleShowChildFragment(fragment) })

        val fragmentManager = activityFragmentManager ?: return
        findTagInBackStack(fragmentManager, MainFragment::class.java)?.let { fragmentManager.popBackStack(it, 0) }
    }

    private fun showOnActivity(fragment: MBFragment)
    {
        val fragmentManager = activityFragmentManager
        if (fragmentManager == null)
        {
            Timber.e("No activity to show %s in", getFragmentTag(fragment))
            return
        }

        FullScreenContainerDialog.dismissIfShowing()

        if (fragment.javaClass.isAnnotationPresent(SingleInstanceNavigation::class.java))
        {
            val existingTag = findTagInBackStack(fragmentManager, fragment.javaClass)
            if (existingTag != null)
            {
                Timber.d("Single instance %s already in back stack. Popping to it.", existingTag)
                fragmentManager.popBackStack(existingTag, 0)
                return
            }
        }

        linkParentTag(fragment, fragmentManager.findFragmentById(R.id.activity_fragment_container))

        val tag = getFragmentTag(fragment)
        val transaction = fragmentManager.beginTransaction()
        if (fragmentManager.backStackEntryCount > 0)
        {
            AnimationHelper.setFragmentAnimation(transaction, AnimationHelper.FRAGMENT_ANIMATION_SLIDE_LEFT)
        }
        transaction.replace(R.id.activity_fragment_container, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }
    //endregion

    //region Back
    /**
     * Goes back one screen: in the popup when it shows, else in the current tab of MainFragment,
     * else on the activity's back stack. A screen that can't navigate takes the press and stays,
     * and an OnFragmentBackListener is asked first. Returns false when there is nothing to go
     * back to, so the activity may close.
     */
    @JvmStatic
    fun handleBackPressed(): Boolean
    {
        val dialog = FullScreenContainerDialog.getInstance()
        if (dialog != null && dialog.isAdded)
        {
            dialog.onBackPressed()
            return true
        }

        val current = findCurrentFragmentNonDialog()
        if (current != null && !current.canNavigate())
        {
            return true
        }

        if (current is OnFragmentBackListener)
        {
            current.onBack(MNAction { popNonDialog() })
            return true
        }

        return popNonDialog()
    }

    private fun popNonDialog(): Boolean
    {
        val fragmentManager = activityFragmentManager ?: return false
        val top = fragmentManager.findFragmentById(R.id.activity_fragment_container)

        if (top is MainFragment && top.isViewAvailable)
        {
            val returnIntent = top.currentChildFragment?.returnIntent
            if (top.handleBackPressed())
            {
                top.currentChildFragment?.updateViewWhenReady(returnIntent ?: Intent())
                return true
            }
        }

        if (fragmentManager.backStackEntryCount > 1)
        {
            val leaving = top as? MBFragment
            val returnIntent = leaving?.returnIntent
            val parentTag = leaving?.parentTag

            if (!parentTag.isNullOrBlank() && hasBackStackEntry(fragmentManager, parentTag))
            {
                fragmentManager.popBackStack(parentTag, 0)
            }
            else
            {
                fragmentManager.popBackStack()
            }

            // The screen revealed by the pop gets the return intent, or null when none was set.
            mainThread.post {
                (fragmentManager.findFragmentById(R.id.activity_fragment_container) as? MBFragment)
                    ?.updateViewIfReady(returnIntent)
            }
            return true
        }

        return false
    }

    /**
     * Pops back to the fragment with the tag, which stays on top. It is looked for on the
     * activity's back stack, then on the current tab's.
     */
    @JvmStatic
    fun popToFragment(fragmentTag: String?): Boolean
    {
        if (fragmentTag.isNullOrBlank())
        {
            Timber.e("Cannot popToFragment for blank fragmentTag")
            return false
        }

        val fragmentManager = activityFragmentManager ?: return false
        if (hasBackStackEntry(fragmentManager, fragmentTag))
        {
            FullScreenContainerDialog.dismissIfShowing()
            fragmentManager.popBackStack(fragmentTag, 0)
            return true
        }

        val tabManager = currentTabFragmentManager()
        if (tabManager != null && hasBackStackEntry(tabManager, fragmentTag))
        {
            FullScreenContainerDialog.dismissIfShowing()
            tabManager.popBackStack(fragmentTag, 0)
            return true
        }

        return false
    }

    /**
     * Shows the main feed: the feed tab of MainFragment, popping back to MainFragment when it is
     * under other screens. Without a MainFragment, one replaces every screen.
     */
    @JvmStatic
    fun popToMainFeedFragment()
    {
        FullScreenContainerDialog.dismissIfShowing()

        val main = mainFragment
        if (main != null && main.isResumed)
        {
            main.goToMainFeed()
            return
        }

        val fragmentManager = activityFragmentManager ?: return
        val mainTag = findTagInBackStack(fragmentManager, MainFragment::class.java)
        if (mainTag != null)
        {
            MainFragment.sNeedLoadMainFeed = true
            fragmentManager.popBackStack(mainTag, 0)
            return
        }

        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        showOnActivity(MainFragment.create(MainFragment.Target.MAIN_FEED))
    }

    @JvmStatic
    fun popToLastNetworkContext()
    {
        val main = mainFragment
        if (main != null)
        {
            main.popToLastNetworkContext()
        }
        else
        {
            popToMainFeedFragment()
        }
    }
    //endregion

    //region Main Fragment
    @JvmStatic
    fun registerMainFragment(fragment: MainFragment)
    {
        mainFragment = fragment
    }

    @JvmStatic
    fun unregisterMainFragment()
    {
        mainFragment = null
    }

    @JvmStatic
    fun isMainFragmentShowing(): Boolean = mainFragment != null

    @JvmStatic
    fun getMainFragment() = Optional.ofNullable(mainFragment).orElse(null)

    @JvmStatic
    fun hasMainFragmentUIActions(): Boolean = mainFragmentUIActions.isNotEmpty()

    /**
     * Runs, in order, the navigation that waited for MainFragment to resume.
     */
    @JvmStatic
    fun resumeCachedMainFragmentUIActions()
    {
        val actions = ArrayList(mainFragmentUIActions)
        mainFragmentUIActions.clear()
        actions.forEach { it.run() }
    }

    private fun hasMainFragment(): Boolean
    {
        if (mainFragment != null) return true
        val fragmentManager = activityFragmentManager ?: return false
        return fragmentManager.findFragmentById(R.id.activity_fragment_container) is MainFragment ||
            findTagInBackStack(fragmentManager, MainFragment::class.java) != null
    }

    private fun currentTabFragmentManager(): FragmentManager?
    {
        val top = activityFragmentManager?.findFragmentById(R.id.activity_fragment_container)
        if (top !is MainFragment || !top.isViewAvailable) return null
        return top.currentChildFragment?.parentFragmentManager
    }
    //endregion

    //region Queries
    @JvmStatic
    fun getFragmentTag(fragment: Fragment?): String = when (fragment)
    {
        null -> ""
        is MBFragment -> fragment.fragmentTag
        else -> fragment.tag ?: fragment.javaClass.simpleName + "@" + Integer.toHexString(System.identityHashCode(fragment))
    }

    @JvmStatic
    fun isPopupNavigation(fragmentClass: Class<*>?): Boolean =
        fragmentClass?.isAnnotationPresent(PopupNavigation::class.java) == true

    @JvmStatic
    fun isPopupNavigation(fragment: Fragment?): Boolean = isPopupNavigation(fragment?.javaClass)

    /**
     * A screen with drawer access shows the drawer button where others show back.
     */
    @JvmStatic
    fun isDrawerAccess(fragmentClass: Class<*>?): Boolean =
        fragmentClass?.isAnnotationPresent(ShowDrawerButton::class.java) == true

    private fun isTabNavigation(fragmentClass: Class<*>): Boolean =
        MainFragment.SUPPORTED_NAVIGATION.any { navigation ->
            @Suppress("UNCHECKED_CAST")
            fragmentClass.isAnnotationPresent(navigation as Class<out Annotation>)
        }

    /**
     * The class of the fragment under the top one on this back stack, or null.
     */
    @JvmStatic
    fun getPreviousFragmentClass(fragmentManager: FragmentManager): Class<*>?
    {
        val count = fragmentManager.backStackEntryCount
        if (count < 2) return null
        return fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 2).name)?.javaClass
    }

    @JvmStatic
    fun getPreviousFragmentClassNonDialog(): Class<*>?
    {
        val fragmentManager = activityFragmentManager ?: return null
        val top = fragmentManager.findFragmentById(R.id.activity_fragment_container)
        if (top is MainFragment && top.isViewAvailable)
        {
            return top.previousFragmentClass
        }
        return getPreviousFragmentClass(fragmentManager)
    }

    /**
     * The newest fragment of the class on a back stack: the popup's, the activity's, then the
     * current tab's.
     */
    @JvmStatic
    fun findFragmentInBackstack(fragmentClass: Class<*>): Fragment?
    {
        val managers = listOfNotNull(
            FullScreenContainerDialog.getInstance()?.takeIf { it.isAdded }?.childFragmentManager,
            activityFragmentManager,
            currentTabFragmentManager())

        for (fragmentManager in managers)
        {
            findTagInBackStack(fragmentManager, fragmentClass)?.let { tag ->
                return fragmentManager.findFragmentByTag(tag)
            }
        }
        return null
    }

    /**
     * True when a fragment of the class is added anywhere, dialogs and tabs included, and not
     * being removed.
     */
    @JvmStatic
    fun isShowingFragment(fragmentClass: Class<*>): Boolean
    {
        val fragmentManager = activityFragmentManager ?: return false
        return isShowingIn(fragmentManager, fragmentClass)
    }

    private fun isShowingIn(fragmentManager: FragmentManager, fragmentClass: Class<*>): Boolean =
        fragmentManager.fragments.any { fragment ->
            !fragment.isRemoving &&
                (fragmentClass.isInstance(fragment) || (fragment.isAdded && isShowingIn(fragment.childFragmentManager, fragmentClass)))
        }

    /**
     * The back stack entry name (the fragment's tag) of the newest fragment of the class on this
     * back stack, or null.
     */
    @JvmStatic
    fun findTagInBackStack(fragmentManager: FragmentManager, fragmentClass: Class<*>): String?
    {
        for (index in fragmentManager.backStackEntryCount - 1 downTo 0)
        {
            val name = fragmentManager.getBackStackEntryAt(index).name ?: continue
            if (fragmentClass.isInstance(fragmentManager.findFragmentByTag(name)))
            {
                return name
            }
        }
        return null
    }

    private fun hasBackStackEntry(fragmentManager: FragmentManager, name: String): Boolean =
        (0 until fragmentManager.backStackEntryCount).any { fragmentManager.getBackStackEntryAt(it).name == name }

    /**
     * A skip-on-back fragment pushed over a normal one takes that one as its parent, and any
     * fragment pushed over a skip-on-back one inherits its parent, so back returns past the skipped
     * ones. The same rule as MBDialog.pushFragment.
     */
    @JvmStatic
    fun linkParentTag(fragment: MBFragment, current: Fragment?)
    {
        if (current !is MBFragment) return

        if (fragment.isSkipOnBack && !current.isSkipOnBack)
        {
            fragment.parentTag = current.fragmentTag
        }
        else if (current.isSkipOnBack)
        {
            fragment.parentTag = current.parentTag
        }
    }

    @JvmStatic
    fun printFragmentStack()
    {
        val fragmentManager = activityFragmentManager ?: return
        val builder = StringBuilder("Fragment Stack:")
        appendStack(builder, fragmentManager, 1)
        Timber.d(builder.toString())
    }

    private fun appendStack(builder: StringBuilder, fragmentManager: FragmentManager, depth: Int)
    {
        val indent = "  ".repeat(depth)
        for (index in 0 until fragmentManager.backStackEntryCount)
        {
            builder.append("\n").append(indent).append("[").append(index).append("] ")
                .append(fragmentManager.getBackStackEntryAt(index).name)
        }
        for (fragment in fragmentManager.fragments)
        {
            builder.append("\n").append(indent).append("* ").append(getFragmentTag(fragment))
            if (fragment.isAdded)
            {
                appendStack(builder, fragment.childFragmentManager, depth + 1)
            }
        }
    }
    //endregion
}
