/*
 * Reads and writes typed values in one private SharedPreferences file named after the app's
 * package, opened on first use through a lazy holder and shared by every method. Getters pass a
 * default that SharedPreferences returns when the key is absent. Setters log the write with Timber
 * and commit through apply, which updates the in-memory copy at once and persists later. Set
 * entries, Int-to-Long migration for ids and removal of retired keys are built on these
 * primitives.
 */
package com.syrino.android.models.utils

import android.content.Context
import android.content.SharedPreferences

import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.presenters.utils.HackUtil

import java.util.ArrayList
import java.util.HashSet

import timber.log.Timber

object SharedPrefUtil {

    /**
     * A stored -1, empty string or false reads back exactly like a missing key, so callers that
     * need to tell them apart must use contains.
     */
    const val DEFAULT_INT: Int = -1
    const val DEFAULT_LONG: Long = -1L
    const val DEFAULT_STRING: String = ""
    const val DEFAULT_BOOL: Boolean = false

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls open the file only once;
     * MBApplication must provide a context before that first call.
     */
    private val preferencesLazy: Lazy<SharedPreferences> = lazy {
        MBApplication.getContext().getSharedPreferences(
            MBApplication.getContext().packageName,
            Context.MODE_PRIVATE
        )
    }

    @JvmStatic
    fun removeValue(key: String) {
        if (contains(key)) {
            Timber.d("Removing Key: $key")
            getPreferences()
                .edit()
                .remove(key)
                .apply()
        }
    }

    @JvmStatic
    fun contains(key: String): Boolean {
        return getPreferences().contains(key)
    }

    @JvmStatic
    fun getAllKeys(): ArrayList<String> {
        return ArrayList(getPreferences().all.keys)
    }
    @JvmStatic
    fun getValue(key: String?): Any? {
        return HackUtil.getOrDefault(getPreferences().all, key, null)
    }

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = DEFAULT_BOOL): Boolean {
        return getPreferences().getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        Timber.d("Writing Boolean: [%s] to Key: %s", value, key)

        getPreferences()
            .edit()
            .putBoolean(key, value)
            .apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getInteger(key: String, defaultValue: Int = DEFAULT_INT): Int {
        return getPreferences().getInt(key, defaultValue)
    }

    @JvmStatic
    fun putInteger(key: String, value: Int) {
        Timber.d("Writing Integer: " + value + " to Key: " + key)

        getPreferences().edit().putInt(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = DEFAULT_LONG): Long {
        return getPreferences().getLong(key, defaultValue)
    }

    @JvmStatic
    fun putLong(key: String, value: Long) {
        Timber.d("Writing Long: " + value + " to Key: " + key)

        getPreferences().edit().putLong(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defaultValue: String = DEFAULT_STRING): String {
        return getPreferences().getString(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun putString(key: String, value: String) {
        Timber.d("Writing String: " + StringUtil.truncateTextWithEllipsis(value, 32) + " to Key: " + key)
        getPreferences().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getStringSet(key: String, defaultSet: HashSet<String>): Set<String> {
        return getPreferences().getStringSet(key, defaultSet) ?: defaultSet
    }

    @JvmStatic
    fun addStringSetEntry(key: String, value: String) {
        // A fresh HashSet is needed because the set SharedPreferences returns must not be
        // modified; for example, stored {a} plus b writes a new set {a, b}.
        val set = HashSet(getStringSet(key, HashSet()))

        // The removal and the later put are two separate apply calls that take effect in order, so
        // the key ends up holding the new set.
        removeValue(key)

        set.add(value)
        getPreferences().edit().putStringSet(key, set).apply()
    }

    @JvmStatic
    fun hasStringSetEntry(key: String, value: String): Boolean {
        return getStringSet(key, HashSet()).contains(value)
    }

    @JvmStatic
    fun getId(key: String): Long {
        // An absent key returns -1 through getLong with no exception. If the key holds an Int such
        // as 42, getLong throws, 42L is written back, and later calls take the plain getLong path.
        return try {
            getPreferences().getLong(key, DEFAULT_LONG)
        } catch (e: ClassCastException) {
            // Value is stored as an Int: read it and store it back as a Long
            val id = getPreferences().getInt(key, DEFAULT_INT).toLong()
            putLong(key, id)
            id
        }
    }

    @JvmStatic
    fun deprecateUnusedFields() {
        removeValue("pref_bug_reporters")
        removeValue("pref_bug_email")
        // This key is built from the fcm_sender_id string resource, so only the key for the
        // currently configured sender id is removed.
        removeValue("pref_sent_gcm_token_" + StringUtil.getString(R.string.fcm_sender_id))
        removeValue("pref_user_data_v3")
    }

    private fun getPreferences(): SharedPreferences {
        return preferencesLazy.value
    }
}
