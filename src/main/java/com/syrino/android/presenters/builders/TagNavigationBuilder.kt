/*
 * Routes the user to the screen that matches a Tag. The choice depends on whether the owning space
 * is the network or a single space, and on whether the post composer is in use. Callers chain
 * withTag, withOwningSpace or withOwningSpaceId and withComposerMode, then call the launch hook.
 * loadDependenciesAndLaunch first fetches the SpaceInfo when a different owningSpaceId was given.
 * launchNavigation then skips, opens a composer picker, adjusts a feed filter through
 * navigateWithContentType, or selects a space. Every path except a failed space fetch ends in
 * onSuccess.
 */
package com.syrino.android.presenters.builders

import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.global.FeedQueryCache
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.FilteredFeedFragment
import com.syrino.android.views.fragments.MainFeedFragment
import com.syrino.android.views.fragments.PostFragment
import com.syrino.android.views.fragments.lists.content.EventsFragment
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber

class TagNavigationBuilder : NavigationBuilder<TagNavigationBuilder>() {
    private var targetTag: Tag
    private var owningSpace: SpaceInfo
    /**
     * -1 means no id was given; any other value differing from owningSpace.spaceId makes
     * loadDependenciesAndLaunch fetch that space first.
     */
    private var owningSpaceId = -1L
    /**
     * When true, in the network context the tag opens a picker on the current PostFragment instead
     * of navigating.
     */
    private var composing = false

    /**
     * Defaults are the current network's SpaceInfo and an empty tag, so launching without withTag
     * ends at the empty-tag early return.
     */
    init {
        owningSpace = SpaceInfo.createFromCurrentNetwork()
        targetTag = Tag.empty()
    }

    override fun loadDependenciesAndLaunch() {
        // For example, owningSpaceId 42 with owningSpace.spaceId 7 fetches space 42 and launches
        // once it arrives; an id of -1 or 7 launches at once.
        if (owningSpaceId > -1 && owningSpaceId != owningSpace.spaceId) {
            // The current fragment must implement SubscriptionHandler, or this cast throws.
            val handler = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
            SpaceInfo.fetchFromSpaceId(handler, owningSpaceId, { space ->
                owningSpace = space
                launchNavigation()
            }, { error ->
                onFailure(error)
            })
        } else {
            launchNavigation()
        }
    }

    fun withTag(tag: Tag) : TagNavigationBuilder {
        targetTag = tag
        return this
    }

    fun withOwningSpace(space : SpaceInfo) : TagNavigationBuilder {
        owningSpace = space
        return this
    }

    fun withOwningSpaceId(id: Long) : TagNavigationBuilder {
        owningSpaceId = id
        return this
    }

    @JvmOverloads
    fun withComposerMode(composing: Boolean = true): TagNavigationBuilder {
        this.composing = composing
        return this
    }

    private fun launchNavigation() {
        // An empty tag is logged and reported as success, so callers see no error.
        if (targetTag.isEmpty()) {
            Timber.w("Attempted to navigate to an empty target tag!")
            onSuccess()
            return
        }

        val currentFrag = FragmentNavigator.getCurrentFragmentNonDialog()
        val isAtDestination = when {
            // The shown filtered feed's space id is compared with the tag id; a match means this
            // tag's space is already open.
            currentFrag != null && currentFrag is FilteredFeedFragment -> {
                val spaceInfo = currentFrag.spaceInfoFromModel
                spaceInfo.spaceId == targetTag.id
            }
            else -> false
        }

        if (isAtDestination) {
            // Any full-screen dialog on top is closed so the feed already underneath becomes
            // visible.
            FullScreenContainerDialog.forceDismissIfShowing()
            Timber.d("Skipping navigation - already at destination")
            onSuccess()
            return
        }

        Timber.d("Computing Navigation Path for Tag ${targetTag.type} [${targetTag.id}]...")

        if (owningSpace.isNetwork) {
            //Network Context
            when {
                composing -> {
                    //Network Context: Composer Mode
                    when {
                        // Read-only tags open nothing in composer mode, yet still reach onSuccess
                        // below.
                        targetTag.isReadOnly -> {
                            Timber.d("Composer Nav: Tag can not be edited in Read Only mode.")
                        }
                        targetTag.isTopicPlaceholder || targetTag.isType("Topic") -> {
                            Timber.d("Composer Nav: The tag is a topic or a topic placeholder...")

                            // If the current fragment is not a PostFragment, the safe cast gives
                            // null and no picker opens.
                            val postFragment = FragmentNavigator.getCurrentFragment() as? PostFragment
                            postFragment?.openTopicPicker(targetTag)
                        }
                        else -> {
                            Timber.d("Composer Nav: Tag is (probably) a space type...")

                            val postFragment = FragmentNavigator.getCurrentFragment() as? PostFragment
                            postFragment?.openSpacePicker(targetTag)
                        }
                    }
                }
                else -> {
                    //Network Context: Viewer Mode
                    when (targetTag.type) {
                        "Article" -> {
                            Timber.d("Network Context: Tag is an ARTICLE Content Type...")
                            navigateWithContentType("Content::Articles")
                        }
                        "Event" -> {
                            Timber.d("Network Context: Tag is an EVENT Content Type...")
                            // In the network context the events list is created without a space,
                            // unlike the space context, which passes owningSpace.
                            EventsFragment.create().show()
                        }
                        "Question", "Poll" -> {
                            Timber.d("Network Context: Tag is a POLL Content Type...")
                            // Questions and polls share one content filter, "Content::Questions".
                            navigateWithContentType("Content::Questions")
                        }
                        "Topic", "Circle", "Course" -> {
                            Timber.d("Network Context: Tag is a space type...")
                            // In the network context only these three types select a space, by the
                            // tag's id; any other type only logs a warning.
                            ContentController.selectSpaceId(targetTag.id).withSpinner(true).go()
                        }
                        else -> {
                            Timber.w("Network Context: Tag does not map to any known navigation path.")
                        }
                    }
                }

            }
        } else {
            //Space Context
            when (targetTag.type) {
                "Article" -> {
                    Timber.d("Space Context: Tag is an ARTICLE Content Type...")
                    navigateWithContentType("Content::Articles")
                }
                "Event" -> {
                    Timber.d("Space Context: Tag is an EVENT Content Type...")
                    EventsFragment.create(owningSpace).show()
                }
                "Question", "Poll" -> {
                    Timber.d("Space Context: Tag is a POLL Content Type...")
                    navigateWithContentType("Content::Questions")
                }
                else -> { //Circle, Topic, Course, etc.
                    Timber.d("Space Context: Tag is a space type...")
                    // In the space context every type not matched above, known or not, is treated
                    // as a space and selected with owningSpace attached.
                    ContentController.selectSpaceId(targetTag.id)
                        .withOwningSpaceInfo(owningSpace)
                        .withSpinner(true)
                        .go()
                }
            }
        }

        // Reached after every branch, including those that only log.
        onSuccess()
    }

    private fun navigateWithContentType(contentType: String) {
        // The default feed options for this space and content type are computed once and shared by
        // the branches below.
        val options = FeedQueryCache.getDefaultOptions(owningSpace, contentType)
        if (owningSpace.isNetwork) {
            when {
                // getCurrentFragment can be a dialog, while getCurrentFragmentNonDialog is the
                // fragment beneath it. The first case updates a feed already on top. The second
                // dismisses the dialog and then reads the current fragment again as the feed.
                FragmentNavigator.getCurrentFragment() is MainFeedFragment -> {
                    Timber.d("Adjusting Main Feed Filters...")
                    val feedFragment = FragmentNavigator.getCurrentFragment() as MainFeedFragment
                    feedFragment.updateFilters(options)
                }
                FragmentNavigator.getCurrentFragmentNonDialog() is MainFeedFragment -> {
                    Timber.d("Returning to Main Feed and Adjusting Filters...")

                    FullScreenContainerDialog.dismissIfShowing()
                    val feedFragment = FragmentNavigator.getCurrentFragment() as MainFeedFragment
                    feedFragment.updateFilters(options)
                }
                else -> {
                    Timber.d("Navigating to Main Feed with Adjusted Filters...")
                    // The main feed is neither on top nor beneath a dialog, so the navigator pops
                    // back to it.
                    FragmentNavigator.popToMainFeedFragment()
                }
            }
        } else {
            when {
                FragmentNavigator.getCurrentFragment() is FilteredFeedFragment -> {
                    Timber.d("Adjusting Filtered Feed Filters...")
                    val feedFragment = FragmentNavigator.getCurrentFragment() as FilteredFeedFragment
                    feedFragment.updateFilters(options)
                }
                FragmentNavigator.getCurrentFragmentNonDialog() is FilteredFeedFragment -> {
                    Timber.d("Returning to Filtered Feed and Adjusting Filters...")

                    FullScreenContainerDialog.dismissIfShowing()
                    val feedFragment = FragmentNavigator.getCurrentFragment() as FilteredFeedFragment
                    feedFragment.updateFilters(options)
                }
                else -> {
                    Timber.d("Navigating to Content Filtered Space Feed...")
                    // With no filtered feed open, owningSpace is selected with the content type,
                    // so its feed opens already filtered.
                    ContentController
                        .selectSpaceInfo(owningSpace)
                        .withContentType(contentType)
                        .go()
                }
            }
        }
    }
}
