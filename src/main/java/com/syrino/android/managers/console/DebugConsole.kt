package com.syrino.android.managers.console

object DebugConsole
{
    // SOURCE retention means this annotation does not exist at runtime; only the string constants
    // in its companion are used.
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

    private val commands = mutableMapOf<String, Class<DebugConsoleCommand>>()

    @JvmStatic
    fun setup()
    {

    }

    @JvmStatic
    fun execute(input: String, output: DebugConsoleOutput)
    {

    }

    @JvmStatic
    fun show()
    {

    }

    @JvmStatic
    fun shutdown()
    {

    }
}
