package com.syrino.android.views.component;

/**
 * A component whose content can be aligned vertically.
 */
public interface VerticalAlignableComponent<C>
{
    C setVerticalAlignment(int alignment);
}
