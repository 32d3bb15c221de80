package com.syrino.android.contexts;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry point to Glide: hands each request to Glide's request manager for the given
 * context or fragment.
 */
public final class GlideApp
{
    private GlideApp()
    {
    }

    public static RequestManager with(Context context)
    {
        return Glide.with(context);
    }

    public static RequestManager with(Fragment fragment)
    {
        return Glide.with(fragment);
    }
}
