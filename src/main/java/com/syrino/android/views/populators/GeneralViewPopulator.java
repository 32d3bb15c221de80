/*
 * Static helpers that fill small shared views: a progress spinner tinted with one colour, and a
 * follow control marked selected or not from the current user's follow state, with matching text.
 * Both return at once when given a null view. The follow text reaches every TextView found by
 * walking the layout's children depth-first, so nested labels are updated too.
 */
package com.syrino.android.views.populators;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.syrino.android.R;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.utils.ViewHelper;

/**
 * Small view fillers shared by several screens.
 */
public final class GeneralViewPopulator
{
    private GeneralViewPopulator() {}

    /**
     * Tints a progress spinner with the colour resource.
     */
    public static void populateSpinner(ProgressBar spinner, @ColorRes int colorRes)
    {
        if (spinner == null) return;

        ColorStateList tint = ColorStateList.valueOf(ViewHelper.getColor(colorRes));
        // Both tints take the colour, so the spinner shows it whether it runs indeterminate or
        // shows progress.
        spinner.setIndeterminateTintList(tint);
        spinner.setProgressTintList(tint);
    }

    /**
     * Shows whether the current user follows the member: the layout is selected when followed,
     * and its text reads "Following" or "Follow".
     */
    public static void populateMemberFollowLayout(long memberId, ViewGroup followLayout)
    {
        if (followLayout == null) return;

        boolean followed = User.current().hasFollowedMember(memberId);
        followLayout.setSelected(followed);

        String text = StringUtil.getString(followed ? R.string.following : R.string.follow);
        setTextOfDescendants(followLayout, text);
    }

    /**
     * Each TextView at any depth gets the same text, and its own children are not searched. Views
     * that are neither TextView nor ViewGroup are left alone.
     */
    private static void setTextOfDescendants(ViewGroup group, String text)
    {
        for (int index = 0; index < group.getChildCount(); index++)
        {
            View child = group.getChildAt(index);
            if (child instanceof TextView)
            {
                ((TextView) child).setText(text);
            }
            else if (child instanceof ViewGroup)
            {
                setTextOfDescendants((ViewGroup) child, text);
            }
        }
    }
}
