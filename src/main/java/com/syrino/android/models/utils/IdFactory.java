package com.syrino.android.models.utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fresh ids: random ones for models and result requests, and request codes for activity results.
 */
public final class IdFactory
{
    /**
     * Activity request codes must fit in 16 bits, so the codes count up from 1000 and wrap
     * before 0xFFFF.
     */
    private static final int FIRST_REQUEST_CODE = 1000;
    private static final int LAST_REQUEST_CODE = 0xFFFF;
    private static final AtomicInteger requestCode = new AtomicInteger(FIRST_REQUEST_CODE);

    private IdFactory()
    {
    }

    public static String generate()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * The id starts with the class's simple name, so a log tells whose request it is.
     */
    public static String generate(Class<?> owner)
    {
        return owner.getSimpleName() + ":" + generate();
    }

    public static int generateActivityResultRequestCode()
    {
        return requestCode.getAndUpdate(code -> code >= LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : code + 1);
    }
}
