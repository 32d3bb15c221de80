/*
 * Represents a failed network command as a Throwable that carries an app-level error code and,
 * when built from an HTTP response, the HTTP status. Static factories build the common cases with
 * a localized message from string resources, while fromResponse takes its message from the
 * server's error body. Errors made through the two-argument constructor keep status 0, so code
 * that switches on getStatus() sees 0 for every factory error except a successfully parsed
 * fromResponse.
 */
package com.syrino.android.presenters.network;

import com.google.gson.JsonSyntaxException;
import com.syrino.android.R;
import com.syrino.android.extensions.IntKt;
import com.syrino.android.models.json.data.ErrorData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.utils.JsonConverter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import timber.log.Timber;

public class CommandError extends Throwable
{
    /**
     * Private code reserved for NONE; isPlaceholder tests for it.
     */
    private static final int PLACEHOLDER_ERROR = -1;
    public static final int AUTHENTICATION_ERROR = 1;
    public static final int CLIENT_ERROR = 2;
    public static final int USER_DEFINED_ERROR = 3;
    public static final int ACCOUNT_PROBLEM_ERROR = 4;
    public static final int CONNECTION_ERROR = 5;

    public static final int SSO_AUTH_FAILURE = 9;
    public static final int ONBOARD_ERROR = 14;
    public static final int BAD_APPLICATION_STATE = 15;
    public static final int BAD_ONBOARDING_STATE = 16;
    private static final int FILE_SIZE_EXCEEDED = 17;
    public static final int PAYMENT_REQUIRED_ERROR = 18;
    public static final int CANCELED_OPERATION_ERROR = 19;

    /**
     * Set by both constructors; the is/isAnyOf helpers compare against it.
     */
    private int mErrorCode;
    /**
     * Holds the HTTP status when one is given, and stays 0 for errors made through the
     * two-argument constructor.
     */
    private int mStatus;

    /**
     * Shared instance with code PLACEHOLDER_ERROR, so isPlaceholder() returns true for it. Its
     * message is empty.
     */
    public static CommandError NONE = new CommandError(PLACEHOLDER_ERROR, "");

    /**
     * Uses the caller's code with the generic retry message; fromResponse falls back to this,
     * which leaves the status at 0.
     */
    public static CommandError genericError(int code)
    {
        return new CommandError(code, StringUtil.getStringTemplate(R.string.error_try_again));
    }

    public static CommandError genericClientError(String messageFromServer)
    {
        return new CommandError(CLIENT_ERROR, messageFromServer);
    }

    public static CommandError upgradeRequired(String error)
    {
        return new CommandError(0, error);
    }

    public static CommandError networkError()
    {
        return new CommandError(CONNECTION_ERROR, StringUtil.getString(R.string.error_connection));
    }

    public static CommandError retrofitError()
    {
        return new CommandError(11, StringUtil.getString(R.string.error_server));
    }

    public static CommandError badResponse()
    {
        return new CommandError(6, StringUtil.getStringTemplate(R.string.error_try_again));
    }

    public static CommandError fileSizeExceeded()
    {
        // Fills the message template with the configured maximum file size in human-readable form.
        return new CommandError(FILE_SIZE_EXCEEDED, StringUtil.getStringTemplate(R.string.error_file_size_exceeded_template
            , AppConfig.getMaximumFileSizeHuman()));
    }

    public static CommandError deepLinkFailure()
    {
        // Delegates to the one-argument overload with the default deep-link message.
        return deepLinkFailure(StringUtil.getString(R.string.error_deep_link));
    }

    public static CommandError deepLinkFailure(String message)
    {
        return new CommandError(10, message);
    }

    public static CommandError badApplicationState()
    {
        return new CommandError(BAD_APPLICATION_STATE, StringUtil.getStringTemplate(R.string.error_restart_app));
    }

    public static CommandError badOnboardingState()
    {
        return new CommandError(BAD_ONBOARDING_STATE, StringUtil.getStringTemplate(R.string.error_restart_app));
    }

    public static CommandError ssoFailure()
    {
        return new CommandError(SSO_AUTH_FAILURE, StringUtil.getStringTemplate(R.string.error_sso_auth_failure_template));
    }

    public static CommandError invalidPaymentCard()
    {
        return new CommandError(USER_DEFINED_ERROR, StringUtil.getStringTemplate(R.string.error_could_not_validate_card));
    }

    /**
     * The status is the response's HTTP code, the error code is clientErrorCode, and the message
     * comes from the error-body field chosen by errorMessageField. A response without an error
     * body, or one that cannot be read or parsed, falls back to genericError, which drops the
     * status to 0. For example, a 402 without a body yields PAYMENT_REQUIRED_ERROR with status 0.
     */
    public static CommandError fromResponse(int clientErrorCode, Response response, int errorMessageField)
    {
        ResponseBody errorBody = response.errorBody();
        if(errorBody == null)
        {
            Timber.e("Error Response Body was NULL!");
            return genericError(clientErrorCode);
        }

        try
        {
            // string() reads and consumes the whole body, so it can be read only once.
            String json = errorBody.string();
            ErrorData errorData = JsonConverter.deserializeErrorMessage(json);

            return new CommandError(response.code(), clientErrorCode, errorData.getErrorFromField(errorMessageField));
        }
        catch(IOException | JsonSyntaxException e)
        {
            Timber.e("Unable to parse the error response body data: %s", e.getMessage());
            return genericError(clientErrorCode);
        }
    }

    public static CommandError canceledOperation()
    {
        return new CommandError(CANCELED_OPERATION_ERROR, StringUtil.getStringTemplate(R.string.error_operation_canceled));
    }

    /**
     * Sets the status after delegating, so the code and message come from the two-argument
     * constructor.
     */
    public CommandError(int status, int errorCode, String message)
    {
        this(errorCode, message);
        mStatus = status;
    }

    public CommandError(int errorCode, String message)
    {
        // This becomes the Throwable message that parseLongFromMessage reads back.
        super(message);
        mErrorCode = errorCode;
    }

    public boolean isPlaceholder()
    {
        return mErrorCode == PLACEHOLDER_ERROR;
    }

    public int getCode()
    {
        return mErrorCode;
    }

    public boolean isCode(int code)
    {
        return mErrorCode == code;
    }

    public boolean isAnyOfCodes(int ... codes)
    {
        return IntKt.isEqualAny(mErrorCode, codes);
    }

    public int getStatus()
    {
        return mStatus;
    }

    public boolean isStatus(int status)
    {
        return mStatus == status;
    }

    public boolean isAnyOfStatus(int ... statuses)
    {
        return IntKt.isEqualAny(mStatus, statuses);
    }

    /**
     * Treats the message as a decimal long. A message of "42" returns 42, while "abc" or a null
     * message makes Long.parseLong throw NumberFormatException, and the default is returned.
     */
    public long parseLongFromMessage(long defaultValue)
    {
        try
        {
            return Long.parseLong(getMessage());
        }
        catch(NumberFormatException ignored) { }
        return defaultValue;
    }
}
