/*
 * Lays out a set of circular member avatars inside the given layout and animates them between a
 * scattered initial arrangement and a detail arrangement that centres one selected avatar and
 * shows that member's name, segment, location and bio. populate loads the avatars and their click
 * handlers, and applyInitialLayout places them by margins taken from percentage tables.
 * populateDetailView and resetToInitialLayout move the avatars with a shared list of x/y animators
 * that startAnimations plays together. The animation listener hides the detail texts when a move
 * starts and, when it ends, shows either the selected member's details or the 'more' overlay,
 * depending on whether mSelectedView is set. The avatar list, the visible count and several view
 * hooks are empty here, so nothing is displayed unless a subclass supplies them.
 */
package com.syrino.android.views.populators;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.configs.FaceExploreConfig;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.MemberList;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.views.fragments.GeneralMembersListFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import timber.log.Timber;

public class BaseFaceExplorePopulator
{
    protected static final int AVATAR_DISPLAY_DELAY = 100;
    /**
     * Subtracted from the member list size to form the overlay label; for example, 25 members give
     * "14+".
     */
    protected static final int MAX_MEMBERS_COUNT_CAN_DISPLAY_IN_CARD = 11;

    protected MBFragment         mFragment;
    protected RelativeLayout 	 mFaceExploreLayout;
    protected RelativeLayout 	 mDetailLayout;
    /**
     * Filled by populateAvatarsList. Only the first mCount entries are active, and
     * populateDetailView shuffles that prefix in place, so an avatar's index can change between
     * calls.
     */
    protected List<AsyncCircularImageView> mAvatars = new ArrayList<>();

    /**
     * Cleared by resetToInitialLayout. When it is non-null, the end of an animation fills the
     * detail texts from its tag instead of showing the more overlay.
     */
    protected AsyncCircularImageView mSelectedView;

    /**
     * Replaced by getCount in populate. Every loop indexes mAvatars and the position tables by
     * this value, so it must not exceed their sizes.
     */
    protected int mCount = 7;

    /**
     * Holds two animators per moved avatar, one for x and one for y. It is cleared before each
     * rearrangement and then handed to startAnimations.
     */
    private List<ObjectAnimator> animators      = new ArrayList<>();
    /**
     * Holds avatar centre points in mAvatars order as captured by saveInitialPositions.
     * resetToInitialLayout reads them by index, so they must be saved after layout and before the
     * first reset.
     */
    private List<PointF>         initialPoints  = new ArrayList<>();

    protected CustomTextView mNameTextView;
    protected CustomTextView mJobTextView;

    protected ImageView mLocImageView;

    protected CustomTextView mLocTextView;
    protected CustomTextView mBioTextView;

    private FrameLayout moreOverlay;
    private CustomTextView moreCountTextView;
    private CustomTextView seeAllButton;

    protected String mTitle;

    private boolean showMoreOverlay = false;

    /**
     * Counts only the first two avatar clicks. The second click turns the pulse off app-wide, and
     * after that the counter stays at 2.
     */
    private int avatarClickCount = 0;

    /**
     * Both pulse params are 190dp square. This one gets its margins in applyInitialLayout and is
     * used while nothing is selected.
     */
    private RelativeLayout.LayoutParams pulseParamsUnselected = new RelativeLayout.LayoutParams(
            ViewHelper.getDimen(R.dimen.pixel_190dp),
            ViewHelper.getDimen(R.dimen.pixel_190dp));

    /**
     * Gets its margins in populateDetailView. onAvatarsAnimationEnd swaps between this and the
     * unselected params according to mSelectedView.
     */
    private RelativeLayout.LayoutParams pulseParamsSelected = new RelativeLayout.LayoutParams(
            ViewHelper.getDimen(R.dimen.pixel_190dp),
            ViewHelper.getDimen(R.dimen.pixel_190dp));

    protected PulsatorLayout mPulseAnimation;

    /**
     * Set after the first accepted populate call, so later calls on the same instance return early
     * and the view is filled only once.
     */
    protected boolean mAlreadyPopulated = false;

    /**
     * populateAvatarsList runs during construction, before the detail and overlay fields below are
     * looked up, so an override cannot use them yet.
     */
    public BaseFaceExplorePopulator(RelativeLayout faceExploreLayout)
    {
        mFaceExploreLayout = faceExploreLayout;

        populateAvatarsList();

        mDetailLayout = mFaceExploreLayout.findViewById(R.id.detail_layout);

        mNameTextView = mFaceExploreLayout.findViewById(R.id.name_textview);
        mJobTextView = mFaceExploreLayout.findViewById(R.id.job_textview);

        mLocImageView = mFaceExploreLayout.findViewById(R.id.loc_imageview);

        mLocTextView = mFaceExploreLayout.findViewById(R.id.loc_textview);
        mBioTextView = mFaceExploreLayout.findViewById(R.id.bio_textview);

        moreOverlay = mFaceExploreLayout.findViewById(R.id.more_overlay);
        moreCountTextView = mFaceExploreLayout.findViewById(R.id.more_count_textview);
        seeAllButton = mFaceExploreLayout.findViewById(R.id.see_all_button);
    }

    protected void populateCustomizedView(String title) { }

    protected void populateAvatarsList() { }

    /**
     * With the base return of 0, populate shows no avatars and loads no images.
     */
    protected int getCount(List<MemberData> data) { return 0; }

    /**
     * Hides the member texts while the avatars move. The pulse is removed only when the app still
     * allows it.
     */
    protected void onAvatarsAnimationStart()
    {
        ViewHelper.removeViews(
                mNameTextView, mJobTextView,
                mLocImageView, mLocTextView,
                mBioTextView);

        if (AppModel.getInstance().shouldShowPulse())
            ViewHelper.removeViews(mPulseAnimation);
    }

    protected void onAvatarsAnimationEnd()
    {
        ViewHelper.showViews(
                mNameTextView, mJobTextView,
                mBioTextView);

        // The overlay appears only while nothing is selected and the caller asked for it.
        // Otherwise it is removed and, if an avatar is selected, its member details are filled.
        if (mSelectedView == null && showMoreOverlay)
        {
            ViewHelper.showViews(moreOverlay);
        }
        else
        {
            ViewHelper.removeViews(moreOverlay);

            if (mSelectedView != null)
                populateDetailViewContent(mSelectedView);
        }

        // The pulse params are swapped only after the move finishes, which keeps the pulse in the
        // unselected or selected position that matches the new arrangement.
        if (AppModel.getInstance().shouldShowPulse())
        {
            if (mSelectedView == null)
                mPulseAnimation.setLayoutParams(pulseParamsUnselected);
            else
                mPulseAnimation.setLayoutParams(pulseParamsSelected);

            ViewHelper.showViews(mPulseAnimation);
        }
    }

    /**
     * The base handling only counts clicks toward disabling the pulse. The member data argument is
     * not used here.
     */
    protected void handleAvatarOnclick(AsyncCircularImageView avatarView, MemberData data)
    {
        if (avatarClickCount < 2)
        {
            avatarClickCount++;

            if (avatarClickCount == 2)
            {
                AppModel.getInstance().disablePulse();
                ViewHelper.removeViews(mPulseAnimation);
            }
        }
    }

    protected void handleBgOnClick(View v) { }

    /**
     * Each row is an [x, y] pair in percent, and applyInitialLayout reads one row per visible
     * avatar.
     */
    protected int[][] getInitialPositions(int count)
    {
        return FaceExploreConfig.getInitialPositions(count);
    }

    protected int[][] getDetailPositions(int count)
    {
        return FaceExploreConfig.getDetailPositions(count);
    }

    public void populate(MBFragment parentFragment, String title, List<MemberData> data)
    {
        populate(parentFragment, title, data, false);
    }

    /**
     * Returns early on null data or on a repeat call. Otherwise it sets the count and overlay
     * flag, shows the layout, toggles avatar visibility, positions the avatars, then binds images,
     * clicks and the overlay.
     */
    public void populate(MBFragment parentFragment, String title, List<MemberData> data, boolean showMoreOverlay)
    {
        if (data==null)
            return;

        if (mAlreadyPopulated)
            return;

        mFragment = parentFragment;

        mCount = getCount(data);

        this.showMoreOverlay = showMoreOverlay;

        show();
        populateCustomizedView(title);

        for (int i=0; i<mAvatars.size(); i++)
        {
            // The first mCount avatars are shown and the rest are removed, so a lower count on a
            // later layout hides surplus avatars.
            if (i<mCount)
                ViewHelper.showViews(mAvatars.get(i));
            else
                ViewHelper.removeViews(mAvatars.get(i));
        }

        // A selected avatar that carries an invite placeholder is removed rather than shown.
        if (mSelectedView!=null && mSelectedView.getTag()!=null)
        {
            MemberData memberData = (MemberData) mSelectedView.getTag();
            if (memberData!=null && memberData.isInvitePlaceholder)
                ViewHelper.removeViews(mSelectedView);
        }

        mAlreadyPopulated = true;
        applyInitialLayout();

        for (int i=0; i<mCount; i++)
        {
            // Members repeat when there are fewer than mCount of them; for example, 3 members with
            // mCount 7 map to indices 0,1,2,0,1,2,0.
            final MemberData finalData = data.get(i % data.size());
            mAvatars.get(i).load(ImgUtil.generateImagePath(finalData.avatarUrl, 150, 150), true);
            mAvatars.get(i).setTag(finalData);
            mAvatars.get(i).setOnClickListener(v ->
                                               {
                                                   handleAvatarOnclick((AsyncCircularImageView) v, finalData);
                                               });

            // Auto-play simulates a click on the first avatar 2.5 seconds later and then clears
            // the flag in AppModel, so it happens once per app state.
            if (AppModel.getInstance().shouldAutoPlayFaceExplorer() && i == 0)
            {
                parentFragment.runWithDelay(() -> 
                                                   {
                                                       handleAvatarOnclick(mAvatars.get(0), finalData);
                                                       AppModel.getInstance().disableAutoPlayFaceExplorer();
                                                   }, 2500);
            }
        }

        mFaceExploreLayout.setOnClickListener(v ->
                                              {
                                                  handleBgOnClick(v);
                                              });

        // The overlay, its count label and both see-all listeners are set up only with no
        // selection and when the overlay was requested.
        if (mSelectedView == null && this.showMoreOverlay)
        {
            ViewHelper.showViews(moreOverlay);
            ColorPainter.paint(moreOverlay.getBackground(), R.color.grey_1_alpha50);

            moreCountTextView.setText((data.size() - MAX_MEMBERS_COUNT_CAN_DISPLAY_IN_CARD) + "+");

            moreOverlay.setOnClickListener(v ->
                                           {
                                               openMembersList(data);
                                           });

            seeAllButton.setOnClickListener(v ->
                                            {
                                                openMembersList(data);
                                            });
        }
        else
        {
            ViewHelper.removeViews(moreOverlay);
        }
    }

    protected void removeMoreOverlay()
    {
        ViewHelper.removeViews(moreOverlay);
    }

    private void openMembersList(List<MemberData> memberList)
    {
        FragmentNavigator.showFragment(
                GeneralMembersListFragment.fromPreFetchedList(
                        new MemberList(memberList),
                        mTitle));
    }

    /**
     * Top margin is y percent of 500dp. Horizontal placement uses 3dp (30dp/10) per percent: x of
     * 50 centres the avatar, x above 50 aligns it right with a margin of (100−x) units, and lower
     * x gives a left margin. For example, x=80 gives a right margin of 60dp and x=20 gives a left
     * margin of 60dp.
     */
    private void applyInitialLayout()
    {
        int[][] initialPosition = getInitialPositions(mCount);

        for (int i=0; i<mCount; i++)
        {
            AsyncCircularImageView view = mAvatars.get(i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

            int topMargin = (int)(ViewHelper.getDimen(R.dimen.pixel_500dp) * initialPosition[i][1] / 100f);
            float adjust = ViewHelper.getDimen(R.dimen.pixel_30dp) / 10;

            int leftMargin = 0, rightMargin = 0;

            if (initialPosition[i][0] == 50)
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            else if (initialPosition[i][0] > 50)
            {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                rightMargin = (int) ((100 - initialPosition[i][0]) * adjust);
            }
            else
                leftMargin = (int) (initialPosition[i][0] * adjust);

            params.setMargins(leftMargin, topMargin, rightMargin, 0);

            view.setLayoutParams(params);

            // The overlay reuses the last avatar's params, so it sits exactly over that avatar.
            if(i == (mCount - 1) && showMoreOverlay)
            {
                moreOverlay.setLayoutParams(params);
            }

            // The pulse is anchored to the second avatar's row, 50dp above its top margin and
            // centred horizontally. It needs at least two avatars to appear.
            if (AppModel.getInstance().shouldShowPulse() && i == 1 && mPulseAnimation != null)
            {
                ViewHelper.showViews(mPulseAnimation);
                pulseParamsUnselected.setMargins(0, topMargin - ViewHelper.getDimen(R.dimen.pixel_50dp), 0, 0);
                pulseParamsUnselected.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                mPulseAnimation.setLayoutParams(pulseParamsUnselected);
                mPulseAnimation.start();
            }
        }
    }

    /**
     * Records each avatar's centre from its current x/y plus half its measured size. It must run
     * after layout, or measured sizes are zero.
     */
    protected void saveInitialPositions()
    {
        initialPoints.clear();

        for (AsyncCircularImageView view : mAvatars)
        {
            PointF pt = new PointF();

            pt.x = view.getX() + view.getMeasuredWidth() / 2;
            pt.y = view.getY() + view.getMeasuredHeight() / 2;

            initialPoints.add(pt);
        }
    }

    /**
     * Does nothing when nothing is selected. mSelectedView is cleared before the animation starts
     * so that its end callback takes the unselected branch and can show the overlay.
     */
    protected void resetToInitialLayout()
    {
        if (mSelectedView==null)
            return;

        showInitViews();

        // The hidden avatars reappear 100ms after the move begins rather than immediately.
        mFragment.runWithDelay(() ->
        {
            showAllAvatars();
        }, 100);

        mSelectedView = null;

        animators.clear();

        for (int i=0; i<mCount; i++)
        {
            final AsyncCircularImageView  view = mAvatars.get(i);
            final PointF pt   = initialPoints.get(i);
            addMoveAnimations(view, pt.x, pt.y);
        }

        startAnimations();
    }

    /**
     * The selected avatar goes to 50% of the width and 21% of the height. The others take detail
     * rows in order, and the row index advances only for them, so the table needs at least
     * mCount−1 rows. The shuffle randomises which avatar gets which slot.
     */
    protected void populateDetailView(View selectedView)
    {
        showDetailViews();

        ViewHelper.removeViews(moreOverlay);

        int[][] position = getDetailPositions(mCount);
        Collections.shuffle(mAvatars.subList(0, mCount));
        animators.clear();

        int count = 0;

        for (int i=0; i<mCount; i++)
        {
            float posX, posY;

            AsyncCircularImageView view = mAvatars.get(i);

            if (view == selectedView)
            {
                posX = mFaceExploreLayout.getMeasuredWidth() * .5f;
                posY = mFaceExploreLayout.getMeasuredHeight() * 0.21f;
            }
            else
            {
                // Integer arithmetic truncates before the value is widened to float; for example,
                // width 1000 with row x 20 gives 200.
                posX = mFaceExploreLayout.getMeasuredWidth() * position[count][0] / 100;
                posY = mFaceExploreLayout.getMeasuredHeight()* position[count][1] / 100;
                count++;
            }

            addMoveAnimations(view, posX, posY);
        }

        if (AppModel.getInstance().shouldShowPulse())
        {
            // A negative top margin of half the pulse's measured width pulls it upward so it
            // surrounds the centred avatar.
            int centerX = mPulseAnimation.getMeasuredWidth() / 2;
            pulseParamsSelected.setMargins(0, (centerX * -1), 0, 0);
            pulseParamsSelected.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        }

        startAnimations();
    }

    protected void populateDetailViewContent(final View selectedView)
    {
        Object tagObj = selectedView.getTag();
        if(tagObj == null)
            return;

        MemberData data = (MemberData)tagObj;

        mNameTextView.setText(MemberUtil.getFullName(data));
        mNameTextView.setOnClickListener(v -> openMemberProfile(data, v));

        if (MemberUtil.hasSegment(data))
            mJobTextView.setText(MemberUtil.getSegmentTitle(data));
        else
        {
           mJobTextView.setText("");
           ViewHelper.removeViews(mJobTextView);
        }

        // Location is shown only when it is non-blank and the community has feature 10 enabled.
        // Otherwise the icon and text are removed and the text is cleared.
        if (!StringUtils.isBlank(data.location) && Community.current().isFeatureEnabled(10))
        {
            ViewHelper.showViews(mLocImageView, mLocTextView);
            mLocTextView.setText(data.location);
        }
        else
        {
            ViewHelper.removeViews(mLocImageView, mLocTextView);
            mLocTextView.setText("");
        }

        mBioTextView.setText(data.miniBio);

        if(showMoreOverlay)
        {
            ViewHelper.showViews(seeAllButton);
        }
    }

    private static void openMemberProfile(MemberData data, View v)
    {
        // Invite placeholders open no profile.
        if(data.isInvitePlaceholder)
        {
            return;
        }
        Timber.d("Launching Member Profile %s", data.id);
        FragmentNavigator.showFragment(ProfileFragment.createForUser(data.id));
    }


    protected void showInitViews() { }
    protected void showDetailViews() { }

    protected void showAllAvatars()
    {
        for (int i=0; i<mCount; i++)
            ViewHelper.showViews(mAvatars.get(i));
    }

    /**
     * The targets passed in are centre points, so half the measured size is subtracted to get the
     * top-left x/y that the view properties use.
     */
    private void addMoveAnimations(View view, float x, float y)
    {
        x -= view.getMeasuredWidth() / 2;
        y -= view.getMeasuredHeight() / 2;

        animators.add(ObjectAnimator.ofFloat(view, "x", x));
        animators.add(ObjectAnimator.ofFloat(view, "y", y));
    }

    /**
     * All queued moves run together over 250ms. The listener ties the start and end hooks to the
     * whole set, not to individual avatars.
     */
    private void startAnimations()
    {
        ObjectAnimator[] animatorArray = animators.toArray(new ObjectAnimator[animators.size()]);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorArray);
        set.setDuration(250);

        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation) { onAvatarsAnimationStart(); }

            @Override
            public void onAnimationEnd(Animator animation) { onAvatarsAnimationEnd();}

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        set.start();
    }

    public void show()
    {
        ViewHelper.showViews(mFaceExploreLayout);
    }

    public void hide()
    {
        ViewHelper.removeViews(mFaceExploreLayout);
    }
}
