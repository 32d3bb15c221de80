/*
 * Wraps one of five kinds of community space (network, circle, course, topic or segment) behind a
 * single integer type code, and answers most questions about it by switching on that code, so
 * callers need not branch on the concrete data class. Instances come from the typed constructors,
 * from a SearchResultData returned by a space lookup, or from the current or intermediate
 * Community. Most getters read straight from the one data object that matches the code. For other
 * types they fall back to an empty value, a fresh default object or a value from the current
 * network. Permission checks combine the space's feature flags with the current User's host and
 * membership state. refetch and leave run network requests and, on success, update this same
 * instance in place before calling back.
 */
package com.syrino.android.models.data;

import com.syrino.android.R;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.EnabledFeaturesData;
import com.syrino.android.models.json.data.FeedQueryEntry;
import com.syrino.android.models.json.data.HeaderVideoData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.NavigationMenuItemData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.finance.PlanData;
import com.syrino.android.models.json.data.space.CircleData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.models.json.data.space.OwnableSpaceData;
import com.syrino.android.models.json.data.space.SegmentData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Default Java serialization writes the held data object along with the type code, so that
 * object's class must be serializable for it to succeed; a null data field is simply written as
 * null.
 */
public class SpaceInfo implements Serializable
{
    // Space type: 0 network, 1 circle, 2 course, 3 topic, 4 segment, -1 empty
    private int mType = -1;

    /**
     * The constructors set at most one of these five fields, the one matching mType, and leave the
     * rest null. Most switches below dereference the field for the current type without a null
     * check, so it must be set whenever mType names that type.
     */
    private CommunityData mNetwork;
    private CircleData mCircle;
    private CourseData mCourse;

    private SegmentData mSegment;
    private TopicData mTopic;

    //region Constructors
    public SpaceInfo(SearchResultData result)
    {
        // An empty search result leaves every data field null with type -1; isValid later reports
        // it invalid because getSpaceId returns 0.
        if (result.isEmpty())
        {
            mType = -1;
            return;
        }

        // The result's type code picks which of its data objects is kept; the reference is shared
        // with the result, not cloned.
        mType = result.getSpaceType();

        switch (mType)
        {
            case 0:
                mNetwork = result.network;
                break;
            case 1:
                mCircle = result.circle;
                break;
            case 2:
                mCourse = result.course;
                break;
            case 3:
                mTopic = result.topic;
                break;
            case 4:
                mSegment = result.segment;
                break;
            // An unrecognised code is still stored in mType with no data field set, so the
            // switches in this class handle it through their default branches or by doing nothing.
            default:
                Timber.w("Search Result Data contained an unknown result type");
                break;
        }
    }

    /**
     * Each typed constructor pairs its data object with the fixed code listed on mType; a null
     * argument is stored as is, and getters that read the field then throw NullPointerException.
     */
    public SpaceInfo(CommunityData network)
    {
        mType = 0;
        mNetwork = network;
    }

    public SpaceInfo(CircleData circle)
    {
        mType = 1;
        mCircle = circle;
    }

    public SpaceInfo(CourseData course)
    {
        mType = 2;
        mCourse = course;
    }

    public SpaceInfo(SegmentData segment)
    {
        mType = 4;
        mSegment = segment;
    }

    public SpaceInfo(TopicData topic)
    {
        mType = 3;
        mTopic = topic;
    }
    //endregion

    //region Static Factory Methods
    public static SpaceInfo empty()
    {
        // Whether the SpaceInfo ends up empty is decided by SearchResultData.isEmpty on a fresh
        // instance; if it reports empty, the type is -1 and no data is held.
        return new SpaceInfo(new SearchResultData());
    }

    public static SpaceInfo createFromCurrentNetwork()
    {
        // Holds whatever Community.current().getData() returns as a network-type space;
        // fetchFromSpaceId uses this to answer without a request.
        return new SpaceInfo(Community.current().getData());
    }

    public static SpaceInfo createFromIntermediateNetwork()
    {
        // Same as above for Community.intermediate(); the overload below passes belongsToAccount
        // through to Community.intermediate(boolean).
        return new SpaceInfo(Community.intermediate().getData());
    }

    public static SpaceInfo createFromIntermediateNetwork(boolean belongsToAccount)
    {
        return new SpaceInfo(Community.intermediate(belongsToAccount).getData());
    }
    //endregion

    //region Construction Helpers
    public static void fetchFromSpaceId(SubscriptionHandler owner, long spaceId, MNConsumer<SpaceInfo> onSpaceInfoFetched, MNConsumer<CommandError> onError)
    {
        // When the id is the current network's, the callback runs at once with data already on
        // hand and no request is made; any other id, including other networks, goes through
        // NetworkPresenter.getSpace.
        if (Community.current().getId() == spaceId)
        {
            MNCallback.safeInvoke(onSpaceInfoFetched, createFromCurrentNetwork());
            return;
        }

        // The two null arguments are passed as they stand. The result is wrapped by the
        // SearchResultData constructor, so an empty result yields a type -1 SpaceInfo rather than
        // calling onError.
        NetworkPresenter.getSpace(owner, spaceId, null, null, searchResultData -> notifySpaceFromSearch(onSpaceInfoFetched, searchResultData), onError);
    }

    /**
     * Builds a fresh SpaceInfo from each search result before handing it to the consumer.
     */
    private static void notifySpaceFromSearch(MNConsumer onSpaceInfoFetched, SearchResultData searchResultData)
    {
        MNCallback.safeInvoke(onSpaceInfoFetched, new SpaceInfo(searchResultData));
    }
    //endregion

    //region Utility Methods
    public static String buildMemberCountText(int memberCount)
    {
        // Formats the count with the default-locale NumberFormat, and the plural resource chooses
        // its wording by the raw count; e.g. 1234 renders as 1,234 under a US locale, with the
        // plural form picked for 1234.
        return StringUtil.getPluralTemplate(R.plurals.member_count, memberCount, NumberFormat.getInstance().format(memberCount));
    }

    public static String buildInfoText(SpaceInfo spaceInfo)
    {
        // Starts from the raw privacy value, which is an empty string for topics, segments and
        // empty spaces.
        String privacyLabel = spaceInfo.getPrivacyString();

        // A paid space shows the premium label instead of its privacy word; e.g. privacy "Paid"
        // matches because isPaid ignores case.
        if (spaceInfo.isPaid())
        {
            privacyLabel = StringUtil.getString(R.string.space_premium);
        }

        // Networks get their title plus the privacy label. Other types get the privacy label, the
        // silo name for their type and the name returned by Community.intermediate(true).
        if (spaceInfo.isNetwork())
        {
            return StringUtil.getStringTemplate(R.string.network_info_template,
                    spaceInfo.getSpaceTitle(),
                    StringUtil.capFirstLetter(privacyLabel));
        }
        else
        {
            return StringUtil.getStringTemplate(R.string.space_info_template,
                    StringUtil.capFirstLetter(privacyLabel),
                    spaceInfo.getTypeName(),
                    Community.intermediate(true).getName());
        }
    }

    /**
     * Refetches the data from the network
     * @param onSpaceInfoFetched Callback to be executed after fetching finishes successfully
     * @param onError Callback to be executed on failure
     */
    public void refetch(MNConsumer<SpaceInfo> onSpaceInfoFetched, MNConsumer<CommandError> onError)
    {
        // Uses the fragment FragmentNavigator reports as current as the subscription owner, so the
        // request is scoped to whatever screen is on top when this is called.
        refetch(FragmentNavigator.getCurrentFragment(), onSpaceInfoFetched, onError);
    }

    /**
     * Refetches the data from the network
     * @param owner Scope for method call
     * @param onSpaceInfoFetched Callback to be executed after fetching finishes successfully
     * @param onError Callback to be executed on failure
     */
    public void refetch(SubscriptionHandler owner, MNConsumer<SpaceInfo> onSpaceInfoFetched, MNConsumer<CommandError> onError)
    {
        // Each branch issues one request for the current type and id. The success handlers below
        // overwrite the held data field and hand back this same instance, so anyone holding a
        // reference to it sees the new data.
        switch (mType)
        {
            case 0:
                // The third argument passes Community.isCurrent for this id through to getNetwork.
                NetworkPresenter.getNetwork(owner,
                        mNetwork.id,
                        Community.isCurrent(mNetwork.id),
                        networkData -> applyNetwork(onSpaceInfoFetched, networkData),
                        onError);
                return;
            case 1:
                NetworkPresenter.getCircle(owner,
                        mCircle.id,
                        circleData -> applyCircle(onSpaceInfoFetched, circleData),
                        onError);
                return;
            case 2:
                // fetchAllCourseData yields progress, course and lesson data in one callback;
                // applyCourse stores only the course data.
                CourseHelper.fetchAllCourseData(owner, getSpaceId(), (progressData, courseData, lessonData) -> applyCourse(onSpaceInfoFetched, progressData, courseData, lessonData), onError);
                return;
            case 4:
                NetworkPresenter.getSegment(owner, mSegment.id, segmentData -> applySegment(onSpaceInfoFetched, segmentData), onError);
                return;
            case 3:
                NetworkPresenter.getTopic(owner, mTopic.id, topicData -> applyTopic(onSpaceInfoFetched, topicData), onError);
                return;
            // Empty or unknown types have nothing to fetch, so the callback gets this unchanged
            // instance at once and onError is never called.
            default:
                MNCallback.safeInvoke(onSpaceInfoFetched, this);
                return;
        }
    }

    /**
     * Success handlers for refetch: each replaces the field for its type and passes this to the
     * callback, leaving mType untouched.
     */
    private void applyNetwork(MNConsumer<SpaceInfo> callback, CommunityData networkData)
    {
        mNetwork = networkData;
        MNCallback.safeInvoke(callback, this);
    }

    private void applyCircle(MNConsumer<SpaceInfo> callback, CircleData circleData)
    {
        mCircle = circleData;
        MNCallback.safeInvoke(callback, this);
    }

    /**
     * Stores only courseData; the other two values are accepted to match the three-value callback
     * of fetchAllCourseData.
     */
    private void applyCourse(MNConsumer<SpaceInfo> callback, CourseProgressData progressData, CourseData courseData, ListData contentList)
    {
        mCourse = courseData;
        MNCallback.safeInvoke(callback, this);
    }

    private void applyTopic(MNConsumer<SpaceInfo> callback, TopicData topicData)
    {
        mTopic = topicData;
        MNCallback.safeInvoke(callback, this);
    }

    private void applySegment(MNConsumer<SpaceInfo> callback, SegmentData segmentData)
    {
        mSegment = segmentData;
        MNCallback.safeInvoke(callback, this);
    }

    public void leave(MBFragment owner, MNAction callback, MNConsumer<CommandError> onError)
    {
        // Captured by the success handlers so they update the user records for the id that was
        // left.
        long spaceId = getSpaceId();

        switch (mType)
        {
            case 1:
                NetworkPresenter.leaveCircle(owner, spaceId, data -> onCircleLeft(spaceId, callback, data), onError);
                break;
            case 2:
                NetworkPresenter.leaveCourse(owner, spaceId, data -> onCourseLeft(spaceId, callback, data), onError);
                break;
            // Networks, topics, segments and empty spaces cannot be left here: only a warning is
            // logged and neither callback nor onError runs, so callers must not wait on either.
            default:
                Timber.w("Only supports leaving a Circle or Course!");
                break;
        }
    }

    /**
     * Updates local state without a refetch. It clears membership, lowers the count by one (e.g.
     * 12 becomes 11) and drops both join and host status for this id on the current User before
     * notifying. The response body is not read.
     */
    private void onCircleLeft(long spaceId, MNAction callback, Object responseData)
    {
        mCircle.isMember = false;
        mCircle.memberCount -= 1;
        User.current().toggleCircleJoin(spaceId, false);
        User.current().toggleCircleHost(spaceId, false);
        MNCallback.safeInvoke(callback);
    }

    /**
     * Same local update as onCircleLeft for a course, plus removal of this course's stored state
     * from AppModel.
     */
    private void onCourseLeft(long spaceId, MNAction callback, Object responseData)
    {
        mCourse.isMember = false;
        mCourse.memberCount -= 1;
        User.current().toggleCourseJoin(spaceId, false);
        User.current().toggleCourseHost(spaceId, false);
        AppModel.getInstance().removeCourseState(spaceId);
        MNCallback.safeInvoke(callback);
    }

    public boolean isCurrentNetwork()
    {
        // isNetwork is checked first, so getNetwork is read only for network spaces.
        return isNetwork() && getNetwork().id == Community.current().getId();
    }

    /**
     * Returns false when called with no types.
     */
    public boolean isAnyOfTypes(int... types)
    {
        for (int type : types)
        {
            if (type == mType)
            {
                return true;
            }
        }

        return false;
    }

    public boolean isOwnableSpace()
    {
        // Codes 0, 1 and 2 are the types getOwnableSpaceData returns as OwnableSpaceData;
        // canCreate and canCreateSpace refuse every other type.
        return isAnyOfTypes(0, 1, 2);
    }

    public boolean isSubSpace()
    {
        // True for valid circles, courses, topics and segments; empty and unknown types fail
        // isValid because their id is 0.
        return isValid() && mType != 0;
    }

    public boolean isEmpty()
    {
        return !isValid();
    }

    public boolean isValid()
    {
        // getSpaceId runs first, so the data field for a known type must be set. E.g. a type -1
        // space has id 0 and fails both tests, while a circle with id 0 fails only the first.
        return getSpaceId() > 0 && mType != -1;
    }

    public boolean isNetwork()
    {
        // Unlike the four checks below, this tests only the type code and not whether mNetwork is
        // set.
        return mType == 0;
    }

    public boolean isCircle()
    {
        return mType == 1 && mCircle != null;
    }

    public boolean isCourse()
    {
        return mType == 2 && mCourse != null;
    }

    public boolean isTopic()
    {
        return mType == 3 && mTopic != null;
    }

    public boolean isSegment()
    {
        return mType == 4 && mSegment != null;
    }

    /**
     * Topics, segments and empty spaces count as public; only the three ownable types read a flag.
     */
    public boolean isPublic()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.isPublic;
            case 1:
                return mCircle.isPublic;
            case 2:
                return mCourse.isPublic;
            default:
                return true;
        }
    }

    /**
     * Comparisons ignore case and treat a null privacy as no match. Topics and segments get
     * "public" from getPrivacy, so all three checks are false for them.
     */
    public boolean isPaid()
    {
        return StringUtils.equalsIgnoreCase(getPrivacy(), "paid");
    }

    public boolean isPrivate()
    {
        return StringUtils.equalsIgnoreCase(getPrivacy(), "private");
    }

    public boolean isSecret()
    {
        return StringUtils.equalsIgnoreCase(getPrivacy(), "secret");
    }

    /**
     * Membership is not read from the data objects' isMember fields. Networks check for a stored
     * user token; circles, courses and topics ask the current User; a segment matches only if it
     * is the User's own segment.
     */
    public boolean isMember()
    {
        switch (mType)
        {
            case 0:
                return AppSession.hasUserToken(mNetwork.id);
            case 1:
                return User.current().hasJoinedCircle(mCircle.id);
            case 2:
                return User.current().hasJoinedCourse(mCourse.id);
            case 3:
                return User.current().hasFollowedTopic(mTopic.id);
            case 4:
                return User.current().getSegmentId() == mSegment.id;
            default:
                return false;
        }
    }

    /**
     * Network host status comes from the User as a whole, while circles and courses are checked
     * per id together with the type code. Topics and segments never report a host here.
     */
    public boolean isHost()
    {
        switch (mType)
        {
            case 0:
                return User.current().isHost();
            case 1:
                return User.current().isHostOf(getSpaceId(), 1);
            case 2:
                return User.current().isHostOf(getSpaceId(), 2);
            default:
                return false;
        }
    }

    /**
     * Only circles and courses store this flag.
     */
    public boolean hasPendingInviteRequest()
    {
        switch (mType)
        {
            case 1:
                return mCircle.hasPendingInviteRequest;
            case 2:
                return mCourse.hasPendingInviteRequest;
            default:
                return false;
        }
    }

    /**
     * Each ownable type's headerVideo must be non-null, since isEmpty is called on it directly.
     */
    public boolean hasHeaderVideo()
    {
        switch (mType)
        {
            case 0:
                return !mNetwork.headerVideo.isEmpty();
            case 1:
                return !mCircle.headerVideo.isEmpty();
            case 2:
                return !mCourse.headerVideo.isEmpty();
            default:
                return false;
        }
    }

    /**
     * True if any one of the four post kinds can be created; allowNativeCompose below checks only
     * tips and polls.
     */
    public boolean allowCompose()
    {
        return canCreateAny("tip", "article", "poll", "event");
    }

    public boolean allowNativeCompose()
    {
        return canCreateAny("tip", "poll");
    }

    public boolean canCreateAny(String... types)
    {
        for (String type : types)
        {
            if (canCreate(type))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Introductions and prompts need membership only. The four post kinds need their feature on,
     * plus either host status or membership with the matching member-creation switch. E.g. with
     * posts on and postsMemberCreation off, a host may create a tip and a plain member may not.
     */
    public boolean canCreate(String type)
    {
        if (!isOwnableSpace())
        {
            return false;
        }

        EnabledFeaturesData features = getFeaturesEnabled();

        switch (type)
        {
            case "introduction":
            case "prompt":
                return isMember();
            case "tip":
                return features.posts && (isHost() || (isMember() && features.postsMemberCreation));
            case "poll":
                return features.polls && (isHost() || (isMember() && features.pollsMemberCreation));
            case "article":
                return features.articles && (isHost() || (isMember() && features.articlesMemberCreation));
            case "event":
                return features.events && (isHost() || (isMember() && features.eventsMemberCreation));
            // Unknown type strings are refused.
            default:
                return false;
        }
    }

    /**
     * The codes match mType: only networks may create circles and courses, and only when that
     * feature is on and the user is a host or member creation is allowed. Topics need the feature
     * and host status in any ownable space. Segments and unknown codes are never creatable.
     */
    public boolean canCreateSpace(int spaceType)
    {
        if (!isOwnableSpace())
        {
            return false;
        }

        switch (spaceType)
        {
            case 1:
                return isNetwork() && getFeaturesEnabled().circles && (isHost() || getFeaturesEnabled().circlesMemberCreation);
            case 2:
                return isNetwork() && getFeaturesEnabled().courses && (isHost() || getFeaturesEnabled().coursesMemberCreation);
            case 3:
                return getFeaturesEnabled().topics && isHost();
            case 4:
            default:
                return false;
        }
    }

    /**
     * Either clause is enough: a non-empty parent tag whose id is not the current network's, or a
     * parentId other than -1 that is not the current network's id.
     */
    public boolean hasParentNonNetworkSpace()
    {
        return isTopic() &&
                ((!mTopic.parentTag.isEmpty() && mTopic.parentTag.id != Community.current().getId()) ||
                 (mTopic.parentId != -1 && mTopic.parentId != Community.current().getId()));
    }

    /**
     * Falls back to the topic's parentId when its parent tag is empty
     */
    public long getParentSpaceId()
    {
        // Prefers the parent tag's id, assuming the current network is neither 42 nor 7. E.g. tag
        // id 42 with parentId 7 gives 42, and an empty tag with parentId 7 gives 7. A topic whose
        // parents are missing or are the current network gives -1.
        if (hasParentNonNetworkSpace())
        {
            if (!mTopic.parentTag.isEmpty())
            {
                return mTopic.parentTag.id;
            }
            else
            {
                return mTopic.parentId;
            }
        }

        return -1;
    }
    //endregion

    //region Getters
    public int getType()
    {
        // Raw code as stored, which may be -1 or an unrecognised value.
        return mType;
    }

    /**
     * The typed getters only log at debug level on a null field or type mismatch and still return
     * the field as is, which is null for any type other than the one stored.
     */
    public CommunityData getNetwork()
    {
        if (mNetwork == null || mType != 0)
        {
            Timber.d("Attempting to access network data on null or non-network space type");
        }
        return mNetwork;
    }

    public TopicData getTopic()
    {
        if (mTopic == null || mType != 3)
        {
            Timber.d("Attempting to access topic data on null or non-topic space type");
        }
        return mTopic;
    }

    public CircleData getCircle()
    {
        if (mCircle == null || mType != 1)
        {
            Timber.d("Attempting to access circle data on null or non-circle space type");
        }
        return mCircle;
    }

    public CourseData getCourse()
    {
        if (mCourse == null || mType != 2)
        {
            Timber.d("Attempting to access course data on null or non-course space type");
        }
        return mCourse;
    }

    public SegmentData getSegment()
    {
        if (mSegment == null || mType != 4)
        {
            Timber.d("Attempting to access segment data on null or non-segment space type");
        }
        return mSegment;
    }

    /**
     * Asks the current network for the silo name of this code, whereas getSiloName below uses
     * fixed app strings for networks and topics.
     */
    public String getTypeName()
    {
        return Community.current().getSiloName(getType());
    }

    /**
     * Returns 0 for empty and unknown types, which isValid relies on to report them invalid.
     */
    public long getSpaceId()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.id;
            case 1:
                return mCircle.id;
            case 2:
                return mCourse.id;
            case 3:
                return mTopic.id;
            case 4:
                return mSegment.id;
            default:
                return 0;
        }
    }

    /**
     * Segments use their title field; empty and unknown types give an empty string.
     */
    public String getSpaceTitle()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.name;
            case 1:
                return mCircle.name;
            case 2:
                return mCourse.name;
            case 3:
                return mTopic.name;
            case 4:
                return mSegment.title;
            default:
                return "";
        }
    }

    /**
     * Topics reuse their description as subtitle; segments have none and get an empty string.
     */
    public String getSpaceSubTitle()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.subtitle;
            case 1:
                return mCircle.subtitle;
            case 2:
                return mCourse.subtitle;
            case 3:
                return mTopic.description;
            default:
                return "";
        }
    }

    public String getLastActivityAt()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.lastActivityAt;
            case 1:
                return mCircle.lastActivityAt;
            case 2:
                return mCourse.lastActivityAt;
            case 3:
                return mTopic.lastActivityAt;
            default:
                return "";
        }
    }

    /**
     * Topics return the same description here as from getSpaceSubTitle.
     */
    public String getSpaceDescription()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.description;
            case 1:
                return mCircle.description;
            case 2:
                return mCourse.description;
            case 3:
                return mTopic.description;
            default:
                return "";
        }
    }

    /**
     * Segments have a location too, unlike the subtitle and description getters above.
     */
    public String getLocation()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.location;
            case 1:
                return mCircle.location;
            case 2:
                return mCourse.location;
            case 3:
                return mTopic.location;
            case 4:
                return mSegment.location;
            default:
                return "";
        }
    }

    /**
     * Only the three ownable types carry a company URL.
     */
    public String getCompanyUrl()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.companyUrl;
            case 1:
                return mCircle.companyUrl;
            case 2:
                return mCourse.companyUrl;
            default:
                return "";
        }
    }

    /**
     * Topics, segments and empty spaces report 0 members here and 0 hosts in getHostCount.
     */
    public int getMemberCount()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.memberCount;
            case 1:
                return mCircle.memberCount;
            case 2:
                return mCourse.memberCount;
            default:
                return 0;
        }
    }

    public int getHostCount()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.hostCount;
            case 1:
                return mCircle.hostCount;
            case 2:
                return mCourse.hostCount;
            default:
                return 0;
        }
    }

    /**
     * Circle, course and segment names come from the current network's configuration; network and
     * topic names are fixed app strings.
     */
    public String getSiloName()
    {
        switch (mType)
        {
            case 0:
                return StringUtil.getString(R.string.network);
            case 1:
                return Community.current().getCircleSiloName();
            case 2:
                return Community.current().getCourseSiloName();
            case 4:
                return Community.current().getSegmentSiloName();
            case 3:
                return StringUtil.getString(R.string.topic);
            default:
                return "";
        }
    }

    /**
     * Topics use one imageUrl for both header and avatar, as getAvatarUrl does too.
     */
    public String getHeaderImageUrl()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.headerImageUrl;
            case 1:
                return mCircle.headerImageUrl;
            case 2:
                return mCourse.headerImageUrl;
            case 3:
                return mTopic.imageUrl;
            default:
                return "";
        }
    }

    /**
     * Networks have a separate primary colour; every other type uses its background colour as
     * primary.
     */
    public int getPrimaryColor()
    {
        if (isNetwork())
        {
            return ViewHelper.parseColor(mNetwork.primaryColor);
        }

        return getBgColor();
    }

    /**
     * Networks use their secondary colour as background. Only the topic case passes a second
     * colour, transparent, to parseColor. Segments take the current network's secondary colour and
     * empty spaces a fixed grey resource.
     */
    public int getBgColor()
    {
        switch (mType)
        {
            case 0:
                return ViewHelper.parseColor(mNetwork.secondaryColor);
            case 1:
                return ViewHelper.parseColor(mCircle.color);
            case 2:
                return ViewHelper.parseColor(mCourse.color);
            case 3:
                return ViewHelper.parseColor(mTopic.color, ViewHelper.getColor(R.color.transparent));
            case 4:
                return Community.current().getSecondaryColor();
            default:
                return ViewHelper.getColor(R.color.grey_2);
        }
    }

    public String getAvatarUrl()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.avatarImageUrl;
            case 1:
                return mCircle.avatarImageUrl;
            case 2:
                return mCourse.avatarImageUrl;
            case 3:
                return mTopic.imageUrl;
            default:
                return "";
        }
    }

    /**
     * Feeds isPaid, isPrivate and isSecret. Non-ownable types return "public" so they never match
     * those words, while getPrivacyString below returns an empty string for display.
     */
    public String getPrivacy()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.privacy;
            case 1:
                return mCircle.privacy;
            case 2:
                return mCourse.privacy;
            default:
                return "public";
        }
    }

    public String getPrivacyString()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.privacy;
            case 1:
                return mCircle.privacy;
            case 2:
                return mCourse.privacy;
            default:
                return "";
        }
    }

    /**
     * Depends only on the current network, not on this space.
     */
    public boolean hasArticleCreationLink()
    {
        return StringUtils.isNotEmpty(Community.current().getArticleCreationLink());
    }

    /**
     * Networks get the base link unchanged, and circles, courses and topics get their id appended
     * through UrlUtil.appendTagIdsToUrl. Segments and other codes also get the base. If the base
     * cannot be parsed as a URI, it is logged and returned as is.
     */
    public static String getArticleCreationLink(long spaceId, int type)
    {
        String base = Community.current().getArticleCreationLink();

        switch(type)
        {
            case 0:
                return base;
            case 2:
            case 1:
            case 3:
                try
                {
                    return UrlUtil.appendTagIdsToUrl(base, spaceId);
                }
                catch(URISyntaxException e)
                {
                    Timber.d("Could not parse base Article Creation Link: %s", base);
                    return base;
                }
            default:
                return base;
        }
    }

    public boolean hasEventCreationLink()
    {
        return StringUtils.isNotEmpty(Community.current().getEventCreationLink());
    }

    /**
     * Passes this space's id and type to the static builder below, which follows the same rules as
     * getArticleCreationLink.
     */
    public String getEventCreationLink()
    {
        return getEventCreationLink(getSpaceId(), getType());
    }

    public static String getEventCreationLink(long spaceId, int type)
    {
        String base = Community.current().getEventCreationLink();

        switch(type)
        {
            case 0:
                return base;
            case 2:
            case 1:
            case 3:
                try
                {
                    return UrlUtil.appendTagIdsToUrl(base, spaceId);
                }
                catch(URISyntaxException e)
                {
                    Timber.d("Could not parse base Event Creation Link: %s", base);
                    return base;
                }
            default:
                return base;
        }
    }

    /**
     * Only ownable types have a chat link; other types get an empty string.
     */
    public String getChatLink()
    {
        switch(mType)
        {
            case 2:
                return mCourse.chatLink;
            case 1:
                return mCircle.chatLink;
            case 0:
                return mNetwork.chatLink;
            default:
                return "";
        }
    }

    /**
     * Non-ownable types get the current network's settings link for code 0, the network code.
     */
    public String getSettingsLink()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.settingsLink;
            case 1:
                return mCircle.settingsLink;
            case 2:
                return mCourse.settingsLink;
            default:
                return Community.current().getSettingsLinkForType(0);
        }
    }

    public String getSettingsMembersLink()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.settingsMembersLink;
            case 1:
                return mCircle.settingsMembersLink;
            case 2:
                return mCourse.settingsMembersLink;
            default:
                return Community.current().getSettingsMembersLink();
        }
    }

    /**
     * Non-ownable types ask the current network for the link of code 3, the topic code.
     */
    public String getTopicSettingsLink()
    {
        switch (getType())
        {
            case 0:
                return mNetwork.settingsTopicsLink;
            case 1:
                return mCircle.settingsTopicsLink;
            case 2:
                return mCourse.settingsTopicsLink;
            default:
                return Community.current().getSettingsLinkForType(3);
        }
    }

    /**
     * Networks and non-ownable types both use the current network's topic creation link rather
     * than a field on mNetwork.
     */
    public String getTopicCreationLink()
    {
        switch (getType())
        {
            case 0:
                return Community.current().getTopicCreationLink();
            case 1:
                return mCircle.topicCreationLink;
            case 2:
                return mCourse.topicCreationLink;
            default:
                return Community.current().getTopicCreationLink();
        }
    }

    /**
     * Fills topicId into the space's edit-link template. Topics, segments and empty spaces build a
     * SpaceInfo for the current network and recurse once; that instance has code 0, so it ends in
     * the first case.
     */
    public String getTopicEditLink(long topicId)
    {
        switch (getType())
        {
            case 0:
                return UrlUtil.fillPlaceholderId(mNetwork.topicEditLink, topicId);
            case 1:
                return UrlUtil.fillPlaceholderId(mCircle.topicEditLink, topicId);
            case 2:
                return UrlUtil.fillPlaceholderId(mCourse.topicEditLink, topicId);
            default:
                return SpaceInfo.createFromCurrentNetwork().getTopicEditLink(topicId);
        }
    }

    /**
     * Non-ownable types recurse once through a network SpaceInfo for the current network, as
     * getTopicEditLink does.
     */
    public String getCalendarLink()
    {
        switch(getType())
        {
            case 0:
                return mNetwork.calendarLink;
            case 1:
                return mCircle.calendarLink;
            case 2:
                return mCourse.calendarLink;
            default:
                return SpaceInfo.createFromCurrentNetwork().getCalendarLink();
        }
    }

    /**
     * Ownable types return a new ArrayList copy, so callers may change it without touching the
     * held data; other types return the current network's list.
     */
    public List<NavigationMenuItemData> getNavigationMenuItems()
    {
        switch (mType)
        {
            case 0:
                return new ArrayList<>(mNetwork.navigationMenuItems);
            case 1:
                return new ArrayList<>(mCircle.navigationMenuItems);
            case 2:
                return new ArrayList<>(mCourse.navigationMenuItems);
            default:
                return Community.current().getNavigationMenuItems();
        }
    }

    /**
     * Other types get the network settings title, the same as networks.
     */
    public String getGroupManagementTitle()
    {
        switch (mType)
        {
            case 0:
                return StringUtil.getString(R.string.network_settings);
            case 1:
                return StringUtil.getStringTemplate(R.string.group_settings_template);
            case 2:
                return StringUtil.getStringTemplate(R.string.course_settings_template);
            default:
                return StringUtil.getString(R.string.network_settings);
        }
    }

    public String getChatTitle()
    {
        switch(mType)
        {
            case 0:
                return StringUtil.getStringTemplate(R.string.network_chat);
            case 1:
                return StringUtil.getStringTemplate(R.string.space_chat);
            case 2:
                return StringUtil.getStringTemplate(R.string.course_chat);
            default:
                return "";
        }
    }

    /**
     * Non-ownable types get a new empty HeaderVideoData on each call rather than null.
     */
    public HeaderVideoData getHeaderVideo()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.headerVideo;
            case 1:
                return mCircle.headerVideo;
            case 2:
                return mCourse.headerVideo;
            default:
                return new HeaderVideoData();
        }
    }

    /**
     * All five data types carry feed filters and sorts, and those lists must be non-null for the
     * size checks here and in hasFeedSorts.
     */
    public boolean hasFeedFilters()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.feedFilters.size() > 0;
            case 1:
                return mCircle.feedFilters.size() > 0;
            case 2:
                return mCourse.feedFilters.size() > 0;
            case 3:
                return mTopic.feedFilters.size() > 0;
            case 4:
                return mSegment.feedFilters.size() > 0;
            default:
                return false;
        }
    }

    /**
     * A copy is returned for each of the five types and a new empty list otherwise, so callers may
     * change the result freely.
     */
    public List<FeedQueryEntry> getFeedFilters()
    {
        switch (mType)
        {
            case 0:
                return new ArrayList<>(mNetwork.feedFilters);
            case 1:
                return new ArrayList<>(mCircle.feedFilters);
            case 2:
                return new ArrayList<>(mCourse.feedFilters);
            case 3:
                return new ArrayList<>(mTopic.feedFilters);
            case 4:
                return new ArrayList<>(mSegment.feedFilters);
            default:
                return new ArrayList<>();
        }
    }

    public boolean hasFeedSorts()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.feedSorts.size() > 0;
            case 1:
                return mCircle.feedSorts.size() > 0;
            case 2:
                return mCourse.feedSorts.size() > 0;
            case 3:
                return mTopic.feedSorts.size() > 0;
            case 4:
                return mSegment.feedSorts.size() > 0;
            default:
                return false;
        }
    }

    public List<FeedQueryEntry> getFeedSorts()
    {
        switch (mType)
        {
            case 0:
                return new ArrayList<>(mNetwork.feedSorts);
            case 1:
                return new ArrayList<>(mCircle.feedSorts);
            case 2:
                return new ArrayList<>(mCourse.feedSorts);
            case 3:
                return new ArrayList<>(mTopic.feedSorts);
            case 4:
                return new ArrayList<>(mSegment.feedSorts);
            default:
                return new ArrayList<>();
        }
    }

    /**
     * This id is matched against getFeedSorts in getDefaultFeedSortEntry.
     */
    public String getDefaultFeedSortId()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.defaultSortId;
            case 1:
                return mCircle.defaultSortId;
            case 2:
                return mCourse.defaultSortId;
            case 3:
                return mTopic.defaultSortId;
            case 4:
                return mSegment.defaultSortId;
            default:
                return "";
        }
    }

    /**
     * Linear search for the first sort whose id equals the default id, comparing null-safely. When
     * none matches, including when there are no sorts, an error is logged and null is returned, so
     * callers must handle null.
     */
    public FeedQueryEntry getDefaultFeedSortEntry()
    {
        String defaultSort = getDefaultFeedSortId();

        for (FeedQueryEntry entry : getFeedSorts())
        {
            if (StringUtils.equals(entry.id, defaultSort))
            {
                return entry;
            }
        }

        Timber.e("Default sort ID not found in collection of feed sorts.");

        return null;
    }

    /**
     * Non-ownable types get a fresh EnabledFeaturesData on each call, so their flags follow that
     * class's defaults and any writes to it are lost.
     */
    public EnabledFeaturesData getFeaturesEnabled()
    {
        switch (getType())
        {
            case 0:
                return mNetwork.enabledFeatures;
            case 1:
                return mCircle.enabledFeatures;
            case 2:
                return mCourse.enabledFeatures;
            default:
                return new EnabledFeaturesData();
        }
    }

    /**
     * Circles and courses return their stored list itself, not a copy, so changes by the caller
     * show up in this space's data; networks read the list from the current User.
     */
    public List<String> getLastSeenFeedIds()
    {
        switch (getType())
        {
            case 0:
                return User.current().getLastSeenFeedIds();
            case 1:
                return mCircle.lastSeenFeedIds;
            case 2:
                return mCourse.lastSeenFeedIds;
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Only circles and courses store a notification preference; every other type reports false,
     * and the setter below ignores them.
     */
    public boolean getReceiveNotifications()
    {
        switch (mType)
        {
            case 2:
                return mCourse.receiveNotification;
            case 1:
                return mCircle.receiveNotification;
            default:
                return false;
        }
    }

    public void setReceiveNotifications(boolean shouldRecieve)
    {
        switch (mType)
        {
            case 2:
                mCourse.receiveNotification = shouldRecieve;
                break;
            case 1:
                mCircle.receiveNotification = shouldRecieve;
        }
    }

    /**
     * Network invites depend only on the User. In circles and courses hosts may always invite, and
     * members only when memberInvites is on; e.g. a plain member of a circle with memberInvites
     * off gets false.
     */
    public boolean canInvite()
    {
        switch (mType)
        {
            case 0:
                return User.current().canNetworkInvite();
            case 1:
                return isHost() || (mCircle.enabledFeatures.memberInvites && isMember());
            case 2:
                return isHost() || (mCourse.enabledFeatures.memberInvites && isMember());
            default:
                return false;
        }
    }

    public String getInviteLink()
    {
        switch(mType)
        {
            case 2:
                return mCourse.inviteLink;
            case 1:
                return mCircle.inviteLink;
            case 0:
                return mNetwork.inviteLink;
            default:
                return "";
        }
    }

    public String getInviteTitleString()
    {
        switch (mType)
        {
            case 2:
                return StringUtil.getStringTemplate(R.string.invite_course_template);
            case 1:
                return StringUtil.getStringTemplate(R.string.invite_circle_template);
            case 0:
                return StringUtil.getString(R.string.invite);
            default:
                return "";
        }
    }

    /**
     * Only circles and courses hold this flag; calls on other types change nothing.
     */
    public void setHasPendingInviteRequest(boolean hasPendingInviteRequest)
    {
        switch (mType)
        {
            case 2:
                mCourse.hasPendingInviteRequest = hasPendingInviteRequest;
                break;
            case 1:
                mCircle.hasPendingInviteRequest = hasPendingInviteRequest;
                break;
        }
    }

    /**
     * The suggested-plan getters read through getOwnableSpaceData, so for topics, segments and
     * empty spaces they see a fresh default OwnableSpaceData.
     */
    public String getSuggestedPlanBundlePitch()
    {
        return getOwnableSpaceData().suggestedPlanBundlePitch;
    }

    public String getSuggestedPlanBundleType()
    {
        return getOwnableSpaceData().suggestedPlanBundleType;
    }

    /**
     * The literal comes first, so a null bundle type gives false rather than an exception.
     */
    public boolean isSuggestedPlanBundleTypeMultiple()
    {
        return "internal_multiple".equals(getOwnableSpaceData().suggestedPlanBundleType);
    }

    public String getSuggestedPlanBundlePlanType()
    {
        return getOwnableSpaceData().suggestedPlanBundlePlanType;
    }

    /**
     * The suggestedPlan of the object returned must be non-null, since isEmpty is called on it
     * directly.
     */
    public boolean hasSuggestedPlan()
    {
        return !getOwnableSpaceData().suggestedPlan.isEmpty();
    }

    public PlanData getSuggestedPlan()
    {
        return getOwnableSpaceData().suggestedPlan;
    }

    /**
     * Tax and billing flags come from the enabledFeatures of the three ownable types; other types
     * report false without creating a features object.
     */
    public boolean isTaxEnabled()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.enabledFeatures.taxEnabled;
            case 1:
                return mCircle.enabledFeatures.taxEnabled;
            case 2:
                return mCourse.enabledFeatures.taxEnabled;
            default:
                return false;
        }
    }

    public boolean isTaxInclusive()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.enabledFeatures.taxInclusive;
            case 1:
                return mCircle.enabledFeatures.taxInclusive;
            case 2:
                return mCourse.enabledFeatures.taxInclusive;
            default:
                return false;
        }
    }

    public boolean isBillingAddressRequired()
    {
        switch (mType)
        {
            case 0:
                return mNetwork.enabledFeatures.requireMemberBillingAddress;
            case 1:
                return mCircle.enabledFeatures.requireMemberBillingAddress;
            case 2:
                return mCourse.enabledFeatures.requireMemberBillingAddress;
            default:
                return false;
        }
    }

    /**
     * Sets only the cached flag on circle or course data. isMember above does not read this field
     * and answers from the User and token records instead.
     */
    public void setIsMember(boolean isMember)
    {
        switch (mType)
        {
            case 1:
                mCircle.isMember = isMember;
                break;
            case 2:
                mCourse.isMember = isMember;
                break;
        }
    }

    /**
     * Topics, segments and empty spaces have no stored count, so calls on them change nothing.
     */
    public void setMemberCount(int memberCount)
    {
        switch (mType)
        {
            case 0:
                mNetwork.memberCount = memberCount;
                break;
            case 1:
                mCircle.memberCount = memberCount;
                break;
            case 2:
                mCourse.memberCount = memberCount;
                break;
        }
    }

    /**
     * The state is looked up by getSpaceId before the type check. Non-courses and courses with no
     * stored state give 0; otherwise progress is read for the course's overview id.
     */
    public int getOverallCourseProgress()
    {
        CourseState courseState = CourseHelper.getState(getSpaceId());

        if (!isCourse() || courseState == null)
        {
            return 0;
        }

        return courseState.getProgress(mCourse.overviewId);
    }

    /**
     * These course getters go through isCourse, which also guards against a null mCourse; other
     * types get an empty string.
     */
    public String getInstructorSiloName()
    {
        return isCourse() ? mCourse.instructorSilo.name : "";
    }

    public String getSectionSiloName()
    {
        return isCourse() ? mCourse.sectionSilo.name : "";
    }

    public String getLessonSiloName()
    {
        return isCourse() ? mCourse.lessonSilo.name : "";
    }

    public boolean hasOverviewId()
    {
        return getOverviewId() != -1L;
    }

    /**
     * -1 marks a missing overview, and hasOverviewId tests against it.
     */
    public long getOverviewId()
    {
        return isCourse() ? mCourse.overviewId : -1L;
    }

    public boolean isContentPreviewEnabled()
    {
        return isCourse() && mCourse.enabledFeatures.contentPreview;
    }

    /**
     * -1 is returned for anything that is not a course.
     */
    public int getVideoProgressTriggerPercent()
    {
        return isCourse() ? mCourse.videoCompletionTriggerPercent : -1;
    }

    /**
     * The overview shows for a course with an overview id when content preview is on or the user
     * is a member.
     */
    public boolean shouldShowOverview()
    {
        return isCourse() && hasOverviewId() && (isContentPreviewEnabled() || isMember());
    }

    /**
     * The user must not be a member here, so the overview test can pass only through content
     * preview. E.g. a public course with preview on and the user not joined gives true, while the
     * same course with preview off gives false.
     */
    public boolean shouldShowPreview()
    {
        return isCourse() && isPublic() && !isMember() && shouldShowOverview();
    }

    /**
     * True when the first navigation item of a course has id "content"; an empty menu gives false
     * before get(0) is reached.
     */
    public boolean isTableOfContentsDefaultLanding()
    {
        return isCourse() && !getNavigationMenuItems().isEmpty() && "content".equals(getNavigationMenuItems().get(0).id);
    }

    /**
     * Needs a network with advanced branding and a non-empty banner URL, and that URL field must
     * be non-null.
     */
    public boolean isBrandBannerOnColorEnabled()
    {
        return isNetwork() && getNetwork().enabledFeatures.advancedBranding && !getNetwork().brandBannerOnColorUrl.isEmpty();
    }

    /**
     * Networks, circles and courses are returned as OwnableSpaceData; other types get a new
     * default instance instead of null.
     */
    private OwnableSpaceData getOwnableSpaceData()
    {
        switch (getType())
        {
            case 0:
                return mNetwork;
            case 1:
                return mCircle;
            case 2:
                return mCourse;
            default:
                return new OwnableSpaceData();
        }
    }
    //endregion
}
