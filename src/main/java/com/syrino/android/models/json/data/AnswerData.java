package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The server's record of a poll answer: the choice voted for and the value given.
 */
public class AnswerData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("post_id")
    public long postId = -1;

    @SerializedName("choice_id")
    public String choiceId = "";

    @SerializedName("value")
    public int value = 0;

    @SerializedName("choice")
    public ChoiceData choice = new ChoiceData();

    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }
}
