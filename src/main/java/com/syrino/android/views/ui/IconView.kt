package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.syrino.android.R
import com.syrino.android.views.utils.ViewHelper

/**
 * An image view that behaves like a text view, with its onMeasure(), in terms of sizing.
 * Like a text view, its size can be set from XML attributes.
 */
class IconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * This stays 0, so the view measures to its padding only, until iconSize is set.
     */
    private var iconPixelSize = 0

    var iconSize: Int = 0
        set(value) {
            field = value
            iconPixelSize = ViewHelper.getDimenFromIconSize(value)
        }

    init {
        if(attrs != null) {
            val iconView = context.obtainStyledAttributes(attrs, R.styleable.IconView)
            // This reads attribute index 0 and defaults to 16. Going through the setter also fills
            // iconPixelSize.
            iconView.getInt(0, 16)
                .also { iconSize = it }
            iconView.recycle()
        }
    }

    /**
     * Parent specs are ignored. For example, an icon pixel size of 24 with padding 4 on each side
     * measures exactly 32 by 32.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(paddingLeft + iconPixelSize + paddingRight, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(paddingTop + iconPixelSize + paddingBottom, View.MeasureSpec.EXACTLY))
    }
}
