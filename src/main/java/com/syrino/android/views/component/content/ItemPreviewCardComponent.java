/*
 * Shows a preview card for an item: avatar, title, content, info text, an indicator badge, a
 * colored side bar and two badges, each filled from the model and shown only when present.
 * setStyle picks one of three text color schemes, applied at render time. Rendering also sets the
 * indicator's style by whether the model carries a number. Populating tags the root and content
 * views with the model's data tag and, for HTML content, attaches the component's click handling
 * to the content view.
 */
package com.syrino.android.views.component.content;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.ItemPreviewCardModel;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ItemPreviewCardComponent extends BaseComponent<ItemPreviewCardComponent, ItemPreviewCardModel>
{
    private final ItemPreviewCardModel model;
    /**
     * Cards start in the default style until setStyle changes it.
     */
    private int mStyle = Style.DEFAULT;

    @BindView(R.id.item_imageview)
    AsyncCircularImageView mAvatarImageView;
    @BindView(R.id.indicator_badge)
    IndicatorView mIndicatorBadge;
    /**
     * This id comes from a different R class than the other bound views.
     */
    @BindView(com.syrino.workitdaily.R.id.title_textview)
    CustomTextView mTitleTextView;
    @BindView(R.id.content_textview)
    CustomTextView mContentTextView;
    @BindView(R.id.info_textview)
    CustomTextView mInfoTextView;
    @BindView(R.id.membership_tag)
    BadgeView mMembershipTag;
    @BindView(R.id.sidebar_imageview)
    ImageView mSideBarImageView;
    @BindView(R.id.info_badge)
    BadgeView mInfoBadge;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int DEFAULT = 1;
        int NO_TITLE = 2;
        int GREYED = 3;
    }

    public ItemPreviewCardComponent(ItemPreviewCardModel baseModel)
    {
        super(baseModel);
        this.model = baseModel;
    }

    public ItemPreviewCardComponent setStyle(@Style int style)
    {
        mStyle = style;
        return this;
    }

    @Override
    protected void onInitializeLayout(View root)
    {
        ColorPainter.paint(root.getBackground(), R.color.white);
    }

    @Override
    protected void onRenderLayout()
    {
        // A style value outside these three leaves the text colors unchanged.
        switch (mStyle)
        {
            case Style.DEFAULT:
            {
                mTitleTextView.setTextColor(ViewHelper.getColor(R.color.grey_1));
                mContentTextView.setTextColor(ViewHelper.getColor(R.color.grey_4));
                break;
            }
            case Style.NO_TITLE:
            {
                mTitleTextView.setTextColor(ViewHelper.getColor(R.color.grey_1));
                mContentTextView.setTextColor(ViewHelper.getColor(R.color.grey_1));
                break;
            }
            case Style.GREYED:
            {
                mTitleTextView.setTextColor(ViewHelper.getColor(R.color.grey_5));
                mContentTextView.setTextColor(ViewHelper.getColor(R.color.grey_5));
                break;
            }
        }

        // The badge style depends only on whether a number exists; the count itself is set during
        // populate.
        if (model.hasIndicatorNumber())
        {
            mIndicatorBadge.setStyle(1);
        }
        else
        {
            mIndicatorBadge.setStyle(0);
        }
    }

    @Override
    protected void onPopulateView()
    {
        // The same data tag goes on both the root and the content view, so either view can
        // identify the item.
        getRootView().setTag(model.getDataTag());
        mContentTextView.setTag(model.getDataTag());
        // Unlike the chat card there is no default avatar; the URL is passed to load as it is.
        mAvatarImageView.load(model.getImageUrl());
        if (model.hasTitle())
        {
            mTitleTextView.setText(model.getTitle());
        }
        ViewHelper.toggleViews(model.hasTitle(), mTitleTextView);

        if (model.hasContentHtmlText())
        {
            // Only HTML content attaches the click listener to the content view; plain text does
            // not.
            attachViewClickListener(mContentTextView);
            mContentTextView.setTextAsHtml(model.getContentHtmlText());
        }
        else if (model.hasContentText())
        {
            mContentTextView.setText(model.getContentText());
        }
        ViewHelper.toggleViews(model.hasContentText() || model.hasContentHtmlText(), mContentTextView);

        if (model.hasInfoText())
        {
            mInfoTextView.setText(model.getInfoText());
        }
        ViewHelper.toggleViews(model.hasInfoText(), mInfoTextView);

        ViewHelper.toggleViews(model.hasIndicator(), mIndicatorBadge);
        // The badge can be shown without a number; the count is set only when both flags hold.
        if (model.hasIndicator() && model.hasIndicatorNumber())
        {
            mIndicatorBadge.setCount(model.getIndicatorNumber());
        }

        if (model.hasSideBar())
        {
            // The color is painted only while the side bar is shown, so a hidden bar keeps its
            // last color.
            ColorPainter.paintColor(mSideBarImageView, model.getSideBarColor());
        }
        ViewHelper.toggleViews(model.hasSideBar(), mSideBarImageView);

        if(model.hasInfoBadge())
        {
            // The badge model is set only when present; otherwise the badge is just hidden with
            // its old model.
            mInfoBadge.setBadgeModel(model.getInfoBadge());
        }
        ViewHelper.toggleViews(model.hasInfoBadge(), mInfoBadge);

        if(model.hasMembershipBadge())
        {
            mMembershipTag.setBadgeModel(model.getMembershipBadge());
        }
        ViewHelper.toggleViews(model.hasMembershipBadge(), mMembershipTag);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_item_preview_card;
    }

}
