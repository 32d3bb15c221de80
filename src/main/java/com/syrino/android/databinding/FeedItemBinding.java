/*
 * Binds the feed_item layout, a FrameLayout that holds three included cards: the main card, the
 * end card and the loading card. bind finds each included root by id and wraps it in that card's
 * own binding, so one object gives access to all three cards' children. The checks run in order
 * card, end, loading, and the first missing id stops the bind with an exception.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class FeedItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FeedCardBinding feedCardLayout;

    @NonNull
    public final FeedEndCardBinding feedEndLayout;

    @NonNull
    public final FeedLoadingCardBinding feedLoadingLayout;

    private FeedItemBinding(@NonNull FrameLayout rootView, @NonNull FeedCardBinding feedCardLayout,
            @NonNull FeedEndCardBinding feedEndLayout,
            @NonNull FeedLoadingCardBinding feedLoadingLayout) {
        this.rootView = rootView;
        this.feedCardLayout = feedCardLayout;
        this.feedEndLayout = feedEndLayout;
        this.feedLoadingLayout = feedLoadingLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feed_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Two kinds of failure can surface: this method's own error when an included root id is
     * missing, or an exception thrown by a nested bind when an id inside a card is missing.
     */
    @NonNull
    public static FeedItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        missingId: {
            id = R.id.feed_card_layout;
            View feedCardLayout = rootView.findViewById(id);
            if (feedCardLayout == null) {
                break missingId;
            }
            // Building the card binding happens before the end and loading roots are even looked
            // up, so any exception it throws is raised first.
            FeedCardBinding binding_feedCardLayout = FeedCardBinding.bind(feedCardLayout);

            id = R.id.feed_end_layout;
            View feedEndLayout = rootView.findViewById(id);
            if (feedEndLayout == null) {
                break missingId;
            }
            // If feed_end_text is absent inside the end card, FeedEndCardBinding.bind throws its
            // own NullPointerException naming that id, not feed_end_layout.
            FeedEndCardBinding binding_feedEndLayout = FeedEndCardBinding.bind(feedEndLayout);

            id = R.id.feed_loading_layout;
            View feedLoadingLayout = rootView.findViewById(id);
            if (feedLoadingLayout == null) {
                break missingId;
            }
            // FeedLoadingCardBinding.bind checks progress_bar and then retry_layout inside this
            // view and throws on the first one missing.
            FeedLoadingCardBinding binding_feedLoadingLayout = FeedLoadingCardBinding.bind(feedLoadingLayout);

            // The outer root must be a FrameLayout or this cast throws ClassCastException.
            return new FeedItemBinding((FrameLayout) rootView, binding_feedCardLayout,
                binding_feedEndLayout, binding_feedLoadingLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
