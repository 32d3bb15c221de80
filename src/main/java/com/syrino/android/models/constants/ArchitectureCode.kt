package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * The processor architecture a release is built for, read from the version code's leading digit
 * (see AppUtil.architecture); 0 is a build for all of them.
 */
@IntDef(ArchitectureCode.UNIVERSAL, ArchitectureCode.ARM_V7, ArchitectureCode.ARM_64,
        ArchitectureCode.X86, ArchitectureCode.X86_64)
@Retention(AnnotationRetention.SOURCE)
annotation class ArchitectureCode
{
    companion object
    {
        const val UNIVERSAL = 0
        const val ARM_V7 = 1
        const val ARM_64 = 2
        const val X86 = 3
        const val X86_64 = 4

        fun getDisplayString(@ArchitectureCode code: Int): String = when (code)
        {
            UNIVERSAL -> "universal"
            ARM_V7 -> "armeabi-v7a"
            ARM_64 -> "arm64-v8a"
            X86 -> "x86"
            X86_64 -> "x86_64"
            else -> "unknown"
        }
    }
}
