/*
 * Shows a horizontal scrolling list of avatars, optionally headed by a title and a "more" button,
 * from a PresenceBarModel. Callers set the style and listeners through chained setters.
 * onInitializeLayout builds the adapter and a horizontal layout manager, and onPopulateView fills
 * the header and refreshes the adapter. The inner adapter binds model items to ViewHolders and can
 * add one trailing "more" cell. In LARGE style, tapping a collapsed item expands its detail panel
 * and collapses the others, while tapping an expanded item reports it to the item listener.
 */
package com.syrino.android.views.component.content.shared;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.shared.PresenceBarModel;
import com.syrino.android.models.component.content.shared.PresenceBarModel.Item;
import com.syrino.android.models.data.Community;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Horizontal bar of avatars with an optional title and "more" button
 */
public class PresenceBarComponent extends BaseComponent<PresenceBarComponent, PresenceBarModel>
{
    /**
     * Source-only int constants for setStyle. Because mStyle is an int field, it starts at 0,
     * which is SMALL until setStyle is called.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int SMALL = 0;
        int LARGE = 1;
    }

    @BindView(R.id.title_more_button_layout) LinearLayout    mTitleMoreButtonLayout;
    @BindView(R.id.presence_title)           CustomTextView   mTitleTextView;
    @BindView(R.id.presence_more_button)     CustomTextView   mMoreButtonTextView;
    @BindView(R.id.presence_recycler)        MBRecyclerView   mRecyclerView;

    private final PresenceBarModel                        mModel;
    /**
     * Listeners may stay null; every path that invokes them checks for null or goes through
     * safeInvoke.
     */
    private       MNConsumer<PresenceBarComponent>        mMoreClickListener;
    private       MNBiConsumer<PresenceBarComponent, Item> mItemClickListener;
    private       MNBiConsumer<PresenceBarComponent, Item> mItemButtonClickListener;
    private       PresenceBarAdapter                      mAdapter;
    /**
     * Read live by the adapter and every ViewHolder, so a change shows up on the next bind or tap
     * rather than immediately.
     */
    @Style private       int                              mStyle;


    public PresenceBarComponent (PresenceBarModel model)
    {
        super(model);
        mModel = model;
    }

    /**
     * Returns this so configuration calls can be chained.
     */
    public PresenceBarComponent setStyle (@Style int style)
    {
        mStyle = style;
        return this;
    }

    public PresenceBarComponent setItemClickListener (MNBiConsumer<PresenceBarComponent, Item> itemClickListener)
    {
        mItemClickListener = itemClickListener;
        return this;
    }

    public PresenceBarComponent setItemButtonClickListener (MNBiConsumer<PresenceBarComponent, Item> itemButtonClickListener)
    {
        mItemButtonClickListener = itemButtonClickListener;
        return this;
    }

    public PresenceBarComponent setMoreClickListener (MNConsumer<PresenceBarComponent> moreClickListener)
    {
        mMoreClickListener = moreClickListener;
        return this;
    }

    @Override protected int getLayoutResource ()
    {
        return R.layout.component_presence_bar;
    }

    @Override protected void onInitializeLayout (View view)
    {
        // Taps are handled by the "more" button and the item cells, so the root view's own click
        // listener is removed.
        detachRootViewClickListener();

        mMoreButtonTextView.setOnClickListener(v -> onMoreButtonClick(v));
        // The adapter is created only here; onPopulateView calls notifyDataSetChanged on it and so
        // relies on this having run first.
        mAdapter = new PresenceBarAdapter(mModel);
        mRecyclerView.setAdapter(mAdapter);
        // Horizontal and not reversed, so item 0 sits at the start of the row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));


    }

    @Override protected void onRenderLayout ()
    {
    }

    private void onMoreButtonClick (View v)
    {
        // The header button and the trailing "more" cell both invoke this same listener.
        MNCallback.safeInvoke(mMoreClickListener, this);
    }

    @Override protected void onPopulateView ()
    {

        // For example, with a title but no button text, the header row is shown and the title is
        // revealed, while the button stays removed. With neither, the whole header row is removed.
        if (mModel.hasTitle() || mModel.hasMoreButtonText()) {
            // Show the title more button views so we can alter them
            ViewHelper.showViews(mTitleMoreButtonLayout);

            // Hide the text views so we can show them later if needed
            ViewHelper.removeViews(mTitleTextView, mMoreButtonTextView);
            if (mModel.hasTitle()) {
                ViewHelper.showViews(mTitleTextView);
                mTitleTextView.setText(mModel.getTitle());
            }
            if (mModel.hasMoreButtonText()) {
                ViewHelper.showViews(mMoreButtonTextView);
                mMoreButtonTextView.setText(mModel.getMoreButtonText());
            }
        } else {
            //Hide the title more button views since we aren't using them
            ViewHelper.removeViews(mTitleMoreButtonLayout);
        }
        // Full refresh, so every visible cell is rebound from the model.
        mAdapter.notifyDataSetChanged();
    }

    public class PresenceBarAdapter extends RecyclerView.Adapter<ViewHolder>
    {
        private final PresenceBarModel mModel;

        public PresenceBarAdapter (PresenceBarModel model)
        {
            mModel = model;
        }


        /**
         * There is a single view type; the "more" cell is the same layout with the avatar swapped
         * for the icon.
         */
        @Override public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_presence_bar_item, parent, false);
            return new ViewHolder(view);
        }

        @Override public void onBindViewHolder (final ViewHolder holder, int position)
        {
            // Style is reapplied on every bind because holders are recycled and the style can
            // change between binds.
            holder.applyStyle();
            // Positions from the model's item count upward are the trailing "more" cell;
            // getItemCount adds exactly one such position when shouldShowMoreIcon is true.
            if (position < mModel.getItemCount()) {
                Item item = mModel.getItem(position);
                // A list with one item starts with that item expanded. This has an effect only in
                // LARGE style, since toggleExpand ignores the others.
                holder.toggleExpand(mModel.getItemCount() == 1);
                holder.toggleIndicator(item.showIndicator());
                ViewHelper.showViews(holder.mAvatar);
                ViewHelper.removeViews(holder.mIcon);
                // Only the first cell gets the model's first-item margin. Other cells are reset to
                // 0 because a recycled holder may still carry the first-item margin.
                if (position == 0) {
                    ViewHelper.alterMargins(holder.mView, getModel().getFirstItemMargin(), null, null, null);
                } else {
                    ViewHelper.alterMargins(holder.mView, 0, null, null, null);
                }
                holder.mAvatar.load(item.getAvatarUrl());
                holder.mTitle.setText(item.getTitle());
                ViewHelper.toggleViews(item.hasButton(), holder.mButtonLayout);
                // The button stroke and text are recoloured with the community's secondary colour
                // on each bind, and the label is looked up by the item's button state.
                if (item.hasButton()) {
                    int linkColor = Community.current().getSecondaryColor();
                    ColorPainter.paintStrokeColorDp(holder.mButtonLayout.getBackground(), R.dimen.pixel_1dp, linkColor);
                    holder.mButtonText.setTextColor(linkColor);

                    holder.mButtonText.setText(mModel.getButtonText(item.getButtonState()));
                    // Both the button layout and its text forward taps, so either one triggers the
                    // button listener.
                    ViewHelper.setOnClickToViews(v -> onItemButtonClick(item, v), holder.mButtonLayout, holder.mButtonText);
                }

                // The listener is replaced on each bind so it captures this holder's current item.
                ViewHelper.setOnClickToViews(v -> onItemClick(holder, item, v), holder.mView);
            } else {
                ViewHelper.showViews(holder.mIcon);
                ViewHelper.removeViews(holder.mAvatar);
                holder.toggleExpand(false);
                holder.toggleIndicator(false);
                // The "more" cell uses the model's icon, with the avatar hidden, the panel
                // collapsed and no indicator.
                holder.mIcon.setImageResource(mModel.getMoreIconResId());
                ViewHelper.setOnClickToViews(v -> onMoreClick(v), holder.mView);
            }
        }

        private void onItemButtonClick (Item item, View v)
        {
            if (mItemButtonClickListener != null) {
                mItemButtonClickListener.accept(PresenceBarComponent.this, item);
            }
        }

        /**
         * An expanded holder with a listener reports the item; in SMALL style holders always count
         * as expanded. Otherwise a collapsed holder collapses the others and expands itself. In
         * SMALL style without a listener, and in LARGE style when expanded without a listener, a
         * tap does nothing.
         */
        private void onItemClick (ViewHolder holder, Item item, View v)
        {
            if (mItemClickListener != null && holder.isExpanded()) {
                mItemClickListener.accept(PresenceBarComponent.this, item);
            } else if (getItemCount() > 0 && !holder.isExpanded()) {
                collapseExpandedItems();
                holder.toggleExpand(true);
            }
        }

        private void onMoreClick (View view)
        {
            if (mMoreClickListener != null) {
                mMoreClickListener.accept(PresenceBarComponent.this);
            }
        }

        /**
         * For example, five items with the "more" icon give six positions, and zero items with the
         * icon give one.
         */
        @Override public int getItemCount ()
        {
            int count = mModel.shouldShowMoreIcon() ? mModel.getItemCount() + 1 : mModel.getItemCount();
            return count;
        }

        /**
         * Acts only in LARGE style and only on attached children. Detached holders get their
         * expansion state reset by toggleExpand when they are next bound.
         */
        private void collapseExpandedItems ()
        {
            if (mStyle != Style.LARGE) {
                return;
            }
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                ViewHolder holder = (ViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
                if (holder != null) {
                    holder.toggleExpand(false);
                }
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final RelativeLayout     mDetailLayout;
        private final CustomTextView     mTitle;
        private final RelativeLayout     mButtonLayout;
        private final CustomTextView     mButtonText;
        private final FrameLayout        mImageLayout;
        private final AsyncCircularImageView mAvatar;
        private final IndicatorView      mIndicator;
        private final View               mView;
        private final ImageView          mIcon;
        private final SpinnerView        mSpinner;

        public ViewHolder (View itemView)
        {
            super(itemView);
            mView = itemView;
            mImageLayout = itemView.findViewById(R.id.image_layout);
            mAvatar = itemView.findViewById(R.id.avatar);
            mIcon = itemView.findViewById(R.id.icon);
            mIndicator = itemView.findViewById(R.id.indicator);
            mDetailLayout = itemView.findViewById(R.id.detail_layout);
            mTitle = itemView.findViewById(R.id.title);
            mButtonLayout = itemView.findViewById(R.id.button_layout);
            mButtonText = itemView.findViewById(R.id.button_text);
            mSpinner = itemView.findViewById(R.id.spinner);
        }

        /**
         * SMALL gives 5dp margin, 40dp image and 16dp icon; LARGE gives 8dp, 64dp and 24dp. Any
         * other style value leaves all three at 0.
         */
        public void applyStyle ()
        {
            int imageSize = 0;
            int margin = 0;
            int iconSize = 0;
            switch (mStyle) {
                case Style.SMALL:
                    margin = ViewHelper.getDimen(R.dimen.pixel_5dp);
                    imageSize = ViewHelper.getDimen(R.dimen.pixel_40dp);
                    iconSize = ViewHelper.getDimen(R.dimen.pixel_16dp);
                    break;
                case Style.LARGE:
                    margin = ViewHelper.getDimen(R.dimen.pixel_8dp);
                    imageSize = ViewHelper.getDimen(R.dimen.pixel_64dp);
                    iconSize = ViewHelper.getDimen(R.dimen.pixel_24dp);
                    break;
            }
            // Only the second margin argument is set here; the first-item margin is handled
            // separately in onBindViewHolder.
            ViewHelper.alterMargins(mView, null, margin, null, null);
            // The image layout and the avatar get the same square size, so the avatar fills its
            // frame.
            ViewHelper.alterViewDimensions(imageSize, imageSize, mImageLayout, mAvatar);
            ViewHelper.alterViewDimensions(mIcon, iconSize, iconSize);
            // The indicator colour is the same in every style.
            mIndicator.setCustomColor(ViewHelper.getColor(R.color.color_7));
        }

        public void toggleIndicator (boolean shouldShow)
        {

            ViewHelper.toggleViews(shouldShow, mIndicator);
        }

        /**
         * The spinner and the button text are shown alternately, never together.
         */
        public void toggleSpinner (boolean shouldShow)
        {

            ViewHelper.toggleViews(shouldShow, mSpinner);
            ViewHelper.toggleViews(!shouldShow, mButtonText);
        }

        /**
         * SMALL always reports expanded, so taps there go straight to the item listener. LARGE
         * depends on whether the detail panel is visible.
         */
        public boolean isExpanded ()
        {
            return ViewHelper.isViewVisible(mDetailLayout) || mStyle == Style.SMALL;
        }

        public void toggleExpand ()
        {
            if (isExpanded()) {
                toggleExpand(false);
            } else {
                toggleExpand(true);
            }
        }

        /**
         * Does nothing outside LARGE style. In LARGE style it animates the detail panel open or
         * closed.
         */
        public void toggleExpand (boolean toggle)
        {
            if (mStyle != Style.LARGE) {
                return;
            } else {
                if (toggle) {
                    AnimationHelper.expandView(mDetailLayout, null);
                } else {
                    AnimationHelper.collapseView(mDetailLayout, null);
                }
            }
        }
    }
}
