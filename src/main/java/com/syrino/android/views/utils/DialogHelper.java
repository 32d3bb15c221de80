/*
 * Builds and shows the app's modal prompts from static methods that need no instance. These cover
 * errors and retries, course and topic notices, post-creation menus, draft and save confirmations,
 * purchases, permissions, conversation actions and app rating. Most prompts are a SmallDialog
 * holding ActionWithTitle buttons; the app-rating chain uses the AndroidX AlertDialog. When a
 * button starts a network call, the usual order is: show LoadingDialog, call NetworkPresenter with
 * success and error lambdas, then close LoadingDialog and either dismiss the prompt or show an
 * error dialog. Results reach callers through MNAction or MNConsumer callbacks, often by setting a
 * return Intent on the dialog before dismissing it so its dismiss listener can read the extras.
 */
package com.syrino.android.views.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.constants.PostType;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.LegacyDraftPost;
import com.syrino.android.models.data.Person;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.data.User;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.SiloUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.ToastUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.AssetHandler;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.permission.DevicePermissionHandler;
import com.syrino.android.presenters.threads.AsyncExecutor;
import com.syrino.android.presenters.time.DateTimeFormat;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.SearchAllFragment;
import com.syrino.android.views.fragments.WebUiNavigator;
import com.syrino.android.views.fragments.content.LockedContentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.mediavrog.irr.DefaultRuleEngine;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Holds only static helpers and one constant. Each method creates its own dialog per call, so
 * prompts share nothing except the global objects they read, such as User.current(),
 * Community.current() and AppModel.
 */
@Deprecated
public class DialogHelper
{
    /**
     * Extra key set to true on the return Intent when the Save button of showSaveConfirmDialog is
     * tapped. Callers of that method check this key to tell Save apart from Don't save.
     */
    public static final String SAVE = "save";

    //region Error
    //================================================================================
    // Error
    //================================================================================

    public static void showErrorDialog(CommandError error)
    {
        // A null error, or one whose message is null, empty or whitespace, falls back to the
        // generic try-again string. The caller still gets a dialog instead of the silent no-op
        // that the String overload gives for blank text.
        if (error == null || !StringUtils.isNotBlank(error.getMessage()))
        {
            showErrorDialog(R.string.error_try_again);
            return;
        }

        showErrorDialog(error.getMessage());
    }

    public static void showErrorDialog(int stringResourceId)
    {
        // The resource-id overloads resolve the text and pass an empty action, so every variant
        // ends in showErrorDialog(String, MNAction).
        showErrorDialog(StringUtil.getStringTemplate(stringResourceId), RxUtil.getEmptyAction());
    }

    public static void showErrorDialog(int stringResourceId, MNAction tapAction)
    {
        showErrorDialog(StringUtil.getStringTemplate(stringResourceId), tapAction);
    }

    public static void showErrorDialog(String message)
    {
        showErrorDialog(message, RxUtil.getEmptyAction());
    }

    public static void showErrorDialog(String message, MNAction tapAction)
    {
        // Blank text shows nothing, and tapAction is then never run. A caller that relies on
        // tapAction to continue a flow must pass non-blank text.
        if (StringUtils.isBlank(message)) { return; }

        SmallDialog dialog = new SmallDialog();
        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.okay),RxUtil.getEmptyAction()));

        // The OK button carries only the empty action; the caller's tapAction is hooked to the
        // dismiss listener instead, so it runs on dismissal and ignores the returned Intent.
        dialog.addOnDismissListener(returnIntent -> tapAction.run());

        dialog.show(StringUtil.getString(R.string.something_went_wrong),
                    message,
                    null,
                    actions);
    }

    /**
     * retryAction receives a completion consumer. Calling it with true dismisses the dialog and
     * false leaves it open, so the caller can keep the prompt up while a retry is still failing.
     * The prompt has a single gutter button labelled primaryAction.
     */
    public static void showRetryDialog(String title,
                                       String description,
                                       String primaryAction,
                                       MNConsumer<MNConsumer<Boolean>> retryAction)
    {
        SmallDialog smallDialog = new SmallDialog();
        new SmallDialog.SmallDialogBuilder(smallDialog)
                .withTitle(title)
                .withSubtitle(description)
                .withGutter(new ActionWithTitle(primaryAction, () -> acceptAndDismissOnConfirm(retryAction, smallDialog)))
                .show();
    }

    private static void acceptAndDismissOnConfirm(MNConsumer<MNConsumer<Boolean>> confirmAction,
                                                  SmallDialog smallDialog)
    {
        // The consumer handed to confirmAction is the only path here that dismisses the dialog. If
        // confirmAction never calls it, the prompt stays on screen.
        confirmAction.accept(b -> dismissIfTrue(smallDialog, b));
    }

    private static void dismissIfTrue(SmallDialog smallDialog, Boolean shouldDismiss)
    {
        if (shouldDismiss) { smallDialog.dismiss(); }
    }

    //endregion

    //region Topic
    //================================================================================
    // Topic
    //================================================================================

    public static void showHostOnlyTopicNewPostDeniedDialog(SpaceInfo spaceInfo)
    {
        SmallDialog dialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.okay),RxUtil.getEmptyAction()));

        // The space title goes into the dialog title and the subtitle is left null. OK carries
        // only the empty action.
        dialog.show(StringUtil.getStringTemplate(R.string.only_hosts_contribute_topic_template, spaceInfo.getSpaceTitle()),
                    null,
                    null,
                    actions);
    }

    public static void showCourseMoreDialog(FeedCard course)
    {
        // Cards that are not a course overview, section or lesson get no menu at all.
        if (!course.isCourseOverview() && !course.isCourseSection() && !course.isCourseLesson())
        {
            return;
        }

        SmallDialog dialog = new SmallDialog();
        // The edit action is wrapped by runAndDismiss, so it runs first and the menu is dismissed
        // afterwards.
        MNAction editCourseAction = () -> editCourseWork(course);
        List<ActionWithTitle> actions = new ArrayList<>();

        // Edit is offered only to a community host or to the card's author; nobody else gets an
        // Edit entry.
        if (User.current().isHost() || course.isCurrentUserPost())
        {
            actions.add(new ActionWithTitle(StringUtil.getString(R.string.edit),
                                            () -> runAndDismiss(editCourseAction, dialog)));
        }

        dialog.show(actions);
    }

    private static void editCourseWork(FeedCard feedCard)
    {
        // The card is added to AppModel's update-models list before the web editor for this course
        // work is opened.
        AppModel.getInstance().addToUpdateModelsList(feedCard);
        WebUiNavigator.inNetwork()
                      .editCourseWork(feedCard)
                      .show();
    }

    private static void runAndDismiss(MNAction action, SmallDialog dialog)
    {
        // Runs the action before dismissing, so the action runs while the dialog is still open.
        // The other run-then-dismiss helpers below use the same order.
        action.run();
        dialog.dismiss();
    }

    //endregion

    //region Courses
    //================================================================================
    // Courses
    //================================================================================

    public static void showItemLockedDialog()
    {
        // This overload takes no ids, so it cannot say why or when the item unlocks. The overload
        // below picks a more specific message from the lesson and post ids.
        new SmallDialog.SmallDialogBuilder().withTitle(R.string.error_item_locked)
                                            .withGutter(new ActionWithTitle(R.string.okay))
                                            .show();
    }

    public static void showItemLockedDialog(long targetLessonId, long targetPostId, String targetPostType)
    {
        // Makes a three-way choice. From the search screen, the whole course is fetched and the
        // locked-content screen is opened. Otherwise, a time-locked post shows its unlock date,
        // and anything else is treated as waiting on a prerequisite.
        if (FragmentNavigator.getCurrentFragment() instanceof SearchAllFragment)
        {
            MBFragment currentFragment = FragmentNavigator.getCurrentFragment();

            fetchAndShowLockedContent(currentFragment, targetLessonId);
        }
        else if (CourseHelper.isPostTimeUnlock(targetLessonId, targetPostId))
        {
            showUnlockDateDialog(targetLessonId, targetPostId, targetPostType);
        }
        else
        {
            showPrerequisiteDialog(targetLessonId, targetPostType);
        }
    }

    public static void showCourseJoinPopup(SpaceInfo courseSpaceInfo)
    {
        SmallDialog.SmallDialogBuilder builder = new SmallDialog.SmallDialogBuilder();

        // A free course asks the user to join. The paid check below swaps in the purchase wording,
        // and both name the course's lesson silo.
        String subtitle = StringUtil.getStringTemplate(R.string.join_course_to_access_lesson_template, courseSpaceInfo.getLessonSiloName());

        if (courseSpaceInfo.isPaid())
        {
            subtitle = StringUtil.getStringTemplate(R.string.purchase_course_to_access_lesson_template, courseSpaceInfo.getLessonSiloName());
        }

        builder.withSubtitle(subtitle)
               .withGutter(new ActionWithTitle(R.string.okay))
               .show();
    }

    //endregion

    //region Topics
    //================================================================================
    // Topic Followed/Blacklist
    //================================================================================

    public static void showTopicUnfollowConfirmDialog(MBFragment fragment, TopicData topicData, MNAction afterUnfollow)
    {
        // Nothing is shown when either argument is null, since the fragment and the topic's id and
        // name are both used below.
        if (fragment == null || topicData == null) { return; }

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.cancel), RxUtil.getEmptyAction()));
        // Only Unfollow starts work; Cancel carries the empty action.
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.unfollow),
                                        () -> confirmUnfollowTopic(fragment, topicData, afterUnfollow)));

        SmallDialog.showDialog(StringUtil.getStringTemplate(R.string.unfollow_template, topicData.name),
                               StringUtil.getString(R.string.stop_topic_in_feed),
                               null,
                               actions);
    }

    private static void confirmUnfollowTopic(MBFragment fragment, TopicData topicData, MNAction afterUnfollow)
    {
        // The dark loading overlay shown here is closed in both the success callback and the error
        // callback.
        LoadingDialog.showDark();
        NetworkPresenter.unfollowTopic(fragment,
                                       topicData.id,
                                       () -> onTopicUnfollowed(topicData, afterUnfollow),
                                       DialogHelper::onTopicUnfollowError);
    }

    private static void onTopicUnfollowed(TopicData topicData, MNAction unfollowCallback)
    {
        LoadingDialog.close();
        // Local follow state changes only after the server confirms, so a failed request leaves
        // the user's followed topics unchanged.
        User.current().toggleTopicFollow(topicData.id, false);

        // afterUnfollow is optional, and a null value just skips the follow-up step.
        if (unfollowCallback != null)
        {
            unfollowCallback.run();
        }
    }

    private static void onTopicUnfollowError(CommandError commandError)
    {
        LoadingDialog.close();
        // The error path logs the message and then shows it. If the server message is blank,
        // showErrorDialog(String) shows nothing, so the user sees only the loading overlay close.
        Timber.d("Error unfollowing topic: %s", commandError.getMessage());
        DialogHelper.showErrorDialog(commandError.getMessage());
    }

    //endregion

    //region Prompts
    //================================================================================
    // Prompts
    //================================================================================

    public static void showPromptDismissDialog(MBFragment fragment,
                                               String slugName,
                                               MNConsumer onSuccess,
                                               MNConsumer onError)
    {
        // Both arguments feed the dismissPrompt request, so null input shows no dialog and neither
        // callback runs.
        if (fragment == null || slugName == null) { return; }

        SmallDialog dialog = new SmallDialog();

        // Uses raw MNConsumer types. On success the prompt dialog is dismissed first, and then
        // whatever the request returned is forwarded to onSuccess.
        MNConsumer onDismiss = o -> dismissAndAccept(dialog, onSuccess, o);
        // The cast gives the lambda a CommandError parameter. On failure the message is shown and
        // the error is forwarded to onError, while the prompt dialog stays open.
        MNConsumer onFail = (MNConsumer<CommandError>) cmdError -> reportErrorAndAccept(onError, cmdError);

        List<ActionWithTitle> actions = new ArrayList<>();
        // Remind later and Stop showing differ only in the boolean sent to dismissPrompt: false
        // for remindLater and true for stopShowingPrompt.
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.remind_later),
                                        () -> remindLater(fragment, slugName, onDismiss, onFail)));

        actions.add(new ActionWithTitle(StringUtil.getString(R.string.stop_showing_this),
                                        () -> stopShowingPrompt(fragment, slugName, onDismiss, onFail)));

        dialog.show(actions);
    }

    private static void dismissAndAccept(SmallDialog dialog,
                                         MNConsumer onSuccess,
                                         Object param)
    {
        // Dismisses before calling onSuccess, so the caller's code runs with the prompt already
        // closed.
        dialog.dismiss();
        onSuccess.accept(param);
    }

    private static void reportErrorAndAccept(MNConsumer onError, CommandError cmdError)
    {
        // The error dialog is requested first and the caller's handler runs after it; a blank
        // message shows no dialog but still reaches onError.
        DialogHelper.showErrorDialog(cmdError.getMessage());
        onError.accept(cmdError);
    }

    private static void remindLater(MBFragment fragment,
                                    String slugName,
                                    MNConsumer onSuccess,
                                    MNConsumer onError)
    {
        // Shows the dark loading overlay, then sends the dismiss request for this slug with the
        // flag set to false.
        LoadingDialog.showDark();
        NetworkPresenter.dismissPrompt(fragment,
                                       slugName,
                                       false,
                                       onSuccess,
                                       onError);
    }

    private static void stopShowingPrompt(MBFragment fragment,
                                          String slugName,
                                          MNConsumer onSuccess,
                                          MNConsumer onError)
    {
        LoadingDialog.showDark();
        NetworkPresenter.dismissPrompt(fragment,
                                       slugName,
                                       true,
                                       onSuccess,
                                       onError);
    }

    //endregion

    //region Move Post
    //================================================================================
    // Move Post
    //================================================================================

    public static void showPostMoveSpaceConfirmDialog(int fromSilo,
                                                      int toSilo,
                                                      String newSiloName,
                                                      MNConsumer<Boolean> confirmCallback)
    {
        SmallDialog confirmDialog = new SmallDialog();
        // These are the defaults for moving between two different space types. The title names the
        // target silo type and the subtitle names the destination space.
        String title = StringUtil.getStringTemplate(R.string.moving_from_space_to_different_type_title_template, Community.current().getSiloName(toSilo));
        String subtitle = StringUtil.getStringTemplate(R.string.moving_from_space_to_space_subtitle_template, newSiloName);

        // A toSilo of 0 selects the move-to-network strings, with the title naming the source
        // type. For example, fromSilo 3 and toSilo 0 takes this branch; 3 to 3 takes the same-type
        // branch; 3 to 5 keeps the defaults.
        if (toSilo == 0)
        {
            title = StringUtil.getStringTemplate(R.string.moving_from_space_to_network_title_template,
                                                 Community.current().getSiloName(fromSilo));
            subtitle = StringUtil.getString(R.string.moving_from_space_to_network_subtitle_template);
        }
        else if (fromSilo == toSilo)
        {
            // The same type on both sides keeps the default subtitle and only swaps in the
            // same-type title.
            title = StringUtil.getStringTemplate(R.string.moving_from_space_to_same_type_title_template,
                                                 Community.current().getSiloName(fromSilo));
        }

        List<ActionWithTitle> gutters = new ArrayList<>();
        // Both buttons report through confirmCallback, false for Cancel and true for Move. This
        // helper does not move anything itself.
        gutters.add(new ActionWithTitle(StringUtil.getString(R.string.cancel), () -> confirmCallback.accept(false)));
        gutters.add(new ActionWithTitle(StringUtil.getString(R.string.move), () -> confirmCallback.accept(true)));
        confirmDialog.show(title, subtitle, null, gutters);
    }

    public static void showPostSpaceChangeDeniedDialog(Tag toTag, String postType)
    {
        SmallDialog dialog = new SmallDialog();

        // The poll type is labelled with the questions string; every other type uses PostType's
        // plural display text.
        String postName = postType.equals("poll") ? StringUtil.getString(R.string.questions) : PostType.Companion.getPluralDisplayString(postType);

        // The space name is derived from the destination tag, and StringUtils.capitalize
        // upper-cases its first letter.
        String message = StringUtil.getStringTemplate(R.string.post_type_not_enabled_in_space_template,
                                                      postName,
                                                      StringUtils.capitalize(SiloUtil.getSiloNameFromTag(toTag)));

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.okay),
                                        RxUtil.getEmptyAction()));

        dialog.show(message,
                    null,
                    null,
                    actions);
    }

    //endregion

    //region Image Options
    //================================================================================
    // Image Options
    //================================================================================

    public static void showImageOptionsDialog(String url)
    {
        SmallDialog.SmallDialogBuilder builder = new SmallDialog.SmallDialogBuilder();

        // The only action is Save, which starts a background download of the file at url through
        // AssetHandler.
        builder.addAction(new ActionWithTitle(StringUtil.getString(R.string.save), () ->
        {
            AssetHandler.downloadFileInBackground(AssetData.createForDownload(url));
        }));

        builder.show();
    }

    //endregion

    //region Conversations
    //================================================================================
    // Conversations
    //================================================================================

    public static void showTagPostDialog(MNAction justPost, MNAction addTag)
    {
        SmallDialog dialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();
        // Each button runs the caller's action first and then dismisses the dialog; the caller
        // decides what posting or tagging means.
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.just_post),
                                        () -> runJustPostAndDismiss(justPost, dialog)));

        actions.add(new ActionWithTitle(StringUtil.getString(R.string.add_a_tag),
                                        () -> runAddTagAndDismiss(addTag, dialog)));

        String subtitle = StringUtil.getString(R.string.tag_post_subtitle);
        // When community feature 120 is enabled, the subtitle switches to the no-circles wording.
        if (Community.current().isFeatureEnabled(120)) { subtitle = StringUtil.getStringTemplate(R.string.tag_post_subtitle_no_circles); }

        dialog.show(StringUtil.getString(R.string.tag_post_title),
                    subtitle,
                    null,
                    actions);
    }

    private static void runJustPostAndDismiss(MNAction justPost, SmallDialog dialog)
    {
        justPost.run();
        dialog.dismiss();
    }

    private static void runAddTagAndDismiss(MNAction addTag, SmallDialog dialog)
    {
        addTag.run();
        dialog.dismiss();
    }

    //endregion

    //region Non-Native Post
    //================================================================================
    // Non-Native Post
    //================================================================================

    public static void showPostToNetworkFallbackDialog(SpaceInfo spaceInfo, MNAction completion)
    {
        // The title names the current community and the subtitle names the space's silo. Cancel
        // has no action; only OK runs completion, through invokeSafely.
        new SmallDialog.SmallDialogBuilder().withTitle(StringUtil.getStringTemplate(R.string.post_to_template,
                                                                                    Community.current().getName()))
                                            .withSubtitle(StringUtil.getStringTemplate(R.string.error_post_fallback_template,
                                                                                       spaceInfo.getSiloName()))
                                            .withGutters(new ActionWithTitle(R.string.cancel),
                                                         new ActionWithTitle(R.string.okay,
                                                                             () -> invokeSafely(completion),
                                                                             true))
                                            .show();
    }

    private static void invokeSafely(MNAction runnable)
    {
        MNCallback.safeInvoke(runnable);
    }

    public static void showNonNativeCreateMenuDialog(SpaceInfo spaceInfo, Tag tag)
    {
        SmallDialog dialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();

        // Each create entry appears only if the space allows that post type.
        if (spaceInfo.canCreate("event"))
        {
            actions.add(new ActionWithTitle(StringUtil.getString(R.string.
                                                                         create_event),
                                            () -> createEventAndDismiss(spaceInfo, tag, dialog)));
        }

        if (spaceInfo.canCreate("article"))
        {
            actions.add(new ActionWithTitle(StringUtil.getString(R.string.
                                                                         create_article),
                                            () -> createArticleAndDismiss(spaceInfo, tag, dialog)));
        }

        dialog.show(actions);
    }

    private static void createEventAndDismiss(SpaceInfo spaceInfo, Tag tag, SmallDialog dialog)
    {
        // Opens the space's web editor for a new event, passing tag along, and then closes the
        // menu.
        WebUiNavigator.inSpace(spaceInfo)
                      .createEvent(tag)
                      .show();
        dialog.dismiss();
    }

    private static void createArticleAndDismiss(SpaceInfo spaceInfo, Tag tag, SmallDialog dialog)
    {
        WebUiNavigator.inSpace(spaceInfo)
                      .createArticle(tag)
                      .show();
        dialog.dismiss();
    }

    public static void showNonNativeCreateMenuDialog(SpaceInfo spaceInfo)
    {
        // Shows the same menu but passes a null tag to the web editors.
        showNonNativeCreateMenuDialog(spaceInfo, null);
    }

    public static void showCreateMenuDialog(Tag tag, LegacyDraftPost draft, MNConsumer<Integer> menuTapCallback)
    {
        SmallDialog dialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();

        // Ask a question is offered only when the user may create both tips and polls for this tag
        // and the draft is not already a question. The next check is its mirror, so at most one of
        // these two entries appears.
        if (User.current().canCreate(tag, "tip") &&
            !draft.isQuestion() &&
            User.current().canCreate(tag, "poll"))
        {
            actions.add(new ActionWithTitle(StringUtil.getString(R.string.ask_question),
                                            () -> acceptQuestionChoice(menuTapCallback, dialog)));
        }

        if (User.current().canCreate(tag, "poll") &&
            draft.isQuestion() &&
            User.current().canCreate(tag, "tip"))
        {
            actions.add(new ActionWithTitle(StringUtil.getString(R.string.add_quick_post),
                                            () -> acceptQuickPostChoice(menuTapCallback, dialog)));
        }

        // The event and article entries depend only on the user's create rights for the tag, not
        // on the draft.
        if (User.current().canCreate(tag, "event"))
        {
            actions.add(new ActionWithTitle(StringUtil.getString(R.string.
                                                                         create_event),
                                            () -> acceptEventChoice(menuTapCallback, dialog)));
        }

        if (User.current().canCreate(tag, "article"))
        {
            actions.add(new ActionWithTitle(StringUtil.getString(R.string.
                                                                         create_article),
                                            () -> acceptArticleChoice(menuTapCallback, dialog)));
        }

        // With no permitted entry, no dialog is shown and menuTapCallback is never called.
        if (actions.isEmpty())
        {
            return;
        }

        dialog.show(actions);
    }

    private static void acceptQuestionChoice(MNConsumer<Integer> menuTapCallback, SmallDialog dialog)
    {
        // Menu choices reach the caller as integer codes: quick post 0, question 1, event 2,
        // article 3. Each choice reports its code first and then dismisses.
        menuTapCallback.accept(1);
        dialog.dismiss();
    }

    private static void acceptQuickPostChoice(MNConsumer<Integer> menuTapCallback, SmallDialog dialog)
    {
        menuTapCallback.accept(0);
        dialog.dismiss();
    }

    private static void acceptEventChoice(MNConsumer<Integer> menuTapCallback, SmallDialog dialog)
    {
        menuTapCallback.accept(2);
        dialog.dismiss();
    }

    private static void acceptArticleChoice(MNConsumer<Integer> menuTapCallback, SmallDialog dialog)
    {
        menuTapCallback.accept(3);
        dialog.dismiss();
    }

    public static void showSpaceOnlyQuickPostsDialog(int silo)
    {
        SmallDialog dialog = new SmallDialog();
        // Builds the message from the space-only quick-posts template, using the community's name
        // for the given silo.
        String message = StringUtil.getStringTemplate(R.string.space_only_create_quick_posts_template,
                                                      Community.current().getSiloName(silo));

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.okay),
                                        RxUtil.getEmptyAction()));

        dialog.show(message,
                    null,
                    null,
                    actions);
    }

    //endregion

    //region Notifications
    //================================================================================
    // Notifications
    //================================================================================

    public static void showPostNotificationDialog()
    {
        SmallDialog dialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();

        actions.add(new ActionWithTitle(StringUtil.getString(R.string.later),
                                        RxUtil.getEmptyAction()));

        // Later does nothing. Notify me starts FCM setup and keeps the prompt open until setup
        // reports back.
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.notify_me),
                                        () -> initFcmAndNotify(dialog)));

        dialog.show(StringUtil.getString(R.string.thanks_for_sharing),
                    StringUtil.getString(R.string.receive_notification_prompt),
                    null,
                    actions);
    }

    private static void initFcmAndNotify(SmallDialog dialog)
    {
        LoadingDialog.showDark();

        // initializeFCM on the main activity takes a success action and an error consumer. The
        // prompt is dismissed only on success.
        MBApplication.getMainActivity()
                     .initializeFCM(() -> finishNotificationSetup(dialog),
                                    e -> onFcmInitError(e));
    }

    private static void finishNotificationSetup(SmallDialog dialog)
    {
        LoadingDialog.close();
        dialog.dismiss();
    }

    private static void onFcmInitError(CommandError error)
    {
        LoadingDialog.close();
        // On failure the prompt stays open and a fixed notifications-failure message is shown; the
        // CommandError's own text is not displayed.
        Timber.d("Error initializing FCM");
        DialogHelper.showErrorDialog(R.string.error_notifications_update_failure);
    }

    //endregion

    //region Drafts
    //================================================================================
    // Drafts
    //================================================================================

    public static void showSavePostDraftDialog(LegacyDraftPost draft,
                                               MNConsumer<Boolean> confirmCallback)
    {
        SmallDialog dialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();

        // Save post for later writes the draft in the background and tells the caller true right
        // away.
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.save_post_for_later),
                                        () -> saveDraftAndAccept(dialog, confirmCallback)));

        // A draft that edits an existing post offers Revert changes, and a new post offers Delete
        // post. Both labels lead to the same discard path.
        String discardButtonString = draft.isUpdate()
                                     ? StringUtil.getString(R.string.revert_changes)
                                     : StringUtil.getString(R.string.delete_post);
        actions.add(new ActionWithTitle(discardButtonString,
                                        () -> discardDraftPost(draft, dialog, confirmCallback)));

        dialog.show(StringUtil.getString(R.string.in_the_middle_of_something),
                    null,
                    actions,
                    null);
    }

    private static void saveDraftAndAccept(SmallDialog dialog, MNConsumer<Boolean> confirmCallback)
    {
        // The save is handed to AsyncExecutor with the main activity. The dismiss and the callback
        // then run at once without waiting for the save to finish.
        AsyncExecutor.execute(MBApplication.getMainActivity(),
                              () -> saveDraftPost());

        dialog.dismiss();
        // confirmCallback receives true for both save and discard, so the caller cannot tell the
        // two choices apart from this value.
        confirmCallback.accept(true);
    }

    private static void saveDraftPost()
    {
        AppModel.getInstance().saveDraftPost();
    }

    private static void discardDraftPost(LegacyDraftPost draft, SmallDialog dialog, MNConsumer<Boolean> confirmCallback)
    {
        // The in-memory draft is reset synchronously before the stored copy is deleted in the
        // background, so the draft is already empty when the callback runs.
        draft.reset();

        AsyncExecutor.execute(MBApplication.getMainActivity(),
                              () -> deleteSavedDraftPost());

        dialog.dismiss();
        confirmCallback.accept(true);
    }

    private static void deleteSavedDraftPost()
    {
        AppModel.getInstance().deleteSavedDraftPost();
    }

    //endregion

    //region Comments
    //================================================================================
    // Create Comment
    //================================================================================

    public static void showSaveCommentDraftDialog(MNAction confirmCallback,
                                                  MNAction declineCallback)
    {
        SmallDialog dialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();

        // No hands declineCallback straight to the dialog with no explicit dismiss here. Yes runs
        // confirmCallback, if it is present, and then dismisses.
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.no),
                                        declineCallback));

        actions.add(new ActionWithTitle(StringUtil.getString(R.string.yes),
                                        () -> runIfPresentAndDismiss(confirmCallback, dialog)));

        dialog.show(StringUtil.getString(R.string.confirm_abandon_changes),
                    null,
                    null,
                    actions);
    }

    private static void runIfPresentAndDismiss(MNAction action, SmallDialog dialog)
    {
        if (action != null)
        {
            action.run();
        }

        dialog.dismiss();
    }

    //endregion

    //region Save Action
    //================================================================================
    // Save Action
    //================================================================================

    public static void showSaveConfirmDialog(MNConsumer<Intent> confirmCallback)
    {
        SmallDialog dialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();
        // This flag is written by the button actions and read by the dismiss listener, and it
        // decides whether confirmCallback runs at all.
        AtomicBoolean shouldSave = new AtomicBoolean();

        // Don't save sets the flag too but attaches no return Intent. The callback therefore runs
        // with whatever Intent the dialog hands its listener, without the SAVE extra.
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.dont_save),
                                        () -> markFlagSet(shouldSave)));

        // Save sets the flag and a return Intent carrying SAVE set to true, so callers check that
        // extra to know which button was chosen.
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.save),
                                        () -> markSaveAndReturn(shouldSave, dialog)));

        // If the dialog closes without either button running, the flag stays false and
        // confirmCallback is skipped.
        dialog.addOnDismissListener(returnIntent -> acceptIfFlagged(shouldSave, confirmCallback, returnIntent));

        dialog.show(StringUtil.getString(R.string.confirm_save_changes),
                    null,
                    null,
                    actions);
    }

    private static void markFlagSet(AtomicBoolean shouldSave)
    {
        shouldSave.set(true);
    }

    private static void markSaveAndReturn(AtomicBoolean shouldSave, SmallDialog dialog)
    {
        shouldSave.set(true);
        // The Intent is set before the dialog is dismissed, because the dismiss listener reads it
        // when it fires.
        dialog.setReturnIntent(new Intent().putExtra(SAVE, true));
    }

    private static void acceptIfFlagged(AtomicBoolean shouldSave,
                                        MNConsumer<Intent> confirmCallback,
                                        Intent returnIntent)
    {
        if (shouldSave.get())
        {
            confirmCallback.accept(returnIntent);
        }
    }

    //endregion

    //region Group
    //================================================================================
    // Group
    //================================================================================

    public static void showLeaveGroupDialog(SpaceInfo spaceInfo, MNAction confirmCallback)
    {
        SmallDialog dialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();

        actions.add(new ActionWithTitle(StringUtil.getString(R.string.cancel),
                                        RxUtil.getEmptyAction()));

        // Leave runs confirmCallback directly; this helper does not leave the group itself.
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.leave),
                                        confirmCallback));

        // Courses and circles use different description templates, while the title names the space
        // title in both cases.
        String message = spaceInfo.isCourse()
                         ? StringUtil.getStringTemplate(R.string.leave_course_description_template)
                         : StringUtil.getStringTemplate(R.string.leave_circle_description_template);

        dialog.show(StringUtil.getStringTemplate(R.string.confirm_leave_group_template, spaceInfo.getSpaceTitle()),
                    message,
                    null,
                    actions);
    }

    //endregion

    //region Enjoying the app
    //================================================================================
    // Enjoying the App
    //================================================================================

    public static void showEnjoyingAppDialog(MBFragment fragment)
    {
        // Uses the fragment's context to build an AndroidX AlertDialog instead of a SmallDialog.
        // The fragment is also passed on so the follow-up dialog can be built from it.
        final Context context = fragment.getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // One listener serves both buttons, and onEnjoyingAppClick routes by the which value it
        // receives.
        DialogInterface.OnClickListener onClickEnjoyingApp = (d, which) -> onEnjoyingAppClick(fragment, d, which);

        // No leads to the feedback dialog and Yes leads to the rate-app dialog. Cancelling, for
        // example with back or an outside tap, records a dismissal with the rating rule engine.
        builder.setTitle(R.string.enjoying_app)
               .setNegativeButton(R.string.no, onClickEnjoyingApp)
               .setPositiveButton(R.string.yes, onClickEnjoyingApp)
               .setOnCancelListener(dialog -> onEnjoyingAppCancel(dialog))
               .create()
               .show();
    }

    /**
     * Router method for where to go after tapping on one of the answers
     * @param dialog
     * @param which
     */
    private static void onEnjoyingAppClick(MBFragment fragment, DialogInterface dialog, int which)
    {
        // Any other which value does nothing here; this dialog defines no neutral button.
        if      (which == DialogInterface.BUTTON_NEGATIVE) { showFeedbackDialog(fragment); }
        else if (which == DialogInterface.BUTTON_POSITIVE) { showRateAppDialog(fragment); }
    }

    /**
     * Handle what happens when the dialog is cancelled, since there is no
     * corresponding button
     * @param dialog
     */
    private static void onEnjoyingAppCancel(DialogInterface dialog)
    {
        // Cancelling is the only way this first dialog reaches the rule engine; button taps hand
        // off to the next prompt instead.
        DefaultRuleEngine.trackDismissal(MBApplication.getContext());
    }

    //================================================================================
    // Feedback Dialog
    //================================================================================

    /**
     * Show a dialog for asking if they want to give feedback
     * @param fragment Required to show a dialog
     */
    private static void showFeedbackDialog(MBFragment fragment)
    {
        final Context context = fragment.getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Both buttons share this listener, and only the positive button opens a link.
        DialogInterface.OnClickListener onClickEnjoyingApp = (d, which) -> openReportProblemLink(d, which);

        // AlertDialog buttons close the dialog, so this listener runs after either button as well
        // as on other closes. Any way out of the feedback dialog is recorded as rated.
        builder.setTitle(R.string.want_to_give_feedback)
               .setNegativeButton(R.string.no_thanks, onClickEnjoyingApp)
               .setPositiveButton(R.string.okay, onClickEnjoyingApp)
               .setOnDismissListener(dialog -> onFeedbackDismiss(dialog))
               .create()
               .show();
    }

    /**
     * Click handler for the feedback dialog
     * @param dialog
     * @param which
     */
    private static void openReportProblemLink(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // Opens the report-problem link from AppConfig in the browser; No thanks does nothing
            // beyond closing.
            AppUtil.launchBrowser(AppConfig.getReportProblemLink());
        }
    }

    /**
     * Handle what happens when the dialog is dismissed, since there is no
     * corresponding button
     * @param dialog
     */
    private static void onFeedbackDismiss(DialogInterface dialog)
    {
        DefaultRuleEngine.trackRated(MBApplication.getContext());
    }

    //================================================================================
    // Rate App Dialog
    //================================================================================

    /**
     * Show a dialog asking the user to review the app in the play store
     * @param fragment Required to show a dialog
     */
    private static void showRateAppDialog(MBFragment fragment)
    {
        final Context context      = fragment.getContext();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogInterface.OnClickListener onClickRateApp = (d, which) -> onRateAppClick(d, which);

        // The title wording depends on whether the build supports multiple communities.
        String title = Config.supportMultipleCommunities()
                        ? StringUtil.getString(R.string.rate_app_store_multi_network)
                        : StringUtil.getString(R.string.rate_app_store_standalone);

        // There are three buttons: neutral No, negative Not now and positive Okay. All share
        // onRateAppClick, which maps each to a rule-engine record.
        AlertDialog dialog = builder.setTitle(title)
                                    .setNeutralButton(R.string.no, onClickRateApp)
                                    .setNegativeButton(R.string.not_now, onClickRateApp)
                                    .setPositiveButton(R.string.okay, onClickRateApp)
                                    .setOnCancelListener(dialog1 -> onRateAppDismiss(dialog1))
                                    .create();

        // The view search below runs after show(), because the dialog's title view is set up when
        // it is shown.
        dialog.show();

        final View decorView = dialog.getWindow().getDecorView();

        if (decorView instanceof ViewGroup)
        {
            String finalTitle = title;
            // Searches the decor view tree for a TextView whose text equals the title string,
            // which finds the title view without knowing its id.
            TextView textView = (TextView) ViewHelper.findMatchingChild(((ViewGroup)decorView), target -> textMatches(finalTitle, target));

            if (textView != null)
            {
                // Applies a four-line cap to the title through ViewHelper.viewPost. If no matching
                // TextView is found, the title keeps its default line handling.
                ViewHelper.viewPost(textView, () -> limitToFourLines(textView));
            }
        }
    }

    /**
     * Click handler for the various options after asking to review the app
     * in the play store
     * @param dialog
     * @param which
     */
    private static void onRateAppClick(DialogInterface dialog, int which)
    {
        // No and Okay both record a rating, Not now records a dismissal, and only Okay opens the
        // Play Store page.
        if (which == DialogInterface.BUTTON_NEUTRAL)
        {
            DefaultRuleEngine.trackRated(MBApplication.getContext());
        }
        else if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            DefaultRuleEngine.trackDismissal(MBApplication.getContext());
        }
        else if (which == DialogInterface.BUTTON_POSITIVE)
        {
            DefaultRuleEngine.trackRated(MBApplication.getContext());
            // The rating is recorded before the store page is launched.
            AppUtil.launchPlayStorePage();
        }
    }

    /**
     * Handle what happens when the dialog is cancelled, since there is no
     * corresponding button
     * @param dialog
     */
    private static void onRateAppDismiss(DialogInterface dialog)
    {
        DefaultRuleEngine.trackDismissal(MBApplication.getContext());
    }

    private static Boolean textMatches(String targetString, View target)
    {
        // A match requires a TextView whose displayed CharSequence equals the given String.
        return (target instanceof TextView) && ((TextView) target).getText().equals(targetString);
    }

    private static void limitToFourLines(TextView target)
    {
        target.setMaxLines(4);
    }

    //endregion

    //region Topic Unblacklist
    //================================================================================
    // Topic Unblacklist
    //================================================================================

    public static void showPickerBlacklistedTopicDialog(Tag pickerTag,
                                                        SubscriptionHandler fragment,
                                                        MNConsumer<Boolean> cb)
    {
        // Exits without a dialog for a null handler or tag, or for a tag that is not of type
        // Topic. cb is not called in any of those cases.
        if (fragment == null) { return; }
        if (pickerTag == null) { return; }
        if (!pickerTag.isType("Topic")) { return; }

        SmallDialog dialog = new SmallDialog();
        SmallDialog.SmallDialogBuilder builder = new SmallDialog.SmallDialogBuilder(dialog);

        // The listener turns the dialog's return Intent into a boolean for cb, which is true only
        // when the unblacklist succeeded and set its extra.
        dialog.addOnDismissListener(returnIntent -> acceptUnblacklistResult(cb, returnIntent));
        // Cancel has no action. Yes starts the server request and leaves the dialog open until the
        // request answers.
        builder.withGutters(new ActionWithTitle(StringUtil.getString(R.string.cancel)),
                            new ActionWithTitle(StringUtil.getString(R.string.yes),
                                                () -> unblacklistTopic(pickerTag, fragment, dialog),false));
        builder.withTitle(StringUtil.getStringTemplate(R.string.unhide_topic_template, pickerTag.getName()))
               .withSubtitle(StringUtil.getString(R.string.to_post_to_topic_start_seeing_topic))
               .show();
    }

    private static void acceptUnblacklistResult(MNConsumer<Boolean> cb, Intent returnIntent)
    {
        // A null Intent and a missing extra both count as false, so any close that did not go
        // through onTopicUnblacklisted reports false.
        if (returnIntent != null && returnIntent.getBooleanExtra("Key::unblacklisted_topic", false))
        {
            cb.accept(true);
        }
        else
        {
            cb.accept(false);
        }
    }

    private static void unblacklistTopic(Tag pickerTag,
                                         SubscriptionHandler fragment,
                                         SmallDialog dialog)
    {
        long id = pickerTag.getId();
        LoadingDialog.showDark();

        NetworkPresenter.unBlacklistTopic(fragment,
                                          id,
                                          () -> onTopicUnblacklisted(dialog, id),
                                          error -> onUnblacklistError(error));
    }

    private static void onTopicUnblacklisted(SmallDialog dialog, long id)
    {
        // The return Intent is set before dismiss, so the dismiss listener sees the extra and
        // reports true.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Key::unblacklisted_topic", true);
        dialog.setReturnIntent(returnIntent);

        LoadingDialog.close();
        dialog.dismiss();

        // Local blacklist state changes only on success, after the dialog has been dismissed.
        User.current().toggleTopicBlacklist(id, false);
    }

    private static void onUnblacklistError(CommandError error)
    {
        LoadingDialog.close();
        // On failure the dialog stays open, and the CommandError overload falls back to a generic
        // message when the server gives no text.
        DialogHelper.showErrorDialog(error);
    }

    //endregion

    //region Purchase
    //================================================================================
    // Purchase
    //================================================================================

    public static void showSavePaymentPrompt(MNConsumer<Intent> callback)
    {
        SmallDialog dialog = new SmallDialog();
        SmallDialog.SmallDialogBuilder builder = new SmallDialog.SmallDialogBuilder(dialog);

        // callback receives the dialog's return Intent as is. The two actions below differ only by
        // which extra key they set.
        dialog.addOnDismissListener(returnIntent -> acceptReturnIntent(callback, returnIntent));

        builder.withTitle(StringUtil.getString(R.string.confirm_save_card))
               .addAction(new ActionWithTitle(StringUtil.getString(R.string.save),
                                              () -> setSaveCardResult(dialog)))
               .addAction(new ActionWithTitle(StringUtil.getString(R.string.continue_without_saving),
                                              () -> setDontSaveCardResult(dialog)))
               .show();
    }

    private static void acceptReturnIntent(MNConsumer<Intent> callback, Intent returnIntent)
    {
        callback.accept(returnIntent);
    }

    /**
     * Sets the Intent and then dismisses, so the listener hands callback an Intent carrying
     * Key::save_card.
     */
    private static void setSaveCardResult(SmallDialog dialog)
    {
        dialog.setReturnIntent(new Intent().putExtra("Key::save_card", true));
        dialog.dismiss();
    }

    private static void setDontSaveCardResult(SmallDialog dialog)
    {
        dialog.setReturnIntent(new Intent().putExtra("Key::dont_save_card", true));
        dialog.dismiss();
    }

    public static void showCancelPurchasePrompt(MNConsumer<Boolean> callback)
    {
        SmallDialog dialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();
        // Cancel reports false and the sign-out button reports true, both through
        // MNCallback.safeInvoke.
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.cancel),
                                        () -> invokeFalse(callback)));

        actions.add(new ActionWithTitle(StringUtil.getString(R.string.yes_sign_out),
                                        () -> invokeTrue(callback)));

        dialog.show(StringUtil.getString(R.string.confirm_cancel_purchase),
                    StringUtil.getString(R.string.confirm_cancel_purchase_description),
                    null,
                    actions);
    }

    private static void invokeFalse(MNConsumer<Boolean> callback)
    {
        MNCallback.safeInvoke(callback, false);
    }

    private static void invokeTrue(MNConsumer<Boolean> callback)
    {
        MNCallback.safeInvoke(callback, true);
    }

    public static void showNoCardOnFileDialog()
    {
        SmallDialog dialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();
        // Unlike the empty-action OK buttons elsewhere, this OK explicitly dismisses the dialog.
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.okay),
                                        () -> dismissDialog(dialog)));

        dialog.show(StringUtil.getString(R.string.alert_no_card_on_file),
                    StringUtil.getString(R.string.alert_no_card_on_file_description),
                    null,
                    actions);

    }

    private static void dismissDialog(SmallDialog dialog)
    {
        dialog.dismiss();
    }

    //endregion

    //region Device Permissions
    //================================================================================
    // Device Permissions
    //================================================================================

    public static void showPermissionDeniedDialog(DevicePermissionHandler.Permission permission)
    {
        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.cancel),
                                        RxUtil.getEmptyAction()));

        actions.add(new ActionWithTitle(StringUtil.getString(R.string.go_to_settings),
                                        () -> openAppSettingsFromSingle()));

        // The prompt names the permission by its friendly name. Go to settings opens the app's
        // system settings page, and Cancel carries the empty action.
        SmallDialog.showDialog(StringUtil.getStringTemplate(R.string.permission_denied_prompt_template, permission.getFriendlyName()),
                               null,
                               null,
                               actions);
    }

    private static void openAppSettingsFromSingle()
    {
        AppUtil.launchAppSettings();
    }

    public static void showMultiplePermissionsDeniedDialog(DevicePermissionHandler.Permission[] deniedPermissions)
    {
        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.cancel),
                                        RxUtil.getEmptyAction()));

        actions.add(new ActionWithTitle(StringUtil.getString(R.string.go_to_settings),
                                        () -> openAppSettingsFromMultiple()));

        StringBuilder builder = new StringBuilder();

        // Builds a comma-separated list of friendly names. For example, Camera and Microphone give
        // "Camera, Microphone, " before trimming and "Camera, Microphone" after.
        for (DevicePermissionHandler.Permission permission : deniedPermissions)
        {
            builder.append(permission.getFriendlyName());
            builder.append(",");
            builder.append(" ");
        }

        // Drop the trailing ", " separator
        if (builder.length() > 2)
        {
            // A single permission, "Camera, ", trims to "Camera". An empty array leaves the
            // builder empty, so the template receives an empty string.
            builder = new StringBuilder(builder.substring(0, builder.length() - 2));
        }

        SmallDialog.showDialog(StringUtil.getStringTemplate(R.string.permission_denied_multiple_prompt_template, builder.toString()),
                               null,
                               null,
                               actions);
    }

    private static void openAppSettingsFromMultiple()
    {
        AppUtil.launchAppSettings();
    }


    //endregion

    //region Conversation
    //================================================================================
    // Conversation
    //================================================================================

    public static void showConversationMoreMenu(Person person,
                                                long conversationId,
                                                MNConsumer<Boolean> dismissCallback)
    {
        SmallDialog dialog = new SmallDialog();
        SmallDialog.SmallDialogBuilder builder = new SmallDialog.SmallDialogBuilder(dialog);
        long userId = person.getId();

        // The listener reports true to dismissCallback only when archive or block marked the
        // conversation deleted. Closing after follow, unfollow or unblock reports false.
        dialog.addOnDismissListener(returnIntent -> acceptDeletedConversationResult(dismissCallback,
                                                                                    returnIntent));

        // The follow and block entries each depend on the current user's state, so exactly one of
        // follow or unfollow and one of block or unblock is listed.
        if (User.current().hasFollowedMember(userId))
        {
            builder.addAction(new ActionWithTitle(StringUtil.getStringTemplate(R.string.unfollow_name_template, person.getFirstName()),
                                                  () -> unfollowMember(userId, dialog, person),false));
        }
        else
        {
            builder.addAction(new ActionWithTitle(StringUtil.getStringTemplate(R.string.follow_name_template, person.getFirstName()),
                                                  () -> followMember(userId, dialog, person),false));
        }

        // Archive is offered only for a conversation id of zero or more.
        if (conversationId >= 0)
        {
            builder.addAction(new ActionWithTitle(R.string.archive_conversation,
                                                  () -> archiveConversation(conversationId, dialog),false));
        }

        if (User.current().hasBlacklistedMember(userId))
        {
            builder.addAction(new ActionWithTitle(StringUtil.getStringTemplate(R.string.unblock_name_template, person.getFirstName()),
                                                  () -> unblockMember(userId, dialog),false));
        }
        else
        {
            builder.addAction(new ActionWithTitle(StringUtil.getStringTemplate(R.string.block_name_template, person.getFirstName()),
                                                  () -> blockMemberWithResult(person, dialog),false));
        }

        builder.show();
    }

    private static void acceptDeletedConversationResult(MNConsumer<Boolean> cb, Intent returnIntent)
    {
        if (returnIntent != null && returnIntent.getBooleanExtra("Key::deleted_conversation", false))
        {
            cb.accept(true);
        }
        else
        {
            cb.accept(false);
        }
    }

    private static void unfollowMember(long userId,
                                       SmallDialog dialog,
                                       Person person)
    {
        LoadingDialog.showDark();

        // The request uses whichever fragment is current when the tap happens, not the one that
        // opened the menu.
        NetworkPresenter.unFollowUser(FragmentNavigator.getCurrentFragment(),
                                      userId,
                                      () -> onUnfollowed(dialog, person),
                                      error -> onUnfollowError(error));
    }

    private static void onUnfollowed(SmallDialog dialog, Person person)
    {
        // On success the menu closes, the overlay closes, and a toast names the person by first
        // name.
        dialog.dismiss();
        LoadingDialog.close();

        ToastUtil.showDefault(StringUtil.getStringTemplate(R.string.unfollowed_name_template, person.getFirstName()));
    }

    private static void onUnfollowError(CommandError commandError)
    {
        // On error the menu stays open, and the error dialog is requested before the loading
        // overlay closes.
        DialogHelper.showErrorDialog(commandError);
        LoadingDialog.close();
    }

    private static void followMember(long userId,
                                     SmallDialog dialog,
                                     Person person)
    {
        LoadingDialog.showDark();

        NetworkPresenter.followUser(FragmentNavigator.getCurrentFragment(),
                                    userId,
                                    () -> onFollowed(dialog, person),
                                    error -> onFollowError(error));
    }

    private static void onFollowed(SmallDialog dialog, Person person)
    {
        dialog.dismiss();
        LoadingDialog.close();

        ToastUtil.showDefault(StringUtil.getStringTemplate(R.string.followed_name_template,
                                                           person.getFirstName()));
    }

    private static void onFollowError(CommandError commandError)
    {
        DialogHelper.showErrorDialog(commandError);
        LoadingDialog.close();
    }

    private static void archiveConversation(long conversationId, SmallDialog dialog)
    {
        LoadingDialog.showDark();
        NetworkPresenter.archiveConversation(FragmentNavigator.getCurrentFragment(),
                                             conversationId,
                                             () -> onArchived(dialog),
                                             error -> onArchiveError(error));
    }

    private static void onArchived(SmallDialog dialog)
    {
        // Setting the extra before dismiss lets the menu's listener report the conversation as
        // gone after archiving.
        dialog.setReturnIntent(new Intent().putExtra("Key::deleted_conversation", true));
        dialog.dismiss();
        LoadingDialog.close();
    }

    private static void onArchiveError(CommandError commandError)
    {
        DialogHelper.showErrorDialog(commandError);
        LoadingDialog.close();
    }

    private static void unblockMember(long userId, SmallDialog dialog)
    {
        LoadingDialog.showDark();
        NetworkPresenter.unBlacklistMember(FragmentNavigator.getCurrentFragment(),
                                           userId,
                                           () -> onUnblocked(dialog),
                                           error -> onUnblockError(error));
    }

    private static void onUnblocked(SmallDialog dialog)
    {
        dialog.dismiss();
        LoadingDialog.close();
    }

    private static void onUnblockError(CommandError commandError)
    {
        DialogHelper.showErrorDialog(commandError);
        LoadingDialog.close();
    }

    private static void blockMemberWithResult(Person person, SmallDialog dialog)
    {
        // Opens a second confirm dialog, and its boolean result decides whether this menu closes
        // with the deleted flag.
        showBlockMemberDialog(person, didBlock -> onBlockConfirmed(dialog, didBlock));
    }

    private static void onBlockConfirmed(SmallDialog dialog, Boolean didBlock)
    {
        // Cancelling the block dialog passes false and leaves the menu open. A completed block
        // closes the menu and reports true upward through its listener.
        if (didBlock)
        {
            dialog.setReturnIntent(new Intent().putExtra("Key::deleted_conversation", true));
            dialog.dismiss();
        }
    }

    //================================================================================
    // Block Member
    //================================================================================

    private static void showBlockMemberDialog(Person person, MNConsumer<Boolean> callback)
    {
        SmallDialog dialog = new SmallDialog();
        SmallDialog.SmallDialogBuilder builder = new SmallDialog.SmallDialogBuilder(dialog);

        dialog.addOnDismissListener(returnIntent -> acceptDeletedConversationIntent(callback, returnIntent));

        // Cancel closes without an Intent, which the listener reports as false. Block keeps the
        // dialog open until the request finishes.
        builder.withGutters(new ActionWithTitle(R.string.cancel),
                            new ActionWithTitle(StringUtil.getStringTemplate(R.string.block_name_template, person.getFirstName()),
                                                () -> blockMemberNow(person, dialog),false));

        builder.withTitle(StringUtil.getStringTemplate(R.string.block_member_title_template, person.getFirstName()))
               .withSubtitle(StringUtil.getString(R.string.block_member_subtitle))
               .show();
    }

    private static void acceptDeletedConversationIntent(MNConsumer<Boolean> callback, Intent returnIntent)
    {
        if (returnIntent != null && returnIntent.getBooleanExtra("Key::deleted_conversation", false))
        {
            callback.accept(true);
        }
        else
        {
            callback.accept(false);
        }
    }

    private static void blockMemberNow(Person person, SmallDialog dialog)
    {
        LoadingDialog.showDark();
        NetworkPresenter.blacklistMember(FragmentNavigator.getCurrentFragment(),
                                         person.getId(),
                                         () -> onBlocked(dialog),
                                         error -> onBlockError(error));
    }

    /**
     * On success this dialog gets the deleted extra and dismisses. Its listener then calls back
     * with true, and onBlockConfirmed marks and dismisses the conversation menu.
     */
    private static void onBlocked(SmallDialog dialog)
    {
        dialog.setReturnIntent(new Intent().putExtra("Key::deleted_conversation", true));
        dialog.dismiss();
        LoadingDialog.close();
    }

    private static void onBlockError(CommandError commandError)
    {
        DialogHelper.showErrorDialog(commandError);
        LoadingDialog.close();
    }

    //endregion

    //region Locked Content
    //================================================================================
    // Locked Content
    //================================================================================

    private static void showUnlockDateDialog(long lessonId,
                                             long postId,
                                             String postType)
    {
        SmallDialog.SmallDialogBuilder builder = new SmallDialog.SmallDialogBuilder();
        // CourseHelper supplies the unlock date string, and all later formatting reads it through
        // TimeKeeper.
        String unlockDate = CourseHelper.getPostUnlockDate(lessonId, postId);
        String subtitle;

        // When unlocking today, only the time of day is shown. A later date shows the day count,
        // the localized month and day, and the time.
        if (TimeKeeper.isToday(unlockDate))
        {
            subtitle = StringUtil.getStringTemplate(R.string.coursework_will_unlock_today_template,
                                                    CourseHelper.getPostSiloName(lessonId,
                                                                                 postType,
                                                                                 StringUtil.SiloPart.SINGULAR),
                                                    TimeKeeper.getTimeOfDay(unlockDate));
        }
        else
        {
            // The day count is clamped to at least 1, so a date that is not today never reads as
            // zero or negative days; for example, a result of 0 or -2 becomes 1.
            String daysLeft = TimeKeeper.getDaysAsText(Math.max(1, TimeKeeper.getDaysFromNow(unlockDate)));

            subtitle = StringUtil.getStringTemplate(R.string.coursework_will_unlock_in_template,
                                                    CourseHelper.getPostSiloName(lessonId,
                                                                                 postType,
                                                                                 StringUtil.SiloPart.SINGULAR),
                                                    daysLeft,
                                                    TimeKeeper.formatISO8601(DateTimeFormat.LOCALIZED_MONTH_DAY,
                                                                             unlockDate),
                                                    TimeKeeper.getTimeOfDay(unlockDate));
        }

        builder.withSubtitle(subtitle)
               .withGutter(new ActionWithTitle(R.string.okay))
               .show();
    }

    private static void showPrerequisiteDialog(long lessonId, String postType)
    {
        // The prerequisite message names both the post's silo type and the lesson's silo type, in
        // singular form.
        new SmallDialog.SmallDialogBuilder()
                .withSubtitle(StringUtil.getStringTemplate(R.string.coursework_will_unlock_after_previous_completed_template,
                                                           CourseHelper.getPostSiloName(lessonId,
                                                                                        postType,
                                                                                        StringUtil.SiloPart.SINGULAR),
                                                           CourseHelper.getLessonSiloName(lessonId,
                                                                                          StringUtil.SiloPart.SINGULAR)))
                .withGutter(new ActionWithTitle(R.string.okay))
                .show();

    }

    private static void fetchAndShowLockedContent(SubscriptionHandler fragment, long lessonId)
    {
        LoadingDialog.showDark();

        // Fetches progress, course and lesson data together, but only the course data is used to
        // open the locked-content screen.
        CourseHelper.fetchAllCourseData(fragment,
                                        lessonId ,
                                        (p, c, contents) -> onCourseDataLoaded(p, c, contents),
                                        error -> onCourseFetchError(error));
    }

    private static void onCourseDataLoaded(CourseProgressData progressData,
                                           CourseData courseData,
                                           ListData lessons)
    {
        LoadingDialog.close();

        // SpaceInfo is built from the fetched CourseData, so the locked-content screen describes
        // that course.
        MBFragment fragment = LockedContentFragment.newInstance(new SpaceInfo(courseData));

        FragmentNavigator.showFragment(fragment);
    }

    private static void onCourseFetchError(CommandError commandError)
    {
        LoadingDialog.close();
        // Uses the String overload, so a blank server message closes the overlay without showing
        // any dialog.
        DialogHelper.showErrorDialog(commandError.getMessage());
    }

    //endregion
}
