/*
 * String names for tag types, including an INVALID entry and a section placeholder, kept as
 * constants in a source-retention annotation, so the annotation leaves no trace in compiled
 * classes while the constants stay usable.
 */
package com.syrino.android.models.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TagType
{
    String ARTICLE = "Article";
    String CIRCLE = "Circle";
    String COURSE = "Course";
    String EVENT = "Event";
    String NETWORK = "Network";
    String POLL = "Poll";
    String QUESTION = "Question";
    String TOPIC = "Topic";
    String SEGMENT = "Segment";
    String INVALID = "";
    String SECTION_PLACEHOLDER = "Section Placeholder";
}
