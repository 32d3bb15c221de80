/*
 * String ids that tag the slots of a title container, left and right actions, spacers and the
 * title, with @StringDef limiting annotated values to these eight.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

/**
 * Standard id's for title containers
 */
@StringDef(
    TitleItemId.INVALID,
    TitleItemId.LEFT_SPACER,
    TitleItemId.PRIMARY_LEFT_ACTION,
    TitleItemId.SECONDARY_LEFT_ACTION,
    TitleItemId.TITLE,
    TitleItemId.RIGHT_SPACER,
    TitleItemId.PRIMARY_RIGHT_ACTION,
    TitleItemId.SECONDARY_RIGHT_ACTION
)
@Retention(AnnotationRetention.SOURCE)
annotation class TitleItemId {
    companion object {
        /**
         * INVALID is the only id without the "ID:" prefix that the seven slot ids share.
         */
        const val INVALID = ""
        const val PRIMARY_LEFT_ACTION = "ID:Primary_Left_Action"
        const val SECONDARY_LEFT_ACTION = "ID:Secondary_Left_Action"
        const val LEFT_SPACER = "ID:Left_Spacer"
        const val TITLE = "ID:Title"
        const val RIGHT_SPACER = "ID:Right_Spacer"
        const val PRIMARY_RIGHT_ACTION = "ID:Primary_Right_Action"
        const val SECONDARY_RIGHT_ACTION = "ID:Secondary_Right_Action"
    }
}
