/*
 * Names five toast styles as strings and maps each one to text, link and background colors from
 * MNColor. The three getters use the same when structure, so a new style needs a branch in each
 * getter; otherwise it falls to transparent.
 */
package com.syrino.android.models.constants

import androidx.annotation.ColorInt
import androidx.annotation.StringDef
import com.syrino.android.models.utils.MNColor

@StringDef(
    ToastStyle.SUCCESS,
    ToastStyle.ERROR,
    ToastStyle.DEBUG,
    ToastStyle.WARNING,
    ToastStyle.NEUTRAL
)
@Retention(AnnotationRetention.SOURCE)
annotation class ToastStyle {
    companion object {
        const val SUCCESS = "success"
        const val DEBUG = "debug"
        const val ERROR = "error"
        const val WARNING = "warning"
        const val NEUTRAL = "neutral"

        /**
         * Every known style uses white text. Only an unrecognized string reaches else and gets
         * MNColor.transparent.
         */
        @ColorInt
        fun getTextColor(@ToastStyle style: String): Int = when (style) {
            SUCCESS -> MNColor.white
            DEBUG -> MNColor.white
            ERROR -> MNColor.white
            WARNING -> MNColor.white
            NEUTRAL -> MNColor.white
            else -> MNColor.transparent
        }

        /**
         * Mirrors getTextColor case for case, so links currently match the text color for every
         * style.
         */
        @ColorInt
        fun getLinkColor(@ToastStyle style: String): Int = when (style) {
            SUCCESS -> MNColor.white
            DEBUG -> MNColor.white
            ERROR -> MNColor.white
            WARNING -> MNColor.white
            NEUTRAL -> MNColor.white
            else -> MNColor.transparent
        }

        /**
         * The background is the only color that differs between styles. An unknown style falls
         * back to transparent, as in the other two getters.
         */
        @ColorInt
        fun getBackgroundColor(@ToastStyle style: String): Int = when (style) {
            SUCCESS -> MNColor.color_5
            DEBUG -> MNColor.black
            ERROR -> MNColor.color_17
            WARNING -> MNColor.color_12
            NEUTRAL -> MNColor.grey_5
            else -> MNColor.transparent
        }
    }
}
