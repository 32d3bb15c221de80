package com.syrino.android.views.component.generic

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.databinding.ComponentHtmlBlocksBinding
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.HtmlBlocksModel
import com.syrino.android.models.constants.ButtonStyle
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncImageView
import com.syrino.android.views.ui.CustomTextView

/**
 * HTML shown as native blocks, one under the other: each run of text becomes a text view with
 * its links, and each image its own image view. With a truncation height, content taller than it
 * is cut there under a fade, with a "see more" button; the button calls the more listener, or
 * without one shows the whole content.
 */
class HtmlBlocksComponent(model: HtmlBlocksModel) : BaseComponent<HtmlBlocksComponent, HtmlBlocksModel>(model)
{
    private lateinit var binding: ComponentHtmlBlocksBinding
    private var moreClickListener: MNConsumer<HtmlBlocksComponent>? = null
    private var expanded = false
    private var renderedHtml: String? = null

    fun setOnMoreClickListener(listener: MNConsumer<HtmlBlocksComponent>?): HtmlBlocksComponent
    {
        moreClickListener = listener
        return this
    }

    override fun getLayoutResource(): Int = R.layout.component_html_blocks

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentHtmlBlocksBinding.bind(view)
        detachRootViewClickListener()

        binding.seeMore.setButtonFromStyle(ButtonStyle.SEE_MORE)
        binding.seeMore.setOnClickListener { onSeeMoreClicked() }

        // The fade lies over the bottom of the cut content, from clear into the card's white.
        val fadeHeight = getDp(R.dimen.pixel_40dp)
        binding.fadeOut.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                                      intArrayOf(Color.TRANSPARENT, MNColor.white))
        (binding.fadeOut.layoutParams as LinearLayout.LayoutParams).apply {
            height = fadeHeight
            topMargin = -fadeHeight
        }
    }

    override fun onRenderLayout()
    {
        binding.seeMore.setTextColor(customColor)
    }

    override fun onPopulateView()
    {
        // The blocks are rebuilt only when the HTML changes, so a repopulate keeps their state.
        if (renderedHtml != model.htmlContent)
        {
            renderedHtml = model.htmlContent
            buildBlocks(model.htmlContent)
        }

        binding.seeMore.setText(model.seeMoreText)
        applyTruncation()
        // Images and text settle their height only once laid out, so the check runs again then.
        binding.blocksContainer.post { applyTruncation() }
    }

    private fun buildBlocks(html: String)
    {
        val container = binding.blocksContainer
        container.removeAllViews()

        for (block in splitIntoBlocks(html))
        {
            val view = if (block.isImage) createImageBlock(block.content) else createTextBlock(block.content)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (container.childCount > 0)
            {
                params.topMargin = getDp(R.dimen.pixel_8dp)
            }
            container.addView(view, params)
        }
    }

    private fun createTextBlock(html: String): View = CustomTextView(binding.root.context).apply {
        setTextAppearance(R.style.TextStyle3_Grey1_Regular)
        setLinkColorOverride(customColor)
        setTextAsHtml(html)
    }

    private fun createImageBlock(url: String): View = AsyncImageView(binding.root.context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_CENTER
        load(url)
    }

    /**
     * Content taller than the truncation height is cut at it, under the fade and the button. Once
     * expanded, or without a truncation height, it shows whole.
     */
    private fun applyTruncation()
    {
        val container = binding.blocksContainer
        val limit = model.truncationHeight
        val truncate = !expanded && limit != null && measureContentHeight() > limit

        if (truncate)
        {
            container.setLayoutParamsHeight(limit!!, true)
            binding.fadeOut.visible()
            binding.seeMore.visible(model.hasSeeMoreText())
        }
        else
        {
            container.setLayoutParamsHeight(ViewGroup.LayoutParams.WRAP_CONTENT, true)
            binding.fadeOut.gone()
            binding.seeMore.gone()
        }
    }

    private fun measureContentHeight(): Int
    {
        val container = binding.blocksContainer
        val width = if (binding.root.width > 0) binding.root.width else binding.root.resources.displayMetrics.widthPixels
        container.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return container.measuredHeight
    }

    private fun onSeeMoreClicked()
    {
        if (moreClickListener != null)
        {
            MNCallback.safeInvoke(moreClickListener, this)
        }
        else
        {
            expanded = true
            applyTruncation()
        }
    }

    class Block(val isImage: Boolean, val content: String)

    companion object
    {
        private val IMAGE_TAG = Regex("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", RegexOption.IGNORE_CASE)

        /**
         * Splits HTML at its images: the text between two images is one block, each image
         * another. Text that shows nothing, such as empty paragraphs, makes no block.
         */
        @JvmStatic
        fun splitIntoBlocks(html: String): List<Block>
        {
            val blocks = mutableListOf<Block>()
            var start = 0

            fun addText(end: Int)
            {
                val text = html.substring(start, end)
                if (Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).isNotBlank())
                {
                    blocks.add(Block(false, text))
                }
            }

            for (match in IMAGE_TAG.findAll(html))
            {
                addText(match.range.first)
                blocks.add(Block(true, match.groupValues[1]))
                start = match.range.last + 1
            }
            addText(html.length)

            return blocks
        }
    }
}
