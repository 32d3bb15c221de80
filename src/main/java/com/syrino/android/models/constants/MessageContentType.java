/*
 * String values naming the kinds of message content, held as source-only constants.
 */
package com.syrino.android.models.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MessageContentType
{
    String TEXT = "text";
    String LINK = "link";
    String IMAGE = "image";
}
