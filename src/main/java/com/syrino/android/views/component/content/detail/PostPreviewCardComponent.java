/*
 * Draws a lesson preview card in two passes over a view binding made in onInitializeLayout.
 * onRenderLayout paints the background, text colours and status icons for the style chosen with
 * setStyle. onPopulateView shows or hides the picture, play button, title and content from the
 * model. determineStyleForCourse turns a course's lock and completion state into the value to pass
 * to setStyle.
 */
package com.syrino.android.views.component.content.detail;

import android.view.View;

import androidx.annotation.NonNull;

import com.syrino.android.R;
import com.syrino.android.databinding.ComponentPostPreviewCardBinding;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.detail.PostPreviewCardModel;
import com.syrino.android.models.constants.ImageFitType;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Card previewing a lesson: its picture (with a play button for a video), title and first words.
 * The LOCKED style greys the card and shows a lock; the COMPLETED style shows a check.
 */
public class PostPreviewCardComponent extends BaseComponent<PostPreviewCardComponent, PostPreviewCardModel>
{
    /**
     * Int constants stand in for an enum; SOURCE retention keeps the annotation for compile-time
     * checks only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int UNLOCKED = 0;
        int LOCKED = 1;
        int COMPLETED = 2;
    }

    private ComponentPostPreviewCardBinding binding;
    /**
     * Read only by onRenderLayout; a card never given a style renders as UNLOCKED.
     */
    private int mStyle = Style.UNLOCKED;

    public PostPreviewCardComponent(PostPreviewCardModel model)
    {
        super(model);
    }

    public PostPreviewCardComponent setStyle(@Style int style)
    {
        mStyle = style;
        return this;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_post_preview_card;
    }

    @Override
    protected void onInitializeLayout(@NonNull View view)
    {
        // The binding is used by render, populate and the spinner, so each of them needs this step
        // to have run first.
        binding = ComponentPostPreviewCardBinding.bind(view);
    }

    @Override
    protected void onRenderLayout()
    {
        View rootView = getRootView();
        // A fresh background drawable gets a 1dp grey stroke here; the switch below paints its
        // fill.
        rootView.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_4dp_fill_border));
        ColorPainter.paintStroke(rootView.getBackground(), R.dimen.pixel_1dp, R.color.grey_6);

        // Each branch sets the visibility of both the progress icon and the overlay, so rendering
        // again with another style leaves nothing of the last one. Any value other than LOCKED or
        // COMPLETED falls to default.
        switch (mStyle)
        {
            case Style.LOCKED:
                ColorPainter.paint(rootView.getBackground(), R.color.grey_8_alpha20);
                binding.titleText.setTextColor(ViewHelper.getColor(R.color.grey_4));
                binding.contentText.setTextColor(ViewHelper.getColor(R.color.grey_4));
                ViewHelper.showViews(binding.progressIcon, binding.imageOverlay);
                binding.progressIcon.setImageResource(R.drawable.lock_fill_16);
                break;
            case Style.COMPLETED:
                ColorPainter.paint(rootView.getBackground(), R.color.white);
                binding.titleText.setTextColor(ViewHelper.getColor(R.color.grey_1));
                binding.contentText.setTextColor(ViewHelper.getColor(R.color.grey_3));
                ViewHelper.showViews(binding.progressIcon);
                ViewHelper.removeViews(binding.imageOverlay);
                binding.progressIcon.setImageResource(R.drawable.check_circle_fill_16);
                break;
            default:
                ColorPainter.paint(rootView.getBackground(), R.color.white);
                binding.titleText.setTextColor(ViewHelper.getColor(R.color.grey_1));
                binding.contentText.setTextColor(ViewHelper.getColor(R.color.grey_3));
                ViewHelper.removeViews(binding.progressIcon, binding.imageOverlay);
                break;
        }
    }

    @Override
    protected void onPopulateView()
    {
        PostPreviewCardModel model = getModel();

        ViewHelper.toggleViews(model.hasImageUrl(), binding.pictureLayout);
        if (model.hasImageUrl())
        {
            // The same dimension is passed as width and height, so the picture is requested as a
            // 64dp square, cropped to fit.
            int size = ViewHelper.getDimen(R.dimen.pixel_64dp);
            binding.image.load(ImgUtil.generateImagePath(model.getImageUrl(), size, size, ImageFitType.FIT_CROP));
        }
        // The play button needs a picture to sit on, so it shows only when both the image and the
        // flag are present.
        ViewHelper.toggleViews(model.hasImageUrl() && model.hasPlayButton(), binding.playButton);

        ViewHelper.toggleViews(model.hasPostTitle(), binding.titleText);
        // The text is reset to empty when missing, so no title from earlier data stays behind the
        // hidden view.
        binding.titleText.setText(model.hasPostTitle() ? model.getPostTitle() : "");

        ViewHelper.toggleViews(model.hasPostContent(), binding.contentText);
        binding.contentText.setText(model.hasPostContent() ? model.getPostContent() : "");
    }

    @Override
    protected void onShowSpinner(Boolean show)
    {
        super.onShowSpinner(show);
        // The card's own spinner view follows the base spinner state.
        ViewHelper.toggleViews(show, binding.spinner);
    }

    /**
     * LOCKED while the lesson can't be opened yet, COMPLETED once it is done, else UNLOCKED.
     */
    @Style
    public static int determineStyleForCourse(long courseId, long progressId)
    {
        // Locked is checked first, so a course that these checks find both locked and completed
        // gets LOCKED.
        if (CourseHelper.isLocked(courseId, progressId))
        {
            return Style.LOCKED;
        }
        if (CourseHelper.isCompleted(courseId, progressId))
        {
            return Style.COMPLETED;
        }
        return Style.UNLOCKED;
    }
}
