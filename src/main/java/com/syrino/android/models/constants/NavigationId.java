/*
 * String ids for navigation destinations, held as source-only constants; GROUPS carries the value
 * "circles", so code matching on the raw string must use that value, not the constant's name.
 */
package com.syrino.android.models.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NavigationId
{
    String FEED = "feed";
    String DISCOVERY = "discovery";
    String GROUPS = "circles";
    String EVENTS = "events";
    String TOPICS = "topics";
    String NONE = "";
    String CONTENT = "content";
    String MEMBERS = "members";
    String ABOUT = "about";
    String COURSES = "courses";
}
