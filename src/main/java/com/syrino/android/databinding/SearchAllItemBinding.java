/*
 * Binds the search_all_item layout, a RelativeLayout row, to typed fields. Its children cover
 * post, event, topic and app-link sections, plus loading and retry views. Instances come only from
 * bind, called either directly on an existing tree or by inflate after it builds one from the
 * layout. bind looks up each required view in a fixed order, stops at the first absent one and
 * throws a NullPointerException naming its id, so a returned binding has every field non-null. One
 * child is exposed as a nested ComponentBadgeListBinding rather than a plain view, and searchItem
 * is the root itself.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DateTileView;
import com.syrino.android.views.ui.SpinnerView;

public final class SearchAllItemBinding implements ViewBinding {
  /**
   * The same object as searchItem; getRoot returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout appLinkLayout;

  @NonNull
  public final CustomTextView appLinkTextView;

  @NonNull
  public final AsyncCircularImageView avatarImageview;

  /**
   * A nested binding for the badge list sub-layout, not the view itself. Reach the badge views
   * through this object.
   */
  @NonNull
  public final ComponentBadgeListBinding badgeScrollView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final FrameLayout dateWrapperLayout;

  @NonNull
  public final CustomTextView detailTextview;

  @NonNull
  public final DateTileView eventDateTile;

  @NonNull
  public final CustomTextView eventTimeTextview;

  @NonNull
  public final CustomTextView eventTitleTextview;

  @NonNull
  public final AsyncRoundedImageView iconImageview;

  @NonNull
  public final LinearLayout imageContainer;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final LinearLayout locationLayout;

  @NonNull
  public final CustomTextView locationTextview;

  @NonNull
  public final ImageView placeholderImageview;

  @NonNull
  public final RelativeLayout searchEventLayout;

  /**
   * Not looked up by id: bind assigns the root view here, so this field and rootView refer to the
   * same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout searchItem;

  @NonNull
  public final RelativeLayout searchPostLayout;

  @NonNull
  public final View searchTopicDarkView;

  @NonNull
  public final AsyncImageView searchTopicImageView;

  @NonNull
  public final RelativeLayout searchTopicLayout;

  @NonNull
  public final ImageView searchTopicMoreButton;

  @NonNull
  public final CustomTextView searchTopicTitleTextView;

  @NonNull
  public final CustomTextView segmentTextview;

  @NonNull
  public final View separator;

  @NonNull
  public final AsyncCircularImageView smallAvatarImageview;

  @NonNull
  public final LinearLayout smallUserLayout;

  @NonNull
  public final CustomTextView smallUserTextview;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView titleTextview;

  @NonNull
  public final CustomTextView tryAgainButton;

  /**
   * Private, so only bind creates instances. It stores its arguments without checks and relies on
   * bind having verified each lookup. Many parameters share a type, such as the CustomTextView
   * ones, so swapping two of them in the call from bind would still compile but would bind the
   * wrong views.
   */
  private SearchAllItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appLinkLayout, @NonNull CustomTextView appLinkTextView,
      @NonNull AsyncCircularImageView avatarImageview,
      @NonNull ComponentBadgeListBinding badgeScrollView, @NonNull RelativeLayout contentLayout,
      @NonNull FrameLayout dateWrapperLayout, @NonNull CustomTextView detailTextview,
      @NonNull DateTileView eventDateTile, @NonNull CustomTextView eventTimeTextview,
      @NonNull CustomTextView eventTitleTextview, @NonNull AsyncRoundedImageView iconImageview,
      @NonNull LinearLayout imageContainer, @NonNull RelativeLayout loadingLayout,
      @NonNull ImageView locationIcon, @NonNull LinearLayout locationLayout,
      @NonNull CustomTextView locationTextview, @NonNull ImageView placeholderImageview,
      @NonNull RelativeLayout searchEventLayout, @NonNull RelativeLayout searchItem,
      @NonNull RelativeLayout searchPostLayout, @NonNull View searchTopicDarkView,
      @NonNull AsyncImageView searchTopicImageView, @NonNull RelativeLayout searchTopicLayout,
      @NonNull ImageView searchTopicMoreButton, @NonNull CustomTextView searchTopicTitleTextView,
      @NonNull CustomTextView segmentTextview, @NonNull View separator,
      @NonNull AsyncCircularImageView smallAvatarImageview, @NonNull LinearLayout smallUserLayout,
      @NonNull CustomTextView smallUserTextview, @NonNull SpinnerView spinner,
      @NonNull CustomTextView titleTextview, @NonNull CustomTextView tryAgainButton) {
    this.rootView = rootView;
    this.appLinkLayout = appLinkLayout;
    this.appLinkTextView = appLinkTextView;
    this.avatarImageview = avatarImageview;
    this.badgeScrollView = badgeScrollView;
    this.contentLayout = contentLayout;
    this.dateWrapperLayout = dateWrapperLayout;
    this.detailTextview = detailTextview;
    this.eventDateTile = eventDateTile;
    this.eventTimeTextview = eventTimeTextview;
    this.eventTitleTextview = eventTitleTextview;
    this.iconImageview = iconImageview;
    this.imageContainer = imageContainer;
    this.loadingLayout = loadingLayout;
    this.locationIcon = locationIcon;
    this.locationLayout = locationLayout;
    this.locationTextview = locationTextview;
    this.placeholderImageview = placeholderImageview;
    this.searchEventLayout = searchEventLayout;
    this.searchItem = searchItem;
    this.searchPostLayout = searchPostLayout;
    this.searchTopicDarkView = searchTopicDarkView;
    this.searchTopicImageView = searchTopicImageView;
    this.searchTopicLayout = searchTopicLayout;
    this.searchTopicMoreButton = searchTopicMoreButton;
    this.searchTopicTitleTextView = searchTopicTitleTextView;
    this.segmentTextview = segmentTextview;
    this.separator = separator;
    this.smallAvatarImageview = smallAvatarImageview;
    this.smallUserLayout = smallUserLayout;
    this.smallUserTextview = smallUserTextview;
    this.spinner = spinner;
    this.titleTextview = titleTextview;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAllItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates without a parent, so the row's layout params are not
    // resolved against a list or other container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchAllItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view and makes it return the row's root,
    // which bind requires. Attachment, when asked for, is done by addView below.
    View root = inflater.inflate(R.layout.search_all_item, parent, false);
    if (attachToParent) {
      // If attachToParent is true, a null parent makes this call throw NullPointerException, so
      // callers that want attachment must pass a container.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchAllItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so at a break it names the view that was missing, and only the
    // first absent view in this order is reported. For example, if content_layout is missing, the
    // three views before it and the badge list were found, id equals R.id.content_layout, and none
    // of the later lookups run.
    missingId: {
      id = R.id.app_link_layout;
      // findViewById searches rootView and its descendants. If two views in the row share an id,
      // only the first match found is reachable through this binding.
      RelativeLayout appLinkLayout = rootView.findViewById(id);
      if (appLinkLayout == null) {
        break missingId;
      }

      id = R.id.app_link_text_view;
      CustomTextView appLinkTextView = rootView.findViewById(id);
      if (appLinkTextView == null) {
        break missingId;
      }

      id = R.id.avatar_imageview;
      AsyncCircularImageView avatarImageview = rootView.findViewById(id);
      if (avatarImageview == null) {
        break missingId;
      }

      id = R.id.badge_scroll_view;
      // Fetched as a plain View because the field stores the nested binding built from it on the
      // next line.
      View badgeScrollView = rootView.findViewById(id);
      if (badgeScrollView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so it is already done even if a later
      // view turns out to be missing and bind throws.
      ComponentBadgeListBinding binding_badgeScrollView = ComponentBadgeListBinding.bind(badgeScrollView);

      id = R.id.content_layout;
      RelativeLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.date_wrapper_layout;
      FrameLayout dateWrapperLayout = rootView.findViewById(id);
      if (dateWrapperLayout == null) {
        break missingId;
      }

      id = R.id.detail_textview;
      CustomTextView detailTextview = rootView.findViewById(id);
      if (detailTextview == null) {
        break missingId;
      }

      id = R.id.event_date_tile;
      DateTileView eventDateTile = rootView.findViewById(id);
      if (eventDateTile == null) {
        break missingId;
      }

      id = R.id.event_time_textview;
      CustomTextView eventTimeTextview = rootView.findViewById(id);
      if (eventTimeTextview == null) {
        break missingId;
      }

      id = R.id.event_title_textview;
      CustomTextView eventTitleTextview = rootView.findViewById(id);
      if (eventTitleTextview == null) {
        break missingId;
      }

      id = R.id.icon_imageview;
      AsyncRoundedImageView iconImageview = rootView.findViewById(id);
      if (iconImageview == null) {
        break missingId;
      }

      id = R.id.image_container;
      LinearLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      RelativeLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.location_icon;
      ImageView locationIcon = rootView.findViewById(id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.location_layout;
      LinearLayout locationLayout = rootView.findViewById(id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.location_textview;
      CustomTextView locationTextview = rootView.findViewById(id);
      if (locationTextview == null) {
        break missingId;
      }

      id = R.id.placeholder_imageview;
      ImageView placeholderImageview = rootView.findViewById(id);
      if (placeholderImageview == null) {
        break missingId;
      }

      id = R.id.search_event_layout;
      RelativeLayout searchEventLayout = rootView.findViewById(id);
      if (searchEventLayout == null) {
        break missingId;
      }

      // The root needs no lookup and can't be missing, so id is left unchanged. The cast throws
      // ClassCastException if rootView is not a RelativeLayout.
      RelativeLayout searchItem = (RelativeLayout) rootView;

      id = R.id.search_post_layout;
      RelativeLayout searchPostLayout = rootView.findViewById(id);
      if (searchPostLayout == null) {
        break missingId;
      }

      id = R.id.search_topic_dark_view;
      View searchTopicDarkView = rootView.findViewById(id);
      if (searchTopicDarkView == null) {
        break missingId;
      }

      id = R.id.search_topic_image_view;
      AsyncImageView searchTopicImageView = rootView.findViewById(id);
      if (searchTopicImageView == null) {
        break missingId;
      }

      id = R.id.search_topic_layout;
      RelativeLayout searchTopicLayout = rootView.findViewById(id);
      if (searchTopicLayout == null) {
        break missingId;
      }

      id = R.id.search_topic_more_button;
      ImageView searchTopicMoreButton = rootView.findViewById(id);
      if (searchTopicMoreButton == null) {
        break missingId;
      }

      id = R.id.search_topic_title_text_view;
      CustomTextView searchTopicTitleTextView = rootView.findViewById(id);
      if (searchTopicTitleTextView == null) {
        break missingId;
      }

      id = R.id.segment_textview;
      CustomTextView segmentTextview = rootView.findViewById(id);
      if (segmentTextview == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.small_avatar_imageview;
      AsyncCircularImageView smallAvatarImageview = rootView.findViewById(id);
      if (smallAvatarImageview == null) {
        break missingId;
      }

      id = R.id.small_user_layout;
      LinearLayout smallUserLayout = rootView.findViewById(id);
      if (smallUserLayout == null) {
        break missingId;
      }

      id = R.id.small_user_textview;
      CustomTextView smallUserTextview = rootView.findViewById(id);
      if (smallUserTextview == null) {
        break missingId;
      }

      // Unlike most ids here, this one and the next come from com.syrino.workitdaily.R. A
      // lookup matches only if the layout's view carries that same int value.
      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // This is the last lookup; reaching the constructor means all 32 id lookups returned a view.
      id = R.id.try_again_button;
      CustomTextView tryAgainButton = rootView.findViewById(id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // rootView is cast again for the root field, and it is the same object already stored as
      // searchItem.
      return new SearchAllItemBinding((RelativeLayout) rootView, appLinkLayout, appLinkTextView,
          avatarImageview, binding_badgeScrollView, contentLayout, dateWrapperLayout,
          detailTextview, eventDateTile, eventTimeTextview, eventTitleTextview, iconImageview,
          imageContainer, loadingLayout, locationIcon, locationLayout, locationTextview,
          placeholderImageview, searchEventLayout, searchItem, searchPostLayout, searchTopicDarkView,
          searchTopicImageView, searchTopicLayout, searchTopicMoreButton, searchTopicTitleTextView,
          segmentTextview, separator, smallAvatarImageview, smallUserLayout, smallUserTextview,
          spinner, titleTextview, tryAgainButton);
    }
    // After a break, id holds the missing view's id, which getResourceName turns into its
    // package:type/name form for the message. An absent try_again_button, for instance, yields a
    // name ending in id/try_again_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
