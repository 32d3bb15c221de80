/*
 * Prints application and build identity values to the debug console, choosing which ones from the
 * flags given to the def command. execute checks for help first and returns early, then walks a
 * fixed list of definitions in order. Each definition is gated by its own long flag or by
 * print-all mode, and may be prefixed by a title. Output goes through the write helpers inherited
 * from DebugConsoleCommand. printHelp lists the same flags, so adding a definition takes a flag
 * constant, a block in execute and a help line.
 */
package com.syrino.android.managers.console.commands

import android.os.Build
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.managers.console.DebugConsoleCommand
import com.syrino.android.managers.console.DebugConsoleInput
import com.syrino.android.managers.console.DebugConsoleOutput
import com.syrino.android.presenters.utils.AppUtil

class CommandDefinitions(
    output: DebugConsoleOutput
) : DebugConsoleCommand(output) {

    /**
     * Source retention means the annotation is dropped at compile time; its companion only groups
     * the single-letter flag names.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ShortFlags {
        companion object {
            const val HELP = "h"
            const val TITLE = "t"
        }
    }

    /**
     * Groups the long flag names; every name except help and all selects exactly one definition in
     * execute.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LongFlags {
        companion object {
            const val HELP = "help"
            const val ALL = "all"
            const val ID = "id"
            const val NAME = "name"
            const val PACKAGE = "package"
            const val VERSION = "version"
            const val BUILD = "build"
            const val FLAVOR = "flavor"
            const val HASH = "hash"
        }
    }

    override fun execute(input: DebugConsoleInput) {
        // Help wins over every other flag: the method returns before any definition is printed.
        if (input.hasFlag(ShortFlags.HELP, LongFlags.HELP)) {
            printHelp()
            return
        }
        // Without any flags, every definition is printed with its title
        val prependTitle = input.hasFlag(ShortFlags.TITLE) || (!input.hasFlags)
        // Traces: "def" has no flags, so both values are true and all seven definitions print with
        // titles; "def --all" prints the seven bare values; "def -t --version" prints only
        // "Version: " followed by the version.
        val printAll = input.hasLongFlag(LongFlags.ALL) || (!input.hasFlags)

        // The blocks run in this fixed order, so the output order never depends on the order of
        // flags on the command line.
        if (printAll || input.hasLongFlag(LongFlags.ID)) {
            if (prependTitle) write("App ID: ")
            writeln(getString(R.string.app_id))
        }

        if (printAll || input.hasLongFlag(LongFlags.NAME)) {
            if (prependTitle) write("Application Name: ")
            writeln(getString(R.string.app_name))
        }

        if (printAll || input.hasLongFlag(LongFlags.PACKAGE)) {
            if (prependTitle) write("Package Name: ")
            writeln(AppUtil.packageName)
        }

        if (printAll || input.hasLongFlag(LongFlags.VERSION)) {
            if (prependTitle) write("Version: ")
            writeln(AppUtil.version)
        }

        if (printAll || input.hasLongFlag(LongFlags.BUILD)) {
            if (prependTitle) write("Build: ")
            writeln(AppUtil.buildNumber.toString())
        }

        if (printAll || input.hasLongFlag(LongFlags.FLAVOR)) {
            if (prependTitle) write("Flavor: ")
            writeln(AppUtil.architectureName)
        }

        if (printAll || input.hasLongFlag(LongFlags.HASH)) {
            if (prependTitle) write("Fingerprint: ")
            // Build.FINGERPRINT is the platform's fingerprint of the device build, not a value
            // defined by the app.
            writeln(Build.FINGERPRINT)
        }
    }

    /**
     * Help text for def; the usage line and its sections mirror the flag constants above, so any
     * new flag should also be listed here.
     */
    private fun printHelp() {
        helpUsage("def [FLAGS] [OPTIONS]")

        helpSection("General")
        helpFlags(ShortFlags.HELP, LongFlags.HELP, "Command Help")

        helpSection("Flags")
        helpShortFlag(ShortFlags.TITLE, "Prefix definition title")

        helpSection("Options")
        helpLongFlag(LongFlags.ALL, "Print all definitions")
        helpLongFlag(LongFlags.ID, "Application ID")
        helpLongFlag(LongFlags.NAME, "Application name")
        helpLongFlag(LongFlags.PACKAGE, "Package name")
        helpLongFlag(LongFlags.VERSION, "Version name")
        helpLongFlag(LongFlags.BUILD, "Version build")
        helpLongFlag(LongFlags.FLAVOR, "Build flavor")
        helpLongFlag(LongFlags.HASH, "Build fingerprint")
    }

    companion object {
        const val COMMAND = "def"
    }
}
