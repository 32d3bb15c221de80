package com.syrino.android.presenters.builders;

import android.content.Intent;

import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.presenters.PlanAboutLauncher;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.views.fragments.about.AboutCircleFragment;
import com.syrino.android.views.fragments.about.AboutCourseFragment;
import com.syrino.android.views.fragments.about.AboutNetworkFragment;
import com.syrino.android.views.fragments.about.AboutTopicFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import timber.log.Timber;

/**
 * ContentController builder for the about screen related to a given space
 */
public class SpaceInfoAboutNavigationBuilder extends NavigationBuilder<SpaceInfoAboutNavigationBuilder>
{
    /**
     * Read only when no SpaceInfo was given, so withSpaceId or withSpaceInfo has to be called
     * before launching.
     */
    private Long spaceId;
    private SpaceInfo mSpaceInfo;
    private SpaceInfo mOwningSpace;
    private boolean bundledProductMode;
    private boolean forceSkipPlanAboutPage;
    private boolean scrolledToBottom;
    private MNConsumer<Intent> dismissListener;

    /**
     * Reads dismissListener when a screen is dismissed, not when it is shown, so the last listener
     * set before dismissal is notified. With none set, the result is dropped.
     */
    private final MNConsumer<Intent> forwardingDismissListener = data -> invokeDismissListener(data);

    public SpaceInfoAboutNavigationBuilder()
    {
        // Nothing to do...
    }

    private void invokeDismissListener(final Intent data)
    {
        if (this.dismissListener != null)
        {
            this.dismissListener.accept(data);
        }
    }

    /**
     * Specify the space identifier
     *
     * @param spaceId The id of the space
     * @return This builder object
     */
    public SpaceInfoAboutNavigationBuilder withSpaceId(long spaceId)
    {
        this.spaceId = spaceId;

        return this;
    }

    /**
     * Specify the space info.  The info will be queried if not provided.
     *
     * @param spaceInfo The space info of the space.
     * @return This builder object
     */
    public SpaceInfoAboutNavigationBuilder withSpaceInfo(SpaceInfo spaceInfo)
    {
        this.mSpaceInfo = spaceInfo;

        return this;
    }

    /**
     * Specify if the builder should act as if opening during a bundled product purchase/join
     * workflow.
     *
     * @param isInBundledProductMode True if in bundled product workflow
     * @return This builder object
     */
    public SpaceInfoAboutNavigationBuilder withBundledProductMode(boolean isInBundledProductMode)
    {
        this.bundledProductMode = isInBundledProductMode;

        return this;
    }

    /**
     * Specify if the plan about page should be skipped.
     *
     * @param forceSkipPlanAboutPage whether the plan about page should be skipped
     * @return This builder object
     */
    public SpaceInfoAboutNavigationBuilder withForceSkipPlanAboutPage(boolean forceSkipPlanAboutPage)
    {
        this.forceSkipPlanAboutPage = forceSkipPlanAboutPage;

        return this;
    }

    /**
     * Specify if the about page should open scrolled to the bottom.
     *
     * @param scrolledToBottom whether the about page should be scrolled to the bottom
     * @return This builder object
     */
    public SpaceInfoAboutNavigationBuilder withScrolledToBottom(boolean scrolledToBottom)
    {
        this.scrolledToBottom = scrolledToBottom;

        return this;
    }

    /**
     * Add a listener for when this builder hides/dismisses.
     * <p>
     * If the user takes an action that might navigate to new information,
     * the intent provided will contain the navigation information related to the action taken.
     *
     * @param dismissListener The consumer to be notified when and if this builder is dismissed/hides
     * @return This builder object
     */
    public SpaceInfoAboutNavigationBuilder withDismissListener(MNConsumer<Intent> dismissListener)
    {
        this.dismissListener = dismissListener;

        return this;
    }

    /**
     * Order matters: the space is resolved first, then course data for courses, then the owning
     * space when the parent is not the network. Only then is a screen shown. A SpaceInfo built
     * from the intermediate network skips the course fetch.
     */
    @Override
    protected void loadDependenciesAndLaunch()
    {
        // Space Info
        if(mSpaceInfo == null)
        {
            // If we are asking for our own start network, create from intermediate and show it
            if(spaceId == Community.current().getId())
            {
                mSpaceInfo = SpaceInfo.createFromIntermediateNetwork(true);
                ensureOwningSpace();
            }
            else
            {
                fetchSpace(() -> onSpaceFetched());
            }
        }
        else if(mSpaceInfo.isCourse())
        {
            // A caller-supplied course still goes through the course fetch. The fetched data is
            // not kept here; only its completion gates the next step.
            fetchCourseData(() -> onCourseDataFetched());
        }
        else
        {
            ensureOwningSpace();
        }
    }

    private void onSpaceFetched()
    {
        ensureOwningSpace();
    }

    private void onCourseDataFetched()
    {
        ensureOwningSpace();
    }

    /**
     * The owning space is fetched only when the parent is a non-network space and no matching one
     * is held. The topic screen receives it, and may receive null when there is no such parent.
     */
    private void ensureOwningSpace()
    {
        if(!mSpaceInfo.hasParentNonNetworkSpace())
        {
            showAboutScreen();
            return;
        }

        if(mOwningSpace != null && mOwningSpace.getSpaceId() == mSpaceInfo.getParentSpaceId())
        {
            showAboutScreen();
            return;
        }

        fetchOwningSpace(() -> onOwningSpaceFetched());
    }

    private void onOwningSpaceFetched()
    {
        showAboutScreen();
    }

    /**
     * The plan page takes precedence over the type-specific about screen. On that path, success is
     * reported only once the plan launcher succeeds, while every switch branch reports success
     * right away.
     */
    private void showAboutScreen()
    {
        if(!shouldDisplayPlanAboutPage())
        {
            switch(mSpaceInfo.getType())
            {
                // Network
                case 0:
                    // The network screen takes no SpaceInfo, unlike the circle, course and topic
                    // screens.
                    FragmentNavigator.showFragment(AboutNetworkFragment.create(bundledProductMode,
                                                                               scrolledToBottom),
                                                   this::onNetworkFragmentDismissed);
                    onSuccess();
                    break;

                // Circle
                case 1:
                    FragmentNavigator.showFragment(AboutCircleFragment.create(mSpaceInfo,
                                                                              bundledProductMode,
                                                                              scrolledToBottom),
                                                   this::onCircleFragmentDismissed);
                    onSuccess();
                    break;

                // Course
                case 2:
                    FragmentNavigator.showFragment(AboutCourseFragment.create(mSpaceInfo,
                                                                              bundledProductMode,
                                                                              scrolledToBottom),
                                                   this::onCourseFragmentDismissed);
                    onSuccess();
                    break;

                // Topic
                case 3:
                    FragmentNavigator.showFragment(AboutTopicFragment.create(mSpaceInfo,
                                                                             mOwningSpace),
                                                   this::onTopicFragmentDismissed);
                    onSuccess();
                    break;

                // Unknown types are only logged and still report success, so no screen is shown
                // and no failure reaches the caller.
                default:
                    Timber.w("Unknown or unsupported Space Type: %d", mSpaceInfo.getType());
                    onSuccess();
                    break;
            }

            return;
        }

        ((PlanAboutLauncher.BundleNavigationBuilder) PlanAboutLauncher.forBundle(mSpaceInfo.getSuggestedPlan().bundleId)
                .withScrolledToBottom(scrolledToBottom)
                .withDismissHandler(intent -> onPlanDismissed(intent)))
                .withSuccessHandler(this::onPlanLaunched)
                .withErrorHandler(error -> onPlanError(error))
                .go();
    }

    /**
     * All conditions must hold, for example a paid, ownable space the user is not a member of,
     * whose suggested plan bundle type is not multiple. A multiple-bundle plan or
     * forceSkipPlanAboutPage falls back to the regular about screen. getSuggestedPlan is read only
     * after hasSuggestedPlan is true.
     */
    private boolean shouldDisplayPlanAboutPage()
    {
        return !forceSkipPlanAboutPage &&mSpaceInfo.isOwnableSpace()
                && mSpaceInfo.isPaid()
                && !mSpaceInfo.isMember()
                && mSpaceInfo.hasSuggestedPlan()
                && !mSpaceInfo.isSuggestedPlanBundleTypeMultiple();
    }

    /**
     * All dismissal paths, the plan page included, forward through the same listener.
     */
    private void onPlanDismissed(final Intent data)
    {
        forwardingDismissListener.accept(data);
    }

    private void onPlanLaunched()
    {
        onSuccess();
    }

    private void onPlanError(final CommandError error)
    {
        onFailure(error);
    }

    private void onNetworkFragmentDismissed(final Intent data)
    {
        forwardingDismissListener.accept(data);
    }

    private void onCircleFragmentDismissed(final Intent data)
    {
        forwardingDismissListener.accept(data);
    }

    private void onCourseFragmentDismissed(final Intent data)
    {
        forwardingDismissListener.accept(data);
    }

    private void onTopicFragmentDismissed(final Intent data)
    {
        forwardingDismissListener.accept(data);
    }

    //region Space Data Fetch
    private void fetchSpace(final MNAction onCompleteAction)
    {
        // An error from this request ends the launch through onFailure, so no screen is shown.
        NetworkPresenter.getSpace(FragmentNavigator.getCurrentFragment(),
                                  spaceId,
                                  null,
                                  null,
                                  searchResultData -> onSpaceDataReceived(onCompleteAction, searchResultData),
                                  commandError -> onFetchError(commandError));
    }

    /**
     * For a course, the course fetch is chained before onComplete, so onComplete runs once, after
     * both requests.
     */
    private void onSpaceDataReceived(final MNAction onComplete, final SearchResultData data)
    {
        mSpaceInfo = new SpaceInfo(data);

        if(mSpaceInfo.isCourse())
        {
            fetchCourseData(onComplete);
            return;
        }

        onComplete.run();
    }

    private void onFetchError(final CommandError error)
    {
        onFailure(error);
    }
    //endregion Space Data Fetch

    //region Owning Space Data Fetch
    private void fetchOwningSpace(final MNAction onCompleteAction)
    {
        NetworkPresenter.getSpace(FragmentNavigator.getCurrentFragment(),
                                  mSpaceInfo.getParentSpaceId(),
                                  null,
                                  null,
                                  searchResultData -> onOwningSpaceReceived(onCompleteAction, searchResultData),
                                  commandError -> onOwningSpaceError(commandError));
    }

    private void onOwningSpaceReceived(final MNAction onCompleteAction, final SearchResultData data)
    {
        mOwningSpace = new SpaceInfo(data);
        onCompleteAction.run();
    }

    private void onOwningSpaceError(final CommandError error)
    {
        onFailure(error);
    }
    //endregion Owning Space Data Fetch

    //region Course Data Fetch
    private void fetchCourseData(final MNAction onCompleteAction)
    {
        CourseHelper.fetchAllCourseData(FragmentNavigator.getCurrentFragment(),
                                        mSpaceInfo,
                                        (progressData,
                                         courseData,
                                         listData) -> onCourseDataReceived(onCompleteAction,
                                                                           progressData,
                                                                           courseData,
                                                                           listData),
                                        commandError -> onCourseDataError(commandError));
    }

    /**
     * Static and ignores the fetched data; it only signals completion.
     */
    private static void onCourseDataReceived(final MNAction onCompleteAction,
                                             final CourseProgressData courseProgressData,
                                             final CourseData courseData,
                                             final ListData listData)
    {
        onCompleteAction.run();
    }

    private void onCourseDataError(final CommandError error)
    {
        onFailure(error);
    }
    //endregion Course Data Fetch
}
