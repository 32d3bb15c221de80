package com.syrino.android.models.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Compile-time constants are copied into callers, so a changed value needs every user recompiled.
 * Source retention keeps the annotation itself out of the compiled class.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface HttpStatus
{
    /**
     * Integer.MIN_VALUE, which no received status code can equal.
     */
    int NONE = 0x80000000;

    int OK = 200;
    int OK_NO_CONTENT = 204;
    /**
     * 432, 498, 420 and 599 are not standard HTTP codes, so general HTTP libraries attach no
     * meaning to them.
     */
    int UNVERIFIED = 432;

    //
    // Client Error / 4xx
    //

    int BAD_REQUEST = 400;
    int UNAUTHORIZED = 401; // Indicates that the client needs to authenticate to gain access.
    int PAYMENT_REQUIRED = 402;
    int FORBIDDEN = 403; // Indicates that the client does not have access rights to the content
    int NOT_FOUND = 404; // Indicates that the server can not find requested resource

    int NOT_ACCEPTABLE = 406; // Indicates that the resource requested may only generate content not acceptable according to the Accept headers sent in the request.

    // Indicates the precondition given in one or more of the request-header fields evaluated to false when it was tested on the server.
    int PRECONDITION_FAIL = 412;
    int EXPECTATION_FAIL = 417;

    int LOCKED = 423;

    int UNPROCESSABLE = 422;

    int TOKEN_EXPIRED = 498;


    //
    // Server Error / 5xx
    //

    int INTERNAL_SERVER_ERROR = 500;

    int NOT_IMPLEMENTED = 501;

    // Indicates that the backend or service that serves the request returned an error.
    int BAD_GATEWAY = 502;

    int SERVICE_UNAVAILABLE = 503;

    // Occurs when the server acts as a gateway and cannot get a response in time.
    int GATEWAY_TIMEOUT = 504;

    // Indicates that the HTTP version in the request is not supported by the server.
    int HTTP_VERSION_UNSUPPORTED = 505;

    int CIRCULAR_REFERENCE = 506;

    // The resource does not have enough space to save the request. It is a temporary condition
    int INSUFFICIENT_STORAGE = 507;

    // The server terminated an operation because it encountered an infinite loop
    int LOOP_DETECTED = 508;

    int NOT_EXTENDED = 510;

    // Indicates that the client needs to authenticate to gain network access.
    int NETWORK_AUTH_REQUIRED = 511;

    // Indicates that the request didn't succeed because of a network timeout.
    int NETWORK_TIMEOUT = 599;

    //
    // Shows the given resource does not exist on this server anymore.
    //
    int GONE = 410;

    int ENHANCE_CALM = 420;
}
