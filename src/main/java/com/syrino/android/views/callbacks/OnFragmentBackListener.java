package com.syrino.android.views.callbacks;

import com.syrino.android.presenters.callbacks.MNAction;

/**
 * A fragment asked before it is popped or dismissed. Navigation goes on only when it runs the
 * given callback; a fragment that never runs it cancels the navigation.
 */
public interface OnFragmentBackListener
{
    void onBack(MNAction callback);
}
