/*
 * Gson model of an error payload that holds a general message and a space-specific one, read back
 * by ErrorField constant.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.StringUtils;

public class ErrorData extends JsonData
{
    @SerializedName("error")
    public String error = "";

    @SerializedName("space_id")
    public String spaceId = "";

    @Override
    public boolean isEmpty()
    {
        // isBlank treats null, empty and whitespace-only strings alike, so the payload is empty
        // only when both are blank.
        return StringUtils.isBlank(error) && StringUtils.isBlank(spaceId);
    }

    public String getErrorFromField(@ErrorField int field)
    {
        switch (field)
        {
            case ErrorField.SPACE_ID:
                return spaceId;
            case ErrorField.GENERAL:
                return error;
            default:
                // Any value outside the two ErrorField constants yields an empty string rather
                // than null.
                return "";
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorField
    {
        int GENERAL = 0x001;
        int SPACE_ID = 0x002;
    }
}
