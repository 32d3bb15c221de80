package com.syrino.android.views.callbacks;

import android.content.Intent;

/**
 * Told when a dialog, or a fragment shown with a listener, goes away, with the intent that it
 * returned (an intent without extras when it returned none).
 */
public interface OnDialogDismissListener
{
    void onDismiss(Intent intent);
}
