package com.syrino.android.models.data

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * What a DiscoveryGroup holds, from its first item: 0 nothing, 1 members, 2 other results.
 */
@IntDef(0, 1, 2)
@Retention(AnnotationRetention.SOURCE)
annotation class DiscoveryGroupType
