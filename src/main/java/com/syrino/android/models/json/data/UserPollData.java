package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The current member's answer to one poll.
 */
public class UserPollData extends JsonData
{
    @SerializedName("post_id")
    public long postId = -1;

    @SerializedName("choice_id")
    public String choiceId = null;

    @SerializedName("value")
    public int value = 0;
    @Override
    public boolean isEmpty()
    {
        return postId < 0;
    }

    public static UserPollData fromAnswerData(long postId, AnswerData answerData)
    {
        UserPollData data = new UserPollData();
        data.postId = postId;
        // The choice the server returns names the answer; the answer's own id is the fallback.
        data.choiceId = answerData.choice != null && answerData.choice.id != null ? answerData.choice.id : answerData.choiceId;
        data.value = answerData.choice != null && answerData.choice.id != null ? answerData.choice.value : answerData.value;
        return data;
    }
}
