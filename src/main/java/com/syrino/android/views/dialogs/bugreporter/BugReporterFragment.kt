/*
 * Collects a title, description and assignee, then files them as a bug through JiraFiler. Building
 * the view binds the widgets and sets up a header: its left button dismisses the parent dialog and
 * its right button files the report. The same step shows any screenshot held in AppModel, restores
 * the last chosen user from shared preferences and fetches the user list for the picker.
 * refreshSubmitState enables the report button only when a user id is set and the title is not
 * blank. It runs on title edits and on user selection. isFetchingUsers and isReporting block
 * overlapping requests while a dark loading dialog is up.
 */
package com.syrino.android.views.dialogs.bugreporter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.PopupMenu
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTextChanged
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.models.data.BugReport
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.jira.JiraUserData
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.integration.JiraFiler
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.MBDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.ui.CustomButton
import com.syrino.android.views.ui.CustomEditText
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.DialogUtil
import com.syrino.workitdaily.R as WorkitdailyR
import org.apache.commons.lang3.StringUtils
import timber.log.Timber
import java.util.ArrayList

class BugReporterFragment : MBFragment() {

    @JvmField
    @BindView(R.id.title_edit_text)
    var mTitleEditText: CustomEditText? = null
    @JvmField
    @BindView(R.id.description_edit_text)
    var mDescriptionEditText: CustomEditText? = null
    @JvmField
    @BindView(R.id.user_button)
    var mUserButton: CustomButton? = null
    @JvmField
    @BindView(R.id.screenshot_image_view)
    var mScreenShotImageView: ImageView? = null
    @JvmField
    @BindView(WorkitdailyR.id.top_bar_layout)
    var mTopBarLayout: RelativeLayout? = null

    /**
     * Each flag is set before its request and cleared on both success and failure, and the
     * matching method returns early while it is set.
     */
    private var isFetchingUsers: Boolean = false
    private var isReporting: Boolean = false

    /**
     * A blank id counts as no user chosen, which keeps the report button disabled.
     */
    private var jiraUserId: String = ""
    private var jiraUserName: String = ""
    /**
     * List positions double as popup menu item ids, so the click listener looks users up by item
     * id.
     */
    private var jiraUsers: List<JiraUserData> = ArrayList()

    private val headerModel = FixedTitleHeaderModel()
    private val headerComponent = FixedTitleHeaderComponent(headerModel)

    /**
     * Null when the parent is not an MBDialog; the dismiss calls then do nothing.
     */
    private val parentDialog: MBDialog? by lazy { parentFragment as? MBDialog }

    /**
     * Only the title field is bound, so edits to the description never change the button state.
     */
    @OnTextChanged(value = intArrayOf(R.id.title_edit_text), callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    fun onTextChanged() {
        refreshSubmitState()
    }

    @OnClick(R.id.user_button)
    fun onUserButtonClick() {
        val popupMenu = PopupMenu(MBApplication.getMainActivity(), mUserButton!!)
        popupMenu.menuInflater.inflate(R.menu.empty_menu, popupMenu.menu)

        for (i in 0 until jiraUsers.size) {
            val userData = jiraUsers[i]
            // Produces labels like "Name (email)", falling back to the account id when the email
            // is empty.
            val menuItemTitle = String.format("%s (%s)", userData.displayName, if (userData.emailAddress.isNotEmpty()) userData.emailAddress else userData.accountId)
            popupMenu.menu.add(Menu.NONE, i, Menu.NONE, menuItemTitle)
        }

        popupMenu.setOnMenuItemClickListener { item ->
            val userData = jiraUsers[item.itemId]
            // The selection stays in memory here and is only saved to preferences when a report is
            // filed.
            jiraUserId = userData.accountId
            jiraUserName = userData.displayName
            mUserButton!!.text = jiraUserName
            refreshSubmitState()
            // Returning true marks the click as handled.
            true
        }

        popupMenu.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.bug_report_fragment, container, false)
        mUnbinder = ButterKnife.bind(this, rootView)

        headerModel
            .setLeftIconBackArrow()
            .setTitle(R.string.report_an_issue)
            .setRightButtonText(StringUtil.getString(R.string.report))
            .enableRightButton(false)

        headerComponent
            .setStyle(300)
            .setLeftButtonOnClickListener(MNConsumer { parentDialog?.dismiss() })
            .setRightButtonOnClickListener(MNConsumer { report() })
        // The component is attached to the top bar before it renders into it.
        headerComponent.attachRootView(mTopBarLayout!!, inflater)
        headerComponent.renderAndPopulate()

        if (AppModel.getInstance().screenShot != null) {
            mScreenShotImageView!!.setImageBitmap(AppModel.getInstance().screenShot)
        }

        jiraUserId = SharedPrefUtil.getString("pref_jira_user")
        jiraUserName = SharedPrefUtil.getString("pref_jira_user_friendly")
        // The saved name is shown only when both saved values are non-blank. Otherwise the prompt
        // appears, though jiraUserId keeps whatever id was stored.
        if (StringUtils.isNoneBlank(jiraUserId, jiraUserName)) {
            mUserButton!!.text = jiraUserName
        } else {
            mUserButton!!.text = StringUtil.getString(R.string.bug_report_user_prompt)
        }

        // Runs on every view creation, so the list is fetched again each time.
        loadUserList()

        return rootView
    }

    private fun loadUserList() {
        if (isFetchingUsers) return

        isFetchingUsers = true
        LoadingDialog.showDark()

        JiraFiler.getUserList(
            this,
            MNConsumer { userList ->
                isFetchingUsers = false
                LoadingDialog.close()
                jiraUsers = userList

                // The view may already be gone when the response arrives. Posting defers focus and
                // the keyboard to the view's message queue.
                view?.let {
                    it.post {
                        mTitleEditText!!.requestFocus()
                        AppUtil.showKeyboard(mTitleEditText)
                    }
                }
            },
            MNConsumer<CommandError> {
                // On failure jiraUsers keeps its earlier contents, so the picker shows the old or
                // empty list.
                isFetchingUsers = false
                LoadingDialog.close()
                DialogHelper.showErrorDialog(it.message)
            }
        )
    }

    private fun report() {
        if (isReporting) return

        isReporting = true
        LoadingDialog.showDark()

        // The chosen user is saved before filing starts, so it persists even if filing fails.
        SharedPrefUtil.putString("pref_jira_user", jiraUserId)
        SharedPrefUtil.putString("pref_jira_user_friendly", jiraUserName)

        try {
            val title = mTitleEditText!!.trimmedText
            val description = mDescriptionEditText!!.trimmedText
            BugReport.generate(
                jiraUserId,
                title,
                description,
                true,
                true,
                true,
                MNConsumer { bugReport ->
                    JiraFiler.fileBug(
                        this@BugReporterFragment,
                        bugReport,
                        MNConsumer { jiraObjectData ->
                            isReporting = false
                            LoadingDialog.close()
                            ToastUtil.showDebug(jiraObjectData.key)
                            // The debug toast shows the new issue's key, then the whole dialog
                            // closes.
                            parentDialog?.dismiss()
                        },
                        MNConsumer { commandError ->
                            DialogUtil.showError(commandError)
                            // The dialog stays open after an error so the user can try again.
                            isReporting = false
                            LoadingDialog.close()
                        }
                    )
                }
            )
        } catch (error: Throwable) {
            // Only exceptions thrown synchronously during setup land here. Failures delivered
            // later go through the error consumer above.
            isReporting = false
            LoadingDialog.close()
            DialogHelper.showErrorDialog(error.message)
            Timber.w(error)
        }

    }

    private fun refreshSubmitState() {
        // For example, a set user id with a title of only spaces gives false, and the button stays
        // disabled.
        val buttonEnabled = StringUtils.isNotBlank(jiraUserId) &&
            !mTitleEditText!!.isBlank()
        headerModel.enableRightButton(buttonEnabled).markDirty()
    }

    companion object
}
