/*
 * Holds typed references to the views of the feed_card_face_explore_layout layout, so callers
 * reach child views without searching the tree themselves. Either inflate overload builds the view
 * tree and hands it to bind. bind looks up each required ID under the root and passes the results
 * to the private constructor, and it can also be called on a tree inflated elsewhere. A missing ID
 * stops binding with a NullPointerException naming that ID, so a binding that is returned has no
 * null fields. The two button fields hold nested RoundedButtonBinding objects built from
 * sub-layouts rather than raw views.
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
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SnappyRecyclerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * All fields are final and set once by the private constructor, which only bind calls, so a
 * binding never changes which views it points to.
 */
public final class FeedCardFaceExploreLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with the narrower PercentRelativeLayout type; it is
   * the same object that was passed to bind.
   */
  @NonNull
  private final PercentRelativeLayout rootView;

  /**
   * A binding for the sub-layout whose root has the ID R.id.action_button, not the view itself;
   * inviteButton works the same way.
   */
  @NonNull
  public final RoundedButtonBinding actionButton;

  @NonNull
  public final LinearLayout actionLayout;

  /**
   * The eleven avatar fields map one-to-one to R.id.avatar_1 through R.id.avatar_11; they are
   * ordered by name, so avatar10 and avatar11 come between avatar1 and avatar2.
   */
  @NonNull
  public final AsyncCircularImageView avatar1;

  @NonNull
  public final AsyncCircularImageView avatar10;

  @NonNull
  public final AsyncCircularImageView avatar11;

  @NonNull
  public final AsyncCircularImageView avatar2;

  @NonNull
  public final AsyncCircularImageView avatar3;

  @NonNull
  public final AsyncCircularImageView avatar4;

  @NonNull
  public final AsyncCircularImageView avatar5;

  @NonNull
  public final AsyncCircularImageView avatar6;

  @NonNull
  public final AsyncCircularImageView avatar7;

  @NonNull
  public final AsyncCircularImageView avatar8;

  @NonNull
  public final AsyncCircularImageView avatar9;

  @NonNull
  public final CustomTextView bioTextview;

  @NonNull
  public final RelativeLayout detailLayout;

  @NonNull
  public final CustomTextView faceTitleTextview;

  @NonNull
  public final SnappyRecyclerView horizontalRecyclerview;

  @NonNull
  public final RoundedButtonBinding inviteButton;

  @NonNull
  public final CustomTextView inviteDescriptionTextview;

  @NonNull
  public final RelativeLayout inviteLayout;

  @NonNull
  public final CustomTextView inviteTitleTextview;

  @NonNull
  public final CustomTextView jobTextview;

  @NonNull
  public final ImageView locImageview;

  @NonNull
  public final LinearLayout locLayout;

  @NonNull
  public final CustomTextView locTextview;

  @NonNull
  public final CustomTextView moreCountTextview;

  @NonNull
  public final FrameLayout moreOverlay;

  @NonNull
  public final CustomTextView nameTextview;

  @NonNull
  public final LinearLayout pageIndicatorLayout;

  @NonNull
  public final PulsatorLayout pulseLayout;

  @NonNull
  public final CustomTextView seeAllButton;

  /**
   * Stores its arguments without checks; they are non-null only because bind returns before
   * reaching this call if any lookup fails.
   */
  private FeedCardFaceExploreLayoutBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull RoundedButtonBinding actionButton, @NonNull LinearLayout actionLayout,
      @NonNull AsyncCircularImageView avatar1, @NonNull AsyncCircularImageView avatar10,
      @NonNull AsyncCircularImageView avatar11, @NonNull AsyncCircularImageView avatar2,
      @NonNull AsyncCircularImageView avatar3, @NonNull AsyncCircularImageView avatar4,
      @NonNull AsyncCircularImageView avatar5, @NonNull AsyncCircularImageView avatar6,
      @NonNull AsyncCircularImageView avatar7, @NonNull AsyncCircularImageView avatar8,
      @NonNull AsyncCircularImageView avatar9, @NonNull CustomTextView bioTextview,
      @NonNull RelativeLayout detailLayout, @NonNull CustomTextView faceTitleTextview,
      @NonNull SnappyRecyclerView horizontalRecyclerview,
      @NonNull RoundedButtonBinding inviteButton,
      @NonNull CustomTextView inviteDescriptionTextview, @NonNull RelativeLayout inviteLayout,
      @NonNull CustomTextView inviteTitleTextview, @NonNull CustomTextView jobTextview,
      @NonNull ImageView locImageview, @NonNull LinearLayout locLayout,
      @NonNull CustomTextView locTextview, @NonNull CustomTextView moreCountTextview,
      @NonNull FrameLayout moreOverlay, @NonNull CustomTextView nameTextview,
      @NonNull LinearLayout pageIndicatorLayout, @NonNull PulsatorLayout pulseLayout,
      @NonNull CustomTextView seeAllButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionLayout = actionLayout;
    this.avatar1 = avatar1;
    this.avatar10 = avatar10;
    this.avatar11 = avatar11;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.avatar5 = avatar5;
    this.avatar6 = avatar6;
    this.avatar7 = avatar7;
    this.avatar8 = avatar8;
    this.avatar9 = avatar9;
    this.bioTextview = bioTextview;
    this.detailLayout = detailLayout;
    this.faceTitleTextview = faceTitleTextview;
    this.horizontalRecyclerview = horizontalRecyclerview;
    this.inviteButton = inviteButton;
    this.inviteDescriptionTextview = inviteDescriptionTextview;
    this.inviteLayout = inviteLayout;
    this.inviteTitleTextview = inviteTitleTextview;
    this.jobTextview = jobTextview;
    this.locImageview = locImageview;
    this.locLayout = locLayout;
    this.locTextview = locTextview;
    this.moreCountTextview = moreCountTextview;
    this.moreOverlay = moreOverlay;
    this.nameTextview = nameTextview;
    this.pageIndicatorLayout = pageIndicatorLayout;
    this.pulseLayout = pulseLayout;
    this.seeAllButton = seeAllButton;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    // This is the root that bind received; when inflate was called with attachToParent true, it is
    // the child that was added to parent, not parent itself.
    return rootView;
  }

  @NonNull
  public static FeedCardFaceExploreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes are not applied; use the three-argument overload when the parent is
    // known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardFaceExploreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the inflated root instead of parent; a
    // non-null parent still supplies LayoutParams for the root's layout attributes, and attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.feed_card_face_explore_layout, parent, false);
    // When attachToParent is true, parent must be non-null despite its @Nullable mark, because
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if bind throws, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FeedCardFaceExploreLayoutBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below, and reaching
    // the return inside means every lookup succeeded. Lookups run in the order written and stop at
    // the first miss: if both avatar_2 and avatar_10 are absent, avatar_10 is checked first and is
    // the one reported.
    missingId: {
      id = R.id.action_button;
      // findViewById searches rootView and its descendants. The result is kept as a plain View
      // because it is the root of a sub-layout that gets its own binding on the next step.
      View actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }
      // Reached only after the null check, so RoundedButtonBinding.bind always receives a non-null
      // view.
      RoundedButtonBinding binding_actionButton = RoundedButtonBinding.bind(actionButton);

      id = R.id.action_layout;
      LinearLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.avatar_1;
      // The assignment casts the result to the declared type, so a view with this ID but of
      // another class throws ClassCastException here instead of reaching the missing-view path.
      AsyncCircularImageView avatar1 = rootView.findViewById(id);
      if (avatar1 == null) {
        break missingId;
      }

      id = R.id.avatar_10;
      AsyncCircularImageView avatar10 = rootView.findViewById(id);
      if (avatar10 == null) {
        break missingId;
      }

      id = R.id.avatar_11;
      AsyncCircularImageView avatar11 = rootView.findViewById(id);
      if (avatar11 == null) {
        break missingId;
      }

      id = R.id.avatar_2;
      AsyncCircularImageView avatar2 = rootView.findViewById(id);
      if (avatar2 == null) {
        break missingId;
      }

      id = R.id.avatar_3;
      AsyncCircularImageView avatar3 = rootView.findViewById(id);
      if (avatar3 == null) {
        break missingId;
      }

      id = R.id.avatar_4;
      AsyncCircularImageView avatar4 = rootView.findViewById(id);
      if (avatar4 == null) {
        break missingId;
      }

      id = R.id.avatar_5;
      AsyncCircularImageView avatar5 = rootView.findViewById(id);
      if (avatar5 == null) {
        break missingId;
      }

      id = R.id.avatar_6;
      AsyncCircularImageView avatar6 = rootView.findViewById(id);
      if (avatar6 == null) {
        break missingId;
      }

      id = R.id.avatar_7;
      AsyncCircularImageView avatar7 = rootView.findViewById(id);
      if (avatar7 == null) {
        break missingId;
      }

      id = R.id.avatar_8;
      AsyncCircularImageView avatar8 = rootView.findViewById(id);
      if (avatar8 == null) {
        break missingId;
      }

      id = R.id.avatar_9;
      AsyncCircularImageView avatar9 = rootView.findViewById(id);
      if (avatar9 == null) {
        break missingId;
      }

      id = R.id.bio_textview;
      CustomTextView bioTextview = rootView.findViewById(id);
      if (bioTextview == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      RelativeLayout detailLayout = rootView.findViewById(id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.face_title_textview;
      CustomTextView faceTitleTextview = rootView.findViewById(id);
      if (faceTitleTextview == null) {
        break missingId;
      }

      id = R.id.horizontal_recyclerview;
      SnappyRecyclerView horizontalRecyclerview = rootView.findViewById(id);
      if (horizontalRecyclerview == null) {
        break missingId;
      }

      id = R.id.invite_button;
      View inviteButton = rootView.findViewById(id);
      if (inviteButton == null) {
        break missingId;
      }
      // Same pattern as the action button: the invite button view is wrapped in its own binding
      // before the next ID is looked up.
      RoundedButtonBinding binding_inviteButton = RoundedButtonBinding.bind(inviteButton);

      id = R.id.invite_description_textview;
      CustomTextView inviteDescriptionTextview = rootView.findViewById(id);
      if (inviteDescriptionTextview == null) {
        break missingId;
      }

      id = R.id.invite_layout;
      RelativeLayout inviteLayout = rootView.findViewById(id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.invite_title_textview;
      CustomTextView inviteTitleTextview = rootView.findViewById(id);
      if (inviteTitleTextview == null) {
        break missingId;
      }

      id = R.id.job_textview;
      CustomTextView jobTextview = rootView.findViewById(id);
      if (jobTextview == null) {
        break missingId;
      }

      id = R.id.loc_imageview;
      ImageView locImageview = rootView.findViewById(id);
      if (locImageview == null) {
        break missingId;
      }

      id = R.id.loc_layout;
      LinearLayout locLayout = rootView.findViewById(id);
      if (locLayout == null) {
        break missingId;
      }

      id = R.id.loc_textview;
      CustomTextView locTextview = rootView.findViewById(id);
      if (locTextview == null) {
        break missingId;
      }

      id = R.id.more_count_textview;
      CustomTextView moreCountTextview = rootView.findViewById(id);
      if (moreCountTextview == null) {
        break missingId;
      }

      id = R.id.more_overlay;
      FrameLayout moreOverlay = rootView.findViewById(id);
      if (moreOverlay == null) {
        break missingId;
      }

      id = R.id.name_textview;
      CustomTextView nameTextview = rootView.findViewById(id);
      if (nameTextview == null) {
        break missingId;
      }

      id = R.id.page_indicator_layout;
      LinearLayout pageIndicatorLayout = rootView.findViewById(id);
      if (pageIndicatorLayout == null) {
        break missingId;
      }

      id = R.id.pulse_layout;
      PulsatorLayout pulseLayout = rootView.findViewById(id);
      if (pulseLayout == null) {
        break missingId;
      }

      id = R.id.see_all_button;
      CustomTextView seeAllButton = rootView.findViewById(id);
      if (seeAllButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind receives a tree whose root is not a
      // PercentRelativeLayout. Arguments must follow the constructor's parameter order exactly:
      // many neighbouring parameters share a type, so a swapped pair would still compile.
      return new FeedCardFaceExploreLayoutBinding((PercentRelativeLayout) rootView,
          binding_actionButton, actionLayout, avatar1, avatar10, avatar11, avatar2, avatar3, avatar4,
          avatar5, avatar6, avatar7, avatar8, avatar9, bioTextview, detailLayout, faceTitleTextview,
          horizontalRecyclerview, binding_inviteButton, inviteDescriptionTextview, inviteLayout,
          inviteTitleTextview, jobTextview, locImageview, locLayout, locTextview, moreCountTextview,
          moreOverlay, nameTextview, pageIndicatorLayout, pulseLayout, seeAllButton);
    }
    // getResourceName returns the full "package:type/entry" form, e.g.
    // "com.syrino.android:id/see_all_button", which goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the message names the first required view whose lookup
    // returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
