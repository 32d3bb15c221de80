/*
 * Maps the fixed-title header layout, a RelativeLayout, onto sixteen typed fields. They cover a
 * title with its image and layout, left and right buttons with indicators and a pulse, a filter
 * button with icon and indicator, a progress spinner, stacked avatars and a horizontally scrolling
 * row of tags. Instances come from the inflate overloads, which delegate to bind, or from bind on
 * a root the caller already holds. bind resolves each child by id in a fixed order and either
 * returns a fully populated binding or throws.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.ui.StackedAvatarView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class ComponentFixedTitleHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout filterButton;

  @NonNull
  public final IconView filterButtonIcon;

  @NonNull
  public final IndicatorView filterButtonIndicator;

  @NonNull
  public final ButtonView leftButton;

  @NonNull
  public final IndicatorView leftButtonIndicator;

  @NonNull
  public final PulsatorLayout leftButtonPulse;

  @NonNull
  public final SpinnerView progressBar;

  /**
   * rightButton is a FrameLayout and is distinct from the ButtonView held in rightButtonView; each
   * is looked up separately and both must exist.
   */
  @NonNull
  public final FrameLayout rightButton;

  @NonNull
  public final IndicatorView rightButtonIndicator;

  @NonNull
  public final ButtonView rightButtonView;

  @NonNull
  public final StackedAvatarView stackedAvatars;

  /**
   * tagsLayout and tagsScrollView are separate lookups, and bind does not check that one contains
   * the other.
   */
  @NonNull
  public final LinearLayout tagsLayout;

  @NonNull
  public final HorizontalScrollView tagsScrollView;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final AsyncCircularImageView titleImage;

  @NonNull
  public final LinearLayout titleLayout;

  private ComponentFixedTitleHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout filterButton, @NonNull IconView filterButtonIcon,
      @NonNull IndicatorView filterButtonIndicator, @NonNull ButtonView leftButton,
      @NonNull IndicatorView leftButtonIndicator, @NonNull PulsatorLayout leftButtonPulse,
      @NonNull SpinnerView progressBar, @NonNull FrameLayout rightButton,
      @NonNull IndicatorView rightButtonIndicator, @NonNull ButtonView rightButtonView,
      @NonNull StackedAvatarView stackedAvatars, @NonNull LinearLayout tagsLayout,
      @NonNull HorizontalScrollView tagsScrollView, @NonNull CustomTextView title,
      @NonNull AsyncCircularImageView titleImage, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.filterButton = filterButton;
    this.filterButtonIcon = filterButtonIcon;
    this.filterButtonIndicator = filterButtonIndicator;
    this.leftButton = leftButton;
    this.leftButtonIndicator = leftButtonIndicator;
    this.leftButtonPulse = leftButtonPulse;
    this.progressBar = progressBar;
    this.rightButton = rightButton;
    this.rightButtonIndicator = rightButtonIndicator;
    this.rightButtonView = rightButtonView;
    this.stackedAvatars = stackedAvatars;
    this.tagsLayout = tagsLayout;
    this.tagsScrollView = tagsScrollView;
    this.title = title;
    this.titleImage = titleImage;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFixedTitleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot build layout params for the root, so the root's
    // layout_ attributes from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFixedTitleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false gives the root proper layout params and
    // returns the root itself for bind. parent must be non-null when attachToParent is true,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.component_fixed_title_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFixedTitleHeaderBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the missing view.
    int id;
    // Each null result breaks out of this labeled block to the single throw below. Falling through
    // to the return means all sixteen views were found, and only the first absent view in this
    // order is reported.
    missingId: {
      id = R.id.filter_button;
      FrameLayout filterButton = rootView.findViewById(id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filter_button_icon;
      IconView filterButtonIcon = rootView.findViewById(id);
      if (filterButtonIcon == null) {
        break missingId;
      }

      id = R.id.filter_button_indicator;
      IndicatorView filterButtonIndicator = rootView.findViewById(id);
      if (filterButtonIndicator == null) {
        break missingId;
      }

      id = R.id.left_button;
      ButtonView leftButton = rootView.findViewById(id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.left_button_indicator;
      IndicatorView leftButtonIndicator = rootView.findViewById(id);
      if (leftButtonIndicator == null) {
        break missingId;
      }

      id = R.id.left_button_pulse;
      PulsatorLayout leftButtonPulse = rootView.findViewById(id);
      if (leftButtonPulse == null) {
        break missingId;
      }

      // This id, like those of title and titleLayout, is taken from an R class outside this
      // package, and it matches only if that integer equals the id used in the layout.
      id = com.facebook.R.id.progress_bar;
      SpinnerView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.right_button;
      FrameLayout rightButton = rootView.findViewById(id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.right_button_indicator;
      IndicatorView rightButtonIndicator = rootView.findViewById(id);
      if (rightButtonIndicator == null) {
        break missingId;
      }

      id = R.id.right_button_view;
      ButtonView rightButtonView = rootView.findViewById(id);
      if (rightButtonView == null) {
        break missingId;
      }

      id = R.id.stacked_avatars;
      StackedAvatarView stackedAvatars = rootView.findViewById(id);
      if (stackedAvatars == null) {
        break missingId;
      }

      id = R.id.tags_layout;
      LinearLayout tagsLayout = rootView.findViewById(id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.tags_scroll_view;
      HorizontalScrollView tagsScrollView = rootView.findViewById(id);
      if (tagsScrollView == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_image;
      AsyncCircularImageView titleImage = rootView.findViewById(id);
      if (titleImage == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_layout;
      LinearLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every lookup has succeeded, so a root of
      // another type fails here with ClassCastException.
      return new ComponentFixedTitleHeaderBinding((RelativeLayout) rootView, filterButton,
          filterButtonIcon, filterButtonIndicator, leftButton, leftButtonIndicator, leftButtonPulse,
          progressBar, rightButton, rightButtonIndicator, rightButtonView, stackedAvatars,
          tagsLayout, tagsScrollView, title, titleImage, titleLayout);
    }
    // A missing view ends here with a NullPointerException whose message carries the resource
    // name. For example, when only the title is absent, the message holds the title id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
