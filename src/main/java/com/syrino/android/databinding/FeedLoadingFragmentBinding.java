/*
 * Binds the feed_loading_fragment layout: a RelativeLayout root with an included loading-button
 * layout and four text views. inflate creates the view and passes it to bind, which checks each id
 * in order and throws naming the first missing one. The included layout is wrapped in its own
 * LoadingButtonLayoutBinding, so its children are reached through loadingButtonLayout rather than
 * by id here.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class FeedLoadingFragmentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A nested binding built from the view found under loading_button_layout, not that view
     * itself.
     */
    @NonNull
    public final LoadingButtonLayoutBinding loadingButtonLayout;

    @NonNull
    public final CustomTextView nameTextview;

    @NonNull
    public final CustomTextView newNetworkName;

    @NonNull
    public final CustomTextView subtitleTextview;

    @NonNull
    public final CustomTextView titleTextview;

    private FeedLoadingFragmentBinding(@NonNull RelativeLayout rootView,
            @NonNull LoadingButtonLayoutBinding loadingButtonLayout,
            @NonNull CustomTextView nameTextview, @NonNull CustomTextView newNetworkName,
            @NonNull CustomTextView subtitleTextview, @NonNull CustomTextView titleTextview) {
        this.rootView = rootView;
        this.loadingButtonLayout = loadingButtonLayout;
        this.nameTextview = nameTextview;
        this.newNetworkName = newNetworkName;
        this.subtitleTextview = subtitleTextview;
        this.titleTextview = titleTextview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedLoadingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedLoadingFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feed_loading_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run loading_button_layout, name_textview, new_network_name, subtitle_textview,
     * title_textview; the nested bind runs between the first and second, so its exceptions come
     * before any text view is checked.
     */
    @NonNull
    public static FeedLoadingFragmentBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        missingId: {
            // The included view's presence is checked here with this method's own error before the
            // nested binding is built from it.
            id = R.id.loading_button_layout;
            View loadingButtonLayout = rootView.findViewById(id);
            if (loadingButtonLayout == null) {
                break missingId;
            }
            // Not wrapped in a try block, so anything thrown by the nested bind reaches the caller
            // unchanged.
            LoadingButtonLayoutBinding binding_loadingButtonLayout = LoadingButtonLayoutBinding.bind(loadingButtonLayout);

            id = R.id.name_textview;
            CustomTextView nameTextview = rootView.findViewById(id);
            if (nameTextview == null) {
                break missingId;
            }

            id = R.id.new_network_name;
            CustomTextView newNetworkName = rootView.findViewById(id);
            if (newNetworkName == null) {
                break missingId;
            }

            // These ids come from com.syrino.workitdaily.R, mixed with the imported R. Lookup
            // goes through rootView's own findViewById, so only the int value matters.
            id = com.syrino.workitdaily.R.id.subtitle_textview;
            CustomTextView subtitleTextview = rootView.findViewById(id);
            if (subtitleTextview == null) {
                break missingId;
            }

            id = com.syrino.workitdaily.R.id.title_textview;
            CustomTextView titleTextview = rootView.findViewById(id);
            if (titleTextview == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is not a RelativeLayout, after all
            // five lookups succeeded.
            return new FeedLoadingFragmentBinding((RelativeLayout) rootView,
                binding_loadingButtonLayout, nameTextview, newNetworkName, subtitleTextview,
                titleTextview);
        }
        // If new_network_name is missing, id holds that int here and the message ends in
        // ":id/new_network_name".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
