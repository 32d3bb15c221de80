package com.syrino.android.views.interfaces;

import android.view.View;

/**
 * A screen whose content scrolls and can be scrolled to a place.
 */
public interface ScrollableUI
{
    void scrollToTop();

    void scrollToView(View view);

    void scrollToBottom();
}
