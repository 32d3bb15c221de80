package com.syrino.android.models.data

/**
 * One choice of a group of radio buttons: the key it stands for, its title and a description.
 */
data class RadioGroupItem(val id: String, val title: String, val description: String = "")
