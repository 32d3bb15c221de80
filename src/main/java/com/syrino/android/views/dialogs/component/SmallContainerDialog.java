/*
 * Builds its view in code: a full-screen dimmed layer with a white rounded card in its centre,
 * which holds the child fragments. setupDialog runs only while the child back stack is empty.
 * onStart stretches the window over the whole screen and clears its background, so the dim layer
 * covers everything behind the card.
 */
package com.syrino.android.views.dialogs.component;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.views.utils.ViewHelper;

/**
 * A small card centred over a dimmed screen that hosts component fragments, starting with the one
 * onCreateInitialContainer gives. A touch outside the card dismisses it.
 */
public abstract class SmallContainerDialog extends BaseContainerDialog
{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An alpha of 128 out of 255 gives black at about 50% opacity.
        root.setBackgroundColor(Color.argb(128, 0, 0, 0));

        FrameLayout card = new FrameLayout(inflater.getContext());
        // The card takes the id R.id.container, so child fragments placed in that container appear
        // inside the card.
        card.setId(R.id.container);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ViewHelper.getColor(R.color.white));
        background.setCornerRadius(ViewHelper.getDimen(R.dimen.pixel_8dp));
        card.setBackground(background);

        // With a 20dp margin on each side, the card spans the width minus 40dp, wraps its content
        // in height and sits centred.
        int margin = ViewHelper.getDimen(R.dimen.pixel_20dp);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.setMargins(margin, margin, margin, margin);
        root.addView(card, cardParams);

        // Binding runs after the card is added, so bound views include the card.
        mUnbinder = ButterKnife.bind(this, root);

        // Only the first creation pushes the initial fragment; a recreated view keeps its stack.
        if (getChildFragmentManager().getBackStackEntryCount() == 0)
        {
            setupDialog();
        }

        return root;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null)
        {
            Window window = dialog.getWindow();
            // Without the full-screen layout and transparent background, the window's own frame
            // would show around the dimmed root.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
