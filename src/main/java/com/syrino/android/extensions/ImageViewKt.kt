/*
 * Loads a remote image URL into an ImageView through RemoteAsset. The placeholder resource
 * defaults to a white rectangle and the success callback to an empty action, and @JvmOverloads
 * gives Java callers the shorter forms.
 */
@file:JvmName("ImageViewKt")

package com.syrino.android.extensions

import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.utils.RxUtil

@JvmOverloads
fun ImageView.load(
    url: String,
    defaultImageRes: Int = R.drawable.white_rectangle,
    onSuccess: MNAction = RxUtil.emptyAction)
{
    RemoteAsset.asyncLoadImage(url, this, defaultImageRes, false, onSuccess, null)
}
