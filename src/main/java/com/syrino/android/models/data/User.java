/*
 * Keeps the signed-in member's server data in one UserData, which a save or a refresh replaces
 * whole. Profile edits sit on top of it in a change map keyed by request field, and the getters
 * read that map before falling back to the server value. The toggles for joins, follows, cheers
 * and the like never edit a list in place: each builds a copy and assigns it back, so a list
 * handed out earlier keeps its old contents. Chosen images are held in transient bitmaps and do
 * not survive serialization. The change map and the local flags do survive it.
 */
package com.syrino.android.models.data;

import android.graphics.Bitmap;

import com.syrino.android.R;
import com.syrino.android.models.constants.NetworkFeature;
import com.syrino.android.models.constants.RsvpResponse;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.json.data.EmbeddedLinkData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.LocationData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.NotificationDeliveryData;
import com.syrino.android.models.json.data.NotificationSettingsData;
import com.syrino.android.models.json.data.PersonThinData;
import com.syrino.android.models.json.data.UserData;
import com.syrino.android.models.json.data.UserPollData;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.utils.SubscriptionHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * The signed-in member of the current network, wrapping their UserData.
 *
 * What the member changes about themselves (names, email, bio, introduction, location, segment,
 * notification settings, personal links, new avatar or cover photo) is held as pending changes,
 * which isDirty() reports, until commitChanges() uploads any new image and saves the rest in one
 * request; the server's answer then replaces the data. clearChanges() drops them. What the
 * member does elsewhere (following, joining, cheering, muting…) is sent by its own request, and
 * the toggles here only keep the local lists in step with it.
 */
public class User implements Serializable
{
    /**
     * These are field names of the save request. The setters put values under these keys in
     * mChanges, and commitChanges sends a copy of that map as the body, adding the image and stock
     * cover ids under their own keys.
     */
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MINI_BIO = "short_bio";
    private static final String KEY_INTRODUCTION = "introduction";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_SEGMENT_ID = "primary_segment_id";
    private static final String KEY_SEGMENT_TITLE = "custom_segment";
    private static final String KEY_AVATAR_ID = "avatar_id";
    private static final String KEY_BACKGROUND_ID = "background_image_id";
    private static final String KEY_CANNED_BACKGROUND_ID = "canned_background_image_id";
    private static final String KEY_PERSONAL_LINKS = "personal_links";
    private static final String KEY_NOTIFICATION_DELIVERY = "notification_delivery";
    private static final String KEY_NOTIFICATION_SETTINGS = "notification_settings";
    private static final String KEY_HOST_PRIVACY_ACCEPTED = "privacy_for_hosts_accepted";
    private static final String KEY_MEMBER_PRIVACY_ACCEPTED = "privacy_for_members_accepted";

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. shouldShowPastDueReminderPopup
     * compares it against server time.
     */
    private static final long PAST_DUE_REMINDER_INTERVAL_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The server's view of the member. It is replaced whole after a save or refresh, and it is
     * never null because the constructor swaps null for an empty UserData.
     */
    private UserData mData;

    /**
     * Pending edits, keyed by request field. The value's type depends on the key: a String for
     * names, a Long for the segment id, a list for links and delivery settings, a map for setting
     * flags. That is why the readers test a value's type before using it.
     */
    private final Map<String, Object> mChanges = new LinkedHashMap<>();
    /**
     * Images chosen but not yet uploaded. They are transient, so a serialized copy of the user
     * comes back without them and isDirty no longer counts them.
     */
    private transient Bitmap mNewAvatar;
    private transient Bitmap mNewBackground;
    private transient Bitmap mNewCannedBackground;
    /**
     * The stock cover's id alone marks a canned cover as pending and is what gets sent. Its bitmap
     * is only for display.
     */
    private String mNewCannedBackgroundId;
    /**
     * The links with their full data for display; the request gets only their urls. The field is
     * null until the links are first read, set or fetched.
     */
    private List<EmbeddedLinkData> mPersonalLinks;
    /**
     * Holds each notification setting's value from before its first local toggle, so that
     * clearChanges can put it back.
     */
    private final Map<String, Boolean> mOriginalNotificationSettings = new HashMap<>();

    /**
     * These local flags are not reset by any server data. A greeting once opened stays hidden for
     * this object's life, and a first mute is remembered even after every post is unmuted.
     */
    private boolean mGreetingOpened = false;
    private boolean mHasMutedBefore = false;

    private User(UserData data)
    {
        // Swapping null for an empty UserData lets every getter read mData without a null check;
        // such a user reports isValid() false.
        mData = data == null ? new UserData() : data;
    }

    //
    // Creation and the current user
    //
    public static User empty()
    {
        return new User(null);
    }

    public static User from(UserData data)
    {
        // The given data is wrapped, not copied, so later toggles also change the caller's
        // UserData object.
        return new User(data);
    }

    public static boolean hasCurrent()
    {
        return AppSession.hasCurrentUser();
    }

    public static User current()
    {
        return AppSession.getCurrentUser();
    }

    public boolean isValid()
    {
        return !mData.isEmpty();
    }

    public boolean isEmpty()
    {
        return mData.isEmpty();
    }

    public UserData getData()
    {
        return mData;
    }

    public Person buildPerson()
    {
        return Person.create(mData);
    }

    //
    // Identity
    //
    public long getId()
    {
        return mData.id;
    }

    public boolean isSelf(long memberId)
    {
        // Checking isValid first means an empty user matches no member, whatever id its empty data
        // holds.
        return isValid() && memberId == getId();
    }

    public boolean isSelf(PersonThinData member)
    {
        return member != null && isSelf(member.id);
    }

    public boolean isSelf(Person person)
    {
        return person != null && isSelf(person.getId());
    }

    public String getChannelName()
    {
        return mData.channelName;
    }

    public boolean isHost()
    {
        // A null role counts as not host, since the constant is the receiver of equals.
        return "host".equals(mData.role);
    }

    public boolean isBlacklisted()
    {
        return mData.isBlacklisted;
    }

    //
    // Account state, as the server reports it
    //
    public boolean isRemoved()
    {
        return mData.isRemoved;
    }

    public boolean isBanned()
    {
        return mData.isBanned;
    }

    /** A half-made account: signed up, but the network's payment was never made. */
    public boolean isIncomplete()
    {
        return mData.needsToPay;
    }

    /** A broken account: neither a member nor removed or banned. */
    public boolean isBroken()
    {
        // An empty user is never broken, since isValid() is checked first.
        return isValid() && !mData.isMember && !mData.isRemoved && !mData.isBanned;
    }

    public String getEmail()
    {
        return getPending(KEY_EMAIL, mData.email);
    }

    public void setEmail(String email)
    {
        setPending(KEY_EMAIL, email, mData.email);
    }

    public String getFirstName()
    {
        return getPending(KEY_FIRST_NAME, mData.firstName);
    }

    public void setFirstName(String firstName)
    {
        setPending(KEY_FIRST_NAME, firstName, mData.firstName);
    }

    public String getLastName()
    {
        return getPending(KEY_LAST_NAME, mData.lastName);
    }

    public void setLastName(String lastName)
    {
        setPending(KEY_LAST_NAME, lastName, mData.lastName);
    }

    public String getFullName()
    {
        // defaultString turns a null name into "", and trim drops the space left when a name is
        // missing. First "Ana" with last null gives "Ana"; both null give "".
        return StringUtils.trim(StringUtils.defaultString(getFirstName()) + " " + StringUtils.defaultString(getLastName()));
    }

    public String getMiniBio()
    {
        return getPending(KEY_MINI_BIO, mData.miniBio);
    }

    public void setMiniBio(String miniBio)
    {
        setPending(KEY_MINI_BIO, miniBio, mData.miniBio);
    }

    public String getIntroductionText()
    {
        // This reads introduction.text, so the server data must carry an introduction object.
        return getPending(KEY_INTRODUCTION, mData.introduction.text);
    }

    public void setIntroductionText(String text)
    {
        setPending(KEY_INTRODUCTION, text, mData.introduction.text);
    }

    public String getReferralLink()
    {
        return mData.referralLink;
    }

    public int getReferralCount()
    {
        return mData.referralCount;
    }

    public String getSyncCalendarLink()
    {
        return mData.syncCalendarLink;
    }

    public String getSyncMyCalendarLink()
    {
        return mData.syncMyCalendarLink;
    }

    public List<String> getLastSeenFeedIds()
    {
        return mData.lastSeenFeedIds;
    }

    public boolean shouldPromptForStoreReview()
    {
        return mData.promptForReview;
    }

    //
    // Avatar and cover photo
    //
    public String getAvatarUrl()
    {
        return mData.avatarUrl;
    }

    public String getGreyscaleAvatarUrl()
    {
        return ImgUtil.generateGreyScaleImagePath(mData.avatarUrl);
    }

    public boolean isDefaultAvatar()
    {
        // A newly chosen avatar counts as not default even before it is saved.
        return mData.isDefaultAvatar && mNewAvatar == null;
    }

    public String getBackgroundImageUrl()
    {
        return mData.backgroundImageUrl;
    }

    public void setNewAvatar(Bitmap avatar)
    {
        mNewAvatar = avatar;
    }

    public boolean hasNewAvatar()
    {
        return mNewAvatar != null;
    }

    public Bitmap getNewAvatar()
    {
        return mNewAvatar;
    }

    /**
     * A photo of the member's own for the cover; it replaces any canned cover picked before.
     */
    public void setNewBackground(Bitmap background)
    {
        mNewBackground = background;
        // Clearing the canned id matters here: hasNewCannedBackground tests the id, so without
        // this commitChanges would send both the uploaded photo and the stock cover.
        mNewCannedBackground = null;
        mNewCannedBackgroundId = null;
    }

    public boolean hasNewBackground()
    {
        return mNewBackground != null;
    }

    public Bitmap getNewBackground()
    {
        return mNewBackground;
    }

    /**
     * One of the network's stock covers, by its id, with its picture to show until saved.
     */
    public void setNewCannedBackground(String cannedBackgroundId, Bitmap background)
    {
        mNewCannedBackgroundId = cannedBackgroundId;
        mNewCannedBackground = background;
        // Dropping the member's own photo keeps commitChanges from uploading it alongside the
        // stock cover.
        mNewBackground = null;
    }

    public boolean hasNewCannedBackground()
    {
        return mNewCannedBackgroundId != null;
    }

    public Bitmap getNewCannedBackground()
    {
        return mNewCannedBackground;
    }

    //
    // Location and segment
    //
    public String getLocation()
    {
        return getPending(KEY_LOCATION, mData.location);
    }

    public boolean hasLocation()
    {
        return StringUtils.isNotBlank(getLocation());
    }

    /**
     * True while the location is the server's guess rather than one the member gave.
     */
    public boolean getHasGuessedLocation()
    {
        // Any pending location marks it as given by the member, even the cleared "" or the guess
        // saved back unchanged.
        return mData.hasGuessedLocation && !mChanges.containsKey(KEY_LOCATION);
    }

    public boolean hasRealLocation()
    {
        return hasLocation() && !getHasGuessedLocation();
    }

    public void setLatitude(double latitude)
    {
        mChanges.put(KEY_LATITUDE, latitude);
    }

    public void setLongitude(double longitude)
    {
        mChanges.put(KEY_LONGITUDE, longitude);
    }

    public void setLocationData(LocationData location)
    {
        // The text and both coordinates become pending together, so the save sends all three.
        mChanges.put(KEY_LOCATION, location.location);
        mChanges.put(KEY_LATITUDE, location.latitude);
        mChanges.put(KEY_LONGITUDE, location.longitude);
    }

    public void clearLocationData()
    {
        // An empty string is stored, not removed, so the save carries a cleared location;
        // coordinates set earlier in this edit are dropped from the request.
        mChanges.put(KEY_LOCATION, "");
        mChanges.remove(KEY_LATITUDE);
        mChanges.remove(KEY_LONGITUDE);
    }

    /**
     * Keeps the guessed location as the member's own: it is sent back as given.
     */
    public void saveGuessedLocation()
    {
        // This goes straight into mChanges rather than through setPending, which would drop a
        // value equal to the server's. That way the text is sent, and getHasGuessedLocation turns
        // false at once.
        mChanges.put(KEY_LOCATION, mData.location);
    }

    public boolean hasSegment()
    {
        // A typed-in segment has id -1 (see setCustomSegment), so it counts through its title. A
        // segment picked from the list counts through an id of 0 or more.
        return getSegmentId() >= 0 || StringUtils.isNotBlank(getSegmentTitle());
    }

    public long getSegmentId()
    {
        Object pending = mChanges.get(KEY_SEGMENT_ID);
        // Only a Long in the changes overrides the server id; setSegmentId and setCustomSegment
        // always store one.
        return pending instanceof Long ? (Long) pending : mData.segment.id;
    }

    public void setSegmentId(long segmentId)
    {
        mChanges.put(KEY_SEGMENT_ID, segmentId);
    }

    public String getSegmentTitle()
    {
        return getPending(KEY_SEGMENT_TITLE, mData.segment.title);
    }

    public void setSegmentTitle(String title)
    {
        // Unlike the names, the title is stored as is, so even the server's own title stays
        // pending.
        mChanges.put(KEY_SEGMENT_TITLE, title);
    }

    /**
     * A segment the member typed in themselves: it has a title and no id.
     */
    public void setCustomSegment(String title)
    {
        mChanges.put(KEY_SEGMENT_ID, -1L);
        mChanges.put(KEY_SEGMENT_TITLE, title);
    }

    //
    // Personal links
    //
    public List<EmbeddedLinkData> getPersonalLinks()
    {
        // The list is created on first read, so callers always get one. Editing that list adds no
        // pending change; only setPersonalLinks does.
        if (mPersonalLinks == null) mPersonalLinks = new ArrayList<>();
        return mPersonalLinks;
    }

    public void setPersonalLinks(List<EmbeddedLinkData> links)
    {
        // The list is copied, so later changes to the caller's list do not reach it.
        mPersonalLinks = new ArrayList<>(links);
        List<String> urls = new ArrayList<>();
        for (EmbeddedLinkData link : links) urls.add(link.url);
        mChanges.put(KEY_PERSONAL_LINKS, urls);
    }

    public void fetchPersonalLinks(SubscriptionHandler handler,
                                   MNConsumer<ListData<EmbeddedLinkData>> onSuccess,
                                   MNConsumer<CommandError> onError)
    {
        Timber.d("Fetching Current User Personal Links...");
        // The fetched links replace the local list but add no pending change, so fetching does not
        // make the user dirty.
        NetworkPresenter.getMemberPersonalLinks(handler, getId(), result -> {
            mPersonalLinks = new ArrayList<>(result.items);
            MNCallback.safeInvoke(onSuccess, result);
        }, onError);
    }

    //
    // Pending changes
    //
    public boolean isDirty()
    {
        // A canned cover counts by its id. The bitmaps are counted separately because they sit
        // outside mChanges.
        return !mChanges.isEmpty() || hasNewAvatar() || hasNewBackground() || hasNewCannedBackground();
    }

    public void clearChanges()
    {
        // setNotificationSettingFlag wrote toggled settings into mData's list in place, so their
        // earlier values are put back first. Settings that were never toggled have no entry and
        // stay as they are.
        for (NotificationSettingsData setting : mData.notificationSettings)
        {
            Boolean original = mOriginalNotificationSettings.get(setting.id);
            if (original != null) setting.value = original;
        }
        mOriginalNotificationSettings.clear();
        mChanges.clear();
        mNewAvatar = null;
        mNewBackground = null;
        mNewCannedBackground = null;
        mNewCannedBackgroundId = null;
        // The field is set to null rather than to an empty list, so the next getPersonalLinks
        // starts from a new empty list.
        mPersonalLinks = null;
    }

    /**
     * Uploads the new avatar and cover photo, if any, then saves every pending change in one
     * request. On success the server's user replaces this one's data and the changes are cleared;
     * on failure they stay, so the member can try again.
     */
    public void commitChanges(SubscriptionHandler handler, MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        Timber.d("Committing user changes...");
        // The body is a copy, so the image ids added below never land in mChanges. Edits made
        // while the uploads run do not reach this request.
        Map<String, Object> body = new HashMap<>(mChanges);
        if (hasNewCannedBackground()) body.put(KEY_CANNED_BACKGROUND_ID, mNewCannedBackgroundId);

        // The two lists are kept index for index: each bitmap's asset id goes into the body under
        // the key at the same position.
        List<Bitmap> uploads = new ArrayList<>();
        List<String> uploadKeys = new ArrayList<>();
        if (hasNewAvatar())
        {
            uploads.add(mNewAvatar);
            uploadKeys.add(KEY_AVATAR_ID);
        }
        if (hasNewBackground())
        {
            uploads.add(mNewBackground);
            uploadKeys.add(KEY_BACKGROUND_ID);
        }

        // The save step is built first. It is run either at once, when there is nothing to upload,
        // or from the upload counter.
        MNAction save = () -> NetworkPresenter.saveUser(handler, body, data -> {
            mData = data;
            // The originals are emptied before clearChanges, which would otherwise write the old
            // values back into the notification settings just received from the server.
            mOriginalNotificationSettings.clear();
            clearChanges();
            MNCallback.safeInvoke(onSuccess);
        }, new AsyncCommitErrorHandler(onError));

        if (uploads.isEmpty())
        {
            MNCallback.safeInvoke(save);
            return;
        }

        // The counter is sized to the number of uploads. Each successful upload puts its asset id
        // in the body and then calls the counter once.
        AtomicInteger pending = new AtomicInteger(uploads.size());
        PendingOperationsCounter counter = new PendingOperationsCounter(pending, save);
        for (int i = 0; i < uploads.size(); i++)
        {
            String key = uploadKeys.get(i);
            // Each upload gets the error handler for its kind of image, chosen by its key.
            MNConsumer<CommandError> uploadError = KEY_AVATAR_ID.equals(key)
                ? new AvatarUploadErrorHandler(onError)
                : new BackgroundUploadErrorHandler(onError);
            NetworkPresenter.uploadAsset(handler, "image/jpeg", uploads.get(i), false, (AssetData asset) -> {
                // Every upload callback writes into the one shared body, so these writes are
                // synchronized on it.
                synchronized (body)
                {
                    body.put(key, asset.id);
                }
                counter.invoke();
            }, uploadError);
        }
    }

    public void refresh(MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        refresh(null, onSuccess, onError);
    }

    /**
     * Fetches the member again and replaces this user's data; pending changes are kept.
     */
    public void refresh(SubscriptionHandler handler, MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        Timber.d("Refreshing the current user...");
        // The fetch uses the current network's id and the session token. mChanges is left
        // untouched, so the getters still show pending edits over the new data.
        NetworkPresenter.getUser(handler, Community.current().getId(), AppSession.getUserToken(), data -> {
            mData = data;
            MNCallback.safeInvoke(onSuccess);
        }, new RefreshErrorHandler(onError));
    }

    public void fetchMobileUserAccessToken(SubscriptionHandler handler, MNConsumer<String> onSuccess,
                                           MNConsumer<CommandError> onError)
    {
        NetworkPresenter.getMobileUserAccessToken(handler, new TokenFetchHandler(onSuccess, onError), new ForwardErrorHandler(onError));
    }

    private String getPending(String key, String current)
    {
        Object pending = mChanges.get(key);
        // Only a String overrides the server value. Anything else under the key, null included,
        // reads as the server's value.
        return pending instanceof String ? (String) pending : current;
    }

    private void setPending(String key, String value, String current)
    {
        // Example: the server's first name is "Ana". Setting "Anna" adds a change, and setting
        // "Ana" again removes it, so isDirty can turn false.
        if (StringUtils.equals(value, current)) mChanges.remove(key);
        else mChanges.put(key, value);
    }

    //
    // Spaces: networks, groups (circles), courses and topics
    //
    public boolean isHostOf(Tag tag)
    {
        return tag != null && isHostOf(tag.getId(), tag.toSpaceType());
    }

    public boolean isHostOf(SpaceInfo space)
    {
        return space != null && isHostOf(space.getSpaceId(), space.getType());
    }

    /**
     * Whether the member hosts the network, group or course with this id.
     */
    public boolean isHostOf(long spaceId)
    {
        // Unlike the typed overload, a network host counts here only for the current network's own
        // id. Group and course hosting are matched by id alone, whatever the space's type.
        return (Community.isCurrent(spaceId) && isHost())
            || mData.hostCircleIds.contains(spaceId)
            || mData.hostCourseIds.contains(spaceId);
    }

    /**
     * Space types: 0 network, 1 group (circle), 2 course. Network hosts host every space in it.
     */
    public boolean isHostOf(long spaceId, int spaceType)
    {
        // Example: a network host asked about course 42 gets true from case 2, even if 42 is not
        // in hostCourseIds. Any type outside 0 to 2 comes down to the network host role alone.
        switch (spaceType)
        {
            case 0:
                return Community.isCurrent(spaceId) && isHost();
            case 1:
                return isHost() || mData.hostCircleIds.contains(spaceId);
            case 2:
                return isHost() || mData.hostCourseIds.contains(spaceId);
            default:
                return isHost();
        }
    }

    public boolean isMemberOf(Tag tag)
    {
        return tag != null && isMemberOf(tag.getId(), tag.toSpaceType());
    }

    /**
     * Space types: 0 network, 1 group (circle), 2 course, 3 topic (followed), 4 segment.
     */
    public boolean isMemberOf(long spaceId, int spaceType)
    {
        switch (spaceType)
        {
            case 0:
                // A valid user belongs to the current network only; the id of any other network
                // gives false.
                return Community.isCurrent(spaceId) && isValid();
            case 1:
                return hasJoinedCircle(spaceId);
            case 2:
                return hasJoinedCourse(spaceId);
            case 3:
                return hasFollowedTopic(spaceId);
            case 4:
                return getSegmentId() == spaceId;
            default:
                return false;
        }
    }

    public boolean hasJoinedCircle(long circleId)
    {
        return mData.joinedCirclesIds.contains(circleId);
    }

    public boolean hasJoinedCourse(long courseId)
    {
        return mData.joinedCoursesIds.contains(courseId);
    }

    public int getJoinedCirclesCount()
    {
        return mData.joinedCirclesIds.size();
    }

    public int getJoinedCoursesCount()
    {
        return mData.joinedCoursesIds.size();
    }

    public void toggleCircleJoin(long circleId, boolean joined)
    {
        // Leaving a group also drops its host role, so isHostOf stops counting it; joining adds no
        // host role.
        mData.joinedCirclesIds = toggled(mData.joinedCirclesIds, circleId, joined);
        if (!joined) toggleCircleHost(circleId, false);
    }

    public void toggleCircleHost(long circleId, boolean host)
    {
        mData.hostCircleIds = toggled(mData.hostCircleIds, circleId, host);
    }

    public void toggleCourseJoin(long courseId, boolean joined)
    {
        mData.joinedCoursesIds = toggled(mData.joinedCoursesIds, courseId, joined);
        if (!joined) toggleCourseHost(courseId, false);
    }

    public void toggleCourseHost(long courseId, boolean host)
    {
        mData.hostCourseIds = toggled(mData.hostCourseIds, courseId, host);
    }

    public boolean hasFollowedTopic(long topicId)
    {
        return mData.followedTopicIds.contains(topicId);
    }

    public boolean hasBlacklistedTopic(long topicId)
    {
        return mData.blacklistedTopicIds.contains(topicId);
    }

    /**
     * Following a topic unmutes it, and muting it unfollows it.
     */
    public void toggleTopicFollow(long topicId, boolean followed)
    {
        mData.followedTopicIds = toggled(mData.followedTopicIds, topicId, followed);
        // Unfollowing leaves the mute list as it is.
        if (followed) mData.blacklistedTopicIds = toggled(mData.blacklistedTopicIds, topicId, false);
    }

    public void toggleTopicBlacklist(long topicId, boolean blacklisted)
    {
        mData.blacklistedTopicIds = toggled(mData.blacklistedTopicIds, topicId, blacklisted);
        if (blacklisted) mData.followedTopicIds = toggled(mData.followedTopicIds, topicId, false);
    }

    /**
     * Whether the member may create any of the given kinds of content ("tip", "poll", "event",
     * "article", "prompt", "introduction") in the tagged space.
     */
    public boolean canCreate(Tag tag, String... postTypes)
    {
        if (tag == null) return false;
        // Any one type the tag allows is enough; with no types given, the answer is false.
        for (String type : postTypes)
        {
            if (tag.canCreatePost(type)) return true;
        }
        return false;
    }

    /**
     * As above for a space; "Content:Events", "Content:Articles", "Content:Polls" and
     * "Content:Posts" name the same kinds as "event", "article", "poll" and "tip".
     */
    public boolean canCreate(SpaceInfo space, String... postTypes)
    {
        if (space == null) return false;
        for (String type : postTypes)
        {
            // Each type is translated before the space is asked, so "Content:Events" and "event"
            // ask the same question.
            if (space.canCreate(toPostType(type))) return true;
        }
        return false;
    }

    private static String toPostType(String type)
    {
        switch (type)
        {
            case "Content:Events":
                return "event";
            case "Content:Articles":
                return "article";
            case "Content:Polls":
                return "poll";
            case "Content:Posts":
                return "tip";
            default:
                // Any other name passes through unchanged, whether or not it is a post type.
                return type;
        }
    }

    /**
     * Hosts may always invite; members when the network lets members invite.
     */
    public boolean canNetworkInvite()
    {
        return isHost() || Community.current().isFeatureEnabled(NetworkFeature.MEMBER_INVITES);
    }

    /**
     * Hosts run the network and can't leave it, nor can a member whose subscription still runs.
     */
    public boolean shouldBeAllowedNetworkLeave()
    {
        return !isHost() && !hasOngoingSubscription();
    }

    //
    // Members
    //
    public boolean hasFollowedMember(long memberId)
    {
        return mData.followedMemberIds.contains(memberId);
    }

    public boolean hasFollowedMember(MemberData member)
    {
        return member != null && hasFollowedMember(member.id);
    }

    public boolean hasBlacklistedMember(long memberId)
    {
        return mData.blacklistedMemberIds.contains(memberId);
    }

    public void toggleMemberFollow(long memberId, boolean followed)
    {
        // The following count moves by the change in list size. Following someone new adds 1,
        // following them again adds 0, and unfollowing someone followed subtracts 1.
        int before = mData.followedMemberIds.size();
        mData.followedMemberIds = toggled(mData.followedMemberIds, memberId, followed);
        mData.followingCount += mData.followedMemberIds.size() - before;
    }

    /**
     * Blocking a member also stops following them.
     */
    public void toggleMemberBlacklist(long memberId, boolean blacklisted)
    {
        mData.blacklistedMemberIds = toggled(mData.blacklistedMemberIds, memberId, blacklisted);
        // Unblocking a member does not restore the follow.
        if (blacklisted) toggleMemberFollow(memberId, false);
    }

    //
    // Posts and comments
    //
    public boolean hasCheeredPost(long postId)
    {
        return mData.cheeredPostIds.contains(postId);
    }

    public void togglePostCheer(long postId, boolean cheered)
    {
        mData.cheeredPostIds = toggled(mData.cheeredPostIds, postId, cheered);
    }

    public boolean hasCheeredComment(long commentId)
    {
        return mData.cheeredCommentIds.contains(commentId);
    }

    public void toggleCommentCheer(long commentId, boolean cheered)
    {
        mData.cheeredCommentIds = toggled(mData.cheeredCommentIds, commentId, cheered);
    }

    public boolean hasCommentedOnPost(long postId)
    {
        return mData.commentedPostIds.contains(postId);
    }

    public void toggleCommentedOnPost(long postId, boolean commented)
    {
        mData.commentedPostIds = toggled(mData.commentedPostIds, postId, commented);
    }

    public boolean hasRepliedToComment(long commentId)
    {
        return mData.repliedCommentIds.contains(commentId);
    }

    public void toggleRepliedToComment(long commentId, boolean replied)
    {
        mData.repliedCommentIds = toggled(mData.repliedCommentIds, commentId, replied);
    }

    public boolean hasSavedPost(long postId)
    {
        return mData.savedPostIds.contains(postId);
    }

    public void setSavedPosts(List<Long> postIds)
    {
        // The list is copied, and null is taken as no saved posts.
        mData.savedPostIds = postIds == null ? new ArrayList<>() : new ArrayList<>(postIds);
    }

    public boolean hasMutedPost(long postId)
    {
        return mData.blacklistedPostsMap.containsKey(postId);
    }

    public boolean hasMutedBefore()
    {
        // True once any post has been muted through this object, or while the server lists any
        // muted post.
        return mHasMutedBefore || !mData.blacklistedPostsMap.isEmpty();
    }

    public void markFirstMute()
    {
        mHasMutedBefore = true;
    }

    /**
     * Mutes (blacklists, for the reason given) or unmutes a post on the server, then updates the
     * local list.
     */
    public void togglePostBlacklist(SubscriptionHandler handler, long postId, String reason, boolean blacklisted,
                                    MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        MNConsumer<Object> onDone = result -> {
            // The map is copied and assigned back only once the server call succeeds. On failure
            // the local list stays as it was.
            Map<Long, String> posts = new HashMap<>(mData.blacklistedPostsMap);
            if (blacklisted) posts.put(postId, reason);
            else posts.remove(postId);
            mData.blacklistedPostsMap = posts;
            MNCallback.safeInvoke(onSuccess);
        };

        if (blacklisted)
            NetworkPresenter.blacklistPost(handler, postId, reason, onDone, new ForwardErrorHandler(onError));
        else
            NetworkPresenter.unBlacklistPost(handler, postId, onDone, new ForwardErrorHandler(onError));
    }

    public boolean hasAnsweredPoll(long postId)
    {
        return !getPollAnswer(postId).isEmpty();
    }

    /**
     * The member's answer to the poll, or an empty answer.
     */
    public UserPollData getPollAnswer(long postId)
    {
        // The first answer found for the poll is returned. When there is none, callers get a new
        // UserPollData, never null.
        for (UserPollData answer : mData.answeredPostIds)
        {
            if (answer.postId == postId) return answer;
        }
        return new UserPollData();
    }

    /**
     * A new answer replaces the member's earlier answer to the same poll.
     */
    public void addPollAnswer(long postId, UserPollData answer)
    {
        List<UserPollData> answers = new ArrayList<>();
        for (UserPollData existing : mData.answeredPostIds)
        {
            if (existing.postId != postId) answers.add(existing);
        }
        // The given answer object is stamped with the poll id and kept itself, not copied. The
        // list is rebuilt so that earlier answers to the same poll drop out.
        answer.postId = postId;
        answers.add(answer);
        mData.answeredPostIds = answers;
    }

    /**
     * The member's answer to the event's invitation: for its current occurrence when the event
     * takes answers per occurrence, else for the event; RsvpResponse.NONE when there is none.
     */
    public String getRsvpStatus(Event event)
    {
        String instanceId = event.getCurrentInstance().id;
        // An occurrence's own answer wins. Without an instance id, or without an answer for it,
        // the event-wide answer is used, and an empty string counts as no answer.
        String status = instanceId == null ? null : mData.rsvpsInstanceMap.get(instanceId);
        if (status == null) status = mData.rsvpsMap.get(event.getId());
        return status == null || status.isEmpty() ? RsvpResponse.NONE : status;
    }

    /**
     * Sends the member's answer to the event. As Event.handleRsvpClick passes it, isInstanceMode is
     * false for the current occurrence alone (its index is sent) and true for the whole event or
     * series. On success the member's answers and the event's counts follow the new answer.
     */
    public void markRsvpStatus(SubscriptionHandler handler, Event event, String response, boolean isInstanceMode,
                               MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        // Instance mode sends an empty index; otherwise the current occurrence's index goes with
        // the request.
        String instanceIndex = isInstanceMode ? "" : event.getInstanceIndex();
        NetworkPresenter.replyRsvp(handler, event.getId(), instanceIndex, response, result -> {
            // The event-wide answer is always recorded, and the occurrence's too when it has an
            // id, so getRsvpStatus finds the new answer either way.
            Map<Long, String> byEvent = new HashMap<>(mData.rsvpsMap);
            byEvent.put(event.getId(), response);
            mData.rsvpsMap = byEvent;
            String instanceId = event.getCurrentInstance().id;
            if (instanceId != null && !instanceId.isEmpty())
            {
                Map<String, String> byInstance = new HashMap<>(mData.rsvpsInstanceMap);
                byInstance.put(instanceId, response);
                mData.rsvpsInstanceMap = byInstance;
            }
            event.setResponse(response);
            MNCallback.safeInvoke(onSuccess);
        }, onError);
    }

    //
    // Plans, purchases and subscriptions
    //
    public boolean hasAcquiredBundle(long bundleId)
    {
        // A bundle counts whether bought once or subscribed to. Previously bought bundles do not
        // count here, though they do in hasPurchasesOrSubscriptions.
        return mData.purchasedBundleIds.contains(bundleId) || mData.subscribedBundleIds.contains(bundleId);
    }

    public boolean hasSubscribedSpace(long spaceId)
    {
        return mData.subscribedSpaceIds.contains(spaceId);
    }

    public boolean hasFreeSpace(long spaceId)
    {
        return mData.subscribedFreeSpaceIds.contains(spaceId);
    }

    public boolean hasAccessToSpace(long spaceId)
    {
        // Access comes from a purchase, a paid subscription or a free one.
        return mData.purchasedSpaceIds.contains(spaceId) || hasSubscribedSpace(spaceId) || hasFreeSpace(spaceId);
    }

    public boolean isSpacePastDue(long spaceId)
    {
        return mData.pastDueSpaceIds.contains(spaceId);
    }

    public boolean hasPurchasesOrSubscriptions()
    {
        return !mData.purchasedBundleIds.isEmpty() || !mData.subscribedBundleIds.isEmpty()
            || !mData.previouslyBoughtBundleIds.isEmpty();
    }

    public boolean hasOngoingSubscription()
    {
        return mData.hasOngoingSubscription;
    }

    public boolean getHasActiveAppleSubscription()
    {
        return mData.hasActiveAppleSubscription;
    }

    public boolean getHasCancelingNetworkSubscription()
    {
        return mData.hasCancelingNetworkSubscription;
    }

    public String getCancelingNetworkSubscriptionEndDate()
    {
        return mData.cancelingNetworkSubscriptionEndDate;
    }

    public boolean hasPastDueSubscription()
    {
        return mData.getHasPastDueSubscription();
    }

    public boolean isPastDueSubscriptionApple()
    {
        // A null platform reads as not Apple.
        return "apple".equals(mData.getNextPastDueSubscriptionPlatform());
    }

    public boolean needsPaymentAuthorization()
    {
        return mData.getNeedsPaymentAuthorization();
    }

    /**
     * The past-due reminder shows at most once a day per network.
     */
    public boolean shouldShowPastDueReminderPopup()
    {
        if (!hasPastDueSubscription()) return false;
        long last = Community.current().getLastPastDueReminderTimestamp();
        // Example: with the last reminder at server time T, at T + 23 hours the gap is below
        // 86,400,000 and nothing shows. From T + 24 hours it shows.
        return TimeKeeper.getInstance().getServerTimeMillis() - last >= PAST_DUE_REMINDER_INTERVAL_MILLIS;
    }

    /**
     * What a past-due member is told when no subscription is at hand to name.
     */
    public String getPastDueBillingInfoText(Object fragment)
    {
        // A payment that needs authorization gets a message naming the current network. Any other
        // past-due case gets the general message.
        if (needsPaymentAuthorization())
            return StringUtil.getStringTemplate(R.string.payment_needs_authorization_plan_settings_template, Community.current().getName());
        return StringUtil.getString(R.string.not_able_to_process_last_payment);
    }

    //
    // Notifications
    //
    public boolean getNotificationDeliverySetting(String type)
    {
        Object pending = mChanges.get(KEY_NOTIFICATION_DELIVERY);
        // Once any delivery settings are pending, they replace the server's list entirely for
        // reading.
        List<? extends NotificationDeliveryData> settings = pending != null ? User.<NotificationDeliveryData>castList(pending) : mData.notificationDeliverySettings;
        for (NotificationDeliveryData setting : settings)
        {
            if (type.equals(setting.type)) return setting.enabled;
        }
        // A type in neither list reads as off.
        return false;
    }

    public void setNotificationDeliverySetting(String type, boolean enabled)
    {
        List<NotificationDeliveryData> settings = new ArrayList<>();
        boolean found = false;
        for (NotificationDeliveryData setting : mData.notificationDeliverySettings)
        {
            NotificationDeliveryData copy = new NotificationDeliveryData();
            copy.type = setting.type;
            // Other types carry over their current value, pending or not, so an earlier unsaved
            // toggle survives. Example: the server has push on and email off, email is pending on,
            // and push is now set off; the new pending list is push off, email on.
            copy.enabled = type.equals(setting.type) ? enabled : getNotificationDeliverySetting(setting.type);
            found |= type.equals(setting.type);
            settings.add(copy);
        }
        // A type the server never listed is appended at the end.
        if (!found)
        {
            NotificationDeliveryData added = new NotificationDeliveryData();
            added.type = type;
            added.enabled = enabled;
            settings.add(added);
        }
        mChanges.put(KEY_NOTIFICATION_DELIVERY, settings);
    }

    public List<NotificationSettingsData> getNotificationSettings()
    {
        // The view is read-only but over the live list, so it also shows later in-place toggles.
        return Collections.unmodifiableList(mData.notificationSettings);
    }

    public void setNotificationSettingFlag(String settingId, boolean enabled)
    {
        Map<String, Boolean> flags = new LinkedHashMap<>();
        Object pending = mChanges.get(KEY_NOTIFICATION_SETTINGS);
        // Earlier pending flags are kept and the new one is merged in, the latest write for an id
        // winning.
        if (pending instanceof Map) flags.putAll(castMap(pending));
        flags.put(settingId, enabled);
        for (NotificationSettingsData setting : mData.notificationSettings)
        {
            if (settingId.equals(setting.id))
            {
                // Only the first toggle records the original, so after several toggles
                // clearChanges still returns to the value from before them, not an intermediate
                // one.
                if (!mOriginalNotificationSettings.containsKey(settingId)) mOriginalNotificationSettings.put(settingId, setting.value);
                // The value is written into mData in place, so getNotificationSettings shows the
                // toggle at once.
                setting.value = enabled;
            }
        }
        mChanges.put(KEY_NOTIFICATION_SETTINGS, flags);
    }

    //
    // Privacy policy
    //
    /**
     * Hosts accept the policy for hosts, members the one for members.
     */
    public boolean hasAcceptedPrivacyPolicy()
    {
        // A pending acceptance counts before it is saved. The role decides which policy is
        // checked, so a host who accepted only the member policy reads as not accepted.
        return isHost() ? StringUtils.isNotBlank(mData.privacyHostAcceptedAt) || mChanges.containsKey(KEY_HOST_PRIVACY_ACCEPTED)
                        : StringUtils.isNotBlank(mData.privacyMemberAcceptedAt) || mChanges.containsKey(KEY_MEMBER_PRIVACY_ACCEPTED);
    }

    public void acceptHostPrivacyPolicy()
    {
        mChanges.put(KEY_HOST_PRIVACY_ACCEPTED, true);
    }

    public void acceptMemberPrivacyPolicy()
    {
        mChanges.put(KEY_MEMBER_PRIVACY_ACCEPTED, true);
    }

    //
    // Greeting popup
    //
    public boolean hasPendingGreeting()
    {
        // This needs a greeting url from the server and no opening marked on this object.
        return !mGreetingOpened && StringUtils.isNotBlank(mData.greetingPopupUrl);
    }

    public long getGreetingPopupDelay()
    {
        return mData.greetingPopupDelay;
    }

    public String getGreetingPopupUrl()
    {
        return mData.greetingPopupUrl;
    }

    public void markGreetingOpened()
    {
        mGreetingOpened = true;
    }

    //
    // Ambassador program: levels are reached by the number of members referred
    //
    public boolean isAmbassador()
    {
        // Both the network feature and a current level are required.
        return Community.current().isFeatureEnabled(NetworkFeature.AMBASSADOR) && !getCurrentAmbassadorLevel().isEmpty();
    }

    public AmbassadorLevel getCurrentAmbassadorLevel()
    {
        return buildPerson().getAmbassadorLevel();
    }

    /**
     * The lowest level above the current one, or null at the top.
     */
    public AmbassadorLevel getNextAmbassadorLevel()
    {
        AmbassadorLevel current = getCurrentAmbassadorLevel();
        // With no current level the floor is -1, so any level, even one needing 0 referrals, can
        // be next. Example: with levels at 0, 5 and 15 and the current one at 5, the next is 15;
        // at 15 nothing is above, so the result is null.
        int floor = current.isEmpty() ? -1 : current.getMinimumReferral();
        AmbassadorLevel next = null;
        for (com.syrino.android.models.json.data.AmbassadorLevelData level : Community.current().getData().ambassadorProgram.levels)
        {
            // The loop keeps the smallest threshold above the floor, whatever order the levels
            // come in.
            if (level.minimumReferral > floor && (next == null || level.minimumReferral < next.getMinimumReferral()))
                next = new AmbassadorLevel(level);
        }
        return next;
    }

    public int getAmbassadorColor()
    {
        return Community.current().getAmbassadorColor(Community.current().getPrimaryColor());
    }

    public boolean hasReachedNewAmbassadorLevel()
    {
        return mData.getNewAmbassadorLevelReached();
    }

    public void confirmNewAmbassadorLevelReached()
    {
        // The flag is cleared on the data itself, so it stays cleared until a refresh or save
        // brings new data.
        mData.setNewAmbassadorLevelReached(false);
    }

    public String getAmbassadorCongratsMessage()
    {
        return mData.ambassadorCongratsMessage;
    }

    public String getAmbassadorHostMessage()
    {
        return mData.ambassadorHostMessage;
    }

    public String getAmbassadorStatusMessage()
    {
        return mData.ambassadorStatusMessage;
    }

    /**
     * Percent of the way from the current level to the next: with levels at 5 and 15 referrals
     * and 10 referred, 50.
     */
    public int getNextAmbassadorLevelProgress()
    {
        AmbassadorLevel next = getNextAmbassadorLevel();
        // Past the top level, progress reads as 100.
        if (next == null) return 100;
        AmbassadorLevel current = getCurrentAmbassadorLevel();
        int from = current.isEmpty() ? 0 : current.getMinimumReferral();
        int span = next.getMinimumReferral() - from;
        // The span is 0 only with no current level and a next level needing 0 referrals; this case
        // reads as 100 rather than dividing by zero.
        if (span <= 0) return 100;
        // The result is clamped to 0–100 because the referral count can lie outside the span. With
        // levels at 5 and 15 and 3 referred, (3 − 5) × 100 / 10 = −20, which shows as 0.
        return Math.max(0, Math.min(100, (getReferralCount() - from) * 100 / span));
    }

    public int getNextAmbassadorLevelUnlockCount()
    {
        AmbassadorLevel next = getNextAmbassadorLevel();
        // Example: the next level at 15 with 10 referred gives 5. The result is never below 0, and
        // it is 0 at the top level.
        return next == null ? 0 : Math.max(0, next.getMinimumReferral() - getReferralCount());
    }

    //
    // Helpers
    //
    private static List<Long> toggled(Collection<Long> ids, long id, boolean present)
    {
        // Works on a copy, so lists already handed out do not change.
        List<Long> result = new ArrayList<>(ids);
        // remove(id) boxes the long, so it removes by value, not by index, and only the first
        // match.
        result.remove(id);
        // Adding at the end means turning on an id already present moves it last: [3, 5, 7] with 5
        // on gives [3, 7, 5].
        if (present) result.add(id);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> castList(Object list)
    {
        // The cast is unchecked; the element type rests on what the setters stored under the key.
        return (List<T>) list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Boolean> castMap(Object map)
    {
        return (Map<String, Boolean>) map;
    }
}
