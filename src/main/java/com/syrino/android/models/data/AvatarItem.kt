/*
 * Holds an avatar as either a URL or a bitmap: each public constructor sets one and leaves the
 * other empty or null.
 */
package com.syrino.android.models.data

import android.graphics.Bitmap

import com.syrino.android.extensions.BitmapUtil

open class AvatarItem private constructor(val avatarUrl:String, val avatarBitmap:Bitmap?, var borderStyle:Int){
    constructor(avatarUrl:String, borderStyle:Int = 0) : this(avatarUrl, null, borderStyle)
    constructor(avatarBitmap:Bitmap, borderStyle:Int = 0) : this("", avatarBitmap, borderStyle)

    /**
     * Computed once at construction and not re-checked later.
     */
    val hasBitmap = BitmapUtil.isSafeToUse(avatarBitmap)
}
