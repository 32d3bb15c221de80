/*
 * Shortcuts that turn string, plural, dimension, colour and drawable resource ids into values by
 * delegating to StringUtil and ViewHelper, plus a check that an id names a real resource. Each
 * lookup comes as an Int receiver extension and as a top-level function taking the id; both
 * compile to static methods with one int parameter in ResourceKt, so the @JvmName annotations keep
 * their JVM signatures apart.
 */
@file:JvmName("ResourceKt")

package com.syrino.android.extensions

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.utils.ViewHelper

/**
 * 0 is the id Android treats as no resource, so it is rejected without a lookup.
 */
const val INVALID_RESOURCE_ID = 0

const val INVALID_VALUE = Int.MIN_VALUE

//region Strings
@JvmName("getString")
fun @receiver:androidx.annotation.StringRes Int.getString(): String = StringUtil.getString(this)

@JvmName("getStringTemplate")
fun @receiver:androidx.annotation.StringRes Int.getStringTemplate(vararg arguments: Any?): String = StringUtil.getStringTemplate(this, *arguments)

fun @receiver:androidx.annotation.PluralsRes Int.getPluralTemplate(
    count: Int,
    vararg arguments: Any?
): String = StringUtil.getPluralTemplate(this, count, *arguments)

/**
 * The same lookups called as getString(R.string.x), getStringTemplate(R.string.x, …) and
 * getPluralTemplate(R.plurals.x, count, …).
 */
@JvmName("getStringById")
fun getString(@androidx.annotation.StringRes id: Int): String = StringUtil.getString(id)

@JvmName("getStringTemplateById")
fun getStringTemplate(@androidx.annotation.StringRes id: Int, vararg arguments: Any?): String = StringUtil.getStringTemplate(id, *arguments)

@JvmName("getPluralTemplateById")
fun getPluralTemplate(@androidx.annotation.PluralsRes id: Int, count: Int, vararg arguments: Any?): String =
    StringUtil.getPluralTemplate(id, count, *arguments)

//region Dimens
/**
 * Resolve the dimension with the given @DimenRes.
 *
 * @return The resolved dimension value.
 */
@JvmName("getDimen")
@Px
fun @receiver:DimenRes Int.getDimen(): Int {
    return ViewHelper.getDimen(this)
}

/**
 * The getter of this property would otherwise compile to getDp(int), the same signature as the
 * top-level getDp below.
 */
@get:Px
@get:JvmName("getDpValue")
val @receiver:DimenRes Int.dp: Int
    get() = ViewHelper.getDimen(this)

@JvmName("getDimenById")
@Px
fun getDimen(@DimenRes id: Int): Int = ViewHelper.getDimen(id)

@JvmName("getDrawableById")
fun getDrawable(@DrawableRes id: Int): Drawable = ViewHelper.getDrawable(id)

/**
 * Renamed because its getter would clash with the top-level getColor(int).
 */
@get:JvmName("getColorValue")
val @receiver:ColorRes Int.color: Int
    get() = ViewHelper.getColor(this)

/**
 * The dimension resource in pixels, the same value as getDimen(); called as getDp(R.dimen.x) or
 * R.dimen.x.getDp().
 */
@Px
fun getDp(@DimenRes id: Int): Int = ViewHelper.getDimen(id)

/**
 * Renamed for the same clash with the top-level getDp(int).
 */
@JvmName("getDpOf")
@Px
fun @receiver:DimenRes Int.getDp(): Int = ViewHelper.getDimen(this)

/**
 * The colour resource as a colour int; called as getColor(R.color.x) or R.color.x.getColor().
 */
fun getColor(@ColorRes id: Int): Int = ViewHelper.getColor(id)

@JvmName("getColorOf")
fun @receiver:ColorRes Int.getColor(): Int = ViewHelper.getColor(this)

fun @receiver:DrawableRes Int.getDrawable(): Drawable = ViewHelper.getDrawable(this)
//endregion

@JvmName("isValidResourceId")
fun @receiver:androidx.annotation.DrawableRes @receiver:androidx.annotation.RawRes Int?.isValidResourceId(): Boolean {
    // Null and 0 return false before any lookup is made.
    if (this == null || this == INVALID_RESOURCE_ID) return false
    return try {
        val name = MBApplication.getContext().resources.getResourceName(this)
        name.isNotBlankOrNull()
    } catch (ignored: Resources.NotFoundException) {
        false
    }
}

@JvmName("sanitizeResourceIdWithFallback")
fun @receiver:androidx.annotation.DrawableRes @receiver:androidx.annotation.RawRes Int?.sanitizeResourceIdWithFallback(fallbackValue : Int = INVALID_RESOURCE_ID): Int =
    when {
        // The !! holds because the check returns false for null; e.g. a missing id with fallback 7
        // gives 7, and null gives 0.
        isValidResourceId() -> this!!
        else -> fallbackValue
    }
