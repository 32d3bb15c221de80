/*
 * Opens the personal links editor, and is scheduled after scrolling to LINKS.
 */
package com.syrino.android.views.fragments.profile

internal object PersonalLinksAction : Runnable
{
    override fun run()
    {
        PersonalLinksEditFragment.create().show()
    }
}
