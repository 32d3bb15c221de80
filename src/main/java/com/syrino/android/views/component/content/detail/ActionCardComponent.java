/*
 * Renders a card with an optional picture (emoji, remote image or tinted drawable resource), a
 * title, a subtitle, an accent-colored button and an optional divider line, all driven by an
 * ActionCardModel. Callers pick a Style and a PictureStyle through the chaining setters before
 * rendering. onRenderLayout uses them to choose visibility, title alignment, picture size and
 * accent color. onPopulateView copies model content into the bound views and picks which picture
 * view and which button content is visible. onShowSpinner swaps the button content for a spinner
 * and marks the model disabled while the spinner shows.
 */
package com.syrino.android.views.component.content.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.detail.ActionCardModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActionCardComponent extends BaseComponent<ActionCardComponent, ActionCardModel>
{
    /**
     * The same model passed to the base constructor, kept here in its typed form for the picture,
     * text, button and divider lookups.
     */
    private ActionCardModel model;

    /**
     * These views are assigned by ActionCardComponent_ViewBinding from the layout returned by
     * getLayoutResource, and they stay package-visible so that class can write them.
     */
    @BindView(R.id.action_picture_layout) FrameLayout mActionPictureLayout;
    @BindView(R.id.action_emoji)          CustomTextView mActionEmoji;
    @BindView(R.id.action_image)          AsyncImageView mActionImage;
    @BindView(R.id.action_title)          CustomTextView mActionTitle;
    @BindView(R.id.action_subtitle)       CustomTextView mActionSubTitle;
    @BindView(R.id.button_layout)         RelativeLayout mButtonLayout;
    @BindView(R.id.button_text)           CustomTextView mButtonText;
    @BindView(R.id.button_image)          ImageView      mButtonImage;
    @BindView(com.syrino.workitdaily.R.id.spinner) SpinnerView mSpinner;
    @BindView(R.id.line)                  View mLine;

    /**
     * Both sizes are resolved once, when the class is first initialized, from dimension resources.
     * The default size sets both width and height of non-emoji pictures, and it also sets the
     * emoji height.
     */
    public static final int DEFAULT_PICTURE_SIZE = ViewHelper.getDimen(R.dimen.pixel_60dp);
    public static final int SMALL_PICTURE_SIZE = ViewHelper.getDimen(R.dimen.pixel_24dp);

    /**
     * The annotation is source-retained, so the constants are plain ints at runtime and setStyle
     * accepts any value. LARGE styles show the picture and subtitle with a centered title, and
     * COMPACT styles remove them. The SPACE variants take the accent from getCustomColor instead
     * of the community's secondary color.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int LARGE_COMMUNITY = 0;
        int LARGE_SPACE = 1;
        int COMPACT_COMMUNITY = 2;
        int COMPACT_SPACE = 3;
    }

    /**
     * This only affects non-emoji pictures, where SMALL shrinks width and height from
     * DEFAULT_PICTURE_SIZE to SMALL_PICTURE_SIZE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PictureStyle
    {
        int DEFAULT = 0;
        int SMALL = 1;
    }

    private int mStyle = Style.LARGE_COMMUNITY;
    private int pictureStyle = PictureStyle.DEFAULT;

    public ActionCardComponent(ActionCardModel model)
    {
        super(model);
        this.model = model;
    }

    /**
     * Returns this so the call can be chained after the constructor; the value takes effect on the
     * next onRenderLayout.
     */
    public ActionCardComponent setStyle(@Style int style)
    {
        this.mStyle = style;
        return this;
    }

    public ActionCardComponent setPictureStyle(@PictureStyle int style)
    {
        this.pictureStyle = style;
        return this;
    }

    @Override
    protected void onInitializeLayout(View view)
    {
        // Only the button layout is wired to the base component's click handling here.
        attachViewClickListener(mButtonLayout);
    }

    @Override
    protected void onRenderLayout()
    {
        // A style outside the four constants matches no case, so visibility, alignment and accent
        // stay as they were, but the picture sizing below still runs.
        switch (mStyle)
        {
            case Style.LARGE_COMMUNITY:
            case Style.LARGE_SPACE:
                ViewHelper.showViews(mActionPictureLayout, mActionSubTitle);
                mActionTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                // Large styles pass 0 in the same margin position where compact styles pass 20dp,
                // so switching back to a large style resets that margin.
                ViewHelper.alterMargins(mActionTitle, null, null, 0, null);
                if (mStyle == Style.LARGE_SPACE)
                {
                    applyAccentColor(getCustomColor());
                }
                else
                {
                    applyAccentColor(Community.current().getSecondaryColor());
                }
                break;
            case Style.COMPACT_COMMUNITY:
            case Style.COMPACT_SPACE:
                ViewHelper.removeViews(mActionPictureLayout, mActionSubTitle);
                mActionTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                ViewHelper.alterMargins(mActionTitle, null, null, ViewHelper.getDimen(R.dimen.pixel_20dp), null);
                if (mStyle == Style.COMPACT_SPACE)
                {
                    applyAccentColor(getCustomColor());
                }
                else
                {
                    applyAccentColor(Community.current().getSecondaryColor());
                }
                break;
        }

        // For example, picture type 1 with PictureStyle.SMALL gives width and height of
        // SMALL_PICTURE_SIZE. Type 3 gives width WRAP_CONTENT and height DEFAULT_PICTURE_SIZE,
        // whatever the picture style is.
        if (model.hasPicture())
        {
            View view = null;
            // Picture type 3 is an emoji
            if(model.getPictureType() == 3)
            {
                view = mActionEmoji;
            }
            else
            {
                view = mActionImage;
            }

            int newSize = DEFAULT_PICTURE_SIZE;
            int height;

            if (model.getPictureType() == 3)
            {
                height = newSize;
                newSize = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
            else
            {
                if (pictureStyle == PictureStyle.SMALL)
                {
                    newSize = SMALL_PICTURE_SIZE;
                }
                height = newSize;
            }

            if (view != null )
            {
                // The cast requires the picture views to carry FrameLayout params, matching their
                // parent mActionPictureLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

                // New params are applied only when the width differs; the height is written
                // together with the width and is never compared on its own.
                if (layoutParams.width != newSize)
                {
                    layoutParams.width = newSize;
                    layoutParams.height = height;
                    view.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    protected void onPopulateView()
    {
        // Type 0 removes both picture views, 1 loads the URL into the image view, 2 sets a
        // drawable resource tinted grey_5, and 3 shows the emoji text. Any other value leaves both
        // views as they were.
        switch (model.getPictureType())
        {
            case 0:
                ViewHelper.removeViews(mActionEmoji, mActionImage);
                break;

            case 2:
                ViewHelper.removeViews(mActionEmoji);
                ViewHelper.showViews(mActionImage);
                mActionImage.setImageDrawable(ViewHelper.getDrawable(model.getPictureResId()));
                ColorPainter.paint(mActionImage, R.color.grey_5);
                break;

            case 1:
                ViewHelper.removeViews(mActionEmoji);
                ViewHelper.showViews(mActionImage);
                mActionImage.load(model.getPictureUrl());
                break;

            case 3:
                ViewHelper.removeViews(mActionImage);
                ViewHelper.showViews(mActionEmoji);
                mActionEmoji.setText(model.getPictureEmoji());
                break;
        }

        // The text is set even when the view is hidden, so a hidden view still holds the latest
        // model text.
        ViewHelper.toggleViews(model.hasTitleText(), mActionTitle);
        mActionTitle.setText(model.getTitleText());

        ViewHelper.toggleViews(model.hasSubTitleText(), mActionSubTitle);
        mActionSubTitle.setText(model.getSubTitleText());

        // When the button shows, exactly one of its image or its text is visible, and the image
        // wins when the model has one. onShowSpinner restores this same choice when the spinner
        // hides.
        if (model.hasButton())
        {
            ViewHelper.showViews(mButtonLayout);
            if (model.hasButtonImage())
            {
                ViewHelper.removeViews(mButtonText);
                ViewHelper.showViews(mButtonImage);
                mButtonImage.setImageResource(model.getButtonImage());
            }
            else
            {
                ViewHelper.removeViews(mButtonImage);
                ViewHelper.showViews(mButtonText);
                mButtonText.setText(model.getButtonText());
            }
        }
        else
        {
            ViewHelper.removeViews(mButtonLayout);
        }

        ViewHelper.toggleViews(model.hasDivider(), mLine);
        if(model.hasDivider())
        {
            mLine.setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
        }
    }

    @Override
    protected void onShowSpinner(Boolean show)
    {
        super.onShowSpinner(show);
        // The model stays marked disabled for as long as the spinner is visible and is re-enabled
        // when the spinner hides.
        this.model.markEnabled(!show);
        if(show)
        {
            ViewHelper.removeViews(mButtonText, mButtonImage);
            ViewHelper.showViews(mSpinner);
        }
        else
        {
            if(model.hasButtonImage())
            {
                ViewHelper.showViews(mButtonImage);
            }
            else
            {
                ViewHelper.showViews(mButtonText);
            }
            ViewHelper.removeViews(mSpinner);
        }
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_action_card;
    }

    /**
     * Fills the button background with the accent and gives it a 1dp accent stroke. The button
     * text and icon are then set to white, whatever the accent is.
     */
    private void applyAccentColor(int accentColor)
    {
        ColorPainter.paintColor(mButtonLayout.getBackground(), accentColor);
        ColorPainter.paintStrokeColorDp(mButtonLayout.getBackground(), R.dimen.pixel_1dp, accentColor);
        mButtonText.setTextColor(ViewHelper.getColor(R.color.white));
        ColorPainter.paint(mButtonImage, R.color.white);
    }
}
