/*
 * Stand-in for AndroidX's PercentRelativeLayout (androidx.percentlayout, not served by Maven
 * Central). The app's layouts use none of its percent attributes, so it lays out its children as a
 * plain RelativeLayout.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout
{
    public PercentRelativeLayout(Context context)
    {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
