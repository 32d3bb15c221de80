/*
 * Bundles one scroll callback's view and both offset pairs into final public fields, so a
 * subscriber gets them as one object; the constructor stores each value as given, with no checks.
 */
package com.syrino.android.views.binders;

import android.view.View;

/**
 * One scroll of a view: its new and old scroll offsets.
 */
public final class OnScrollChangedEvent
{
    public final View view;
    public final int scrollX;
    public final int scrollY;
    public final int oldScrollX;
    public final int oldScrollY;

    public OnScrollChangedEvent(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        this.view = view;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.oldScrollX = oldScrollX;
        this.oldScrollY = oldScrollY;
    }
}
