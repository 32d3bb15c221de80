/*
 * A plain holder, not a RecyclerView.ViewHolder, that caches the eight child views of one link
 * layout, all looked up in its constructor. Unlike the other holders, its fields are public and
 * not final, so callers can reassign them after construction.
 */
package com.syrino.android.views.holders;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;

public class LinkViewHolder
{
    public RelativeLayout linkLayout;
    public AsyncImageView linkImageView;
    public RelativeLayout linkInfoLayout;
    public ImageView linkFileIconView;
    public CustomTextView linkTitleTextView;
    public CustomTextView linkDescriptionTextView;
    public AsyncImageView linkIconImageView;
    public CustomTextView linkSourceTextView;
    public ImageView linkPlayImageView;

    public LinkViewHolder(RelativeLayout linkLayout)
    {
        this.linkLayout = linkLayout;

        // Every lookup searches linkLayout only. An id absent from that layout leaves its field
        // null, as findViewById returns null when nothing matches.
        this.linkImageView = this.linkLayout.findViewById(R.id.link_imageview);
        this.linkInfoLayout = this.linkLayout.findViewById(R.id.link_info_layout);
        this.linkFileIconView = this.linkLayout.findViewById(R.id.link_file_icon);
        this.linkTitleTextView = this.linkLayout.findViewById(R.id.link_title_textview);
        this.linkDescriptionTextView = this.linkLayout.findViewById(R.id.link_content_textview);
        this.linkIconImageView = this.linkLayout.findViewById(R.id.link_icon_imageview);
        this.linkSourceTextView = this.linkLayout.findViewById(R.id.link_source_textview);
        this.linkPlayImageView = this.linkLayout.findViewById(R.id.link_play_imageview);
    }
}
