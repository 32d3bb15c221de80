/*
 * Loads each generated binding class found in this package's class path folders and calls its
 * static inflate. It then inflates each of the module's own layouts by its R.layout id, using the
 * inflater of a created MainActivity for both passes. Failures from both passes are gathered as
 * root causes instead of stopping at the first one, and one assertion reports them all together.
 */
package com.syrino.android.databinding;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every view binding inflates its own layout (root type and each bound id with its view type), and
 * every layout inflates, so each custom view in them reads its styleable attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest
{
    @Test
    public void everyBindingAndEveryLayoutInflates() throws Exception
    {
        // Views such as BottomBarView read the screen through the app's activity.
        LayoutInflater inflater = Robolectric.buildActivity(MainActivity.class).create().get().getLayoutInflater();
        List<String> failures = new ArrayList<>();
        // getResources can return the same package from more than one class path root, so a file
        // name seen before is skipped and each binding is inflated once.
        TreeSet<String> bindings = new TreeSet<>();
        Enumeration<URL> folders = getClass().getClassLoader().getResources("com/syrino/android/databinding");
        while (folders.hasMoreElements())
        {
            // Turning the URL into a File only works for folders on disk; list() gives bare file
            // names.
            for (String file : new File(folders.nextElement().toURI()).list())
            {
                if (!file.endsWith("Binding.class"))
                {
                    continue;
                }
                if (!bindings.add(file))
                {
                    continue;
                }
                try
                {
                    // A missing class or inflate method throws straight out of the test, while an
                    // exception raised inside inflate arrives wrapped in
                    // InvocationTargetException.
                    Class.forName(getClass().getPackage().getName() + "." + file.replace(".class", ""))
                         .getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                }
                catch (InvocationTargetException e)
                {
                    failures.add(file + ": " + rootCause(e));
                }
            }
        }
        // Layouts with no file in this module's src/main/res/layout, such as those merged in from
        // libraries, are skipped; the path is relative to the working directory.
        for (Field layout : R.layout.class.getFields())
        {
            if (!new File("src/main/res/layout/" + layout.getName() + ".xml").exists())
            {
                continue;
            }
            try
            {
                // Attaching to a parent lets a layout rooted in merge inflate, since a merge root
                // throws unless attachToRoot is true.
                inflater.inflate(layout.getInt(null), new FrameLayout(inflater.getContext()), true);
            }
            catch (RuntimeException e)
            {
                failures.add(layout.getName() + ": " + rootCause(e));
            }
        }
        // Guards the scan itself: if the folder lookup found nothing, the first loop would pass
        // silently.
        assertTrue(bindings.size() > 100);
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Returns the last link of the cause chain: A caused by B caused by C gives C, and an
     * exception with no cause is returned as is.
     */
    private static Throwable rootCause(Throwable e)
    {
        return e.getCause() == null ? e : rootCause(e.getCause());
    }
}
