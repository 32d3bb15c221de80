package com.syrino.android.presenters.time

import androidx.annotation.IntDef

/**
 * The codes that TimeWizard.formatStandard takes: 100 time of day, 101 time of day with the
 * zone, 200 month and day, 201 with the year, 202 with the weekday and year, 203 the same with
 * the long month name.
 */
@IntDef(100, 101, 200, 201, 202, 203)
@Retention(AnnotationRetention.SOURCE)
annotation class StandardTimeFormat
