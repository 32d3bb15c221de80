/*
 * Talks to the Jira service through CommandExecutor to fetch users, create an issue from a
 * BugReport and upload that report's attachments. Every request carries a Basic auth header built
 * from AppConfig credentials. fileBug first creates the issue, and only after that call succeeds
 * does it upload each attachment against the returned issue key. A shared AtomicInteger counts
 * finished uploads, and onSuccess fires once that count reaches the attachment count. Errors from
 * creating the issue go to onError, while every upload result, success or failure, only feeds the
 * counter.
 */
package com.syrino.android.presenters.integration

import android.util.Base64

import com.syrino.android.models.data.BugAttachment
import com.syrino.android.models.data.BugReport
import com.syrino.android.models.json.data.jira.JiraObjectData
import com.syrino.android.models.json.data.jira.JiraUserData
import com.syrino.android.models.configs.Config
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Command
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.CommandExecutor
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.SubscriptionHandler

import java.util.concurrent.atomic.AtomicInteger

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

object JiraFiler
{
    // Written only through markFilingBug and read only through isFilingBug; nothing in fileBug
    // sets or clears it, so callers decide when a filing starts and ends.
    private var filingInProgress = false
    @JvmStatic
    val isFilingBug
        get() = filingInProgress

    @JvmStatic
    fun markFilingBug(isFilingBug: Boolean)
    {
        filingInProgress = isFilingBug
    }

    const val HOST = "atlassian.net"

    @JvmStatic
    fun getUserList(
        handler: SubscriptionHandler,
        onSuccess: MNConsumer<List<JiraUserData>>,
        onError: MNConsumer<CommandError>
    )
    {
        // Config.serverUrl is read on every call rather than stored in this object.
        val jiraService = CommandExecutor.getDynamicCommandService(Config.serverUrl, true)
        // On success the user list passes through HackUtil.magicCast before reaching onSuccess;
        // failures go straight to the caller's onError.
        Command<List<JiraUserData>>().send(handler,
            jiraService.jiraGetUsers(createAuthHeader(), "application/json", "MN", " "),
            object : MNConsumer<List<JiraUserData>>
            {
                override fun acceptThrows(jiraObjList: List<JiraUserData>)
                {
                    MNCallback.safeInvoke(onSuccess, HackUtil.magicCast(jiraObjList))
                }
            },
            onError)
    }

    @JvmStatic
    fun fileBug(
        handler: SubscriptionHandler,
        bugReport: BugReport,
        onSuccess: MNConsumer<JiraObjectData>,
        onError: MNConsumer<CommandError>
    )
    {
        val jiraService = CommandExecutor.getDynamicCommandService(Config.serverUrl, true)
        // Read once up front; the aggregate compares finished uploads against this number, so it
        // has to equal the number of items getAttachments yields.
        val attachmentCount = bugReport.getAttachmentsCount()
        // Incremented once per finished upload by either upload callback below, so a success and a
        // failure each count once.
        val attachmentsReceived = AtomicInteger()
        // Reports success once every attachment upload has finished, whether it succeeded or failed
        val aggregate = object : MNConsumer<JiraObjectData>
        {
            override fun acceptThrows(issueResult: JiraObjectData)
            {
                onAttachmentDone(issueResult)
            }

            private fun onAttachmentDone(result: JiraObjectData)
            {
                // Example: with 3 attachments the counter reads 1, 2, then 3, and onSuccess fires
                // on the third completion. Failures also increment it, so onSuccess can fire even
                // when every upload failed.
                if (attachmentsReceived.incrementAndGet() >= attachmentCount)
                {
                    MNCallback.safeInvoke(onSuccess, result)
                }
            }
        }

        Command<JiraObjectData>().send(handler,
            jiraService.jiraFileBug(createAuthHeader(), "application/json", "application/json", buildFields(bugReport)),
            object : MNConsumer<JiraObjectData>
            {
                override fun acceptThrows(jiraObj: JiraObjectData)
                {
                    handleIssueResult(jiraObj)
                }

                private fun handleIssueResult(jiraObj: JiraObjectData)
                {
                    val issueResult = HackUtil.magicCast<JiraObjectData>(jiraObj)
                    // With no attachments the issue result goes straight to onSuccess and the
                    // counter is never touched.
                    if (attachmentCount <= 0)
                    {
                        MNCallback.safeInvoke(onSuccess, issueResult)
                    } else
                    {
                        // Uploads start only after the issue exists, because each one needs the
                        // key returned by the create call. All of them are started from this loop
                        // without waiting for one another.
                        for (attachment in bugReport.getAttachments())
                        {
                            uploadAttachment(handler,
                                issueResult.key,
                                attachment,
                                object : MNConsumer<List<JiraObjectData>>
                                {
                                    override fun acceptThrows(it: List<JiraObjectData>)
                                    {
                                        handleUploadResult(it)
                                    }

                                    private fun handleUploadResult(it: List<JiraObjectData>)
                                    {
                                        // The upload response list is ignored; onSuccess
                                        // eventually receives the issue result instead.
                                        MNCallback.safeInvoke(aggregate, issueResult)
                                    }
                                },
                                object : MNConsumer<CommandError>
                                {
                                    override fun acceptThrows(it: CommandError)
                                    {
                                        handleUploadError(it)
                                    }

                                    private fun handleUploadError(it: CommandError)
                                    {
                                        // A failed upload counts as finished: the error is
                                        // dropped, and the issue result is still passed on to the
                                        // aggregate.
                                        MNCallback.safeInvoke(aggregate, issueResult)
                                    }
                                })
                        }
                    }
                }
            },
            onError)
    }

    // Builds HTTP Basic credentials by joining email and key with a colon and Base64-encoding
    // them. NO_WRAP keeps line breaks out of the header value, and the result is prefixed with
    // Basic.
    private fun createAuthHeader(): String
    {
        val encoding = Base64.NO_WRAP
        val authString = String.format("%s:%s", AppConfig.jiraAuthEmail, AppConfig.jiraAuthKey)
        val authStringEnc = Base64.encodeToString(authString.toByteArray(), encoding)

        return String.format("Basic %s", authStringEnc)
    }

    private fun buildFields(report: BugReport): Map<String, Any>
    {
        // The request body places report.data under the single key fields.
        return HackUtil.createMap<String, Any>("fields", report.data)
    }

    private fun uploadAttachment(
        subscriptionHandler: SubscriptionHandler,
        key: String, attachment: BugAttachment, onSuccess: MNConsumer<List<JiraObjectData>>, onError: MNConsumer<CommandError>)
    {
        val jiraService = CommandExecutor.getDynamicCommandService(Config.serverUrl, true)
        // Sends the whole byte array, from offset 0 to its size. An unparseable mimeType yields a
        // null media type, so that part is sent without a content type.
        val body = attachment.fileData.toRequestBody(attachment.mimeType.toMediaTypeOrNull(), 0, attachment.fileData.size)
        // The multipart part is named file and carries the attachment's own file name.
        val formData = MultipartBody.Part.createFormData("file", attachment.fileName, body)
        // The issue key picks which issue receives the file, and the nocheck value is sent with
        // the auth header on every upload.
        Command<List<JiraObjectData>>().send(subscriptionHandler,
            jiraService.jiraUploadFile(createAuthHeader(), "nocheck", key, formData),
            onSuccess,
            onError)
    }
}
