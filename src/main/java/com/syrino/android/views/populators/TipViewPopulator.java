/*
 * Lays out one feed card as a tip: an optional image, HTML text, an attachment or link preview, a
 * location/date line, and the profile, tag and action-bar views that are passed in, all placed
 * through RelativeLayout rules and margins. populate drives everything. It builds a PostCard from
 * the FeedCard, sets the image and text, then positions the profile, tag, media and info views
 * according to the card and the integer position. The same views are reused across populate calls,
 * so each branch sets or clears margins, rules, visibility and click listeners. Clicks lead to
 * content selection, the image dialog, a file download or URL handling.
 */
package com.syrino.android.views.populators;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.IntKt;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.content.feed.EmbeddedMediaModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.LegacyDraftPost;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.json.data.EmbeddedLinkData;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.AssetHandler;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.views.component.content.feed.ActionBarComponent;
import com.syrino.android.views.component.content.feed.EmbeddedMediaComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.dialogs.ViewImageDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.StringUtils;

public class TipViewPopulator extends BaseFeedPopulator
{
    /**
     * Shadows the base-class field of the same name; the constructor assigns both so each refers
     * to the same parent layout.
     */
    private RelativeLayout mParentLayout;
    private RelativeLayout tipLayout;

    public AsyncImageView  mTipImageView;
    public CustomTextView     mTipTextView;

    private FeedProfilePopulator   profilePopulator;
    private FeedTagLayoutPopulator tagLayoutPopulator;
    private ActionBarComponent      actionBarComponent;

    /**
     * Both components start with empty models and get their root views once in the constructor;
     * populate only changes their models, visibility and listeners afterwards.
     */
    private TextComponent       infoComponent  = new TextComponent(new TextModel());
    private EmbeddedMediaComponent linkComponent = new EmbeddedMediaComponent(new EmbeddedMediaModel());

    public TipViewPopulator(RelativeLayout parentLayout,
                            FeedProfilePopulator profilePopulator,
                            FeedTagLayoutPopulator feedTagLayoutPopulator,
                            ActionBarComponent actionBarComponent)
    {
        mParentLayout = parentLayout;
        super.mParentLayout = parentLayout;
        // The image view is looked up in the parent layout, but the text view is looked up inside
        // tipLayout, so tip_textview must be a descendant of tip_layout.
        tipLayout = mParentLayout.findViewById(R.id.tip_layout);
        mTipImageView = mParentLayout.findViewById(R.id.tip_image_view);
        mTipTextView = tipLayout.findViewById(R.id.tip_textview);

        this.profilePopulator = profilePopulator;
        this.tagLayoutPopulator = feedTagLayoutPopulator;
        this.actionBarComponent = actionBarComponent;

        this.infoComponent.attachRootView(this.tipLayout.findViewById(R.id.tip_info_layout));
        this.linkComponent.attachRootView(this.tipLayout.findViewById(R.id.tip_link_layout));
    }

    @Override
    public void show()
    {
        ViewHelper.showViews(this.tipLayout, this.mTipImageView);
    }

    @Override
    public void hide()
    {
        ViewHelper.removeViews(this.tipLayout, this.mTipImageView);
    }

    @Override
    public int getColorId()
    {
        return 0;
    }

    public void populate(MBFragment mbFragment, FeedCard card, int position)
    {
        // If the fragment is no longer added, nothing is touched, not even mCard, so the previous
        // card stays bound.
        if (!mbFragment.isAdded()) return;

        mCard = card;

        // The PostCard is built before any layout work because its feed-tag visibility, action-bar
        // model and location/date setup are read further down.
        mPostCardModel = PostCard.createLegacy(this.mCard, mbFragment);

        show();

        int backgroundColorId = this.mCard.hasDarkBackground() ? R.color.transparent : R.color.white;

        mParentLayout.setBackgroundColor(ViewHelper.getColor(backgroundColorId));

        // The image starts removed and is shown again only in the cropped or position 0 branch
        // below.
        ViewHelper.removeViews(mTipImageView);

        // Only position 0 gets a bottom margin equal to action_bar_height plus 8dp, which leaves
        // room for the action bar that is shown for position 0 alone.
        int bottomMargin = position == 0 ? ViewHelper.getDimen(R.dimen.action_bar_height) + ViewHelper.getDimen(R.dimen.pixel_8dp) : 0;
        ViewHelper.alterMargins(tipLayout,
                                0,
                                0,
                                0,
                                bottomMargin);

        // Default layout: the tip sits below the tags and fills the parent without being pinned to
        // the bottom. The image branches below override this.
        ViewKt.addRelativeLayoutRule(tipLayout, RelativeLayout.BELOW, R.id.tag_scroll_view);
        ViewKt.removeRelativeLayoutRule(tipLayout, RelativeLayout.ALIGN_PARENT_BOTTOM);
        ViewKt.setLayoutParamsHeight(tipLayout, ViewGroup.LayoutParams.MATCH_PARENT);

        if (this.mCard.isImageAvailable())
        {
            String imageUrl = mCard.getImageUrl();

            if (this.mCard.hasCroppedImage())
            {
                // Cropped image: it sits below the tags at the cropped height, with a top margin
                // of 0 when feed tags are visible and 20dp otherwise. The tip then wraps its
                // content below the image, and the image is untinted.
                ViewKt.setLayoutParamsHeight(mTipImageView, this.mCard.getCroppedImageHeight());
                ViewKt.addRelativeLayoutRule(mTipImageView, RelativeLayout.BELOW, R.id.tag_scroll_view);
                ViewHelper.alterMargins(mTipImageView,
                        null,
                        null,
                        this.mPostCardModel.hasVisibleFeedTags() ? 0 : ViewHelper.getDimen(R.dimen.pixel_20dp),
                        null);

                ViewKt.setLayoutParamsHeight(tipLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewKt.addRelativeLayoutRule(tipLayout, RelativeLayout.BELOW, R.id.tip_image_view);
                ViewKt.removeRelativeLayoutRule(tipLayout, RelativeLayout.ALIGN_PARENT_BOTTOM);
                mTipImageView.clearColorFilter();

                imageUrl = mCard.getCroppedImageUrl();
            }
            else
            {
                // Uncropped image: it fills the card as a backdrop with a grey tint, and the tip
                // is pinned to the parent bottom over it.
                ViewKt.setLayoutParamsHeight(mTipImageView, ViewGroup.LayoutParams.MATCH_PARENT);
                ViewKt.removeRelativeLayoutRule(mTipImageView, RelativeLayout.BELOW);

                ViewKt.addRelativeLayoutRule(tipLayout, RelativeLayout.ALIGN_PARENT_BOTTOM);
                mTipImageView.setColorFilter(ViewHelper.getColor(R.color.grey_1_alpha35));
            }

            // The image is visible only when it is cropped or at position 0. A cropped image at
            // any position gets CROPPED_IMAGE_SIDE_MARGINS on both sides, and an uncropped one at
            // position 0 gets 0.
            if (this.mCard.hasCroppedImage() || position == 0)
            {
                int sideMargins = 0;
                if (this.mCard.hasCroppedImage())
                {
                    sideMargins = FeedCard.CROPPED_IMAGE_SIDE_MARGINS;
                }

                ViewHelper.alterMargins(mTipImageView, sideMargins, sideMargins, null, null);

                ViewHelper.showViews(mTipImageView);
                mTipImageView.load(imageUrl, R.color.grey_5);
                mTipImageView.setOnClickListener(v -> {
                    onImageClick(position, card, v);
                });
            }
            else
            {
                ViewHelper.removeViews(mTipImageView);
            }
        }

        // New params are built on every call, so rules from an earlier populate never carry over.
        // The top margin is title_bar_height at position 1, 30dp at position 2, and otherwise 15dp
        // with the profile placed below story_layout.
        RelativeLayout.LayoutParams profileLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                          ViewGroup.LayoutParams.WRAP_CONTENT);

        if (position == 1)
        {
            profileLayoutParams.setMargins(0, ViewHelper.getDimen(R.dimen.title_bar_height), 0, 0);
        }
        else if (position == 2)
        {
            profileLayoutParams.setMargins(0, ViewHelper.getDimen(R.dimen.pixel_30dp), 0, 0);
        }
        else
        {
            profileLayoutParams.setMargins(0, ViewHelper.getDimen(R.dimen.pixel_15dp), 0, 0);
            profileLayoutParams.addRule(RelativeLayout.BELOW, R.id.story_layout);
        }
        this.profilePopulator.setLayoutParams(profileLayoutParams);
        this.profilePopulator.populateTop(mbFragment, this.mCard, position);

        this.tagLayoutPopulator.show();
        RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                      ViewGroup.LayoutParams.WRAP_CONTENT);

        // Tags get a 20dp left margin and 10dp top and bottom margins, and sit below
        // profile_layout.
        tagLayoutParams.setMargins(ViewHelper.getDimen(R.dimen.pixel_20dp),
                                   ViewHelper.getDimen(R.dimen.pixel_10dp),
                                   0,
                                   ViewHelper.getDimen(R.dimen.pixel_10dp));
        tagLayoutParams.addRule(RelativeLayout.BELOW, R.id.profile_layout);

        this.tagLayoutPopulator.setLayoutParams(tagLayoutParams);
        this.tagLayoutPopulator.populate(mbFragment, this.mCard);

        if (position != 2)
        {
            ViewHelper.showViews(this.tipLayout);
            this.populateTipText(mbFragment, this.mCard, position);

            LegacyDraftPost mDraftPost = AppModel.getInstance().getDraftPost();

            if (this.mCard.hasFileAttachment() || mDraftPost != null && mDraftPost.hasPendingFile())
            {
                AssetData asset = this.mCard.hasFileAttachment() ?
                                  this.mCard.getFirstFileAttachment() :
                                  mDraftPost.getPendingFile().toAssetData();

                this.linkComponent.getModel()
                                  .populateFromAsset(asset)
                                  .show()
                                  .markDirty();

                this.linkComponent.setOnClickListener(embeddedMediaComponent -> onAssetClick(asset, embeddedMediaComponent));

                applyMediaLayout(position);
            }
            else if (this.mCard.hasEmbeddedLink())
            {
                EmbeddedLinkData embeddedLink = this.mCard.getEmbeddedLink();

                this.linkComponent.getModel()
                                  .populateFromEmbeddedLink(embeddedLink)
                                  .show()
                                  .markDirty();

                this.linkComponent.setOnClickListener(embeddedMediaComponent -> onEmbeddedLinkClick(embeddedLink, embeddedMediaComponent));

                applyMediaLayout(position);
            }
            else
            {
                // With no file and no link, the preview is hidden through its model.
                this.linkComponent.getModel().gone();
            }
        }
        else
        {
            ViewHelper.removeViews(tipLayout);
        }

        if (position == 2)
        {
            this.infoComponent.getModel().gone();
        }
        else
        {
            this.infoComponent.getModel().show();

            // The info line goes below the media when there is a media attachment or a pending
            // draft file, otherwise directly below the text.
            LegacyDraftPost draftPost = AppModel.getInstance().getDraftPost();
            boolean hasMedia = this.mCard.hasMediaAttachment() || draftPost != null && draftPost.hasPendingFile();
            int topRule = hasMedia ? R.id.tip_link_layout : R.id.tip_textview;

            // The rule is added to the component's root view, which lives inside tipLayout.
            ViewKt.addRelativeLayoutRule(this.infoComponent.getRootView(), RelativeLayout.BELOW, topRule);

            this.mPostCardModel.setupLegacyLocationAndDate(this.infoComponent, position);

            this.infoComponent.setOnClickListener(populator -> onInfoClick(position, populator));
        }

        // The action bar appears only at position 0, with style 1 for a dark-mode bottom bar and 0
        // otherwise.
        if (position == 0)
        {
            this.actionBarComponent.getModel().setFeedCardModel(mPostCardModel).show();
            this.actionBarComponent.setStyle(this.mCard.shouldShowBottomBarDarkMode() ? 1 : 0);

            this.actionBarComponent.renderAndPopulate();
        }
        else
        {
            this.actionBarComponent.getModel().gone();
        }

        // The whole tip opens the card only at position 0 without an image. In the other branch
        // the listener is cleared first because setOnClickListener marks a view clickable, so
        // setClickable(false) must come after it.
        if (position == 0 && !card.isImageAvailable())
        {
            tipLayout.setClickable(true);
            tipLayout.setOnClickListener(this::onTipClick);
        }
        else
        {
            tipLayout.setOnClickListener(null);
            tipLayout.setClickable(false);
        }
    }

    /**
     * Opens a full-screen dialog with the large scaled image URL, except at position 2.
     */
    private static void onImageClick(int position, FeedCard card, View v)
    {
        if (position != 2) FragmentNavigator.showDialog(ViewImageDialog.createUsingUrl(card.getLargeScaledImageUrl()));
    }

    /**
     * Starts a background download of the attachment; the component argument is not read.
     */
    private static void onAssetClick(AssetData asset, EmbeddedMediaComponent linkPopulator)
    {
        AssetHandler.downloadFileInBackground(asset);
    }

    private static void onEmbeddedLinkClick(EmbeddedLinkData embeddedLink, EmbeddedMediaComponent linkPopulator)
    {
        UrlUtil.handleUrl(embeddedLink.url);
    }

    /**
     * Info taps navigate only at position 0; at other positions they do nothing.
     */
    private void onInfoClick(int position, TextComponent populator)
    {
        if (position == 0)
        {
            ContentController.selectCard(this.mCard).go();
        }
    }

    private void onTipClick(View v)
    {
        ContentController.selectCard(this.mCard).go();
    }

    private void populateTipText(MBFragment fragment, FeedCard card, int position)
    {
        ViewHelper.showViews(this.mTipTextView);

        // The top margin is 20dp only when the post text is non-blank, so "" or "   " gives 0.
        // Side margins are 20dp and the bottom is 0.
        int marginTop = StringUtils.isBlank(card.getPostText()) ? 0 : ViewHelper.getDimen(R.dimen.pixel_20dp);

        ViewHelper.alterMargins(this.mTipTextView,
                                ViewHelper.getDimen(R.dimen.pixel_20dp),
                                ViewHelper.getDimen(R.dimen.pixel_20dp),
                                marginTop,
                                0);

        if (position == 0)
        {
            this.mTipTextView.setOnClickListener(this::onTextClick);
        }
        else
        {
            this.mTipTextView.setOnClickListener(null);
        }

        // Three lines is the default. Nine are allowed only when no earlier branch matched, the
        // card has no media attachment and the position is not 1. For example, position 0 with no
        // image and no media gives 9, while position 1 always keeps 3.
        this.mTipTextView.setMaxLines(3);

        if (card.isImageAvailable() && position == 0)
        {
            this.mTipTextView.setMaxLines(3);
        }
        else if (card.hasMediaAttachment() && position == 0)
        {
            this.mTipTextView.setMaxLines(3);
        }
        else if (!card.hasMediaAttachment() && position != 1)
        {
            this.mTipTextView.setMaxLines(9);
        }

        int textColor = card.hasDarkBackground() ? R.color.white : R.color.black;

        this.mTipTextView.setTextColor(ViewHelper.getColor(textColor));
        // The dark-background flag and the click-enabled flag are passed along so the HTML
        // rendering can follow the same card settings.
        this.mTipTextView.setTextAsHtml(card.getPostText(),
                                        card.hasDarkBackground(),
                                        card.isContentClickEnabled());
    }

    private void onTextClick(View view)
    {
        ContentController.selectCard(this.mCard).go();
    }

    private void applyMediaLayout(int position)
    {
        View mediaLayout = this.linkComponent.getRootView();
        // Only positions 0, 1 and 2 get new margins: 10dp sides, a top of -35dp at position 2 and
        // 20dp otherwise, and a bottom of 10dp, 20dp or 15dp respectively. Any other position
        // keeps its earlier margins.
        if (IntKt.isEqualAny(position, 0, 1, 2))
        {
            int sides = ViewHelper.getDimen(R.dimen.pixel_10dp);

            int top = position == 2
                    ? ViewHelper.getDimen(R.dimen.pixel_neg_35dp)
                    : ViewHelper.getDimen(R.dimen.pixel_20dp);

            int bottom;

            switch (position)
            {
                case 0:
                    bottom = ViewHelper.getDimen(R.dimen.pixel_10dp);
                    break;
                case 1:
                    bottom = ViewHelper.getDimen(R.dimen.pixel_20dp);
                    break;
                default:
                    bottom = ViewHelper.getDimen(R.dimen.pixel_15dp);
            }

            ViewHelper.alterMargins(mediaLayout, sides, sides, top, bottom);
        }

        // Applied for every position, so the preview always stacks under the tip text.
        ViewKt.addRelativeLayoutRule(mediaLayout, RelativeLayout.BELOW, R.id.tip_textview);
    }
}
