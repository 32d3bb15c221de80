/*
 * Prints a fragment manager's state to standard output for debugging. The no-argument form targets
 * the main activity's support fragment manager.
 */
@file:JvmName("FragmentManagerKt")

package com.syrino.android.extensions

import androidx.fragment.app.FragmentManager
import com.syrino.android.contexts.MBApplication
import java.io.PrintWriter

@Suppress("unused")
fun dumpFragmentManager()
{
    MBApplication.getMainActivity().supportFragmentManager.dumpFragmentManager()
}

fun FragmentManager?.dumpFragmentManager()
{
    this?.dump("", null, PrintWriter(System.out, true), arrayOf())
}
