/*
 * Produces the display names the current community uses for its space levels. The name properties
 * ask Community.intermediate(true) on every access and store nothing, so a change there shows up
 * on the next read. Lookups by data object, tag or numeric type all end in
 * Community.current().getSiloName with a level from 0 to 4, and anything outside those cases
 * yields an empty string. The combined circle-and-course label depends on which of the two
 * features are enabled.
 */
package com.syrino.android.models.utils

import com.syrino.android.R
import com.syrino.android.extensions.iff
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Tag
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.json.data.space.SegmentData
import com.syrino.android.models.json.data.space.SpaceData
import com.syrino.android.models.json.data.space.TopicData

object SiloUtil {

    val circleSingular: String
        get() = Community.intermediate(true).circleSiloName

    val circlePlural: String
        get() = Community.intermediate(true).circleSiloPluralName

    val circlePossessivePlural: String
        get() = Community.intermediate(true).circlePossessivePluralName

    val courseSingular: String
        get() = Community.intermediate(true).courseSiloName

    val coursePlural: String
        get() = Community.intermediate(true).courseSiloPluralName

    val coursePossessivePlural: String
        get() = Community.intermediate(true).coursePossessivePluralName

    // Space types: 0 network, 1 circle, 2 course, 3 topic, 4 segment
    @JvmStatic
    fun getSiloNameFromData(space: SpaceData): String {
        // The first matching is-branch wins, so an object that is an instance of several listed
        // classes gets the level of the earliest one; any other SpaceData gives an empty string.
        return when (space) {
            is SegmentData -> Community.current().getSiloName(4)
            is TopicData -> Community.current().getSiloName(3)
            is CourseData -> Community.current().getSiloName(2)
            is CircleData -> Community.current().getSiloName(1)
            is CommunityData -> Community.current().getSiloName(0)
            else -> ""
        }
    }

    @JvmStatic
    fun getSiloNameFromTag(tag: Tag): String {
        // Delegates to the numeric lookup, so a tag whose space type lies outside 0 to 4 also
        // gives an empty string.
        return getSiloNameFromSpaceType(tag.toSpaceType())
    }

    @JvmStatic
    fun getSiloNameFromSpaceType(type: Int): String {
        return when (type) {
            0 ->  Community.current().getSiloName(0)
            1 ->  Community.current().getSiloName(1)
            2 ->  Community.current().getSiloName(2)
            3 ->  Community.current().getSiloName(3)
            4 ->  Community.current().getSiloName(4)
            else -> ""
        }
    }

    // Feature ids: 120 circles, 121 courses
    @JvmStatic
    @JvmOverloads
    fun getConjoinedCircleAndCourse(
        plural: Boolean = false,
        useAmpersand: Boolean = true
    ): String {
        // Branches are checked in order. With both features on, both names go into one template,
        // so plural true joins the two plural names. With only one feature on, that feature's name
        // is returned alone, and with neither, an empty string.
        return when {
            Community.intermediate(true).isAllFeatureEnabled(NetworkFeature.CIRCLES, NetworkFeature.COURSES) -> {
                val conjunctionFormat = iff(useAmpersand,
                    R.string.ampersand_conjunction_template,
                    R.string.and_conjunction_template
                )

                val circleSilo: String = iff(plural, circlePlural, circleSingular)
                val courseSilo: String = iff(plural, coursePlural, courseSingular)

                // The circle name fills the template's first slot and the course name the second.
                StringUtil.getStringTemplate(conjunctionFormat, circleSilo, courseSilo)
            }
            Community.intermediate(true).isFeatureEnabled(NetworkFeature.CIRCLES) -> if (plural) circlePlural else circleSingular
            Community.intermediate(true).isFeatureEnabled(NetworkFeature.COURSES) -> if (plural) coursePlural else courseSingular
            else -> ""
        }
    }
}
