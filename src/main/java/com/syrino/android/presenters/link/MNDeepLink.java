package com.syrino.android.presenters.link;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a static DeepLinkRouter method, which takes the DeepLinkContext, to a link path. The path
 * is split at "/"; a segment in braces is a field (DeepLinkRouter's field lists) and "*" takes
 * the rest of the path.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MNDeepLink
{
    String value();

    /**
     * Links that need a signed-in member wait (deferred) until there is one.
     */
    boolean requiresUserSession() default true;
}
