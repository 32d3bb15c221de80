/*
 * Gives a PaintDrawable the hot/cold gradient, rebuilt at the drawable's width on each resize.
 */
package com.syrino.android.views.component.content.feed

import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

internal class PollHotColdShaderFactory : ShapeDrawable.ShaderFactory() {
    override fun resize(width: Int, height: Int): Shader {
        return PollHotColdComponent.getHotColdGradient(width)
    }
}
