/*
 * Shows a search result for a space the user has not joined as a promo card, with a details button
 * and an action button whose label and behaviour depend on the space's state. bind wraps the item
 * in a SpaceInfo, fills the one PromoCardModel this holder keeps and wires the click listeners.
 * updateRightButtonState picks the action label, and createRightButtonListener routes a tap to
 * opening the space, joining it, starting a payment, showing the info popup or requesting an
 * invite. Most network and popup callbacks close the LoadingDialog opened for the action.
 * Dismissing an info or payment screen with a payment-success extra refreshes the whole adapter.
 */
package com.syrino.android.views.holders

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.setMargins
import com.syrino.android.models.component.content.PromoCardModel
import com.syrino.android.models.constants.BundlePlanType
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.finance.PriceTileModel
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.UserData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter
import com.syrino.android.views.component.content.PromoCardComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.SpinnerView
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Failure callback for joining a circle: it logs the error and closes the loading dialog but shows
 * the user nothing, unlike ShowErrorDialogConsumer.
 */
private object CircleJoinErrorConsumer : MNConsumer<CommandError> {
    @Throws(Throwable::class)
    override fun acceptThrows(commandError: CommandError) {
        Timber.w(commandError)
        LoadingDialog.close()
    }
}

/**
 * Failure callback for joining a course, with the same behaviour as CircleJoinErrorConsumer: log,
 * close the dialog, no user-facing error.
 */
private object CourseJoinErrorConsumer : MNConsumer<CommandError> {
    @Throws(Throwable::class)
    override fun acceptThrows(commandError: CommandError) {
        Timber.w(commandError)
        LoadingDialog.close()
    }
}

/**
 * Success handler for the about popup; it only removes the loading dialog shown before the popup
 * request.
 */
private object CloseLoadingAction : MNAction {
    @Throws(Throwable::class)
    override fun runThrows() {
        LoadingDialog.close()
    }
}

/**
 * Closes the loading dialog first and then shows the error dialog for the failed command.
 */
private object ShowErrorDialogConsumer : MNConsumer<CommandError> {
    @Throws(Throwable::class)
    override fun acceptThrows(commandError: CommandError) {
        LoadingDialog.close()
        DialogUtil.showError(commandError)
    }

}

/**
 * Adapts a plain MNAction to the MNConsumer<UserData> that joinCircle expects; the returned
 * UserData is ignored.
 */
private class CircleJoinSuccessConsumer : MNConsumer<UserData> {

    private val action: MNAction

    constructor(action: MNAction) {
        this.action = action
    }

    @Throws(Throwable::class)
    override fun acceptThrows(userData: UserData) {
        onJoinCircleSucceeded(userData)
    }

    /**
     * userData is not read; every successful join runs the same action.
     */
    fun onJoinCircleSucceeded(userData: UserData) {
        action.run()
    }
}

/**
 * Same adapter as CircleJoinSuccessConsumer, used for the course join request.
 */
private class CourseJoinSuccessConsumer : MNConsumer<UserData> {

    private val action: MNAction

    constructor(action: MNAction) {
        this.action = action
    }

    @Throws(Throwable::class)
    override fun acceptThrows(userData: UserData) {
        onJoinCourseSucceeded(userData)
    }

    fun onJoinCourseSucceeded(userData: UserData) {
        action.run()
    }
}

/**
 * removeTopMargin lets the caller drop the card's top margin, for example for a first row; the
 * adapter is kept so a successful payment can refresh all rows.
 */
class NonGroupMemberViewHolder @JvmOverloads constructor(
    view: View,
    private val adapter: RecyclerView.Adapter<*>,
    removeTopMargin: Boolean = false
) :
    PaginatedRecyclerViewAdapter.ViewHolder(view) {

    private val spinnerView: SpinnerView
    private val contentView: LinearLayout
    private val promoCardComponent: PromoCardComponent
    /**
     * One model instance is reused across binds, so bind must overwrite or clear every field it
     * uses, or a recycled holder shows the previous space's data.
     */
    private val promoCardModel: PromoCardModel = PromoCardModel()

    init {
        // The progress bar id comes from com.facebook.R rather than the app's R, so the layout
        // must contain a view with that id.
        spinnerView = view.findViewById(com.facebook.R.id.progress_bar) as SpinnerView
        contentView = view.findViewById(R.id.promo_card_component) as LinearLayout
        promoCardComponent = PromoCardComponent(promoCardModel)
        promoCardComponent.attachRootView(contentView, LayoutInflater.from(view.context))
        // Passes a top margin of 0 only when removeTopMargin is true; otherwise it passes null for
        // the top margin.
        contentView.setMargins(top = if (removeTopMargin) 0 else null)
    }

    override fun getLoadingView(): View {
        return spinnerView
    }

    override fun getContentView(): View {
        return contentView
    }

    /**
     * Called for each row; all listeners capture this call's SpaceInfo, so later taps act on the
     * space that was last bound.
     */
    fun bind(item: SearchResultData) {
        val space = SpaceInfo(item)

        // A price tile appears only when all three hold: the space is paid, it has a suggested
        // plan, and the community allows digital purchases. In every other case the old price is
        // removed so a recycled card does not keep it.
        if (space.isPaid && space.hasSuggestedPlan() && Community.intermediate(true).canPurchaseDigitalPlans()) {
            val model = PriceTileModel.createFromSpace(space)
            model.startingAtTextHorizontalAlignment = 2
            model.priceAmountHorizontalAlignment = 2
            model.bottomLabelHorizontalAlignment = 2
            promoCardModel.price = model
        } else {
            promoCardModel.removePrice()
        }

        promoCardModel.avatarUrl = space.avatarUrl
        promoCardModel.title = space.spaceTitle
        promoCardModel.subtitle = space.spaceSubTitle
        promoCardModel.badge = BadgeModel.createPrivacyBadge(space, false)
        promoCardModel.leftButtonText = getString(R.string.more_details)
        // Marks the model changed after its content fields are set; the listeners and style below
        // call markDirty again.
        promoCardModel.markDirty()

        // The action label is computed separately because join and invite callbacks recompute it
        // after the state changes.
        updateRightButtonState(space)

        promoCardComponent.model.style = PromoCardModel.Style.COLOR_SPACE
        // The left button always opens the about popup, whatever the membership or payment state.
        promoCardComponent.model.leftButtonClickListener = MNConsumer { notUsed -> showSpaceInfoPopup(space) }
        promoCardComponent.model.rightButtonClickListener = createRightButtonListener(space)
        // A tap anywhere on the card opens the space with a spinner; errors are logged and shown,
        // and the dismiss listener may refresh the adapter after a purchase.
        promoCardComponent.model.setOnClickHandler(MNConsumer { notUsed ->
            Timber.d("Card Click Event")
            ContentController.selectSpaceId(space.spaceId)
                .withDismissListener(MNConsumer<Intent> { this.onSpaceInfoDismissed(it) })
                .withSpinner(true)
                .withErrorHandler(MNConsumer<CommandError> { commandError ->
                    Timber.d(commandError)
                    DialogUtil.showError(commandError)
                })
                .go()
        })
        promoCardComponent.model.markDirty()
    }

    /**
     * Branch order: a member opens the space; a public non-member joins; a paid space either shows
     * the popup (no purchasing), opens the about popup scrolled to the bottom (several bundle
     * types), or fetches the bundle and starts payment; any other space sends an invite request.
     */
    private fun createRightButtonListener(info: SpaceInfo): MNConsumer<PromoCardModel> {
        return MNConsumer { model ->
            LoadingDialog.showDark()

            if (info.isMember || info.isPublic) {
                if (info.isMember) {
                    // Members need no network call of their own, so the dialog shown above closes
                    // at once before navigation.
                    LoadingDialog.close()
                    ContentController.selectSpaceId(info.spaceId)
                        .withSpinner(true)
                        .withLoggingErrorHandler()
                        .go()
                } else {
                    joinSpace(info, model)
                }
            } else {
                if (info.isPaid) {
                    LoadingDialog.showDark()

                    if (!Community.intermediate(true)
                            .canPurchaseDigitalPlans()
                    ) {
                        // showSpaceInfoPopup shows and closes its own loading dialog.
                        showSpaceInfoPopup(info)
                    } else {
                        if (info.isSuggestedPlanBundleTypeMultiple) {
                            ContentController.selectSpaceInfoForAboutPopup(info)
                                .withScrolledToBottom(true)
                                .withDismissListener(MNConsumer<Intent> { this.onSpaceInfoDismissed(it) })
                                .withSuccessHandler(MNAction { LoadingDialog.close() })
                                .withErrorHandler(MNConsumer<CommandError> { commandError ->
                                    LoadingDialog.close()
                                    DialogUtil.showError(commandError)
                                })
                                .go()
                        } else {
                            // The current fragment must implement SubscriptionHandler, or this
                            // cast throws.
                            val currentFragment =
                                FragmentNavigator.getCurrentFragment() as SubscriptionHandler
                            val bundleId = info.suggestedPlan.bundleId
                            // Loads the suggested plan's bundle and starts payment with its
                            // default plan; the flow's action closes the dialog, and its dismissal
                            // goes to onSpaceInfoDismissed.
                            NetworkPresenter.getBundle(
                                currentFragment,
                                bundleId,
                                MNConsumer { bundle ->
                                    PaymentController.beginPaymentFlow(
                                        bundle,
                                        bundle.getDefaultPlan(),
                                        MNAction { LoadingDialog.close() },
                                        MNConsumer { this.onSpaceInfoDismissed(it) })
                                },
                                MNConsumer { commandError ->
                                    LoadingDialog.close()
                                    DialogUtil.showError(commandError)
                                })
                        }
                    }
                } else {
                    val currentFragment =
                        FragmentNavigator.getCurrentFragment() as SubscriptionHandler
                    NetworkPresenter.requestInviteForSpace(
                        currentFragment, info.spaceId,
                        MNConsumer {
                            LoadingDialog.close()
                            info.setHasPendingInviteRequest(true)
                            updateRightButtonState(info)
                            model.markDirty()
                        },
                        MNConsumer { commandError ->
                            LoadingDialog.close()
                            DialogUtil.showError(commandError)
                            Timber.e(
                                "Request Access Failed for Space: %d because %s",
                                info.spaceId,
                                commandError.message
                            )
                        })
                }
            }
        }
    }

    /**
     * A pending invite request overrides everything else: the button becomes unclickable and shows
     * the sent text.
     */
    private fun updateRightButtonState(info: SpaceInfo) {
        if (info.hasPendingInviteRequest()) {
            promoCardModel.setRightButtonClickable(false)
            promoCardModel.rightButtonText = getString(R.string.request_sent)
            promoCardModel.markDirty()
        } else {
            promoCardModel.setRightButtonClickable(true)
            val spacePrivacy = info.privacy
            // Labels follow the privacy string: "paid", "public", and any other value, which falls
            // back to requesting access.
            val buttonLabel = when (spacePrivacy) {
                "paid" -> {
                    if (info.hasSuggestedPlan()) {
                        val suggestedPlanBundlePlanType = info.suggestedPlanBundlePlanType
                        val suggestedPlan = info.suggestedPlan
                        // The first match wins. When purchasing is not allowed, the template is
                        // filled with "access" for a free plan or "buy" otherwise. A free trial is
                        // checked before the bundle type, so a month_year plan with a trial shows
                        // try free and not choose plan.
                        when {
                            !Community.intermediate(true)
                                .canPurchaseDigitalPlans() -> getStringTemplate(R.string.how_to_purchase_template,
                                if (suggestedPlan.isFree) getString(R.string.access) else getString(
                                    R.string.buy
                                )
                            )
                            suggestedPlan.hasFreeTrial() -> getString(R.string.try_free)
                            "month_year" == suggestedPlanBundlePlanType -> getString(R.string.choose_plan)
                            info.isSuggestedPlanBundleTypeMultiple -> getString(R.string.choose_plan)
                            BundlePlanType.isInterval(suggestedPlanBundlePlanType) -> getString(R.string.subscribe)
                            else -> getString(R.string.buy)
                        }
                    } else {
                        ""//no plan yet
                    }
                }
                "public" -> if (info.isCourse) getString(R.string.start) else getString(R.string.join)
                else -> getString(R.string.request_access)
            }
            promoCardModel.rightButtonText = buttonLabel
            promoCardModel.markDirty()
        }
    }

    /**
     * Joins a public space from the action button; courses and circles use different requests but
     * share one success action.
     */
    private fun joinSpace(space: SpaceInfo, model: PromoCardModel) {
        // On success, the local SpaceInfo is updated: it becomes a member and its memberCount goes
        // up by one, for example 41 to 42. The label is recomputed, and the app then navigates
        // into the space.
        val joinSuccessAction: MNAction = MNAction {
            Timber.d("Join Group Success")
            LoadingDialog.close()
            space.setIsMember(true)
            space.memberCount = space.memberCount + 1
            updateRightButtonState(space)
            model.markDirty()

            ContentController.selectSpaceId(space.spaceId)
                .withSpinner(true)
                .withLoggingErrorHandler()
                .go()
        }

        // Join failures only log and close the dialog; the local SpaceInfo stays as it was.
        if (space.isCourse) {
            val currentFragment = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
            NetworkPresenter.joinCourse(
                currentFragment, space.spaceId,
                CourseJoinSuccessConsumer(joinSuccessAction),
                CourseJoinErrorConsumer
            )
        } else {
            val currentFragment = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
            NetworkPresenter.joinCircle(
                currentFragment, space.spaceId,
                CircleJoinSuccessConsumer(joinSuccessAction),
                CircleJoinErrorConsumer
            )
        }
    }

    /**
     * The loading dialog opened here closes on success or error through the shared objects, and on
     * dismissal inside the listener.
     */
    private fun showSpaceInfoPopup(model: SpaceInfo) {
        LoadingDialog.showDark()

        Timber.d("Showing Group Info...")
        ContentController.selectSpaceInfoForAboutPopup(model)
            .withDismissListener(MNConsumer { intent ->
                LoadingDialog.close()
                onSpaceInfoDismissed(intent)
            })
            .withSuccessHandler(CloseLoadingAction)
            .withErrorHandler(ShowErrorDialogConsumer)
            .go()
    }

    /**
     * Only a true "Key::payment_success" extra triggers a full adapter refresh; a missing extra
     * counts as false.
     */
    private fun onSpaceInfoDismissed(intent: Intent) {
        Timber.d("Space or Plan Info dismissed")
        if (intent.getBooleanExtra("Key::payment_success", false)) {
            Timber.d("Got payment success, re-rendering adapter")
            adapter.notifyDataSetChanged()
        }
    }
}
