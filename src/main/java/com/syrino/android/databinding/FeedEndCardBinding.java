/*
 * Binds the feed_end_card layout, whose only required child is the feed_end_text view, with a
 * FrameLayout root. inflate creates the view and hands it to bind, which checks for the text view
 * and throws naming its id if it is absent.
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
import com.syrino.android.views.ui.CustomTextView;

public final class FeedEndCardBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CustomTextView feedEndText;

    private FeedEndCardBinding(@NonNull FrameLayout rootView,
            @NonNull CustomTextView feedEndText) {
        this.rootView = rootView;
        this.feedEndText = feedEndText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedEndCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedEndCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feed_end_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Can also bind a view found inside a larger layout, which is how an enclosing binding reuses
     * this one for an included card.
     */
    @NonNull
    public static FeedEndCardBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        missingId: {
            id = R.id.feed_end_text;
            CustomTextView feedEndText = rootView.findViewById(id);
            if (feedEndText == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the bound view is not a FrameLayout, even
            // though the text view was found.
            return new FeedEndCardBinding((FrameLayout) rootView, feedEndText);
        }
        // Only one lookup exists, so this message always names feed_end_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
