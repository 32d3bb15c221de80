/*
 * Builds and opens in-app web pages in a WebUiFragment: create and edit forms, settings, invites,
 * chat, calendars and the user's greeting popup. A navigator comes from inNetwork or inSpace, or
 * from external, which goes straight to a launcher. On the other navigators one targeting method
 * fills in the title and URI, may change the space and the back, result and swipe flags, and
 * returns a WebUiLauncher around that same navigator. show() then reads the navigator's fields
 * into the fragment's argument Bundle and hands the fragment to FragmentNavigator. Nothing resets
 * the fields between targeting calls, so a second call on one navigator overwrites the title and
 * URI but keeps any flags an earlier call changed.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;

import com.syrino.android.R;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.Event;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.ViewHelper;

import java.net.URISyntaxException;

import javax.annotation.CheckReturnValue;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class WebUiNavigator
{
    /**
     * Header color for external pages and for spaces that are not ownable, read once when the
     * class loads.
     */
    private static final int defaultHeaderColor = ViewHelper.getColor(R.color.grey_2);

    /**
     * When null, show() leaves the "space" entry out of the Bundle. Several targeting methods set
     * it to null so the page opens without a space.
     */
    private SpaceInfo        space;
    private String           mTitle;
    private String           mUri;
    private boolean          external;
    /**
     * Starts true. Chat, text chat, both calendars, event settings and the greeting popup turn it
     * off, and launchFragment only marks the fragment when it is true.
     */
    private boolean          skipOnBack  = true;
    /**
     * When true, launchFragment uses showFragmentForResult and show() returns that call's string
     * instead of "".
     */
    private boolean          showForResult = false;
    /**
     * Passed to the fragment as it is built. Only chat and textChat turn it off.
     */
    private boolean          canSwipeToDismiss = true;
    /**
     * Fixed when the navigator is built. No targeting method changes it, even those that clear the
     * space.
     */
    private int              headerColor;

    /**
     * Both private convenience constructors delegate here.
     */
    private WebUiNavigator (SpaceInfo space,
                            String title,
                            String uri,
                            boolean external,
                            int headerColor)
    {
        this.space = space;
        this.mTitle = title;
        this.mUri = uri;
        this.external = external;
        this.headerColor = headerColor;
    }

    public static WebUiNavigator inNetwork()
    {
        return new WebUiNavigator(SpaceInfo.createFromCurrentNetwork());
    }

    public static WebUiNavigator inSpace(SpaceInfo spaceInfo)
    {
        // A null argument falls back to the current network, so navigators built here start with a
        // non-null space.
        return new WebUiNavigator(spaceInfo == null ? SpaceInfo.createFromCurrentNetwork() : spaceInfo);
    }

    public static WebUiLauncher external(String title, String url)
    {
        // Builds a navigator with no space, external set to true and the default header color, and
        // wraps it at once, so the caller sets the title and URL up front.
        return new WebUiLauncher(new WebUiNavigator(title, url));
    }

    // Try to open the greeting popup for this user;
    // However if any conditions want to prevent this we check it
    public static Boolean tryShowGreetingPopup()
    {
        // The checks run in a fixed order, and the first that fails logs its reason and returns
        // false. True means only that the popup was scheduled.
        if (!User.hasCurrent())
        {
            Timber.d("Can't open greeting popup without the current user.");
            return false;
        }

        User user = User.current();

        if (!user.hasPendingGreeting())
        {
            Timber.d("No greeting urls scheduled.");
            return false;
        }

        if (FullScreenContainerDialog.isShowing())
        {
            Timber.d("Can't open greeting popup while the fullscreen dialog is showing.");
            return false;
        }

        if (Onboarding.isActive())
        {
            Timber.d("Can't open greeting popup while onboarding is active.");
            return false;
        }

        if (DeepLinkManager.isBlocked())
        {
            Timber.d("DeepLink manager is blocked. Cannot schedule another deeplink.");
            return false;
        }

        if (DeepLinkManager.isCoolDownActive())
        {
            Timber.d("Can't open greeting popup because deeplink was executed very recently.");
            return false;
        }

        // The conditions are checked now and not checked again when the delayed task runs, so the
        // popup may open after a dialog or onboarding has started in the meantime.
        AppUtil.runAfterDelay(user.getGreetingPopupDelay(), () -> showGreetingPopup(user));
        return true;
    }

    private static void showGreetingPopup(User user)
    {
        // Uses a fresh network navigator. If the user's greeting URL is blank, show() opens
        // nothing but the greeting is still marked as opened on the next line.
        WebUiNavigator.inNetwork().greetingPopup().show();
        user.markGreetingOpened();
    }

    private WebUiNavigator(SpaceInfo spaceInfo)
    {
        // Title and URI stay empty until a targeting method sets them, and show() refuses to open
        // a blank URI.
        this(spaceInfo,
                "",
                "",
                false,
                resolveHeaderColor(spaceInfo));
    }

    private WebUiNavigator(String title, String url)
    {
        this(null,
                title,
                url,
                true,
                defaultHeaderColor);
    }

    /**
     * Keeps the current space, header color and flags and changes only the title and URL.
     */
    @CheckReturnValue
    public WebUiLauncher custom(String title, String url)
    {
        Timber.d("Targeting Custom Page (Title: %s): %s", title, url);

        this.mTitle = title;
        this.mUri = url;
        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher createArticle() { return createArticle(null); }

    /**
     * With a tag, the link comes from that tag's id and space type. Without one, it comes from the
     * current community. For a space that is not the network, the space id is then appended to the
     * URL as a tag id.
     */
    @CheckReturnValue
    public WebUiLauncher createArticle(Tag tag)
    {
        Timber.d("Targeting Create Article Page");

        mTitle = StringUtil.getString(R.string.create_article);
        if (tag != null)
        {
            mUri = SpaceInfo.getArticleCreationLink(tag.getId(), tag.toSpaceType());
        }
        else
        {
            mUri = Community.current().getArticleCreationLink();
        }

        // Reads the space, so it needs a navigator from inNetwork or inSpace.
        if (!space.isNetwork())
        {
            try
            {
                mUri = UrlUtil.appendTagIdsToUrl(mUri, space.getSpaceId());
            }
            catch (URISyntaxException ignored)
            {
                Timber.w("Server provided illegal URL: %s", mUri);
                // An empty URI makes the later show() run the error action and return "" without
                // opening anything.
                mUri = "";
            }
        }

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher createEvent() { return createEvent(null); }

    /**
     * Chooses the link the same way as createArticle, but falls back to the space's own link and
     * does not append tag ids.
     */
    @CheckReturnValue
    public WebUiLauncher createEvent(Tag tag)
    {
        Timber.d("Targeting Create Event Page");

        mTitle = StringUtil.getString(R.string.create_event);
        if (tag != null)
        {
            mUri = SpaceInfo.getEventCreationLink(tag.getId(), tag.toSpaceType());
        }
        else
        {
            mUri = space.getEventCreationLink();
        }

        return new WebUiLauncher(this);
    }

    /**
     * Clears the space so the page opens without space context. The header color still comes from
     * the space given at construction.
     */
    @CheckReturnValue
    public WebUiLauncher createCircle()
    {
        Timber.d("Targeting Create Circle Page");

        this.space = null;
        mTitle = StringUtil.getStringTemplate(R.string.create_circle_template);
        mUri = Community.current().getCircleCreationLink();

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher createCourse()
    {
        Timber.d("Targeting Create Course Page");

        this.space = null;
        mTitle = StringUtil.getStringTemplate(R.string.create_course_template);
        mUri = Community.current().getCourseCreationLink();

        return new WebUiLauncher(this);
    }

    /**
     * Both the title and the link come from the current space.
     */
    @CheckReturnValue
    public WebUiLauncher createTopic()
    {
        Timber.d("Targeting Create Topic Page");

        mTitle = space.getGroupManagementTitle();
        mUri = space.getTopicCreationLink();

        return new WebUiLauncher(this);
    }

    /**
     * For a course lesson, the title is built from the lesson's singular silo name. Otherwise it
     * is the plain edit-article string.
     */
    @CheckReturnValue
    public WebUiLauncher editArticle(FeedCard feedCard)
    {
        Timber.d("Targeting Edit Article Page");

        this.space = null;
        mTitle = (feedCard.isCourseLesson())
                 ? StringUtil.getStringTemplate(R.string.edit_template,
                                                CourseHelper.getLessonSiloName(feedCard.getCourseId(), StringUtil.SiloPart.SINGULAR))
                 : StringUtil.getString(R.string.edit_article);
        mUri = Community.current().getArticleEditLink(feedCard.getPostId());

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher editCourseWork(FeedCard feedCard)
    {
        Timber.d("Targeting Edit Course Work Page");

        this.space = null;
        mTitle = StringUtil.getStringTemplate(R.string.edit_course_template);
        mUri = Community.current().getCourseWorkEditLink(feedCard.getPostId());

        return new WebUiLauncher(this);
    }

    /**
     * Sets showForResult, so show() returns the string from
     * FragmentNavigator.showFragmentForResult.
     */
    @CheckReturnValue
    public WebUiLauncher editEvent(FeedCard feedCard)
    {
        Timber.d("Targeting Edit Event Page");

        this.space = null;
        mTitle = StringUtil.getString(R.string.edit_event);
        mUri = Community.current().getEventEditLink(feedCard.getPostId());
        showForResult = true;

        return new WebUiLauncher(this);
    }

    /**
     * Like editEvent, but the link also carries the index of the event's current instance.
     */
    @CheckReturnValue
    public WebUiLauncher editEventInstance(FeedCard feedCard)
    {
        Timber.d("Targeting Edit Event Page for specific Instance Index");

        this.space = null;
        mTitle = StringUtil.getString(R.string.edit_event);
        mUri = Community.current().getEventEditLink(
                feedCard.getPostId(),
                feedCard.getPost().getEvent().getCurrentInstance().index);
        showForResult = true;

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher editTopic(TopicData topicData)
    {
        Timber.d("Targeting Edit Topic Page");

        mTitle = StringUtil.getString(R.string.manage_topic);
        mUri = space.getTopicEditLink(topicData.id);

        return new WebUiLauncher(this);
    }

    /**
     * An empty extra path leaves the space's settings link as the base.
     */
    @CheckReturnValue
    public WebUiLauncher settings() { return settings(""); }

    @CheckReturnValue
    public WebUiLauncher settings(String extraPath)
    {
        Timber.d("Targeting Settings Page: %s", extraPath);

        mTitle = space.getGroupManagementTitle();
        try
        {
            // The extra path goes before any query string of the settings link.
            mUri = UrlUtil.appendPathBeforeQuery(space.getSettingsLink(), extraPath);
        }
        catch (URISyntaxException e)
        {
            // The URI keeps its earlier value. On a fresh navigator that is "", so show() opens
            // nothing.
            Timber.e("Error parsing link: %s", e.getMessage());
        }

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher memberSettings()
    {
        Timber.d("Targeting Member Settings Page");

        mTitle = space.getGroupManagementTitle();
        mUri = space.getSettingsMembersLink();

        return new WebUiLauncher(this);
    }

    /**
     * circleSettings and courseSettings differ only in the constant they pass for the settings
     * link.
     */
    @CheckReturnValue
    public WebUiLauncher circleSettings()
    {
        Timber.d("Targeting Circle Settings Page");

        this.space = null;
        mTitle = StringUtil.getString(R.string.network_settings);
        mUri = Community.current().getSettingsLinkForType(1);

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher courseSettings()
    {
        Timber.d("Targeting Course Settings Page");

        this.space = null;
        mTitle = StringUtil.getString(R.string.network_settings);
        mUri = Community.current().getSettingsLinkForType(2);

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher topicSettings()
    {
        Timber.d("Targeting Create Topic");

        mTitle = StringUtil.getString(R.string.network_settings);
        mUri = space.getTopicSettingsLink();

        return new WebUiLauncher(this);
    }

    /**
     * Turns off skipOnBack, so the fragment stays on the back path, and builds the link from the
     * event id.
     */
    @CheckReturnValue
    public WebUiLauncher eventSettings(Event event)
    {
        Timber.d("Targeting Event Settings Page");

        this.skipOnBack = false;
        this.mTitle = StringUtil.getString(R.string.event_settings);
        this.mUri = Community.current().getEventSettingsLink(event.getId());

        return new WebUiLauncher(this);
    }

    /**
     * Like eventSettings, but the link also carries the event's instance index.
     */
    @CheckReturnValue
    public WebUiLauncher eventInstanceSettings(Event event)
    {
        Timber.d("Targeting Event Settings Page");

        this.skipOnBack = false;
        this.mTitle = StringUtil.getString(R.string.event_settings);
        this.mUri = Community.current().getEventInstanceSettingsLink(event.getId(), event.getInstanceIndex());

        return new WebUiLauncher(this);
    }

    /**
     * Keeps the space and takes the link from the current community.
     */
    @CheckReturnValue
    public WebUiLauncher manageZoom()
    {
        Timber.d("Targeting Zoom Management Page");

        mTitle = StringUtil.getString(R.string.manage_zoom);
        mUri = Community.current().getManageZoomUrl();

        return new WebUiLauncher(this);
    }

    /**
     * tabNameOrNone is added as an extra path segment before the query string.
     */
    @CheckReturnValue
    public WebUiLauncher invite(String tabNameOrNone)
    {
        Timber.d("Targeting Invite Page (Tab: %s)", tabNameOrNone);

        mTitle = space.getInviteTitleString();
        mUri = UrlUtil.appendPathBeforeQuerySafe(space.getInviteLink(), tabNameOrNone);

        // The URI is built first and then cleared for spaces that are not ownable, so show() sends
        // such callers down the error path.
        if (!space.isOwnableSpace())
        {
            Timber.e("Unable to target Invite Page for a non-ownable spaces");
            mUri = "";
        }

        return new WebUiLauncher(this);
    }

    /**
     * Uses the same ownable-space check as invite. It also turns off both skipOnBack and
     * swipe-to-dismiss.
     */
    @CheckReturnValue
    public WebUiLauncher chat()
    {
        Timber.d("Targeting Chat Page");

        this.skipOnBack = false;
        this.mTitle = space.getChatTitle();
        this.mUri = space.getChatLink();

        if (!space.isOwnableSpace())
        {
            Timber.e("Unable to target Chat Page for a non-ownable space");
            mUri = "";
        }

        this.canSwipeToDismiss = false;
        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher textChat(Event event)
    {
        // The link comes from the event, not from the space, while the space entry stays in the
        // Bundle.
        Timber.d("Targeting Text Chat Page");

        this.skipOnBack = false;
        this.mTitle = StringUtil.getString(R.string.text_chat);
        this.mUri = event.getTextChatLink();

        this.canSwipeToDismiss = false;
        return new WebUiLauncher(this);
    }

    /**
     * The only calendar variant that asks for a result. The link is built from the event.
     */
    @CheckReturnValue
    public WebUiLauncher filteredCalendar(Event event)
    {
        Timber.d("Targeting Filtered Calendar Page");

        this.skipOnBack = false;
        this.showForResult = true;
        this.mTitle = StringUtil.getString(R.string.event_calendar);
        this.mUri = event.buildCalendarLink();

        return new WebUiLauncher(this);
    }

    /**
     * Uses the space's calendar link and leaves showForResult as it was.
     */
    @CheckReturnValue
    public WebUiLauncher filteredCalendar()
    {
        Timber.d("Targeting Filtered Calendar Page for Space: %s", space.getSpaceTitle());

        this.skipOnBack = false;
        this.mTitle = StringUtil.getString(R.string.event_calendar);
        this.mUri = space.getCalendarLink();

        return new WebUiLauncher(this);
    }

    /**
     * Sets no title, so the title stays as it was ("" on a navigator fresh from inNetwork).
     */
    @CheckReturnValue
    public WebUiLauncher greetingPopup()
    {
        Timber.d("Targeting Greeting Popup Page for the current user");

        this.skipOnBack = false;
        this.mUri = User.current().getGreetingPopupUrl();

        return new WebUiLauncher(this);
    }

    private static int resolveHeaderColor(SpaceInfo spaceInfo)
    {
        // Ownable spaces use their own background color, and every other space uses the default
        // grey.
        return spaceInfo.isOwnableSpace() ? spaceInfo.getBgColor() : defaultHeaderColor;
    }

    /**
     * Holds the navigator itself and reads its fields only when show() runs, so changes made to
     * the navigator before then still apply.
     */
    public static class WebUiLauncher
    {
        private final WebUiNavigator navigator;

        private WebUiLauncher(WebUiNavigator navigator)
        {
            this.navigator = navigator;
        }

        public String show()
        {
            return show(null, null);
        }

        /**
         * StringUtils.isBlank treats null, "" and whitespace-only URIs alike: the error action
         * runs and nothing is launched. The success action runs before the fragment is shown.
         */
        public String show(MNAction extraActionIfSuccess,
                         MNAction extraActionIfError)
        {
            if (StringUtils.isBlank(navigator.mUri))
            {
                MNCallback.safeInvoke(extraActionIfError);
                return "";
            }

            WebUiFragment webUiFragment = new WebUiFragment();
            Bundle bundle = new Bundle();
            webUiFragment.setArguments(bundle);

            webUiFragment.setCanSwipeToDismiss(navigator.canSwipeToDismiss);

            if (navigator.space != null)
            {
                // A Bundle with no "space" key is how the fragment learns there is no space
                // context.
                bundle.putSerializable("space", navigator.space);
            }
            bundle.putSerializable("uri", navigator.mUri);
            bundle.putSerializable("title", navigator.mTitle);
            bundle.putBoolean("external", navigator.external);
            bundle.putInt("header_color", navigator.headerColor);
            MNCallback.safeInvoke(extraActionIfSuccess);
            // Returns "" for a normal launch, or FragmentNavigator's result string for a
            // for-result launch.
            return launchFragment(webUiFragment);
        }

        private String launchFragment(MBFragment fragment)
        {
            // When the flag is false the fragment is left as it is and not set to false.
            if (navigator.skipOnBack)
            {
                fragment.setSkipOnBack(true);
            }
            if (navigator.showForResult)
            {
                return FragmentNavigator.showFragmentForResult(fragment);
            }
            else
            {
                FragmentNavigator.showFragment(fragment);
                return "";
            }
        }
    }
}
