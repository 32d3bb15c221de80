/*
 * Caches Typefaces from the bundled Lato font assets in a map keyed by short weight names such as
 * "bold". loadFonts must run before getFontByName, which returns null for any name not loaded.
 */
package com.syrino.android.presenters.asset

import android.graphics.Typeface
import com.syrino.android.contexts.MBApplication

object FontLoader {
    private val fonts: MutableMap<String, Typeface> = HashMap()

    @JvmStatic
    fun loadFonts() {
        loadFont("light", "fonts/Lato-Light.ttf")
        loadFont("heavy", "fonts/Lato-Heavy.ttf")
        loadFont("medium", "fonts/Lato-Medium.ttf")
        loadFont("regular", "fonts/Lato-Regular.ttf")
        loadFont("bold", "fonts/Lato-Bold.ttf")
        loadFont("semibold", "fonts/Lato-Semibold.ttf")
    }

    private fun loadFont(name: String, path: String) {
        val context = MBApplication.getContext()
        val typeface = Typeface.createFromAsset(context.assets, path)

        // Loading the same name again overwrites the earlier Typeface.
        fonts[name] = typeface
    }

    @JvmStatic
    fun getFontByName(name: String): Typeface? {
        return fonts[name]
    }
}
