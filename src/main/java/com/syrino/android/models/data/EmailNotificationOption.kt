/*
 * Exposes a value/label pair as a notification option, reading through on each access.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.ValueLabelPairData

class EmailNotificationOption(private val data: ValueLabelPairData) {

    val label: String
        get() = data.label

    val value: String
        get() = data.value

}
