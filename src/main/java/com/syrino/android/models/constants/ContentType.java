/*
 * String keys for content kinds; ARTICLES and POLLS use a double colon after the prefix while the
 * rest use one, so the values share no single separator.
 */
package com.syrino.android.models.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ContentType
{
    String EVENTS = "Content:Events";
    String POSTS = "Content:Posts";
    String ARTICLES = "Content::Articles";
    String PINNED = "Content:Pinned";
    String POLLS = "Content::Questions";
}
