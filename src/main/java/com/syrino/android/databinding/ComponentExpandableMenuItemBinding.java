/*
 * Holds typed references to every child of the expandable menu item layout. The root is a
 * ConstraintLayout whose seventeen named parts include action and hint icons, indicators, a
 * spinner, spacers, barriers, a children container and a pulsing coachmark. The inflate overloads
 * create the layout and pass its root to bind, and bind may also receive a root inflated
 * elsewhere. Each field is final and set once in the private constructor, and bind either fills
 * all of them or throws.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class ComponentExpandableMenuItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IndicatorView actionActivityIndicator;

  @NonNull
  public final CustomTextView actionActivityText;

  @NonNull
  public final IconView actionIcon;

  @NonNull
  public final SpinnerView actionSpinner;

  /**
   * Barrier is a ConstraintLayout helper view, so it is found by id like the other children and is
   * just as required.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final LinearLayout childrenContainer;

  @NonNull
  public final PulsatorLayout coachmark;

  @NonNull
  public final View fadeOut;

  @NonNull
  public final AsyncCircularImageView hintAvatar;

  @NonNull
  public final IconView hintIcon;

  @NonNull
  public final IndicatorView hintIconIndicator;

  @NonNull
  public final Space leftSpacer;

  @NonNull
  public final Space rightSpacer;

  @NonNull
  public final View selectionBar;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final Barrier titleLeftBarrier;

  @NonNull
  public final Barrier titleRightBarrier;

  private ComponentExpandableMenuItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull IndicatorView actionActivityIndicator, @NonNull CustomTextView actionActivityText,
      @NonNull IconView actionIcon, @NonNull SpinnerView actionSpinner,
      @NonNull Barrier bottomBarrier, @NonNull LinearLayout childrenContainer,
      @NonNull PulsatorLayout coachmark, @NonNull View fadeOut,
      @NonNull AsyncCircularImageView hintAvatar, @NonNull IconView hintIcon,
      @NonNull IndicatorView hintIconIndicator, @NonNull Space leftSpacer,
      @NonNull Space rightSpacer, @NonNull View selectionBar, @NonNull CustomTextView title,
      @NonNull Barrier titleLeftBarrier, @NonNull Barrier titleRightBarrier) {
    this.rootView = rootView;
    this.actionActivityIndicator = actionActivityIndicator;
    this.actionActivityText = actionActivityText;
    this.actionIcon = actionIcon;
    this.actionSpinner = actionSpinner;
    this.bottomBarrier = bottomBarrier;
    this.childrenContainer = childrenContainer;
    this.coachmark = coachmark;
    this.fadeOut = fadeOut;
    this.hintAvatar = hintAvatar;
    this.hintIcon = hintIcon;
    this.hintIconIndicator = hintIconIndicator;
    this.leftSpacer = leftSpacer;
    this.rightSpacer = rightSpacer;
    this.selectionBar = selectionBar;
    this.title = title;
    this.titleLeftBarrier = titleLeftBarrier;
    this.titleRightBarrier = titleRightBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentExpandableMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot build layout params for the root, so the root's
    // layout_ attributes from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentExpandableMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false gives the root proper layout params and
    // returns the root itself, not the parent, so bind receives the right view. parent must be
    // non-null when attachToParent is true, because addView is called on it directly.
    View root = inflater.inflate(R.layout.component_expandable_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentExpandableMenuItemBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so after a break it names the view that
    // was missing.
    int id;
    // The labeled block gives every failed lookup a single exit: a null result breaks out to the
    // error path instead of repeating the throw. Reaching the return inside means all seventeen
    // views were found.
    missingId: {
      // Lookups run in a fixed order, so when several views are absent only the first in this
      // order is reported. findViewById searches the root and all its descendants, so a view
      // nested at any depth is accepted.
      id = R.id.action_activity_indicator;
      IndicatorView actionActivityIndicator = rootView.findViewById(id);
      if (actionActivityIndicator == null) {
        break missingId;
      }

      id = R.id.action_activity_text;
      CustomTextView actionActivityText = rootView.findViewById(id);
      if (actionActivityText == null) {
        break missingId;
      }

      id = R.id.action_icon;
      IconView actionIcon = rootView.findViewById(id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.action_spinner;
      SpinnerView actionSpinner = rootView.findViewById(id);
      if (actionSpinner == null) {
        break missingId;
      }

      id = R.id.bottom_barrier;
      Barrier bottomBarrier = rootView.findViewById(id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.children_container;
      LinearLayout childrenContainer = rootView.findViewById(id);
      if (childrenContainer == null) {
        break missingId;
      }

      id = R.id.coachmark;
      PulsatorLayout coachmark = rootView.findViewById(id);
      if (coachmark == null) {
        break missingId;
      }

      // This id, and the title id below, come from R classes other than this package's, and each
      // lookup succeeds only if that integer equals the id the layout assigned.
      id = com.syrino.workitdaily.R.id.fade_out;
      View fadeOut = rootView.findViewById(id);
      if (fadeOut == null) {
        break missingId;
      }

      id = R.id.hint_avatar;
      AsyncCircularImageView hintAvatar = rootView.findViewById(id);
      if (hintAvatar == null) {
        break missingId;
      }

      id = R.id.hint_icon;
      IconView hintIcon = rootView.findViewById(id);
      if (hintIcon == null) {
        break missingId;
      }

      id = R.id.hint_icon_indicator;
      IndicatorView hintIconIndicator = rootView.findViewById(id);
      if (hintIconIndicator == null) {
        break missingId;
      }

      id = R.id.left_spacer;
      Space leftSpacer = rootView.findViewById(id);
      if (leftSpacer == null) {
        break missingId;
      }

      id = R.id.right_spacer;
      Space rightSpacer = rootView.findViewById(id);
      if (rightSpacer == null) {
        break missingId;
      }

      id = R.id.selection_bar;
      View selectionBar = rootView.findViewById(id);
      if (selectionBar == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_left_barrier;
      Barrier titleLeftBarrier = rootView.findViewById(id);
      if (titleLeftBarrier == null) {
        break missingId;
      }

      id = R.id.title_right_barrier;
      Barrier titleRightBarrier = rootView.findViewById(id);
      if (titleRightBarrier == null) {
        break missingId;
      }

      // The root is cast only here, after every child has been found, so a root of another type
      // fails with ClassCastException rather than a missing-view error.
      return new ComponentExpandableMenuItemBinding((ConstraintLayout) rootView,
          actionActivityIndicator, actionActivityText, actionIcon, actionSpinner, bottomBarrier,
          childrenContainer, coachmark, fadeOut, hintAvatar, hintIcon, hintIconIndicator, leftSpacer,
          rightSpacer, selectionBar, title, titleLeftBarrier, titleRightBarrier);
    }
    // getResourceName turns the numeric id into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
