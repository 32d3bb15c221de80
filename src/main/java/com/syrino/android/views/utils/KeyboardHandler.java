package com.syrino.android.views.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;

/**
 * Reports when the soft keyboard opens or closes over a root view, judged by how much of the root
 * the window no longer shows.
 */
public final class KeyboardHandler
{
    /** The keyboard counts as shown when more than this share of the root is covered. */
    static final float KEYBOARD_MIN_SHARE = 0.15f;

    private KeyboardHandler() {}

    /**
     * The listener hears each change of visibility once, and is dropped when the owner is
     * destroyed.
     */
    public static void bindKeyboardListener(View rootView, LifecycleOwner owner, MNConsumer<Boolean> listener)
    {
        if (rootView == null || listener == null) return;

        final boolean[] keyboardVisible = { false };
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () ->
        {
            boolean visible = isKeyboardCovering(rootView);
            if (visible != keyboardVisible[0])
            {
                keyboardVisible[0] = visible;
                MNCallback.safeInvoke(listener, visible);
            }
        };

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        if (owner != null)
        {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) ->
            {
                if (event == Lifecycle.Event.ON_DESTROY)
                {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            });
        }
    }

    static boolean isKeyboardCovering(View rootView)
    {
        View screen = rootView.getRootView();
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);

        int screenHeight = screen.getHeight();
        if (screenHeight <= 0) return false;

        int covered = screenHeight - visible.bottom;
        return covered > screenHeight * KEYBOARD_MIN_SHARE;
    }
}
