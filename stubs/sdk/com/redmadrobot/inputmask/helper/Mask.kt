/*
 * Stand-in for the input-mask library (com.redmadrobot inputmask, not served by Maven Central):
 * formats typed text by a mask. In the mask, square brackets hold the characters the user types:
 * 0 a digit, A a letter, _ a letter or digit (each required), 9, a and - the same but optional.
 * Braces hold fixed characters that are part of the value; any other character is a fixed
 * character that is only shown. Typed characters that fit no slot are dropped, and typed copies of
 * a fixed character are taken as that character. Example: "[00]/[00]" makes "1225" into "12/25",
 * value "1225", complete.
 */
package com.redmadrobot.inputmask.helper

import com.redmadrobot.inputmask.model.CaretString

class Mask(format: String)
{
    private class Token(val character: Char, val isSlot: Boolean, val isOptional: Boolean, val isExtracted: Boolean)

    private val tokens: List<Token> = parse(format)

    /**
     * The text formatted (the caret kept after the same typed characters), the value (the typed
     * characters and the braced fixed ones) and whether every required slot is filled. With
     * autocomplete, fixed characters that follow the last typed one are shown too.
     */
    class Result(private val formattedText: CaretString, private val extractedValue: String,
                 private val complete: Boolean)
    {
        operator fun component1() = formattedText
        operator fun component2() = extractedValue
        operator fun component4() = complete
    }

    fun apply(text: CaretString, autocomplete: Boolean): Result
    {
        val input = text.string
        val formatted = StringBuilder()
        val value = StringBuilder()
        var index = 0
        var caret = 0
        var next = 0

        while (next < tokens.size)
        {
            val token = tokens[next]
            if (token.isSlot)
            {
                if (token.isOptional && index < input.length && !fits(token.character, input[index]))
                {
                    next++
                    continue
                }
                while (index < input.length && !fits(token.character, input[index])) index++
                if (index >= input.length) break
                formatted.append(input[index])
                value.append(input[index])
                index++
            }
            else
            {
                if (index >= input.length && !autocomplete) break
                formatted.append(token.character)
                if (token.isExtracted) value.append(token.character)
                if (index < input.length && input[index] == token.character) index++
            }
            if (index <= text.caretPosition) caret = formatted.length
            next++
        }

        val complete = tokens.drop(next).none { it.isSlot && !it.isOptional }
        return Result(CaretString(formatted.toString(), caret), value.toString(), complete)
    }

    private fun fits(slot: Char, character: Char): Boolean = when (slot)
    {
        '0', '9' -> character.isDigit()
        'A', 'a' -> character.isLetter()
        else -> character.isLetterOrDigit()
    }

    private companion object
    {
        fun parse(format: String): List<Token>
        {
            val tokens = mutableListOf<Token>()
            var inSlots = false
            var inExtracted = false
            for (character in format)
            {
                when
                {
                    character == '[' -> inSlots = true
                    character == ']' -> inSlots = false
                    character == '{' -> inExtracted = true
                    character == '}' -> inExtracted = false
                    inSlots -> tokens.add(Token(character, true, character in "9a-", true))
                    else -> tokens.add(Token(character, false, false, inExtracted))
                }
            }
            return tokens
        }
    }
}
