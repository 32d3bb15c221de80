/*
 * Binds one feed card's data into a reusable card view and picks which post-type snippet is
 * visible. The constructor looks up the profile, tag and action bar areas once and hands the same
 * instances to five type-specific snippet populators. populate stores the card and builds a legacy
 * PostCard model from it. bindCard then sizes the card from that model and fills the snippet that
 * matches the post type while hiding the others. After that, populate sets up the story row and
 * the card's click listener. The same view can be bound again with another card, so each bind
 * overwrites the sizing, margin, listener and snippet visibility left by the last one.
 */
package com.syrino.android.views.populators;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.content.feed.ActionBarModel;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.views.component.content.feed.ActionBarComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.utils.ViewHelper;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class FeedCardPopulator
{
    // View Populators
    private TipViewPopulator        tipViewPopulator;
    private ArticleViewPopulator    articleViewPopulator;
    private EventViewPopulator      eventViewPopulator;
    private PromptViewPopulator     promptViewPopulator;
    private PollViewPopulator       pollViewPopulator;

    private FeedCard            feedCard;

    // Bottom Layout
    private ActionBarComponent actionBarComponent;
    private FeedTagLayoutPopulator tagLayoutPopulator;

    // Story
    private PulsatorLayout storyCoachmark;
    private LinearLayout   storyLayout;
    private IconView       storyIcon;
    private CustomTextView storyTextView;

    private RelativeLayout mParentLayout;

    private PostCard   mPostCardModel;
    private MBFragment mFragment;

    /*---------------------------------------------------------------------------------------------
      Constructors
     --------------------------------------------------------------------------------------------*/
    public FeedCardPopulator(View view, MBFragment fragment)
    {
        // The cast requires the root view to be a RelativeLayout, since the card's height, minimum
        // height and click listener are all set on it.
        mParentLayout = (RelativeLayout) view;

        // Card Layout
        LinearLayout profileLayout = view.findViewById(R.id.profile_layout);
        // The profile populator is not kept in a field and is reached only through the snippet
        // populators that receive it below.
        FeedProfilePopulator profilePopulator = new FeedProfilePopulator(profileLayout);
        HorizontalScrollView tagLayout  = view.findViewById(R.id.tag_scroll_view);
        tagLayoutPopulator = new FeedTagLayoutPopulator(tagLayout);
        // One action bar component, with a fresh model, is attached to the bottom layout and
        // shared by all five snippet populators.
        actionBarComponent = new ActionBarComponent(new ActionBarModel());
        actionBarComponent.attachRootView(view.findViewById(R.id.bottom_layout));

        // Snippet Populators
        tipViewPopulator     = new TipViewPopulator(mParentLayout, profilePopulator, tagLayoutPopulator, actionBarComponent);
        articleViewPopulator = new ArticleViewPopulator(mParentLayout, profilePopulator, tagLayoutPopulator, actionBarComponent);
        eventViewPopulator   = new EventViewPopulator(mParentLayout, profilePopulator, tagLayoutPopulator, actionBarComponent);
        promptViewPopulator  = new PromptViewPopulator(mParentLayout, profilePopulator, tagLayoutPopulator, actionBarComponent);
        pollViewPopulator    = new PollViewPopulator(mParentLayout, profilePopulator, tagLayoutPopulator, actionBarComponent);

        // Story views
        storyCoachmark = view.findViewById(R.id.story_coachmark);
        storyLayout = view.findViewById(R.id.story_layout);
        storyIcon = view.findViewById(R.id.story_icon);
        storyTextView = view.findViewById(R.id.story_textview);

        this.mFragment = fragment;
    }

    /*---------------------------------------------------------------------------------------------
      Accessors
     --------------------------------------------------------------------------------------------*/
    public FeedTagLayoutPopulator getTagPopulator()
    {
        return tagLayoutPopulator;
    }

    public void populate(FeedCard feedCard, int index)
    {
        this.feedCard = feedCard;
        // The model is rebuilt for every bind because bindCard reads the card height and minimum
        // height from it, so it must exist before bindCard runs.
        this.mPostCardModel = PostCard.createLegacy(feedCard, mFragment);

        // Sets one margin of the tag area to 16dp and leaves the other sides (passed as null)
        // unchanged, so every bind starts from the same tag spacing.
        ViewHelper.alterMargins(tagLayoutPopulator.mParentLayout, null, null, ViewHelper.getDimen(R.dimen.pixel_16dp), null);

        bindCard(this.feedCard, index);

        mPostCardModel.setupStory(index, storyCoachmark, storyLayout, storyIcon, storyTextView);

        // Only a non-prompt card at index 0 is clickable. For example, an article at index 0
        // selects the card on tap, while a prompt at index 0 or a tip at index 3 clears the
        // listener. Clearing it matters on a reused view, which would otherwise keep the previous
        // card's handler.
        if (index == 0 && !feedCard.getPost().isType("prompt"))
        {
            mParentLayout.setOnClickListener((view) -> selectCard(feedCard, view));
        }
        else
        {
            mParentLayout.setOnClickListener(null);
        }
    }

    private static void selectCard(FeedCard card, View view)
    {
        // Selection is forwarded to the content controller with the card only.
        ContentController.selectCard(card);
    }

    /**
    * Accessor methods
    */
    public RelativeLayout getParentLayout()
    {
        return mParentLayout;
    }

    public TipViewPopulator getTipViewPopulator()
    {
        return tipViewPopulator;
    }

    public ArticleViewPopulator getArticleViewPopulator()
    {
        return articleViewPopulator;
    }

    public EventViewPopulator getEventViewPopulator()
    {
        return eventViewPopulator;
    }

    public FeedCard getFeedCard()
    {
        return feedCard;
    }

    /**
    * Private methods
    */
    /**
     * Sizes the card and populates the snippet view matching the post type
     */
    private void bindCard(FeedCard card, int index)
    {
        // Height and minimum height both depend on the card's position in the feed, as computed by
        // the PostCard model.
        int defaultLayoutHeight = mPostCardModel.getLegacyCardHeight(index);

        ViewGroup.LayoutParams parentParam = ViewHelper.getViewLayoutParams(mParentLayout, ViewGroup.LayoutParams.MATCH_PARENT, defaultLayoutHeight);
        mParentLayout.setLayoutParams(parentParam);
        mParentLayout.setMinimumHeight(mPostCardModel.getLegacyCardMinimumHeight(index));

        // Drops any BELOW rule on the action bar root before a snippet is populated, so a rule
        // from an earlier bind does not carry over.
        ViewKt.removeRelativeLayoutRule(actionBarComponent.getRootView(), RelativeLayout.BELOW);

        // show/hide layouts based on type
        if (!card.getPost().isType("prompt"))
        {
            // A type other than article, tip, event or poll reaches default, which populates and
            // hides nothing, so the snippets keep whatever visibility they had before.
            switch (card.getPost().getType())
            {
                case "article":
                    articleViewPopulator.populate(mFragment, card, index);
                    tipViewPopulator.hide();
                    promptViewPopulator.hide();
                    pollViewPopulator.hide();
                    eventViewPopulator.hide();
                    break;
                case "tip":
                    tipViewPopulator.populate(mFragment, card, index);
                    articleViewPopulator.hide();
                    promptViewPopulator.hide();
                    pollViewPopulator.hide();
                    eventViewPopulator.hide();
                    break;
                case "event":
                    eventViewPopulator.populate(mFragment, card, index);
                    articleViewPopulator.hide();
                    tipViewPopulator.hide();
                    promptViewPopulator.hide();
                    pollViewPopulator.hide();
                    break;
                case "poll":
                    pollViewPopulator.populate(mFragment, card, index);
                    articleViewPopulator.hide();
                    tipViewPopulator.hide();
                    promptViewPopulator.hide();
                    eventViewPopulator.hide();
                    break;
                default:
                    break;
            }
        }
        else
        {
            // Prompts take a separate branch, and their populator is the only one called without
            // the card index.
            promptViewPopulator.populate(mFragment, card);
            articleViewPopulator.hide();
            tipViewPopulator.hide();
            pollViewPopulator.hide();
            eventViewPopulator.hide();
        }

    }

}
