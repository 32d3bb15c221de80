/*
 * Receives each submitted console line, executes it, and then prints a fresh prompt.
 */
package com.syrino.android.views.debug

import com.syrino.android.managers.console.DebugConsole
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.views.ui.ConsoleView

class DebugConsoleInputHandler(private val consoleView: ConsoleView,
	private val fragment: DebugConsoleFragment) : MNBiConsumer<ConsoleView, String>
{
	override fun accept(view: ConsoleView, command: String)
	{
		submitInput(view, command)
	}

	fun submitInput(view: ConsoleView, command: String)
	{
		// The fragment is passed as the output target, so command output is written before the
		// line break and the prompt below.
		DebugConsole.execute(command, fragment)
		consoleView.writeLine()
		// The argument false skips the banner and writes only the prompt.
		fragment.showPrompt(false)
	}
}
