/*
 * Serializable root type that card models can extend.
 */
package com.syrino.android.models.data.cards

import java.io.Serializable

open class BaseCard : Serializable
