/*
 * Holds every view for one search result row. A single layout carries a loading state, an app-link
 * state, a content area with badges, and topic, post and event tiles. The constructor finds every
 * view once, so binding code only sets values and toggles visibility. All fields are final except
 * badgeComponent. If the inflated layout lacks one of these ids, findViewById returns null and
 * that final field stays null for the holder's life.
 */
package com.syrino.android.views.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.BadgeListModel;
import com.syrino.android.views.component.generic.BadgeListComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DateTileView;
import com.syrino.android.views.ui.SpinnerView;

public class SearchResultViewHolder extends RecyclerView.ViewHolder
{
    // Root view
    public final View view;

    // Loading Layout
    public final View loadingLayout;
    /**
     * The spinner and try-again button sit inside the loading layout and are shown together with
     * it.
     */
    public final SpinnerView spinnerView;
    public final CustomTextView tryAgainButton;

    // App Link Layout
    public final View appLinkLayout;
    public final CustomTextView appLinkTextView;

    // Content Layout
    public final View contentLayout;
    public final View badgeContainerLayout;
    /**
     * Not final, unlike the other fields, so it can be replaced after construction.
     */
    public BadgeListComponent badgeComponent;

    // Topic Tile Views
    public final RelativeLayout topicLayout;
    public final AsyncImageView topicImageView;
    public final View topicDarkView;
    public final CustomTextView topicTextView;
    public final ImageView topicMoreButton;

    // Post Tile Views
    public final RelativeLayout postLayout;
    public final LinearLayout imageContainer;
    public final AsyncCircularImageView avatarImageView;
    public final AsyncRoundedImageView iconImageView;
    public final ImageView placeholderImageView;
    public final CustomTextView titleTextView;
    public final CustomTextView detailTextView;
    public final CustomTextView segmentTextView;
    public final LinearLayout locationLayout;
    public final ImageView locationIcon;
    public final CustomTextView locationTextView;
    public final LinearLayout smallUserLayout;
    public final AsyncCircularImageView smallUserAvatar;
    public final CustomTextView smallUserTextView;

    // Event Tile Views
    public final RelativeLayout eventLayout;
    public final FrameLayout eventDateWrapperLayout;
    public final DateTileView eventDateTileView;
    public final CustomTextView eventTitleTextView;
    public final CustomTextView eventTimeTextView;

    // Common Attributes
    public final View bottomSeparator;

    public SearchResultViewHolder(View itemView)
    {
        super(itemView);

        // The same object as itemView, kept as a public field for callers.
        view = itemView;

        // Loading Layout
        loadingLayout = itemView.findViewById(R.id.loading_layout);
        // The spinner id comes from a different R class than the other loading-layout views.
        spinnerView = itemView.findViewById(com.syrino.workitdaily.R.id.spinner);
        tryAgainButton = itemView.findViewById(R.id.try_again_button);

        // App Link Layout
        appLinkLayout = itemView.findViewById(R.id.app_link_layout);
        appLinkTextView = itemView.findViewById(R.id.app_link_text_view);

        // Content Layout
        contentLayout = itemView.findViewById(R.id.content_layout);
        // The badge container is the view with id badge_scroll_view. Each holder builds its own
        // badge component over a fresh, empty BadgeListModel and attaches it to that view.
        badgeContainerLayout = itemView.findViewById(R.id.badge_scroll_view);
        badgeComponent = new BadgeListComponent(new BadgeListModel());
        badgeComponent.attachRootView(badgeContainerLayout);

        // Topic Tile Views
        topicLayout = itemView.findViewById(R.id.search_topic_layout);
        // The topic image, darkening view, title and more button all belong to the topic tile
        // layout found above.
        topicImageView = itemView.findViewById(R.id.search_topic_image_view);
        topicDarkView = itemView.findViewById(R.id.search_topic_dark_view);
        topicTextView = itemView.findViewById(R.id.search_topic_title_text_view);
        topicMoreButton = itemView.findViewById(R.id.search_topic_more_button);

        // Post Tile Views
        postLayout = itemView.findViewById(R.id.search_post_layout);
        // The avatar, icon and placeholder all sit in one image container.
        imageContainer = itemView.findViewById(R.id.image_container);
        avatarImageView = itemView.findViewById(R.id.avatar_imageview);
        iconImageView = itemView.findViewById(R.id.icon_imageview);
        placeholderImageView = itemView.findViewById(R.id.placeholder_imageview);
        // The title id comes from a different R class than the rest of the post tile views.
        titleTextView = itemView.findViewById(com.syrino.workitdaily.R.id.title_textview);
        detailTextView = itemView.findViewById(R.id.detail_textview);
        segmentTextView = itemView.findViewById(R.id.segment_textview);
        // The location layout groups its icon and text.
        locationLayout = itemView.findViewById(R.id.location_layout);
        locationIcon = itemView.findViewById(R.id.location_icon);
        locationTextView = itemView.findViewById(R.id.location_textview);
        // The small-user layout groups its avatar and name text.
        smallUserLayout = itemView.findViewById(R.id.small_user_layout);
        smallUserAvatar = itemView.findViewById(R.id.small_avatar_imageview);
        smallUserTextView = itemView.findViewById(R.id.small_user_textview);

        // Event Tile Views
        eventLayout = itemView.findViewById(R.id.search_event_layout);
        // The date tile sits inside its own wrapper layout, separate from the event's title and
        // time text.
        eventDateWrapperLayout = itemView.findViewById(R.id.date_wrapper_layout);
        eventDateTileView = itemView.findViewById(R.id.event_date_tile);
        eventTitleTextView = itemView.findViewById(R.id.event_title_textview);
        eventTimeTextView = itemView.findViewById(R.id.event_time_textview);

        // Common Attributes
        bottomSeparator = itemView.findViewById(R.id.separator);
    }
}
