/*
 * Drives user content actions against the server and folds the results back into local models:
 * creating and editing posts, cheering and uncheering, paging through cheers and answering polls.
 * Post creation and update share one pattern: when the draft carries a pending file, it is
 * uploaded through AssetHandler first, and the returned asset is set on the draft before the post
 * request is sent. Cheer toggles change the card's flag before the request and put it back on
 * error. Each server callback wraps the caller's consumer or action, so local state is updated
 * before the caller hears of success.
 */
package com.syrino.android.presenters;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.LegacyDraftPost;
import com.syrino.android.models.data.Post;
import com.syrino.android.models.data.User;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.AnswerData;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.json.data.CheerData;
import com.syrino.android.models.json.data.ChoiceData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.UserPollData;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.threads.AsyncExecutor;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.FilteredFeedFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.MainFeedFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.DialogHelper;

import java.util.List;

import timber.log.Timber;

public class ContentProcessor
{
    /**
     * Entry point for a new post. The analytics event is sent before any upload or request, so it
     * fires even if the post later fails.
     */
    public static void post(SubscriptionHandler subscribable, LegacyDraftPost draftPost,
                            MNConsumer<PostData> successConsumer,
                            MNConsumer<CommandError> errorConsumer)
    {
        Analytics.sendGAEvent("user_content_interaction", "create_tip", null);

        // Wrapping the caller's consumer here means both branches below end in handlePostCreated,
        // which clears the saved draft before the caller is told.
        MNConsumer<PostData> postCreateSuccessConsumer = postData -> handlePostCreated(draftPost, successConsumer, postData);

        // With a pending file, the post request waits until the upload succeeds. An upload failure
        // goes straight to errorConsumer, and no post is sent.
        if (draftPost.hasPendingFile())
        {
            AssetHandler.uploadFile(subscribable, draftPost.getPendingFile(),
                                    assetData -> attachAssetAndPost(draftPost, subscribable, postCreateSuccessConsumer, errorConsumer, assetData),
                                    errorConsumer);
        }
        else
        {
            NetworkPresenter.post(subscribable, draftPost, postCreateSuccessConsumer, errorConsumer);
        }
    }

    /**
     * Hands the finishing work to AsyncExecutor against the main activity instead of running it
     * inline in the network callback.
     */
    private static void handlePostCreated(LegacyDraftPost draftPost, MNConsumer<PostData> successConsumer,
                                          PostData data)
    {
        Timber.d("Post creation was successful!");

        AsyncExecutor.execute(MBApplication.getMainActivity(),
                              () -> finishPost(draftPost, successConsumer, data));
    }

    /**
     * Deletes the stored draft copy and resets the in-memory draft before handing the server's
     * data on, so a caller reading the draft inside its consumer sees it already reset.
     */
    private static void finishPost(LegacyDraftPost draftPost, MNConsumer<PostData> successConsumer,
                                   PostData data)
    {
        AppModel.getInstance().deleteSavedDraftPost();

        draftPost.reset();

        successConsumer.accept(data);
    }

    /**
     * Runs only after a successful upload. The draft must hold the asset before
     * NetworkPresenter.post reads it, so setAsset has to come first.
     */
    private static void attachAssetAndPost(LegacyDraftPost draftPost, SubscriptionHandler subscribable,
                                           MNConsumer<PostData> successConsumer,
                                           MNConsumer<CommandError> errorConsumer,
                                           AssetData assetData)
    {
        draftPost.setAsset(assetData);

        NetworkPresenter.post(subscribable, draftPost, successConsumer, errorConsumer);
    }

    /**
     * Uses the same upload-then-request flow as post, but sends an update and skips the analytics
     * event.
     */
    public static void updatePost(SubscriptionHandler subscribable, LegacyDraftPost draftPost,
                                  MNConsumer<PostData> successConsumer,
                                  MNConsumer<CommandError> errorConsumer)
    {
        MNConsumer<PostData> postUpdateSuccessConsumer = postData -> handlePostUpdated(successConsumer, postData);

        if (draftPost.hasPendingFile())
        {
            AssetHandler.uploadFile(subscribable, draftPost.getPendingFile(),
                                    assetData -> attachAssetAndUpdate(draftPost, subscribable, postUpdateSuccessConsumer, errorConsumer, assetData),
                                    errorConsumer);
        }
        else
        {
            NetworkPresenter.updatePost(subscribable, draftPost, postUpdateSuccessConsumer, errorConsumer);
        }
    }

    private static void handlePostUpdated(MNConsumer successConsumer, PostData data)
    {
        AsyncExecutor.execute(MBApplication.getMainActivity(), () -> finishUpdate(successConsumer, data));
    }

    /**
     * Unlike finishPost, this deletes the saved draft but does not call reset on the in-memory
     * draft.
     */
    private static void finishUpdate(MNConsumer successConsumer, PostData data)
    {
        AppModel.getInstance().deleteSavedDraftPost();
        successConsumer.accept(data);
    }

    private static void attachAssetAndUpdate(LegacyDraftPost draftPost, SubscriptionHandler subscribable,
                                             MNConsumer<PostData> successConsumer,
                                             MNConsumer<CommandError> errorConsumer,
                                             AssetData assetData)
    {
        draftPost.setAsset(assetData);

        NetworkPresenter.updatePost(subscribable, draftPost, successConsumer, errorConsumer);
    }

    /**
     * Optimistic cheer: hasCheered is set before the request so the card can show the cheer at
     * once, and onCheerError puts it back to false.
     */
    public static void cheerPost(MBFragment fragment, FeedCard feedCard, MNAction successAction,
                                 MNConsumer<CommandError> errorConsumer)
    {
        MNConsumer<CheerData> successConsumer = data -> onCheerSuccess(feedCard, successAction, data);
        MNConsumer<CommandError> failureConsumer = error -> onCheerError(feedCard, errorConsumer, error);

        feedCard.hasCheered = true;

        NetworkPresenter.cheerPost(fragment, feedCard.getPostId(), successConsumer, failureConsumer);
    }

    /**
     * Records the cheer on the current user by post id, then adds the server's cheer entry to the
     * card. Setting hasCheered again keeps the card true even if something cleared it while the
     * request was pending.
     */
    private static void onCheerSuccess(FeedCard feedCard, MNAction postAction, CheerData data)
    {
        User.current().togglePostCheer(feedCard.getPostId(), true);
        feedCard.hasCheered = true;
        feedCard.addMyCheer(data);

        postAction.run();
    }

    /**
     * Reverts the optimistic flag before passing the error on, so the caller sees the card as it
     * was before the tap.
     */
    private static void onCheerError(FeedCard feedCard, MNConsumer<CommandError> errorConsumer,
                                     CommandError error)
    {
        feedCard.hasCheered = false;
        errorConsumer.accept(error);
    }

    /**
     * Mirrors cheerPost, with the flag set to false up front and restored to true by
     * onUncheerError.
     */
    public static void unCheerPost(MBFragment fragment, FeedCard feedCard, MNAction successAction,
                                   MNConsumer<CommandError> errorConsumer)
    {
        MNConsumer successConsumer = data -> onUncheerSuccess(feedCard, successAction, data);
        MNConsumer<CommandError> failureConsumer = error -> onUncheerError(feedCard, errorConsumer, error);

        feedCard.hasCheered = false; // Updated before the server responds; reverted on error

        NetworkPresenter.unCheerPost(fragment, feedCard.getPostId(), successConsumer, failureConsumer);
    }

    /**
     * The response body is ignored. Success removes the cheer from the current user's record and
     * from the card's own cheer list.
     */
    private static void onUncheerSuccess(FeedCard feedCard, MNAction successAction,
                                         Object response)
    {
        User.current().togglePostCheer(feedCard.getPostId(), false);
        feedCard.hasCheered = false;
        feedCard.removeMyCheer();

        successAction.run();
    }

    private static void onUncheerError(FeedCard feedCard, MNConsumer<CommandError> errorConsumer,
                                       CommandError error)
    {
        feedCard.hasCheered = true;
        errorConsumer.accept(error);
    }

    /**
     * This method always asks for page 1. On success it replaces the card's cheers instead of
     * adding to them, so repeated calls do not duplicate entries.
     */
    public static void initialFetchCheers(MBFragment fragment, FeedCard feedCard,
                                          MNAction successAction,
                                          MNConsumer<CommandError> errorConsumer)
    {
        MNConsumer<ListData<CheerData>> successConsumer = listData -> applyInitialCheers(feedCard, successAction, listData);

        NetworkPresenter.getCheers(fragment, feedCard.getPostId(), 1, successConsumer, errorConsumer);
    }

    private static void applyInitialCheers(FeedCard feedCard, MNAction successAction,
                                           ListData listData)
    {
        feedCard.clearCheers();
        feedCard.addCheers(listData.items);

        successAction.run();
    }

    public static void fetchMoreCheers(MBFragment fragment, FeedCard feedCard,
                                       MNConsumer<List<CheerData>> successConsumer,
                                       MNConsumer<CommandError> errorConsumer)
    {
        MNConsumer<ListData<CheerData>> applyNextPageCheers = listData -> appendCheers(feedCard, successConsumer, listData);

        // The page number is read from the card before the request. The card advances it only in
        // appendCheers, so a failed fetch leaves the same page to ask for next time.
        int nextPage = feedCard.getNextCheerPage();

        NetworkPresenter.getCheers(fragment, feedCard.getPostId(), nextPage, applyNextPageCheers,
                                   errorConsumer);
    }

    /**
     * Adds the page to the card, advances the page counter, and passes the caller only this page's
     * items, not the card's full list.
     */
    private static void appendCheers(FeedCard feedCard, MNConsumer<List<CheerData>> successConsumer,
                                     ListData listData)
    {
        feedCard.addCheers(listData.items);
        feedCard.increaseNextCheerPage();

        successConsumer.accept(listData.items);
    }

    public static void answerPoll(MBFragment fragment, FeedCard poll, ChoiceData choiceData,
                                  MNConsumer<UserPollData> successConsumer,
                                  MNConsumer<CommandError> errorConsumer)
    {
        // The analytics label is the poll's post id written as a decimal string.
        Analytics.sendGAEvent("user_content_interaction", "create_answer", Long.toString(poll.getPostId()));

        MNConsumer<AnswerData> answerConsumer = answerData -> onAnswerSuccess(poll, successConsumer, answerData);
        NetworkPresenter.answerPoll(fragment, poll.getPostId(), choiceData, answerConsumer, errorConsumer);
    }

    /**
     * Builds the user's answer record from the poll id and the server's answer, stores it on the
     * current user keyed by post id, and updates the card's chosen option. It then re-caches the
     * top feeds after the card has changed, and only then reports the new record.
     */
    private static void onAnswerSuccess(FeedCard poll, MNConsumer<UserPollData> successConsumer,
                                        AnswerData answerData)
    {
        UserPollData userPollData = UserPollData.fromAnswerData(poll.getPostId(), answerData);
        User.current().addPollAnswer(userPollData.postId, userPollData);

        poll.updateChoice(answerData.choice);

        AppModel.getInstance().getFeeds().cacheTopFeeds();

        successConsumer.accept(userPollData);
    }

    public static void onPostSuccess(PostData data, MNAction action)
    {
        // runOnUiThread posts the work to the Android UI thread, which the dialog dismissal and
        // fragment scrolling in applyPostSuccess need.
        MBApplication.getMainActivity().runOnUiThread(() -> applyPostSuccess(data, action));
    }

    private static void applyPostSuccess(PostData data, MNAction action)
    {
        LegacyDraftPost draftPost = AppModel.getInstance().getDraftPost();

        // Only an update can trigger this removal. A draft that is not an update skips it, even
        // when the ids differ.
        if (draftPost.isUpdate() && draftPost.getPostId() != data.id)
            AppModel.getInstance().removePostInModels(draftPost.getPostId()); //delete original post since a new post has been created

        // The card is built from the server's data rather than the draft, so the models hold what
        // the server stored.
        Post post = new Post(data);
        FeedCard feedCard = new FeedCard(post);
        AppModel.getInstance().updatePostInModels(feedCard, true);

        // The draft comes from AppModel here, not from a caller, so it is the global draft that
        // gets reset.
        draftPost.reset();

        if (FullScreenContainerDialog.isShowing())
            FullScreenContainerDialog.getInstance().dismiss();

        // Only the two feed fragments scroll to the top. Any other current fragment is left where
        // it is.
        MBFragment fragment = FragmentNavigator.getCurrentFragment();

        if (fragment instanceof MainFeedFragment)
            ((MainFeedFragment) fragment).smoothScrollToTop();
        else if (fragment instanceof FilteredFeedFragment)
            ((FilteredFeedFragment) fragment).smoothScrollToTop();

        // When no device token is stored, the user is shown the post notification dialog after
        // posting.
        if (!AppConfig.hasDeviceToken())
            DialogHelper.showPostNotificationDialog();

        // The caller's action runs last, after the models, dialog and scroll position have been
        // updated.
        action.run();
    }
}
