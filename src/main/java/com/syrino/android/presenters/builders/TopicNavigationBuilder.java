/*
 * Opens a topic's filtered feed, fetching whatever is missing first. When no topic object was
 * given, the topic is loaded by id; then, if it sits under a parent space that is not a network,
 * that owning space is loaded unless an already-set one has the parent's id. Only after both steps
 * does showTopicFeed pick a single-space or owner-scoped feed and report success; any failed fetch
 * is reported through onFailure instead.
 */
package com.syrino.android.presenters.builders;

import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.fragments.FilteredFeedFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

public class TopicNavigationBuilder extends NavigationBuilder<TopicNavigationBuilder>
{
    /**
     * Read only when no topic object was supplied, as the id passed to the topic fetch.
     */
    private Long topicId = null;
    private SpaceInfo topic = null;
    /**
     * May be set by the caller or by the owning-space fetch; a caller-supplied value is kept only
     * if its id equals the topic's parent id.
     */
    private SpaceInfo mOwningSpace = null;

    /**
     * Specify the topic identifier
     *
     * @param topicId The id of the topic
     * @return This builder object
     */
    public TopicNavigationBuilder withTopicId(long topicId)
    {
        this.topicId = topicId;

        return this;
    }

    public TopicNavigationBuilder withTopic(SpaceInfo topic)
    {
        this.topic = topic;

        return this;
    }

    public TopicNavigationBuilder withOwningSpace(SpaceInfo owningSpace)
    {
        this.mOwningSpace = owningSpace;

        return this;
    }

    @Override
    protected void loadDependenciesAndLaunch()
    {
        if(topic == null)
        {
            fetchTopic(() -> onTopicFetched());
        }
        else
        {
            openTopic();
        }
    }

    private void onTopicFetched()
    {
        openTopic();
    }

    private void openTopic()
    {
        // Topics without a non-network parent need no owning space, so the feed opens at once.
        if(!topic.hasParentNonNetworkSpace())
        {
            showTopicFeed();
            return;
        }

        // A missing owning space, or one for a different parent, is replaced by fetching the
        // parent; a matching one skips the network call.
        if(mOwningSpace == null || mOwningSpace.getSpaceId() != topic.getParentSpaceId())
        {
            fetchOwningSpace(() -> onOwningSpaceFetched());
            return;
        }

        showTopicFeed();
    }

    private void onOwningSpaceFetched()
    {
        showTopicFeed();
    }

    private void showTopicFeed()
    {
        // Network owners, or none at all, give the plain topic feed; any other owner scopes the
        // feed to that space. An owner set through withOwningSpace is still used here even when
        // the topic has no non-network parent.
        if(mOwningSpace == null || mOwningSpace.isNetwork())
            FragmentNavigator.showFragment(FilteredFeedFragment.newInstance(topic));
        else
            FragmentNavigator.showFragment(FilteredFeedFragment.newInstance(mOwningSpace, topic));

        onSuccess();
    }

    //region Owning Space Data Fetch
    private void fetchOwningSpace(final MNAction onCompleteAction)
    {
        NetworkPresenter.getSpace(FragmentNavigator.getCurrentFragment(),
                                  topic.getParentSpaceId(),
                                  null,
                                  null,
                                  searchResultData -> onOwningSpaceReceived(onCompleteAction, searchResultData),
                                  commandError -> onOwningSpaceError(commandError));
    }

    private void onOwningSpaceReceived(final MNAction onCompleteAction, final SearchResultData data)
    {
        // Stored before the callback runs, so showTopicFeed sees the fetched owner.
        mOwningSpace = new SpaceInfo(data);
        onCompleteAction.run();
    }

    private void onOwningSpaceError(final CommandError error)
    {
        onFailure(error);
    }
    //endregion Owning Space Data Fetch


    //region Topic Data Fetch
    private void fetchTopic(final MNAction onCompleteAction)
    {
        NetworkPresenter.getSpace(FragmentNavigator.getCurrentFragment(),
                                  topicId,
                                  null,
                                  null,
                                  searchResultData -> onTopicReceived(onCompleteAction, searchResultData),
                                  commandError -> onTopicError(commandError));
    }

    private void onTopicReceived(final MNAction onComplete, final SearchResultData data)
    {
        // Replaces the empty topic before openTopic reads its parent fields.
        topic = new SpaceInfo(data);
        onComplete.run();
    }

    private void onTopicError(final CommandError error)
    {
        onFailure(error);
    }
    //endregion Topic Data Fetch
}
