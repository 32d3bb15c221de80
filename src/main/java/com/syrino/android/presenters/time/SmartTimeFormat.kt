package com.syrino.android.presenters.time

import androidx.annotation.IntDef

/**
 * The codes that TimeWizard.formatSmart takes: 0 today, tomorrow or month and day; 1 the same
 * with the weekday, and the year outside the current year; 2 the long month name, with the date
 * after today or tomorrow.
 */
@IntDef(0, 1, 2)
@Retention(AnnotationRetention.SOURCE)
annotation class SmartTimeFormat
