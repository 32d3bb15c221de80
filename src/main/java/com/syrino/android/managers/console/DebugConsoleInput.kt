/*
 * Splits one console line into a command name, flags, named fields and positional arguments. The
 * private Parser walks the characters as a small state machine and emits typed parts. parse then
 * folds those parts into a DebugConsoleInput, taking the first part as the command and sorting the
 * rest by type. The getters read the result, returning defaults for missing names, out-of-range
 * indexes and numbers that do not parse.
 */
package com.syrino.android.managers.console

class DebugConsoleInput private constructor(val originalInput: String)
{
    var command: String = ""
        private set
    /**
     * Short and long flags share this list without their dashes, so -a and --a cannot be told
     * apart.
     */
    var flags: List<String> = listOf()
        private set
    var fields: Map<String, String> = mapOf()
        private set
    var arguments: List<String> = listOf()
        private set

    /*~~~~~~~~~~~~~~~~~~~~~~~~*/
    /*~~~~ Flags Methods ~~~~*/
    /*~~~~~~~~~~~~~~~~~~~~~~~~*/

    fun getFlagsCount(): Int = flags.size
    val hasFlags: Boolean
        get() = flags.isNotEmpty()
    /**
     * The default long of an empty string never matches, since parse only stores non-empty flags.
     */
    fun hasFlag(c: Char, long: String = ""): Boolean
    {
        return flags.contains(c.toString()) || flags.contains(long)
    }

    /**
     * Only the first character of short is used, so short must not be empty.
     */
    fun hasFlag(short: String, long: String = ""): Boolean
    {
        return hasFlag(short[0], long)
    }

    fun hasLongFlag(long: String): Boolean
    {
        return flags.contains(long)
    }

    /*~~~~~~~~~~~~~~~~~~~~~~~~*/
    /*~~~~ Fields Methods ~~~~*/
    /*~~~~~~~~~~~~~~~~~~~~~~~~*/

    fun getFieldsCount(): Int = fields.count()
    val hasFields: Boolean
        get() = fields.isNotEmpty()

    fun hasField(name: String): Boolean = fields.containsKey(name)

    operator fun get(key: String): String = getField(key)

    fun getField(name: String, defaultValue: String = ""): String
    {
        return fields[name] ?: return defaultValue
    }

    /**
     * A value that is present but not numeric, such as n=abc, also yields defaultValue.
     */
    fun getFieldAsInteger(name: String, defaultValue: Int): Int
    {
        return fields[name]?.toIntOrNull() ?: defaultValue
    }

    fun getFieldAsLong(name: String, defaultValue: Long): Long
    {
        return fields[name]?.toLongOrNull() ?: defaultValue
    }

    /*~~~~~~~~~~~~~~~~~~~~~~*/
    /*~~~~ Args Methods ~~~~*/
    /*~~~~~~~~~~~~~~~~~~~~~~*/

    fun getArgumentsCount(): Int = arguments.count()
    val hasArguments: Boolean
        get() = arguments.isNotEmpty()

    operator fun get(index: Int): String = getArgument(index)

    /**
     * A negative or too-large index gives defaultValue instead of throwing.
     */
    fun getArgument(index: Int, defaultValue: String = ""): String
    {
        return if(index in arguments.indices) arguments[index]
        else defaultValue
    }

    fun getArgumentAsInteger(index: Int, defaultValue: Int): Int
    {
        return if(index in arguments.indices) arguments[index].toIntOrNull() ?: defaultValue
        else defaultValue
    }

    fun getArgumentAsLong(index: Int, defaultValue: Long): Long
    {
        return if(index in arguments.indices) arguments[index].toLongOrNull() ?: defaultValue
        else defaultValue
    }

    companion object
    {
        fun parse(input: String): DebugConsoleInput
        {
            val consoleInput = DebugConsoleInput(input)
            val flags = mutableListOf<String>()
            val fields = mutableMapOf<String, String>()
            val arguments = mutableListOf<String>()
            // Holds a field name waiting for its value. The next BLOCK part, even after flags in
            // between, becomes that value, and a name never followed by a block is dropped. For
            // set -n= 'x y' the field n gets x y.
            var field = ""

            // The first part becomes the command whatever its type, so -x alone gives command x;
            // an empty or all-space line gives no parts and leaves the command empty.
            DebugConsoleInput.Parser(input).parse().onEachIndexed { index, part ->
                if(index == 0) consoleInput.command = part.first
                else
                {
                    when(part.second)
                    {
                        Parser.PartType.BLOCK ->
                        {
                            if(field.isNotEmpty())
                            {
                                // A repeated field name keeps its last value.
                                fields[field] = part.first
                                field = ""
                            }
                            else
                            {
                                arguments.add(part.first)
                            }
                        }

                        Parser.PartType.FLAG ->
                        {
                            // A short-flag part holds every letter after one dash, so -abc adds a,
                            // b and c.
                            flags.addAll(part.first.map { it.toString() })
                        }

                        Parser.PartType.LONG_FLAG ->
                        {
                            flags.add(part.first)
                        }

                        Parser.PartType.FIELD ->
                        {
                            field = part.first
                        }
                    }
                }
            }

            // Removes repeats, so -aa --a leaves a single a.
            consoleInput.flags = flags.distinct()
            consoleInput.fields = fields
            consoleInput.arguments = arguments

            return consoleInput
        }
    }

    private class Parser(private val input: String)
    {
        /**
         * Each part pairs its text with one of the PartType codes. Only parts is reset by parse,
         * so each DebugConsoleInput.parse call builds a new Parser to start from clean state.
         */
        private val parts = mutableListOf<Pair<String, Int>>()

        private var state = ParserState.READ_BLOCK
        private val part = StringBuilder()
        private var escaped = false
        private var dashSeen = false
        private var doubleQuoted = false

        @Retention(AnnotationRetention.SOURCE)
        annotation class Tokens
        {
            companion object
            {
                const val SINGLE_QUOTE = "\'"
                const val DOUBLE_QUOTE = "\""
                const val DASH = "-"
                const val SPACE = " "
                const val EQUAL = "="
                const val BACKSLASH = "\\"
            }
        }

        @Retention(AnnotationRetention.SOURCE)
        annotation class ParserState
        {
            companion object
            {
                const val READ_BLOCK = 0
                const val READ_FLAG = 1
                const val READ_OPTION = 2
                const val READ_QUOTE = 3
            }
        }

        @Retention(AnnotationRetention.SOURCE)
        annotation class PartType
        {
            companion object
            {
                const val BLOCK = 0
                const val FLAG = 1
                const val LONG_FLAG = 2
                const val FIELD = 3
            }
        }

        fun parse(): List<Pair<String, Int>>
        {
            parts.clear()

            (input + Tokens.SPACE).forEach {
                when(state)
                {
                    ParserState.READ_BLOCK -> readBlock(it)
                    ParserState.READ_FLAG -> readFlag(it)
                    ParserState.READ_OPTION -> readOption(it)
                    ParserState.READ_QUOTE -> readQuote(it)
                }
            }

            return parts
        }

        /**
         * An unescaped quote or dash ends the current block even mid-word, so ab"cd" gives "ab"
         * and "cd", and a-b gives block "a" then flag "b". Only a space, an escaped quote or a second
         * backslash clears `escaped`, so \a b stays one block "a b".
         */
        private fun readBlock(c: Char)
        {
            when(c.toString())
            {
                Tokens.BACKSLASH ->
                {
                    if(escaped) part.append(c)
                    escaped = !escaped
                }
                Tokens.SINGLE_QUOTE ->
                {
                    if(escaped)
                    {
                        part.append(c)
                        escaped = false
                    }
                    else
                    {
                        state = ParserState.READ_QUOTE
                        doubleQuoted = false
                        addPart(PartType.BLOCK)
                    }
                }
                Tokens.DOUBLE_QUOTE ->
                {
                    if(escaped)
                    {
                        part.append(c)
                        escaped = false
                    }
                    else
                    {
                        state = ParserState.READ_QUOTE
                        doubleQuoted = true
                        addPart(PartType.BLOCK)
                    }
                }
                Tokens.DASH ->
                {
                    state = ParserState.READ_FLAG
                    addPart(PartType.BLOCK)
                }
                Tokens.SPACE ->
                {
                    if(escaped)
                    {
                        part.append(c)
                        escaped = false
                    }
                    else addPart(PartType.BLOCK)
                }
                else -> part.append(c)
            }
        }

        /**
         * Runs after a dash in a block. Any further dash marks the part as a long flag, adjacent
         * or not, so --name and -na-me both end as long flag name. An = ends the name as a FIELD
         * and switches to reading its value; a space ends it as a flag.
         */
        private fun readFlag(c: Char)
        {
            when(c.toString())
            {
                Tokens.DASH -> dashSeen = true
                Tokens.EQUAL ->
                {
                    dashSeen = false
                    state = ParserState.READ_OPTION
                    addPart(PartType.FIELD)
                }
                Tokens.SPACE ->
                {
                    state = ParserState.READ_BLOCK
                    addPart(if(dashSeen) PartType.LONG_FLAG else PartType.FLAG)
                    dashSeen = false
                }
                else -> part.append(c)
            }
        }

        /**
         * Reads a field value up to a space, which emits it as a BLOCK; quotes and backslashes
         * count as plain text here.
         */
        private fun readOption(c: Char)
        {
            when(c.toString())
            {
                Tokens.SPACE ->
                {
                    state = ParserState.READ_BLOCK
                    addPart(PartType.BLOCK)
                }

                Tokens.EQUAL ->
                {
                    state = ParserState.READ_BLOCK
                    addPart(PartType.FIELD)
                }

                else -> part.append(c)
            }
        }

        /**
         * Inside quotes, only the matching quote closes the part and the other kind is kept as
         * text. A backslash escapes the next backslash or matching quote. Spaces, dashes and = are
         * plain text, so "a -b" stays one argument.
         */
        private fun readQuote(c: Char)
        {
            when(c.toString())
            {
                Tokens.BACKSLASH ->
                {
                    if(escaped) part.append(c)
                    escaped = !escaped
                }

                Tokens.SINGLE_QUOTE ->
                {
                    if(!doubleQuoted)
                    {
                        if(escaped)
                        {
                            part.append(c)
                            escaped = false
                        }
                        else
                        {
                            state = ParserState.READ_BLOCK
                            addPart(PartType.BLOCK)
                        }
                    }
                    else
                    {
                        part.append(c)
                    }
                }

                Tokens.DOUBLE_QUOTE ->
                {
                    if(doubleQuoted)
                    {
                        if(escaped)
                        {
                            part.append(c)
                            escaped = false
                        }
                        else
                        {
                            state = ParserState.READ_BLOCK
                            addPart(PartType.BLOCK)
                        }
                    }
                    else
                    {
                        part.append(c)
                    }
                }
                else -> {
                    // Any other character cancels a pending escape, so \x keeps just x.
                    part.append(c)
                    escaped = false
                }
            }
        }

        /**
         * Empty text is never emitted, so back-to-back separators and a quote right after a space
         * add nothing.
         */
        private fun addPart(type: Int)
        {
            if(part.isNotEmpty())
            {
                parts.add(part.toString() to type)
                part.clear()
            }
        }
    }
}
