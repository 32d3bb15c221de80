/*
 * Builds fragment arguments from a map filled in the block, reusing any existing Bundle, so
 * earlier keys stay unless the block puts them again.
 */
package com.syrino.android.extensions

import android.os.Bundle
import com.syrino.android.views.fragments.MBFragment
import java.io.Serializable

fun <T : MBFragment> T.withArgs(argAction: MutableMap<String, Serializable>.() -> Unit): T {
    val args = arguments ?: Bundle()
    val mutableMap = LinkedHashMap<String, Serializable>()
    argAction.invoke(mutableMap)
    mutableMap.forEach {
        args.putSerializable(it.key, it.value)
    }
    arguments = args
    return this
}
