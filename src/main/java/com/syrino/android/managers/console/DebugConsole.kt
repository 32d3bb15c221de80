/*
 * Maps command names to command classes and runs one console line at a time. show registers the
 * built-in commands when the map is empty, then opens the console screen. execute parses the line
 * and handles clear, exit and list itself. Any other name gets a fresh instance of its registered
 * class, built for the given output, and that instance runs. shutdown empties the map, so the next
 * show registers again; before any registration, every non-base command is reported as unknown.
 */
package com.syrino.android.managers.console

import com.syrino.android.managers.console.commands.CommandDefinitions
import com.syrino.android.managers.console.commands.CommandPreferences
import com.syrino.android.managers.console.commands.CommandVideo
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.debug.DebugConsoleFragment
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber

object DebugConsole
{
    // These names are matched before the map, so a registered command with one of them would never
    // run.
    @Retention(AnnotationRetention.SOURCE)
    annotation class BaseCommands
    {
        companion object
        {
            const val CLEAR = "clear"
            const val EXIT = "exit"
            const val LIST = "list"
        }
    }

    // Holds the name-to-class entries filled by setup and emptied by shutdown; registering a name
    // twice keeps the last class.
    private val commands = mutableMapOf<String, Class<DebugConsoleCommand>>()

    @JvmStatic
    fun setup()
    {
        register(CommandDefinitions.COMMAND, CommandDefinitions::class.java)
        register(CommandPreferences.COMMAND, CommandPreferences::class.java)
        register(CommandVideo.COMMAND, CommandVideo::class.java)
    }

    /**
     * Runs one line: a base command, or a registered command built for this output. An empty line
     * does nothing.
     */
    @JvmStatic
    fun execute(input: String, output: DebugConsoleOutput)
    {
        val consoleInput = DebugConsoleInput.parse(input)

        when (consoleInput.command)
        {
            "" -> return
            BaseCommands.CLEAR -> output.clear()
            BaseCommands.EXIT -> FragmentNavigator.handleBackPressed()
            // Prints the base names first in fixed order, then the registered names
            // alphabetically.
            BaseCommands.LIST -> (listOf(BaseCommands.CLEAR, BaseCommands.EXIT, BaseCommands.LIST) + commands.keys.sorted())
                .forEach { output.writeLine(it) }
            else ->
            {
                val command = commands[consoleInput.command]
                if (command == null)
                {
                    output.writeLine("Unknown command: ${consoleInput.command}", MNColor.color_19)
                    return
                }

                try
                {
                    // The class needs a public constructor taking only a DebugConsoleOutput, or
                    // getConstructor throws into the catch below; a new instance per line keeps no
                    // state between runs.
                    command.getConstructor(DebugConsoleOutput::class.java).newInstance(output).execute(consoleInput)
                }
                catch (e: Exception)
                {
                    Timber.w(e, "Debug console command failed: %s", input)
                    // Reflection wraps exceptions thrown by the constructor, so the cause holds
                    // the real message; exceptions from execute arrive unwrapped and fall back to
                    // their own message.
                    output.writeLine("${consoleInput.command} failed: ${e.cause?.message ?: e.message}", MNColor.color_19)
                }
            }
        }
    }

    @JvmStatic
    fun show()
    {
        if (commands.isEmpty()) setup()
        FragmentNavigator.showFragment(DebugConsoleFragment())
    }

    @JvmStatic
    fun shutdown()
    {
        commands.clear()
    }

    @Suppress("UNCHECKED_CAST")
    private fun register(name: String, command: Class<out DebugConsoleCommand>)
    {
        commands[name] = command as Class<DebugConsoleCommand>
    }
}
