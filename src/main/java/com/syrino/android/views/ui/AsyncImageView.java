package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;
import com.syrino.android.R;
import com.syrino.android.presenters.asset.RemoteAsset;
import com.syrino.android.presenters.callbacks.MNAction;

/**
 * Image view that loads remote images through RemoteAsset (Glide). The placeholder, shown while
 * loading and when the image fails or the url is blank, is a plain colour chosen to suit the
 * background, or the resource the caller gives. Its shape can be set (shapeAppearanceModel).
 */
public class AsyncImageView extends ShapeableImageView
{
    public AsyncImageView(Context context)
    {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same as load(url, false): the light-background placeholder.
     */
    public void load(String url)
    {
        load(url, false);
    }

    public void load(String url, boolean hasDarkBackground)
    {
        RemoteAsset.asyncLoadImage(url, this, hasDarkBackground ? R.color.white_alpha20 : R.color.grey_5, false);
    }

    public void load(String url, int placeholderResId)
    {
        RemoteAsset.asyncLoadImage(url, this, placeholderResId, false);
    }

    /**
     * onSuccess runs once the image has loaded; not for a blank url or a failure.
     */
    public void load(String url, MNAction onSuccess)
    {
        RemoteAsset.asyncLoadImage(url, this, R.color.grey_5, false, onSuccess, null);
    }
}
