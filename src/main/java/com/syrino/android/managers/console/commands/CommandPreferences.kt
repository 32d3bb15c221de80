/*
 * Inspects and edits shared preferences through the debug console's pref command. execute picks
 * one operation by testing flags in a fixed order and hands a function object to runWithKey, which
 * supplies the first argument as the key. Write operations then go through runWithKeyAndValue,
 * which supplies the second argument as the value. Storage and lookup are delegated to
 * SharedPrefUtil, and results or errors go out through the inherited output helpers.
 */
package com.syrino.android.managers.console.commands

import com.syrino.android.managers.console.DebugConsoleCommand
import com.syrino.android.managers.console.DebugConsoleInput
import com.syrino.android.managers.console.DebugConsoleOutput
import com.syrino.android.models.utils.SharedPrefUtil

class CommandPreferences(
    output: DebugConsoleOutput
) : DebugConsoleCommand(output) {

    override fun execute(input: DebugConsoleInput) {
        // Only the first matching branch runs, so list takes precedence: "pref -l -r" lists every
        // key with its value instead of reading a single key.
        if (input.hasFlag('l', "list")) {
            // Inside list, -r reads no single key; it only adds each value after its key.
            val readValues = input.hasFlag('r', "read")
            SharedPrefUtil.getAllKeys().forEach { keyName: String ->
                writeln(keyName)
                if (readValues) {
                    successln(" =${SharedPrefUtil.getValue(keyName)}")
                    newLine()
                }
            }
        } else if (input.hasFlag('t', "type")) {
            runWithKey(input, ShowTypeAction())
        } else if (input.hasFlag('r', "read")) {
            runWithKey(input, ReadValueAction())
        } else if (input.hasLongFlag("delete")) {
            runWithKey(input, DeleteValueAction())
        } else if (input.hasLongFlag("string")) {
            runWithKey(input, WriteStringAction(input))
        } else if (input.hasLongFlag("int")) {
            runWithKey(input, WriteIntAction(input))
        } else if (input.hasLongFlag("long")) {
            runWithKey(input, WriteLongAction(input))
        } else if (input.hasLongFlag("bool")) {
            runWithKey(input, WriteBooleanAction(input))
        } else {
            helpUsage("pref [FLAGS] [Pref Key] ([Pref Value])")
            helpFlags('l', "list", "List Preferences")
            helpFlags('t', "type", "Print preference data type")
            helpFlags('r', "read", "Print preference value")
            helpLongFlag("delete", "Delete preference")
            helpLongFlag("string", "Write string value")
            helpLongFlag("int", "Write int32 value")
            helpLongFlag("long", "Write int64 value")
            helpLongFlag("bool", "Write boolean value")
        }
    }

    /**
     * Prints the runtime class name of the stored value; when getValue yields null, the fallback
     * text is printed instead.
     */
    private inner class ShowTypeAction : (String) -> Unit {
        override fun invoke(key: String) {
            val value = SharedPrefUtil.getValue(key)
            val className = value?.javaClass?.simpleName ?: "Simple class name not found!"
            writeln(className)
        }
    }

    private inner class ReadValueAction : (String) -> Unit {
        override fun invoke(key: String) {
            // toString is called on a possibly null result, so a null value prints as the text
            // null instead of throwing.
            writeln(SharedPrefUtil.getValue(key).toString())
        }
    }

    private inner class DeleteValueAction : (String) -> Unit {
        override fun invoke(key: String) {
            SharedPrefUtil.removeValue(key)
            successln("Deleted $key")
        }
    }

    /**
     * Two-stage writer: this object receives the key from runWithKey, then builds a value action
     * bound to that key and lets runWithKeyAndValue supply the second argument.
     */
    private inner class WriteStringAction(
        private val input: DebugConsoleInput
    ) : (String) -> Unit {
        override fun invoke(key: String) {
            runWithKeyAndValue(input, WriteStringValueAction(key))
        }
    }

    private inner class WriteStringValueAction(
        private val key: String
    ) : (String) -> Unit {
        override fun invoke(value: String) {
            SharedPrefUtil.putString(key, value)
            successln("$key = \"$value\"")
        }
    }

    /**
     * Trace for "pref --int count 5": the arguments are [count, 5], so the key is count; the value
     * text 5 is parsed to 5 and stored, and the output is count = 5 (Int32).
     */
    private inner class WriteIntAction(
        private val input: DebugConsoleInput
    ) : (String) -> Unit {
        override fun invoke(key: String) {
            runWithKeyAndValue(input, WriteIntValueAction(key))
        }
    }

    private inner class WriteIntValueAction(
        private val key: String
    ) : (String) -> Unit {
        override fun invoke(value: String) {
            // toInt throws NumberFormatException for text such as 5.0 or for numbers outside the
            // Int32 range, so nothing is stored and no success line is printed.
            val int32 = value.toInt()
            SharedPrefUtil.putInteger(key, int32)
            successln("$key = ${int32} (Int32)")
        }
    }

    private inner class WriteLongAction(
        private val input: DebugConsoleInput
    ) : (String) -> Unit {
        override fun invoke(key: String) {
            runWithKeyAndValue(input, WriteLongValueAction(key))
        }
    }

    private inner class WriteLongValueAction(
        private val key: String
    ) : (String) -> Unit {
        override fun invoke(value: String) {
            // Same parsing rule with the Int64 range: 3000000000 fails toInt above but succeeds
            // here.
            val int64 = value.toLong()
            SharedPrefUtil.putLong(key, int64)
            successln("$key = ${int64} (Int64)")
        }
    }

    private inner class WriteBooleanAction(
        private val input: DebugConsoleInput
    ) : (String) -> Unit {
        override fun invoke(key: String) {
            runWithKeyAndValue(input, WriteBooleanValueAction(key))
        }
    }

    private inner class WriteBooleanValueAction(
        private val key: String
    ) : (String) -> Unit {
        override fun invoke(value: String) {
            // toBoolean is true only for "true" in any letter case; every other text, including
            // "1" or "yes", stores false.
            val boolean = value.toBoolean()
            SharedPrefUtil.putBoolean(key, boolean)
            successln("$key = ${boolean} (Boolean)")
        }
    }

    // The first argument is the preference key
    private fun runWithKey(input: DebugConsoleInput, function: (String) -> Unit) {
        // The key is read only after hasArguments confirms there is at least one argument, so
        // first() is not reached on an empty list.
        if (input.hasArguments) {
            function(input.arguments.first())
        } else {
            errorln("Missing shared preference key name")
        }
    }

    // The second argument is the new preference value
    private fun runWithKeyAndValue(input: DebugConsoleInput, function: (String) -> Unit) {
        // At least two arguments are needed because index 0 holds the key; with only a key, the
        // error is printed and nothing is written.
        if (input.getArgumentsCount() > 1) {
            function(input.arguments[1])
        } else {
            errorln("Missing shared preference new value")
        }
    }

    companion object {
        const val COMMAND = "pref"
    }
}
