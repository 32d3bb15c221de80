/*
 * Runs a debug-only text overlay that the user can drag around the screen and write to, and also
 * reads logcat output, stored log entries and stack traces. initDebugView must run first to bind
 * the overlay. Until it has run, or when Config.isDebug is false, the toggle and text methods do
 * nothing. The drag handler keeps the last touch point in shared fields between touch events. The
 * log and stack helpers work without the overlay.
 */
package com.syrino.android.models.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.extensions.visible
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.LogcatEntry
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.storage.DBPresenter
import com.syrino.android.views.ui.CustomTextView
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn
import timber.log.Timber

object DebugHelper
{
    // Raw screen coordinates of the previous touch event; each move applies only the change since
    // this point.
    private var lastXPosition = 0f
    private var lastYPosition = 0f
    private var debugView: CustomTextView? = null

    // Every text and visibility call checks this first, so it needs both the debug flag and a
    // bound view.
    private fun isDebugViewAvailable() = Config.isDebug && debugView != null

    @JvmStatic
    fun initDebugView(container: FrameLayout) {
        if(!Config.isDebug) return
        // The container must hold a view with id debug_view, and that view must be a
        // CustomTextView, or the cast throws.
        val textView = container.findViewById<View>(R.id.debug_view) as CustomTextView
        debugView = textView
        textView.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                lastXPosition = motionEvent.rawX
                lastYPosition = motionEvent.rawY
            }
            if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                with(textView.layoutParams as ViewGroup.MarginLayoutParams) {
                    // Example: leftMargin 100, previous rawX 300 and new rawX 320 give 120, then
                    // the value is clamped so the view stays inside the screen width; topMargin is
                    // handled the same way.
                    leftMargin = (leftMargin + motionEvent.rawX - lastXPosition).roundToInt()
                        .coerceIn(0, Config.screenWidth - view.width)
                    topMargin = (topMargin + motionEvent.rawY - lastYPosition).roundToInt()
                        .coerceIn(0, Config.screenHeight - view.height)
                    lastXPosition = motionEvent.rawX
                    lastYPosition = motionEvent.rawY
                    // Assigning the params back is what applies the new margins to the view.
                    textView.layoutParams = this
                }
            }
            // Returning true consumes the event, so the MOVE events after a DOWN keep coming to
            // this listener.
            true
        }
    }

    @JvmStatic
    fun toggleDebugView(visible: Boolean){
        if(!isDebugViewAvailable()) return
        debugView?.visible(visible)
    }

    @JvmOverloads
    @JvmStatic
    fun setDebugText(text: String, appendNewLine: Boolean = true) {
        if(!isDebugViewAvailable()) return
        // Writing any text also makes the overlay visible.
        toggleDebugView(true)
        debugView?.text = "$text${if(appendNewLine) "\n" else ""}"
    }

    @JvmOverloads
    @JvmStatic
    fun addDebugText(text: String, appendNewLine: Boolean = true) {
        if(!isDebugViewAvailable()) return
        toggleDebugView(true)
        // Starts from the current text so the new text is added at the end instead of replacing
        // it.
        val stringBuilder = StringBuilder(debugView!!.text).run {
            append(text)
            append(if(appendNewLine) "\n" else "")
        }
        debugView?.text = stringBuilder.toString()
    }


    @JvmStatic
    val logs: String
        get() {
            return try {
                val stringBuilder = StringBuilder()

                // The -d flag makes logcat dump its buffer and exit, so the read loop ends when
                // the stream ends.
                val process = Runtime.getRuntime().exec("logcat -d")
                val bufferedReader = BufferedReader(
                    InputStreamReader(process.inputStream)
                )

                var line: String?
                try {
                    while (bufferedReader.readLine().also { line = it } != null) {
                        stringBuilder.append(line).append("\n")
                    }
                } finally {
                    // Runs even if reading throws; any failure, including one in exec, turns into
                    // an empty string.
                    bufferedReader.close()
                    process.destroy()
                }
                stringBuilder.toString()
            } catch (e: Throwable) {
                ""
            }
        }

    @JvmStatic
    fun logsFromDB(onSuccess: MNConsumer<String>) {
        val stringBuilder = StringBuilder()
        DBPresenter.getLogs(object : MNConsumer<Any?> {
            override fun acceptThrows(t: Any?) {
                // The stored result comes untyped and is cast to a list of entries, one message
                // per line; the text is handed to onSuccess instead of being returned.
                val list = t as List<LogcatEntry>
                writeEntries(list)
            }

            private fun writeEntries(list: List<LogcatEntry>) {
                for (entry in list) {
                    stringBuilder.append(entry.message).append("\n")
                }
                onSuccess.accept(stringBuilder.toString())
            }
        })
    }

    // Includes every frame, including the frames of the stack-trace call itself.
    @JvmStatic
    val stackTrace: String
        get() = Thread.currentThread().stackTrace.contentToString()

    @JvmStatic
    @JvmOverloads
    fun getShortStackTrace(lines: Int = 5) : String {
        return Thread.currentThread()
            .stackTrace
            .drop(3) // skip the frames of the stack trace helpers themselves
            .take(lines)
            .joinToString("\n")
    }

    @JvmStatic
    @JvmOverloads
    fun dumpShortStackTrace(lines: Int = 5) {
        // Logged at debug level through Timber, so it shows only where a Timber tree is planted.
        Timber.d(getShortStackTrace(lines))
    }
}
