/*
 * Holds the values parsed from one deep link and drives how it is handled. A Builder collects the
 * path fields, query fields, wildcard segments, handler method and callbacks, and build() copies
 * them into a context whose setters are private. fetchRelevantData runs any needed pre-fetch
 * through a ChainedExecutor, and invokeHandler then calls the static target method reflectively
 * with this context. The handler reports back through signalSuccess or signalError, which forward
 * to the stored callbacks. build() also writes the link's bundle token into the shared companion
 * bundleToken, so the most recently built context decides its value.
 */
package com.syrino.android.presenters.link

import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.json.data.InviteData
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.ChainedExecutor
import com.syrino.android.presenters.utils.SubscriptionHandler

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import timber.log.Timber

/**
 * The constructor is private, so instances come only from Builder.build(), and requiresSession is
 * the builder's appReadyState.
 */
class DeepLinkContext private constructor(
    val originalUri: String,
    private val targetMethod: Method,
    private val requiresSession: Boolean
) {

    // region Public Fields
    var networkId: Long? = null
        private set
    var spaceId: Long? = null
        private set
    var topicId: Long? = null
        private set
    var userId: Long? = null
        private set
    var postId: Long? = null
        private set
    var commentId: Long? = null
        private set
    var announcementId: Long? = null
        private set
    var notificationId: Long? = null
        private set

    var tabType: String? = null
        private set
    var pinnedType: String? = null
        private set

    /**
     * Maps each query key to its values; the param accessors read only the first value, and while
     * this is null every has...Param check returns false.
     */
    private var queryFields: HashMap<String, List<String>>? = null
    private var wildcardCapture: ArrayList<String>? = null

    var bundleId: Long? = null
        private set
    var postType: String? = null
        private set

    /**
     * Stays empty unless the builder received a non-empty wildcard capture, which build() joins
     * with UrlUtil.concatenatePaths.
     */
    var wildcardPath: String = ""
        private set

    /**
     * The invite data fetched for the invite token.
     * Initialized to an empty invite data; see [fetchRelevantData].
     */
    var inviteData: InviteData = InviteData()
        private set

    /**
     * Both are assigned in build(), so a built context always has them; replaceCallbacks can swap
     * them later.
     */
    private lateinit var onSuccess: MNAction
    private lateinit var onError: MNConsumer<CommandError>
    // endregion

    val hasNetworkId: Boolean
        get() = networkId != null
    val hasSpaceId: Boolean
        get() = spaceId != null
    val hasTopicId: Boolean
        get() = topicId != null
    val hasBundleId: Boolean
        get() = bundleId != null
    val hasUserId: Boolean
        get() = userId != null
    val hasPostId: Boolean
        get() = postId != null
    val hasCommentId: Boolean
        get() = commentId != null
    val hasAnnouncementId: Boolean
        get() = announcementId != null
    val hasNotificationId: Boolean
        get() = notificationId != null

    /**
     * Returns the builder's appReadyState, which defaults to true.
     */
    fun requiresUserSession() = requiresSession

    /**
     * invoke(null, this) means the target must be a static method taking a single DeepLinkContext.
     * A crash inside the handler arrives wrapped in InvocationTargetException and is turned into a
     * generic deep link failure, which signalError also sends as a server log.
     * IllegalAccessException is not caught and reaches the caller.
     */
    @Throws(IllegalAccessException::class)
    fun invokeHandler() {
        try {
            Timber.d("Invoking Handler ${targetMethod.name}()")
            targetMethod.invoke(null, this)
        } catch (ite: InvocationTargetException) {
            Timber.e("Deep Link handler crashed: %s", ite.message)
            val commandError = CommandError.deepLinkFailure()
            this.signalError(commandError)
        }
    }

    /**
     * Fetches the data the deep link needs before it is handled, in order,
     * and then calls [onComplete], even if some of the tasks failed.
     *
     * @param onComplete The executable callback for data fetch completion.
     */
    fun fetchRelevantData(onComplete: MNAction) {
        // The invite lookup is queued only when both an invite_token query value and a networkId
        // are present; otherwise the queue stays empty.
        val taskQueue = ChainedExecutor()
        // Resolve the invite token against the network of the link
        if (hasInviteTokenParam() && hasNetworkId) {
            taskQueue.addTask(
                ChainedExecutor.ChainedTask(
                    "Invite Token Fetch",
                    false,
                    MNBiConsumer { onTaskComplete: MNAction, onFail: MNConsumer<CommandError> ->
                        NetworkPresenter.getInviteToken(
                            MBApplication.getMainActivity() as SubscriptionHandler,
                            this.networkId!!,
                            this.inviteTokenParam!!,
                            MNConsumer { inviteData: InviteData ->
                                this.inviteData = inviteData
                                // Stores the fetched invite before continuing, so handlers run
                                // after this task see it in inviteData.
                                MNCallback.safeInvoke(onTaskComplete)
                            },
                            MNConsumer { error: CommandError ->
                                clearInviteToken()
                                // On failure the token and any invite data are cleared first, so
                                // hasInviteTokenParam() is false for later handlers.
                                MNCallback.safeInvoke(onFail, error)
                            }

                        )
                    }
                )
            )
        }

        // onComplete is passed both as the success action and inside FetchCompletionCallback, so
        // the caller continues whether or not a task failed.
        taskQueue.execute(onComplete, FetchCompletionCallback(onComplete))
    }

    /**
     * Also true when both ids are null.
     */
    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun spaceIdSameAsNetworkId(): Boolean = networkId == spaceId

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun hasMuatParam() = queryFields?.containsKey("muat") ?: false

    /**
     * The suppression silences the compiler's warning about public inline members reading the
     * private queryFields.
     */
    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    inline fun getMuatParam(): String? = queryFields?.get("muat")?.first()

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun clearMuat() {
        this.queryFields?.remove("muat")
    }

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun hasInviteTokenParam() = queryFields?.containsKey("invite_token") ?: false

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    inline val inviteTokenParam: String? get() = queryFields?.get("invite_token")?.first()

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    inline fun clearInviteToken(): Unit {
        this.queryFields?.remove("invite_token")
        // Resets to a fresh InviteData, matching the initial value.
        this.inviteData = InviteData()
    }

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun hasReferralTokenParam() = queryFields?.containsKey("referral_token") ?: false

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    inline fun getReferralTokenParam(): String? = queryFields?.get("referral_token")?.first()

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    inline fun hasNotificationIdParam() = queryFields?.containsKey("notification_id") ?: false

    /**
     * Null when the key is absent or the value is not a valid Long; for example "42" gives 42 and
     * "abc" gives null.
     */
    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    inline val notificationIdParam get() = queryFields?.get("notification_id")?.first()?.toLongOrNull()

    /**
     * A missing or whitespace-only bundle_token counts as absent, because bundleTokenParam falls
     * back to "".
     */
    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    inline fun hasBundleTokenParam(): Boolean = bundleTokenParam.isNotBlank()

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    inline val bundleTokenParam get() = queryFields?.get("bundle_token")?.first() ?: ""

    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    fun hasInstanceIndexParam() = queryFields?.containsKey("instance_index") ?: false

    /**
     * Returns "" rather than null when instance_index is absent.
     */
    @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
    inline fun getInstanceIndexParam() = queryFields?.get("instance_index")?.first() ?: ""

    /*
        Handler Notifications
    */

    fun signalSuccess() {
        Timber.d("Signaling Success")
        // Runs the current onSuccess, which is either the builder's handler or one set later by
        // replaceCallbacks.
        MNCallback.safeInvoke(onSuccess)
    }

    /**
     * Signals a generic deep link failure to the error callback.
     */
    fun signalError() {
        // Unlike the overload below, this one sends no server log.
        Timber.d("Signaling Generic Error")
        val commandError = CommandError.deepLinkFailure()
        MNCallback.safeInvoke(onError, commandError)
    }

    /**
     * Pass in a custom [CommandError], if necessary.
     */
    fun signalError(error: CommandError) {
        Timber.d("Signaling Command Error: ${error.message}")
        val errorMessage = "Failed to handle deep link: $originalUri, ${error.message}"
        // The server log records the original URI with the error message before the error callback
        // runs.
        Analytics.sendServerLog("deep_link_error", errorMessage)

        MNCallback.safeInvoke(onError, error)
    }

    /*
        Modifiers
    */

    fun replaceCallbacks(onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        Timber.d("Replacing Success and Error Callbacks...")
        this.onSuccess = onSuccess
        this.onError = onError
    }

    /**
     * For [ChainedExecutor.execute] on fetching relevant data for the deep link.
     * If a relevant request errors, a warning is logged and the fetch still completes.
     */
    private class FetchCompletionCallback(
        private val onComplete: MNAction
    ): MNConsumer<CommandError> {
        /**
         * The error is treated only as a warning, and the fetch still ends by running onComplete.
         */
        override fun acceptThrows(e: CommandError) {
            logFetchError(e)
        }

        private fun logFetchError(e: CommandError) {
            Timber.w("Some errors may have occurred during fetching relevant data. See logs.")
            MNCallback.safeInvoke(onComplete)
        }
    }

    /*
        Link Builder
    */
    internal class Builder(private val originalUri: String) {
        // region Templated Fields
        private var networkId: Long? = null
        private var spaceId: Long? = null
        private var topicId: Long? = null
        private var userId: Long? = null
        private var postId: Long? = null
        private var commentId: Long? = null
        private var announcementId: Long? = null
        private var notificationId: Long? = null
        private var tabType: String? = null
        private var pinnedType: String? = null
        private var queryFields: HashMap<String, List<String>>? = null
        private var wildcardCapture: ArrayList<String>? = null
        /**
         * Calling build() before setTargetMethod throws UninitializedPropertyAccessException.
         */
        private lateinit var targetMethod: Method
        // endregion

        // region Other Fields
        private var bundleId: Long? = null
        private var postType: String? = null

        /**
         * Becomes the context's requiresSession flag.
         */
        private var appReadyState: Boolean = true
        private var onSuccess: MNAction
        private var onError: MNConsumer<CommandError>

        /**
         * The defaults only log, so a link built without explicit handlers fails silently apart
         * from debug output.
         */
        init {
            onSuccess = DefaultSuccessHandler
            onError = DefaultErrorHandler
        }
        // endregion

        fun build(): DeepLinkContext {
            val builtContext = DeepLinkContext(this.originalUri, targetMethod, appReadyState)

            builtContext.networkId = networkId
            builtContext.spaceId = spaceId
            builtContext.topicId = topicId
            builtContext.bundleId = bundleId
            builtContext.userId = userId
            builtContext.postId = postId
            builtContext.commentId = commentId
            builtContext.announcementId = announcementId
            builtContext.notificationId = notificationId
            builtContext.tabType = tabType
            builtContext.postType = postType
            builtContext.pinnedType = pinnedType
            builtContext.queryFields = queryFields

            // This runs on every build, so a link without a bundle_token sets the shared token to
            // "" and erases the previous link's token.
            bundleToken = builtContext.bundleTokenParam

            builtContext.wildcardCapture = wildcardCapture
            // A null or empty capture leaves wildcardPath as "".
            wildcardCapture?.let { capture ->
                if (capture.isNotEmpty()) {
                    builtContext.wildcardPath = UrlUtil.concatenatePaths(*capture.toTypedArray())
                }
            }

            builtContext.onSuccess = onSuccess
            builtContext.onError = onError
            return builtContext
        }

        // region Mutators
        fun setTargetMethod(method: Method) {
            this.targetMethod = method
        }

        fun setAppReadyState(readyState: Boolean) {
            this.appReadyState = readyState
        }

        fun setSuccessHandler(handler: MNAction) {
            this.onSuccess = handler
        }

        fun setErrorHandler(handler: MNConsumer<CommandError>) {
            this.onError = handler
        }

        fun setPathField(field: String, value: Long) {
            // The field name has the DeepLinkRouter.FIELD_TRIM characters trimmed before matching.
            // Names outside this list are ignored without error, and this overload sets only the
            // Long id fields.
            when (field.trim(*DeepLinkRouter.FIELD_TRIM.toCharArray())) {
                "space_id" -> spaceId = value
                "network_id" -> networkId = value
                "topic_id" -> topicId = value
                "bundle_id" -> bundleId = value
                "post_id" -> postId = value
                "user_id" -> userId = value
                "comment_id" -> commentId = value
                "announcement_id" -> announcementId = value
                "notification_id" -> notificationId = value
            }
        }

        fun setPathField(field: String, value: String) {
            // The String overload fills only the type fields, and any other name is ignored.
            when (field.trim(*DeepLinkRouter.FIELD_TRIM.toCharArray())) {
                "pinned_type" -> pinnedType = value
                "tab_type" -> tabType = value
                "post_type" -> postType = value
            }
        }

        fun setQueryFields(fields: HashMap<String, List<String>>) {
            // The map is kept by reference, so removals made through clearMuat or clearInviteToken
            // also change the caller's map.
            this.queryFields = fields
        }

        fun setWildcardCapture(capture: ArrayList<String>) {
            this.wildcardCapture = capture
        }
        // endregion

        // region Inline Default Callbacks
        private object DefaultSuccessHandler: MNAction {
            override fun runThrows() {
                Timber.d("Default Success Handler Invoked")
            }
        }

        private object DefaultErrorHandler: MNConsumer<CommandError> {
            override fun acceptThrows(e: CommandError) {
                logError(e)
            }

            private fun logError(e: CommandError) {
                Timber.d("Default Error Handler Invoked. Error: %s", e.message)
            }
        }
        // endregion
    }

    /**
     * bundleToken is one value shared by all contexts, and every change to it is logged with the
     * old and new values.
     */
    companion object {
        /**
         * This bundle token associated with the deep link **that has been built**.
         */
        var bundleToken = ""
            set(value) {
                Timber.d("Setting bundle token '$bundleToken' -> '${value}'")
                field = value
            }

        @JvmStatic
        fun getBundleTokenOrNull(): String? {
            // A blank token is reported as null, so Java callers can simply check for null;
            // @JvmStatic exposes this as a static method.
            return if (hasBundleToken()) bundleToken else null
        }

        fun hasBundleToken(): Boolean {
            return bundleToken.isNotBlank()
        }

        fun clearBundleToken() {
            Timber.d("Clearing bundle token '$bundleToken'")
            bundleToken = ""
        }
    }
}
