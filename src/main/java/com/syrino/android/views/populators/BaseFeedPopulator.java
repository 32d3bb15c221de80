package com.syrino.android.views.populators;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This is the Base/Meta-Populator for the Feed cards
 * Feed populators extend this class
 */
public abstract class BaseFeedPopulator
{
    /**
     * These constants are compile-time only; mode values travel as plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedCardMode
    {
        int MODE_SIMPLE=0;
        int MODE_DETAIL=1;
        int MODE_COMPOSE=2;
    }

    protected MBFragment          mFragment;
    protected FeedCard            mCard;
    protected PostCard            mPostCardModel;
    protected ViewGroup mParentLayout;

    /**
     * Shows the View Layout Object
     */
    public abstract void show();

    /**
     * Will get the resource ID for the background Color of the Model Type
     */
    public abstract int getColorId();

    /**
     * Hides the View Layout Object
     */
    public abstract void hide();

    /**
     * Requires mParentLayout to be set by the subclass before this is called.
     */
    public void setLayoutParams(RelativeLayout.LayoutParams params)
    {
        mParentLayout.setLayoutParams(params);
    }

    /**
     * Only MODE_DETAIL counts; MODE_COMPOSE is treated like simple here.
     */
    public boolean isDetailMode(@FeedCardMode int mode)
    {
        return mode == FeedCardMode.MODE_DETAIL;
    }

    public int getDefaultSideMargins() { return ViewHelper.getDimen(R.dimen.pixel_20dp); }
}
