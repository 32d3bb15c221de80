package com.syrino.android.presenters.builders;

import android.content.Intent;

import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.query.FeedQueryOptions;
import com.syrino.android.models.global.FeedQueryCache;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.views.fragments.FilteredFeedFragment;
import com.syrino.android.views.fragments.content.TableOfContentsFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import org.apache.commons.lang3.StringUtils;

/**
 * ContentController builder for the main screen related to a given space
 */
public class SpaceInfoNavigationBuilder extends NavigationBuilder<SpaceInfoNavigationBuilder>
{
    /**
     * Read only when no SpaceInfo was given, so withSpaceId or withSpaceInfo has to be called
     * before launching.
     */
    private Long spaceId;
    private String contentType;
    private boolean feedOverride;
    private boolean tableOfContentsOverride;
    private SpaceInfo mSpaceInfo;
    private SpaceInfo mOwningSpace;
    private MNConsumer<Intent> dismissListener;

    /**
     * Reads dismissListener when the about popup is dismissed, so the last listener set before
     * then is used.
     */
    private final MNConsumer<Intent> forwardingDismissListener = data -> invokeDismissListener(data);

    public SpaceInfoNavigationBuilder()
    {
        // Nothing to do...
    }

    private void invokeDismissListener(final Intent data)
    {
        MNCallback.safeInvoke(this.dismissListener, data);
    }

    /**
     * Specify the space identifier
     *
     * @param spaceId The id of the space
     * @return This builder object
     */
    public SpaceInfoNavigationBuilder withSpaceId(long spaceId)
    {
        this.spaceId = spaceId;

        return this;
    }

    /**
     * Specify the space info.  The info will be queried if not provided.
     *
     * @param spaceInfo The space info of the space to be navigated to
     * @return This builder object
     */
    public SpaceInfoNavigationBuilder withSpaceInfo(SpaceInfo spaceInfo)
    {
        this.mSpaceInfo = spaceInfo;

        return this;
    }

    /**
     * Specify the owning space info.  This is only relevant when designating the segment.
     *
     * @param spaceInfo The owning space info of the segment to navigate to
     * @return This builder object
     */
    public SpaceInfoNavigationBuilder withOwningSpaceInfo(SpaceInfo spaceInfo)
    {
        this.mOwningSpace = spaceInfo;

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
    public SpaceInfoNavigationBuilder withDismissListener(MNConsumer<Intent> dismissListener)
    {
        this.dismissListener = dismissListener;

        return this;
    }

    /**
     * Force the space to be shown as feed.
     *
     * <i>By default, certain types of spaces, e.g. courses, will attempt to show the table of
     * contents.  See {@link SpaceInfo#isTableOfContentsDefaultLanding()} for a list of which spaces
     * are configured by default to show the table of contents.</i>
     *
     * @param override <code>true</code> to override the table of contents, and force the feed to show.
     *                 Will force <code>tableOfContentsOverride</code> to <code>false</code>
     *                 if <code>true</code>.
     * @return This builder object
     */
    public SpaceInfoNavigationBuilder withFeedOverride(boolean override)
    {
        // Passing false never resets the other override, here or in withTableOfContentsOverride.
        // Among the two, the last call with true takes effect.
        this.feedOverride = override;

        // If forcing feed, can not be forcing table of contents
        if(override) tableOfContentsOverride = false;

        return this;
    }

    /**
     * Forces the table of contents to appear instead of the feed.
     *
     * <i>This will override any config default for the feed space vs table of contents.</i>
     *
     * @param override <code>true</code> to override the feed and let the table of contents show.
     *                 Will force <code>feedOverride</code> to <code>false</code>
     *                 if <code>true</code>.
     * @return This builder object
     */
    public SpaceInfoNavigationBuilder withTableOfContentsOverride(boolean override)
    {
        this.tableOfContentsOverride = override;

        // If forcing table of contents, can not be forcing feed
        if(override) feedOverride = false;

        return this;
    }

    /**
     * A blank value opens the default feed. Any other value opens the feed with the FeedQueryCache
     * defaults for that content type.
     */
    public SpaceInfoNavigationBuilder withContentType(String contentType)
    {
        this.contentType = contentType;
        return this;
    }

    /**
     * The owning space is never fetched here. Segments only get the owner-scoped feed when
     * withOwningSpaceInfo was called.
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
                openTopicOrFeed();
            }
            else
            {
                fetchSpace(() -> onSpaceFetched());
            }
        }
        else if(mSpaceInfo.isCourse())
        {
            // A caller-supplied course still runs the course fetch before content is shown. The
            // fetched data itself is not kept here.
            fetchCourseData(() -> onCourseDataFetched());
        }
        else
        {
            openTopicOrFeed();
        }
    }

    private void onSpaceFetched()
    {
        openTopicOrFeed();
    }

    private void onCourseDataFetched()
    {
        openTopicOrFeed();
    }

    /**
     * Topics go to ContentController.selectTopic and skip isEligibleForFeed and the about popup
     * entirely.
     */
    private void openTopicOrFeed()
    {
        if(mSpaceInfo.isTopic())
        {
            ContentController.selectTopic(mSpaceInfo)
                    .withSuccessHandler(() -> onTopicSelected())
                    .withErrorHandler(e -> onTopicError(e))
                    .go();
        }
        else
        {
            showSpaceContent();
        }
    }

    private void onTopicSelected()
    {
        onSuccess();
    }

    private void onTopicError(CommandError error)
    {
        onFailure(error);
    }

    /**
     * Every feed or table of contents path reports success at the end of this branch. The about
     * popup reports through its own handlers.
     */
    private void showSpaceContent()
    {
        if(isEligibleForFeed())
        {
            // Course spaces, or spaces without a feed
            if(mSpaceInfo.isCourse()
                    && ((!feedOverride && mSpaceInfo.isTableOfContentsDefaultLanding())
                    || tableOfContentsOverride)
                    || !mSpaceInfo.getFeaturesEnabled().feed)
            {
                FragmentNavigator.showFragment(TableOfContentsFragment.createForSpace(mSpaceInfo));
            }
            // Segments owned by a space of type 1 or 2
            else if(mSpaceInfo.isSegment() && (mOwningSpace != null) && (mOwningSpace.isAnyOfTypes(1, 2)))
            {
                FragmentNavigator.showFragment(FilteredFeedFragment.newInstance(mOwningSpace, mSpaceInfo));
            }
            else
            {
                if(StringUtils.isBlank(contentType))
                {
                    FragmentNavigator.showFragment(FilteredFeedFragment.newInstance(mSpaceInfo));
                }
                else
                {
                    FeedQueryOptions queryOptions = FeedQueryCache.getDefaultOptions(mSpaceInfo, contentType);
                    FragmentNavigator.showFragment(FilteredFeedFragment.newInstance(mSpaceInfo, queryOptions));
                }
            }

            onSuccess();
        }
        else
        {
            // Display about screen
            ContentController.selectSpaceInfoForAboutPopup(mSpaceInfo)
                    .withDismissListener(forwardingDismissListener)
                    .withSuccessHandler(() -> onAboutPopupShown())
                    .withErrorHandler(e -> onAboutPopupError(e))
                    .go();
        }
    }

    private void onAboutPopupShown()
    {
        onSuccess();
    }

    private void onAboutPopupError(CommandError error)
    {
        onFailure(error);
    }

    //region Space Data Fetch
    private void fetchSpace(final MNAction onCompleteAction)
    {
        NetworkPresenter.getSpace(FragmentNavigator.getCurrentFragment(),
                                  spaceId,
                                  null,
                                  null,
                                  searchResultData -> onSpaceDataReceived(onCompleteAction, searchResultData),
                                  commandError -> onFetchError(commandError));
    }

    /**
     * For a course, the course fetch runs before onComplete, so content is chosen only after both
     * requests finish.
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

    //region Course Data Fetch
    private void fetchCourseData(final MNAction onCompleteAction)
    {
        CourseHelper.fetchAllCourseData(FragmentNavigator.getCurrentFragment(),
                                        mSpaceInfo.getSpaceId(),
                                        (progressData,
                                         courseData,
                                         listData) -> onCourseDataReceived(onCompleteAction,
                                                                           progressData,
                                                                           courseData,
                                                                           listData),
                                        commandError -> onCourseDataError(commandError));
    }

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

    private boolean isEligibleForFeed()
    {
        // A space takes the feed path only when it is valid, visible (public, joined, a topic or a
        // segment), and either has the feed enabled or is a course. For example, a private space
        // the user is not a member of, that is neither a topic nor a segment, goes to the about
        // popup.
        if(!mSpaceInfo.isValid()) return false;

        if(!(mSpaceInfo.isPublic() || mSpaceInfo.isMember() || mSpaceInfo.isTopic() || mSpaceInfo.isSegment())) return false;

        if(!mSpaceInfo.getFeaturesEnabled().feed && !mSpaceInfo.isCourse()) return false;

        return true;
    }
}
