package com.syrino.android.views.component;

/**
 * A component whose root can fill its parent's width, wrap its content or take a fixed width,
 * and be anchored horizontally (HorizontalAlignmentStyle).
 */
public interface DynamicWidthComponent<C>
{
    C setAsFullWidth();

    C setAsWrapContent();

    C setAsFixedWidth(int width);

    C setHorizontalAnchor(int anchor);
}
