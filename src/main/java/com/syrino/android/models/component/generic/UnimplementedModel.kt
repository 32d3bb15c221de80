/*
 * Holds a message and a dismiss flag. setMessage resolves a string resource into the message and
 * returns the model for chaining.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel

class UnimplementedModel : BaseComponentModel<UnimplementedModel>()
{
    var message = ""
    var allowDismiss = true

    fun setMessage(stringId: Int): UnimplementedModel
    {
        message = getStringTemplate(stringId)
        return this
    }
}
