/*
 * Opens the plan "about" screen for a bundle, loading any missing data first. The companion's
 * forBundle overloads start a BundleNavigationBuilder from either a thin bundle or a bare id, and
 * the with methods set the options. loadDependenciesAndLaunch then chooses a path. A bundle that
 * is not yet a full BundleData is fetched over the network. A bundle whose space is a course then
 * has its course data fetched. Only after that does launchPlanAbout pick the external or internal
 * fragment and report the result through onSuccess or onFailure.
 */
package com.syrino.android.presenters

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.presenters.builders.NavigationBuilder
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.callbacks.OnDialogDismissListener
import com.syrino.android.views.fragments.about.plans.ExternalPlanAboutFragment
import com.syrino.android.views.fragments.about.plans.InternalPlanAboutFragment
import com.syrino.android.views.navigation.FragmentNavigator

class PlanAboutLauncher {
    companion object {
        @JvmStatic
        fun forBundle(bundle: BundleThinData): BundleNavigationBuilder =
            BundleNavigationBuilder().withBundle(bundle)

        @JvmStatic
        fun forBundle(bundleId: Long): BundleNavigationBuilder =
            BundleNavigationBuilder().withBundleId(bundleId)
    }

    class BundleNavigationBuilder : NavigationBuilder<BundleNavigationBuilder>() {
        private var scrolledToBottom = false
        private var dismissHandler: MNConsumer<Intent>? = null

        private var bundle: BundleThinData? = null
        private var bundleId: Long? = null

        fun withBundleId(bundleId: Long): BundleNavigationBuilder {
            this.bundleId = bundleId
            return this
        }

        fun withBundle(bundle: BundleThinData): BundleNavigationBuilder {
            this.bundle = bundle
            return this
        }

        fun withScrolledToBottom(scrolledToBottom: Boolean): BundleNavigationBuilder {
            this.scrolledToBottom = scrolledToBottom
            return this
        }

        fun withDismissHandler(dismissHandler: MNConsumer<Intent>): BundleNavigationBuilder {
            this.dismissHandler = dismissHandler
            return this
        }

        override fun loadDependenciesAndLaunch() {
            // Only a full BundleData carries associatedSpace and the purchase flags, so a thin
            // bundle or a bare id always goes through fetchBundleThenLaunch.
            if (bundle is BundleData) {
                if ((bundle as BundleData).associatedSpace.isCourse) {
                    this.fetchCourseThenLaunch { this.launchPlanAbout() }
                } else {
                    this.launchPlanAbout()
                }
            } else {
                this.fetchBundleThenLaunch { this.launchPlanAbout() }
            }
        }

        private fun launchPlanAbout() {
            // The cast holds because each path into here has stored a BundleData in bundle, either
            // from the caller or from handleBundleLoaded.
            val data = bundle as BundleData

            val planAboutFragment = if (data.isExternalBundle) {
                ExternalPlanAboutFragment.create(data, scrolledToBottom)
            } else {
                InternalPlanAboutFragment.create(data, scrolledToBottom)
            }

            // The plan is refused only when the user has not acquired it and cannot buy it:
            // acquired false and canBuy false yields the "no longer available" error with the
            // bundle name, while either flag true shows the fragment.
            if (!User.current().hasAcquiredBundle(data.id) && !data.canBuy) {
                onFailure(CommandError.genericClientError(getStringTemplate(R.string.plan_no_longer_available_template, data.name)))
            } else {
                // The Intent from the dialog's dismissal is forwarded only when withDismissHandler
                // was called.
                FragmentNavigator.showFragment(planAboutFragment, OnDialogDismissListener { intent ->
                    dismissHandler?.accept(intent)
                })
                onSuccess()
            }
        }

        private fun fetchBundleThenLaunch(onLaunch: () -> Unit) {
            // The id of a stored thin bundle wins over bundleId; if neither was set, id!! throws.
            val id = if (bundle.isNotNull()) bundle!!.id else bundleId
            val handler = MBApplication.getMainActivity() as SubscriptionHandler

            NetworkPresenter.getBundle(handler,
                id!!,
                { handleBundleLoaded(it, onLaunch) },
                { handleBundleError(it) }
            )
        }

        private fun handleBundleLoaded(bundle: BundleData, onLaunch: () -> Unit) {
            // Replacing the thin bundle lets fetchCourseThenLaunch and launchPlanAbout read the
            // full data.
            this.bundle = bundle

            if (bundle.associatedSpace.isCourse) {
                fetchCourseThenLaunch(onLaunch)
            } else {
                onLaunch.invoke()
            }
        }

        private fun handleBundleError(error: CommandError) {
            onFailure(error)
        }

        private fun fetchCourseThenLaunch(function: () -> Unit) {
            // The current fragment must implement SubscriptionHandler, or this cast throws; the
            // bundle fetch instead uses the main activity.
            val handler = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
            // The launch action runs only after all course data for the bundle's space has loaded;
            // a failure goes through handleBundleError to onFailure.
            CourseHelper.fetchAllCourseData(
                handler,
                bundle!!.associatedSpace.spaceId,
                FunctionActionWrapper(function),
                { handleBundleError(it) }
            )
        }
    }
}
