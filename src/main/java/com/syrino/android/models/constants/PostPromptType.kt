/*
 * Lists the prompt types a post can carry and gives equality helpers for the three course prompts.
 * Each helper compares the whole string exactly, so any difference in case or spacing gives false.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * Post Prompt Types
 */
@StringDef(
    PostPromptType.NONE,
    PostPromptType.INTRODUCTION,
    PostPromptType.COURSE_OVERVIEW,
    PostPromptType.COURSE_SECTION,
    PostPromptType.COURSE_LESSON
)
@Retention(AnnotationRetention.SOURCE)
annotation class PostPromptType
{
    companion object
    {
        // NONE is the empty string, and INTRODUCTION has no helper of its own; both make every
        // helper return false.
        const val NONE                 = ""
        const val INTRODUCTION         = "introduction"
        const val COURSE_OVERVIEW      = "course_overview"
        const val COURSE_SECTION       = "course_section"
        const val COURSE_LESSON        = "course_lesson"

        fun isOverview(promptType: String): Boolean
        {
            return promptType == COURSE_OVERVIEW
        }

        fun isSection(promptType: String): Boolean
        {
            return promptType == COURSE_SECTION
        }

        fun isLesson(promptType: String): Boolean
        {
            return promptType == COURSE_LESSON
        }
    }
}
