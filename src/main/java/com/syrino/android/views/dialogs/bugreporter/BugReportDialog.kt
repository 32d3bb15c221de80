/*
 * Hosts the bug-report flow as a dialog with two swipeable pages, the report form and a log
 * viewer. Pages are child fragments, so the form can reach this dialog as its parentFragment to
 * dismiss it. When the dialog stops, it clears JiraFiler's filing flag and hides the keyboard.
 * When it is destroyed, it clears the screenshot held in AppModel, which the form shows while
 * building its view.
 */
package com.syrino.android.views.dialogs.bugreporter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.global.AppModel
import com.syrino.android.presenters.integration.JiraFiler
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.dialogs.MBDialog

class BugReportDialog : MBDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.bug_report_dialog, container, false)
        val viewPager: ViewPager = rootView.findViewById(R.id.view_pager)

        // childFragmentManager nests the pages inside this dialog instead of the activity.
        viewPager.adapter = BugReportViewPager(childFragmentManager)

        return rootView
    }

    override fun onStop() {
        super.onStop()
        JiraFiler.markFilingBug(false)
        AppUtil.hideKeyboard()
    }

    override fun onDestroy() {
        // Clearing it here keeps a later report form from showing this screenshot.
        AppModel.getInstance().screenShot = null
        super.onDestroy()
    }

    /**
     * getCount is 2, so the else branches only ever serve position 1.
     */
    class BugReportViewPager(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> BugReporterFragment()
                else -> LogsFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> getString(R.string.bug_reporter_title)
                else -> getString(R.string.log_viewer_title)
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }
}
