/*
 * Holds references to the subviews of a prompt card, looked up once when the holder is built from
 * the card's root RelativeLayout. The card includes a full profile builder with content and
 * completion sections, and a small builder with its own content and completion parts. It also
 * includes a members carousel with left and right scroll arrows, primary, secondary and next
 * buttons, an advertisement list and a discovery layout. The fields are public with no accessors,
 * and the constructor holds the only logic.
 */
package com.syrino.android.views.populators;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.views.ui.AnimatedRecyclerView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;

public class PromptViewPopulatorViewHolder
{
    /**
     * The root passed to the constructor; every other view is found under it or under one of the
     * containers below.
     */
    public RelativeLayout mParentLayout;
    /**
     * The main prompt container; most builder, member and button views are looked up inside it, so
     * it must be found before them.
     */
    public RelativeLayout mPromptLayout;

    public FrameLayout mProfileBuilderLayout;
    public ImageView mProfilebuilderDismissButton;
    public LinearLayout mProfileBuilderContentLayout;
    public LinearLayout mProfileBuilderCompleteLayout;

    public FrameLayout mSmallProfileBuilderLayout;
    public LinearLayout mSmallProfileBuilderContentLayout;
    public LinearLayout mSmallProfileBuilderCompleteLayout;

    public FrameLayout mCardDarkLayer;

    public FrameLayout mImageViewLayout;
    public ImageView mIconImageViewBorder;
    public ImageView mIconImageView;

    public CustomTextView mBuilderTextView;
    public CustomTextView mBuilderSecondaryTextView;
    public FrameLayout mMembersRecyclerViewLayout;
    public ImageView mMembersScrollLeftImageView;
    public AnimatedRecyclerView mMembersRecyclerView;
    public ImageView mMembersScrollRightImageView;
    public CustomTextView mPrimaryButtonTextView;
    public CustomButton mSecondaryButton;

    public RelativeLayout mBuilderCompleteImageLayout;
    public CustomTextView mBuilderCompletePrimaryTextView;
    public CustomTextView mBuilderCompleteSecondaryTextView;
    public CustomTextView mNextButtonTextView;

    // Small builder elements
    public CustomTextView mSmallBuilderContentTextView;
    public ImageView mSmallBuilderContentImageView;
    public RelativeLayout mSmallBuilderCompleteImageView;
    public CustomTextView mSmallBuilderCompleteTextView;
    public ImageView mSmallBuilderNextPromptButton;

    public MBRecyclerView mAdvertisementRecyclerView;
    public RelativeLayout mDiscoveryPromptLayout;

    public PromptViewPopulatorViewHolder(RelativeLayout parentLayout)
    {
        mParentLayout = parentLayout;

        // Containers are assigned first because later lookups search inside them; findViewById
        // returns null when an id is absent, so a missing container makes the matching child
        // lookups throw a NullPointerException.
        mPromptLayout                   = (RelativeLayout) mParentLayout.findViewById(R.id.prompt_layout);
        mProfileBuilderLayout           = (FrameLayout) mParentLayout.findViewById(R.id.profile_builder_layout);
        // Scoping the search to the builder layout finds the dismiss button only within that
        // subtree, even if the same id appears elsewhere under the root.
        mProfilebuilderDismissButton    = (ImageView) mProfileBuilderLayout.findViewById(R.id.builder_dismiss_prompt_button);
        mProfileBuilderContentLayout    = (LinearLayout) mParentLayout.findViewById(R.id.profile_builder_content_layout);
        mProfileBuilderCompleteLayout   = (LinearLayout) mParentLayout.findViewById(R.id.profile_builder_complete_layout);

        mSmallProfileBuilderLayout = (FrameLayout) mParentLayout.findViewById(R.id.small_profile_builder_layout);
        mSmallProfileBuilderContentLayout = (LinearLayout) mParentLayout.findViewById(R.id.small_profile_builder_content_layout);
        mSmallProfileBuilderCompleteLayout = (LinearLayout) mParentLayout.findViewById(R.id.small_profile_builder_complete_layout);

        // Each cast must match the view type in the inflated layout, or the constructor throws a
        // ClassCastException.
        mImageViewLayout        = (FrameLayout) mPromptLayout.findViewById(R.id.imageview_layout);
        mIconImageViewBorder    = (ImageView) mPromptLayout.findViewById(R.id.icon_imageview_border);
        mIconImageView          = (ImageView) mPromptLayout.findViewById(R.id.icon_imageview);

        mBuilderTextView                    = (CustomTextView) mPromptLayout.findViewById(R.id.builder_textview);
        mBuilderSecondaryTextView           = (CustomTextView) mPromptLayout.findViewById(R.id.builder_secondary_textview);
        mMembersRecyclerViewLayout          = (FrameLayout) mPromptLayout.findViewById(R.id.members_recycler_view_layout);
        // Both scroll arrows are searched within the members layout, while the recycler view
        // between them is searched from the wider prompt layout.
        mMembersScrollLeftImageView         = (ImageView) mMembersRecyclerViewLayout.findViewById(R.id.members_scroll_left_imageview);
        mMembersRecyclerView                = (AnimatedRecyclerView) mPromptLayout.findViewById(R.id.members_recycler_view);
        mMembersScrollRightImageView        = (ImageView) mMembersRecyclerViewLayout.findViewById(R.id.members_scroll_right_imageview);
        mPrimaryButtonTextView              = (CustomTextView) mPromptLayout.findViewById(R.id.primary_button);
        mSecondaryButton                    = (CustomButton) mPromptLayout.findViewById(R.id.secondary_button);

        mBuilderCompleteImageLayout         = (RelativeLayout) mPromptLayout.findViewById(R.id.builder_complete_image_view);
        mBuilderCompletePrimaryTextView     = (CustomTextView) mPromptLayout.findViewById(R.id.builder_complete_primary_text_view);
        mBuilderCompleteSecondaryTextView   = (CustomTextView) mPromptLayout.findViewById(R.id.builder_complete_secondary_text_view);
        mNextButtonTextView                 = (CustomTextView) mPromptLayout.findViewById(R.id.next_button);

        // Small builder views are searched inside the small builder frame, and the next-prompt
        // button is narrowed further to that frame's completion section.
        mSmallBuilderContentTextView    = (CustomTextView) mSmallProfileBuilderLayout.findViewById(R.id.small_builder_content_text_view);
        mSmallBuilderContentImageView   = (ImageView) mSmallProfileBuilderLayout.findViewById(R.id.small_builder_content_image_view);
        mSmallBuilderCompleteImageView  = (RelativeLayout) mSmallProfileBuilderLayout.findViewById(R.id.small_builder_complete_image_view);
        mSmallBuilderCompleteTextView   = (CustomTextView) mSmallProfileBuilderLayout.findViewById(R.id.small_builder_complete_text_view);
        mSmallBuilderNextPromptButton   = (ImageView) mSmallProfileBuilderCompleteLayout.findViewById(R.id.small_builder_next_prompt);

        // The advertisement list and the discovery layout are searched from the root rather than
        // from the prompt layout.
        mAdvertisementRecyclerView      = (MBRecyclerView) mParentLayout.findViewById(R.id.advertisement_prompt_recyclerview);
        mDiscoveryPromptLayout          = (RelativeLayout) mParentLayout.findViewById(R.id.discovery_prompt_layout);
    }
}
