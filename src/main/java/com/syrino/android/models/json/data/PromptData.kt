/*
 * Holds one prompt card parsed by Gson, made up mostly of display strings (titles, texts, colours,
 * call-to-action styling and links) plus a list of SearchResultData items. Keys missing from the
 * JSON keep the defaults. These are empty strings except type, item and callToActionStyle, which
 * fall back to "generic", "introduction" and "text". A prompt counts as empty when its string id
 * is empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class PromptData : JsonData()
{
    /**
     * Unlike PostData the id is a string, and its empty default is what isEmpty tests.
     */
    @SerializedName("id")                           @JvmField var id: String                              = ""
    @SerializedName("advertisement_id")             @JvmField var advertisementId: String                 = ""
    /**
     * Non-empty defaults mean a prompt with no type or item key still reports "generic" and
     * "introduction" rather than blank values.
     */
    @SerializedName("type")                         @JvmField var type: String                            = "generic"
    @SerializedName("item")                         @JvmField var item: String                            = "introduction"
    @SerializedName("size")                         @JvmField var size: String                            = ""
    @SerializedName("image_style")                  @JvmField var imageStyle: String                      = ""
    @SerializedName("title")                        @JvmField var title: String                           = ""
    /**
     * Colours are stored as the raw JSON strings; no conversion to a colour value happens in this
     * class.
     */
    @SerializedName("title_color")                  @JvmField var titleColor: String                      = ""
    @SerializedName("text")                         @JvmField var text: String                            = ""
    @SerializedName("text_color")                   @JvmField var textColor: String                       = ""
    @SerializedName("placeholder")                  @JvmField var placeholder: String                     = ""
    @SerializedName("completion_subtitle")          @JvmField var completionSubtitle: String              = ""
    @SerializedName("completion_empty_subtitle")    @JvmField var completionEmptySubtitle: String         = ""
    @SerializedName("invite_title")                 @JvmField var inviteTitle: String                     = ""
    @SerializedName("invite_description")           @JvmField var inviteDescription: String               = ""
    @SerializedName("call_to_action_text")          @JvmField var callToActionText: String                = ""
    @SerializedName("call_to_action_text_color")    @JvmField var callToActionTextColor: String           = ""
    @SerializedName("call_to_action_color")         @JvmField var callToActionColor: String               = ""
    /**
     * Defaults to "text" when the key is absent.
     */
    @SerializedName("call_to_action_style")         @JvmField var callToActionStyle: String               = "text"
    @SerializedName("link")                         @JvmField var link: String                            = ""
    @SerializedName("more_link")                    @JvmField var moreLink: String                        = ""
    @SerializedName("header_image_url")             @JvmField var headerImageURL: String                  = ""
    @SerializedName("header_background_color")      @JvmField var headerColor: String                     = ""
    @SerializedName("medal_image_url")              @JvmField var medalImageURL: String                   = ""
    @SerializedName("background_color")             @JvmField var backgroundColor: String                 = ""
    /**
     * Items reuse SearchResultData, so each one classifies itself through that class's type
     * getter.
     */
    @SerializedName("items")                        @JvmField var items: List<SearchResultData>           = ArrayList()

    /**
     * Only id decides emptiness; a prompt with a title and text but no id still counts as empty.
     */
    override fun isEmpty() = id.isEmpty()
}
