/*
 * Static helpers for course spaces: they read cached CourseState from AppModel, fetch course
 * progress and content from the network and save them back into AppModel, and build text and
 * navigation for course feed cards. Fetching by space id first loads the space, wraps it in a
 * SpaceInfo, and then picks one of three requests based on onboarding, membership and content
 * preview. Each successful delivery stores the data in AppModel before calling the caller's
 * action. Most readers go through getState, which returns null when nothing is cached, so they
 * need the course state to have been fetched first; only a few methods check hasState.
 */
package com.syrino.android.presenters.utils;

import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrino.android.R;
import com.syrino.android.models.constants.PostPromptType;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.CourseState;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.SiloData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.models.utils.DebugHelper;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.builders.PostNavigationBuilder;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.content.CourseContentFragment;
import com.syrino.android.views.fragments.content.PostDetailFragment;
import com.syrino.android.views.fragments.content.TableOfContentsFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.DialogHelper;

import java.util.List;

public class CourseHelper
{
    /**
     * Returns null when AppModel has no state for the space. In that case the current fragment tag
     * and a stack trace are written as Crashlytics log lines first.
     */
    public static CourseState getState(long spaceId)
    {
        CourseState state = AppModel.getInstance().getCurrentCourseState(spaceId);

        if(state == null)
        {
            FirebaseCrashlytics.getInstance().log(String.format("Got empty course state for course %s in fragment '%s'", spaceId, FragmentNavigator.getCurrentFragmentTag()));
            FirebaseCrashlytics.getInstance().log(DebugHelper.getStackTrace());
        }

        return state;
    }

    /**
     * Asks AppModel directly instead of going through getState, so no Crashlytics log is written
     * when the state is missing.
     */
    public static boolean hasState(long spaceId)
    {
        return !AppModel.getInstance().isCourseInfoMissing(spaceId);
    }

    public static int getBgColor(long courseId)
    {
        // Requires cached state for courseId, because getState returns null otherwise.
        return getState(courseId).getSpaceInfo().getBgColor();
    }

    public static void refreshCourseAfterAppResume(MBFragment fragment, SpaceInfo space)
    {
        // Only table-of-contents, course content and post detail fragments showing a course space
        // trigger a refetch; anything else returns without a request.
        if(!isCourseFragment(fragment) || !space.isCourse()) return;

        // Errors are dropped through the empty consumer; on success the fragment is asked to
        // update its view.
        CourseHelper.fetchAllCourseData(fragment, space.getSpaceId(), () -> refreshViewForSpace(fragment), RxUtil.getEmptyConsumer());
    }

    private static void refreshViewForSpace(MBFragment fragment)
    {
        fragment.updateViewIfReady(new Intent().putExtra("Key::update_view", true));
    }

    public static void refreshCourseAfterAppResume(MBFragment fragment, Tag tag)
    {
        // Unlike the SpaceInfo overload, this one also tolerates a null tag.
        if(!isCourseFragment(fragment) || tag == null || !tag.isCourseType()) return;

        CourseHelper.fetchAllCourseData(fragment, tag.getId(), () -> refreshViewForTag(fragment), RxUtil.getEmptyConsumer());
    }

    private static void refreshViewForTag(MBFragment fragment)
    {
        fragment.updateViewIfReady(new Intent().putExtra("Key::update_view", true));
    }

    /**
     * Ignores the three fetched values; it exists so a no-argument action can serve as the
     * three-value delivery callback.
     */
    private static void runAction(MNAction action, CourseProgressData progressData, CourseData courseData, ListData<CourseContentTinyData> contents)
    {
        action.run();
    }

    public static void fetchAllCourseData(SubscriptionHandler handler, long spaceId, MNAction deliverAction, MNConsumer<CommandError> errorAction)
    {
        fetchAllCourseData(handler, spaceId, (progressData, courseData, contentList) -> runAction(deliverAction, progressData, courseData, contentList), errorAction);
    }

    public static void fetchAllCourseData(SubscriptionHandler handler, long spaceId, MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> deliverAction, MNConsumer<CommandError> errorAction)
    {
        // Two requests in sequence: the space is loaded by id, and its result is turned into a
        // SpaceInfo and passed to the SpaceInfo overload. A failure in either step reaches the
        // same errorAction.
        NetworkPresenter.getSpace(handler, spaceId, null, null, searchResultData -> fetchCourseFromSearchResult(handler, deliverAction, errorAction, searchResultData), errorAction);
    }

    private static void fetchCourseFromSearchResult(SubscriptionHandler handler, MNTriConsumer deliverAction, MNConsumer errorAction, SearchResultData searchResultData)
    {
        fetchAllCourseData(handler, new SpaceInfo(searchResultData), deliverAction, errorAction);
    }

    public static void fetchAllCourseData(SubscriptionHandler handler, SpaceInfo spaceInfo, MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> deliverAction, MNConsumer<CommandError> errorAction)
    {
        // A non-course space is reported as a bad response without any request.
        if(!spaceInfo.isCourse())
        {
            errorAction.accept(CommandError.badResponse());
        }
        else if(Onboarding.isActive())
        {
            // During onboarding, content is fetched under the intermediate community's id rather
            // than the current one.
            if(spaceInfo.isContentPreviewEnabled())
            {
                NetworkPresenter.getCourseContent(handler, Community.intermediate().getId(), spaceInfo.getSpaceId(), contentTinyDataList -> deliverCourseContent(spaceInfo, deliverAction, contentTinyDataList), errorAction);
            }
            else
            {
                // Without preview, only an empty progress is stored in AppModel; neither
                // deliverAction nor errorAction is invoked on this branch.
                AppModel.getInstance().updateCourseProgress(spaceInfo, new CourseProgressData());
            }
        }
        else if(!spaceInfo.isMember() && !spaceInfo.isContentPreviewEnabled())
        {
            // A non-member without preview gets progress only; deliverProgress then hands the
            // caller an empty content list.
            NetworkPresenter.getCourseProgress(handler, spaceInfo.getSpaceId(), progressData -> deliverProgress(spaceInfo, deliverAction, progressData), errorAction);
        }
        else
        {
            // Members, and non-members of courses with preview enabled, get progress and content
            // in one combined request.
            NetworkPresenter.getCourseProgressAndContent(handler, spaceInfo.getSpaceId(), (progressData, contentTinyDataList) -> deliverProgressAndContent(spaceInfo, deliverAction, progressData, contentTinyDataList), errorAction);
        }
    }

    private static void deliverCourseContent(SpaceInfo spaceInfo, MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> deliverAction, ListData<CourseContentTinyData> contentTinyDataList)
    {
        // The stored progress and the one passed to deliverAction are two separate empty
        // CourseProgressData objects.
        AppModel.getInstance().updateCourseProgress(spaceInfo, new CourseProgressData(), contentTinyDataList);
        deliverAction.accept(new CourseProgressData(), spaceInfo.getCourse(), contentTinyDataList);
    }

    private static void deliverProgressAndContent(SpaceInfo spaceInfo, MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> deliverAction, CourseProgressData progressData, ListData<CourseContentTinyData> contentTinyDataList)
    {
        // Saving before delivering means the callback can already read the new state through
        // getState.
        AppModel.getInstance().updateCourseProgress(spaceInfo, progressData, contentTinyDataList);
        deliverAction.accept(progressData, spaceInfo.getCourse(), contentTinyDataList);
    }

    private static void deliverProgress(SpaceInfo spaceInfo, MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> deliverAction, CourseProgressData progressData)
    {
        AppModel.getInstance().updateCourseProgress(spaceInfo, progressData);
        // Progress-only fetches deliver a new empty ListData in place of content.
        deliverAction.accept(progressData, spaceInfo.getCourse(), new ListData<>());
    }

    public static int getInstructorCount(CourseData courseData)
    {
        // Sums hosts and moderators; for example 2 hosts and 3 moderators give 5, and a null
        // course gives 0.
        return courseData != null ? courseData.hostCount + courseData.moderatorCount : 0;
    }

    public static List<CourseContentTinyData> getPostChildren(long courseId, long postId)
    {
        return getState(courseId).getPostChildren(postId);
    }

    public static boolean hasNewCoursework(long courseId)
    {
        // Returns false instead of touching getState when no state is cached, which also avoids
        // the Crashlytics log.
        if(hasState(courseId))
        {
            return getState(courseId).hasNewCoursework();
        }
        return false;
    }

    public static void setHasNewCoursework(long courseId, boolean hasNewCoursework)
    {
        // Does nothing when no state is cached.
        if(hasState(courseId))
        {
            getState(courseId).setHasNewCoursework(hasNewCoursework);
        }
    }

    public static void clearHasNewCourseworkFlag(SpaceInfo course)
    {
        if(hasState(course.getSpaceId()))
        {
            // Clears the flag both in the cached state and on the SpaceInfo's course data, so the
            // two stay in agreement; neither changes when no state exists.
            getState(course.getSpaceId()).clearHasNewCourseworkFlag();
            course.getCourse().hasNewCoursework = false;
        }
    }

    public static String getPostSiloName(long courseId, PostData postData, StringUtil.SiloPart part)
    {
        return getPostSiloName(courseId, postData.promptType, part);
    }

    public static String getPostSiloName(long courseId, String promptType, StringUtil.SiloPart part)
    {
        // Section prompt types use the course's section silo wording; any other prompt type uses
        // the lesson silo.
        if(PostPromptType.Companion.isSection(promptType))
        {
            return getSectionSiloName(courseId, part);
        }
        else
        {
            return getLessonSiloName(courseId, part);
        }
    }

    public static String getSectionSiloName(long courseId, StringUtil.SiloPart part)
    {
        // The SiloPart picks which form, such as singular or plural, is taken from the course's
        // silo data.
        return StringUtil.getSiloPart(getState(courseId).getSpaceInfo().getCourse().sectionSilo, part);
    }

    public static String getLessonSiloName(long courseId, StringUtil.SiloPart part)
    {
        return StringUtil.getSiloPart(getState(courseId).getSpaceInfo().getCourse().lessonSilo, part);
    }

    public static String getInstructorSiloName(long courseId, StringUtil.SiloPart part)
    {
        return StringUtil.getSiloPart(getState(courseId).getSpaceInfo().getCourse().instructorSilo, part);
    }

    public static String getStudentSiloName(long courseId, StringUtil.SiloPart part)
    {
        return StringUtil.getSiloPart(getState(courseId).getSpaceInfo().getCourse().studentSilo, part);
    }

    public static String getCourseContentSiloName(long courseId, StringUtil.SiloPart part)
    {
        return StringUtil.getSiloPart(getState(courseId).getSpaceInfo().getCourse().courseContentSilo, part);
    }

    public static boolean isLocked(long courseId, long postId)
    {
        return getState(courseId).isLocked(postId);
    }

    public static boolean isPostTimeUnlock(long courseId, long postId)
    {
        return getState(courseId).isPostTimeUnlock(postId);
    }

    public static String getPostUnlockDate(long courseId, long postId)
    {
        return getState(courseId).getPostUnlockTime(postId);
    }

    public static boolean hasProgress(long courseId, long postId)
    {
        return getState(courseId).hasProgress(postId);
    }

    public static int getProgress(long courseId, long postId)
    {
        return getState(courseId).getProgress(postId);
    }

    public static boolean isCompleted(long courseId, long postId)
    {
        return getState(courseId).isCompleted(postId);
    }

    public static void markProgress(MBFragment fragment, long courseId, long postId, String promptType)
    {
        markProgress(fragment, courseId, postId, promptType, RxUtil.getEmptyAction(), RxUtil.getEmptyConsumer());
    }

    public static void markProgress(MBFragment fragment, long courseId, long postId, String promptType, MNAction deliverAction, MNConsumer<CommandError> errorAction)
    {
        // A completed post skips the network call, and deliverAction runs directly if it is not
        // null.
        if(isCompleted(courseId, postId))
        {
            if(deliverAction != null)
            {
                deliverAction.run();
            }
        }
        else
        {
            // The server returns the updated course progress, which is saved to AppModel before
            // deliverAction runs.
            NetworkPresenter.updatePostProgress(fragment, postId, promptType, courseProgressData -> saveProgressAndRun(courseId, deliverAction, courseProgressData), errorAction);
        }
    }

    private static void saveProgressAndRun(long courseId, MNAction deliverAction, CourseProgressData courseProgressData)
    {
        AppModel.getInstance().updateCourseProgress(courseId, courseProgressData);
        deliverAction.run();
    }

    // =============================================================================================
    // Card Formatters
    // =============================================================================================
    public static String getAttributionTitle(PostData attributionData, SiloData lastAttributionSiloData)
    {
        String template;
        // With no attributed avatar URLs, the plural template is resolved for a count of 1 with
        // the singular silo name and the attributed user's full name. Otherwise it uses
        // attributedUserCount: for example, a count of 3 selects the template for 3 and fills it
        // with the plural silo name and 3.
        if(attributionData.attributedUserAvatarUrls.isEmpty())
        {
            template = StringUtil.getPluralTemplate(R.plurals.attribution_template, 1, StringUtil.getSiloPart(lastAttributionSiloData, StringUtil.SiloPart.SINGULAR), MemberUtil.getFullName(attributionData.attributedUser));
        }
        else
        {
            String plural = StringUtil.getSiloPart(lastAttributionSiloData, StringUtil.SiloPart.PLURAL);
            template = StringUtil.getPluralTemplate(R.plurals.attribution_template, attributionData.attributedUserCount, plural, attributionData.attributedUserCount);
        }
        return template;
    }

    /**
     * Get the appropriate action card title for a course post based on its completion criteria.
     *  @param postData The {@link PostData} for the postId represented by the card
     */
    public static String getActionCardTitle(long courseId, FeedCard card, PostData postData)
    {
        // Special rule for hosts
        if(getState(courseId).getSpaceInfo().isHost())
        {
            return StringUtil.getStringTemplate(R.string.lets_move_on_lesson_template, getPostSiloName(courseId, postData, StringUtil.SiloPart.SINGULAR));
        }
        // Special rule for completed items
        else if(isCompleted(courseId, card.getPostId()))
        {
            // A completed non-lesson card gets an empty title. This branch takes the silo name
            // from the card's own post data rather than the postData argument.
            return card.isCourseLesson() ? StringUtil.getStringTemplate(R.string.nice_work_lesson_complete_template, getPostSiloName(courseId, card.getPostData(), StringUtil.SiloPart.SINGULAR)) : "";
        }
        else if(card.isCourseLesson())
        {
            // "none" and "visited" criteria give no title. "video" always uses the lesson silo
            // regardless of prompt type. Any other criterion gets the ready-to-move-on text worded
            // by prompt type.
            switch(card.getCompletionCriteria())
            {
                case "none":
                case "visited":
                    return "";
                case "video":
                    return StringUtil.getStringTemplate(R.string.complete_lesson_video_template,
                        getLessonSiloName(courseId, StringUtil.SiloPart.SINGULAR));
                default:
                    return StringUtil.getStringTemplate(R.string.ready_to_move_on_lesson_template, getPostSiloName(courseId, postData, StringUtil.SiloPart.SINGULAR));
            }
        }
        // An incomplete card that is not a course lesson has no title.
        return "";
    }

    /**
     * Get the appropriate button text for a course post based on its specific promptType.
     *
     * @param postData The {@link PostData} for the postId represented by the card
     */
    public static String getActionCardButtonText(long courseId, PostData postData)
    {
        return StringUtil.getStringTemplate(R.string.complete_lesson_template, getPostSiloName(courseId, postData, StringUtil.SiloPart.SINGULAR));
    }

    public static String getNavigationCardTitle(FeedCard card, PostData postData)
    {
        // Empty post data hides the title.
        return postData.isEmpty() ? "" : card.getContextTitle();
    }

    public static String getNavigationCardCompletionMessage(long courseId, PostData postData)
    {
        return StringUtil.getStringTemplate(R.string.reached_last_coursework_template, getPostSiloName(courseId, postData, StringUtil.SiloPart.SINGULAR));
    }

    public static String getHeaderTitle(FeedCard card)
    {
        return card.getContextTitle();
    }

    public static void handleCourseworkNavigation(FeedCard card)
    {
        // The prompt type comes from the card's post data and decides which locked dialog wording
        // is used.
        handleCourseworkNavigation(card.getCourseId(), card.getPostId(), card.getPostData().promptType);
    }

    public static void handleCourseworkNavigation(long courseId, long postId, String promptType)
    {
        handleCourseworkNavigation(courseId, postId, promptType, RxUtil.getEmptyAction(), RxUtil.getEmptyConsumer());
    }

    public static void handleCourseworkNavigation(long courseId, long postId, String promptType, MNAction deliverAction, MNConsumer<CommandError> errorAction)
    {
        CourseState state = getState(courseId);
        // Members may open any post; non-members may open only posts with preview enabled, and
        // otherwise get the join popup.
        if(state.getSpaceInfo().isMember() || state.isPreviewEnabled(postId))
        {
            if(isLocked(courseId, postId))
            {
                DialogHelper.showItemLockedDialog(courseId, postId, promptType);
                // A locked post shows a dialog instead of navigating, but deliverAction still runs
                // so the caller's completion step happens.
                MNCallback.safeInvoke(deliverAction);
            }
            else
            {
                ((PostNavigationBuilder) ContentController.selectPostId(postId)
                .withSuccessHandler(deliverAction))
                .withErrorHandler(errorAction)
                .go();
            }
        }
        else
        {
            DialogHelper.showCourseJoinPopup(state.getSpaceInfo());
            // deliverAction runs after the join popup as well, so every branch ends with the
            // success callback except a failed navigation.
            MNCallback.safeInvoke(deliverAction);
        }
    }

    public static boolean isCurrentCourseItem(FeedCard card)
    {
        return isCurrentCourseItem(card.getCourseId(), card.getPostId());
    }

    public static boolean isCurrentCourseItem(long courseId, long postId)
    {
        // Requires cached state; compares against the post the course state marks as current.
        return getState(courseId).getCurrentPostId() == postId;
    }

    private static boolean isCourseFragment(MBFragment fragment)
    {
        // These three fragment types count as course screens for refreshing after the app resumes.
        return fragment instanceof TableOfContentsFragment ||
               fragment instanceof CourseContentFragment ||
               fragment instanceof PostDetailFragment;
    }
}
