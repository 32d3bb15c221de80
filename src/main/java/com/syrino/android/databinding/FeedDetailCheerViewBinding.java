/*
 * Wraps the feed_detail_cheer_view layout so callers get each of its child views as a typed final
 * field instead of calling findViewById themselves. Control always runs from one of the inflate
 * overloads into bind, and bind is also the entry point when the view already exists. bind looks
 * up every required id in a fixed order, builds the object only when all of them are found, and
 * otherwise throws naming the first id that is absent. Once built, the object holds references
 * only and does not re-check the tree, so views removed later stay referenced here.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpaceHorizontalListView;

/**
 * Holds one reference per view of the layout; all fields are final and set once by the private
 * constructor.
 */
public final class FeedDetailCheerViewBinding implements ViewBinding {
    /**
     * The inflated root, returned by getRoot; it is the same object stored in detailedCheerLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View bottomCommentsDivider;

    @NonNull
    public final RelativeLayout cheerButton;

    @NonNull
    public final RelativeLayout cheerCollapseLayout;

    @NonNull
    public final RelativeLayout cheerDetailLayout;

    @NonNull
    public final ImageView cheerIcon;

    @NonNull
    public final SpaceHorizontalListView cheerListView;

    @NonNull
    public final CustomTextView cheerNameTextView;

    /**
     * Not found by id: bind casts the root itself into this field, so it and getRoot() are one
     * view.
     */
    @NonNull
    public final LinearLayout detailedCheerLayout;

    @NonNull
    public final RelativeLayout expandButton;

    @NonNull
    public final ImageView expandImageView;

    @NonNull
    public final CustomTextView expandTextView;

    @NonNull
    public final LinearLayout fewCheersLayout;

    @NonNull
    public final AsyncCircularImageView firstAvatarImageView;

    @NonNull
    public final CustomTextView firstOneTextView;

    @NonNull
    public final AsyncCircularImageView secondAvatarImageView;

    @NonNull
    public final CustomTextView singleCheerNameTextView;

    @NonNull
    public final AsyncCircularImageView thirdAvatarImageView;

    @NonNull
    public final View topCommentsDivider;

    /**
     * Private, so the only way to get an instance is bind, which guarantees every argument is
     * non-null before calling it.
     */
    private FeedDetailCheerViewBinding(@NonNull LinearLayout rootView, @NonNull View bottomCommentsDivider,
            @NonNull RelativeLayout cheerButton, @NonNull RelativeLayout cheerCollapseLayout,
            @NonNull RelativeLayout cheerDetailLayout, @NonNull ImageView cheerIcon,
            @NonNull SpaceHorizontalListView cheerListView, @NonNull CustomTextView cheerNameTextView,
            @NonNull LinearLayout detailedCheerLayout, @NonNull RelativeLayout expandButton,
            @NonNull ImageView expandImageView, @NonNull CustomTextView expandTextView,
            @NonNull LinearLayout fewCheersLayout, @NonNull AsyncCircularImageView firstAvatarImageView,
            @NonNull CustomTextView firstOneTextView, @NonNull AsyncCircularImageView secondAvatarImageView,
            @NonNull CustomTextView singleCheerNameTextView, @NonNull AsyncCircularImageView thirdAvatarImageView,
            @NonNull View topCommentsDivider) {
        this.rootView = rootView;
        this.bottomCommentsDivider = bottomCommentsDivider;
        this.cheerButton = cheerButton;
        this.cheerCollapseLayout = cheerCollapseLayout;
        this.cheerDetailLayout = cheerDetailLayout;
        this.cheerIcon = cheerIcon;
        this.cheerListView = cheerListView;
        this.cheerNameTextView = cheerNameTextView;
        this.detailedCheerLayout = detailedCheerLayout;
        this.expandButton = expandButton;
        this.expandImageView = expandImageView;
        this.expandTextView = expandTextView;
        this.fewCheersLayout = fewCheersLayout;
        this.firstAvatarImageView = firstAvatarImageView;
        this.firstOneTextView = firstOneTextView;
        this.secondAvatarImageView = secondAvatarImageView;
        this.singleCheerNameTextView = singleCheerNameTextView;
        this.thirdAvatarImageView = thirdAvatarImageView;
        this.topCommentsDivider = topCommentsDivider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has no ViewGroup to make layout params from, so the root
     * element's layout_ attributes are not applied until a caller adds the view somewhere.
     */
    @NonNull
    public static FeedDetailCheerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedDetailCheerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params; attaching is
        // always left to the explicit addView below, so bind gets the inflated root itself rather
        // than the parent.
        View root = inflater.inflate(R.layout.feed_detail_cheer_view, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException. The view is added before bind runs, so it stays in the parent even
        // if bind then throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any already-inflated view whose subtree holds these ids; findViewById checks
     * rootView and its descendants, so duplicate ids resolve to the first match it finds.
     */
    @NonNull
    public static FeedDetailCheerViewBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // Each failed lookup breaks out of this labeled block to the error code after it, skipping
        // the constructor; only a full run reaches the return inside.
        missingId: {
            id = R.id.bottom_comments_divider;
            View bottomCommentsDivider = rootView.findViewById(id);
            if (bottomCommentsDivider == null) {
                break missingId;
            }

            // If this lookup fails, the message below still resolves the name through rootView's
            // resources, so it shows whatever entry owns this int value.
            id = com.syrino.workitdaily.R.id.cheer_button;
            RelativeLayout cheerButton = rootView.findViewById(id);
            if (cheerButton == null) {
                break missingId;
            }

            id = R.id.cheer_collapse_layout;
            RelativeLayout cheerCollapseLayout = rootView.findViewById(id);
            if (cheerCollapseLayout == null) {
                break missingId;
            }

            id = R.id.cheer_detail_layout;
            RelativeLayout cheerDetailLayout = rootView.findViewById(id);
            if (cheerDetailLayout == null) {
                break missingId;
            }

            id = com.syrino.workitdaily.R.id.cheer_icon;
            ImageView cheerIcon = rootView.findViewById(id);
            if (cheerIcon == null) {
                break missingId;
            }

            id = R.id.cheer_list_view;
            SpaceHorizontalListView cheerListView = rootView.findViewById(id);
            if (cheerListView == null) {
                break missingId;
            }

            id = R.id.cheer_name_text_view;
            CustomTextView cheerNameTextView = rootView.findViewById(id);
            if (cheerNameTextView == null) {
                break missingId;
            }

            // No null check here: the cast throws ClassCastException if the root is not a
            // LinearLayout, and that happens before expand_button and the later ids are checked.
            LinearLayout detailedCheerLayout = (LinearLayout) rootView;

            id = R.id.expand_button;
            RelativeLayout expandButton = rootView.findViewById(id);
            if (expandButton == null) {
                break missingId;
            }

            id = R.id.expand_image_view;
            ImageView expandImageView = rootView.findViewById(id);
            if (expandImageView == null) {
                break missingId;
            }

            id = R.id.expand_text_view;
            CustomTextView expandTextView = rootView.findViewById(id);
            if (expandTextView == null) {
                break missingId;
            }

            id = R.id.few_cheers_layout;
            LinearLayout fewCheersLayout = rootView.findViewById(id);
            if (fewCheersLayout == null) {
                break missingId;
            }

            id = R.id.first_avatar_image_view;
            AsyncCircularImageView firstAvatarImageView = rootView.findViewById(id);
            if (firstAvatarImageView == null) {
                break missingId;
            }

            id = R.id.first_one_text_view;
            CustomTextView firstOneTextView = rootView.findViewById(id);
            if (firstOneTextView == null) {
                break missingId;
            }

            id = R.id.second_avatar_image_view;
            AsyncCircularImageView secondAvatarImageView = rootView.findViewById(id);
            if (secondAvatarImageView == null) {
                break missingId;
            }

            id = R.id.single_cheer_name_text_view;
            CustomTextView singleCheerNameTextView = rootView.findViewById(id);
            if (singleCheerNameTextView == null) {
                break missingId;
            }

            id = R.id.third_avatar_image_view;
            AsyncCircularImageView thirdAvatarImageView = rootView.findViewById(id);
            if (thirdAvatarImageView == null) {
                break missingId;
            }

            id = R.id.top_comments_divider;
            View topCommentsDivider = rootView.findViewById(id);
            if (topCommentsDivider == null) {
                break missingId;
            }

            // Reached only after all eighteen lookups succeeded; the root is cast again for the
            // rootView field.
            return new FeedDetailCheerViewBinding((LinearLayout) rootView, bottomCommentsDivider,
                cheerButton, cheerCollapseLayout, cheerDetailLayout, cheerIcon, cheerListView,
                cheerNameTextView, detailedCheerLayout, expandButton, expandImageView, expandTextView,
                fewCheersLayout, firstAvatarImageView, firstOneTextView, secondAvatarImageView,
                singleCheerNameTextView, thirdAvatarImageView, topCommentsDivider);
        }
        // id still holds the lookup that failed, so if expand_button is missing the exception
        // reads "Missing required view with ID: <package>:id/expand_button". getResourceName
        // itself throws Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
