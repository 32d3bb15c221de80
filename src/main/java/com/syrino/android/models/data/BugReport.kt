/*
 * Builds a Jira bug report from a user's summary and description, stamps it with app and device
 * details, and collects optional file attachments before handing the finished report to a
 * callback. generate fills a JiraBugData, wraps it in a BugReport and attaches the screenshot, log
 * and stack trace synchronously, while a second log read from the database arrives later through a
 * callback. A pending counter, shared by that callback and a final completion check, decides when
 * onSuccess fires. Attachments live in a map keyed by file name.
 */
package com.syrino.android.models.data

import android.os.Build
import com.syrino.android.models.json.data.jira.JiraBugData
import com.syrino.android.models.json.data.jira.JiraObjectData
import com.syrino.android.models.json.data.jira.JiraUserData
import com.syrino.android.models.utils.LocaleUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.navigation.FragmentNavigator

class BugReport private constructor(val data: JiraBugData) {
    /**
     * Keyed by file name, so attaching a file whose name is already present replaces the earlier
     * one rather than adding a second entry.
     */
    private val attachments = mutableMapOf<String, BugAttachment>()

    fun getAttachments() : List<BugAttachment> { return this.attachments.values.toList() }

    fun getAttachmentsCount() : Int { return this.attachments.size }

    /**
     * A null attachment is ignored; returns this report so calls can be chained.
     */
    fun attachFile(attachment: BugAttachment?): BugReport {
        attachment?.let {
            this.attachments[attachment.fileName] = attachment
        }

        return this
    }

    companion object {
        fun generate(
                reporterUser: String,
                summary: String,
                description: String,
                attachScreenshot: Boolean,
                attachLogs: Boolean,
                attachStack: Boolean,
                onSuccess: MNConsumer<BugReport>) {
            val project = JiraObjectData.asKey("MN")
            val type = JiraObjectData.asName("Bug")
            val component = JiraObjectData.asName("Android")
            val user: JiraUserData = JiraUserData.asAccountId(reporterUser)

            //Generate Bug Object
            val bugData = JiraBugData()
            bugData.summary = summary
            bugData.description = description
            bugData.project = project
            bugData.issueType = type
            bugData.reporter = user
            bugData.components.add(component)
            populateAppInfo(bugData)

            val bug = BugReport(bugData)

            // Counts attachments still being produced asynchronously; it is raised before the
            // database log is requested and lowered in that request's callback.
            var attachmentsPending = 0
            val onCompletion = object : MNAction {
                override fun runThrows() {
                    if (attachmentsPending <= 0) { //Wait for all attachments to complete
                        onSuccess.accept(bug)
                    }
                }
            }

            //Take Screenshot
            if (attachScreenshot) {
                bug.attachFile(BugAttachment.createScreenshot())
            }

            //Attach Logs
            if (attachLogs) {
                bug.attachFile(BugAttachment.createLogfile())

                attachmentsPending++
                BugAttachment.createLogfileFromDB(object : MNConsumer<BugAttachment> {
                    override fun acceptThrows(it: BugAttachment) {
                        bug.attachFile(it)
                        attachmentsPending--
                        onCompletion.run()
                    }
                })
            }

            //Attach StackTrace
            if (attachStack) {
                bug.attachFile(BugAttachment.createStackTrace())
            }

            // Delivers the report right away when nothing is pending; otherwise the database log
            // callback delivers it once the counter reaches zero.
            onCompletion.run()
        }

        private fun populateAppInfo(data: JiraBugData) {
            //App
            data.appVersion = AppUtil.version
            data.appBuild = AppUtil.buildNumber.toString()
            data.appLocale = LocaleUtil.getEffectiveLanguageTag()

            val page = FragmentNavigator.getCurrentFragmentNonDialog()
            data.appScreen = page.fragmentTag
            // The community and user ids fall back to the literal text Not Signed In when there is
            // no current one.
            data.appNetwork = if (Community.hasCurrent()) Community.current().id.toString() else "Not Signed In"
            data.appUser = if (User.hasCurrent()) User.current().id.toString() else "Not Signed In"

            //Device
            data.deviceOs = Build.VERSION.RELEASE
            data.deviceName = Build.MODEL
            data.deviceLocale = LocaleUtil.getPhoneLocaleTag()

            data.appName = AppUtil.appName
            data.appIdentifier = AppUtil.packageName
        }
    }
}
