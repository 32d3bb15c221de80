/*
 * Holds typed references to each view of the user header layout so callers can reach them without
 * repeated lookups. Instances come from inflate, which builds the layout detached, optionally adds
 * it to a parent, and passes the root to bind. bind looks up each child by id in a fixed order and
 * either builds the object or throws, naming the first id it could not find. Every field is set
 * once in the private constructor and stays fixed afterwards, so a binding always reflects the
 * root it was built from.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Instances exist only through bind, which has checked every argument, so each public field can be
 * used without a null test.
 */
@SuppressWarnings("unused")
public final class UserFragmentHeaderBinding implements ViewBinding {
  /**
   * The root passed to bind, returned by getRoot; bind casts it to LinearLayout, so the layout's
   * root element must be of that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built over the included component view rather than the raw view, so that
   * component's children are reached through its own fields.
   */
  @NonNull
  public final ComponentButtonBinding createPostButton;

  @NonNull
  public final LinearLayout emptyActivityLayout;

  @NonNull
  public final CustomTextView memberEmptyActivityText;

  /**
   * Each settings row (network, personal, purchases, saved posts) is exposed as three separate
   * fields: the CardView, its text view and its arrow image.
   */
  @NonNull
  public final ImageView networkSettingsArrow;

  @NonNull
  public final CardView networkSettingsButton;

  @NonNull
  public final CustomTextView networkSettingsTextview;

  @NonNull
  public final ImageView personalSettingsArrow;

  @NonNull
  public final CardView personalSettingsButton;

  @NonNull
  public final CustomTextView personalSettingsTextview;

  @NonNull
  public final ImageView purchasesArrow;

  @NonNull
  public final CardView purchasesButton;

  @NonNull
  public final CustomTextView purchasesTextview;

  @NonNull
  public final ImageView savedPostsArrow;

  @NonNull
  public final CardView savedPostsButton;

  @NonNull
  public final CustomTextView savedPostsTextview;

  @NonNull
  public final CustomTextView userNameTextview;

  @NonNull
  public final AsyncCircularImageView userProfileAvatar;

  @NonNull
  public final CardView userProfileButton;

  @NonNull
  public final ImageView viewProfileArrow;

  @NonNull
  public final CustomTextView viewProfileButton;

  @NonNull
  public final CustomTextView yourActivityTextview;

  /**
   * Private so only bind can create instances; it only stores the references it is given and does
   * no lookup of its own.
   */
  private UserFragmentHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ComponentButtonBinding createPostButton,
      @NonNull LinearLayout emptyActivityLayout,
      @NonNull CustomTextView memberEmptyActivityText, @NonNull ImageView networkSettingsArrow,
      @NonNull CardView networkSettingsButton, @NonNull CustomTextView networkSettingsTextview,
      @NonNull ImageView personalSettingsArrow, @NonNull CardView personalSettingsButton,
      @NonNull CustomTextView personalSettingsTextview, @NonNull ImageView purchasesArrow,
      @NonNull CardView purchasesButton, @NonNull CustomTextView purchasesTextview,
      @NonNull ImageView savedPostsArrow, @NonNull CardView savedPostsButton,
      @NonNull CustomTextView savedPostsTextview, @NonNull CustomTextView userNameTextview,
      @NonNull AsyncCircularImageView userProfileAvatar, @NonNull CardView userProfileButton,
      @NonNull ImageView viewProfileArrow, @NonNull CustomTextView viewProfileButton,
      @NonNull CustomTextView yourActivityTextview) {
    this.rootView = rootView;
    this.createPostButton = createPostButton;
    this.emptyActivityLayout = emptyActivityLayout;
    this.memberEmptyActivityText = memberEmptyActivityText;
    this.networkSettingsArrow = networkSettingsArrow;
    this.networkSettingsButton = networkSettingsButton;
    this.networkSettingsTextview = networkSettingsTextview;
    this.personalSettingsArrow = personalSettingsArrow;
    this.personalSettingsButton = personalSettingsButton;
    this.personalSettingsTextview = personalSettingsTextview;
    this.purchasesArrow = purchasesArrow;
    this.purchasesButton = purchasesButton;
    this.purchasesTextview = purchasesTextview;
    this.savedPostsArrow = savedPostsArrow;
    this.savedPostsButton = savedPostsButton;
    this.savedPostsTextview = savedPostsTextview;
    this.userNameTextview = userNameTextview;
    this.userProfileAvatar = userProfileAvatar;
    this.userProfileButton = userProfileButton;
    this.viewProfileArrow = viewProfileArrow;
    this.viewProfileButton = viewProfileButton;
    this.yourActivityTextview = yourActivityTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object bind received, typed as LinearLayout so callers need no cast.
    return rootView;
  }

  @NonNull
  public static UserFragmentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a view
    // tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when a parent is given; the parent only shapes layout
    // params, and attaching is done by hand below so bind sees the same root in both cases.
    View root = inflater.inflate(R.layout.user_fragment_header, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent is used directly, so a caller passing true must also
      // pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block straight to the throw below, with id still
    // holding the id that failed; reaching the return means every lookup succeeded.
    missingId: {
      id = com.syrino.workitdaily.R.id.createPostButton;
      View createPostButton = rootView.findViewById(id);
      if (createPostButton == null) {
        break missingId;
      }
      // The found view is wrapped at once in the nested binding, before the remaining lookups run.
      ComponentButtonBinding binding_createPostButton = ComponentButtonBinding.bind(createPostButton);

      id = com.syrino.workitdaily.R.id.emptyActivityLayout;
      LinearLayout emptyActivityLayout = rootView.findViewById(id);
      if (emptyActivityLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.memberEmptyActivityText;
      CustomTextView memberEmptyActivityText = rootView.findViewById(id);
      if (memberEmptyActivityText == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.networkSettingsArrow;
      ImageView networkSettingsArrow = rootView.findViewById(id);
      if (networkSettingsArrow == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.networkSettingsButton;
      CardView networkSettingsButton = rootView.findViewById(id);
      if (networkSettingsButton == null) {
        break missingId;
      }

      id = R.id.networkSettingsTextview;
      CustomTextView networkSettingsTextview = rootView.findViewById(id);
      if (networkSettingsTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.personalSettingsArrow;
      ImageView personalSettingsArrow = rootView.findViewById(id);
      if (personalSettingsArrow == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.personalSettingsButton;
      CardView personalSettingsButton = rootView.findViewById(id);
      if (personalSettingsButton == null) {
        break missingId;
      }

      id = R.id.personalSettingsTextview;
      CustomTextView personalSettingsTextview = rootView.findViewById(id);
      if (personalSettingsTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.purchasesArrow;
      ImageView purchasesArrow = rootView.findViewById(id);
      if (purchasesArrow == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.purchasesButton;
      CardView purchasesButton = rootView.findViewById(id);
      if (purchasesButton == null) {
        break missingId;
      }

      id = R.id.purchasesTextview;
      CustomTextView purchasesTextview = rootView.findViewById(id);
      if (purchasesTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.savedPostsArrow;
      ImageView savedPostsArrow = rootView.findViewById(id);
      if (savedPostsArrow == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.savedPostsButton;
      CardView savedPostsButton = rootView.findViewById(id);
      if (savedPostsButton == null) {
        break missingId;
      }

      id = R.id.savedPostsTextview;
      CustomTextView savedPostsTextview = rootView.findViewById(id);
      if (savedPostsTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.userNameTextview;
      CustomTextView userNameTextview = rootView.findViewById(id);
      if (userNameTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.userProfileAvatar;
      AsyncCircularImageView userProfileAvatar = rootView.findViewById(id);
      if (userProfileAvatar == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.userProfileButton;
      CardView userProfileButton = rootView.findViewById(id);
      if (userProfileButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.viewProfileArrow;
      ImageView viewProfileArrow = rootView.findViewById(id);
      if (viewProfileArrow == null) {
        break missingId;
      }

      id = R.id.viewProfileButton;
      CustomTextView viewProfileButton = rootView.findViewById(id);
      if (viewProfileButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.yourActivityTextview;
      CustomTextView yourActivityTextview = rootView.findViewById(id);
      if (yourActivityTextview == null) {
        break missingId;
      }

      // The root is cast without a prior type test, so a root that is not a LinearLayout fails
      // here with a ClassCastException instead of the missing-view message.
      return new UserFragmentHeaderBinding((LinearLayout) rootView, binding_createPostButton,
          emptyActivityLayout, memberEmptyActivityText, networkSettingsArrow, networkSettingsButton,
          networkSettingsTextview, personalSettingsArrow, personalSettingsButton,
          personalSettingsTextview, purchasesArrow, purchasesButton, purchasesTextview,
          savedPostsArrow, savedPostsButton, savedPostsTextview, userNameTextview,
          userProfileAvatar, userProfileButton, viewProfileArrow, viewProfileButton,
          yourActivityTextview);
    }
    // Reached only through a break; for example, if savedPostsArrow is absent, id holds that
    // view's id and the message ends with its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
