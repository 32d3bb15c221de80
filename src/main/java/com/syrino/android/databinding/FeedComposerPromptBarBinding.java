/*
 * Wraps the feed_composer_prompt_bar tree, a LinearLayout root with two CustomButtons and a Space
 * found by id. Both inflate overloads end in bind, which alone calls the private constructor and
 * throws NullPointerException naming the first missing id.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomButton;

public final class FeedComposerPromptBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomButton addPostButton;

  @NonNull
  public final CustomButton askQuestionButton;

  /**
   * The Space is kept as a required field, so removing it from the layout makes bind fail even
   * though a Space draws nothing.
   */
  @NonNull
  public final Space firstSpace;

  private FeedComposerPromptBarBinding(@NonNull LinearLayout rootView,
      @NonNull CustomButton addPostButton, @NonNull CustomButton askQuestionButton,
      @NonNull Space firstSpace) {
    this.rootView = rootView;
    this.addPostButton = addPostButton;
    this.askQuestionButton = askQuestionButton;
    this.firstSpace = firstSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedComposerPromptBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedComposerPromptBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If bind then throws, the root stays attached to parent, because addView has already run.
    View root = inflater.inflate(R.layout.feed_composer_prompt_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedComposerPromptBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in alphabetical order, so with both ask_question_button and first_space absent
    // the message names ask_question_button.
    missingId: {
      id = R.id.add_post_button;
      CustomButton addPostButton = rootView.findViewById(id);
      if (addPostButton == null) {
        break missingId;
      }

      id = R.id.ask_question_button;
      CustomButton askQuestionButton = rootView.findViewById(id);
      if (askQuestionButton == null) {
        break missingId;
      }

      id = R.id.first_space;
      Space firstSpace = rootView.findViewById(id);
      if (firstSpace == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException here.
      return new FeedComposerPromptBarBinding((LinearLayout) rootView, addPostButton,
          askQuestionButton, firstSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
