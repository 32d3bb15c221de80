package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.QuestionData

/**
 * A member's answer to one of the questions a network asks of those who request access.
 */
class AnswerBody(question: QuestionData)
{
    @JvmField
    @SerializedName("question_id")
    val questionId: Long = question.id

    @JvmField
    @SerializedName("text")
    var text: String? = null
}
