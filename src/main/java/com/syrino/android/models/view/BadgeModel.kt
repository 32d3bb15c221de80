/*
 * Builds immutable badge descriptions for the UI from tags, spaces, events, people, password
 * strength data and finance bundles. The companion factories choose text, icons, colors, style and
 * size from their input and pass them to the private constructor. Anything they leave out stays at
 * its unset marker, and the has... methods report which parts are set. Related factories share
 * private helpers: the privacy overloads end in createPrivacyLabelBadge, and createFromSpace and
 * createFromTag both go through createTagLikeBadge. Shared colors are resolved through getColor
 * when the companion initializes, and some factories read the current user or community, so that
 * state must be available before they run.
 */
package com.syrino.android.models.view

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getString
import com.syrino.android.models.constants.BadgeSize
import com.syrino.android.models.constants.IconSize
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.PasswordStrengthData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.utils.ViewHelper

import java.io.Serializable
import java.util.Locale

import org.apache.commons.lang3.StringUtils

import timber.log.Timber

/**
 * Immutable, serializable view model for a badge. The constructor is private, so instances come
 * only from the factory methods below. Unset ints use NONE_INT and an unset foreground color, size
 * or style uses null.
 */
class BadgeModel private constructor(
    val id: Long = NONE_LONG,
    val text: String = "",
    val avatarUrl: String = "",
    val leftIconResId: Int = NONE_INT,
    val leftIconColorOverride: Int = NONE_INT,
    val leftIconSizeOverride: Int? = null,
    val rightIconResId: Int = NONE_INT,
    val rightIconColorOverride: Int = NONE_INT,
    val rightIconSizeOverride: Int? = null,
    val barColor: Int = NONE_INT,
    @Deprecated("Only used to display the ambassador status temporarily, until it is redesigned")
    val barText: String = "",
    val foregroundColor: Int? = null,
    val backgroundColor: Int = NONE_INT,
    val style: Int? = null,
    val size: Int? = null,
    val removeIconOnlyPadding: Boolean = false,
    val tag: Any? = null
) : Serializable
{
    // Tags Int parameters that should hold one of the constants below. With SOURCE retention it is
    // not kept after compilation. Any other value reaches the else branch of the factories' when
    // blocks, so the badge gets no right icon.
    @Retention(AnnotationRetention.SOURCE)
    annotation class SelectedState {
        companion object {
            const val NONE = 0
            const val SELECTED = 1
            const val REMOVABLE = 2
        }
    }

    // The tag can be any object, such as the SpaceInfo stored by createProfileSpaceButtonBadge.
    // Because the class is Serializable, serializing a badge also requires its tag to be
    // serializable.
    fun hasTag(): Boolean {
        return tag != null
    }

    // Uses isBlank, so an avatar URL made only of whitespace counts as absent, the same as an
    // empty one.
    fun hasAvatarUrl(): Boolean {
        return !avatarUrl.isBlank()
    }

    // A factory that passes -1 as the icon, like the default of createProfileButtonBadge, gets no
    // left icon, because -1 equals NONE_INT.
    fun hasLeftIcon(): Boolean {
        return leftIconResId != NONE_INT
    }

    // Uses isBlank, so whitespace-only text counts as no text.
    fun hasText(): Boolean {
        return !text.isBlank()
    }

    fun hasRightIcon(): Boolean {
        return rightIconResId != NONE_INT
    }

    fun hasBarColor(): Boolean {
        return barColor != NONE_INT
    }

    fun hasBackgroundColor(): Boolean {
        return backgroundColor != NONE_INT
    }

    // Unlike bar and background colors, an unset foreground is null rather than NONE_INT. Any Int
    // therefore counts as set here, including opaque white (-1) such as DARK_FG.
    fun hasForegroundColor(): Boolean {
        return foregroundColor != null
    }

    // Only a null size counts as unset. createTagLikeBadge turns a null size into -1, so those
    // badges report a size of -1 here.
    fun hasSize(): Boolean {
        return size != null
    }

    // Factories set style to 100 for dark or selected badges and 200 for light or unselected ones;
    // others leave it null.
    fun hasStyle(): Boolean {
        return style != null
    }

    companion object {
        /**
         * Background and foreground pairs are chosen by each factory's darkBackground flag:
         * DARK_BG with DARK_FG, LIGHT_BG with LIGHT_FG. The values are resolved once, when the
         * companion initializes.
         */
        private val DARK_BG = getColor(R.color.semi_transparent)
        private val LIGHT_BG = getColor(R.color.transparent)
        private val PRIVATE_BADGE_LIGHT_BG = getColor(R.color.grey_6)

        private val DARK_FG = getColor(R.color.white)
        private val LIGHT_FG = getColor(R.color.grey_5)
        private val PRIVACY_BADGE_FG = getColor(R.color.white)
        private val GREEN_FG = getColor(R.color.color_6)

        /**
         * Maximum badge text widths used by createFeedCardTag. Space placeholder tags may be
         * longer than ordinary tag names.
         */
        private const val MAX_BADGE_CHAR_LENGTH = 25
        private const val MAX_SPACE_PLACEHOLDER_CHAR_LENGTH = 40

        /**
         * -1 marks an unset id, icon or color throughout. Android packs colors as ARGB ints, so
         * opaque white (0xFFFFFFFF) is also -1. A bar or background color holding that value reads
         * as unset in hasBarColor() and hasBackgroundColor().
         */
        private const val NONE_INT = -1
        /**
         * Default id for badges that do not represent a tag or space.
         */
        private const val NONE_LONG = -1L

        /**
         * Returns null when the person has no ambassador level. Only the current user's badge
         * carries a bar color and bar text. The bar text is the user's referral count, so
         * User.current() is read only in that case. Other people get NONE_INT and "", so
         * hasBarColor() is false for them.
         */
        @JvmStatic
        fun createAmbassadorBadge(person: Person): BadgeModel?
        {
            val ambassadorLevel = person.ambassadorLevel

            if (ambassadorLevel.isEmpty) return null

            val medalUrl = ambassadorLevel.medalImageUrl
            val text = ambassadorLevel.name
            val barColor = if (person.isCurrentUser) ambassadorLevel.backgroundColor else NONE_INT
            val barText = if (person.isCurrentUser) User.current().referralCount.toString() else ""

            return BadgeModel(
                text = text,
                avatarUrl = medalUrl,
                barColor = barColor,
                barText = barText,
                size = 3
            )
        }

        /**
         * Abbreviation uses commons-lang with an ellipsis inside the limit. For example, a
         * 30-character tag name becomes its first 22 characters plus "...", 25 characters in
         * total, while a space placeholder may keep up to 40. Placeholders also get no bar color.
         * The dark or light flag picks the colors and a style of 100 or 200.
         */
        @JvmStatic
        fun createFeedCardTag(tag: Tag, @SelectedState selectedState: Int, darkBackground: Boolean, size: Int?): BadgeModel
        {
            val rightIconResId = when (selectedState)
            {
                SelectedState.SELECTED -> R.drawable.check_32
                SelectedState.REMOVABLE -> R.drawable.close_circle_fill_16
                else -> NONE_INT
            }

            val truncateLength = if (tag.isSpacePlaceholder) MAX_SPACE_PLACEHOLDER_CHAR_LENGTH else MAX_BADGE_CHAR_LENGTH

            val id = tag.id
            val text = StringUtils.abbreviate(tag.name, truncateLength)
            val barColor = if (tag.isSpacePlaceholder) NONE_INT else tag.color
            val bgColor = if (darkBackground) DARK_BG else LIGHT_BG
            val fgColor = if (darkBackground) DARK_FG else LIGHT_FG
            // A null size stays null, so hasSize() is false and the badge keeps its default size.
            val itemSize = size
            val style = if (darkBackground) 100 else 200

            return BadgeModel(id = id, text = text, rightIconResId = rightIconResId, barColor = barColor, foregroundColor = fgColor, backgroundColor = bgColor, style = style, size = itemSize)
        }

        /**
         * Returns null for non-members. Being a host is checked first, so a hosting member gets
         * the crown label rather than "joined". The colors are looked up on every call instead of
         * through the companion constants.
         */
        @JvmStatic
        fun createForMembershipStatus(spaceInfo: SpaceInfo): BadgeModel?
        {
            if (!spaceInfo.isMember) return null

            return when
            {
                spaceInfo.isHost ->
                {
                    val text = getString(R.string.host)
                    val bg = getColor(R.color.transparent)
                    val fg = getColor(R.color.color_6)
                    BadgeModel(text = text, rightIconResId = R.drawable.crown_fill_10, foregroundColor = fg, backgroundColor = bg, size = 1)
                }
                else ->
                {
                    val text = getString(R.string.joined)
                    val bg = getColor(R.color.transparent)
                    val fg = getColor(R.color.color_6)
                    BadgeModel(text = text, rightIconResId = R.drawable.check_circle_fill_10, foregroundColor = fg, backgroundColor = bg, size = 1)
                }
            }
        }

        /**
         * A null input gives null. Both colors come from strings in the data, parsed by
         * ViewHelper.parseColor, and the strength string is shown as is.
         */
        @JvmStatic
        fun createFromPasswordStrength(pwStrength: PasswordStrengthData?): BadgeModel?
        {
            if (pwStrength == null) return null

            val text = pwStrength.strength
            val backgroundColor = ViewHelper.parseColor(pwStrength.backgroundColor)
            val foregroundColor = ViewHelper.parseColor(pwStrength.textColor)
            return BadgeModel(text = text, foregroundColor = foregroundColor, backgroundColor = backgroundColor)
        }

        /**
         * Thin adapter onto createTagLikeBadge that takes the id, title, privacy and bar color
         * from the space. createFromTag below does the same with the tag's fields.
         */
        @JvmStatic
        @JvmOverloads
        fun createFromSpace(spaceInfo: SpaceInfo, size: Int?, removable: Boolean = false, darkBackground: Boolean = false): BadgeModel
        {
            return createTagLikeBadge(spaceInfo.spaceId, spaceInfo.spaceTitle, spaceInfo.privacy, spaceInfo.bgColor, removable, darkBackground, size)
        }

        @JvmStatic
        @JvmOverloads
        fun createFromTag(tag: Tag, size: Int?, removable: Boolean = false, darkBackground: Boolean = false): BadgeModel
        {
            return createTagLikeBadge(tag.id, tag.name, tag.privacy, tag.color, removable, darkBackground, size)
        }

        /**
         * Selected badges are filled with the tag's color, with dark text and style 100. Other
         * states use the light scheme and style 200. Only a privacy of exactly "private" adds the
         * lock. By contrast, createTagLikeBadge locks any privacy other than "public". The avatar
         * is dropped for tags of type "Topic" even when one exists. The size is always 3.
         */
        @JvmStatic
        fun createForTagSearch(tag: Tag, @SelectedState selectedState: Int): BadgeModel
        {
            val rightIconResId = when (selectedState)
            {
                SelectedState.SELECTED -> R.drawable.check_circle_fill_24
                SelectedState.REMOVABLE -> R.drawable.close_circle_fill_24
                else -> NONE_INT
            }
            val leftIconResId = if (tag.isPrivacy("private")) R.drawable.lock_fill_24 else NONE_INT

            val id = tag.id
            val avatarUrl = if (tag.hasAvatar && !tag.isType("Topic")) tag.avatarUrl else ""
            val text = tag.name
            val barColor = tag.color
            val bgColor = if (selectedState == SelectedState.SELECTED) tag.color else LIGHT_BG
            val fgColor = if (selectedState == SelectedState.SELECTED) DARK_FG else LIGHT_FG
            val style = if (selectedState == SelectedState.SELECTED) 100 else 200

            return BadgeModel(id = id, text = text, avatarUrl = avatarUrl, leftIconResId = leftIconResId, rightIconResId = rightIconResId, barColor = barColor, foregroundColor = fgColor, backgroundColor = bgColor, style = style, size = 3)
        }

        /**
         * Size 0 selects the shorter string, and every other size selects the longer one. With the
         * default empty SpaceInfo, the background is the color of the event's space tag. A
         * non-empty currentSpaceInfo uses that space's color instead.
         */
        @JvmStatic
        @JvmOverloads
        fun createHappeningNowBadge(event: Event, badgeSize: Int = 1, currentSpaceInfo: SpaceInfo = SpaceInfo.empty()): BadgeModel
        {
            val stringResource =
                when (badgeSize)
                {
                    0 -> R.string.happening
                    else -> R.string.happening_now
                }
            val text = getString(stringResource)
            val background =
                if (currentSpaceInfo.isEmpty) event.spaceTag.color
                else currentSpaceInfo.bgColor
            val foreground = MNColor.white

            return BadgeModel(text = text, foregroundColor = foreground, backgroundColor = background, size = badgeSize)
        }

        /**
         * Same size and color rules as createHappeningNowBadge, with going strings instead of
         * happening ones.
         */
        @JvmStatic
        @JvmOverloads
        fun createYouAreGoingBadge(event: Event, badgeSize: Int = 1, currentSpaceInfo: SpaceInfo = SpaceInfo.empty()): BadgeModel
        {
            val stringResource =
                when (badgeSize)
                {
                    0 -> R.string.going
                    else -> R.string.you_are_going
                }
            val text = getString(stringResource)
            val background =
                if (currentSpaceInfo.isEmpty) event.spaceTag.color
                else currentSpaceInfo.bgColor
            val foreground = MNColor.white

            return BadgeModel(text = text, foregroundColor = foreground, backgroundColor = background, size = badgeSize)
        }

        /**
         * Returns null unless the space is a topic whose topic is marked host-only. The template
         * text is uppercased, and the dark or light flag picks the colors.
         */
        @JvmStatic
        fun createHostOnlyBadge(space: SpaceInfo?, darkBackground: Boolean): BadgeModel?
        {
            if (space != null && space.isTopic && space.topic.isHostOnly())
            {
                val text = StringUtil.getStringTemplate(R.string.host_only).toUpperCase()
                val bgColor = if (darkBackground) DARK_BG else LIGHT_BG
                val fgColor = if (darkBackground) DARK_FG else LIGHT_FG

                return BadgeModel(text = text, foregroundColor = fgColor, backgroundColor = bgColor)
            }
            return null
        }

        /**
         * The right icon is an animated dot, tinted with color_18 and given a size override of 32.
         * The text is uppercased in the default locale.
         */
        @JvmStatic
        @JvmOverloads
        fun createLiveBadge(badgeSize: Int = 1): BadgeModel
        {
            val text = getString(R.string.live).toUpperCase(Locale.getDefault())
            val bgColor = MNColor.grey_2
            val fgColor = MNColor.white
            val liveDotColor = MNColor.color_18

            return BadgeModel(text = text, rightIconResId = R.drawable.live_dot_animation, rightIconColorOverride = liveDotColor, rightIconSizeOverride = 32, foregroundColor = fgColor, backgroundColor = bgColor, size = badgeSize)
        }

        /**
         * At size 0 the smaller 16 icon is used and the badge size is raised by
         * BadgeSize.getNextSizeUp. Other sizes keep the 24 icon and their own size. Padding is
         * always removed for this icon-only badge.
         */
        @JvmStatic
        @JvmOverloads
        fun createPastRsvpedEventBadge(badgeSize: Int = 1): BadgeModel
        {
            val icon =
                when (badgeSize)
                {
                    0 -> R.drawable.check_circle_fill_16
                    else -> R.drawable.check_circle_fill_24
                }
            val iconColor = MNColor.grey_5

            return createSimpleIconBadge(icon, iconColor, if (badgeSize == 0) BadgeSize.getNextSizeUp(badgeSize) else badgeSize, true)
        }

        /**
         * Size 0 gets the short "closed" text; any other size gets the full "rsvps closed" text,
         * on grey_5 with white text.
         */
        @JvmStatic
        @JvmOverloads
        fun createRsvpClosedBadge(badgeSize: Int = 1): BadgeModel
        {
            val stringResource =
                when (badgeSize)
                {
                    0 -> R.string.closed
                    else -> R.string.rsvps_closed
                }
            val text = getString(stringResource)
            val background = MNColor.grey_5
            val foreground = MNColor.white

            return BadgeModel(text = text, foregroundColor = foreground, backgroundColor = background, size = badgeSize)
        }

        /**
         * Privacy badge for the current community. It wraps the community's data in a SpaceInfo
         * and ends in createPrivacyLabelBadge.
         */
        @JvmStatic
        fun createPrivacyBadge(darkBackground: Boolean): BadgeModel?
        {
            return createPrivacyBadge(Community.current(), darkBackground)
        }

        @JvmStatic
        fun createPrivacyBadge(network: Community, darkBackground: Boolean): BadgeModel?
        {
            return createPrivacyBadge(SpaceInfo(network.data), darkBackground)
        }

        /**
         * A null space gives null. Otherwise the space's privacy decides the label, and its title
         * is used only for logging.
         */
        @JvmStatic
        fun createPrivacyBadge(space: SpaceInfo?, darkBackground: Boolean): BadgeModel?
        {
            if (space == null) return null

            return createPrivacyLabelBadge(space.privacy, space.spaceTitle, darkBackground)
        }

        /**
         * Same as the SpaceInfo overload, using the tag's privacy and name.
         */
        @JvmStatic
        fun createPrivacyBadge(tag: Tag?, darkBackground: Boolean): BadgeModel?
        {
            if (tag == null) return null

            return createPrivacyLabelBadge(tag.privacy, tag.name, darkBackground)
        }

        /**
         * Default argument expressions run on every call, so the default colors are resolved each
         * time. The icon default of -1 equals NONE_INT, so hasLeftIcon() is false unless an icon
         * is passed. iconSizeOverride defaults to Int.MIN_VALUE rather than null, so
         * leftIconSizeOverride is never null from this factory.
         */
        @JvmStatic
        @JvmOverloads
        fun createProfileButtonBadge(icon: Int = -1, text: String = "", size: Int = 3, backgroundColor: Int = getColor(R.color.white_alpha15), foregroundColor: Int = getColor(R.color.grey_7), barColor: Int = NONE_INT, iconColorOverride: Int = NONE_INT, iconSizeOverride: Int = Int.MIN_VALUE, tag: Any? = null): BadgeModel
        {
            return BadgeModel(leftIconResId = icon, text = text, leftIconColorOverride = iconColorOverride, leftIconSizeOverride = iconSizeOverride, barColor = barColor, foregroundColor = foregroundColor, backgroundColor = backgroundColor, size = size, tag = tag)
        }

        /**
         * Same defaults as createProfileButtonBadge, but with an avatar URL instead of an icon.
         * leftIconResId stays NONE_INT, while the left icon color and size overrides are still
         * stored.
         */
        @JvmStatic
        @JvmOverloads
        fun createProfileButtonBadgeWithAvatar(avatarUrl: String = "", text: String = "", size: Int = 3, backgroundColor: Int = getColor(R.color.white_alpha15), foregroundColor: Int = getColor(R.color.grey_7), barColor: Int = NONE_INT, iconColorOverride: Int = NONE_INT, iconSizeOverride: Int = Int.MIN_VALUE, tag: Any? = null): BadgeModel
        {
            return BadgeModel(avatarUrl = avatarUrl, text = text, leftIconColorOverride = iconColorOverride, leftIconSizeOverride = iconSizeOverride, barColor = barColor, foregroundColor = foregroundColor, backgroundColor = backgroundColor, size = size, tag = tag)
        }

        /**
         * Keeps the SpaceInfo as the badge tag, so hasTag() is true and the space travels with the
         * badge.
         */
        @JvmStatic
        fun createProfileSpaceButtonBadge(space: SpaceInfo): BadgeModel
        {
            val text = space.spaceTitle
            val barColor = space.bgColor
            val avatarUrl = space.avatarUrl

            return createProfileButtonBadgeWithAvatar(avatarUrl = avatarUrl, text = text, barColor = barColor, tag = space)
        }

        /**
         * Always uses the dark scheme, and uppercases the text in the default locale.
         */
        @JvmStatic
        fun createSearchTypeBadge(text: String): BadgeModel
        {
            val upperText = text.toUpperCase()
            val fgColor = DARK_FG
            val bgColor = DARK_BG

            return BadgeModel(text = upperText, foregroundColor = fgColor, backgroundColor = bgColor)
        }

        @JvmStatic
        fun createSettingsPastDueBadge(): BadgeModel
        {
            val text = getString(R.string.past_due)
            val backgroundColor = getColor(R.color.color_16)
            val foregroundColor = getColor(R.color.white)
            return createSimpleBadge(text, backgroundColor, foregroundColor)
        }

        /**
         * Creates a badge with the given [text] and colors without having to specify a size.
         */
        @JvmStatic
        @JvmOverloads
        fun createSimpleBadge(text: String, badgeColor: Int, textColor: Int, upperCaseText: Boolean = false, size: Int? = null): BadgeModel
        {
            val formattedText =
                if (upperCaseText) text.toUpperCase()
                else text

            return BadgeModel(text = formattedText, foregroundColor = textColor, backgroundColor = badgeColor, size = size)
        }

        /**
         * Creates a badge consisting only of an icon given the icon resource, the color, and the size.
         */
        @JvmStatic
        @JvmOverloads
        fun createSimpleIconBadge(iconResId: Int, iconColor: Int, size: Int = 2, removeIconOnlyPadding: Boolean = false): BadgeModel
        {
            return BadgeModel(rightIconResId = iconResId, rightIconColorOverride = iconColor, rightIconSizeOverride = IconSize.getIconSizeForIconOnlyBadge(size), backgroundColor = MNColor.transparent, size = size, removeIconOnlyPadding = removeIconOnlyPadding)
        }

        /**
         * Non-members end with blank text and get null. Hosts get the crown label. For joined
         * members of paid spaces, the label is picked in this order: past due, then subscribed,
         * then free, then purchased. Both the free branch and the fallback show "purchased".
         * User.current() is read only on that paid path.
         */
        @JvmStatic
        fun createStatusBadge(space: SpaceInfo, darkBackground: Boolean): BadgeModel?
        {
            val bgColor: Int = if (darkBackground) DARK_BG else LIGHT_BG
            var fgColor: Int = if (darkBackground) PRIVACY_BADGE_FG else GREEN_FG

            var text: String
            var rightIconResId: Int

            if (space.isMember)
            {
                when
                {
                    space.isHost ->
                    {
                        text = getString(R.string.host)
                        rightIconResId = R.drawable.crown_fill_10
                    }
                    else ->
                    {
                        text = getString(R.string.joined)
                        rightIconResId = R.drawable.check_circle_fill_10

                        if (space.isPaid)
                        {
                            if (User.current().isSpacePastDue(space.spaceId))
                            {
                                text = getString(R.string.past_due)
                                rightIconResId = R.drawable.exclaim_10

                                // The past-due color_17 replaces the green text only on light
                                // backgrounds. Dark backgrounds keep white text.
                                if (!darkBackground) fgColor = getColor(R.color.color_17)
                            }
                            else if (User.current().hasSubscribedSpace(space.spaceId))
                            {
                                text = getString(R.string.subscribed)
                            }
                            else if (User.current().hasFreeSpace(space.spaceId))
                            {
                                text = getString(R.string.purchased)
                            }
                            else
                            {
                                text = getString(R.string.purchased)
                            }
                        }
                    }
                }
            }
            else
            {
                text = ""
                rightIconResId = NONE_INT
            }

            // This is where the empty non-member text turns into a null result.
            if (StringUtils.isBlank(text)) return null

            // Uppercasing happens only for dark backgrounds, after the blank check, so the
            // result's null or non-null state is decided before any case change.
            if(darkBackground) text = text.toUpperCase()

            return BadgeModel(text = text, rightIconResId = rightIconResId, foregroundColor = fgColor, backgroundColor = bgColor)
        }

        /**
         * Checks User.hasCurrent() before User.current(), so the badge is null when nobody is
         * signed in or the bundle was not acquired. A free or one-time plan gives "purchased", and
         * any other plan gives "subscribed". No background color is passed, so
         * hasBackgroundColor() is false.
         */
        @JvmStatic
        fun createStatusBadge(bundle: BundleThinData): BadgeModel?
        {
            if (User.hasCurrent() && User.current().hasAcquiredBundle(bundle.id))
            {
                val isSubscribed = bundle.suggestedPlan.isFree || bundle.suggestedPlan.isOneTimePurchase
                val text = getString(if (isSubscribed) R.string.purchased else R.string.subscribed)

                val bgColor = MNColor.grey_2
                val fgColor = MNColor.grey_2

                return BadgeModel(text = text, rightIconResId = R.drawable.check_circle_fill_10, rightIconColorOverride = fgColor, foregroundColor = bgColor)
            }

            return null
        }

        /**
         * Topic spaces return early through createHostOnlyBadge, which may be null, before
         * membership is checked. Members follow the same rules as createStatusBadge but with grey
         * light text. Non-members are labeled by privacy.
         */
        @JvmStatic
        fun createMembershipBadge(space: SpaceInfo, darkBackground: Boolean): BadgeModel?
        {
            val bgColor: Int = if (darkBackground) DARK_BG else LIGHT_BG
            var fgColor: Int = if (darkBackground) PRIVACY_BADGE_FG else LIGHT_FG

            if (space.isTopic) return createHostOnlyBadge(space, darkBackground)

            var text: String
            var rightIconResId: Int

            if (space.isMember)
            {
                when
                {
                    space.isHost ->
                    {
                        text = getString(R.string.host)
                        rightIconResId = R.drawable.crown_fill_10
                    }
                    else ->
                    {
                        text = getString(R.string.joined)
                        rightIconResId = R.drawable.check_circle_fill_10

                        if (space.isPaid)
                        {
                            if (User.current().isSpacePastDue(space.spaceId))
                            {
                                text = getString(R.string.past_due)
                                rightIconResId = R.drawable.exclaim_10

                                if (!darkBackground) fgColor = getColor(R.color.color_17)
                            }
                            else if (User.current().hasSubscribedSpace(space.spaceId))
                            {
                                text = getString(R.string.subscribed)
                            }
                            else if (User.current().hasFreeSpace(space.spaceId))
                            {
                                text = getString(R.string.purchased)
                            }
                            else
                            {
                                text = getString(R.string.purchased)
                            }
                        }
                    }
                }
            }
            else
            {
                // Privacy values other than "paid", "private" and "secret", such as "public",
                // leave the text blank, so the method returns null.
                when (space.privacy)
                {
                    "paid" ->
                    {
                        text = getString(R.string.space_premium)
                        rightIconResId = R.drawable.premium_fill_10
                    }
                    "private" ->
                    {
                        text = getString(R.string.space_private)
                        rightIconResId = R.drawable.lock_fill_10
                    }
                    "secret" ->
                    {
                        text = getString(R.string.space_secret)
                        rightIconResId = R.drawable.lock_fill_10
                    }
                    else ->
                    {
                        text = ""
                        rightIconResId = NONE_INT
                    }
                }
            }

            if (StringUtils.isBlank(text)) return null

            if(darkBackground) text = text.toUpperCase()

            return BadgeModel(text = text, rightIconResId = rightIconResId, foregroundColor = fgColor, backgroundColor = bgColor)
        }

        @JvmStatic
        fun createSwitchToBgImageBadge(): BadgeModel
        {
            val text = getString(R.string.make_background)
            val rightIconResId = R.drawable.expand_16
            val bgColor = getColor(R.color.black_alpha50)
            val fgColor = getColor(R.color.white)

            return BadgeModel(text = text, rightIconResId = rightIconResId, foregroundColor = fgColor, backgroundColor = bgColor)
        }

        /**
         * An unknown privacy is logged at debug level with the label and yields null. The label is
         * used only in that log line. On light backgrounds this badge uses grey_6 rather than
         * transparent, with white text in both schemes.
         */
        private fun createPrivacyLabelBadge(privacy: String, label: String, darkBackground: Boolean): BadgeModel?
        {
            val text: String
            when (privacy)
            {
                "paid" -> text = getString(R.string.space_premium)
                "private" -> text = getString(R.string.space_private)
                "secret" -> text = getString(R.string.space_secret)
                else ->
                {
                    Timber.d("Invalid privacy $privacy for Space '$label'")
                    return null
                }
            }

            val bgColor = if (darkBackground) DARK_BG else PRIVATE_BADGE_LIGHT_BG
            val fgColor = PRIVACY_BADGE_FG

            return BadgeModel(text = text, foregroundColor = fgColor, backgroundColor = bgColor)
        }

        /**
         * Any privacy other than exactly "public", including an empty string, gets the lock icon.
         * A null size becomes -1, so hasSize() is true with -1, unlike createFeedCardTag, which
         * keeps null.
         */
        private fun createTagLikeBadge(id: Long, text: String, privacy: String, barColor: Int, removable: Boolean, darkBg: Boolean, size: Int?): BadgeModel
        {
            val leftIconResId = if (privacy != "public") R.drawable.lock_fill_24 else NONE_INT
            val rightIconResId = if (removable) R.drawable.close_circle_fill_16 else NONE_INT
            val bgColor = if (darkBg) DARK_BG else LIGHT_BG
            val fgColor = if (darkBg) DARK_FG else LIGHT_FG
            val itemSize = size ?: -1

            return BadgeModel(id = id, text = text, leftIconResId = leftIconResId, rightIconResId = rightIconResId, barColor = barColor, foregroundColor = fgColor, backgroundColor = bgColor, size = itemSize)
        }
    }
}
