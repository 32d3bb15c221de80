/*
 * Carries a chosen menu action code and an optional request id, which only create can set.
 */
package com.syrino.android.models.utils

class MoreMenuResult() {
    var menuAction: Int = 0
        private set

    var requestId: String = ""
        private set

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(action: Int, fragmentRequestId: String = ""): MoreMenuResult {
            // Java can call create(action) alone, and the request id then stays empty.
            val result = MoreMenuResult()
            result.menuAction = action
            result.requestId = fragmentRequestId
            return result
        }
    }
}
