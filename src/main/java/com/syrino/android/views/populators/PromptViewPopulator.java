/*
 * Renders the prompt cards of a feed. It handles large and small profile-builder prompts,
 * discovery card carousels and advertisement carousels, and it hands suggested-member prompts to a
 * face-explore populator. populate is the entry point for each card: it resets the views it shares
 * with sibling populators and then branches on the prompt type. renderPrompt decides between an
 * incomplete and a completed layout by checking the current user or app state, and click handlers
 * read the Prompt back from the clicked view's tag. Callbacks that run later, such as the member
 * fetches, the FCM retry and location saving, find their prompt through tags on
 * mProfileBuilderContentLayout and mProfileBuilderLayout. For that reason those tags must be set
 * before each request starts.
 */
package com.syrino.android.views.populators;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.DiscoveryGroup;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.MemberList;
import com.syrino.android.models.data.Prompt;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.impressions.ImpressionsTracker;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.location.LocationTracker;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.permission.DevicePermissionHandler;
import com.syrino.android.presenters.utils.ExternalServiceHelper;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.adapters.AdvertisementCardAdapter;
import com.syrino.android.views.adapters.DiscoveryAdapter;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.adapters.DiscoveryMembersAdapter;
import com.syrino.android.views.component.content.feed.ActionBarComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.AddIntroFragment;
import com.syrino.android.views.fragments.AddMiniBioFragment;
import com.syrino.android.views.fragments.BaseFeedFragment;
import com.syrino.android.views.fragments.CameraFragment;
import com.syrino.android.views.fragments.GeneralMembersListFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.PromptFragment;
import com.syrino.android.views.fragments.SearchSegmentFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.fragments.settings.SettingsNotificationsFragment;
import com.syrino.android.views.holders.DiscoveryViewHolder;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.DiscoveryViewHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * populate replaces mCard and mFragment on every call, so one instance can render many cards in
 * turn. Because of this, each render path explicitly shows or removes every view it depends on
 * rather than relying on defaults.
 */
public class PromptViewPopulator extends BaseFeedPopulator
{
    /**
     * These listeners and consumers are built once in the constructor and shared by every render,
     * so repeated renders attach the same objects instead of creating new lambdas.
     */
    private MNAction                  retryAction;
    private MNConsumer<CommandError>  refreshErrorConsumer;
    private View.OnClickListener      primaryClickListener;
    private View.OnClickListener      secondaryClickListener;
    /**
     * These are raw consumers, so their callbacks receive Object and cast it: ListData on success
     * and CommandError on failure.
     */
    private MNConsumer                membersSuccessConsumer;
    private MNConsumer                membersErrorConsumer;

    private PromptViewPopulatorViewHolder     promptViewHolder;
    private FeedProfilePopulator              profilePopulator;
    private FeedTagLayoutPopulator            tagLayoutPopulator;
    private ActionBarComponent                actionBarComponent;
    private FeedFaceExplorePopulator          faceExplorePopulator;
    private DiscoveryViewHolder               discoveryViewHolder;
    /**
     * The large populator drives the checkmark and spinner in the large builder's completed
     * layout, and the small one does the same in the small builder's completed row.
     */
    private ProgressButtonViewPopulator       largeProgressPopulator;
    private ProgressButtonViewPopulator       smallProgressPopulator;
    private DiscoveryCardAdapter              cardsAdapter;
    private DiscoveryMembersAdapter           membersAdapter;
    private AdvertisementCardAdapter          advertisementAdapter;
    /**
     * This field keeps the last listener added by showAdvertisements so the next call can remove
     * it before adding a fresh one.
     */
    private RecyclerView.OnScrollListener     advertisementScrollListener;

    public PromptViewPopulator(RelativeLayout layout, FeedProfilePopulator profilePopulator,
            FeedTagLayoutPopulator tagLayoutPopulator, ActionBarComponent actionBarComponent)
    {
        super();

        // retryAction re-renders whatever Prompt is stored as the tag of mProfileBuilderLayout.
        // startPromptFlow sets that tag before it passes this action to FCM initialization.
        retryAction = () -> renderCurrentPrompt();
        refreshErrorConsumer = e -> onUpdateFailed(e);
        primaryClickListener = view -> onPrimaryClick(view);
        secondaryClickListener = view -> onSecondaryClick(view);
        membersSuccessConsumer = o -> onMembersReceived(o);
        membersErrorConsumer = o -> onMembersError(o);

        this.promptViewHolder = new PromptViewPopulatorViewHolder(layout);
        this.profilePopulator = profilePopulator;
        this.tagLayoutPopulator = tagLayoutPopulator;
        this.actionBarComponent = actionBarComponent;

        // The face-explore view is a child of the same layout, so populate and hide switch between
        // it and the prompt views.
        faceExplorePopulator = new FeedFaceExplorePopulator((RelativeLayout) layout.findViewById(R.id.face_explore_layout));
        discoveryViewHolder = new DiscoveryViewHolder(promptViewHolder.mDiscoveryPromptLayout,
                                                      new DiscoveryAdapter.SpacesItemDecoration(),
                                                      SpaceInfo.createFromCurrentNetwork());

        // The setters configure size and drawable before populate builds the view. The large
        // builder uses a 78dp image over a 49dp spinner, and the small builder below uses 30dp
        // over 19dp.
        largeProgressPopulator = new ProgressButtonViewPopulator(promptViewHolder.mBuilderCompleteImageLayout)
                .setImageSize(R.dimen.pixel_78dp)
                .setProgressBarSize(R.dimen.pixel_49dp)
                .setImageDrawable(R.drawable.checked_circle_animation).populate();
        GeneralViewPopulator.populateSpinner(largeProgressPopulator.getProgressBar(), R.color.white);
        smallProgressPopulator = new ProgressButtonViewPopulator(promptViewHolder.mSmallBuilderCompleteImageView)
                .setImageSize(R.dimen.pixel_30dp)
                .setProgressBarSize(R.dimen.pixel_19dp)
                .setImageDrawable(R.drawable.checked_circle_animation).populate();
        GeneralViewPopulator.populateSpinner(smallProgressPopulator.getProgressBar(), R.color.white);

        // The adapter is created with mCard as it stands at construction time. Each discovery
        // render later passes in the real card through updateModels.
        cardsAdapter = new DiscoveryCardAdapter(mCard);
        discoveryViewHolder.cardsRecyclerView.setAdapter(cardsAdapter);

        membersAdapter = new DiscoveryMembersAdapter();
        promptViewHolder.mMembersRecyclerView.setAdapter(membersAdapter);

        advertisementAdapter = new AdvertisementCardAdapter(mCard);
        // The advertisement carousel gets its horizontal layout manager once here. The members
        // list, by contrast, is given a new one on every showSuggestedMembers call.
        promptViewHolder.mAdvertisementRecyclerView.setAdapter(advertisementAdapter);
        promptViewHolder.mAdvertisementRecyclerView.setLayoutManager(new LinearLayoutManager(
                promptViewHolder.mAdvertisementRecyclerView.getContext(),
                RecyclerView.HORIZONTAL, false));
    }

    private void renderCurrentPrompt()
    {
        // The cast relies on startPromptFlow having stored a Prompt in this tag.
        renderPrompt((Prompt) promptViewHolder.mProfileBuilderLayout.getTag());
    }

    private void onUpdateFailed(CommandError e)
    {
        // After the error dialog, the same prompt is rendered again. This takes the card out of
        // the loading state that startPromptFlow showed, and isPromptComplete re-checks whether a
        // device token now exists.
        DialogHelper.showErrorDialog(R.string.error_notifications_update_failure);
        renderPrompt((Prompt) promptViewHolder.mProfileBuilderLayout.getTag());
    }

    private void onPrimaryClick(View view)
    {
        // renderPrompt and showSuggestedMembers set this tag before they attach the listener, so
        // the cast finds the prompt that belongs to the clicked view.
        Prompt prompt = (Prompt) view.getTag();

        // Generic and advertisement prompts only open their link; no fragment is built for them.
        if (prompt.isAnyType("generic", "advertisement"))
        {
            DeepLinkManager.handleLink(prompt.getLink(), true, true, true);
            return;
        }

        // Notification prompts run the FCM setup flow in place and do not open a fragment.
        if (prompt.isAnyItemType("notifications"))
        {
            startPromptFlow(prompt);
            return;
        }

        if (prompt.isAnyItemType("location"))
        {
            // The permission result goes to onLocationPermission together with the same prompt, so
            // the card can switch to its loading state once access is granted.
            DevicePermissionHandler.handlePermission(
                    granted -> onLocationPermission(prompt, granted),
                    DevicePermissionHandler.Permission.LOCATION);
            return;
        }

        // A plain PromptFragment is the default for any item type not listed below. For avatar,
        // the fragment is still configured, but the avatar branch returns before it is shown and
        // opens the camera instead.
        PromptFragment promptFragment = new PromptFragment();
        switch (prompt.getItemType())
        {
            case "introduction":
                promptFragment = new AddIntroFragment();
                break;
            case "bio":
                promptFragment = new AddMiniBioFragment();
                break;
            case "segment":
                // Clearing the flag and the member list means that when this prompt is next
                // rendered as complete, renderPrompt finds an empty list with the animation not
                // yet shown. It then fetches members again for the new segment instead of reusing
                // the old ones.
                prompt.setAnimationShown(false);
                prompt.getSuggestedMembers().clear();
                promptFragment = new SearchSegmentFragment();
                break;
        }
        promptFragment.setSaveOnServer(true);
        promptFragment.setPrompt(prompt);

        if (prompt.isAnyItemType("avatar"))
        {
            DevicePermissionHandler.handlePermission(
                    PromptViewPopulator::onCameraPermission,
                    DevicePermissionHandler.Permission.CAMERA);
            return;
        }

        FragmentNavigator.showFragment(promptFragment);
    }

    private void onLocationPermission(Prompt prompt, Boolean wasGranted)
    {
        // A declined permission leaves the card exactly as it was.
        if (!wasGranted) return;

        // Location is enabled and a fresh reading is requested before the coordinates are read.
        // Invalid coordinates only show an error and change no views.
        LocationTracker.enableLocation(true);
        LocationTracker.requestRawLocation();

        Double latitude = LocationTracker.getLocationLatitude(true);
        Double longitude = LocationTracker.getLocationLongitude(true);
        if (!LocationTracker.areValidCoordinates(latitude, longitude))
        {
            DialogHelper.showErrorDialog(R.string.error_gps_unavailable);
            return;
        }

        // The large card switches to its loading state by hiding the content and secondary text,
        // showing the completed layout and starting the spinner (isLoading true).
        // onLocationSaveFailed reverses this swap.
        ViewHelper.removeViews(promptViewHolder.mProfileBuilderContentLayout, promptViewHolder.mBuilderCompleteSecondaryTextView);
        ViewHelper.showViews(promptViewHolder.mProfileBuilderCompleteLayout);
        animateProgress(prompt, largeProgressPopulator, true);

        // The coordinates are written to the current user and committed through mFragment. The
        // result arrives at onLocationSaved or onLocationSaveFailed.
        User.current().setLatitude(latitude);
        User.current().setLongitude(longitude);
        User.current().commitChanges(
                mFragment,
                () -> onLocationSaved(prompt),
                e -> onLocationSaveFailed(e));
    }

    private void onLocationSaved(Prompt prompt)
    {
        // Resetting the flag and the list makes renderPrompt refetch. If isPromptComplete now
        // reports a real location, the completed location branch sees an empty list and an unshown
        // animation, so it requests nearby members.
        prompt.setAnimationShown(false);
        prompt.getSuggestedMembers().clear();
        renderPrompt(prompt);
    }

    private void onLocationSaveFailed(CommandError e)
    {
        // This restores the content view and secondary text that onLocationPermission hid, and
        // then reports the error.
        ViewHelper.removeViews(promptViewHolder.mProfileBuilderCompleteLayout);
        ViewHelper.showViews(promptViewHolder.mProfileBuilderContentLayout, promptViewHolder.mBuilderCompleteSecondaryTextView);
        DialogHelper.showErrorDialog(e);
    }

    private static void onCameraPermission(Boolean wasGranted)
    {
        // Only a granted camera permission opens the camera session. A denial leaves the card as
        // it is.
        if (!wasGranted) return;

        FragmentNavigator.showFragment(CameraFragment.createForSession(true));
    }

    /**
     * The secondary action depends only on the item type. Location and segment prompts also drop
     * their cached members so they are fetched again later, and any other item type does nothing.
     */
    private static void onSecondaryClick(View view)
    {
        Prompt prompt = (Prompt) view.getTag();

        switch (prompt.getItemType())
        {
            case "introduction":
            case "avatar":
            case "bio":
                Timber.d("Launching Current User Member Profile");
                FragmentNavigator.showFragment(ProfileFragment.createForCurrentUser());
                break;
            case "notifications":
                FragmentNavigator.showFragment(SettingsNotificationsFragment.create());
                break;
            case "location":
                prompt.setAnimationShown(false);
                prompt.getSuggestedMembers().clear();
                Timber.d("Launching Current Member Profile");
                FragmentNavigator.showFragment(ProfileFragment.createForCurrentUser());
                break;
            case "segment":
                prompt.setAnimationShown(false);
                prompt.getSuggestedMembers().clear();
                Timber.d("Launching Current User Member Profile");
                FragmentNavigator.showFragment(ProfileFragment.createForCurrentUser());
                break;
        }
    }

    private void onMembersReceived(Object o)
    {
        // The image size and drawable are restored before the checkmark plays, because the
        // completed layout is reused. animateProgress with isLoading false starts the animation
        // only if this prompt has not shown it yet, and then marks it shown.
        largeProgressPopulator.setImageSize(R.dimen.pixel_78dp)
                .setImageDrawable(R.drawable.checked_circle_animation);
        animateProgress((Prompt) promptViewHolder.mProfileBuilderContentLayout.getTag(), largeProgressPopulator, false);
        // The 2000 ms delay lets the checkmark play before the member list slides in through
        // applyMembers.
        mFragment.runWithDelay(() -> onDelayedMembersLoaded(o), 2000L);
    }

    private void onDelayedMembersLoaded(Object o)
    {
        // The success consumer is raw, so the payload is cast to the ListData that the member
        // fetches deliver.
        applyMembers((ListData) o);
    }

    private static void onMembersError(Object o)
    {
        // The payload is cast to CommandError, and its message is shown in an error dialog.
        DialogHelper.showErrorDialog(((CommandError) o).getMessage());
    }

    @Override
    public void show()
    { ViewHelper.showViews(promptViewHolder.mPromptLayout); }

    @Override
    public void hide()
    {
        // Both the prompt layout and the discovery layout are removed, and face explore is hidden,
        // so none of this populator's views remain visible.
        ViewHelper.removeViews(promptViewHolder.mPromptLayout, promptViewHolder.mDiscoveryPromptLayout);
        faceExplorePopulator.hide();
    }

    @Override
    public int getColorId()
    { return 0; }

    /**
     * Every call starts from the same state: it stores the card and fragment, hides the sibling
     * populators and carousels that may still be showing from an earlier card, and resets the
     * background. Only after that does it branch on the prompt type.
     */
    public void populate(MBFragment fragment, FeedCard card)
    {
        mCard = card;
        mPostCardModel = PostCard.createLegacy(mCard, fragment);
        mFragment = fragment;

        // The profile, tag and action bar views share this layout with prompt cards. Hiding them
        // here stops views from an earlier card from showing through.
        faceExplorePopulator.hide();
        profilePopulator.hide();
        tagLayoutPopulator.hide();
        actionBarComponent.getModel().gone();
        ViewHelper.removeViews(promptViewHolder.mAdvertisementRecyclerView,
            promptViewHolder.mDiscoveryPromptLayout);

        // White is the default background. The profile builder, discovery and advertisement paths
        // each replace it with grey_1.
        promptViewHolder.mParentLayout.setBackgroundColor(ViewHelper.getColor(R.color.white));

        promptViewHolder.mPromptLayout.setTag(card);

        Prompt prompt = card.getPrompt();
        // A card without a single prompt is treated as a prompt set and shown as an advertisement
        // carousel right away. If its CTA was clicked, the set is also refreshed in the
        // background. Refresh errors go to an empty consumer, so the current items stay on screen.
        if (prompt == null)
        {
            if (card.getPromptSet() != null)
            {
                if(card.getPromptSet().wasCtaClicked())
                {
                    NetworkPresenter.refreshPromptSet(mFragment,
                        card.getPromptSet().getId(),
                        data -> onPromptSetRefreshed(card, data),
                        RxUtil.getEmptyConsumer());
                }
                showAdvertisements();
            }
            return;
        }

        // The rounded background is tinted with the prompt's own colour. showAdvertisements later
        // removes this background again.
        promptViewHolder.mPromptLayout.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill));
        ColorPainter.paintColor(promptViewHolder.mPromptLayout.getBackground(), prompt.getBackgroundColor());

        // When the previous card is also a prompt, the top margin is 0 so the two cards sit flush.
        // Otherwise it is 15dp, and the other three margins are always 15dp.
        int topMargin = card.isPreviousCardPrompt() ? 0 : ViewHelper.getDimen(R.dimen.pixel_15dp);
        ViewHelper.alterMargins(promptViewHolder.mPromptLayout,
            ViewHelper.getDimen(R.dimen.pixel_15dp),
            ViewHelper.getDimen(R.dimen.pixel_15dp),
            topMargin,
            ViewHelper.getDimen(R.dimen.pixel_15dp));

        // A type not listed here gets only the background and margins set above, with no further
        // content.
        switch (prompt.getType())
        {
            case "profile_builder":
                promptViewHolder.mParentLayout.setBackgroundColor(ViewHelper.getColor(R.color.grey_1));
                renderPrompt(prompt);
                break;
            case "suggested_members":
                // hide() removes this populator's own views first, and face explore then renders
                // the card itself.
                hide();
                faceExplorePopulator.show();
                faceExplorePopulator.populate(fragment, card);
                break;
            case "advertisement":
            case "generic":
                showAdvertisements();
                break;
            case "discovery":
                // hide() removes mDiscoveryPromptLayout, so the showViews call below must come
                // after it for the carousel to appear.
                hide();
                promptViewHolder.mParentLayout.setLayoutParams(ViewHelper.getViewLayoutParams(
                        promptViewHolder.mParentLayout,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                promptViewHolder.mParentLayout.setBackgroundColor(ViewHelper.getColor(R.color.grey_1));

                ViewHelper.showViews(promptViewHolder.mDiscoveryPromptLayout, discoveryViewHolder.cardsLayout);
                ViewHelper.removeViews(promptViewHolder.mProfileBuilderLayout, promptViewHolder.mSmallProfileBuilderLayout, discoveryViewHolder.membersLayout);

                discoveryViewHolder.cardsLabelTextView.setText(prompt.getTitle());
                discoveryViewHolder.cardsLabelTextView.setTextColor(prompt.getTitleColor());

                // A discovery prompt with more items gets a See More label, a scroll listener and
                // a click target. Otherwise old scroll listeners are cleared, because the recycler
                // is reused and could still hold one from an earlier discovery card.
                if (prompt.hasMore())
                {
                    ViewHelper.showViews(discoveryViewHolder.cardsSeeMoreTextView);
                    DiscoveryViewHelper.addOnScrollListener(discoveryViewHolder.cardsTextLayout, discoveryViewHolder.cardsRecyclerView, discoveryViewHolder.cardsSeeMoreTextView);
                    DiscoveryViewHelper.addSeeMoreOnClickListener(discoveryViewHolder.cardsTextLayout, prompt);
                } else {
                    discoveryViewHolder.cardsRecyclerView.clearOnScrollListeners();
                }

                cardsAdapter.updateFragment(fragment);
                cardsAdapter.updateModels(mCard);
                cardsAdapter.notifyDataSetChanged();

                // The edge effect runs 500 ms later, after the adapter has bound the new cards.
                // Its second argument is true only when the prompt has no more items.
                mFragment.runWithDelay(() -> sinkCardEdges(prompt), 500);

                break;
        }
    }

    private void onPromptSetRefreshed(FeedCard card, ListData data)
    {
        // The CTA flag is cleared first so the next populate does not refresh again. The set is
        // then rebuilt from the fetched items and the carousel is redrawn.
        card.getPromptSet().clearCtaClick();
        card.getPromptSet().resynchronizeSet(data.items);
        showAdvertisements();
    }

    private void sinkCardEdges(Prompt prompt)
    {
        AnimationHelper.sinkingEdges(discoveryViewHolder.cardsRecyclerView, !prompt.hasMore());
    }

    private void showAdvertisements()
    {
        // show() is needed because discovery and face-explore paths may have removed the prompt
        // layout. The parent's minimum height is reset to 0, while the carousel keeps at least
        // 370dp.
        show();
        faceExplorePopulator.hide();
        promptViewHolder.mParentLayout.setLayoutParams(ViewHelper.getViewLayoutParams(
            promptViewHolder.mParentLayout,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        promptViewHolder.mParentLayout.setMinimumHeight(0);
        promptViewHolder.mAdvertisementRecyclerView.setMinimumHeight(ViewHelper.getDimen(R.dimen.pixel_370dp));

        AnimationHelper.sinkingEdges(promptViewHolder.mAdvertisementRecyclerView, false, true);

        // The rounded tinted background and the 15dp margins applied in populate are removed, so
        // the carousel has no margins or tint.
        promptViewHolder.mPromptLayout.setBackground(null);
        ViewHelper.alterMargins(promptViewHolder.mPromptLayout, 0, 0, 0, 0);
        promptViewHolder.mAdvertisementRecyclerView.setBackgroundColor(ViewHelper.getColor(R.color.grey_1));
        promptViewHolder.mParentLayout.setBackgroundColor(ViewHelper.getColor(R.color.grey_1));
        ViewHelper.removeViews(
            promptViewHolder.mProfileBuilderLayout,
            promptViewHolder.mSmallProfileBuilderLayout);

        ViewHelper.showViews(promptViewHolder.mAdvertisementRecyclerView);

        // The listener from the previous call is removed before a new one is added, so each call
        // leaves exactly one listener of this kind. On the first call the field is still null.
        promptViewHolder.mAdvertisementRecyclerView.removeOnScrollListener(advertisementScrollListener);
        promptViewHolder.mAdvertisementRecyclerView.addOnScrollListener(advertisementScrollListener = new RecyclerView.OnScrollListener()
        {
            // The direction is worked out by comparing the first visible position at each
            // scroll-state change, and lastFirstPosition starts at -1. For example, a first check
            // at position 0 sets scrollingUp to false because 0 is greater than -1. Moving from 3
            // back to 1 sets it to true, and an unchanged position keeps the previous value.
            private boolean scrollingUp;
            private int lastFirstPosition = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();

                if (firstPosition > lastFirstPosition) {
                    scrollingUp = false;
                } else if (firstPosition < lastFirstPosition) {
                    scrollingUp = true;
                }

                lastFirstPosition = firstPosition;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Each visible adapter position is paired with a child view by its offset from the
                // first visible item. For example, if the first visible item is 2 and the last is
                // 3, position 2 maps to child 0 and position 3 to child 1. Each pair with a
                // non-null prompt and view is then reported to the impressions tracker.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int screenWidth = Config.getScreenWidth();

                for (int i = firstVisibleItem; i <= lastVisibleItem; i++)
                {
                    if (i < advertisementAdapter.getItemCount())
                    {
                        Prompt advertisementPrompt = advertisementAdapter.getItem(i);
                        View view = recyclerView.getChildAt(i - firstVisibleItem);

                        if (advertisementPrompt != null && view != null)
                        {
                            ImpressionsTracker.getInstance().setImpressionForAdvertisementPrompt(advertisementPrompt, view, scrollingUp, screenWidth);
                        }
                    }
                }
            }
        });

        // The adapter is updated after the listener is in place. viewPost delays the edge styling
        // until the recycler has laid out its new items.
        advertisementAdapter.updateModels(mCard);
        advertisementAdapter.notifyDataSetChanged();
        ViewHelper.viewPost(promptViewHolder.mAdvertisementRecyclerView, () -> applyAdvertisementEdges());
    }

    private void applyAdvertisementEdges()
    {
        AnimationHelper.applySunkEdges(promptViewHolder.mAdvertisementRecyclerView, false, true);
    }

    /**
     * Each item type is checked against the current user or app config, so a prompt counts as
     * complete once its data exists, however it was set. Unknown item types always render as
     * incomplete.
     */
    private boolean isPromptComplete(Prompt prompt)
    {
        switch (prompt.getItemType())
        {
            case "bio":
                return StringUtils.isNotBlank(User.current().getMiniBio());
            case "introduction":
                return StringUtils.isNotBlank(User.current().getIntroductionText());
            case "avatar":
                return !User.current().isDefaultAvatar();
            case "location":
                return User.current().hasRealLocation();
            case "notifications":
                return AppConfig.hasDeviceToken();
            case "segment":
                return StringUtils.isNotBlank(User.current().getSegmentTitle());
            default:
                return false;
        }
    }

    private void renderPrompt(Prompt prompt)
    {
        // Completeness is computed once, up front, and then decides which layout both size
        // branches show.
        boolean isComplete = isPromptComplete(prompt);

        show();
        faceExplorePopulator.hide();
        // The Next button is removed first, and only the completed branches show it again, so it
        // never lingers on an incomplete card.
        ViewHelper.removeViews(promptViewHolder.mNextButtonTextView);

        if (!prompt.isSmallSize())
        {
            // Large profile builder
            promptViewHolder.mParentLayout.setGravity(Gravity.CENTER);
            // The large builder is centred on grey_1 with a fixed 370dp height, while the small
            // branch uses 125dp.
            promptViewHolder.mParentLayout.setBackgroundColor(ViewHelper.getColor(R.color.grey_1));
            promptViewHolder.mParentLayout.getLayoutParams().height = ViewHelper.getDimen(R.dimen.pixel_370dp);

            ViewHelper.removeViews(promptViewHolder.mSmallProfileBuilderLayout);
            ViewHelper.showViews(promptViewHolder.mProfileBuilderLayout);

            ColorPainter.paint(promptViewHolder.mProfilebuilderDismissButton, R.color.white_alpha60);
            // The dismiss listener is rebuilt on each render so it always captures the prompt
            // currently shown.
            promptViewHolder.mProfilebuilderDismissButton.setOnClickListener(view -> onDismissPrompt(prompt, view));

            if (isComplete)
            {
                ViewHelper.removeViews(promptViewHolder.mProfileBuilderContentLayout);
                ViewHelper.showViews(promptViewHolder.mProfileBuilderCompleteLayout);
                // Segment prompts name the community's segment label in the saved message, and all
                // other prompts use their item type text.
                if (prompt.isAnyItemType("segment"))
                {
                    promptViewHolder.mBuilderCompletePrimaryTextView.setText(StringUtil.getStringTemplate(R.string.info_saved_template, Community.current().getSegmentSiloName()));
                    }
                else
                {
                    promptViewHolder.mBuilderCompletePrimaryTextView.setText(StringUtil.getStringTemplate(R.string.info_saved_template, prompt.getItemTypeText()));
                }

                promptViewHolder.mNextButtonTextView.setOnClickListener(view -> onNextClick(view));

                // Bio, introduction and avatar offer a link to the profile, and notifications link
                // to settings. Location and segment instead show a list of members based on the
                // newly saved data.
                switch (prompt.getItemType())
                {
                    case "bio":
                    case "introduction":
                    case "avatar":
                        ViewHelper.showViews(promptViewHolder.mBuilderCompleteSecondaryTextView, promptViewHolder.mNextButtonTextView);
                        promptViewHolder.mBuilderCompleteSecondaryTextView.setTag(prompt);
                        promptViewHolder.mBuilderCompleteSecondaryTextView.setText(StringUtil.getString(R.string.see_more_profile));
                        promptViewHolder.mBuilderCompleteSecondaryTextView.setOnClickListener(secondaryClickListener);
                        animateProgress(prompt, largeProgressPopulator, false);
                        break;
                    case "notifications":
                        ViewHelper.showViews(promptViewHolder.mBuilderCompleteSecondaryTextView, promptViewHolder.mNextButtonTextView);
                        promptViewHolder.mBuilderCompleteSecondaryTextView.setTag(prompt);
                        promptViewHolder.mBuilderCompleteSecondaryTextView.setText(StringUtil.getString(R.string.see_more_settings));
                        promptViewHolder.mBuilderCompleteSecondaryTextView.setOnClickListener(secondaryClickListener);
                        animateProgress(prompt, largeProgressPopulator, false);
                        break;
                    case "location":
                    case "segment":
                        // This tag must be set before the fetch, because onMembersReceived and
                        // showSuggestedMembers read the prompt back from it.
                        promptViewHolder.mProfileBuilderContentLayout.setTag(prompt);
                        // Members are fetched only when none are cached and the animation has not
                        // run. A card that scrolls back into view after loading reuses its stored
                        // list. If a fetch returned an empty list, showSuggestedMembers still sets
                        // the shown flag, so the empty state is shown again without a new request.
                        if (prompt.getSuggestedMembers().isEmpty() && !prompt.getAnimationShown())
                        {
                            ViewHelper.removeViews(promptViewHolder.mBuilderCompleteSecondaryTextView);
                            // The secondary text is hidden and the spinner runs until a member
                            // callback arrives.
                            animateProgress(prompt, largeProgressPopulator, true);
                            if (prompt.isAnyItemType("segment"))
                            {
                                // The count of 20 passed here is the same threshold
                                // showSuggestedMembers uses to decide whether to show See More.
                                NetworkPresenter.getSpaceMembersByProfession(
                                        mFragment,
                                        User.current().getSegmentId(),
                                        1, 20,
                                        membersSuccessConsumer,
                                        membersErrorConsumer);
                            } else
                            {
                                NetworkPresenter.getNearbyMember(
                                        mFragment,
                                        User.current().getId(),
                                        1, 20,
                                        membersSuccessConsumer,
                                        membersErrorConsumer);
                                promptViewHolder.mProfileBuilderContentLayout.setTag(prompt);
                            }
                        } else {
                            showSuggestedMembers(prompt.getSuggestedMembers());
                        }
                        break;
                    default:
                }
            } else {
                // The incomplete layout hides everything the completed state uses, including the
                // member list and the Next button, and shows the icon and primary button.
                ViewHelper.removeViews(promptViewHolder.mProfileBuilderCompleteLayout, promptViewHolder.mMembersRecyclerViewLayout, promptViewHolder.mNextButtonTextView);
                ViewHelper.showViews(promptViewHolder.mProfileBuilderContentLayout, promptViewHolder.mImageViewLayout, promptViewHolder.mPrimaryButtonTextView);
                // Notification prompts use fixed strings, and every other prompt uses its own
                // title, text and colours. The secondary text is hidden when the prompt has none.
                if (prompt.isAnyItemType("notifications"))
                {
                    promptViewHolder.mBuilderTextView.setTextAsHtml(StringUtil.getString(R.string.notification_prompt));
                    ViewHelper.showViews(promptViewHolder.mBuilderSecondaryTextView);
                    promptViewHolder.mBuilderSecondaryTextView.setText(StringUtil.getStringTemplate(R.string.notification_prompt_subtitle_template));
                } else {
                    promptViewHolder.mBuilderTextView.setTextAsHtml(prompt.getTitle());
                    promptViewHolder.mBuilderTextView.setTextColor(prompt.getTitleColor());
                    if (StringUtils.isNotBlank(prompt.getText()))
                    {
                        ViewHelper.showViews(promptViewHolder.mBuilderSecondaryTextView);
                        promptViewHolder.mBuilderSecondaryTextView.setText(prompt.getText());
                        promptViewHolder.mBuilderSecondaryTextView.setTextColor(prompt.getTextColor());
                    } else {
                        ViewHelper.removeViews(promptViewHolder.mBuilderSecondaryTextView);
                    }
                }
                // The community's secondary colour tints the primary button, the icon and the
                // icon's 3dp border.
                int primaryColor = Community.current().getSecondaryColor();
                ColorPainter.paintColor(promptViewHolder.mPrimaryButtonTextView.getBackground(), primaryColor);

                // Both buttons carry the prompt as their tag because the shared click listeners
                // read it from there.
                promptViewHolder.mPrimaryButtonTextView.setTag(prompt);
                promptViewHolder.mPrimaryButtonTextView.setOnClickListener(primaryClickListener);
                promptViewHolder.mSecondaryButton.setTag(prompt);
                promptViewHolder.mSecondaryButton.setOnClickListener(secondaryClickListener);

                ColorPainter.paintColor(promptViewHolder.mIconImageView, primaryColor);
                ColorPainter.paintStrokeColorDp(promptViewHolder.mIconImageViewBorder.getDrawable(), R.dimen.pixel_3dp, primaryColor);

                switch (prompt.getItemType())
                {
                    case "bio":
                        promptViewHolder.mIconImageView.setImageResource(R.drawable.quote_24);
                        promptViewHolder.mPrimaryButtonTextView.setText(StringUtil.getString(R.string.add_bio));
                        promptViewHolder.mSecondaryButton.setText(StringUtil.getString(R.string.go_to_profile));
                        break;
                    case "introduction":
                        promptViewHolder.mIconImageView.setImageResource(R.drawable.quote_24);
                        promptViewHolder.mPrimaryButtonTextView.setText(StringUtil.getString(R.string.add_introduction));
                        promptViewHolder.mSecondaryButton.setText(StringUtil.getString(R.string.go_to_profile));
                        break;
                    case "avatar":
                        promptViewHolder.mIconImageView.setImageResource(R.drawable.camera_fill_24);
                        promptViewHolder.mPrimaryButtonTextView.setText(StringUtil.getString(R.string.add_a_photo));
                        promptViewHolder.mSecondaryButton.setText(StringUtil.getString(R.string.go_to_profile));
                        break;
                    case "location":
                        // When a location prompt shows as incomplete again, stale members and the
                        // shown flag are cleared. This way a later completion fetches a fresh list
                        // instead of showing the old one.
                        if (!prompt.getSuggestedMembers().isEmpty() || prompt.getAnimationShown())
                        {
                            prompt.setAnimationShown(false);
                            prompt.getSuggestedMembers().clear();
                        }

                        promptViewHolder.mIconImageView.setImageResource(R.drawable.location_fill);
                        promptViewHolder.mPrimaryButtonTextView.setText(StringUtil.getString(R.string.use_my_current_location));
                        promptViewHolder.mSecondaryButton.setText(StringUtil.getString(R.string.keep_or_edit_location));
                        break;
                    case "notifications":
                        promptViewHolder.mIconImageView.setImageResource(R.drawable.push_notifications);
                        promptViewHolder.mPrimaryButtonTextView.setText(StringUtil.getString(R.string.okay));
                        promptViewHolder.mSecondaryButton.setText(StringUtil.getString(R.string.go_to_settings));
                        break;
                    case "segment":
                        if (!prompt.getSuggestedMembers().isEmpty() || prompt.getAnimationShown())
                        {
                            prompt.setAnimationShown(false);
                            prompt.getSuggestedMembers().clear();
                        }

                        promptViewHolder.mIconImageView.setImageResource(R.drawable.segment_24);
                        promptViewHolder.mPrimaryButtonTextView.setText(StringUtil.getStringTemplate(R.string.add_my_segment_template));
                        promptViewHolder.mSecondaryButton.setText(StringUtil.getString(R.string.go_to_profile));
                        break;
                }
            }
        } else {
            // Small profile builder
            promptViewHolder.mParentLayout.getLayoutParams().height = ViewHelper.getDimen(R.dimen.pixel_125dp);
            // The small builder is 125dp tall with no minimum height, which replaces the 370dp
            // large layout on the reused parent.
            promptViewHolder.mParentLayout.setMinimumHeight(0);
            ViewHelper.removeViews(promptViewHolder.mProfileBuilderLayout);
            ViewHelper.showViews(promptViewHolder.mSmallProfileBuilderLayout);

            if (isComplete)
            {
                ViewHelper.removeViews(promptViewHolder.mSmallProfileBuilderContentLayout);
                ViewHelper.showViews(promptViewHolder.mSmallProfileBuilderCompleteLayout, promptViewHolder.mSmallBuilderNextPromptButton);

                // The small checkmark follows the same rule: it plays once per prompt and then
                // stays in its final state.
                animateProgress(prompt, smallProgressPopulator, false);

                promptViewHolder.mSmallBuilderCompleteTextView.setText(StringUtil.getStringTemplate(R.string.info_saved_template, prompt.getItemTypeText()));
                ColorPainter.paint(promptViewHolder.mSmallBuilderNextPromptButton, R.color.white_alpha60);
                // A tap anywhere on the completed small row moves to the next profile-builder
                // prompt.
                promptViewHolder.mSmallProfileBuilderCompleteLayout.setOnClickListener(view -> onSmallNextClick(view));
            } else {
                ViewHelper.removeViews(promptViewHolder.mSmallProfileBuilderCompleteLayout);
                ViewHelper.showViews(promptViewHolder.mSmallProfileBuilderContentLayout);
                ColorPainter.paint(promptViewHolder.mSmallBuilderContentImageView, R.color.white_alpha60);

                // On a small incomplete prompt the whole row is the button. Location opens the
                // profile through the secondary listener, and every other item type runs the
                // primary flow.
                promptViewHolder.mSmallProfileBuilderContentLayout.setTag(prompt);
                if (prompt.isAnyItemType("location"))
                {
                    promptViewHolder.mSmallProfileBuilderContentLayout.setOnClickListener(secondaryClickListener);
                } else {
                    promptViewHolder.mSmallProfileBuilderContentLayout.setOnClickListener(primaryClickListener);
                }

                if (prompt.isAnyItemType("notifications"))
                {
                    promptViewHolder.mSmallBuilderContentTextView.setText(StringUtil.getString(R.string.notification_prompt));
                } else {
                    promptViewHolder.mSmallBuilderContentTextView.setTextAsHtml(prompt.getTitle(), true, false);
                    promptViewHolder.mSmallBuilderContentTextView.setTextColor(prompt.getTitleColor());
                }
            }
        }

    }

    private void onDismissPrompt(Prompt prompt, View view)
    {
        // The dialog receives the prompt id. On success the card is removed from the feed, and on
        // failure only the loading dialog is closed.
        DialogHelper.showPromptDismissDialog(
            mFragment,
            prompt.getId(),
            o -> onPromptDismissed(o),
            o -> onDismissFailed(o));
    }

    private void onPromptDismissed(Object o)
    {
        // Cards can only be removed when the host is a BaseFeedFragment; otherwise only the
        // loading dialog closes.
        if (mFragment instanceof BaseFeedFragment)
        {
            ((BaseFeedFragment) mFragment).dismissCard(mCard);
        }
        LoadingDialog.close();
    }

    private static void onDismissFailed(Object o)
    {
        LoadingDialog.close();
    }

    private void onNextClick(View view)
    { advanceProfileBuilder(); }

    private void onSmallNextClick(View view)
    { advanceProfileBuilder(); }

    /**
     * The card either moves on to its next profile-builder prompt and the feed is repopulated, or,
     * when none remain, it is removed. Nothing happens if the host is not a BaseFeedFragment.
     */
    private void advanceProfileBuilder()
    {
        if (mFragment instanceof BaseFeedFragment)
        {
            if (mCard.loadNextProfileBuilderPrompt())
            {
                ((BaseFeedFragment) mFragment).repopulateFeeds();
            } else {
                ((BaseFeedFragment) mFragment).dismissCard(mCard);
            }
        }
    }

    private void applyMembers(ListData data)
    {
        showSuggestedMembers(data.items);
    }

    private void showSuggestedMembers(List<MemberData> members)
    {
        // The prompt comes from the tag that renderPrompt set before fetching, so the result is
        // attached to the prompt that requested it.
        Prompt prompt = (Prompt) promptViewHolder.mProfileBuilderContentLayout.getTag();

        // The image settings are restored and the checkmark is shown. The animation plays only if
        // it has not run yet for this prompt; otherwise it jumps to the final frame.
        largeProgressPopulator.setImageSize(R.dimen.pixel_78dp)
                .setImageDrawable(R.drawable.checked_circle_animation);
        animateProgress(prompt, largeProgressPopulator, false);

        // The transition must begin before the visibility changes below, so that those changes
        // slide in from the right.
        TransitionManager.beginDelayedTransition(promptViewHolder.mProfileBuilderLayout, new Slide(Gravity.RIGHT));

        ViewHelper.removeViews(promptViewHolder.mProfileBuilderCompleteLayout, promptViewHolder.mBuilderSecondaryTextView);
        ViewHelper.showViews(promptViewHolder.mProfileBuilderContentLayout, promptViewHolder.mBuilderTextView, promptViewHolder.mSecondaryButton, promptViewHolder.mNextButtonTextView);

        // Storing the members and marking the animation shown lets later renders reuse this list
        // instead of fetching again.
        prompt.setSuggestedMembers(members);
        prompt.setAnimationShown(true);

        // With no members, an Invite button replaces the list, and the secondary button is set up
        // according to the item type.
        if (prompt.getSuggestedMembers().isEmpty())
        {
            // Empty State Prompts
            int primaryColor = Community.current().getSecondaryColor();

            ViewHelper.removeViews(promptViewHolder.mMembersRecyclerViewLayout);

            ViewHelper.showViews(promptViewHolder.mPrimaryButtonTextView);
            ColorPainter.paintColor(promptViewHolder.mPrimaryButtonTextView.getBackground(), primaryColor);
            promptViewHolder.mPrimaryButtonTextView.setTag(prompt);
            promptViewHolder.mPrimaryButtonTextView.setText(R.string.invite);
            promptViewHolder.mPrimaryButtonTextView.setOnClickListener(view -> onInviteClick(view));

            promptViewHolder.mSecondaryButton.setTag(prompt);
            switch(prompt.getItemType()) {
                case "segment":
                    ViewHelper.showViews(promptViewHolder.mBuilderSecondaryTextView);
                    ViewHelper.removeViews(promptViewHolder.mImageViewLayout);
                    promptViewHolder.mBuilderTextView.setText(User.current().getSegmentTitle());
                    promptViewHolder.mBuilderSecondaryTextView.setText(prompt.getCompletionEmptySubtitle());
                    // For segment, the secondary button runs the primary flow, which opens segment
                    // search and clears the cached members so the new segment is fetched.
                    promptViewHolder.mSecondaryButton.setOnClickListener(primaryClickListener);
                    promptViewHolder.mSecondaryButton.setText(StringUtil.getStringTemplate(R.string.change_segment_template));
                    break;
                case "location":
                    ViewHelper.showViews(promptViewHolder.mImageViewLayout);
                    ColorPainter.paintStrokeColorDp(promptViewHolder.mIconImageViewBorder.getDrawable(), R.dimen.pixel_3dp, primaryColor);
                    ColorPainter.paintColor(promptViewHolder.mIconImageView, primaryColor);

                    promptViewHolder.mIconImageView.setImageDrawable(ViewHelper.getDrawable(R.drawable.location_fill));
                    promptViewHolder.mBuilderTextView.setTextAsHtml(StringUtil.getStringTemplate(R.string.no_members_near_location_html_template), true);
                    // For location, the secondary button opens the current user's profile through
                    // onSecondaryClick.
                    promptViewHolder.mSecondaryButton.setOnClickListener(secondaryClickListener);
                    promptViewHolder.mSecondaryButton.setText(StringUtil.getString(R.string.change_location));
                    break;
            }
        } else {
            // Suggested Member Prompts
            ViewHelper.showViews(promptViewHolder.mMembersRecyclerViewLayout);
            ViewHelper.removeViews(promptViewHolder.mPrimaryButtonTextView, promptViewHolder.mImageViewLayout);

            DiscoveryGroup discoveryGroup = new DiscoveryGroup(prompt.getSuggestedMembers());

            membersAdapter.updateModels(discoveryGroup);
            // The recycler is reused across renders, so the spacing decoration is added only once.
            // Adding it on every call would widen the gaps each time.
            if (promptViewHolder.mMembersRecyclerView.getItemDecorationCount() == 0)
                promptViewHolder.mMembersRecyclerView.addItemDecoration(new DiscoveryAdapter.SpacesItemDecoration());

            LinearLayoutManager layoutManager = new LinearLayoutManager(promptViewHolder.mMembersRecyclerView.getContext(), RecyclerView.HORIZONTAL, false);
            promptViewHolder.mMembersRecyclerView.setLayoutManager(layoutManager);

            membersAdapter.notifyDataSetChanged();

            // The scroll arrows are chosen after layout, once the last visible position is known.
            ViewHelper.viewPost(promptViewHolder.mMembersRecyclerView, () -> updateMembersScroll(layoutManager));

            switch (prompt.getItemType()) {
                case "segment":
                    ViewHelper.showViews(promptViewHolder.mBuilderSecondaryTextView);
                    promptViewHolder.mBuilderTextView.setText(User.current().getSegmentTitle());
                    promptViewHolder.mBuilderSecondaryTextView.setText(prompt.getCompletionSubtitle());

                    // See More appears only when the list reached the 20 members requested by the
                    // fetch. Its click opens the full list seeded with these members.
                    if (members.size() >= 20) {
                        ViewHelper.showViews(promptViewHolder.mSecondaryButton);
                        promptViewHolder.mSecondaryButton.setText(StringUtil.getString(R.string.see_more));
                        promptViewHolder.mSecondaryButton.setOnClickListener(view -> openSegmentMembers(members, view));
                    } else
                        ViewHelper.removeViews(promptViewHolder.mSecondaryButton);
                    break;
                case "location":
                    promptViewHolder.mBuilderTextView.setTextAsHtml(
                            StringUtil.getStringTemplate(R.string.meet_members_near_location_html_template, User.current().getLocation()),
                            true);

                    if (members.size() >= 20) {
                        ViewHelper.showViews(promptViewHolder.mSecondaryButton);
                        promptViewHolder.mSecondaryButton.setText(StringUtil.getString(R.string.see_more));
                        promptViewHolder.mSecondaryButton.setOnClickListener(view -> openNearbyMembers(members, view));
                    } else
                        ViewHelper.removeViews(promptViewHolder.mSecondaryButton);
                    break;
            }
        }
    }

    private static void onInviteClick(View view)
    {
        ExternalServiceHelper.invite();
    }

    private void updateMembersScroll(LinearLayoutManager layoutManager)
    {
        // If the last visible position is not the final item, some members are off screen. The
        // list starts at the left edge, so only the right arrow is shown. For example, with 8
        // members and position 3 the last one visible, 3 is not 7, so the arrows are bound. When
        // everything fits, both arrows are hidden and scroll listeners are cleared.
        if (layoutManager.findLastVisibleItemPosition() != membersAdapter.getItemCount() - 1)
        {
            ColorPainter.paint(promptViewHolder.mMembersScrollLeftImageView, R.color.grey_4);
            ColorPainter.paint(promptViewHolder.mMembersScrollRightImageView, R.color.grey_4);

            ViewHelper.removeViews(promptViewHolder.mMembersScrollLeftImageView);
            ViewHelper.showViews(promptViewHolder.mMembersScrollRightImageView);
            bindMembersScrollArrows(membersAdapter);
        } else {
            ViewHelper.removeViews(promptViewHolder.mMembersScrollLeftImageView, promptViewHolder.mMembersScrollRightImageView);
            promptViewHolder.mMembersRecyclerView.clearOnScrollListeners();
        }
    }

    private static void openNearbyMembers(List<MemberData> members, View view)
    {
        // The member list fragment opens with the members already loaded, a location title and the
        // value 5, which is passed through as is.
        FragmentNavigator.showFragment(GeneralMembersListFragment.fromInitialList(
                new MemberList(members),
                StringUtil.getStringTemplate(R.string.members_near_location_template),
                5));
    }

    private static void openSegmentMembers(List<MemberData> members, View view)
    {
        // The segment variant uses the user's segment title as its heading and passes the value 4
        // through.
        FragmentNavigator.showFragment(GeneralMembersListFragment.fromInitialList(
                new MemberList(members),
                User.current().getSegmentTitle(),
                4));
    }

    private void bindMembersScrollArrows(DiscoveryMembersAdapter adapter)
    {
        // Each arrow tap scrolls by the recycler's width minus two arrow widths. For example, a
        // 1000 px list with 60 px arrows moves 880 px. The distance is fixed when the arrows are
        // bound.
        int scrollTo = promptViewHolder.mMembersRecyclerView.getWidth() - promptViewHolder.mMembersScrollLeftImageView.getWidth() * 2;

        promptViewHolder.mMembersScrollLeftImageView.setOnClickListener(view -> scrollMembersLeft(scrollTo, view));
        promptViewHolder.mMembersScrollRightImageView.setOnClickListener(view -> scrollMembersRight(scrollTo, view));
        // Clearing first ensures that only this arrow-toggling listener stays attached to the
        // reused recycler.
        promptViewHolder.mMembersRecyclerView.clearOnScrollListeners();
        promptViewHolder.mMembersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // The left arrow is hidden while the first item is at position 0, and the right
                // arrow is hidden once the last item is visible. Each arrow shows only when there
                // is somewhere left to scroll in its direction.
                if (layoutManager.findFirstVisibleItemPosition() == 0)
                {
                    ViewHelper.removeViews(promptViewHolder.mMembersScrollLeftImageView);
                } else {
                    ViewHelper.showViews(promptViewHolder.mMembersScrollLeftImageView);
                }

                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1)
                {
                    ViewHelper.removeViews(promptViewHolder.mMembersScrollRightImageView);
                } else {
                    ViewHelper.showViews(promptViewHolder.mMembersScrollRightImageView);
                }
            }
        });
    }

    private void scrollMembersLeft(int scrollBy, View view)
    {
        // A negative x distance scrolls back toward the start, and a positive one scrolls forward.
        promptViewHolder.mMembersRecyclerView.smoothScrollBy(-scrollBy, 0);
    }

    private void scrollMembersRight(int scrollBy, View view)
    {
        promptViewHolder.mMembersRecyclerView.smoothScrollBy(scrollBy, 0);
    }

    private void startPromptFlow(Prompt prompt)
    {
        // Both sizes switch to a loading state. The small variant also removes its click listener
        // and Next button so a tap cannot advance the builder while loading.
        if (prompt.isLargeSize())
        {
            ViewHelper.removeViews(promptViewHolder.mProfileBuilderContentLayout);
            ViewHelper.showViews(promptViewHolder.mProfileBuilderCompleteLayout);
            ViewHelper.removeViews(promptViewHolder.mBuilderCompleteSecondaryTextView);
            animateProgress(prompt, largeProgressPopulator, true);
        } else {
            ViewHelper.removeViews(promptViewHolder.mSmallProfileBuilderContentLayout);
            ViewHelper.showViews(promptViewHolder.mSmallProfileBuilderCompleteLayout);
            promptViewHolder.mSmallProfileBuilderCompleteLayout.setOnClickListener(null);
            ViewHelper.removeViews(promptViewHolder.mSmallBuilderNextPromptButton);
            animateProgress(prompt, smallProgressPopulator, true);
            promptViewHolder.mSmallBuilderCompleteTextView.setText(StringUtil.getString(R.string.loading));
        }

        // The tag is set before FCM starts, because retryAction and onUpdateFailed re-render the
        // prompt from it.
        promptViewHolder.mProfileBuilderLayout.setTag(prompt);

        MBApplication.getMainActivity().initializeFCM(retryAction, refreshErrorConsumer);
    }

    private void animateProgress(Prompt prompt, ProgressButtonViewPopulator progressButtonViewPopulator, boolean isLoading)
    {
        // There are three cases: loading shows the spinner; a prompt that has already animated
        // jumps to the final frame; otherwise the animation plays once and is marked shown. For
        // example, the first completed render plays the checkmark and a later render shows it
        // static.
        if (isLoading)
        {
            progressButtonViewPopulator.showImage(false).showProgressBar(true);
        }else if (prompt.getAnimationShown())
        {
            progressButtonViewPopulator.showProgressBar(false).showImage(true).setImageAnimationToFinalState();
        } else
        {
            progressButtonViewPopulator.showProgressBar(false).showImage(true).startImageAnimation();
            prompt.setAnimationShown(true);
        }
    }
}
