/*
 * Int ids for text styles, held as constants in a source-retention annotation; every value is
 * distinct, so a switch over them has no clashing cases. The TEXT_STYLE_ names spell out level,
 * colour and weight and carry large values, while styles named for one use take small values, many
 * in pairs one apart for light and dark variants.
 */
package com.syrino.android.models.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TextStyle
{
    int TEXT_STYLE_2_WHITE_BOLD                         = 2097184;
    int TEXT_STYLE_2_WHITE_ALPHA_50_REGULAR             = 2109952;
    int TEXT_STYLE_2_WHITE_ALPHA_60_REGULAR             = 2112512;
    int TEXT_STYLE_2_GREY_1_BOLD                        = 2162976;
    int TEXT_STYLE_2_SPACE_BOLD                         = 2293792;

    int TEXT_STYLE_3_WHITE_BOLD                         = 3145760;
    int TEXT_STYLE_3_WHITE_REGULAR                      = 3145728;

    int TEXT_STYLE_3_GREY_1_BOLD                        = 3211552;
    int TEXT_STYLE_3_GREY_1_MEDIUM                      = 3211536;
    int TEXT_STYLE_3_GREY_1_REGULAR                     = 3211520;
    int TEXT_STYLE_3_GREY_3_REGULAR                     = 3212032;
    int TEXT_STYLE_3_GREY_4_REGULAR                     = 3212288;
    int TEXT_STYLE_3_GREY_4_BOLD                        = 3212320;
    int TEXT_STYLE_3_GREY_5_REGULAR                     = 3212544;


    int TEXT_STYLE_3_SPACE_REGULAR                      = 3342336;
    int TEXT_STYLE_3_COLOR_12_REGULAR                   = 3345408;
    int TEXT_STYLE_3_COLOR_17_REGULAR                   = 3346688;

    int TEXT_STYLE_3_BLACK_REGULAR                      = 4128768;


    int TEXT_STYLE_4_WHITE_BOLD_CAPS                    = 4194337;
    int TEXT_STYLE_4_WHITE_ALPHA_50_REGULAR             = 4214784;
    int TEXT_STYLE_4_GREY_1_REGULAR                     = 4260096;
    int TEXT_STYLE_4_GREY_1_BOLD_CAPS                   = 4260129;
    int TEXT_STYLE_4_GREY_3_BOLD_CAPS                   = 4260641;
    int TEXT_STYLE_4_GREY_2_REGULAR                     = 4260352;
    int TEXT_STYLE_4_GREY_4_REGULAR                     = 4260864;
    int TEXT_STYLE_4_COLOR_12_REGULAR                   = 4393984;
    int TEXT_STYLE_4_COLOR_17_REGULAR                   = 4395264;
    int TEXT_STYLE_4_BLACK_BOLD                         = 5177376;


    int TEXT_STYLE_5_NETWORK_REGULAR                    = 5439488;
    int TEXT_STYLE_5_NETWORK_BOLD                       = 5439520;
    int TEXT_STYLE_5_GREY_4_REGULAR                     = 5309440;
    int TEXT_STYLE_5_GREY_5_BOLD                        = 5309696;

    /**
     * Article title styles take 10 and 11, the second being the variant without margins.
     */
    int ARTICLE_TITLE = 10;
    int ARTICLE_TITLE_NO_MARGINS = 11;

    int MENU_BAR_NETWORK = 50;
    int MENU_BAR_SPACE = 51;
    int MENU_SECONDARY_TITLE = 52;
    int MENU_SECTION_HEADER = 53;
    int MENU_ITEM_PLACEHOLDER = 54;

    int ONBOARDING_COMMAND = 60;

    /**
     * Subtext styles sit at 20 to 23 and footnotes at 30 and 31, so the thirties are shared with
     * the privacy and terms styles that follow at 32 to 35.
     */
    int SUBTEXT_NETWORK = 20;
    int SUBTEXT_SPACE = 21;
    int SUBTEXT_GREY_1 = 22;
    int SUBTEXT_GREY_5 = 23;

    int FOOTNOTE = 30;
    int FOOTNOTE_DARK = 31;

    int PRIVACY_POLICY = 32;
    int PRIVACY_POLICY_DARK = 33;

    int TERMS_OF_USE = 34;
    int TERMS_OF_USE_DARK = 35;

    /**
     * Light and dark variants differ by one; post info and post body put light first, at 120 and
     * 110, but action text gives dark the lower value, 100.
     */
    int POST_INFO_LIGHT = 120;
    int POST_INFO_DARK = 121;

    int ACTION_TEXT_DARK = 100;
    int ACTION_TEXT_LIGHT = 101;

    int POST_BODY_LIGHT = 110;
    int POST_BODY_DARK = 111;

    int HINT_GREY_4 = 40;

    /**
     * HTML styles are the only ones at 1000 and above; HTML_TEXT at 1100 sits after the headers at
     * 1000 to 1002 and the preformatted style at 1010.
     */
    int HTML_TEXT = 1100;
    int HTML_HEADER_1 = 1000;
    int HTML_HEADER_2 = 1001;
    int HTML_HEADER_3 = 1002;
    int HTML_PRE_FORMATTED = 1010;
}
