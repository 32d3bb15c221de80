/*
 * Hosts several child list fragments behind a tab strip and a swipeable pager, with a shared title
 * bar above them. Subclasses register children with registerList, and onSetupParent calls its
 * completion action, which builds the tabs from that registry and then calls onPopulateParent. The
 * registry is an IndexedMap keyed by slug, so tab position, pager page and map index all point to
 * the same entry. Selecting a tab goes through tabSelectedListener to onSwitchedToChild, and
 * scroll queries and view updates go to whichever child the pager shows.
 */
package com.syrino.android.views.fragments.lists

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.utils.IndexedMap
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.FeedManager
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.ui.CustomTextView

import timber.log.Timber

/**
 * Base implementation for lists that subdivide themselves in a tab menu.
 */
abstract class BaseListParentFragment : MBFragment()
{
    /**
     * Assigned only in setupTabs, so reading it before onSetupParent's completion action has run
     * throws.
     */
    private lateinit var tabAdapter     : ChildPagerAdapter
    /**
     * Set only at the end of the setup action; onUpdateFragmentView checks it so that updates
     * arriving before the tabs exist are skipped.
     */
    private       var setupComplete  = false
    /**
     * True only while setupTabs builds the tabs, so the selections it makes itself, such as
     * choosing tab 0, do not reach onSwitchedToChild.
     */
    private       var suspendTabEvents = false
    private val   titleComponent     = TitleComponent(TitleModel())
    /**
     * Insertion order sets tab order: with "a" then "b" registered, index 0 is "a", tab 0 shows
     * its title, and pager page 0 shows its fragment.
     */
    private val   childLists         = IndexedMap<String, ChildTabEntry>()

    /**
     * Runs once when setup completes and again on every onResume, so it can run twice when a
     * screen first appears.
     */
    abstract fun onPopulateParent()
    /**
     * Implementations must invoke onComplete, either at once or later; until they do, there are no
     * tabs and setupComplete stays false.
     */
    abstract fun onSetupParent(onComplete: MNAction)

    /**
     * Callback to let the subclass know a tab was selected.
     * Can be overridden if any implementation has any custom logic to follow.
     */
    open fun onSwitchedToChild(slug: String)
    {
        // Passes force as true, so switching tabs always asks the child to reload.
        refreshChildList(slug, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.list_fragment, container, false)
        configureTitle(view)
        // The action captures the inflated view, so the tabs are built on this view even if the
        // action runs after onCreateView has returned it.
        onSetupParent(object: MNAction {
            override fun runThrows() {
                setupTabs(view)
                onPopulateParent()


                setupComplete = true
            }
        })
        return view
    }

    override fun onResume()
    {
        super.onResume()
        // Runs whether or not setupComplete is set, so it may run before the tabs exist.
        onPopulateParent()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    override fun onUpdateFragmentView(intent: Intent?)
    {
        super.onUpdateFragmentView(intent)

        if (setupComplete)
        {
            // Only the child on the current page is updated; the others wait until they are shown.
            getCurrentChildFragment()?.updateViewIfReady()
        }
    }

    override fun isViewAvailable(): Boolean {
        return this.isVisible
    }

    override fun canScrollUp(): Boolean
    {
        val fragment = getCurrentChildFragment()
        // Falls back to the base behaviour when the view is gone or no child sits at the current
        // page.
        return fragment?.canScrollUp() ?: super.canScrollUp()
    }

    override fun canScrollDown(): Boolean
    {
        val fragment = getCurrentChildFragment()
        return fragment?.canScrollDown() ?: super.canScrollDown()
    }

    @JvmOverloads
    protected fun setTitle(text: String, onClicked: MNAction = NoOpAction)
    {
        // With the default NoOpAction, tapping the title runs an action that does nothing.
        titleComponent.model.setTitle(text, TextGutterClickConsumer(onClicked)).markDirty()
    }

    protected fun setTitleLeftBackOrDismiss() {
        titleComponent.model.setPrimaryLeftAsBackOrDismiss(this)
    }

    protected fun setTitleRightIcon(iconId: Int, onClicked: MNAction)
    {
        titleComponent.model.setPrimaryRightIcon(iconId, PrimaryRightIconConsumer(onClicked)).markDirty()
    }

    protected fun setTitleSecondaryRightIcon(iconId: Int, onClicked: MNAction)
    {
        titleComponent.model.setSecondaryRightIcon(iconId, SecondaryRightIconConsumer(onClicked)).markDirty()
    }

    /**
     * The default is read when the method is called, so it follows whichever community is current
     * then.
     */
    protected fun registerTitleFeedActivityListeners(spaceId: Long = Community.current().id)
    {
        FeedManager.setupFeedActivityListeners(spaceId, this, titleComponent)
    }

    protected fun registerList(slug: String, title: String, fragment: BaseListChildFragment<*>)
    {
        Timber.d("Registering Child List: $slug (${fragment.javaClass.simpleName})")

        if (childLists.contains(slug))
        {
            // The duplicate is still passed to set below; registration is never refused.
            Timber.w("Duplicate Child List Slug Detected!")
        }

        childLists.set(slug, ChildTabEntry(title, fragment))
    }

    protected fun switchToChild(slug: String)
    {
        if (childLists.contains(slug))
        {
            // The map index can be used as a tab position because tabs follow the map's iteration
            // order.
            switchToChild(childLists.indexAtKey(slug))
        }
        else
        {
            Timber.w("Attempted to switch to a child list that does not exist: $slug")
        }
    }

    protected fun switchToChild(position: Int)
    {
        if (position >= 0 && position < childLists.size)
        {
            // Selecting the tab fires tabSelectedListener, which refreshes the child unless setup
            // is in progress; with no view, nothing happens.
            view?.findViewById<TabLayout>(R.id.tab_layout)?.getTabAt(position)?.select()
        }
        else
        {
            Timber.w("Attempted to switch to a child list that was out of bounds: $position (Size: ${childLists.size})")
        }
    }

    protected fun getCurrentChildFragment(): BaseListChildFragment<*>?
    {
        // The pager's current page number is used directly as an index into childLists.
        return view?.findViewById<ViewPager>(R.id.tab_pager)?.let { childLists.get(it.currentItem)?.getFragment() }
    }

    protected fun getChildFragment(slug: String): BaseListChildFragment<*>? {
        return childLists.get(slug)?.getFragment()
    }

    protected fun refreshChildList(slug: String, force: Boolean = false)
    {
        getChildFragment(slug)?.refreshList(force)
    }

    private fun configureTitle(view: View)
    {
        titleComponent.model.apply {
            configureFor(this@BaseListParentFragment)
            setColorStyle(1)
            setCornerStyle(0)
            setPrimaryLeftAsDrawer()
            markDirty()
        }
        titleComponent.attachToFragment(this, view.findViewById(R.id.title_layout))
    }

    internal fun setupTabs(view: View)
    {
        // A new adapter is made each time the view is built, bound to childFragmentManager.
        tabAdapter = ChildPagerAdapter(this)
        suspendTabEvents = true
        view.findViewById<ViewPager>(R.id.tab_pager).apply {
            adapter = tabAdapter
            // ViewPager raises values below 1 to its default of 1, so the neighbouring pages stay
            // alive.
            offscreenPageLimit = 0
        }

        view.findViewById<TabLayout>(R.id.tab_layout).apply {
            addOnTabSelectedListener(tabSelectedListener)

            setSelectedTabIndicatorColor(MNColor.grey_7)
            for (entry in childLists)
            {
                addTab(newTab().setText(entry.title))
            }

            // Links the two views, so swiping the pager selects the matching tab and selecting a
            // tab moves the pager.
            setupWithViewPager(view.findViewById(R.id.tab_pager))

            if(childLists.size > 0)
            {
                // Done while events are suspended, so the first child gets no forced refresh from
                // this selection.
                getTabAt(0)?.select()
            }

            val pagerView = view.findViewById<ViewPager>(R.id.tab_pager)
            val tabView = view.findViewById<TabLayout>(R.id.tab_layout)
            // Runs after the tabs are linked to the pager, so the custom views attach to the tabs
            // that will be shown.
            styleTabViews(pagerView, tabView)

            // With zero or one child the tab strip is hidden and only the pager shows.
            view.findViewById<TabLayout>(R.id.tab_layout).visible(childLists.size > 1)
        }

        suspendTabEvents = false
    }

    private fun styleTabViews(mTabViewPager: ViewPager, mTabLayout: TabLayout)
    {
        for (i in 0 until childLists.size)
        {
            val v = layoutInflater.inflate(R.layout.item_tab, null)
            val tab = v as CustomTextView
            // Only the tab matching the pager's current page starts marked as selected.
            if (i == mTabViewPager.currentItem)
            {
                tab.isSelected = true
            }
            val title = childLists.get(i)?.title ?: ""
            tab.text = title
            // The size is applied in raw pixels, using the pixel value that getDp returns for the
            // dimension resource.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDp(R.dimen.pixel_15dp).toFloat())
            mTabLayout.getTabAt(i)?.customView = v
        }
    }

    /**
     * getItem returns the fragment instance already registered rather than making a new one;
     * getCount limits positions to valid indexes, and getItem relies on that for its non-null
     * assertion.
     */
    private class ChildPagerAdapter(private val parentFragment: BaseListParentFragment) : FragmentStatePagerAdapter(parentFragment.childFragmentManager)
    {
        override fun getItem(position: Int): Fragment
        {
            return parentFragment.childLists.get(position)!!.getFragment()
        }

        override fun getCount(): Int
        {
            return parentFragment.childLists.size
        }

        override fun getPageTitle(position: Int): CharSequence?
        {
            return parentFragment.childLists.get(position)?.title
        }
    }

    /**
     * Pairs a tab title with the child fragment shown on that tab's page.
     */
    private class ChildTabEntry(val title: String, private val childFragment: BaseListChildFragment<*>)
    {
        fun getFragment(): BaseListChildFragment<*>
        {
            return childFragment
        }
    }

    private val tabSelectedListener =
        object: TabLayout.OnTabSelectedListener
        {
            override fun onTabReselected(tab: TabLayout.Tab) { }
            override fun onTabUnselected(tab: TabLayout.Tab) { }

            override fun onTabSelected(tab: TabLayout.Tab)
            {
                // The key is null when the position has no entry, and selections made while setup
                // is running are ignored.
                val key = childLists.keyAtIndex(tab.position)
                if (null != key && !suspendTabEvents)
                {
                    onSwitchedToChild(key)
                }
            }
        }

    /**
     * A shared default for title clicks that has no effect.
     */
    private object NoOpAction : MNAction {
        override fun runThrows() { }
    }

    /**
     * Ignores the gutter model and runs the supplied action through MNCallback.safeInvoke.
     */
    private class TextGutterClickConsumer(private val action: MNAction) : MNConsumer<TextGutterModel> {
        override fun acceptThrows(it: TextGutterModel) {
            onGutterClicked(it)
        }

        fun onGutterClicked(it: TextGutterModel) {
            MNCallback.safeInvoke(action)
        }
    }

    /**
     * Used for the primary right icon and, like the title consumer, ignores the clicked model.
     */
    private class PrimaryRightIconConsumer(private val action: MNAction) : MNConsumer<IconGutterModel> {
        override fun acceptThrows(it: IconGutterModel) {
            onIconGutterClicked(it)
        }

        fun onIconGutterClicked(it: IconGutterModel)  {
            MNCallback.safeInvoke(action)
        }
    }

    /**
     * Same behaviour as PrimaryRightIconConsumer, but registered for the secondary right icon.
     */
    private class SecondaryRightIconConsumer(private val action: MNAction) : MNConsumer<IconGutterModel> {
        override fun acceptThrows(o: IconGutterModel) {
            onIconGutterClicked(o)
        }

        fun onIconGutterClicked(model: IconGutterModel)  {
            MNCallback.safeInvoke(action)
        }
    }
}
