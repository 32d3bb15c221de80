/*
 * Gson fills this from the server; an id left at its default of -1, or any negative id, marks it
 * empty.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The member's introduction post.
 */
public class IntroductionData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("text")
    public String text = "";

    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }
}
