/*
 * Stand-in for Stripe's 3DS2 SDK (see SDKRuntimeException): the view binding of its progress
 * screen. It builds the screen in code: the card brand's logo centred, with a progress bar below it.
 */
package com.stripe.android.stripe3ds2.databinding;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

public final class StripeProgressViewLayoutBinding implements ViewBinding
{
    private final LinearLayout rootView;
    public final ImageView brandLogo;
    public final ProgressBar progressBar;

    private StripeProgressViewLayoutBinding(LinearLayout rootView, ImageView brandLogo, ProgressBar progressBar)
    {
        this.rootView = rootView;
        this.brandLogo = brandLogo;
        this.progressBar = progressBar;
    }

    @Override
    public View getRoot()
    {
        return rootView;
    }

    public static StripeProgressViewLayoutBinding inflate(LayoutInflater inflater)
    {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        ImageView brandLogo = new ImageView(context);
        brandLogo.setVisibility(View.GONE);
        root.addView(brandLogo);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar);

        return new StripeProgressViewLayoutBinding(root, brandLogo, progressBar);
    }
}
