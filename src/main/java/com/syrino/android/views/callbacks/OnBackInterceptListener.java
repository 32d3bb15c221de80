package com.syrino.android.views.callbacks;

/**
 * A fragment that may take the activity's back press for itself.
 */
public interface OnBackInterceptListener
{
    /**
     * @return true when the back press was handled here and must go no further.
     */
    boolean onBackPressed();
}
