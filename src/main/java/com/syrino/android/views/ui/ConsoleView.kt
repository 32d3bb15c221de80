/*
 * A scrollable console. Output accumulates in one buffer and the typed line in another, and render
 * rebuilds the shown text from both after every change. Keyboard input arrives through a custom
 * input connection, and hardware keys arrive through onKeyDown. Both paths go through
 * inputFromText, submitInput and deleteLastInput. Submitting clears the line, echoes it into the
 * output when echo is on, re-renders, then hands the line to inputHandler.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.ScrollView
import android.widget.TextView
import com.syrino.android.presenters.callbacks.MNBiConsumer

/**
 * A text console: written output, and with input enabled a line typed on the keyboard (echoed
 * after the output) that goes to the input handler when Enter is pressed.
 */
class ConsoleView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr)
{
    /**
     * Everything written or echoed so far; only clear empties it.
     */
    private val output = SpannableStringBuilder()
    /**
     * The pending line. It never holds a line break, because inputFromText submits on each one.
     */
    private val input = StringBuilder()
    private val textView = TextView(context).apply {
        typeface = Typeface.MONOSPACE
    }

    var isInputEnabled: Boolean = false
        set(value) {
            field = value
            // Focusability follows the flag, so the view takes focus, and with it key and keyboard
            // input, only while input is enabled.
            isFocusable = value
            isFocusableInTouchMode = value
        }

    /** Whether the pending input is shown after the output. */
    var isEchoEnabled: Boolean = false
        set(value) {
            field = value
            render()
        }

    /** Whether each write scrolls to the end. */
    var autoScroll: Boolean = false

    var inputHandler: MNBiConsumer<ConsoleView, String>? = null

    init
    {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    val text: CharSequence get() = textView.text

    fun clear()
    {
        output.clear()
        render()
    }

    fun write(text: CharSequence)
    {
        output.append(text)
        render()
    }

    @JvmOverloads
    fun writeLine(text: CharSequence = "")
    {
        output.append(text).append('\n')
        render()
    }

    fun scrollToEnd()
    {
        // Posted, so the scroll runs after the layout pass for the new text.
        post { fullScroll(FOCUS_DOWN) }
    }

    /**
     * Takes the text as typed input: each line break submits the line before it, and what
     * follows the last one stays pending.
     */
    fun inputFromText(text: String?)
    {
        text ?: return
        for (character in text)
        {
            if (character == '\n') submitInput() else input.append(character)
        }
        render()
    }

    private fun submitInput()
    {
        val command = input.toString()
        // Cleared before the handler runs, so a handler that writes output or feeds input starts
        // from an empty line.
        input.setLength(0)
        if (isEchoEnabled) output.append(command).append('\n')
        render()
        inputHandler?.accept(this, command)
    }

    private fun render()
    {
        // A fresh copy on each render keeps the pending input out of the output buffer. For
        // example, output "ok\n" with input "ls" shows "ok\nls".
        val shown = SpannableStringBuilder(output)
        if (isEchoEnabled) shown.append(input)
        textView.text = shown
        if (autoScroll) scrollToEnd()
    }

    override fun onCheckIsTextEditor(): Boolean = isInputEnabled

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection?
    {
        if (!isInputEnabled) return null
        // Plain text without suggestions, with Done as the action key. Extract UI is turned off,
        // so the keyboard does not show its own full-screen edit field.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        return object : BaseInputConnection(this, false)
        {
            override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean
            {
                inputFromText(text?.toString())
                return true
            }

            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean
            {
                // Each requested character before the cursor removes one pending character, and
                // stops once the line is empty. afterLength is ignored.
                repeat(beforeLength) { deleteLastInput() }
                return true
            }

            override fun performEditorAction(editorAction: Int): Boolean
            {
                // The keyboard's action key submits the line like Enter, whatever editorAction it
                // reports.
                submitInput()
                return true
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    {
        if (!isInputEnabled) return super.onKeyDown(keyCode, event)
        when (keyCode)
        {
            KeyEvent.KEYCODE_ENTER -> submitInput()
            KeyEvent.KEYCODE_DEL -> deleteLastInput()
            else ->
            {
                val character = event.unicodeChar
                // A unicodeChar of 0 means the key maps to no character, as with the arrow keys,
                // so ScrollView handles it.
                if (character == 0) return super.onKeyDown(keyCode, event)
                inputFromText(character.toChar().toString())
            }
        }
        return true
    }

    private fun deleteLastInput()
    {
        if (input.isNotEmpty())
        {
            input.setLength(input.length - 1)
            render()
        }
    }
}
