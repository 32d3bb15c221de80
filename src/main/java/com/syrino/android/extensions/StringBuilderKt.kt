/*
 * Chainable StringBuilder helpers that add plain or resource text with a leading space or a
 * newline, or trim the end; each returns the same builder.
 */
package com.syrino.android.extensions

fun StringBuilder.appendWithSpace(text: String): StringBuilder {
    this.append(" ").append(text)
    return this
}

fun StringBuilder.appendWithSpace(
    textResId: Int,
    vararg arguments: Any?
):StringBuilder {
    return appendWithSpace(textResId.getStringTemplate(*arguments))
}

@JvmOverloads
fun StringBuilder.appendWithNewLine(text: String, afterText: Boolean = true): StringBuilder {
    if (afterText) {
        this.append(text).append("\n")
    } else {
        this.append("\n").append(text)
    }
    return this
}

@JvmOverloads
fun StringBuilder.appendWithNewLine(textResId: Int, afterText: Boolean = true): StringBuilder {
    return appendWithNewLine(textResId.getStringTemplate(), afterText)
}

/**
 * A count of at least the length clears everything; with length 5 and count 2 it deletes indices 3
 * to 5.
 */
fun StringBuilder.deleteLast(charCount: Int = 1): StringBuilder {
    return if (charCount >= this.length) {
        this.delete(0, this.length)
    } else {
        this.delete(this.length - charCount, this.length - charCount + charCount)
    }
}
