/*
 * Circular image view that loads a remote image asynchronously through RemoteAsset and shows a
 * fallback when loading fails. The fallback is a translucent white fill for dark backgrounds, a
 * grey fill otherwise, or a resource id the caller supplies.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.syrino.android.R;
import com.syrino.android.presenters.asset.RemoteAsset;
import com.syrino.android.views.utils.ViewHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class AsyncCircularImageView extends CircleImageView
{
  public AsyncCircularImageView(Context context)
  {
    super(context);
  }

  public AsyncCircularImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public AsyncCircularImageView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  public Drawable getDefaultErrorImageDarkBg()
  {
    return ViewHelper.getDrawable(R.color.white_alpha20);
  }

  public Drawable getDefaultErrorImageWhiteBg(){
    return ViewHelper.getDrawable(R.color.grey_5);
  }

  /**
   * The flag only chooses which fallback drawable is passed; the load call is otherwise the same.
   */
  public void load(String resourceUrl, boolean hasDarkBackground)
  {
    if (hasDarkBackground)
    {
      RemoteAsset.asyncLoadImage(resourceUrl, this, getDefaultErrorImageDarkBg(), false);
    }
    else
    {
      RemoteAsset.asyncLoadImage(resourceUrl, this, getDefaultErrorImageWhiteBg(), false);
    }
  }

  /**
   * Uses the light-background fallback, the same as load(url, false).
   */
  public void load(String resourceUrl)
  {
    RemoteAsset.asyncLoadImage(resourceUrl, this, getDefaultErrorImageWhiteBg(), false);
  }

  public void load(String resourceUrl, int errorResId)
  {
    RemoteAsset.asyncLoadImage(resourceUrl, this, errorResId, false);
  }
}
