/*
 * Shows the cheer bar under a feed post and lets the user cheer or uncheer it. A collapsed face
 * pile shows a "first one" prompt for zero cheers, one avatar and a name for one cheer, or up to
 * three avatars and an expand button for more. Expanding swaps in a horizontal list fed by
 * mCheers, with fixed marker entries around the cheer entries and an optional load-more entry that
 * fetches further pages. Cheering is optimistic: hasCheered is flipped and the view repainted
 * before the network call, and the busy flag blocks further toggles and fetches until that call
 * reports back.
 */
package com.syrino.android.views.component.specialized;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.specialized.LegacyCheerBarModel;
import com.syrino.android.models.data.Cheer;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.json.data.CheerData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.presenters.ContentProcessor;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.adapters.FeedCheerAdapter;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpaceHorizontalListView;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LegacyCheerBarComponent extends BaseComponent<LegacyCheerBarComponent, LegacyCheerBarModel>
{
    //region Members
    private RelativeLayout     cheerDetailLayout;
    private RelativeLayout     cheerCollapseLayout;
    private SpaceHorizontalListView cheerListView;
    private CustomTextView           cheerNameTextView;
    private RelativeLayout           cheerButton;
    private ImageView                cheerIcon;
    private CustomTextView           firstOneTextView;
    private LinearLayout       fewCheersLayout;
    private AsyncCircularImageView  firstAvatarView;
    private AsyncCircularImageView  secondAvatarView;
    private AsyncCircularImageView  thirdAvatarView;
    private RelativeLayout           expandButton;
    private CustomTextView           expandTextView;
    private ImageView                expandImageView;
    private CustomTextView           singleCheerNameTextView;
    private View                     topCommentsDivider;
    private View                     bottomCommentsDivider;

    /**
     * True while the expanded list is shown; onPopulateView then only refreshes the adapter
     * instead of rebuilding the face pile.
     */
    private boolean                    showingAllCheers = false;
    private MBFragment                 mFragment;
    /**
     * Set while a cheer toggle or a load-more fetch is in flight; click handlers check it so only
     * one such request runs at a time.
     */
    private boolean                    busy             = false;
    /**
     * Backing list of the expanded adapter, built by buildCheerList; onMoreCheersFetched inserts
     * into it in place.
     */
    private List<Cheer>                mCheers;
    private FeedCheerAdapter           cheerAdapter;
    /**
     * Built once in the constructor and handed to every FeedCheerAdapter, so item clicks always
     * reach onCheerItemClicked.
     */
    private View.OnClickListener avatarClickListener;
    //endregion

    //region Overrides
    @Override protected int getLayoutResource() {return R.layout.feed_detail_cheer_view;}

    @Override protected void onRenderLayout() {}

    public LegacyCheerBarComponent(LegacyCheerBarModel model)
    {
        super(model);
        avatarClickListener = v -> onCheerItemClicked(v);
    }

    @Override
    protected void onInitializeLayout(View rootView)
    {
        // mFragment has to be set before the fetch below, because it is passed to the request and
        // later to the cheer and profile calls.
        mFragment = FragmentNavigator.getCurrentFragment();

        // Starts the first cheer fetch as soon as the layout exists; the result arrives through
        // onCheersFetched or logFetchError.
        ContentProcessor.initialFetchCheers(mFragment, getCard(), () -> onCheersFetched(), e -> logFetchError(e));

        cheerDetailLayout = (RelativeLayout) rootView.findViewById(R.id.cheer_detail_layout);
        cheerCollapseLayout = (RelativeLayout) rootView.findViewById(R.id.cheer_collapse_layout);

        cheerListView = (SpaceHorizontalListView) rootView.findViewById(R.id.cheer_list_view);
        cheerNameTextView = (CustomTextView) rootView.findViewById(R.id.cheer_name_text_view);

        cheerButton = (RelativeLayout) rootView.findViewById(R.id.cheer_button);
        cheerIcon = (ImageView) rootView.findViewById(R.id.cheer_icon);
        firstOneTextView = (CustomTextView) rootView.findViewById(R.id.first_one_text_view);
        fewCheersLayout = (LinearLayout) rootView.findViewById(R.id.few_cheers_layout);
        firstAvatarView = (AsyncCircularImageView) rootView.findViewById(R.id.first_avatar_image_view);
        secondAvatarView = (AsyncCircularImageView) rootView.findViewById(R.id.second_avatar_image_view);
        thirdAvatarView = (AsyncCircularImageView) rootView.findViewById(R.id.third_avatar_image_view);
        expandButton = (RelativeLayout) rootView.findViewById(R.id.expand_button);
        expandTextView = (CustomTextView) rootView.findViewById(R.id.expand_text_view);
        expandImageView = (ImageView) rootView.findViewById(R.id.expand_image_view);
        singleCheerNameTextView = (CustomTextView) rootView.findViewById(R.id.single_cheer_name_text_view);
        topCommentsDivider = rootView.findViewById(R.id.top_comments_divider);
        bottomCommentsDivider = rootView.findViewById(R.id.bottom_comments_divider);
    }

    private void onCheersFetched()
    {
        // A repopulate is needed only when the fetch found cheers; with a count of zero the prompt
        // already shown stays valid.
        if (getCard().getCheerCount() > 0)
        {
            onPopulateView();
        }
    }

    private static void logFetchError(CommandError e)
    {
        Timber.d("Failed to fetch cheers, whoops.");
    }

    @Override
    protected void onPopulateView()
    {
        int cheerCount = getCard().getCheerCount();
        // Copied into a new list so the avatar click lambdas below keep the cheers seen in this
        // pass.
        List<CheerData> cheers = new ArrayList<>(getCard().getCheers());

        // Hide the cheer bar on event posts
        if(getCard().isAnyPostType("event"))
        {
            // Event posts hide the whole bar and skip the rest, so none of the cheer views are
            // touched for them.
            getModel().gone();
            return;
        }
        else
        {
            getModel().show();
        }

        if (showingAllCheers)
        {
            // In expanded mode the face pile is hidden, so only the list contents are refreshed;
            // the icon and colors below still update.
            cheerAdapter.notifyDataSetChanged();
        }
        else if (cheerCount == 0)
        {
            ViewHelper.showViews(cheerCollapseLayout, cheerButton, firstOneTextView);
            ViewHelper.removeViews(cheerDetailLayout, fewCheersLayout, singleCheerNameTextView);
            if(getCard().hasComplexBackground())
            {
                firstOneTextView.setTextColor(ViewHelper.getColor(R.color.white));
            }
            else
            {
                firstOneTextView.setTextColor(ViewHelper.getColor(R.color.grey_1));
            }

            // The click listener is on the whole component and stays attached after the count
            // changes, which is why onEmptyCheerClicked re-checks the count.
            setOnClickListener(this::onEmptyCheerClicked);
        }
        else if (cheerCount == 1)
        {
            ViewHelper.showViews(cheerCollapseLayout, cheerButton, fewCheersLayout, firstAvatarView, singleCheerNameTextView);
            ViewHelper.removeViews(cheerDetailLayout, firstOneTextView, secondAvatarView, thirdAvatarView, expandButton);

            // The count and the loaded list can differ, so the avatar is filled only when at least
            // one cheer is actually loaded.
            if (cheers.size() > 0)
            {
                final MemberData user = cheers.get(0).user;
                firstAvatarView.load(user.avatarUrl);
                firstAvatarView.setOnClickListener((v) -> onSingleCheerAvatarClicked(user, v));
                singleCheerNameTextView.setText(user.firstName);
                if(getCard().hasComplexBackground())
                {
                    singleCheerNameTextView.setTextColor(ViewHelper.getColor(R.color.white));
                }
                else
                {
                    singleCheerNameTextView.setTextColor(ViewHelper.getColor(R.color.grey_1));
                }
            }
        }
        else
        {
            ViewHelper.showViews(cheerCollapseLayout, cheerButton, fewCheersLayout, firstAvatarView, secondAvatarView, expandButton);
            // The third avatar is removed by default and shown again below only when a third cheer
            // is loaded.
            ViewHelper.removeViews(cheerDetailLayout, firstOneTextView, thirdAvatarView, singleCheerNameTextView);

            if (cheers.size() > 1)
            {
                firstAvatarView.load(cheers.get(0).user.avatarUrl);
                firstAvatarView.setOnClickListener((v) -> onFirstCheerAvatarClicked(cheers, v));
                secondAvatarView.load(cheers.get(1).user.avatarUrl);
                secondAvatarView.setOnClickListener((v) -> onSecondCheerAvatarClicked(cheers, v));
            }
            if (cheers.size() > 2)
            {
                ViewHelper.showViews(thirdAvatarView);
                thirdAvatarView.load(cheers.get(2).user.avatarUrl);
                thirdAvatarView.setOnClickListener((v) -> onThirdCheerAvatarClicked(cheers, v));
            }

            // The label counts from the card's cheer count, not the loaded list; for example 10
            // cheers with 5 loaded shows "+ 7", beside the three avatars.
            if (cheers.size() > 3)
            {
                ViewHelper.showViews(expandTextView);
                ViewHelper.removeViews(expandImageView);
                expandTextView.setText("+ " + (getCard().getCheerCount() - 3));
            }
            else
            {
                ViewHelper.showViews(expandImageView);
                ViewHelper.removeViews(expandTextView);
            }

            expandButton.setOnClickListener((v) -> onExpandClicked(v));
        }

        // The icon, expand colors and cheer button listener are refreshed in every mode, including
        // expanded.
        updateCheerIcon();
        updateExpandColor();

        cheerButton.setOnClickListener((v) -> onCheerButtonClicked(v));

        if(getCard().hasComplexBackground())
        {
            cheerNameTextView.setTextColor(ViewHelper.getColor(R.color.white));
            topCommentsDivider.setBackgroundColor(ViewHelper.getColor(R.color.white_alpha20));
            bottomCommentsDivider.setBackgroundColor(ViewHelper.getColor(R.color.white_alpha20));
        }
        else
        {
            cheerNameTextView.setTextColor(ViewHelper.getColor(R.color.grey_1));
            topCommentsDivider.setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
            bottomCommentsDivider.setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
        }
    }

    //endregion

    //region Callbacks
    private void onEmptyCheerClicked(LegacyCheerBarComponent component)
    {
        // Acts only when no request is running, the user has not cheered and the post still has no
        // cheers; any other click is ignored.
        if(!busy && !getCard().hasCheered && getCard().getCheerCount() == 0)
        {
            // Makes sure the collapsed layout is the one shown before the cheer is toggled and the
            // view repopulated.
            showingAllCheers = false;
            ViewHelper.removeViews(cheerDetailLayout);
            ViewHelper.showViews(cheerCollapseLayout);

            populateView();
            toggleCheer();
        }
    }

    private void onSingleCheerAvatarClicked(MemberData user, View v)
    {
        openMemberProfile(user);
    }

    private void onFirstCheerAvatarClicked(List<CheerData> cheers, View v)
    {
        openMemberProfile(cheers.get(0).user);
    }

    private void onSecondCheerAvatarClicked(List<CheerData> cheers, View v)
    {
        openMemberProfile(cheers.get(1).user);
    }

    private void onThirdCheerAvatarClicked(List<CheerData> cheers, View v)
    {
        openMemberProfile(cheers.get(2).user);
    }

    private void onExpandClicked(View v)
    {
        showAllCheers();
    }

    private void onCheerButtonClicked(View v)
    {
        // Ignored while busy, so a second tap cannot start another request before the first one
        // reports back.
        if (busy)
        {
            return;
        }

        toggleCheer();
    }

    //endregion

    //region Accessors
    private FeedCard getCard()
    {
        // Read through the model on every call, so each use sees the card the model currently
        // holds.
        return this.getModel().getCardModel().getCard();
    }
    //endregion

    //region Display
    private void updateCheerIcon()
    {
        // Filled icon when the user has cheered, outline otherwise; either one is tinted with the
        // card's cheer button color.
        if(getCard().hasCheered)
        {
            this.cheerIcon.setImageResource(R.drawable.cheer_fill_24);
        }
        else
        {
            this.cheerIcon.setImageResource(R.drawable.cheer_24);
        }

        ColorPainter.paintColor(this.cheerIcon, getCard().getCheerButtonColor());
    }

    private void updateExpandColor()
    {
        // Darker grey on plain backgrounds and lighter grey on complex ones, applied to both the
        // count label and the arrow image.
        int color = getCard().hasComplexBackground() ? R.color.grey_7 : R.color.grey_5;
        this.expandTextView.setTextColor(ViewHelper.getColor(color));
        ColorPainter.paint(this.expandImageView, color);
    }
    //endregion

    //region Cheers
    private void toggleCheer()
    {
        Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "post_face_pile");

        // busy stays true until onSuccess or onRequestError runs, which blocks toggles and
        // load-more fetches meanwhile.
        busy = true;

        if (getCard().hasCheered)
        {
            // Flipping the flag and repopulating before the request makes the icon change
            // immediately instead of waiting for the network.
            getCard().hasCheered = false;
            populateView();
            ContentProcessor.unCheerPost(mFragment,
                    getCard(),
                    () -> onUnCheerSuccess(),
                    (e) -> onUnCheerError(e));
        }
        else
        {
            getCard().hasCheered = true;
            populateView();
            ContentProcessor.cheerPost(mFragment,
                    getCard(),
                    () -> onCheerSuccess(),
                    (e) -> onCheerError(e));
        }
    }

    private void onUnCheerError(CommandError e)
    {
        onRequestError(e);
    }

    private void onUnCheerSuccess()
    {
        onSuccess();
    }

    private void onCheerError(CommandError e)
    {
        onRequestError(e);
    }

    private void onCheerSuccess()
    {
        onSuccess();
    }

    private void onSuccess()
    {
        // Repopulates after the request completes so the view matches the card's state once the
        // request has finished.
        populateView();
        busy = false;
    }

    private void onRequestError(CommandError e)
    {
        Timber.d(e.getMessage());
        // ContentProcessor has already set the cheered flag back, so the view is repainted to match.
        populateView();
        this.busy = false;
    }

    private void showAllCheers()
    {
        // busy is raised only while the list is wired up and then restored to its earlier value,
        // so a request already in flight stays guarded.
        boolean wasBusy = this.busy;
        this.busy = true;
        showingAllCheers = true;
        ViewHelper.removeViews(cheerCollapseLayout);
        ViewHelper.showViews(cheerDetailLayout);

        mCheers = buildCheerList(cheerListView, cheerNameTextView);
        cheerAdapter = new FeedCheerAdapter(mFragment, getCard(), mCheers, avatarClickListener);
        cheerListView.setAdapter(cheerAdapter);

        // Index 2 is the first cheer entry, after the two marker entries buildCheerList puts at
        // the front.
        cheerListView.setStartIndex(2);
        cheerListView.setOvershootEnabled(false);
        cheerListView.setExternalTouchListener((v, event) -> onCheerListTouch(v, event));
        cheerListView.setCurrentViewChangeListener((v) -> onCheerViewChanged(v));
        cheerListView.setExternalGestureListener(new GestureDetector(mFragment.getActivity(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                Analytics.sendGAEvent("user_gesture_interaction", "swipe", "post_face_pile");
                // Returning false leaves the fling to the list itself; the handler only records
                // the swipe event.
                return false;
            }
        }));

        this.busy = wasBusy;

        cheerAdapter.notifyDataSetChanged();
        cheerListView.reset();
    }

    private boolean onCheerListTouch(View v, MotionEvent event)
    {
        // On press, parent interception is turned off so horizontal drags stay with the list; on
        // release or cancel it is turned back on and the items are rebalanced.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            getModel().getCardModel().getContext().enableScrollParentInterceptTouchEvent(false);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            getModel().getCardModel().getContext().enableScrollParentInterceptTouchEvent(true);
            cheerListView.balanceAllChild();
        }

        // Returns false so the list still receives and handles the touch itself.
        return false;
    }

    private void onCheerViewChanged(View v)
    {
        // Each item view's tag is a FeedCheerAdapter.Holder, so the name shown follows the cheer
        // of whichever view became current.
        this.cheerNameTextView.setText(MemberUtil.getFullName(((FeedCheerAdapter.Holder) v.getTag()).cheer.getMemberData()));
    }

    /**
     * Builds the list as Cheer(0), Cheer(2), one entry per loaded cheer, Cheer(3) when more can be
     * fetched, then Cheer(1). With three cheers a, b, c and more to fetch the result is [0, 2, a,
     * b, c, 3, 1]. Start and end are set before the trailing entries are added, so they point at a
     * and c.
     */
    private List<Cheer> buildCheerList(SpaceHorizontalListView cheerListView, CustomTextView cheerTextView)
    {
        List<Cheer> list = new ArrayList<>();
        list.add(new Cheer(0));
        list.add(new Cheer(2));

        FeedCard card = getCard();
        // With no loaded cheers, start, end and the name label are left as they were and only the
        // marker entries are returned.
        if (card.getCheers() != null && card.getCheers().size() > 0)
        {
            for (CheerData cheerData : card.getCheers())
            {
                list.add(new Cheer(cheerData));
            }

            cheerListView.setStartAndEnd(list.get(2), list.get(list.size() - 1));
            cheerTextView.setText((list.get(2).getMemberName()));
        }

        if (card.hasMoreCheerToFetch())
        {
            // load more item
            list.add(new Cheer(3));
        }

        list.add(new Cheer(1));

        return list;
    }

    private void onCheerItemClicked(View v)
    {
        Cheer cheer = ((FeedCheerAdapter.Holder) v.getTag()).cheer;
        switch (cheer.getType())
        {
            // Load more is refused while busy; otherwise busy is held until onMoreCheersFetched or
            // onFetchMoreError clears it.
            case 3: // load more
                if (busy)
                {
                    return;
                }
                busy = true;
                ContentProcessor.fetchMoreCheers(mFragment,
                        getCard(),
                        (cheerList) -> onMoreCheersFetched(cheerList),
                        (e) -> onFetchMoreError(e));
                break;

            case 2: // Collapse Button
                if (busy)
                {
                    return;
                }
                // Collapses back to the face pile and then toggles the user's cheer, which raises
                // busy again.
                showingAllCheers = false;
                ViewHelper.removeViews(cheerDetailLayout);
                ViewHelper.showViews(cheerCollapseLayout);

                populateView();
                toggleCheer();
                break;

            case 4: // Show Profile
                openMemberProfile(cheer.getMemberData());
                break;
        }
    }

    private void onMoreCheersFetched(List<CheerData> cheerList)
    {
        for (CheerData cheer : cheerList)
        {
            // Inserting at size - 2 places each cheer before the last two entries and keeps the
            // fetched order: [0, 2, a, b, c, 3, 1] plus d and e becomes [0, 2, a, b, c, d, e, 3,
            // 1].
            this.mCheers.add(mCheers.size() - 2, new Cheer(cheer));
        }

        // The end is taken at size - 3, the last cheer entry while the two trailing entries are
        // still present; in the example above that is e.
        this.cheerListView.setStartAndEnd(this.mCheers.get(2), this.mCheers.get(mCheers.size() - 3));
        if (!getCard().hasMoreCheerToFetch())
        {
            // When the card reports nothing more to fetch, the entry just before the last one is
            // removed, which in that layout is the load-more entry.
            this.mCheers.remove(mCheers.size() - 2);
        }
        this.cheerAdapter.notifyDataSetChanged();

        this.busy = false;
    }

    private void onFetchMoreError(CommandError e)
    {
        Timber.d(e.getMessage());
        // Clears busy on failure so load more can be tried again and cheering is no longer
        // blocked.
        busy = false;
    }

    private void openMemberProfile(MemberData user)
    {
        // Every profile opening from this bar, whether from an avatar or a list item, is recorded
        // and logged before ProfileFragment is shown for the member's id.
        Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "cheer_creator_profile");
        Timber.d("Launching Member Profile %s", user.id);
        FragmentNavigator.showFragment(ProfileFragment.createForUser(user.id));
    }
    //endregion
}
