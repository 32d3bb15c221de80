/*
 * Feeds typed lines to DebugConsoleInput's parser and to DebugConsole. It checks the parsed
 * command, flags, fields and arguments, then the listing, clearing and unknown-command replies
 * that DebugConsole writes to an output that records each message.
 */
package com.syrino.android.managers.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a typed line splits into command, flags, fields and arguments, and the console's own
 * commands.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugConsoleTest
{
    @Test
    public void aLineSplitsIntoFlagsFieldsAndArguments()
    {
        // The line mixes every token kind: a short flag group, a long flag, a field whose value
        // comes after a space, a double-quoted argument that keeps its dash, a backslash-escaped
        // space and a single-quoted argument holding a double quote.
        DebugConsoleInput input = DebugConsoleInput.Companion.parse("pref -vr --list --size= 10 \"a -b\" c\\ d 'x\"y'");
        assertEquals("pref", input.getCommand());
        assertEquals(List.of("v", "r", "list"), input.getFlags());
        // hasFlag matches either the one-letter name or the long name, so 'q' with "list" is true
        // while 'q' alone is false.
        assertTrue(input.hasFlag('v', "") && input.hasFlag('q', "list") && !input.hasFlag('q', ""));
        assertEquals(Map.of("size", "10"), input.getFields());
        assertEquals(10, input.getFieldAsInteger("size", 0));
        // A missing field, or an argument index past the end, gives back the default that was
        // passed in.
        assertEquals(7, input.getFieldAsInteger("missing", 7));
        assertEquals(List.of("a -b", "c d", "x\"y"), input.getArguments());
        assertEquals("", input.getArgument(9, ""));
        assertEquals("", DebugConsoleInput.Companion.parse("   ").getCommand());
    }

    @Test
    public void baseCommandsAndUnknownOnes()
    {
        List<String> lines = new ArrayList<>();
        // Only the messages are recorded, and the colours are dropped. The bare writeLine adds
        // nothing, so lines holds exactly what the console printed.
        DebugConsoleOutput output = new DebugConsoleOutput()
        {
            @Override public void clear() { lines.clear(); }
            @Override public void write(String message, int foregroundColor, int backgroundColor) { lines.add(message); }
            @Override public void writeLine() { }
            @Override public void writeLine(String message, int foregroundColor, int backgroundColor) { lines.add(message); }
        };
        // setup registers the console's commands, and list then writes their names in this order.
        DebugConsole.setup();

        DebugConsole.execute("list", output);
        assertEquals(List.of("clear", "exit", "list", "def", "pref", "video"), lines);
        DebugConsole.execute("clear", output);
        assertFalse(lines.contains("list"));
        // After clear the list is empty, so the unknown-command reply is the only line; the -x
        // flag doesn't change it.
        DebugConsole.execute("nope -x", output);
        assertEquals(List.of("Unknown command: nope"), lines);
    }
}
