/*
 * Hosts an interactive debug console as a full-screen popup with a title bar. The title and its
 * two right icons refocus and scroll, open the keyboard, or paste the clipboard into the console.
 * Typed commands go to DebugConsoleInputHandler, which runs them with this fragment as the
 * DebugConsoleOutput. Output then comes back through write and writeLine as coloured spans. The
 * title callbacks read the lateinit console, so they must only fire after onSetupComponents has
 * assigned it.
 */
package com.syrino.android.views.debug

import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.managers.console.DebugConsoleOutput
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.ui.ConsoleView

@PopupNavigation
class DebugConsoleFragment : FullComponentFragment(),
	DebugConsoleOutput
{
	private lateinit var console: ConsoleView

	// Built once, at construction time, and completed with the title and icons in
	// onSetupComponents.
	private val titleModel = TitleModel.createFor(this)
		.setColorStyle(3)

	override fun onSetupComponents()
	{
		// These lambdas run only when tapped, so referencing console before its assignment further
		// down is fine as long as no tap happens earlier.
		val model = titleModel
			.setTitle(R.string.debug_console_title, MNConsumer<TextGutterModel>() {
				console.requestFocus()
				console.scrollToEnd()
			})
			.setPrimaryRightIcon(R.drawable.expand_16, MNConsumer<IconGutterModel>() {
				AppUtil.showKeyboard(console)
				console.requestFocus()
			})
			.setSecondaryRightIcon(R.drawable.text_boxed_16, MNConsumer<IconGutterModel>() {
				console.inputFromText(AppUtil.getClipboardText())
				console.requestFocus()
			})
		TitleComponent(model).attachToFragment(this)

		console = ConsoleView(context).apply {
			layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
			isInputEnabled = true
			isEchoEnabled = true
			autoScroll = true
			// The handler receives both this view and the fragment, so it can end lines on the
			// console and request a new prompt.
			inputHandler = DebugConsoleInputHandler(this, this@DebugConsoleFragment)
			// The shared listener refocuses the console when it is tapped.
			setOnClickListener(FocusOnClickListener)
		}

		addBodyComponent(ViewComponent(console).apply { setMatchParentHeight() })
		// On the first call, the banner and version lines are written before the prompt.
		showPrompt(true)

		console.requestFocus()
	}

	override fun clear()
	{
		console.clear()
	}


	// The message is written without a line break, so later output or typed input continues on the
	// same line.
	override fun write(message: String, foregroundColor: Int, backgroundColor: Int)
	{
		console.write(createStyledText(message, foregroundColor, backgroundColor))
	}

	override fun writeLine()
	{
		console.writeLine()
	}

	override fun writeLine(message: String, foregroundColor: Int, backgroundColor: Int)
	{
		console.writeLine(createStyledText(message, foregroundColor, backgroundColor))
	}

	fun showPrompt(firstLine: Boolean = false)
	{
		if (firstLine)
		{
			writeLine(getResourceString(R.string.debug_console_initial_prompt), MNColor.white, MNColor.transparent)
			writeLine(AppUtil.fullVersionInfo, MNColor.grey_7, MNColor.transparent)
			writeLine()
		}
		// The prompt uses write, not writeLine, so the user's input appears right after it.
		write(getResourceString(R.string.debug_console_prompt), getColor(R.color.debug_prompt), MNColor.transparent)

		console.scrollToEnd()
	}

	// Both colour spans cover the whole text, from 0 to length. EXCLUSIVE_EXCLUSIVE stops text
	// inserted at either end from inheriting these colours.
	private fun createStyledText(text: String, foregroundColor: Int, backgroundColor: Int): SpannableString
	{
		val styledText = SpannableString(text)
		styledText.setSpan(
			ForegroundColorSpan(foregroundColor),
			0, styledText.length,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)

		styledText.setSpan(
			BackgroundColorSpan(backgroundColor),
			0, styledText.length,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)

		return styledText
	}
}
