/*
 * Loads remote images with Glide: it warms the cache, decodes a Bitmap for a callback, fills an
 * ImageView or a custom view target, and downloads a file to read its pixel size. Every ImageView
 * overload ends in one six-argument method, which rewrites http to https, uses one drawable as
 * placeholder, error and fallback, can cross-fade, and reports the outcome through MNAction
 * callbacks. Blank urls are dropped early, except on the ImageView path, which shows the
 * placeholder instead, and in getImageSize, which has no blank check.
 */
package com.syrino.android.presenters.asset;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Size;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.syrino.android.R;
import com.syrino.android.contexts.GlideApp;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.UriKt;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.utils.ViewHelper;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class RemoteAsset
{
    /**
     * Fetches the url into Glide's caches without a target, so a later load of the same url can be
     * served from cache.
     */
    public static void preloadImage(String url)
    {
        if (StringUtils.isBlank(url)) return;

        GlideApp.with(MBApplication.getContext())
                .load(url)
                .preload();
    }

    /**
     * Loads url as a Bitmap. With a blank url it returns without calling onSuccess or onCancel.
     * A failed load runs onCancel.
     */
    public static void asyncLoadBitmap(SubscriptionHandler handler,
                                       String url,
                                       MNConsumer<Bitmap> onSuccess,
                                       MNAction onCancel)
    {
        if (StringUtils.isBlank(url)) return;

        // The request is bound to the application context rather than to a screen, so leaving a
        // screen does not cancel it. Each callback therefore checks handler.isViewAvailable and
        // drops the result when the view is gone.
        GlideApp.with(MBApplication.getContext())
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                                Transition<? super Bitmap> transition)
                    {
                        if (handler.isViewAvailable())
                        {
                            Timber.d("Bitmap asset load completed successfully.");
                            MNCallback.safeInvoke(onSuccess, bitmap);
                        }
                    }

                    // Glide calls this when the target's load is cleared, so onCancel may also run
                    // after a bitmap was already delivered through onSuccess.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder)
                    {
                        if (handler.isViewAvailable())
                        {
                            Timber.w("Bitmap asset load was canceled.");
                            MNCallback.safeInvoke(onCancel);
                        }
                    }

                    // A failure is not logged here, but it reports through the same onCancel as
                    // the cleared case.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable)
                    {
                        if (handler.isViewAvailable())
                        {
                            MNCallback.safeInvoke(onCancel);
                        }
                    }
                });
    }

    /**
     * Loads the url as given, without the https rewrite, with white as placeholder, error and
     * fallback drawable and no callbacks; the passed target receives the result.
     */
    public static void asyncLoadImage(String url, CustomViewTarget target)
    {
        if (StringUtils.isBlank(url)) return;

        GlideApp.with(MBApplication.getContext())
                .load(url)
                .apply(buildRequestOptions(ViewHelper.getDrawable(R.color.white), false))
                .into(target);
    }

    /**
     * The shorter overloads fill in the missing arguments before they reach the six-argument
     * method: fade off unless one is given, and null onSuccess and onError.
     */
    public static void asyncLoadImage(String url, ImageView view, int placeholderResId)
    {
        asyncLoadImage(url, view, ViewHelper.getDrawable(placeholderResId), false, null, null);
    }

    public static void asyncLoadImage(String url,
                                      ImageView view,
                                      Drawable placeholderDrawable)
    {
        asyncLoadImage(url, view, placeholderDrawable, false, null, null);
    }

    public static void asyncLoadImage(String url,
                                      ImageView view,
                                      int placeholderResId,
                                      boolean applyFadeAnimation)
    {
        asyncLoadImage(url, view, ViewHelper.getDrawable(placeholderResId), applyFadeAnimation, null, null);
    }

    public static void asyncLoadImage(String url,
                                      ImageView view,
                                      Drawable placeholderDrawable,
                                      boolean applyFadeAnimation)
    {
        asyncLoadImage(url, view, placeholderDrawable, applyFadeAnimation, null, null);
    }

    public static void asyncLoadImage(String url,
                                      ImageView view,
                                      int placeholderResId,
                                      boolean applyFadeAnimation,
                                      MNAction onSuccess,
                                      MNAction onError)
    {
        asyncLoadImage(url, view, ViewHelper.getDrawable(placeholderResId), applyFadeAnimation, onSuccess, onError);
    }

    public static void asyncLoadImage(String url,
                                      ImageView view,
                                      Drawable placeholderDrawable,
                                      boolean applyFadeAnimation,
                                      MNAction onSuccess,
                                      MNAction onError)
    {
        // With a blank url no request is made: the placeholder is set directly and neither
        // callback runs.
        if (StringUtils.isBlank(url))
        {
            Timber.w("Image URL was empty. Falling back to default image resource...");
            view.setImageDrawable(placeholderDrawable);
            return;
        }

        // Rewrites the scheme before loading, so an http address is requested over https; the
        // rewritten value is also the one logged.
        String targetSource = UrlUtil.replaceHttpWithHttps(url);
        Timber.d("Loading image from URL: %s", targetSource);

        GlideApp.with(MBApplication.getContext())
                .load(targetSource)
                .apply(buildRequestOptions(placeholderDrawable, applyFadeAnimation))
                .transition(applyFadeAnimation
                        ? DrawableTransitionOptions.withCrossFade()
                        : new DrawableTransitionOptions())
                .listener(new RequestListener()
                {
                    // Returning false lets Glide go on to apply the error drawable after onError
                    // runs; buildRequestOptions made that drawable the placeholder.
                    @Override
                    public boolean onLoadFailed(GlideException glideException,
                                                Object model,
                                                Target target,
                                                boolean isFirstResource)
                    {
                        MNCallback.safeInvoke(onError);
                        return false;
                    }

                    // The raw listener type passes an Object, which is cast to Drawable.
                    // handleResourceReady only runs onSuccess and returns false, so Glide still
                    // sets the image on the view.
                    @Override
                    public boolean onResourceReady(Object resource,
                                                   Object model,
                                                   Target target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource)
                    {
                        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    private boolean handleResourceReady(Drawable resource,
                                                        Object model,
                                                        Target<Drawable> target,
                                                        DataSource dataSource,
                                                        boolean isFirstResource)
                    {
                        MNCallback.safeInvoke(onSuccess);
                        return false;
                    }
                })
                .into(view);
    }

    /**
     * Downloads the file for assetUrl under the fragment's Glide lifecycle and reports its
     * dimensions, which UriKt.getDimensionsFromUri reads from the file. The lifecycle and request
     * hooks of the anonymous Target are empty; only the failure, ready and size callbacks do work.
     */
    public static void getImageSize(MBFragment fragment,
                                    String assetUrl,
                                    MNConsumer<Size> onSuccess,
                                    MNAction onFailure)
    {
        String targetSource = UrlUtil.replaceHttpWithHttps(assetUrl);
        Timber.d("Requesting image size for target '%s'", targetSource);

        GlideApp.with(fragment)
                .downloadOnly()
                .load(targetSource)
                .into(new Target()
                {
                    @Override
                    public void onStart()
                    {

                    }

                    @Override
                    public void onStop()
                    {

                    }

                    @Override
                    public void onDestroy()
                    {

                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder)
                    {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable)
                    {
                        // Runs onFailure with no error detail, so the caller only learns that the
                        // size is unavailable.
                        Timber.d("Failed getting image size for target '%s'", targetSource);
                        MNCallback.safeInvoke(onFailure);
                    }

                    @Override
                    public void onResourceReady(@NonNull Object resource,
                                                @Nullable Transition transition)
                    {
                        // downloadOnly delivers the data as a File, so the resource is cast to
                        // File.
                        handleDownloaded((File) resource, transition);
                    }

                    private void handleDownloaded(File resource,
                                                  @Nullable Transition<? super File> transition)
                    {
                        // The downloaded file is wrapped in a file Uri for the size reader, and
                        // the Size it returns is passed to onSuccess as it is.
                        Uri uri = Uri.fromFile(resource);
                        Size size = UriKt.getDimensionsFromUri(uri);
                        Timber.d("Got image size for target '%s': %sx%s",
                                targetSource,
                                size.getWidth(),
                                size.getHeight());
                        MNCallback.safeInvoke(onSuccess, size);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder)
                    {

                    }

                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb)
                    {
                        // Answers the size query at once with SIZE_ORIGINAL for both sides, so
                        // Glide starts the request without waiting for a layout and does not
                        // resize the source.
                        cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb)
                    {

                    }

                    @Override
                    public void setRequest(@Nullable Request request)
                    {

                    }

                    @Nullable
                    @Override
                    public Request getRequest()
                    {
                        return null;
                    }
                });
    }

    /**
     * One drawable serves three cases: placeholder while loading, error when the load fails, and
     * fallback when the model is null.
     */
    private static RequestOptions buildRequestOptions(Drawable placeholderDrawable,
                                                      boolean applyFade)
    {
        RequestOptions options = new RequestOptions();

        options.placeholder(placeholderDrawable)
               .error(placeholderDrawable)
               .fallback(placeholderDrawable);

        return options;
    }
}
