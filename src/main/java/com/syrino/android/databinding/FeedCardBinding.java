/*
 * Binds the whole feed card: a root RelativeLayout holding sections for article, event, poll,
 * prompt, tip, face explore and discovery content, plus profile, tag, action-bar and story views.
 * inflate builds the layout and passes its root to bind, which looks up each required child in a
 * fixed order. Each included section is handed to its own binding's bind, such as
 * FeedCardArticleLayoutBinding.bind or FeedCardEventLayoutBinding.bind, so one call binds the full
 * tree of nested bindings. All fields are final and set once in the private constructor, so a
 * binding never changes after bind returns.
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
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class FeedCardBinding implements ViewBinding {
  /**
   * The root passed to bind; the same object is also stored in parentLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding, not a view; its fields give access to the article section's children.
   */
  @NonNull
  public final FeedCardArticleLayoutBinding articleLayout;

  @NonNull
  public final ComponentActionBarBinding bottomLayout;

  @NonNull
  public final DiscoveryAllItemBinding discoveryPromptLayout;

  @NonNull
  public final FeedCardEventLayoutBinding eventLayout;

  @NonNull
  public final FeedCardFaceExploreLayoutBinding faceExploreLayout;

  /**
   * Not looked up by id: bind sets it to the root itself, so it is always the same object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final FeedCardPollLayoutBinding pollLayout;

  @NonNull
  public final ComponentAttributionBinding profileLayout;

  @NonNull
  public final FeedCardPromptLayoutBinding promptLayout;

  /**
   * A view from the pulsator library, found by id like the other plain views.
   */
  @NonNull
  public final PulsatorLayout storyCoachmark;

  @NonNull
  public final IconView storyIcon;

  @NonNull
  public final LinearLayout storyLayout;

  @NonNull
  public final CustomTextView storyTextview;

  @NonNull
  public final ComponentTagBinding tagScrollView;

  @NonNull
  public final AsyncImageView tipImageView;

  @NonNull
  public final FeedCardTipLayoutBinding tipLayout;

  /**
   * Private, so instances come only from bind, which reaches it only when every required view and
   * nested binding exists.
   */
  private FeedCardBinding(@NonNull RelativeLayout rootView,
      @NonNull FeedCardArticleLayoutBinding articleLayout,
      @NonNull ComponentActionBarBinding bottomLayout,
      @NonNull DiscoveryAllItemBinding discoveryPromptLayout,
      @NonNull FeedCardEventLayoutBinding eventLayout,
      @NonNull FeedCardFaceExploreLayoutBinding faceExploreLayout,
      @NonNull RelativeLayout parentLayout, @NonNull FeedCardPollLayoutBinding pollLayout,
      @NonNull ComponentAttributionBinding profileLayout,
      @NonNull FeedCardPromptLayoutBinding promptLayout, @NonNull PulsatorLayout storyCoachmark,
      @NonNull IconView storyIcon, @NonNull LinearLayout storyLayout,
      @NonNull CustomTextView storyTextview, @NonNull ComponentTagBinding tagScrollView,
      @NonNull AsyncImageView tipImageView, @NonNull FeedCardTipLayoutBinding tipLayout) {
    this.rootView = rootView;
    this.articleLayout = articleLayout;
    this.bottomLayout = bottomLayout;
    this.discoveryPromptLayout = discoveryPromptLayout;
    this.eventLayout = eventLayout;
    this.faceExploreLayout = faceExploreLayout;
    this.parentLayout = parentLayout;
    this.pollLayout = pollLayout;
    this.profileLayout = profileLayout;
    this.promptLayout = promptLayout;
    this.storyCoachmark = storyCoachmark;
    this.storyIcon = storyIcon;
    this.storyLayout = storyLayout;
    this.storyTextview = storyTextview;
    this.tagScrollView = tagScrollView;
    this.tipImageView = tipImageView;
    this.tipLayout = tipLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent, when given, only supplies layout params; the
    // next step attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.feed_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // A null lookup breaks out of this labelled block with id still set to the failed lookup, so
    // only the first missing view in this order is reported.
    missingId: {
      id = R.id.article_layout;
      View articleLayout = rootView.findViewById(id);
      if (articleLayout == null) {
        break missingId;
      }
      // The nested bind searches only inside the included view; if a child is missing there it
      // throws with that child's id, and no later id in this method is checked.
      FeedCardArticleLayoutBinding binding_articleLayout = FeedCardArticleLayoutBinding.bind(articleLayout);

      id = R.id.bottom_layout;
      View bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }
      ComponentActionBarBinding binding_bottomLayout = ComponentActionBarBinding.bind(bottomLayout);

      id = R.id.discovery_prompt_layout;
      View discoveryPromptLayout = rootView.findViewById(id);
      if (discoveryPromptLayout == null) {
        break missingId;
      }
      DiscoveryAllItemBinding binding_discoveryPromptLayout = DiscoveryAllItemBinding.bind(discoveryPromptLayout);

      id = R.id.event_layout;
      View eventLayout = rootView.findViewById(id);
      if (eventLayout == null) {
        break missingId;
      }
      FeedCardEventLayoutBinding binding_eventLayout = FeedCardEventLayoutBinding.bind(eventLayout);

      id = R.id.face_explore_layout;
      View faceExploreLayout = rootView.findViewById(id);
      if (faceExploreLayout == null) {
        break missingId;
      }
      FeedCardFaceExploreLayoutBinding binding_faceExploreLayout = FeedCardFaceExploreLayoutBinding.bind(faceExploreLayout);

      // The cast throws ClassCastException if the root is not a RelativeLayout, before any later
      // lookup runs; no null check is needed because the root itself is used.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.poll_layout;
      View pollLayout = rootView.findViewById(id);
      if (pollLayout == null) {
        break missingId;
      }
      FeedCardPollLayoutBinding binding_pollLayout = FeedCardPollLayoutBinding.bind(pollLayout);

      id = R.id.profile_layout;
      View profileLayout = rootView.findViewById(id);
      if (profileLayout == null) {
        break missingId;
      }
      ComponentAttributionBinding binding_profileLayout = ComponentAttributionBinding.bind(profileLayout);

      id = R.id.prompt_layout;
      View promptLayout = rootView.findViewById(id);
      if (promptLayout == null) {
        break missingId;
      }
      FeedCardPromptLayoutBinding binding_promptLayout = FeedCardPromptLayoutBinding.bind(promptLayout);

      id = R.id.story_coachmark;
      // Because findViewById is generic, a view of another type under this id would throw
      // ClassCastException on assignment rather than break out.
      PulsatorLayout storyCoachmark = rootView.findViewById(id);
      if (storyCoachmark == null) {
        break missingId;
      }

      id = R.id.story_icon;
      IconView storyIcon = rootView.findViewById(id);
      if (storyIcon == null) {
        break missingId;
      }

      id = R.id.story_layout;
      LinearLayout storyLayout = rootView.findViewById(id);
      if (storyLayout == null) {
        break missingId;
      }

      id = R.id.story_textview;
      CustomTextView storyTextview = rootView.findViewById(id);
      if (storyTextview == null) {
        break missingId;
      }

      id = R.id.tag_scroll_view;
      View tagScrollView = rootView.findViewById(id);
      if (tagScrollView == null) {
        break missingId;
      }
      ComponentTagBinding binding_tagScrollView = ComponentTagBinding.bind(tagScrollView);

      id = R.id.tip_image_view;
      AsyncImageView tipImageView = rootView.findViewById(id);
      if (tipImageView == null) {
        break missingId;
      }

      id = R.id.tip_layout;
      View tipLayout = rootView.findViewById(id);
      if (tipLayout == null) {
        break missingId;
      }
      FeedCardTipLayoutBinding binding_tipLayout = FeedCardTipLayoutBinding.bind(tipLayout);

      // The root is passed twice, as rootView and as parentLayout, so both fields refer to one
      // view.
      return new FeedCardBinding((RelativeLayout) rootView, binding_articleLayout,
          binding_bottomLayout, binding_discoveryPromptLayout, binding_eventLayout,
          binding_faceExploreLayout, parentLayout, binding_pollLayout, binding_profileLayout,
          binding_promptLayout, storyCoachmark, storyIcon, storyLayout, storyTextview,
          binding_tagScrollView, tipImageView, binding_tipLayout);
    }
    // If article_layout exists but its play_button is missing, the exception comes from the nested
    // FeedCardArticleLayoutBinding.bind call and this line is never reached; it runs only for ids
    // looked up directly in this method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
