/*
 * Renders an attribution row of up to three circular avatars with a title and subtitle, all taken
 * from an AttributionModel. onInitializeLayout routes subtitle taps to the model. onRenderLayout
 * uses the model's style to choose text appearances, avatar size and root margins, then sizes and
 * colours the border of each avatar that is present. onPopulateView shows or hides each view,
 * fills in the text and loads each avatar at a style-dependent size. It also sets the border width
 * from whether the current user follows the model's member.
 */
package com.syrino.android.views.component.content.shared;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.models.component.content.shared.AttributionModel;
import com.syrino.android.models.constants.ImageFitType;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

/**
 * Depicts up to three avatars, a bold title and a subtitle.
 * The model's style selects text appearance, avatar size and margins.
 */
public class AttributionComponent extends BaseComponent<AttributionComponent, AttributionModel>
{
    /**
     * Avatar pixel sizes are resolved once, when the class loads. The style switch in
     * onRenderLayout and buildImageUrl pick among them.
     */
    private static final int DEFAULT_IMAGE_SIZE    = ViewHelper.getDimen(R.dimen.pixel_50dp);
    private static final int MEDIUM_IMAGE_SIZE     = ViewHelper.getDimen(R.dimen.pixel_60dp);
    private static final int SMALL_IMAGE_SIZE      = ViewHelper.getDimen(R.dimen.pixel_40dp);
    private static final int LARGE_IMAGE_SIZE      = ViewHelper.getDimen(R.dimen.pixel_64dp);
    /**
     * Used only when the current user follows the model's member; updateBorderWidth otherwise sets
     * the width to 0.
     */
    private static final int FOLLOWED_BORDER_WIDTH = ViewHelper.getDimen(R.dimen.pixel_2dp);

    @BindView(R.id.title_textview)     CustomTextView           mTitleTextView;
    @BindView(R.id.subtitle_textview)  CustomTextView           mSubTitleTextView;
    @BindView(R.id.image_container)    FrameLayout              mImageContainer;
    @BindView(R.id.image)              AsyncCircularImageView   mImageView;
    @BindView(R.id.second_image)       AsyncCircularImageView   mSecondImageView;
    @BindView(R.id.third_image)        AsyncCircularImageView   mThirdImageView;

    /**
     * The same model handed to the base class; every render, populate and click step reads style,
     * text and images from it.
     */
    private AttributionModel mModel;

    public AttributionComponent (AttributionModel model)
    {
        super(model);
        mModel = model;
    }

    @Override protected int getLayoutResource()
    {
        return R.layout.component_attribution;
    }

    @Override protected void onInitializeLayout (View view)
    {
        // Only the subtitle gets a click handler, and it forwards the tap to the model.
        ViewHelper.setOnClickToViews(view1 -> onSubtitleClick(view1), mSubTitleTextView);
    }

    private void onSubtitleClick (View view)
    {
        mModel.signalSubtitleClick();
    }

    @Override protected void onRenderLayout ()
    {
        // Starts at the 50dp default, which feed styles keep. A style matching no case leaves
        // size, text appearance and margins as they were.
        int size = DEFAULT_IMAGE_SIZE;

        int smallMargin = ViewHelper.getDimen(R.dimen.pixel_10dp);
        int largeMargin = ViewHelper.getDimen(R.dimen.pixel_20dp);

        // For example, MEMBER_LIST gives 64dp avatars with margins of 20dp, 20dp, 10dp and 10dp,
        // while FEED_LIGHT keeps 50dp avatars with 20dp, 20dp, 10dp and 0.
        switch (mModel.getStyle()) {
            case AttributionModel.Style.MEMBER_LIST:
                mTitleTextView.setTextAppearance(R.style.TextStyle3_Black_Bold);
                mSubTitleTextView.setTextAppearance(R.style.TextStyle5_Grey5_Medium_AllCaps);
                size = LARGE_IMAGE_SIZE;

                int margin = ViewHelper.getDimen(R.dimen.pixel_10dp);
                ViewHelper.alterMargins(getRootView(), largeMargin, largeMargin, margin, margin);

                break;
            case AttributionModel.Style.FEED_LIGHT:
                mTitleTextView.setTextAppearance(R.style.TextStyle3_Grey1_Bold);
                mSubTitleTextView.setTextAppearance(R.style.TextStyle5_Grey5_Regular);
                ViewHelper.alterMargins(getRootView(), largeMargin, largeMargin, smallMargin, 0);
                break;
            case AttributionModel.Style.FEED_DARK:
                mTitleTextView.setTextAppearance(R.style.TextStyle3_White_Bold);
                mSubTitleTextView.setTextAppearance(R.style.TextStyle5_White_Alpha80_Regular);
                ViewHelper.alterMargins(getRootView(), largeMargin, largeMargin, smallMargin, 0);
                break;
            case AttributionModel.Style.DETAIL_LIGHT:
            // Both detail-light styles share text appearances and the 60dp size; only the margin
            // call differs, chosen by checking the style again below.
            case AttributionModel.Style.DETAIL_LIGHT_NO_MARGINS:
                mTitleTextView.setTextAppearance(R.style.TextStyle2_Grey1_Bold);
                mSubTitleTextView.setTextAppearance(R.style.TextStyle5_Grey5_Regular);
                size = MEDIUM_IMAGE_SIZE;

                if (mModel.getStyle() == AttributionModel.Style.DETAIL_LIGHT_NO_MARGINS) {
                    // No margins
                    ViewHelper.alterMargins(getRootView(), 0, 0, 0, 0);
                } else {
                    ViewHelper.alterMargins(getRootView(), largeMargin, largeMargin, largeMargin, 0);
                }
                break;
            case AttributionModel.Style.DETAIL_DARK:
                mTitleTextView.setTextAppearance(R.style.TextStyle3_White_Bold);
                mSubTitleTextView.setTextAppearance(R.style.TextStyle5_White_Alpha80_Regular);
                size = MEDIUM_IMAGE_SIZE;

                ViewHelper.alterMargins(getRootView(), largeMargin, largeMargin, largeMargin, 0);
                break;
            // Comment styles shrink avatars to 40dp and do not touch the root margins.
            case AttributionModel.Style.COMMENT_LIGHT:
                mTitleTextView.setTextAppearance(R.style.TextStyle3_Grey1_Bold);
                mSubTitleTextView.setTextAppearance(R.style.TextStyle5_Grey5_Regular);
                size = SMALL_IMAGE_SIZE;
                break;
            case AttributionModel.Style.COMMENT_DARK:
                mTitleTextView.setTextAppearance(R.style.TextStyle3_White_Bold);
                mSubTitleTextView.setTextAppearance(R.style.TextStyle5_White_Alpha80_Regular);
                size = SMALL_IMAGE_SIZE;
                break;
        }

        // Each avatar that is present gets a square size, so the circle is size by size. Its
        // border overlay is coloured white_alpha60 for member-list and dark styles and grey_5
        // otherwise. The border width is set later, in onPopulateView.
        if (mModel.hasImage()) {
            ViewHelper.alterViewDimensions(mImageView, size, size);
            mImageView.setBorderOverlay(true);
            mImageView.setBorderColor(
                    ViewHelper.getColor(usesLightColors() ? R.color.white_alpha60 : R.color.grey_5));
        }
        if (mModel.hasSecondImage()) {
            ViewHelper.alterViewDimensions(mSecondImageView, size, size);
            mSecondImageView.setBorderOverlay(true);
            mSecondImageView.setBorderColor(
                    ViewHelper.getColor(usesLightColors() ? R.color.white_alpha60 : R.color.grey_5));
        }
        if (mModel.hasThirdImage()) {
            ViewHelper.alterViewDimensions(mThirdImageView, size, size);
            mThirdImageView.setBorderOverlay(true);
            mThirdImageView.setBorderColor(
                    ViewHelper.getColor(usesLightColors() ? R.color.white_alpha60 : R.color.grey_5));
        }

    }

    /**
     * Visibility of all five views is set first, so views left over from a previous model are
     * hidden; content is then filled only for shown views.
     */
    @Override protected void onPopulateView ()
    {
        ViewHelper.toggleViews(mModel.hasTitleText(), mTitleTextView);
        ViewHelper.toggleViews(mModel.hasSubTitleText(), mSubTitleTextView);
        ViewHelper.toggleViews(mModel.hasImage(), mImageView);
        ViewHelper.toggleViews(mModel.hasSecondImage(), mSecondImageView);
        ViewHelper.toggleViews(mModel.hasThirdImage(), mThirdImageView);

        if (mModel.hasTitleText()) {
            mTitleTextView.setText(mModel.getTitleText());
        }
        if (mModel.hasSubTitleText()) {
            mSubTitleTextView.setText(mModel.getSubTitleText());
        }
        if (mModel.hasImage()) {
            // The URL is passed through buildImageUrl so the requested image matches the style's
            // pixel size.
            mImageView.load(buildImageUrl(mModel.getImageUrl()));
            ViewHelper.setElevation(mImageView, ViewHelper.LOW_ELEVATION);
            updateBorderWidth(mImageView);
        }
        if (mModel.hasSecondImage()) {
            mSecondImageView.load(buildImageUrl(mModel.getSecondImageUrl()));
            ViewHelper.setElevation(mSecondImageView, ViewHelper.LOW_ELEVATION);
            updateBorderWidth(mSecondImageView);
        }
        if (mModel.hasThirdImage()) {
            // The third avatar's URL comes from getThirdImage.
            mThirdImageView.load(buildImageUrl(mModel.getThirdImage()));
            ViewHelper.setElevation(mThirdImageView, ViewHelper.LOW_ELEVATION);
            updateBorderWidth(mThirdImageView);
        }
    }

    /**
     * Chooses the pixel size passed to ImgUtil.generateImagePath: 60dp for styles 20, 21 and 22, 64dp
     * for 7, and 50dp for any other style.
     */
    private String buildImageUrl (String imageUrl)
    {
        // For example, DETAIL_DARK requests 60dp and MEMBER_LIST 64dp, while comment and feed
        // styles request 50dp. All are cropped with FIT_CROP.
        int size = DEFAULT_IMAGE_SIZE;

        if (mModel.getStyle() == AttributionModel.Style.DETAIL_LIGHT
                || mModel.getStyle() == AttributionModel.Style.DETAIL_LIGHT_NO_MARGINS
                || mModel.getStyle() == AttributionModel.Style.DETAIL_DARK) {
            size = MEDIUM_IMAGE_SIZE;
        } else if (mModel.getStyle() == AttributionModel.Style.MEMBER_LIST) {
            size = LARGE_IMAGE_SIZE;
        }

        return ImgUtil.generateImagePath(imageUrl, size, size, ImageFitType.FIT_CROP);

    }

    /**
     * True for MEMBER_LIST and the three dark styles; it selects the lighter border colour.
     */
    private boolean usesLightColors ()
    {
        return (mModel.getStyle() == AttributionModel.Style.MEMBER_LIST)
                || (mModel.getStyle() == AttributionModel.Style.FEED_DARK)
                || (mModel.getStyle() == AttributionModel.Style.DETAIL_DARK)
                || (mModel.getStyle() == AttributionModel.Style.COMMENT_DARK);
    }

    /**
     * Checked on every populate against the current user, so the 2dp border follows the follow
     * state at bind time; 0 removes the border.
     */
    private void updateBorderWidth(AsyncCircularImageView imageView) {
        imageView.setBorderWidth(User.current().hasFollowedMember(mModel.getMemberObject())
                ? FOLLOWED_BORDER_WIDTH : 0);
    }

}
