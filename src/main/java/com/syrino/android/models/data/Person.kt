/*
 * Wraps a member's profile data for display and gathers extra profile content over the network.
 * The read-only getters read the wrapped PersonThinData on every access. The companion factories
 * can also copy follower counts, introduction text and an ambassador level from richer MemberData
 * or UserData. fetchSupplementalData starts one asynchronous fetch for each requested data type,
 * and all these fetches share one SupplementalFetchCounter. Each success handler stores its result
 * in a privately set field before counting down, so callers create a Person, request the data, and
 * read the lists, events, links or bitmap in onSuccess.
 */
package com.syrino.android.models.data

import android.graphics.Bitmap

import com.syrino.android.extensions.isSafeToUse
import com.syrino.android.extensions.notEquals
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.EventInstanceData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.json.data.UserData
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler

import java.io.Serializable
import java.util.concurrent.atomic.AtomicInteger

import timber.log.Timber

class Person
/**
 * The constructor is private, so instances come only from the companion's empty and create
 * factories.
 */
private constructor(
    private val person: PersonThinData
) : Serializable
{
    // These getters read the wrapped data at call time and cache nothing, and segmentSpace builds
    // a new SpaceInfo on each access.
    val id           : Long    get() = person.id
    val avatarUrl    : String? get() = person.avatarUrl
    val backgroundImageUrl : String? get() = person.backgroundImageUrl
    val cannedBackgroundImageId : String? get() = person.cannedBackgroundImageId
    val firstName    : String? get() = person.firstName
    val lastName     : String? get() = person.lastName
    val fullName     : String? get() = person.getFullName()
    val badge        : String? get() = person.badge
    val segmentTitle   : String get() = person.segment.title
    val segmentSpace   : SpaceInfo get() = SpaceInfo(person.segment)
    val miniBio       : String? get() = person.miniBio
    val location      : String? get() = person.location
    val isLocationGuessed get() = person.hasGuessedLocation
    // hasCurrent is checked first, so current() is called only when a current user exists;
    // otherwise the result is false.
    val isCurrentUser: Boolean
        get() = User.hasCurrent() && person.id == User.current().id

    // Null until loadBackgroundImage succeeds, and a missing URL or a failed load leaves it null.
    var backgroundImage : Bitmap? = null
        private set

    // These stay 0 and empty for a Person built from PersonThinData alone; only the MemberData and
    // UserData factories set them.
    var followers : Int = 0
        private set
    var following : Int = 0
        private set

    var introduction : String = ""
        private set

    // Set during creation by loadAmbassadorLevel, and empty whenever the feature is off, the id is
    // not positive or no level matches.
    var ambassadorLevel : AmbassadorLevel = AmbassadorLevel.empty()
        private set

    // Each list is filled only by its matching supplemental fetch and stays empty until that fetch
    // succeeds; a later successful fetch replaces the whole list.
    var topicsList       : List<SpaceInfo>   = listOf()
        private set
    var circleList       : List<SpaceInfo>   = listOf()
        private set
    var courseList       : List<SpaceInfo>   = listOf()
        private set
    var eventsList       : List<Event>       = listOf()
        private set
    var personalLinksList : List<EmbeddedLinkData> = listOf()
        private set

    // Blank titles and the "host" title count as not customized, and any other title counts as
    // customized.
    fun hasCustomizedSegment(): Boolean
    {
        return !segmentTitle.isBlank() && "host".notEquals(segmentTitle, true)
    }

    fun hasPersonalLinks() = personalLinksList.isNotEmpty()

    fun hasBackgroundBitmap() = backgroundImage.isSafeToUse()

    // Requests all six SupplementalData types, which are distinct, so the counter starts at 6 and
    // onSuccess waits for six completions.
    fun fetchAllSupplementalData(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) = fetchSupplementalData(
        handler,
        onSuccess,
        onError,
        SupplementalData.BACKGROUND,
        SupplementalData.TOPICS,
        SupplementalData.CIRCLES,
        SupplementalData.COURSES,
        SupplementalData.EVENTS,
        SupplementalData.PERSONAL_LINKS,
    )

    fun fetchSupplementalData(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>,
        @SupplementalData vararg dataTypes: Int
    )
    {
        // Duplicates are dropped so each type is fetched and counted once: (TOPICS, TOPICS,
        // EVENTS) gives two types, so the counter starts at 2 and onSuccess runs after both
        // handlers count down.
        val distinctDataTypes = dataTypes.distinct()
        val pendingFetches = AtomicInteger(distinctDataTypes.size)
        // One counter is shared by every fetch of this call and passed to each fetch as its
        // onFetched action.
        val fetchCounter = SupplementalFetchCounter(pendingFetches, onSuccess)

        // With no types, nothing would ever count down, so onSuccess is invoked directly.
        if (distinctDataTypes.isEmpty())
        {
            Timber.w("Supplemental fetch requested, but without any data types.")
            MNCallback.safeInvoke(onSuccess)
            return
        }

        Timber.d("Executing ${distinctDataTypes.size} supplemental data requests...")
        // A failed network fetch goes to onError and does not count down. onSuccess therefore runs
        // only when every requested network fetch succeeded. A missing or failed background image
        // still counts down, and backgroundImage stays null.
        for (type in distinctDataTypes)
        {
            // dataTypes must hold only SupplementalData constants, because this when has no else
            // branch: any other value starts no fetch and is never counted down, so onSuccess does
            // not run for that call.
            when (type)
            {
                SupplementalData.BACKGROUND -> loadBackgroundImage(handler, fetchCounter)
                SupplementalData.TOPICS     -> fetchTopics(handler, fetchCounter, onError)
                SupplementalData.CIRCLES    -> fetchCircles(handler, fetchCounter, onError)
                SupplementalData.COURSES    -> fetchCourses(handler, fetchCounter, onError)
                SupplementalData.EVENTS     -> fetchUpcomingEvents(handler, fetchCounter, onError)
                SupplementalData.PERSONAL_LINKS -> fetchPersonalLinks(handler, fetchCounter, onError)
            }
        }
    }

    // Leaves ambassadorLevel empty unless the current community has the AMBASSADOR feature, id is
    // positive and one of the community's program levels has that id; the first matching level is
    // then wrapped.
    private fun loadAmbassadorLevel(id: Int)
    {
        ambassadorLevel = AmbassadorLevel.empty()

        if (!Community.current().isFeatureEnabled(NetworkFeature.AMBASSADOR)) {
            ambassadorLevel = AmbassadorLevel.empty()
            return
        }

        // Ids of zero or below are never looked up, so the level stays empty.
        if (id <= 0)
            return

        val currentCommunity = Community.current()
        // This local name shadows the property, which is why the assignment below uses this.
        val ambassadorLevel = currentCommunity.data.ambassadorProgram.levels
            .firstOrNull { it.id == id }
            ?: return

        this.ambassadorLevel = AmbassadorLevel(ambassadorLevel)
    }

    // Counts down through onFetched on every path: missing URL, success or failure.
    private fun loadBackgroundImage(
        handler: SubscriptionHandler,
        onFetched: MNAction
    )
    {
        Timber.d("Fetching Background Image Bitmap...")

        // Without a URL there is nothing to load, and RemoteAsset would not call back.
        if (backgroundImageUrl.isNullOrBlank()) return MNCallback.safeInvoke(onFetched)

        // On failure BackgroundImageFailureLogger runs and onFetched still counts down; onError is
        // not called.
        RemoteAsset.asyncLoadBitmap(
            handler,
            backgroundImageUrl,
            MNConsumer<Bitmap> { onBitmapLoaded(it, onFetched) },
            MNAction { BackgroundImageFailureLogger.run(); MNCallback.safeInvoke(onFetched) }
        )
    }

    private fun onBitmapLoaded(
        bitmap: Bitmap,
        onFetched: MNAction
    )
    {
        Timber.d("Successfully fetched background image...")

        // The bitmap is stored before counting down, so an onSuccess triggered by this call
        // already sees it.
        this.backgroundImage = bitmap
        MNCallback.safeInvoke(onFetched)
    }

    // Converts each TopicData in result.items to a SpaceInfo and then counts down; circles and
    // courses follow the same pattern.
    private fun onTopicsFetched(result: ListData<TopicData>, onFetched: MNAction)
    {
        Timber.d("Successfully fetched topics...")

        val topics = result.items
        topicsList = topics.map { SpaceInfo(it) }

        MNCallback.safeInvoke(onFetched)
    }

    private fun fetchTopics(
        handler: SubscriptionHandler,
        onFetched: MNAction,
        consumer: MNConsumer<CommandError>
    )
    {
        // The current user's topics come from a separate call that takes no member id, while other
        // members are looked up by id. Both branches request page FIRST_PAGE with SPACES_PER_PAGE
        // items, and later pages are not fetched here.
        if (isCurrentUser)
        {
            Timber.d("Fetching Current User Topics...")
            NetworkPresenter.getCurrentUserTopics(handler, FIRST_PAGE, SPACES_PER_PAGE, MNConsumer<ListData<TopicData>> { onTopicsFetched(it, onFetched) }, consumer)
        }
        else
        {
            Timber.d("Fetching Member Topics for $id...")
            NetworkPresenter.getMemberTopics(handler, id, FIRST_PAGE, SPACES_PER_PAGE, MNConsumer<ListData<TopicData>> { onTopicsFetched(it, onFetched) }, consumer)
        }
    }

    private fun onCirclesFetched(result: ListData<CircleData>, onFetched: MNAction)
    {
        Timber.d("Successfully fetched circles...")

        val circles = result.items
        circleList = circles.map { SpaceInfo(it) }

        MNCallback.safeInvoke(onFetched)
    }

    private fun fetchCircles(
        handler: SubscriptionHandler,
        onFetched: MNAction,
        consumer: MNConsumer<CommandError>
    )
    {
        Timber.d("Fetching Member Circles for $id...")

        // Unlike topics, circles always use the member call with this id, even for the current
        // user.
        NetworkPresenter.getMemberCircles(handler, id, FIRST_PAGE, SPACES_PER_PAGE, MNConsumer<ListData<CircleData>> { onCirclesFetched(it, onFetched) }, consumer)
    }

    private fun onCoursesFetched(result: ListData<CourseData>, onFetched: MNAction)
    {
        Timber.d("Successfully fetched courses...")

        val courses = result.items
        courseList = courses.map { SpaceInfo(it) }

        MNCallback.safeInvoke(onFetched)
    }

    private fun fetchCourses(
        handler: SubscriptionHandler,
        onFetched: MNAction,
        consumer: MNConsumer<CommandError>
    )
    {
        Timber.d("Fetching Member Courses for $id...")

        // Courses, like circles, always use the member call and request page 1 with a page size of
        // 50.
        NetworkPresenter.getMemberCourses(handler, id, FIRST_PAGE, SPACES_PER_PAGE, MNConsumer<ListData<CourseData>> { onCoursesFetched(it, onFetched) }, consumer)
    }

    private fun onEventsFetched(result: ListData<EventInstanceData>, onFetched: MNAction)
    {
        Timber.d("Successfully fetched upcoming events...")
        // Each EventInstanceData is first turned into EventData by createFromInstance and then
        // wrapped in an Event.
        eventsList = result.items.map { Event(EventData.createFromInstance(it)) }
        MNCallback.safeInvoke(onFetched)
    }

    private fun fetchUpcomingEvents(
        handler: SubscriptionHandler,
        onFetched: MNAction,
        consumer: MNConsumer<CommandError>
    )
    {
        // isCurrentUser changes only the log message, and both cases make the same request.
        if (isCurrentUser)
        {
            Timber.d("Fetching Current User Upcoming Events...")
        }
        else
        {
            Timber.d("Fetching Member Upcoming Events for $id...")
        }

        val community = Community.current()

        // The request is scoped to the current community's id and this person's id, with a page
        // size of EVENTS_PER_PAGE (4).
        NetworkPresenter.getMemberEventInstances(
            handler,
            community.id,
            id,
            null,
            EVENTS_PER_PAGE,
            MNConsumer<ListData<EventInstanceData>> { onEventsFetched(it, onFetched) },
            consumer
        )
    }

    private fun onPersonalLinksFetched(result: ListData<EmbeddedLinkData>, onFetched: MNAction)
    {
        Timber.d("Successfully fetched personal links...")
        // The links are stored exactly as returned, without conversion.
        personalLinksList = result.items
        MNCallback.safeInvoke(onFetched)
    }

    private fun fetchPersonalLinks(
        handler: SubscriptionHandler,
        onFetched: MNAction,
        consumer: MNConsumer<CommandError>
    )
    {
        // Both branches share one success consumer, so the result is stored and counted down the
        // same way.
        val successConsumer = MNConsumer<ListData<EmbeddedLinkData>> { result -> onPersonalLinksFetched(result, onFetched) }

        if (isCurrentUser)
            // The current user's links are fetched through the User object rather than by member
            // id.
            User.current().fetchPersonalLinks(handler, successConsumer, consumer)
        else
        {
            Timber.d("Fetching Member Personal Links for $id...")
            NetworkPresenter.getMemberPersonalLinks(handler, id, successConsumer, consumer)
        }
    }

    // SOURCE retention keeps the annotation out of compiled classes. It only marks the Int
    // parameter for source-level checks, and at run time dataTypes are plain ints.
    @Retention(AnnotationRetention.SOURCE)
    annotation class SupplementalData
    {
        companion object
        {
            // Each constant is a distinct int, which lets distinct() in fetchSupplementalData
            // collapse repeated requests.
            const val BACKGROUND  = 1
            const val TOPICS      = 10
            const val CIRCLES     = 20
            const val COURSES     = 103
            const val EVENTS      = 106
            const val PERSONAL_LINKS = 107
        }
    }

    companion object
    {
        // Page sizes and the starting page used by the supplemental fetches.
        private const val EVENTS_PER_PAGE = 4
        private const val FIRST_PAGE = 1
        private const val SPACES_PER_PAGE = 50

        // Wraps a default-constructed PersonThinData through the thin-data factory.
        @JvmStatic fun empty() : Person = create(PersonThinData())

        // Builds from thin data only, so followers, following, introduction and ambassadorLevel
        // keep their defaults.
        @JvmStatic fun create(person: PersonThinData): Person = Person(person)

        // MemberData is passed straight to the constructor, so it is accepted as PersonThinData,
        // and apply then fills the fields that only the richer data carries. loadAmbassadorLevel
        // reads Community.current(), so a current community is needed at this point.
        @JvmStatic fun create(person: MemberData): Person =
            Person(person).apply {
                followers = person.followersCount
                following = person.followingCount
                introduction = person.introduction.text
                loadAmbassadorLevel(person.ambassadorLevelId)
            }

        // Same steps as the MemberData factory, reading the same fields from UserData.
        @JvmStatic fun create(person: UserData): Person =
            Person(person).apply {
                followers = person.followersCount
                following = person.followingCount
                introduction =  person.introduction.text
                loadAmbassadorLevel(person.ambassadorLevelId)
            }
    }
}
