/*
 * Renders a poll post into a RelativeLayout with a title, info text and one of three poll widgets,
 * plus an author row, tag row and action bar from the collaborators passed in. The constructor
 * finds the child views and attaches the four components once. Each populate picks a PollCard
 * subclass from the poll type ("swipe", "continuous" or "percentage"), shows the matching widget
 * and marks the other two gone. Every vote goes through submitVote. If the user has already
 * answered, it can only navigate; otherwise it marks the widget busy, shows a loading dialog and
 * calls ContentProcessor.answerPoll. On success populate runs again with the stored fragment and
 * card; on failure the busy flag is cleared and an error dialog appears.
 */
package com.syrino.android.views.populators;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.models.component.content.feed.PollHotColdModel;
import com.syrino.android.models.component.content.feed.PollMultipleChoiceModel;
import com.syrino.android.models.component.content.feed.PollPercentageModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.cards.PollCard;
import com.syrino.android.models.data.cards.PollHotColdCard;
import com.syrino.android.models.data.cards.PollMultipleChoiceCard;
import com.syrino.android.models.data.cards.PollPercentageCard;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.json.data.ChoiceData;
import com.syrino.android.models.json.data.UserPollData;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.ContentProcessor;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.content.feed.ActionBarComponent;
import com.syrino.android.views.component.content.feed.PollHotColdComponent;
import com.syrino.android.views.component.content.feed.PollMultipleChoiceComponent;
import com.syrino.android.views.component.content.feed.PollPercentageComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

public class PollViewPopulator extends BaseFeedPopulator
{
    private RelativeLayout            pollLayout;
    private TextComponent             pollInfoComponent;
    private PollMultipleChoiceComponent multipleChoiceComponent;
    private PollHotColdComponent      hotColdComponent;
    private PollPercentageComponent   percentageComponent;
    private CustomTextView      mTitleTextView;
    /**
     * The current user's saved answer for this post is read on each populate. submitVote treats
     * any non-empty answer as already voted.
     */
    private UserPollData        userPollAnswer;

    /**
     * This field hides the inherited mParentLayout with a RelativeLayout type; the constructor
     * sets both to the same view.
     */
    private RelativeLayout mParentLayout;
    private   PollCard       pollCard;
    /**
     * Set only for the swipe and percentage types, which use the card's poll colour as the
     * background.
     */
    private   int            pollColor;

    private FeedProfilePopulator                feedProfilePopulator;
    private FeedTagLayoutPopulator              feedTagPopulator;
    private ActionBarComponent                  actionBarComponent;

    public PollViewPopulator(RelativeLayout parent,
                             FeedProfilePopulator feedProfilePopulator,
                             FeedTagLayoutPopulator feedTagPopulator,
                             ActionBarComponent actionBarComponent)
    {
        pollInfoComponent = new TextComponent(new TextModel());
        multipleChoiceComponent = new PollMultipleChoiceComponent(new PollMultipleChoiceModel());
        hotColdComponent = new PollHotColdComponent(new PollHotColdModel());
        percentageComponent = new PollPercentageComponent(new PollPercentageModel());

        mParentLayout = parent;
        super.mParentLayout = parent;
        // All poll views are looked up inside poll_layout, so the parent must contain that id and
        // the child ids below.
        pollLayout = (RelativeLayout) mParentLayout.findViewById(R.id.poll_layout);

        mTitleTextView = (CustomTextView) pollLayout.findViewById(R.id.poll_title_textview);

        pollInfoComponent.attachRootView(pollLayout.findViewById(R.id.poll_info_layout));
        multipleChoiceComponent.attachRootView(pollLayout.findViewById(R.id.multiple_choice_layout));
        hotColdComponent.attachRootView(pollLayout.findViewById(R.id.hot_cold_layout));
        percentageComponent.attachRootView(pollLayout.findViewById(R.id.percentage_layout));

        this.feedProfilePopulator = feedProfilePopulator;
        this.feedTagPopulator = feedTagPopulator;
        this.actionBarComponent = actionBarComponent;
    }

    @Override
    public void show()
    {
        ViewHelper.showViews(pollLayout);
    }

    @Override
    public void hide()
    {
        ViewHelper.removeViews(pollLayout);
    }

    public void populate(MBFragment fragment, FeedCard card,
                         int style)
    {
        show();
        mCard = card;
        mPostCardModel = PostCard.createLegacy(mCard, fragment);

        // The poll type picks the card subclass here and the widget in the second switch, so the
        // two switches must list the same cases.
        String pollType = mCard.getPost().getPollType();
        switch (pollType)
        {
        case "swipe":
            pollCard = PollMultipleChoiceCard.createLegacy(mCard, fragment);
            break;

        case "continuous":
            pollCard = PollHotColdCard.createLegacy(mCard, fragment);
            break;

        case "percentage":
            pollCard = PollPercentageCard.createLegacy(mCard, fragment);
            break;
        }

        mFragment = fragment;

        userPollAnswer = User.current().getPollAnswer(card.getPostId());

        RelativeLayout.LayoutParams params;
        // Style 1 shows the whole title. Other styles cap it at three lines with a trailing
        // ellipsis. Both branches use the same params.
        if (style == 1)
        {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mTitleTextView.setMaxLines(Integer.MAX_VALUE);
            mTitleTextView.setEllipsize(null);
        }
        else
        {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            mTitleTextView.setMaxLines(3);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

        params.setMargins(ViewHelper.getDimen(R.dimen.pixel_20dp),
            ViewHelper.getDimen(R.dimen.pixel_10dp),
            ViewHelper.getDimen(R.dimen.pixel_20dp), 0);

        mTitleTextView.setLayoutParams(params);
        // White is the default; populateHotCold later sets grey_1 because that type uses a white
        // background.
        mTitleTextView.setTextColor(ViewHelper.getColor(R.color.white));

        // Only style 0 makes the title open the card. Other styles clear the listener so an
        // earlier style-0 populate leaves no handler behind.
        if (style == 0)
        {
            mTitleTextView.setOnClickListener(v -> onTitleClick(card, v));
        }
        else
        {
            mTitleTextView.setOnClickListener(null);
        }

        mTitleTextView.setTextAsHtml(card.getPostTitle(), card.hasDarkBackground());
        // The chosen poll card writes the info text, and markDirty makes the component redraw it.
        pollCard.setupPollInfoText(pollInfoComponent);
        pollInfoComponent.getModel().markDirty();

        // The continuous type gets a white background; swipe and percentage use the card's poll
        // colour.
        switch (pollType)
        {
        case "swipe":
            applyPollColorBackground();
            populateMultipleChoice(style);
            hotColdComponent.getModel().gone();
            percentageComponent.getModel().gone();
            break;

        case "continuous":
            setWhiteBackground();
            populateHotCold(style);
            multipleChoiceComponent.getModel().gone();
            percentageComponent.getModel().gone();
            break;

        case "percentage":
            applyPollColorBackground();
            populatePercentage(style);
            hotColdComponent.getModel().gone();
            multipleChoiceComponent.getModel().gone();
            break;
        }

        // The author row uses the same style, so its style codes and subtitle behaviour follow
        // this poll's style.
        feedProfilePopulator.populateTop(fragment, card, style);

        // The tag row goes below profile_layout with 20dp left and 10dp top margins, which depends
        // on the author row holding that id.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewHelper.getDimen(R.dimen.pixel_20dp),
            ViewHelper.getDimen(R.dimen.pixel_10dp), 0, 0);
        params.addRule(RelativeLayout.BELOW, R.id.profile_layout);
        feedTagPopulator.setLayoutParams(params);
        feedTagPopulator.populate(fragment, card);

        // Only style 0 shows the action bar, in dark mode when the card asks for it; other styles
        // hide it.
        if (style == 0)
        {
            actionBarComponent.getModel()
                .setFeedCardModel(mPostCardModel)
                .show();
            actionBarComponent.setStyle(card.shouldShowBottomBarDarkMode()
                ? 1
                : 0);
            actionBarComponent.renderAndPopulate();
        }
        else
        {
            actionBarComponent.getModel().gone();
        }
    }

    /**
     * Opens the card through ContentController.
     */
    private static void onTitleClick(FeedCard card, View v)
    {
        ContentController.selectCard(card)
            .go();
    }

    private void setWhiteBackground()
    {
        mParentLayout.setBackgroundColor(ViewHelper.getColor(R.color.white));
    }

    private void applyPollColorBackground()
    {
        pollColor = mCard.getPollColor();
        mParentLayout.setBackgroundColor(pollColor);
    }

    private void populateMultipleChoice(int style)
    {
        // The vote listener captures style, so a vote uses the style of the populate that
        // installed it.
        multipleChoiceComponent.setOnVoteListener((c, d) -> onMultipleChoiceVote(style, c, d))
            .withDefaultHorizontalMargins()
            .getModel()
            .show()
            .populateFromCardModel(pollCard)
            .markDirty();
    }

    private void onMultipleChoiceVote(int style, PollMultipleChoiceComponent component, ChoiceData choice)
    {
        // Submits through the multiple-choice component field, which is the one whose busy flag is
        // checked.
        submitVote(multipleChoiceComponent, choice, style);
    }

    private void populateHotCold(int style)
    {
        hotColdComponent.setOnVoteListener((c, d) -> onHotColdVote(style, c, d))
            .getModel()
            .show()
            .populateFromCardModel(pollCard)
            .markDirty();
        // The title is grey_1 here so it stays readable on the white background this type uses.
        mTitleTextView.setTextColor(ViewHelper.getColor(R.color.grey_1));
    }

    private void onHotColdVote(int style, PollHotColdComponent component, ChoiceData choice)
    {
        submitVote(hotColdComponent, choice, style);
    }

    private void populatePercentage(int style)
    {
        percentageComponent.setOnVoteListener((c, d) -> onPercentageVote(style, c, d))
            .getModel()
            .show()
            .populateFromCardModel(pollCard)
            .markDirty();
    }

    private void onPercentageVote(int style, PollPercentageComponent component, ChoiceData choice)
    {
        submitVote(percentageComponent, choice, style);
    }

    private void submitVote(BaseComponent component, ChoiceData data, int style)
    {
        // When an answer already exists, style 0 opens the card and other styles do nothing.
        if (!userPollAnswer.isEmpty())
        {
            if (style == 0)
            {
                ContentController.selectCard(mCard).go();
            }
            return;
        }

        // The busy flag stops repeat taps from sending a second answer while one is pending.
        if (component.getModel().isBusy())
        {
            return;
        }

        component.getModel().markBusy();
        LoadingDialog.showDark();

        // The success callback closes the dialog and repopulates. The failure callback clears the
        // busy flag before showPollError closes the dialog.
        ContentProcessor.answerPoll(mFragment, mCard, data,
            d -> onPollAnswered(component, style, d),
            e -> {
                component.getModel().markIdle();
                showPollError(e);
            });
    }

    private void onPollAnswered(BaseComponent component,
                                int style,
                                UserPollData userPollAnswer)
    {
        LoadingDialog.close();
        component.getModel().markIdle();

        // A full repopulate reads the saved answer and card state again, so every widget shows the
        // refreshed poll.
        populate(mFragment, mCard, style);
    }

    private static void showPollError(CommandError e)
    {
        // Closes the loading dialog that submitVote opened, before showing the error.
        LoadingDialog.close();
        DialogHelper.showErrorDialog(e);
    }

    @Override
    public int getColorId()
    {
        return 0;
    }
}
