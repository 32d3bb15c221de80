/*
 * Binds container_onboarding. Its LinearLayout tree includes a title layout, a title button and
 * spinner, a circular avatar, a ScrollView, body and container LinearLayouts, and a BottomBarView
 * footer. Both inflate overloads end in bind, which looks up the eight views by id in a fixed
 * order and returns a binding only after every lookup is non-null. Unlike in
 * ContainerFullFragmentBinding, containerLayout here is found by id instead of being the root
 * cast.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class ContainerOnboardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bodyContainer;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final BottomBarView footerNavbar;

  @NonNull
  public final AsyncCircularImageView networkAvatar;

  @NonNull
  public final ScrollView onboardingScrollContainer;

  @NonNull
  public final CustomTextView titleButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final SpinnerView titleSpinner;

  private ContainerOnboardingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bodyContainer, @NonNull LinearLayout containerLayout,
      @NonNull BottomBarView footerNavbar, @NonNull AsyncCircularImageView networkAvatar,
      @NonNull ScrollView onboardingScrollContainer, @NonNull CustomTextView titleButton,
      @NonNull RelativeLayout titleLayout, @NonNull SpinnerView titleSpinner) {
    this.rootView = rootView;
    this.bodyContainer = bodyContainer;
    this.containerLayout = containerLayout;
    this.footerNavbar = footerNavbar;
    this.networkAvatar = networkAvatar;
    this.onboardingScrollContainer = onboardingScrollContainer;
    this.titleButton = titleButton;
    this.titleLayout = titleLayout;
    this.titleSpinner = titleSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. Adding the view happens
    // separately, and attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.container_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view currently being looked up, so when any lookup returns null, the break
    // reaches the throw with the id of the first absent view.
    missingId: {
      id = R.id.body_container;
      LinearLayout bodyContainer = rootView.findViewById(R.id.body_container);
      if (bodyContainer == null) {
        break missingId;
      }

      // container_layout is searched like any other child. findViewById also matches the view it
      // is called on, so this succeeds whether the id sits on the root or on a descendant.
      id = R.id.container_layout;
      LinearLayout containerLayout = rootView.findViewById(R.id.container_layout);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.footer_navbar;
      BottomBarView footerNavbar = rootView.findViewById(R.id.footer_navbar);
      if (footerNavbar == null) {
        break missingId;
      }

      id = R.id.network_avatar;
      AsyncCircularImageView networkAvatar = rootView.findViewById(R.id.network_avatar);
      if (networkAvatar == null) {
        break missingId;
      }

      id = R.id.onboarding_scroll_container;
      ScrollView onboardingScrollContainer = rootView.findViewById(R.id.onboarding_scroll_container);
      if (onboardingScrollContainer == null) {
        break missingId;
      }

      id = R.id.title_button;
      CustomTextView titleButton = rootView.findViewById(R.id.title_button);
      if (titleButton == null) {
        break missingId;
      }

      // title_layout's id comes from a different R class than its neighbours. The inflated tree
      // must carry that id, or this step breaks out and the message names it.
      id = com.syrino.workitdaily.R.id.title_layout;
      RelativeLayout titleLayout = rootView.findViewById(com.syrino.workitdaily.R.id.title_layout);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.title_spinner;
      SpinnerView titleSpinner = rootView.findViewById(R.id.title_spinner);
      if (titleSpinner == null) {
        break missingId;
      }

      // This return is reached only when all eight lookups succeeded, so no constructor argument
      // is null.
      return new ContainerOnboardingBinding((LinearLayout) rootView, bodyContainer, containerLayout,
          footerNavbar, networkAvatar, onboardingScrollContainer, titleButton, titleLayout,
          titleSpinner);
    }
    // The message uses the resource name of whichever id was recorded last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
