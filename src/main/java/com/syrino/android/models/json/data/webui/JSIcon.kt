package com.syrino.android.models.json.data.webui

import com.syrino.android.R

/**
 * The icons a web page may put on the header's buttons, by the names the page uses.
 */
object JSIcon
{
    private val icons = mapOf(
        "back" to R.drawable.arrow_back_24,
        "more" to R.drawable.more_24,
        "search" to R.drawable.search_24,
        "settings" to R.drawable.settings_24,
        "add" to R.drawable.add_boxed_24,
        "edit" to R.drawable.pencil_24,
        "filter" to R.drawable.filter_24,
        "menu" to R.drawable.menu_show_24
    )

    /**
     * 0 for a name the app doesn't know, which leaves the button without an icon.
     */
    @JvmStatic
    fun getResourceId(name: String): Int = icons[name] ?: 0
}
