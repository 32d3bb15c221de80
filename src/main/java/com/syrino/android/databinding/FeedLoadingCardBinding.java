/*
 * Binds the feed_loading_card layout: a RelativeLayout root with a spinner and a retry layout.
 * inflate builds the view and passes it to bind, which looks up the spinner first and the retry
 * layout second and throws naming whichever is missing first.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.SpinnerView;

public final class FeedLoadingCardBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as SpinnerView; the view under this id must be that class or the assignment from
     * findViewById throws ClassCastException.
     */
    @NonNull
    public final SpinnerView progressBar;

    @NonNull
    public final LinearLayout retryLayout;

    private FeedLoadingCardBinding(@NonNull RelativeLayout rootView,
            @NonNull SpinnerView progressBar, @NonNull LinearLayout retryLayout) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.retryLayout = retryLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedLoadingCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedLoadingCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feed_loading_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also used by FeedItemBinding on the loading card's included root, in which case rootView is
     * that card's root rather than a freshly inflated one.
     */
    @NonNull
    public static FeedLoadingCardBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        missingId: {
            // This id comes from an R class outside this package; the lookup uses only its int
            // value, and the error message resolves its name through rootView's resources.
            id = com.facebook.R.id.progress_bar;
            SpinnerView progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.retry_layout;
            LinearLayout retryLayout = rootView.findViewById(id);
            if (retryLayout == null) {
                break missingId;
            }

            // Both views were found; the root cast throws ClassCastException if it is not a
            // RelativeLayout.
            return new FeedLoadingCardBinding((RelativeLayout) rootView, progressBar, retryLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
