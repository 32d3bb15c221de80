/*
 * Shows one feed card's advertisement prompts in a RecyclerView, either as a single prompt or as
 * one item per prompt of a prompt set. updateModels picks the mode from whether the card carries a
 * prompt set. onBindViewHolder sizes and spaces each item and paints its background, header,
 * medal, title, text and call-to-action button from the prompt. It also wires the dismiss and
 * call-to-action clicks. A confirmed dismissal removes just that prompt from a set of several and
 * redraws; a single prompt, or a set's only prompt, asks the current feed fragment to drop the
 * whole card. A call-to-action click marks the set, sends an ad click event and opens the prompt's
 * link.
 */
package com.syrino.android.views.adapters;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static com.syrino.android.extensions.ColorPainter.paint;
import static com.syrino.android.extensions.ColorPainter.paintColor;
import static com.syrino.android.presenters.network.Analytics.sendAdClickEvent;
import static com.syrino.android.views.utils.ViewHelper.alterMargins;
import static com.syrino.android.views.utils.ViewHelper.alterViewDimensions;
import static com.syrino.android.views.utils.ViewHelper.getDimen;
import static com.syrino.android.views.utils.ViewHelper.getDrawable;
import static com.syrino.android.views.utils.ViewHelper.removeViews;
import static com.syrino.android.views.utils.ViewHelper.showViews;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.Prompt;
import com.syrino.android.models.data.PromptSet;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.BaseFeedFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.utils.DialogHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.StringUtils;

public class AdvertisementCardAdapter extends RecyclerView.Adapter<AdvertisementCardAdapter.ViewHolder>
{
    /**
     * Holds Type.SINGLE or Type.SET, set by updateModels. It decides whether mPromptSet or mPrompt
     * is read when binding and counting.
     */
    private int         mType;
    private PromptSet   mPromptSet;
    private Prompt      mPrompt;
    /**
     * The card being shown. On dismissal its own prompt, not mType, decides whether the whole card
     * goes.
     */
    private FeedCard    feedCard;


    public AdvertisementCardAdapter(FeedCard feedCard)
    {
        // updateModels ignores a null card, so the mode and models come only from a non-null card.
        updateModels(feedCard);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int placementId)
    {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.advertisement_card_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        MBFragment currentFragment = FragmentNavigator.getCurrentFragment();
        Prompt promptToShow;

        // There is no top gap when the card above is also a prompt, so stacked prompt cards sit
        // flush. Otherwise the gap is 15dp.
        int topMargin = feedCard.isPreviousCardPrompt() ? 0 : getDimen(R.dimen.pixel_15dp);

        if (mType == Type.SET)
        {
            promptToShow = mPromptSet.getPromptAt(position);

            // The first item gets a 15dp left margin and later ones 5dp. Only the last item gets a
            // 15dp right margin.
            int leftMargin = (position == 0) ? getDimen(R.dimen.pixel_15dp)
                                             : getDimen(R.dimen.pixel_5dp);
            int rightMargin = (position == mPromptSet.getPromptsCount() - 1) ? getDimen(R.dimen.pixel_15dp)
                                                                             : 0;

            // calculate width
            int screenWidth = Config.getScreenWidth();
            screenWidth = screenWidth - getDimen(R.dimen.pixel_15dp);

            if (position == 0 || position == mPromptSet.getPromptsCount() - 1)
            {
                if (mPromptSet.getPromptsCount() == 1)
                {
                    screenWidth += getDimen(R.dimen.pixel_15dp);
                }
                else if (position == mPromptSet.getPromptsCount() - 1)
                {
                    screenWidth += getDimen(R.dimen.pixel_5dp);
                }
            }
            else
            {
                screenWidth = screenWidth - getDimen(R.dimen.pixel_10dp);
            }

            alterViewDimensions(holder.containerLayout, screenWidth, null);
            // Every set item gets a 15dp bottom margin.
            alterMargins(holder.adLayout, leftMargin, rightMargin, topMargin,
                    getDimen(R.dimen.pixel_15dp));
        }
        else
        {
            promptToShow = mPrompt;

            // A single prompt fills the parent's width, with 15dp on the left, right and bottom.
            alterViewDimensions(holder.containerLayout, MATCH_PARENT, null);
            int px15dp = getDimen(R.dimen.pixel_15dp);
            alterMargins(holder.adLayout, px15dp, px15dp, topMargin, px15dp);
        }

        int backgroundColor = promptToShow.getBackgroundColor();
        // The same background colour is reused on the medal background further down.
        paintColor(holder.adLayout.getBackground(), backgroundColor);
        paint(holder.dismissButton, R.color.white_alpha60);
        // The listener captures the fragment and prompt of this bind. Rebinding the holder
        // replaces it.
        holder.dismissButton.setOnClickListener((v) -> showDismissDialog(currentFragment, promptToShow, v));

        // This is the top margin for the text block: 15dp normally, or 50dp once a medal is shown.
        int margin = getDimen(R.dimen.pixel_15dp);
        if (!promptToShow.hasHeaderImage() && !promptToShow.hasHeaderColor())
        {
            // With neither a header image nor a header colour, the medal is removed as well, so a
            // medal only appears alongside a header.
            removeViews(holder.adImageView, holder.medalLayout);
        }
        else
        {
            showViews(holder.adImageView);
            // An image URL wins over a header colour when both are present.
            if (promptToShow.hasHeaderImage())
            {
                holder.adImageView.load(promptToShow.getHeaderImageURL());
            }
            else
            {
                holder.adImageView.setImageDrawable(new ColorDrawable(promptToShow.getHeaderColor()));
            }
            holder.adImageView.mutateBackground(true);
            holder.adImageView.setCornerRadius(getDimen(R.dimen.pixel_3dp), getDimen(R.dimen.pixel_3dp), 0.0F, 0.0F);

            if (StringUtils.isNotBlank(promptToShow.getMedalImageURL()))
            {
                margin = getDimen(R.dimen.pixel_50dp);

                showViews(holder.medalLayout);
                paintColor(holder.medalLayout.getBackground(), backgroundColor);
                holder.medalImageView.load(promptToShow.getMedalImageURL());
            }
            else
            {
                removeViews(holder.medalLayout);
            }
        }

        int finalMargin = margin;
        // Only the first visible text view gets the margin. With no title, the description gets an
        // extra 6dp, for example 15dp + 6dp = 21dp when no medal is shown.
        if (StringUtils.isNotBlank(promptToShow.getTitle()))
        {
            alterMargins(holder.titleTextView, null, null, finalMargin, null);
        }
        else
        {
            finalMargin += getDimen(R.dimen.pixel_6dp);
            alterMargins(holder.descriptionTextView, null, null, finalMargin, null);
        }

        holder.titleTextView.setTextAndHideIfEmpty(promptToShow.getTitle());
        holder.titleTextView.setTextColor(promptToShow.getTitleColor());
        holder.descriptionTextView.setTextAndHideIfEmpty(promptToShow.getText());
        holder.descriptionTextView.setTextColor(promptToShow.getTextColor());

        // Both button forms share this listener, and each stores the prompt as its tag.
        View.OnClickListener button_action = (v) -> onCtaClicked(promptToShow, v);
        // Both button containers are hidden first so a recycled holder never keeps the previous
        // prompt's button. Only the one matching the style is shown again.
        removeViews(holder.actionButtonLayout, holder.buttonImageLayout);
        // Switching on a String throws on null, so the style must be non-null. The three plus
        // styles use the image button; any other value falls through to the text button.
        switch (promptToShow.getCallToActionStyle())
        {
            case "plus":
            case "circled_plus":
            case "squared_plus":
                showViews(holder.buttonImageLayout);

                Point size = getCtaSize(promptToShow);
                alterViewDimensions(holder.buttonImageLayout, size.x, size.y);

                // Plain "plus" gets null from getCtaDrawable, so it has no dashed outline.
                holder.buttonImageLayout.setBackground(getCtaDrawable(promptToShow));
                holder.downwardArrowView.setImageDrawable(getDrawable(R.drawable.add_32));
                paint(holder.downwardArrowView, R.color.white);
                holder.downwardArrowView.setTag(promptToShow);
                holder.downwardArrowView.setOnClickListener(button_action);
                break;
            case "external_text":
            case "text":
            default:
                // Blank call-to-action text hides the button entirely, even for the text styles.
                if (StringUtils.isBlank(promptToShow.getCallToActionText()))
                {
                    removeViews(holder.actionButtonLayout);
                }
                else
                {
                    showViews(holder.actionButtonLayout);
                    paintColor(holder.actionButtonLayout.getBackground(), promptToShow.getCallToActionColor());

                    // Only "external_text" shows the icon, tinted with the button's text colour.
                    if (promptToShow.isAnyCTAStyle("external_text"))
                    {
                        showViews(holder.actionButtonIcon);
                        paintColor(holder.actionButtonIcon, promptToShow.getCallToActionTextColor());
                    }
                    else
                    {
                        removeViews(holder.actionButtonIcon);
                    }

                    holder.actionButtonTextView.setText(promptToShow.getCallToActionText());
                    holder.actionButtonTextView.setTextColor(promptToShow.getCallToActionTextColor());
                    holder.actionButtonTextView.setTag(promptToShow);
                    holder.actionButtonTextView.setOnClickListener(button_action);
                }

                break;
        }
    }

    private void showDismissDialog(MBFragment currentFragment, Prompt promptToShow, View v2)
    {
        // The first callback handles the confirmed dismissal. The second only closes the loading
        // dialog.
        DialogHelper.showPromptDismissDialog(currentFragment, promptToShow.getId(),
                o -> onPromptDismissed(promptToShow, o),
                AdvertisementCardAdapter::onDialogDismissed);
    }

    private void onPromptDismissed(Prompt promptToShow, Object o)
    {
        // A null prompt on the card means it holds a set. mPromptSet is the same set object that
        // updateModels took from the card, so removing from it shrinks getItemCount by one before
        // the redraw.
        if (feedCard.getPrompt() == null)
        {
            if (feedCard.getPromptSet().getPromptsCount() == 1)
            {
                dismissFeedCard();
            }
            else
            {
                mPromptSet.getPrompts().remove(promptToShow);
                notifyDataSetChanged();
            }
        }
        else
        {
            dismissFeedCard();
        }
        // The loading dialog is closed on every path of a confirmed dismissal.
        LoadingDialog.close();
    }

    private static void onDialogDismissed(Object o)
    {
        LoadingDialog.close();
    }

    private void onCtaClicked(Prompt promptToShow, View v)
    {
        // Only a set records that a call-to-action was clicked. The click event's reply is ignored
        // by onAdClickSent.
        if (mType == Type.SET) mPromptSet.markCtaClicked();
        sendAdClickEvent(promptToShow.getAdvertisementId(), AdvertisementCardAdapter::onAdClickSent);
        DeepLinkManager.handleLink(promptToShow.getLink(), true, true, true);
    }

    private static void onAdClickSent(Object o)
    {
    }

    @Override
    public int getItemCount()
    {
        // A single prompt is always exactly one item.
        return mType == Type.SET ? mPromptSet.getPromptsCount() : 1;
    }

    public void updateModels(FeedCard feedCard)
    {
        // A null card keeps the previous models. Switching modes leaves the other model field in
        // place, but mType keeps it from being read.
        if (feedCard == null) return;
        this.feedCard = feedCard;
        if (this.feedCard.getPromptSet() != null)
        {
            mType = Type.SET;
            mPromptSet = this.feedCard.getPromptSet();
        }
        else
        {
            mType = Type.SINGLE;
            mPrompt = this.feedCard.getPrompt();
        }
    }

    /**
     * Returns the prompt at a position. In single mode the position is ignored.
     */
    public Prompt getItem(int position)
    {
        if (mType == Type.SET) return mPromptSet.getPromptAt(position);
        return mPrompt;
    }

    /**
     * Returns a dashed outline for the circled and squared plus styles and null for any other
     * style.
     */
    private Drawable getCtaDrawable(Prompt prompt)
    {
        switch (prompt.getCallToActionStyle())
        {
            case "circled_plus":
                return getDrawable(R.drawable.dashed_circle);
            case "squared_plus":
                return getDrawable(R.drawable.dashed_rectangle_rounded);
        }

        return null;
    }

    /**
     * Sizes are 80x80dp for circled, 130x80dp for squared, and 32x32dp for any other style, such
     * as plain "plus".
     */
    private Point getCtaSize(Prompt prompt)
    {
        switch (prompt.getCallToActionStyle())
        {
            case "circled_plus":
                return new Point(getDimen(R.dimen.pixel_80dp), getDimen(R.dimen.pixel_80dp));
            case "squared_plus":
                return new Point(getDimen(R.dimen.pixel_130dp), getDimen(R.dimen.pixel_80dp));
        }

        return new Point(getDimen(R.dimen.pixel_32dp), getDimen(R.dimen.pixel_32dp));
    }

    private void dismissFeedCard()
    {
        // The card is dropped only when the current fragment is a BaseFeedFragment; otherwise
        // nothing happens.
        MBFragment fragment = FragmentNavigator.getCurrentFragment();
        if (fragment instanceof BaseFeedFragment)
        {
            ((BaseFeedFragment) fragment).dismissCard(feedCard);
        }
    }

    /**
     * Looks up every child view once so binding can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        final FrameLayout containerLayout;
        final RelativeLayout adLayout;
        final AsyncRoundedImageView adImageView;
        final FrameLayout medalLayout;
        final AsyncCircularImageView medalImageView;
        final ImageView dismissButton;

        final CustomTextView titleTextView;
        final CustomTextView descriptionTextView;

        final LinearLayout actionButtonLayout;
        final CustomTextView actionButtonTextView;
        final IconView actionButtonIcon;

        final FrameLayout buttonImageLayout;
        final ImageView downwardArrowView;

        public ViewHolder(View itemView)
        {
            super(itemView);

            containerLayout = itemView.findViewById(R.id.container_layout);
            adLayout = itemView.findViewById(R.id.ad_layout);
            adImageView = itemView.findViewById(R.id.ad_image_view);
            medalLayout = itemView.findViewById(R.id.ad_medal_layout);
            medalImageView = itemView.findViewById(R.id.ad_medal_image);
            dismissButton = itemView.findViewById(R.id.ad_dismiss_prompt_button);
            titleTextView = itemView.findViewById(R.id.ad_title_text_view);
            descriptionTextView = itemView.findViewById(R.id.ad_description_text_view);

            actionButtonLayout = itemView.findViewById(R.id.ad_action_button_layout);
            actionButtonTextView = itemView.findViewById(R.id.ad_action_button_text_view);
            actionButtonIcon = itemView.findViewById(R.id.ad_action_button_icon);

            buttonImageLayout = itemView.findViewById(R.id.ad_button_image_layout);
            downwardArrowView = itemView.findViewById(R.id.ad_downward_arrow_view);
        }
    }

    /**
     * Source-only retention, so the annotation exists just for lint checks on the int values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Type.SINGLE, Type.SET})
    public @interface Type
    {
        int SINGLE = 0;
        int SET = 1;
    }
}
