package com.syrino.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the host (Robolectric stands in for the device): runs the app's main looper while the
 * start works, and reads what the screen shows: the text of its windows and a picture of them.
 */
public final class Screen
{
    private Screen()
    {
    }

    /**
     * Runs the main looper, with the clock moving, until the screen shows text that stays the same
     * for two seconds (the start has ended on a screen and its transitions are over), or until the
     * timeout passes.
     */
    public static void settle(long timeoutMillis) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        String lastText = "";
        long stableSince = System.currentTimeMillis();

        while (System.currentTimeMillis() < deadline)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);

            String shown = text();
            if (!shown.equals(lastText))
            {
                lastText = shown;
                stableSince = System.currentTimeMillis();
            }
            else if (!shown.isEmpty() && System.currentTimeMillis() - stableSince >= 2000)
            {
                return;
            }
        }
    }

    /**
     * The windows on screen, bottom first (the activity, then its dialogs).
     */
    @SuppressWarnings("unchecked")
    public static List<View> windows()
    {
        try
        {
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Object global = globalClass.getMethod("getInstance").invoke(null);
            Field views = globalClass.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(global));
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("Cannot read the windows", e);
        }
    }

    /**
     * The text of every shown TextView on screen, one per line, in window and layout order.
     */
    public static String text()
    {
        StringBuilder text = new StringBuilder();

        for (View window : windows())
        {
            collectText(window, text);
        }

        return text.toString();
    }

    private static void collectText(View view, StringBuilder text)
    {
        if (!view.isShown())
        {
            return;
        }

        if (view instanceof TextView)
        {
            CharSequence shown = ((TextView) view).getText();

            if (shown != null && shown.toString().trim().length() > 0)
            {
                text.append(shown.toString().trim()).append('\n');
            }
        }

        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;

            for (int i = 0; i < group.getChildCount(); i++)
            {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    /**
     * Draws the windows on screen into one picture and writes it as a PNG file.
     */
    public static void screenshot(File file) throws IOException
    {
        List<View> windows = windows();
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        for (View window : windows)
        {
            int[] location = new int[2];
            window.getLocationOnScreen(location);
            canvas.save();
            canvas.translate(location[0], location[1]);
            window.draw(canvas);
            canvas.restore();
        }

        File folder = file.getAbsoluteFile().getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs())
        {
            throw new IOException("Cannot create " + folder);
        }

        try (OutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
