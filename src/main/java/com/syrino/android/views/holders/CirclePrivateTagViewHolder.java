/*
 * Keeps a private-label layout together with its image and text children, looked up once in the
 * constructor so callers can reach them through final fields.
 */
package com.syrino.android.views.holders;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public class CirclePrivateTagViewHolder
{
    public final LinearLayout privateLabelLayout;
    public final ImageView privateLabelImageView;
    public final CustomTextView privateLabelTextView;

    public CirclePrivateTagViewHolder(LinearLayout privateLabelLayout)
    {
        this.privateLabelLayout = privateLabelLayout;

        // Both lookups search only inside the passed layout, not the whole screen.
        this.privateLabelImageView = privateLabelLayout.findViewById(R.id.private_label_imageview);
        this.privateLabelTextView = privateLabelLayout.findViewById(R.id.private_label_textview);
    }
}
