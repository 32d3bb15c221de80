/*
 * Edit callback that stores the entered mini bio on the user object it was built with; the
 * EditComponent argument is not used.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.data.User
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.views.component.generic.EditComponent

internal class MiniBioConsumer(private val user: User) : MNBiConsumer<EditComponent, String>
{
    override fun accept(component: EditComponent, text: String)
    {
        user.miniBio = text
    }

}
