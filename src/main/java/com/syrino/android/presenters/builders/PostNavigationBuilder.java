/*
 * Opens a post or a course item after fetching fresh data. go leads to fetchPost, which loads
 * either an event instance (when instanceIndex is set) or the post by id, then replaces mCard with
 * a card built from the response. routeToPost sends ordinary posts to the detail screen. For
 * course items it first makes sure course state is loaded, then routeCourseItem picks the space
 * about popup, a locked-item dialog, the course content screen or the post detail. Every route
 * ends in onSuccess and every failed fetch in onFailure, so the base class closes the spinner
 * either way.
 */
package com.syrino.android.presenters.builders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrino.android.models.data.CourseState;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.EventData;
import com.syrino.android.models.json.data.FeedData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.content.CourseContentFragment;
import com.syrino.android.views.fragments.content.PostDetailFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.DialogHelper;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class PostNavigationBuilder extends NavigationBuilder<PostNavigationBuilder>
{
    /**
     * postId is what fetchPost requests. withCard takes it from the card, and the card itself is
     * replaced once the fetch returns.
     */
    private Long postId = null;
    private FeedCard mCard = null;
    private String instanceIndex = null;
    private boolean startNewComment = false;
    /**
     * Stays -1 unless set, and reaches the detail screen only when startNewComment is false.
     */
    private long scrollToCommentId = -1;
    private boolean scrollToCourseMaterial = false;
    private boolean forceRefreshCourse = false;


    @Override
    protected void loadDependenciesAndLaunch()
    {
        fetchPost(this::navigateToPost);
    }

    public PostNavigationBuilder withCard(FeedCard card)
    {
        mCard = card;
        postId = mCard.getPostId();
        return this;
    }

    public PostNavigationBuilder withCard(PostCard card)
    {
        mCard = card.getCard();
        postId = mCard.getPostId();
        return this;
    }

    public PostNavigationBuilder withPostId(long postId)
    {
        this.postId = postId;
        return this;
    }

    public PostNavigationBuilder withScrollToCommentId(long commentId)
    {
        scrollToCommentId = commentId;
        return this;
    }

    public PostNavigationBuilder withStartNewComment()
    {
        startNewComment = true;
        return this;
    }

    public PostNavigationBuilder withScrollToCourseMaterial()
    {
        scrollToCourseMaterial = true;
        return this;
    }

    public PostNavigationBuilder withForceRefreshCourse(boolean forceRefresh)
    {
        this.forceRefreshCourse = forceRefresh;
        return this;
    }

    public PostNavigationBuilder withInstanceIndex(String instanceIndex)
    {
        this.instanceIndex = instanceIndex;
        return this;
    }

    private void navigateToPost()
    {
        routeToPost();
    }

    private void routeToPost()
    {
        // Pushes the freshly fetched card into AppModel before any routing happens.
        AppModel.getInstance().updatePostInModels(mCard, false);

        String promptType = mCard.getPost().postData.promptType;
        // Crashlytics log lines record the prompt type and, for non-course posts, the current
        // fragment tag, so they travel with any later crash report.
        FirebaseCrashlytics.getInstance().log(String.format(Locale.getDefault(),
                                                            "Prompt type for id %d is %s",
                                                            mCard.getPostId(),
                                                            promptType));
        if (mCard.isNotCourseItem())
        {
            String backStack = FragmentNavigator.getCurrentFragmentTag();
            FirebaseCrashlytics.getInstance().log(String.format(Locale.getDefault(),
                                                                "Navigating to post from id %d from '%s', not a course item",
                                                                mCard.getPostId(),
                                                                backStack));
            showPostDetail();
        }
        else
        {
            long courseId = mCard.getCourseId();
            // Course data is fetched only when CourseHelper has no state for this course or
            // withForceRefreshCourse(true) was called; otherwise routing uses the stored state
            // directly.
            if (!CourseHelper.hasState(courseId) || forceRefreshCourse)
            {
                CourseHelper.fetchAllCourseData(FragmentNavigator.getCurrentFragment(),
                                                courseId,
                                                this::onCourseDataLoaded,
                                                this::onCourseDataFailed);
            }
            else
            {
                routeCourseItem();
            }
        }
    }

    /**
     * The loaded values are not used here; routeCourseItem reads the course back through
     * CourseHelper.getState.
     */
    private void onCourseDataLoaded(CourseProgressData progress, CourseData course, ListData children)
    {
        routeCourseItem();
    }

    private void onCourseDataFailed(CommandError error)
    {
        onFailure(error);
    }

    private void routeCourseItem()
    {
        long courseId = mCard.getCourseId();
        CourseState courseState = CourseHelper.getState(courseId);
        SpaceInfo spaceInfo = courseState.getSpaceInfo();
        // Only a non-member can be previewing, and only when the course allows preview for this
        // post. For example, a non-member of a private course with preview enabled for the post
        // skips both the popup and the lock check below.
        boolean previewing = !spaceInfo.isMember() && courseState.isPreviewEnabled(mCard.getPostId());

        // Private space, not a member and no preview: show the space's about popup instead of any
        // content.
        if (!spaceInfo.isPublic() && !spaceInfo.isMember() && !previewing)
        {
            ContentController.selectSpaceInfoForAboutPopup(spaceInfo).go();
            onSuccess();
        }
        else if (!previewing &&
                (!mCard.isCourseOverview() && CourseHelper.isLocked(courseId, mCard.getPostId()) ||
                mCard.isCourseOverview() && !spaceInfo.shouldShowOverview()))
        {
            // Reached when not previewing and either a non-overview item is locked, or the item is
            // the overview and the space hides overviews. && binds tighter than ||, so these are
            // two separate cases; a member opening a locked non-overview item lands here.
            DialogHelper.showItemLockedDialog(courseId, mCard.getPostId(), mCard.getPostData().promptType);
            onSuccess();
        }
        else if (mCard.isCourseOverview() || mCard.isCourseSection())
        {
            // Overview and section cards open the course content screen, which scrolls to course
            // material when withScrollToCourseMaterial was called; other unlocked course items
            // fall through to the post detail.
            FragmentNavigator.showFragment(CourseContentFragment.newInstance(mCard, scrollToCourseMaterial));
            onSuccess();
        }
        else
        {
            showPostDetail();
        }
    }

    private void showPostDetail()
    {
        // startNewComment takes precedence, so scrollToCommentId is ignored when both are set.
        if (startNewComment)
        {
            PostDetailFragment.create(PostCard.create(mCard), true).show();
        }
        else
        {
            PostDetailFragment.create(PostCard.create(mCard), scrollToCommentId).show();
        }

        // Runs after either detail screen is shown and closes the spinner through the base class.
        onSuccess();
    }

    private void fetchPost(MNAction onSuccess)
    {
        MBFragment hostFragment = FragmentNavigator.getCurrentFragment();

        // A non-blank instanceIndex switches to the event-instance request, which still sends
        // postId along with the index.
        if (StringUtils.isNotBlank(instanceIndex))
        {
            Timber.d("Fetching the post [%s] as an event instance...", postId);
            NetworkPresenter.getEventInstance(hostFragment,
                                              postId,
                                              instanceIndex,
                                              r -> onEventInstanceLoaded(onSuccess, r),
                                              this::onEventInstanceFailed);
            return;
        }

        Timber.d("Fetching the post [%s]...", postId);
        // The plain post request; its response is cast to PostData before onPostLoaded builds the
        // card.
        NetworkPresenter.getPost(hostFragment,
                                 postId,
                                 r -> onPostLoaded(onSuccess, (PostData) r),
                                 this::onPostFailed);
    }

    private void onEventInstanceLoaded(MNAction onSuccess, EventData eventInstance)
    {
        // Both loaders replace mCard, so any card given to withCard serves only for its id and
        // routing uses the server data.
        mCard = new FeedCard(FeedData.fromPostData(eventInstance));
        MNCallback.safeInvoke(onSuccess);
    }

    private void onEventInstanceFailed(CommandError error)
    {
        // A failure logs the message and goes to onFailure, which runs the error handler or the
        // default error dialog and closes the spinner.
        Timber.e("Could not fetch the event instance: %s", error.getMessage());
        onFailure(error);
    }

    private void onPostLoaded(MNAction onSuccess, PostData response)
    {
        mCard = new FeedCard(FeedData.fromPostData(response));
        MNCallback.safeInvoke(onSuccess);
    }

    private void onPostFailed(CommandError error)
    {
        Timber.e("Could not fetch the post: %s", error.getMessage());
        onFailure(error);
    }
}
