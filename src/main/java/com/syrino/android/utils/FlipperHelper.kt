/*
 * Exposes setup and interceptor hooks that do nothing, plus a plugin property that is always null.
 */
package com.syrino.android.utils

import okhttp3.OkHttpClient

object FlipperHelper {
    @JvmStatic
    fun setup() {
    }

    @JvmStatic
    fun addNetworkInterceptor(clientBuilder: OkHttpClient.Builder) {
    }

    @JvmStatic
    val flipperNetworkPlugin: Nothing? = null
}
