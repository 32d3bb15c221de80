/*
 * Signed ints where the sign gives the way along an axis and magnitude 1 means vertical, 2
 * horizontal, e.g. UP is -1, LEFT is -2.
 */
package com.syrino.android.models.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ScrollDirection
{
    int UP = -1;
    int DOWN = 1;
    int RIGHT = +2;
    int LEFT = -2;
}
