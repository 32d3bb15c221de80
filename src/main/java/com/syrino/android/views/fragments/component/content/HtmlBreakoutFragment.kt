/*
 * Shows a popup screen with a colored title header over one titled card of HTML content, all taken
 * from fragment arguments. create stores the title, color, card title and HTML in the arguments
 * under the companion keys, and onSetupComponents reads them back. The keys and value types must
 * match on both sides, because a missing argument falls back to its default.
 */
package com.syrino.android.views.fragments.component.content

import com.syrino.android.R
import com.syrino.android.models.component.generic.HtmlBlocksModel
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.HtmlBlocksComponent
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.populators.TopBarPopulator
import com.syrino.android.views.utils.ViewHelper

@PopupNavigation
class HtmlBreakoutFragment : BaseInfoFragment<HtmlBreakoutFragment>()
{
    /**
     * The header is built once per fragment instance, and onSetupComponents sets its color and
     * title each time before placing it.
     */
    private val titleHeader = FixedTitleHeaderComponent(FixedTitleHeaderModel().setLeftIconBackArrow())
        .setCornerStyle(1)
        .setStyle(202)

    override fun onSetupComponents()
    {
        super.onSetupComponents()
        toggleHeroContainer(false)

        val title = getArgumentSafe(ARGUMENT_TITLE, "")
        // The Int type must match the value create stores, and a missing color falls back to the
        // white resource color.
        val titleColor = getArgumentSafe<Int>(ARGUMENT_TITLE_COLOR, ViewHelper.getColor(R.color.white))
        val cardTitle: String = getArgumentSafe(ARGUMENT_CARD_TITLE, "")
        val html: String = getArgumentSafe(ARGUMENT_HTML, "")

        // The color is set on the component and the title on its model, and both are done before
        // TopBarPopulator places the header.
        titleHeader.setBackgroundCustomColor(titleColor).model.setTitle(title)
        TopBarPopulator.populate(titleHeader, this)

        val htmlBlocks = HtmlBlocksComponent(HtmlBlocksModel().setHtmlContent(html))
            .withDefaultHorizontalMargins()
        addCardedComponent(cardTitle, htmlBlocks)
        addBottomSpacer()
    }

    companion object
    {
        const val ARGUMENT_TITLE = "title"
        const val ARGUMENT_TITLE_COLOR = "title_color"
        const val ARGUMENT_CARD_TITLE = "card_title"
        const val ARGUMENT_HTML = "html"

        // Callers should build this fragment through create so that the arguments exist. Without
        // them, the header and card are set up from empty strings.
        fun create(
            title: String,
            titleColor: Int,
            cardTitle: String,
            cardHtml: String,
        ): HtmlBreakoutFragment
        {
            val fragment = HtmlBreakoutFragment()
            HackUtil.attachFragmentArgs(
                fragment,
                mapOf(
                    Pair(ARGUMENT_TITLE, title),
                    Pair(ARGUMENT_TITLE_COLOR, titleColor),
                    Pair(ARGUMENT_CARD_TITLE, cardTitle),
                    Pair(ARGUMENT_HTML, cardHtml),
                )
            )
            return fragment
        }
    }
}
