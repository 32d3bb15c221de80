/*
 * Builds the cells of a feed card's cheer strip from a list of cheer entries. Each entry's type
 * decides what its cell shows: a leading or trailing spacer, the cheer button, a cheerer avatar,
 * or a "+ N" count of remaining cheers. Cells are recycled through a Holder kept in the view tag.
 * Every handled type hides the other four parts and shows one, so a recycled cell does not keep
 * its previous layout. The single click listener given to the constructor is set on every cell.
 */
package com.syrino.android.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.Cheer;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

public class FeedCheerAdapter extends BaseAdapter
{

    public static final int START_INDEX = 2;
    private MBFragment mFragment;
    private FeedCard mCard;
    private List<Cheer> mCheers;
    private View.OnClickListener clickListener;

    public class Holder
    {
        public Cheer cheer;
        public View startEmptySpace;
        public RelativeLayout cheerButtonLayout;
        public ImageView cheerIcon;
        public AsyncCircularImageView avatarImageView;
        public View endEmptySpace;
        public RelativeLayout moreLayout;
        public CustomTextView moreTextView;
    }

    public FeedCheerAdapter(MBFragment fragment, FeedCard card, List<Cheer> cheers, View.OnClickListener clickListener)
    {
        mFragment = fragment;
        mCard = card;
        mCheers = cheers;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount()
    {
        return mCheers.size();
    }

    @Override
    public Cheer getItem(int position)
    {
        return mCheers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = AppUtil.getInflater();
        Holder holder;

        // A recycled view with no Holder tag is treated like a missing one and inflated fresh,
        // rather than cast.
        if (convertView == null || convertView.getTag() == null)
        {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.cheer_list_item, parent, false);

            holder.startEmptySpace = convertView.findViewById(R.id.start_empty_space);
            holder.endEmptySpace = convertView.findViewById(R.id.end_empty_space);
            holder.cheerButtonLayout = convertView.findViewById(R.id.cheer_button_layout);
            holder.cheerIcon = convertView.findViewById(com.syrino.workitdaily.R.id.cheer_icon);
            holder.avatarImageView = convertView.findViewById(R.id.avatar_image_view);
            holder.moreLayout = convertView.findViewById(R.id.more_layout);
            holder.moreTextView = convertView.findViewById(R.id.more_text_view);

            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }

        Cheer cheer = getItem(position);
        // Storing the entry on the holder lets code that holds only the cell view reach its entry
        // through the tag.
        holder.cheer = cheer;

        // A type outside 0 to 4 matches no case, so the cell keeps whatever visibility its
        // recycled view last had.
        switch (cheer.getType())
        {
            case 4:
            {
                // Cheerer avatar
                ViewHelper.removeViews(holder.startEmptySpace, holder.cheerButtonLayout, holder.endEmptySpace, holder.moreLayout);
                ViewHelper.showViews(holder.avatarImageView);
                bindAvatar(cheer, position, holder);
                break;
            }
            case 2:
            {
                // Cheer button
                ViewHelper.removeViews(holder.startEmptySpace, holder.avatarImageView, holder.endEmptySpace, holder.moreLayout);
                ViewHelper.showViews(holder.cheerButtonLayout);
                bindCheerButton(mCard, holder.cheerButtonLayout, holder.cheerIcon);
                break;
            }
            case 1:
            {
                // Trailing empty space
                ViewHelper.removeViews(holder.cheerButtonLayout, holder.avatarImageView, holder.startEmptySpace, holder.moreLayout);
                ViewHelper.showViews(holder.endEmptySpace);
                break;
            }
            case 0:
            {
                // Leading empty space
                ViewHelper.removeViews(holder.cheerButtonLayout, holder.avatarImageView, holder.endEmptySpace, holder.moreLayout);
                ViewHelper.showViews(holder.startEmptySpace);
                break;
            }
            case 3:
            {
                // Count of remaining cheers
                ViewHelper.removeViews(holder.startEmptySpace, holder.avatarImageView, holder.endEmptySpace, holder.cheerButtonLayout);
                ViewHelper.showViews(holder.moreLayout);
                // The number comes from the card, not from the list. For example, a remaining
                // count of 12 shows "+ 12".
                holder.moreTextView.setText("+ " + mCard.getRemainCheerCount());
                break;
            }
        }

        // Every cell gets the same listener, whatever its type.
        convertView.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * Only the avatar URL is used; position and the rest of the holder are not read.
     */
    private void bindAvatar(Cheer cheer, int position, Holder holder)
    {
        holder.avatarImageView.load(cheer.getAvatarUrl());
    }

    private void bindCheerButton(FeedCard card, RelativeLayout cheerButton, ImageView cheerIcon)
    {
        // The filled icon marks a card the user has already cheered, and the outline icon marks
        // one they have not.
        if (card.hasCheered)
        {
            cheerIcon.setImageResource(R.drawable.cheer_fill_24);
        }
        else
        {
            cheerIcon.setImageResource(R.drawable.cheer_24);
        }

        // The tint is applied after the icon is chosen, so both icon variants take the card's
        // cheer button color.
        ColorPainter.paintColor(cheerIcon, card.getCheerButtonColor());
    }
}
