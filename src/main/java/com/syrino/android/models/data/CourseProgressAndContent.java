/*
 * Holds a course's progress and its table of contents in two final fields, each set once by the
 * constructor. Neither field is checked, so either can be null, and CourseState has a constructor
 * that takes both values.
 */
package com.syrino.android.models.data;

import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.ListData;

/**
 * A course's progress and its table of contents, fetched together.
 */
public class CourseProgressAndContent
{
    public final CourseProgressData courseProgressData;
    public final ListData<CourseContentTinyData> courseContent;

    public CourseProgressAndContent(CourseProgressData courseProgressData, ListData<CourseContentTinyData> courseContent)
    {
        this.courseProgressData = courseProgressData;
        this.courseContent = courseContent;
    }
}
