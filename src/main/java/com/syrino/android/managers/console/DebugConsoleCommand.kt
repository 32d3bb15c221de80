/*
 * Serves as the base for console commands: a subclass receives the output it was built with and
 * implements execute. It writes through helpers that give each kind of message a fixed color. The
 * ln variants end the line and the plain ones write inline. The help helpers format usage lines,
 * section titles and flag tables in the help color.
 */
package com.syrino.android.managers.console

import com.syrino.android.models.utils.MNColor

abstract class DebugConsoleCommand(protected val output: DebugConsoleOutput)
{
    private val infoColor = MNColor.color_1
    private val successColor = MNColor.color_5
    private val warningColor = MNColor.color_12
    private val colorError = MNColor.color_19
    private val helpColor = MNColor.grey_4

    /**
     * DebugConsole.execute calls this once per instance with the parsed line; anything thrown here
     * is caught there and shown as a failure.
     */
    abstract fun execute(input: DebugConsoleInput)

    protected fun newLine(){ output.writeLine() }
    protected fun write(message: String)
    {
        output.write(message)
    }

    protected fun info(message: String)
    {
        output.write(message, infoColor)
    }

    protected fun success(message: String)
    {
        output.write(message, successColor)
    }

    protected fun warning(message: String)
    {
        output.write(message, warningColor)
    }

    protected fun error(message: String)
    {
        output.write(message, colorError)
    }

    protected fun writeln(message: String)
    {
        output.writeLine(message)
    }

    protected fun infoln(message: String)
    {
        output.writeLine(message, infoColor)
    }

    protected fun successln(message: String)
    {
        output.writeLine(message, successColor)
    }

    protected fun warningln(message: String)
    {
        output.writeLine(message, warningColor)
    }

    protected fun errorln(message: String)
    {
        output.writeLine(message, colorError)
    }

    protected fun helpUsage(example: String)
    {
        output.writeLine("Usage: $example", helpColor)
    }

    protected fun helpSection(title: String)
    {
        // Section titles print upper-cased.
        output.writeLine(title.uppercase(), helpColor)
    }

    /**
     * The flag text is padded to padding columns before the description, so -v, --verbose (13
     * characters) gets three spaces at the default 16; text already that long gets no space at
     * all.
     */
    protected fun helpFlags(shortFlag: Char, longFlag: String, description: String, padding: Int = 16)
    {
        output.writeLine("-$shortFlag, --$longFlag".padEnd(padding) + description, helpColor)
    }

    protected fun helpFlags(shortFlag: String, longFlag: String, description: String, padding: Int = 16)
    {
        output.writeLine("-$shortFlag, --$longFlag".padEnd(padding) + description, helpColor)
    }

    /**
     * Uses the same padding rule as helpFlags, with only the single-dash form.
     */
    protected fun helpShortFlag(flag: String, description: String, padding: Int = 16)
    {
        output.writeLine("-$flag".padEnd(padding) + description, helpColor)
    }

    protected fun helpLongFlag(flag: String, description: String, padding: Int = 16)
    {
        output.writeLine("--$flag".padEnd(padding) + description, helpColor)
    }
}
