/*
 * Binds the main_feed_title_header layout, which combines an image banner with two included
 * sub-layouts, each wrapped in its own binding class. inflate builds the tree and calls bind. bind
 * finds the banner, then the composer prompt bar, then the space header, and binds each included
 * view as soon as it is found. The first absent view aborts the chain and is reported by resource
 * name.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;

public final class MainFeedTitleHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncImageView backgroundImageBanner;

  /**
   * Nested binding for the prompt bar, built from the view found under feed_composer_prompt_bar.
   */
  @NonNull
  public final FeedComposerPromptBarBinding feedComposerPromptBar;

  @NonNull
  public final ComponentSpaceHeaderBinding spaceHeader;

  private MainFeedTitleHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncImageView backgroundImageBanner,
      @NonNull FeedComposerPromptBarBinding feedComposerPromptBar,
      @NonNull ComponentSpaceHeaderBinding spaceHeader) {
    this.rootView = rootView;
    this.backgroundImageBanner = backgroundImageBanner;
    this.feedComposerPromptBar = feedComposerPromptBar;
    this.spaceHeader = spaceHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainFeedTitleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainFeedTitleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_feed_title_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFeedTitleHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.background_image_banner;
      AsyncImageView backgroundImageBanner = rootView.findViewById(id);
      if (backgroundImageBanner == null) {
        break missingId;
      }

      id = R.id.feed_composer_prompt_bar;
      View feedComposerPromptBar = rootView.findViewById(id);
      if (feedComposerPromptBar == null) {
        break missingId;
      }
      // This nested bind runs before space_header is looked up, so if it throws, its error
      // surfaces instead of any missing-space_header message.
      FeedComposerPromptBarBinding binding_feedComposerPromptBar = FeedComposerPromptBarBinding.bind(feedComposerPromptBar);

      id = R.id.space_header;
      View spaceHeader = rootView.findViewById(id);
      if (spaceHeader == null) {
        break missingId;
      }
      // The second include follows the same pattern: null check first, then the nested bind on the
      // found view.
      ComponentSpaceHeaderBinding binding_spaceHeader = ComponentSpaceHeaderBinding.bind(spaceHeader);

      // The root must be a LinearLayout for this cast to succeed.
      return new MainFeedTitleHeaderBinding((LinearLayout) rootView, backgroundImageBanner,
          binding_feedComposerPromptBar, binding_spaceHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
