/*
 * Immutable holder for one notification toggle: its id, label, description and state.
 */
package com.syrino.android.models.data

class NotificationSetting(
    val id: String,
    val label: String,
    val description: String,
    val flag: Boolean
)
