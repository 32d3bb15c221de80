/*
 * Draws a bordered navigation card that shows either a single message or a post title and subtitle
 * beside a right-hand icon. It is styled as unlocked (white fill, chevron) or locked (translucent
 * grey fill, lock icon). The caller sets the Style before rendering, and determineStyleForCourse
 * can derive it from CourseHelper. onRenderLayout applies the background and colors,
 * onPopulateView chooses message or post mode from the model, and onShowSpinner swaps the right
 * icon for a spinner.
 */
package com.syrino.android.views.component.content.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.detail.PostNavigationCardModel;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PostNavigationCardComponent extends BaseComponent<PostNavigationCardComponent, PostNavigationCardModel>
{
    @BindView(R.id.message_label) CustomTextView mMessageLabel;
    @BindView(R.id.post_title) CustomTextView mPostTitle;
    @BindView(R.id.subtitle) CustomTextView mSubtitle;
    @BindView(R.id.next_label) CustomTextView mNextLabel;
    @BindView(com.syrino.workitdaily.R.id.spinner) SpinnerView mSpinner;

    @BindView(R.id.icon_layout) FrameLayout mIconLayout;
    @BindView(com.syrino.workitdaily.R.id.text_layout) LinearLayout mTextLayout;
    @BindView(com.syrino.workitdaily.R.id.right_icon_imageview) ImageView mRightIcon;

    private PostNavigationCardModel model;

    /**
     * These are source-retained constants; any other value skips both cases, so only the replaced
     * background and its grey border are applied.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int UNLOCKED = 0;
        int LOCKED = 1;
    }

    private int mStyle = Style.UNLOCKED;

    public PostNavigationCardComponent(PostNavigationCardModel model)
    {
        super(model);
        this.model = model;
    }

    public PostNavigationCardComponent setStyle(@Style int style)
    {
        this.mStyle = style;
        return this;
    }

    @Override
    protected void onInitializeLayout(View view)
    {

    }

    @Override
    protected void onRenderLayout()
    {
        View rootView = getRootView();
        // The background is replaced on every render and then given a 1dp grey_6 stroke; the style
        // switch below only sets the fill and the text and icon colors.
        rootView.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_4dp_fill_border));
        ColorPainter.paintStroke(rootView.getBackground(), R.dimen.pixel_1dp, R.color.grey_6);

        switch (mStyle)
        {
            case Style.UNLOCKED:
                ColorPainter.paint(rootView.getBackground(), R.color.white);
                mMessageLabel.setTextColor(ViewHelper.getColor(R.color.grey_1));
                mSubtitle.setTextColor(ViewHelper.getColor(R.color.grey_1));
                mRightIcon.setImageDrawable(ViewHelper.getDrawable(R.drawable.chevron_forward_16));
                break;

            case Style.LOCKED:
                ColorPainter.paint(rootView.getBackground(), R.color.grey_8_alpha20);
                mMessageLabel.setTextColor(ViewHelper.getColor(R.color.grey_4));
                mSubtitle.setTextColor(ViewHelper.getColor(R.color.grey_4));
                mRightIcon.setImageDrawable(ViewHelper.getDrawable(R.drawable.lock_fill_16));
                break;
        }
    }

    @Override
    protected void onPopulateView()
    {
        // Message mode removes the text and icon layouts entirely and shows only the label. Post
        // mode shows the right icon and toggles title and subtitle independently, setting each
        // text only when the model has it.
        if(model.hasMessage())
        {
            ViewHelper.removeViews(mTextLayout, mIconLayout);
            ViewHelper.showViews(mMessageLabel);
            mMessageLabel.setText(model.getMessage());
        }
        else
        {
            ViewHelper.removeViews(mMessageLabel);
            ViewHelper.showViews(mRightIcon);

            ViewHelper.toggleViews(model.hasPostTitle(), mPostTitle);
            if (model.hasPostTitle())
            {
                mPostTitle.setText(model.getPostTitle());
            }

            ViewHelper.toggleViews(model.hasSubtitle(), mSubtitle);
            if (model.hasSubtitle())
            {
                mSubtitle.setText(model.getSubtitle());
            }
        }
    }

    @Override
    protected void onShowSpinner(Boolean show)
    {
        super.onShowSpinner(show);
        // The spinner and the right icon are always toggled opposite to each other, so the spinner
        // takes the icon's place while it shows.
        ViewHelper.toggleViews(show, mSpinner);
        ViewHelper.toggleViews(!show, mRightIcon);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_post_navigation_card;
    }

    /**
     * This method figures out the style of the CardView based on the course and progress Id.
     *
     * @param courseId   The courseId of the card
     * @param progressId The progressId of the card
     * @return the style of the cardComponent
     */
    @Style
    public static int determineStyleForCourse(long courseId, long progressId)
    {
        // For example, if CourseHelper reports the course and progress pair as locked, the result
        // is LOCKED; otherwise it stays UNLOCKED.
        @Style int style = Style.UNLOCKED;

        if (CourseHelper.isLocked(courseId, progressId))
        {
            style = Style.LOCKED;
        }

        return style;
    }
}
