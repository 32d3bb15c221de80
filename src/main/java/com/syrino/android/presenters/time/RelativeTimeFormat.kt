package com.syrino.android.presenters.time

import androidx.annotation.IntDef

/**
 * The codes that TimeWizard.formatRelative takes: 200 short ("5m"), 210 short with "ago", 220
 * spelled out ("5 minutes").
 */
@IntDef(200, 210, 220)
@Retention(AnnotationRetention.SOURCE)
annotation class RelativeTimeFormat
