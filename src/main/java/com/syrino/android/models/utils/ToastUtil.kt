/*
 * Shows toast overlays with colored text and optional click and link handlers. The named entry
 * points and their string-resource overloads all pass through showStyle, which looks up text, link
 * and background colors for a style name in ToastStyle and passes them to showCustom. showCustom
 * drops blank text and posts a ShowToastAction to the UI thread. That action fills a ToastModel,
 * wraps it in a ToastComponent and shows it in a ComponentOverlay for the given duration.
 */
package com.syrino.android.models.utils

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.ToastModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.ToastStyle
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.time.Duration
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.generic.ToastComponent
import com.syrino.android.views.overlays.ComponentOverlay

class ToastUtil
{
  companion object
  {
    // Shared default for onClicked, so a toast without a handler still holds a non-null action.
    private val emptyAction: MNAction = NoOpAction()

    @JvmStatic
    fun showDebug(text: String)
    {
      // Debug toasts are discarded whenever Config.isDebug is false.
      if (!Config.isDebug)
      {
        return
      }

      showStyle(text, "debug")
    }

    @JvmStatic
    fun showDebug(@StringRes textId: Int)
    {
      // The resource is turned into text before the debug check runs, so it is looked up even when
      // the toast is then discarded.
      showDebug(textId.getStringTemplate())
    }

    @JvmStatic
    fun showDefault(text: String)
    {
      // Uses the same "neutral" style as showNeutral, so both calls give identical toasts.
      showStyle(text, "neutral")
    }

    @JvmStatic
    fun showDefault(@StringRes textId: Int)
    {
      showDefault(textId.getStringTemplate())
    }

    @JvmStatic
    fun showNeutral(text: String)
    {
      showStyle(text, "neutral")
    }

    @JvmStatic
    fun showNeutral(@StringRes textId: Int)
    {
      showNeutral(textId.getStringTemplate())
    }

    @JvmStatic
    fun showSuccess(text: String)
    {
      showStyle(text, "success")
    }

    @JvmStatic
    fun showSuccess(@StringRes textId: Int)
    {
      showSuccess(textId.getStringTemplate())
    }

    @JvmStatic
    fun showWarning(text: String)
    {
      showStyle(text, "warning")
    }

    @JvmStatic
    fun showWarning(@StringRes textId: Int)
    {
      showWarning(textId.getStringTemplate())
    }

    @JvmStatic
    fun showError(text: String)
    {
      showStyle(text, "error")
    }

    @JvmStatic
    fun showError(@StringRes textId: Int)
    {
      showError(textId.getStringTemplate())
    }

    @JvmStatic
    fun showError(error: CommandError)
    {
      // A null message becomes an empty string, which showCustom discards as blank, so no toast
      // appears.
      showError(error.message ?: "")
    }

    // JvmOverloads gives Java callers versions without the trailing defaults. By default a link
    // click ignores the URL and runs onClicked, and the duration is
    // AppConfig.linkToastTimeoutSeconds passed through Duration.secondsToMilliseconds.
    @JvmOverloads
    @JvmStatic
    fun showStyle(
        text: String,
        style: String,
        onClicked: MNAction = emptyAction,
        onLinkClicked: MNConsumer<String> = MNConsumer { MNCallback.safeInvoke(onClicked) },
        duration: Long = Duration.secondsToMilliseconds(AppConfig.linkToastTimeoutSeconds)
    )
    {
      showCustom(
          text,
          ToastStyle.getTextColor(style),
          ToastStyle.getLinkColor(style),
          ToastStyle.getBackgroundColor(style),
          onClicked,
          onLinkClicked,
          duration)
    }

    @JvmOverloads
    @JvmStatic
    fun showCustom(
        text: String,
        @ColorInt textColor: Int,
        @ColorInt linkColor: Int,
        @ColorInt bgColor: Int,
        onClicked: MNAction = emptyAction,
        onLinkClicked: MNConsumer<String> = MNConsumer { MNCallback.safeInvoke(onClicked) },
        duration: Long = Duration.secondsToMilliseconds(AppConfig.linkToastTimeoutSeconds)
    )
    {
      // Empty or whitespace-only text, such as "  ", returns before any UI work is scheduled.
      if (text.isBlank())
      {
        return
      }

      // Building and showing the view happens on the UI thread, so callers need not be on it.
      AppUtil.runOnUiThread(
          ShowToastAction(
              text,
              textColor,
              linkColor,
              bgColor,
              onClicked,
              onLinkClicked,
              duration))
    }

    // Holds every argument so that the toast can be built later, when the UI thread runs it.
    private class ShowToastAction(
        private val text: String,
        @ColorInt private val textColor: Int,
        @ColorInt private val linkColor: Int,
        @ColorInt private val backgroundColor: Int,
        private val onClicked: MNAction,
        private val onLinkClicked: MNConsumer<String>,
        private val duration: Long
    ) : MNAction
    {
      override fun runThrows()
      {
        val model = ToastModel()
        model.text = text
        model.textColor = textColor
        model.linkColor = linkColor
        model.backgroundColor = backgroundColor
        // Both handlers go through MNCallback.safeInvoke.
        model.setOnClickHandler(MNConsumer { MNCallback.safeInvoke(onClicked) })
        // The model's link handler receives two values, but only the URL is passed on and the
        // first value is ignored.
        model.onLinkClicked = MNBiConsumer { _, url -> MNCallback.safeInvoke(onLinkClicked, url) }

        val component = ToastComponent(model)
        ComponentOverlay(component).show(duration)
      }
    }
  }
}

/**
 * Action whose runThrows does nothing, used as emptyAction.
 */
private class NoOpAction : MNAction
{
  override fun runThrows()
  {
  }
}
