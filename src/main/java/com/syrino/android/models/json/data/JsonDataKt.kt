/*
 * Null-safe emptiness checks, in which a null reference counts as empty.
 */
@file:JvmName("JsonDataKt")

package com.syrino.android.models.json.data

fun JsonData?.isNullOrEmpty() = this?.isEmpty() ?: true

fun JsonData?.isNotNullNorEmpty() = !isNullOrEmpty()
