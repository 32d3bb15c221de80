/*
 * Entry points for navigating to posts, topics and spaces. Each method starts a navigation builder
 * preset with an id or model object and returns it for the caller to complete. Selecting a post by
 * id or feed card also writes a Crashlytics breadcrumb with the post id and the current fragment
 * tag, so crash reports show where navigation to a post began.
 */
package com.syrino.android.presenters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.presenters.builders.PostNavigationBuilder;
import com.syrino.android.presenters.builders.SpaceInfoAboutNavigationBuilder;
import com.syrino.android.presenters.builders.SpaceInfoNavigationBuilder;
import com.syrino.android.presenters.builders.TopicNavigationBuilder;
import com.syrino.android.views.navigation.FragmentNavigator;

import java.util.Locale;

public class ContentController
{
    public static PostNavigationBuilder selectPostId(long postId)
    {
        // Locale.getDefault() only affects how the id is formatted in the log text.
        FirebaseCrashlytics.getInstance().log(String.format(Locale.getDefault(), "Trying to access post from id %d from '%s'", postId, FragmentNavigator.getCurrentFragmentTag()));
        return new PostNavigationBuilder().withPostId(postId);
    }

    public static PostNavigationBuilder selectCard(FeedCard card)
    {
        FirebaseCrashlytics.getInstance().log(String.format(Locale.getDefault(), "Trying to access post from card %d from '%s'", card.getPostId(), FragmentNavigator.getCurrentFragmentTag()));
        return new PostNavigationBuilder().withCard(card);
    }

    public static PostNavigationBuilder selectCard(PostCard postCard)
    {
        // Unwraps the post card to its feed card, so this overload gets the same breadcrumb and
        // builder as the feed card one.
        return selectCard(postCard.getCard());
    }

    public static TopicNavigationBuilder selectTopicId(long topicId)
    {
        return new TopicNavigationBuilder().withTopicId(topicId);
    }

    public static TopicNavigationBuilder selectTopic(SpaceInfo spaceInfo)
    {
        return new TopicNavigationBuilder().withTopic(spaceInfo);
    }

    public static SpaceInfoAboutNavigationBuilder selectNetworkInfo()
    {
        // The space info comes from SpaceInfo.createFromIntermediateNetwork with true, so the
        // builder receives a model object rather than an id.
        SpaceInfo spaceInfo = SpaceInfo.createFromIntermediateNetwork(true);
        return new SpaceInfoAboutNavigationBuilder().withSpaceInfo(spaceInfo);
    }

    public static SpaceInfoAboutNavigationBuilder selectSpaceIdForAboutPopup(long spaceId)
    {
        // The about popup builder takes either a space id here or a ready space info in the next
        // method.
        return new SpaceInfoAboutNavigationBuilder().withSpaceId(spaceId);
    }

    public static SpaceInfoAboutNavigationBuilder selectSpaceInfoForAboutPopup(SpaceInfo spaceInfo)
    {
        return new SpaceInfoAboutNavigationBuilder().withSpaceInfo(spaceInfo);
    }

    public static SpaceInfoNavigationBuilder selectSpaceId(long spaceId)
    {
        // The space builder likewise accepts an id here or a space info in the next method.
        return new SpaceInfoNavigationBuilder().withSpaceId(spaceId);
    }

    public static SpaceInfoNavigationBuilder selectSpaceInfo(SpaceInfo spaceInfo)
    {
        return new SpaceInfoNavigationBuilder().withSpaceInfo(spaceInfo);
    }
}
