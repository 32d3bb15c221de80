package com.syrino.android.presenters.link;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.presenters.PlanAboutLauncher;
import com.syrino.android.presenters.builders.PostNavigationBuilder;
import com.syrino.android.presenters.builders.SpaceInfoNavigationBuilder;
import com.syrino.android.presenters.builders.TopicNavigationBuilder;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.fragments.AnnouncementFragment;
import com.syrino.android.views.fragments.GroupsFragment;
import com.syrino.android.views.fragments.GroupsFragmentBuilder;
import com.syrino.android.views.fragments.DiscoveryFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.MainFragment;
import com.syrino.android.views.fragments.PinnedItemsFragment;
import com.syrino.android.views.fragments.PostFragment;
import com.syrino.android.views.fragments.profile.UserFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import timber.log.Timber;

/**
 * The deep link routes. DeepLinkManager binds each method marked with MNDeepLink to its path when
 * it starts; a link such as syrino://posts/12, or its web form https://host/link/posts/12, then
 * resolves to the method, which opens the screen and signals the context's result. A segment in
 * braces takes the link's value for that field; a "?" marks a field that may be left out.
 */
public final class DeepLinkRouter
{
    /**
     * The characters trimmed from a field segment to give the field's name.
     */
    public static final String FIELD_TRIM = "{}?";

    public static final String[] ALL_ID_FIELDS = {
            "{network_id}", "{space_id}", "{topic_id}", "{bundle_id}", "{post_id}", "{user_id}",
            "{comment_id}", "{announcement_id}", "{notification_id}"
    };

    public static final String[] ALL_STRING_FIELDS = {"{tab_type}", "{pinned_type}", "{post_type?}"};

    public static final String[] ALL_OPTIONAL_FIELDS = {"{post_type?}"};

    private DeepLinkRouter()
    {
    }

    private static SubscriptionHandler handler()
    {
        return MBApplication.getMainActivity();
    }

    private static void show(DeepLinkContext context, MBFragment fragment)
    {
        FragmentNavigator.showFragment(fragment);
        context.signalSuccess();
    }

    //region Network
    @MNDeepLink("networks/{network_id}")
    public static void openNetwork(DeepLinkContext context)
    {
        // DeepLinkManager has switched to the network by now; its feed is the landing screen.
        FragmentNavigator.popToMainFeedFragment();
        context.signalSuccess();
    }

    /**
     * One of the main screen's tabs: feed, chat, notifications or profile.
     */
    @MNDeepLink("tabs/{tab_type}")
    public static void openTab(DeepLinkContext context)
    {
        MainFragment mainFragment = FragmentNavigator.getMainFragment();
        if (mainFragment == null)
        {
            context.signalError();
            return;
        }

        String tab = context.getTabType() == null ? "" : context.getTabType();
        switch (tab)
        {
            case "chat": mainFragment.switchToChatTab(); break;
            case "notifications": mainFragment.switchToNotificationTab(); break;
            case "profile": mainFragment.switchToProfileTab(); break;
            default: mainFragment.switchToFeedTab(); break;
        }
        context.signalSuccess();
    }

    @MNDeepLink("saved_posts")
    public static void openSavedPosts(DeepLinkContext context)
    {
        show(context, PinnedItemsFragment.createForSavedPosts());
    }

    @MNDeepLink("compose/{post_type?}")
    public static void openComposer(DeepLinkContext context)
    {
        if ("question".equals(context.getPostType()))
        {
            AppModel.getInstance().getDraftPost().setupQuestion();
        }
        show(context, PostFragment.create());
    }

    @MNDeepLink("networks/{network_id}/compose/{post_type?}")
    public static void openNetworkComposer(DeepLinkContext context)
    {
        openComposer(context);
    }
    //endregion

    //region Posts and events
    @MNDeepLink("posts/{post_id}")
    public static void openPost(DeepLinkContext context)
    {
        PostNavigationBuilder builder = new PostNavigationBuilder().withPostId(context.getPostId());

        if (context.getHasCommentId())
        {
            builder.withScrollToCommentId(context.getCommentId());
        }

        if (context.hasInstanceIndexParam())
        {
            builder.withInstanceIndex(context.getInstanceIndexParam());
        }

        builder.withSuccessHandler(context::signalSuccess)
               .withErrorHandler(context::signalError)
               .go();
    }

    @MNDeepLink("posts/{post_id}/comments/{comment_id}")
    public static void openComment(DeepLinkContext context)
    {
        openPost(context);
    }

    @MNDeepLink("events/{post_id}")
    public static void openEvent(DeepLinkContext context)
    {
        openPost(context);
    }

    @MNDeepLink("networks/{network_id}/posts/{post_id}")
    public static void openNetworkPost(DeepLinkContext context)
    {
        openPost(context);
    }

    @MNDeepLink("networks/{network_id}/posts/{post_id}/comments/{comment_id}")
    public static void openNetworkComment(DeepLinkContext context)
    {
        openPost(context);
    }

    @MNDeepLink("announcements/{announcement_id}")
    public static void openAnnouncement(DeepLinkContext context)
    {
        NetworkPresenter.getAnnouncement(handler(), context.getAnnouncementId(),
                                         announcement -> show(context, AnnouncementFragment.newInstance(announcement)),
                                         context::signalError);
    }
    //endregion

    //region Members, spaces, topics and plans
    @MNDeepLink("members/{user_id}")
    public static void openMember(DeepLinkContext context)
    {
        NetworkPresenter.getMember(handler(), context.getUserId(),
                                   member -> show(context, UserFragment.createForMember(member)),
                                   context::signalError);
    }

    @MNDeepLink("networks/{network_id}/members/{user_id}")
    public static void openNetworkMember(DeepLinkContext context)
    {
        openMember(context);
    }

    @MNDeepLink("spaces/{space_id}")
    public static void openSpace(DeepLinkContext context)
    {
        new SpaceInfoNavigationBuilder().withSpaceId(context.getSpaceId())
                                        .withSuccessHandler(context::signalSuccess)
                                        .withErrorHandler(context::signalError)
                                        .go();
    }

    /**
     * The network's groups or courses, with their tabs, as the drawer's "circles" and "courses"
     * items (NavigationId) link to them.
     */
    @MNDeepLink("circles")
    public static void openCircles(DeepLinkContext context)
    {
        show(context, GroupsFragmentBuilder.newGroupsFragment(GroupsFragment.GroupType.CIRCLE));
    }

    @MNDeepLink("courses")
    public static void openCourses(DeepLinkContext context)
    {
        show(context, GroupsFragmentBuilder.newGroupsFragment(GroupsFragment.GroupType.COURSE));
    }

    @MNDeepLink("networks/{network_id}/spaces/{space_id}")
    public static void openNetworkSpace(DeepLinkContext context)
    {
        openSpace(context);
    }

    /**
     * A space's pinned items of one type (posts, articles, events…), as its menu links to them.
     */
    @MNDeepLink("spaces/{space_id}/pinned/{pinned_type}")
    public static void openPinnedItems(DeepLinkContext context)
    {
        SpaceInfo.fetchFromSpaceId(handler(), context.getSpaceId(),
                                   space -> show(context, PinnedItemsFragment.createForPinnedType(space, context.getPinnedType())),
                                   context::signalError);
    }

    /**
     * A space's discovery page: the menu item whose id is "discovery".
     */
    @MNDeepLink("spaces/{space_id}/discovery")
    public static void openDiscovery(DeepLinkContext context)
    {
        SpaceInfo.fetchFromSpaceId(handler(), context.getSpaceId(),
                                   space -> show(context, DiscoveryFragment.Companion.forSpace(space)),
                                   context::signalError);
    }

    @MNDeepLink("topics/{topic_id}")
    public static void openTopic(DeepLinkContext context)
    {
        new TopicNavigationBuilder().withTopicId(context.getTopicId())
                                    .withSuccessHandler(context::signalSuccess)
                                    .withErrorHandler(context::signalError)
                                    .go();
    }

    @MNDeepLink("bundles/{bundle_id}")
    public static void openBundle(DeepLinkContext context)
    {
        PlanAboutLauncher.forBundle(context.getBundleId())
                         .withSuccessHandler(context::signalSuccess)
                         .withErrorHandler(context::signalError)
                         .go();
    }
    //endregion

    //region Web links
    /**
     * Any other web link path: the server tells which app link it stands for, and that link is
     * handled in its place. A page the server knows no app link for is an ordinary web page.
     */
    @MNDeepLink("*")
    public static void resolveWebLink(DeepLinkContext context)
    {
        NetworkPresenter.getDeepLink(handler(), context.getWildcardPath(),
                                     link ->
                                     {
                                         Timber.d("Web link %s stands for %s", link.url, link.appLink);
                                         context.signalSuccess();
                                         DeepLinkManager.handleLink(link.appLink);
                                     },
                                     error ->
                                     {
                                         context.signalSuccess();
                                         UrlUtil.openWebLink(context.getOriginalUri());
                                     });
    }
    //endregion
}
