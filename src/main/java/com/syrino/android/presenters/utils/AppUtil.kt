/*
 * Gathers app-wide helpers that mostly act through the main activity held by MBApplication:
 * version data, system services, the clipboard and keyboard, bitmap loading, launching other apps
 * through intents, and thread dispatch. The private mainActivity getter is read again on each use,
 * so these helpers need a main activity to be registered when they are called. Most launch helpers
 * end in startActivitySafely, which logs and drops exceptions from starting the activity. Version
 * fields come from one lazily read versionCode that is split at 100000 into architecture and build
 * number. The UI-thread helpers run actions inline when already on the main looper and post them
 * otherwise.
 */
package com.syrino.android.presenters.utils

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.SensorManager
import android.location.LocationManager
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.exifinterface.media.ExifInterface

import com.syrino.android.contexts.MBApplication
import com.syrino.android.contexts.MainActivity
import com.syrino.android.extensions.doIfNotBlank
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.extensions.isNotNull
import com.syrino.android.extensions.rotate
import com.syrino.android.extensions.startsWithAny
import com.syrino.android.models.constants.ArchitectureCode
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.json.data.EventExportData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNOptional
import com.syrino.android.presenters.callbacks.MNTriConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.threads.AsyncExecutor
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.bootstrap.NetworkLoadDialog
import com.syrino.android.views.navigation.FragmentNavigator

import io.reactivex.Observable

import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

import timber.log.Timber

import androidx.core.content.pm.PackageInfoCompat

import com.syrino.android.R

/**
 * A grab-bag class for many un-organized, often system, operations.
 */
object AppUtil
{
    /** Returns the application name provided by the resources. */
    @JvmStatic
    val appName: String
        get() = R.string.app_name.getString()

    /** Fully-qualified package name in the form exampleCompany.exampleApp */
    @JvmStatic
    val packageName: String
        get() = MBApplication.getContext().packageName

    // A fixed literal returned on every read; it is not taken from the installed package info,
    // unlike versionCode.
    @JvmStatic
    val version: String
        get() = "7.4.7"

    /** The full release identifier for the application, read from the installed package info. */
    @JvmStatic
    val versionCode: Int by lazy {
        // Read once per process on first access. The long version code is narrowed with toInt.
        // Example: 300123 gives buildNumber 300123 % 100000 = 123 and architecture (300123 - 123)
        // / 100000 = 3. A code below 100000, such as 4512, gives buildNumber 4512 and architecture
        // 0.
        MBApplication.getContext()
            .packageManager
            .getPackageInfo(packageName, 0)
            .let { PackageInfoCompat.getLongVersionCode(it).toInt() }
    }

    /** Contains the current build for this release. */
    @JvmStatic
    val buildNumber: Int
        get() = if (versionCode >= 100000) versionCode % 100000 else versionCode

    /**
     * Contains the architecture for this release.
     *
     * @see com.syrino.android.models.constants.ArchitectureCode
     */
    @JvmStatic
    val architecture: Int
        get() = if (versionCode >= 100000) (versionCode - buildNumber) / 100000 else 0

    /** Maps the release architecture to its human-readable form. */
    val architectureName: String
        get() = ArchitectureCode.getDisplayString(architecture)

    /** Concatenates the version, build number, and architecture display code for the current version of the application. */
    @JvmStatic
    val fullVersionInfo: String
        get() = "$version ($buildNumber; ${ArchitectureCode.getDisplayString(architecture)})"

    /** Restarts the Android application. */
    @JvmStatic
    fun restartApplication()
    {
        Timber.d("Application Restart Requested...")

        // Any full-screen container dialog is dismissed before the activity is torn down.
        FullScreenContainerDialog.dismissIfShowing(true)

        with(mainActivity)
        {
            finish()

            // The package's launch intent is started from the finishing activity with CLEAR_TOP
            // and NEW_TASK. Calling finish() first does not stop this start, because the activity
            // has not been destroyed yet.
            startActivity(baseContext.packageManager
                                     .getLaunchIntentForPackage(baseContext.packageName)
                                     ?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))

            // finishAffinity then finishes this activity and those below it in the task that share
            // its affinity, leaving the freshly started launch activity.
            finishAffinity()
        }
    }

    /** Dismisses the progress dialog if shown by calling #LoadingDialog.close() and #NetworkLoadDialog.close(). */
    @JvmStatic
    fun closeGlobalLoadingDialogs()
    {
        Timber.d("Closing any open loading dialogs...")

        // Both loading dialog types are closed on every call, whichever one is showing.
        LoadingDialog.close()
        NetworkLoadDialog.close()
    }

    @JvmStatic
    fun clearCurrentFocus()
    {
        // Does nothing when no view in the main activity holds focus.
        MBApplication.getMainActivity().currentFocus?.clearFocus()
    }

    @JvmStatic
    fun startActivity(intent: Intent)
    {
        MBApplication.getMainActivity().startActivity(intent)
    }

    // Delivers the request code, result code and data Intent to onResult through the main
    // activity's fragment-result handling.
    @JvmStatic
    fun startActivityForResult(intent: Intent, onResult: MNTriConsumer<Int, Int, Intent>)
    {
        MBApplication.getMainActivity()
            .startActivityForFragmentResult(intent, onResult)
    }

    // Returns the String that MainActivity.startActivityForFragmentResult gives back for this
    // launch.
    @JvmStatic
    fun startActivityForResult(intent: Intent): String
    {
        return MBApplication.getMainActivity()
            .startActivityForFragmentResult(intent)
    }

    /** Returns the layout inflater of the main activity. */
    @JvmStatic
    fun getInflater(): LayoutInflater
    {
        return mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    // Defaults to the main activity, but callers can pass another context.
    @JvmStatic
    fun getNotificationService(context: Context = mainActivity): NotificationManager
        = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // This and the following service getters look the service up from the current main activity on
    // each call; nothing is cached.
    @JvmStatic
    fun getSensorService(): SensorManager
        = mainActivity.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @JvmStatic
    fun getInputMethodService(): InputMethodManager
        = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @JvmStatic
    fun getClipboardService(): ClipboardManager
        = mainActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @JvmStatic
    fun getDownloadService(): DownloadManager
        = mainActivity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    @JvmStatic
    fun getLocationService(): LocationManager
        = mainActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @JvmStatic
    @JvmOverloads
    fun setClipboardText(text: String, label: String = "", showToast: Boolean = true)
    {
        getClipboardService()
            .setPrimaryClip(ClipData.newPlainText(label, text))

        // The success toast is skipped for blank text, so copying an empty string happens
        // silently.
        if (showToast && text.isNotBlank())
        {
            ToastUtil.showSuccess(R.string.copied_to_clipboard)
        }
    }

    @JvmStatic
    fun getClipboardText(): String
    {
        return getClipboardService()
            .let {
                // Only the first item of the primary clip is read; coerceToText turns non-text
                // items, such as URIs, into text.
                if (it.hasPrimaryClip())
                {
                    it.primaryClip
                        ?.getItemAt(0)
                        ?.coerceToText(MBApplication.getContext())
                        .toString()
                }
                else
                {
                    ""
                }
            }
    }

    @JvmStatic
    fun showKeyboard()
    {
        // Uses whichever view has focus at call time, which may be null.
        showKeyboard(mainActivity.currentFocus)
    }

    @JvmStatic
    fun showKeyboard(target: View?)
    {
        Timber.d("Showing Keyboard")

        // A null target is replaced by a new View created on the main activity, so showSoftInput
        // always gets a non-null view.
        getInputMethodService()
            .showSoftInput(if (target.isNotNull()) target else View(mainActivity), 0)
    }

    fun showKeyboardWithDelay()
    {
        Timber.d("Showing Keyboard after 500 Millisecond Delay")

        // The current fragment runs the action after 500 ms, and focus is looked up only when the
        // delay ends, not at call time.
        FragmentNavigator
            .getCurrentFragment()
            .runWithDelay(Runnable { showKeyboard() }, 500L)
    }

    @JvmStatic
    fun hideKeyboard()
    {
        hideKeyboard(mainActivity.currentFocus)
    }

    @JvmStatic
    fun hideKeyboard(target: View?)
    {
        Timber.d("Hiding Keyboard")

        // A null target falls back to the window token of a new View created on the main activity.
        getInputMethodService()
            .hideSoftInputFromWindow(if (target.isNotNull()) target!!.windowToken else View(mainActivity).windowToken, 0)
    }

    /** Returns the identifier of the drawable resource with the given name. */
    @JvmStatic
    fun getDrawableId(resourceName: String): Int
    {
        // Resources.getIdentifier returns 0 when no drawable with that name exists in this
        // package.
        return MBApplication.getResource()
            .getIdentifier(resourceName, "drawable", MBApplication.getContext().packageName)
    }

    @JvmStatic
    fun loadLocalBitmapAsync(handler: SubscriptionHandler, path: String, onLoad: MNConsumer<MNOptional<Bitmap?>>)
    {
        // Both outcomes reach onLoad: the bitmap wrapped in an MNOptional on success, or an empty
        // MNOptional on error. Which threads run the work depends on AsyncExecutor and the
        // handler.
        AsyncExecutor.execute(
            handler,
            Observable.create<MNOptional<Bitmap?>> { it.onNext(MNOptional(loadLocalBitmap(path))) },
            MNConsumer<MNOptional<Bitmap?>> { onLoad.accept(it) },
            MNConsumer<Throwable> { onLoad.accept(MNOptional(null)) })
    }

    @JvmStatic
    fun loadLocalBitmap(path: String): Bitmap?
    {
        val uri = Uri.parse(if (path.startsWithAny("file://", "content://")) path else "file://" + path)
        val resolver = mainActivity.contentResolver

        return try
        {
            // The stream is opened only to read the EXIF orientation, and use closes it. The
            // bitmap itself is decoded separately by MediaStore. A missing tag yields
            // ORIENTATION_UNDEFINED. A null stream makes the !! throw, which the Throwable catch
            // below turns into null.
            resolver.openInputStream(uri)
                    .use { inStream ->
                        MediaStore.Images.Media.getBitmap(resolver, uri)
                            .rotate(ExifInterface(inStream!!)
                                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED))
                    }
        }
        catch (oom: OutOfMemoryError)
        {
            // Out-of-memory errors are caught separately only to log a distinct message; both
            // catches return null.
            Timber.e("Ran out of memory while loading the bitmap: $path")
            null
        }
        catch (e: Throwable)
        {
            Timber.w("Failed to load the bitmap: ${e.message}")
            null
        }
    }

    /** Launches a web view by delegating to an OS-level application. */
    @JvmStatic
    fun launchBrowser(url: String?)
    {
        // A null or blank URL is ignored without logging.
        if (url.isNotBlankOrNull())
        {
            Timber.d("Launching Web URI: %s", url)

            // The URL goes through UrlUtil.prefixUrlWithHttp before parsing. If no app handles it,
            // startActivitySafely only logs.
            startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtil.prefixUrlWithHttp(url))))
        }
    }

    /** Launches an email client by delegating to an OS-level application. */
    @JvmStatic
    fun launchEmailClient(mailTo: String)
    {
        Timber.d("Launching Email URI: %s", mailTo)

        // mailTo is parsed unchanged, so callers must pass a complete URI, scheme included.
        startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse(mailTo)))
    }

    /** Launches a chat client by delegating to an OS-level application. */
    @JvmStatic
    fun launchChatClient(chatLink: String)
    {
        Timber.d("Launching Chat URI: %s", chatLink)

        startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse(chatLink)))
    }

    /** Launches a map provider by delegating to an OS-level application. */
    @JvmStatic
    fun launchMap(address: String)
    {
        Timber.d("Launching Map with Address: %s", address)

        // The address is sent as a geo query around 0,0. Uri.encode leaves "+" unescaped, so "1
        // Main St" becomes "geo:0,0?q=1%20Main%20St".
        startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse(java.lang.String.format("geo:0,0?q=%s", Uri.encode(address, "+")))))
    }

    /** Display the OS-level sharing sheet for the provided data. */
    @JvmStatic
    fun launchShareCard(link: String)
    {
        Timber.d("Launching Share Card: %s", link)

        val intent = Intent(Intent.ACTION_SEND)

        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, link)

        // Wrapping the send intent in a chooser shows the app picker, titled from
        // share_via_ellipsis, on every share.
        startActivitySafely(Intent.createChooser(intent, R.string.share_via_ellipsis.getString()))
    }

    /** Display the OS-level sharing sheet for the provided data. */
    @JvmStatic
    fun launchShareCard(card: PostCard)
    {
        // The analytics event is sent before the share sheet opens, whether or not the user
        // completes the share.
        Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "post_share")

        // For recurring event cards, UrlUtil adds the card's instanceIndex to the share link; all
        // other cards share the link unchanged.
        if (card is EventCard && card.isRecurring)
        {
            launchShareCard(UrlUtil.appendInstanceIndexToUrl(card.shareLink, card.instanceIndex))
        }
        else
        {
            launchShareCard(card.shareLink)
        }
    }

    /** Display the OS-level sharing sheet for the provided data. */
    @JvmStatic
    fun launchShareCard(comment: Comment)
    {
        Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "comment_share")

        launchShareCard(comment.shareLink)
    }

    /** Launches a calendar application with the given [eventExport]. */
    @JvmStatic
    fun launchCalendarToAdd(event: Event, eventExport: EventExportData)
    {
        Timber.d("Launching Calendar to Add: '%s'", eventExport.exportTitle)

        // with(...) builds the insert intent inline and hands it back through the closing this.
        startActivitySafely(with(Intent(Intent.ACTION_INSERT))
        {
            data = CalendarContract.Events.CONTENT_URI

            // Blank export fields are left out rather than sent as empty extras.
            eventExport.exportTitle.doIfNotBlank { putExtra(CalendarContract.Events.TITLE, it) }
            eventExport.exportDescription.doIfNotBlank { putExtra(CalendarContract.Events.DESCRIPTION, it) }
            eventExport.exportLocation.doIfNotBlank { putExtra(CalendarContract.Events.EVENT_LOCATION, it) }

            // Start and end come from the Event, not the export data, converted to epoch
            // milliseconds.
            putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getEventStart().toInstant().toEpochMilli())
            putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEventEnd().toInstant().toEpochMilli())

            this
        })
    }

    /** Launches application settings into view. */
    @JvmStatic
    fun launchAppSettings()
    {
        Timber.d("Launching OS-Level Application Settings")

        startActivitySafely(with(Intent())
        {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package URI picks which app's details page Settings opens.
            data = Uri.parse("package:${mainActivity.packageName}")
            addCategory(Intent.CATEGORY_DEFAULT)
            // NEW_TASK opens settings in its own task; NO_HISTORY drops it once the user leaves;
            // EXCLUDE_FROM_RECENTS keeps it out of the recents list.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

            this
        })
    }

    /** Launches the Play Store to the current application's package. */
    @JvmStatic
    fun launchPlayStorePage()
    {
        // Uses AppConfig.packageName, not the context-derived packageName property of this object.
        launchPlayStorePage(AppConfig.packageName)
    }

    /** Launches the Play Store to the provided [packageName]. */
    @JvmStatic
    fun launchPlayStorePage(packageName: String)
    {
        Timber.d("Launching Play Store Page for Package: %s", packageName)

        try
        {
            // This start does not go through startActivitySafely, so the failure can be caught
            // here and a second URL tried.
            mainActivity
                .startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtil.getPlayStoreURL(packageName))))
        }
        catch (e: ActivityNotFoundException) //If the primary URL can't be handled, try the fallback URL.
        {
            Timber.d("Could not open Play Store with primary URL. Attempting fallback URI...")

            // An exception from the fallback start is not caught and reaches the caller.
            mainActivity
                .startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtil.getPlayStoreURLCompat(packageName))))
        }
    }

    @JvmStatic
    fun hasCameraAvailable(): Boolean
    {
        // FEATURE_CAMERA_ANY is true for any camera, whichever way it faces.
        return mainActivity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    @JvmStatic
    fun hasCameraFront(): Boolean
    {
        return mainActivity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    }

    @JvmStatic
    fun hasCameraRear(): Boolean
    {
        // PackageManager.FEATURE_CAMERA refers to the rear-facing camera.
        return mainActivity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    /** Executes the given action in a new thread, checked for exceptions. */
    @JvmStatic
    fun runOnThread(action: MNAction)
    {
        // Starts a new unpooled thread on every call; safeInvoke handles exceptions thrown by the
        // action.
        Thread(Runnable {
            MNCallback.safeInvoke(action)
        }).start()
    }

    /** Executes the given action on the main thread if not already, checked for exceptions. */
    @JvmStatic
    fun runOnUiThread(action: MNAction)
    {
        // Comparing loopers detects the main thread. There the action runs synchronously; from any
        // other thread it is posted, and this method returns before it runs.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            MNCallback.safeInvoke(action)
        }
        else
        {
            mainActivity.runOnUiThread(Runnable {
                MNCallback.safeInvoke(action)
            })
        }
    }

    /** Executes a given callback on the main thread if not already, checked for exceptions. */
    @JvmStatic
    fun runOnUiThread(action: () -> Unit)
    {
        // Adapts a Kotlin lambda to the MNAction overload.
        runOnUiThread(MNAction { action() })
    }

    /** ### ##!!CAN BLOCK!!## ###
     * Executes the callback on the main thread if not already and returns its result. */
    @JvmStatic
    fun <T> runOnUiThreadWithResult(action: () -> T): T
    {
        // Running inline on the main thread avoids blocking the main thread while waiting on
        // itself.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            return action()
        }

        val future = FutureTask<T>(Callable { action() })

        Handler(Looper.getMainLooper())
            .post(future)

        // Blocks the calling thread until the main thread has run the task. An exception from
        // action comes back from get wrapped in ExecutionException.
        return future.get()
    }

    @JvmStatic
    fun runAfterDelay(delay: Long, action: MNAction)
    {
        // The timer is created on the UI thread because CountDownTimer needs a looper thread, so
        // onFinish also runs there.
        runOnUiThread {
            // delay is in milliseconds; the one-second tick interval does nothing, because only
            // onFinish acts.
            object : CountDownTimer(delay, 1000L)
            {
                override fun onTick(millisUntilFinished: Long)
                {

                }

                override fun onFinish()
                {
                    MNCallback.safeInvoke(action)
                }
            }.start()
        }
    }

    @JvmStatic
    fun buildCopyright(): String
    {
        return getStringTemplate(
            R.string.copyright_template,
            TimeKeeper.getCurrentYear())
    }

    // Any Exception from startActivity is logged as a warning and dropped, so launch helpers using
    // this do not throw when no app can handle the intent.
    private fun startActivitySafely(intent: Intent)
    {
        try
        {
            mainActivity.startActivity(intent)
        }
        catch (e: Exception)
        {
            Timber.w(e)
        }
    }

    // Looked up from MBApplication on each access, so it always reflects the currently registered
    // main activity.
    private val mainActivity: MainActivity
        get() = MBApplication.getMainActivity()
}
