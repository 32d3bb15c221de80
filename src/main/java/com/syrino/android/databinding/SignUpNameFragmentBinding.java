/*
 * Binds the sign-up name screen, whose RelativeLayout root carries a bottom bar, three social
 * sign-in buttons, a profile block, and info, terms and title areas. Plain views are stored
 * directly. The three social buttons and the profile block are included layouts: bind finds each
 * include's root view, passes it to that layout's own binding class and stores the nested binding
 * in the field. Lookups run in a fixed order and stop at the first absent id, whose resource name
 * goes into a NullPointerException. inflate simply creates the layout and delegates to bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Public final class supporting view lookups, inflation, and binding for R.layout.sign_up_name_fragment.
 */
public final class SignUpNameFragmentBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final BottomBarView bottomBar;

  /**
   * Holds the nested binding built from the view with id fb_button, not the view itself.
   */
  public final SocialButtonLayoutBinding fbButton;

  public final SocialButtonLayoutBinding googleButton;

  public final LinearLayout infoLayout;

  public final Space infoTopSpace;

  public final SocialButtonLayoutBinding linkedinButton;

  public final AsyncCircularImageView networkAvatar;

  public final CustomTextView orUseTextview;

  /**
   * Like the three button fields, this holds a nested binding, here built from the view with id
   * profile_layout.
   */
  public final SignUpProfileLayoutBinding profileLayout;

  public final View separator;

  public final LinearLayout socialNetworksLayout;

  public final FrameLayout termsLayout;

  public final CustomTextView termsTextview;

  public final CustomTextView titleButton;

  public final RelativeLayout titleLayout;

  public final CustomTextView titleTextview;

  private SignUpNameFragmentBinding(RelativeLayout rootView, BottomBarView bottomBar,
      SocialButtonLayoutBinding fbButton, SocialButtonLayoutBinding googleButton,
      LinearLayout infoLayout, Space infoTopSpace, SocialButtonLayoutBinding linkedinButton,
      AsyncCircularImageView networkAvatar, CustomTextView orUseTextview,
      SignUpProfileLayoutBinding profileLayout, View separator, LinearLayout socialNetworksLayout,
      FrameLayout termsLayout, CustomTextView termsTextview, CustomTextView titleButton,
      RelativeLayout titleLayout, CustomTextView titleTextview) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.fbButton = fbButton;
    this.googleButton = googleButton;
    this.infoLayout = infoLayout;
    this.infoTopSpace = infoTopSpace;
    this.linkedinButton = linkedinButton;
    this.networkAvatar = networkAvatar;
    this.orUseTextview = orUseTextview;
    this.profileLayout = profileLayout;
    this.separator = separator;
    this.socialNetworksLayout = socialNetworksLayout;
    this.termsLayout = termsLayout;
    this.termsTextview = termsTextview;
    this.titleButton = titleButton;
    this.titleLayout = titleLayout;
    this.titleTextview = titleTextview;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SignUpNameFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SignUpNameFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With a parent given, inflation may use it for layout params but never attaches. addView
    // below attaches the root when asked.
    View root = inflater.inflate(R.layout.sign_up_name_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SignUpNameFragmentBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup, so the code after the labeled block reports exactly the
    // id that failed.
    missingId: {
      id = R.id.bottom_bar;
      BottomBarView bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.fb_button;
      // Looked up as a plain View because only the nested binding made from it is kept.
      View fbButton = rootView.findViewById(id);
      if (fbButton == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so an error it raises is thrown ahead
      // of any later missing id here.
      SocialButtonLayoutBinding binding_fbButton = SocialButtonLayoutBinding.bind(fbButton);

      id = R.id.google_button;
      View googleButton = rootView.findViewById(id);
      if (googleButton == null) {
        break missingId;
      }
      SocialButtonLayoutBinding binding_googleButton = SocialButtonLayoutBinding.bind(googleButton);

      id = R.id.info_layout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.info_top_space;
      Space infoTopSpace = rootView.findViewById(id);
      if (infoTopSpace == null) {
        break missingId;
      }

      id = R.id.linkedin_button;
      // Same steps as the other two social buttons: find the included root, then bind it.
      View linkedinButton = rootView.findViewById(id);
      if (linkedinButton == null) {
        break missingId;
      }
      SocialButtonLayoutBinding binding_linkedinButton = SocialButtonLayoutBinding.bind(linkedinButton);

      id = R.id.network_avatar;
      AsyncCircularImageView networkAvatar = rootView.findViewById(id);
      if (networkAvatar == null) {
        break missingId;
      }

      id = R.id.or_use_textview;
      CustomTextView orUseTextview = rootView.findViewById(id);
      if (orUseTextview == null) {
        break missingId;
      }

      id = R.id.profile_layout;
      View profileLayout = rootView.findViewById(id);
      if (profileLayout == null) {
        break missingId;
      }
      // The profile block is bound the same way, and the raw View is not stored after this call.
      SignUpProfileLayoutBinding binding_profileLayout = SignUpProfileLayoutBinding.bind(profileLayout);

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.social_networks_layout;
      LinearLayout socialNetworksLayout = rootView.findViewById(id);
      if (socialNetworksLayout == null) {
        break missingId;
      }

      id = R.id.terms_layout;
      FrameLayout termsLayout = rootView.findViewById(id);
      if (termsLayout == null) {
        break missingId;
      }

      id = R.id.terms_textview;
      CustomTextView termsTextview = rootView.findViewById(id);
      if (termsTextview == null) {
        break missingId;
      }

      id = R.id.title_button;
      CustomTextView titleButton = rootView.findViewById(id);
      if (titleButton == null) {
        break missingId;
      }

      // Both title ids come from com.syrino.workitdaily.R rather than
      // com.syrino.android.R. The layout's views must carry those values or bind throws.
      id = com.syrino.workitdaily.R.id.title_layout;
      RelativeLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The cast requires the root to be a
      // RelativeLayout, otherwise it throws ClassCastException.
      return new SignUpNameFragmentBinding((RelativeLayout) rootView, bottomBar, binding_fbButton,
          binding_googleButton, infoLayout, infoTopSpace, binding_linkedinButton, networkAvatar,
          orUseTextview, binding_profileLayout, separator, socialNetworksLayout, termsLayout,
          termsTextview, titleButton, titleLayout, titleTextview);
    }
    // A null from any lookup lands here with id still set to that lookup's value. For example, a
    // missing terms_textview reports terms_textview, and the title views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
