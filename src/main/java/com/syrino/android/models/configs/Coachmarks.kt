package com.syrino.android.models.configs

/**
 * The coachmarks (pulsing hints) the app shows once, each under its preference key. A boolean
 * key records whether the hint is still to be shown; a set key records the ids of the things it
 * has already been shown for.
 */
object Coachmarks
{
    const val NETWORK_DRAWER_ICON = "pref_network_drawer_icon_pulse"
    const val SPACE_DRAWER_ICON = "pref_space_drawer_icon_pulse"
    const val SPACE_DRAWER_BACK_TO_NETWORK = "pref_space_drawer_back_to_network_pulse"
    const val BOTTOM_BAR_POST_TAB = "pref_bottom_bar_post_tab_pulse"
    const val BOTTOM_BAR_PROFILE_TAB = "pref_bottom_bar_profile_tab_pulse"

    @JvmStatic
    fun getAllBooleanKeys(): List<String> = listOf(
        NETWORK_DRAWER_ICON,
        SPACE_DRAWER_ICON,
        SPACE_DRAWER_BACK_TO_NETWORK,
        BOTTOM_BAR_POST_TAB,
        BOTTOM_BAR_PROFILE_TAB
    )

    @JvmStatic
    fun getAllSetKeys(): List<String> = emptyList()
}
