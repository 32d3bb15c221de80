package com.syrino.android.models.component.content.feed

/**
 * A poll answered by picking one of its choices.
 */
class PollMultipleChoiceModel : PollModel<PollMultipleChoiceModel>()
