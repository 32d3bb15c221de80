package com.syrino.android.managers.console

import com.syrino.android.models.utils.MNColor

/**
 * Where console commands write their results. Text is white on a clear background unless a
 * command gives its colors.
 */
interface DebugConsoleOutput
{
    fun clear()

    fun write(message: String, foregroundColor: Int = MNColor.white, backgroundColor: Int = MNColor.transparent)

    fun writeLine()

    fun writeLine(message: String, foregroundColor: Int = MNColor.white, backgroundColor: Int = MNColor.transparent)
}
