/*
 * Lists the product kind strings as a source-only string typedef, with EMPTY for none; unlike most
 * sibling constants, the values are capitalized.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@StringDef(value = [
    ProductType.CIRCLE,
    ProductType.COURSE,
    ProductType.NETWORK,
    ProductType.EMPTY
])
@Retention(AnnotationRetention.SOURCE)
annotation class ProductType
{
    companion object
    {
        const val EMPTY   = ""
        const val CIRCLE  = "Circle"
        const val COURSE  = "Course"
        const val NETWORK = "Network"
    }
}
