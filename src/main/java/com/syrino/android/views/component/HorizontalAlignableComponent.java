package com.syrino.android.views.component;

/**
 * A component whose content can be aligned horizontally (HorizontalAlignmentStyle).
 */
public interface HorizontalAlignableComponent<C>
{
    C setHorizontalAlignment(int alignment);
}
