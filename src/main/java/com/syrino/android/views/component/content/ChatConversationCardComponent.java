/*
 * Shows one chat conversation as a card with an avatar, title, content, info text and a count
 * badge, each filled from the model. The text colors depend on a read or unread style chosen with
 * setStyle, and a long press on the card is handed to an optional responder. Layout setup wires
 * the long press and paints the background. Rendering sets the text colors, and populating fills
 * each view and shows or hides it.
 */
package com.syrino.android.views.component.content;

import android.view.View;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.ChatConversationCardModel;
import com.syrino.android.presenters.callbacks.MNResponder;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.StringUtils;

public class ChatConversationCardComponent extends BaseComponent<ChatConversationCardComponent, ChatConversationCardModel>
{
    /**
     * Cards start as unread until setStyle says otherwise.
     */
    private int mStyle = Style.UNREAD;
    private MNResponder<Boolean, ChatConversationCardComponent> longClickListener;
    /**
     * Kept with its concrete type so the populate step can call the chat card getters directly.
     */
    private ChatConversationCardModel model;

    @BindView(R.id.item_imageview)
    AsyncCircularImageView mAvartarImageView;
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

    /**
     * With source retention the annotation only lets tools check int arguments and leaves nothing
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int READ = 1;
        int UNREAD = 2;
    }

    public ChatConversationCardComponent(ChatConversationCardModel baseModel)
    {
        super(baseModel);
        this.model = baseModel;
    }

    public ChatConversationCardComponent setStyle(@Style int style)
    {
        mStyle = style;
        return this;
    }

    public ChatConversationCardComponent setLongClickListener(MNResponder<Boolean, ChatConversationCardComponent> responder)
    {
        this.longClickListener = responder;
        return this;
    }

    @Override
    protected void onInitializeLayout(View root)
    {
        // The listener's boolean result decides whether the long press counts as handled.
        root.setOnLongClickListener(v -> dispatchLongClick(v));
        ColorPainter.paint(root.getBackground(), R.color.white);
    }

    private boolean dispatchLongClick(View v)
    {
        // With no responder the method returns false, so the press is reported as not handled.
        if (longClickListener != null)
        {
            return longClickListener.accept(this);
        }

        return false;
    }

    @Override
    protected void onRenderLayout()
    {
        // A style value other than these two leaves the text colors as they were.
        switch (mStyle)
        {
            case Style.READ:
                mTitleTextView.setTextColor(ViewHelper.getColor(R.color.grey_5));
                mContentTextView.setTextColor(ViewHelper.getColor(R.color.grey_5));
                break;
            case Style.UNREAD:
                mTitleTextView.setTextColor(ViewHelper.getColor(R.color.grey_1));
                mContentTextView.setTextColor(ViewHelper.getColor(R.color.grey_4));
                break;
        }
    }

    @Override
    protected void onPopulateView()
    {
        // A blank or missing URL falls back to the default avatar instead of loading nothing.
        if (StringUtils.isNotBlank(model.getImageUrl()))
        {
            mAvartarImageView.load(model.getImageUrl());
        }
        else
        {
            mAvartarImageView.setImageResource(R.drawable.greyed_default_avatar);
        }

        if (model.hasTitle())
        {
            mTitleTextView.setText(model.getTitle());
        }
        ViewHelper.toggleViews(model.hasTitle(), mTitleTextView);

        // HTML content is used when both forms exist; the view is shown if either one is present.
        if (model.hasContentHtmlText())
        {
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

        // The count is set only while the badge is shown.
        if (model.hasIndicator())
        {
            mIndicatorBadge.setCount(model.getIndicatorNumber());
        }
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_chat_conversation_card;
    }
}
