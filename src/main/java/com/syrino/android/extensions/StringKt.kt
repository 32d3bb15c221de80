/*
 * Helpers for nullable and plain strings: blank checks with fallbacks, equality and prefix checks
 * against several values, URL query and MIME lookups, ISO 8601 parsing and comma joining. Many of
 * them treat null, empty and whitespace-only text the same way. Date parsing falls back to the
 * current time instead of throwing. The arrow helpers and the resource fallback build their text
 * through getStringTemplate.
 */
@file:JvmName("StringKt")

package com.syrino.android.extensions

import android.net.Uri
import android.webkit.MimeTypeMap
import com.syrino.android.R
import com.syrino.android.presenters.time.DateTimeFormat
import com.syrino.android.presenters.time.TimeKeeper
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeParseException
import timber.log.Timber

/**
 * True only for a non-null string with at least one non-whitespace character, so null, "" and "  "
 * all give false.
 */
val String?.isNotBlankOrNull: Boolean
    get() = this != null && this.isNotBlank()

/**
 * Function form of the check above, for callers that write isNotBlankOrNull().
 */
@JvmName("isNotBlankOrNullOf")
fun String?.isNotBlankOrNull(): Boolean = this != null && this.isNotBlank()

fun String.doIfNotBlank(action: (String) -> Unit) {
    if (this.isNotBlank()) {
        action(this)
    }
}

fun String.doIfNotBlankOrNull(action: (String) -> Unit) {
    if(this.isNotBlankOrNull) {
        action(this)
    }
}

/**
 * Null, empty and whitespace-only receivers all return the fallback; any other text is returned
 * unchanged, surrounding spaces included.
 */
fun String?.getIfNotBlank(fallback: String = ""): String =
    if (this.isNullOrBlank()) fallback else this

/**
 * Same rule, but the fallback comes from a string resource through getStringTemplate.
 */
fun String?.getIfNotBlank(fallbackId: Int): String =
    if (this.isNullOrBlank()) getStringTemplate(fallbackId) else this

fun String?.orNullIfBlank() = if (this.isNullOrBlank()) null else this

@JvmOverloads
fun String?.isEqualAny(vararg values: String, ignoreCase: Boolean = false): Boolean {
    return values.any { value ->
        this.equals(value, ignoreCase)
    }
}

/**
 * The array form would compile to the same JVM signature as the vararg form, so it needs its own
 * JvmName. It spreads the array back into the vararg call.
 */
@JvmName("isEqualAnyOf")
fun String?.isEqualAny(values: Array<String>, ignoreCase: Boolean = false): Boolean = isEqualAny(*values, ignoreCase = ignoreCase)

/**
 * A null receiver never matches. An empty prefix matches any non-null receiver.
 */
fun String?.startsWithAny(vararg values: String): Boolean {
    return values.any { value ->
        this?.startsWith(value) ?: false
    }
}

fun String?.notEquals(other: String?, ignoreCase: Boolean = false): Boolean = !this.equals(other, ignoreCase)

/**
 * Accepts an optional minus sign, digits and an optional fraction with at least one digit: "-3.5"
 * passes, while "3.", "+3" and "1e5" fail.
 */
fun String.isNumeric(): Boolean = matches("-?\\d+(\\.\\d+)?".toRegex())

fun String.getURLQueryParam(key: String): String {
    val uri = Uri.parse(this)

    // A repeated key yields its last value, so "?x=1&x=2" gives "2". A missing key gives "".
    return uri.getQueryParameters(key).lastOrNull() ?: ""
}

fun String.toHttpUrlBuilder(): HttpUrl.Builder? {
    // Null when the text isn't a well-formed http or https URL.
    return this.toHttpUrlOrNull()?.newBuilder()
}

fun String.getMimeType(fallbackType: String = "*/*"): String {
    // Lowercasing first means an upper-case extension such as "JPG" is looked up as "jpg".
    val lowercase = this.toLowerCase()
    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(lowercase)
    var mimetype = MimeTypeMap.getSingleton()
        .getMimeTypeFromExtension(fileExtension)

    // An unknown or missing extension gives the fallback type.
    if (mimetype.isNullOrBlank()) {
        mimetype = fallbackType
    }
    Timber.d("Got mime type from String: '$lowercase', extension: '$fileExtension', mime type: '$mimetype")

    return mimetype
}

/**
 * The text is parsed with no zone, treated as UTC and then shifted to zoneId. Blank or unparseable
 * input returns the current time in zoneId.
 */
fun String.parseAsISO8601(zoneId: ZoneId = ZoneId.systemDefault()): ZonedDateTime {
    return try {
        if (isBlank()) {
            ZonedDateTime.now(zoneId)
        } else {
            val format = DateTimeFormat.ISO_8601.getNewFormat()

            LocalDateTime.parse(this, format)
                .atZone(TimeKeeper.UTC_ZONE_ID)
                .withZoneSameInstant(zoneId)
        }
    } catch (exception: DateTimeParseException) {
        Timber.e(exception, "Failed to parse date: '$this'")
        ZonedDateTime.now(zoneId)
    }
}

fun String.withConditionalRightArrow(append: Boolean): String =
    if (append) { getStringTemplate(R.string.x_arrow_template, this) } else { this }

fun String.withConditionalDownArrow(append: Boolean): String =
    if (append) { getStringTemplate(R.string.x_down_arrow_template, this) } else { this }

/**
 * Skips blank inputs and joins the rest with ", ", so ("a", " ", "b") gives "a, b". Blank-only
 * input gives "".
 */
fun joinNotBlankToCommaSeparatedString(vararg inputs: String): String {
    val stringBuilder = StringBuilder()

    for (input in inputs) {
        if (input.isNotBlankOrNull) {
            stringBuilder
                .append(",")
                .let { it }
            stringBuilder.setLength(stringBuilder.length - 1)
            stringBuilder
                .append(input)
                .append(",")
                .append(" ")
        }
    }
    // Drop the trailing ", " separator
    if (stringBuilder.isNotBlank()) {
        stringBuilder.deleteLast(2)
    }
    return stringBuilder.toString()
}
