/*
 * Renders one block of text from a TextModel in a fixed layout, with a numeric style key choosing
 * its text appearance, gravity, margins, padding, line limits and background. onInitializeLayout
 * binds the layout, records the text view's inflated gravity, padding and line spacing, and wires
 * the click and link listeners. onRenderLayout puts those recorded values back and then applies
 * the branch for the current style key. onPopulateView writes the model's plain or HTML text, the
 * spinner settings and the coach mark position. Style and alignment from the fluent setters are
 * read only while rendering, and the companion create functions build a ready-configured component
 * from a string or string resource.
 */
package com.syrino.android.views.component.generic

import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentBodyTextBinding
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.data.Community
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.HorizontalAlignableComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

/**
 * GENERIC TEXT COMPONENT
 */
class TextComponent(
    model: TextModel
) : BaseComponent<TextComponent, TextModel>(model),
    HorizontalAlignableComponent<TextComponent> {

    /**
     * Assigned in onInitializeLayout and read by every later lifecycle method, so rendering,
     * populating or toggling the spinner before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ComponentBodyTextBinding

    /**
     * Raw value from setHorizontalAlignment, read only through the gravity getter; anything other
     * than the three HorizontalAlignmentStyle constants ends in the warning branch.
     */
    private var alignment = 0
    /**
     * Default style key, used when setStyle is never called; it matches the branch that applies
     * TextStyle3_Grey1_Regular with the alignment gravity.
     */
    private var style: Int = 3211520
    /**
     * Read at click time by the link listener set up in onInitializeLayout; while it is null,
     * clicked URLs go to UrlUtil.handleUrl instead.
     */
    private var linkClickHandler: MNBiConsumer<TextComponent, String>? = null

    // Layout values of the text view as inflated, restored before each style is applied
    private val defaultPadding = Rect()
    /**
     * These three are overwritten in onInitializeLayout from the inflated view, before any render
     * reads them.
     */
    private var defaultGravity = Gravity.NO_GRAVITY
    private var defaultLineSpacingExtra = 0f
    private var defaultLineSpacingMultiplier = 1.0f

    // Maps the horizontal alignment (0 = left, 1 = center, 2 = right) to a text gravity
    private val gravity: Int
        get() = when (alignment) {
            HorizontalAlignmentStyle.LEFT -> Gravity.LEFT
            // Gravity.CENTER centers on both axes, while the LEFT and RIGHT results only set the
            // horizontal side.
            HorizontalAlignmentStyle.CENTER -> Gravity.CENTER
            HorizontalAlignmentStyle.RIGHT -> Gravity.RIGHT
            else -> {
                // Example: alignment 7 logs "Alignment 7 not implemented!" and the text view falls
                // back to NO_GRAVITY.
                Timber.w("Alignment %d not implemented!", alignment)
                Gravity.NO_GRAVITY
            }
        }

    /**
     * Only stores the value; since the gravity getter is evaluated inside onRenderLayout, a change
     * shows on the next render, and only for styles that read gravity.
     */
    override fun setHorizontalAlignment(alignment: Int): TextComponent {
        this.alignment = alignment
        return this
    }

    /**
     * Stores the key for onRenderLayout; a key with no branch there gets the reset values and no
     * new text appearance.
     */
    fun setStyle(style: Int): TextComponent {
        this.style = style
        return this
    }

    /**
     * Replaces any earlier handler; passing null sends later link clicks back to
     * UrlUtil.handleUrl. Because the listener reads the field at click time, this may be called
     * before or after the layout is initialized.
     */
    fun setOnLinkClickedListener(handler: MNBiConsumer<TextComponent, String>?): TextComponent {
        linkClickHandler = handler
        return this
    }

    /**
     * Must stay the layout that ComponentBodyTextBinding is generated from, since
     * onInitializeLayout binds the returned view with that class.
     */
    override fun getLayoutResource(): Int {
        return R.layout.component_body_text
    }

    /**
     * Runs once per inflated view and must precede onRenderLayout, which restores the values
     * captured here before each style branch.
     */
    override fun onInitializeLayout(view: View) {
        binding = ComponentBodyTextBinding.bind(view)
        binding.bodyTextview.let {
            // Captured straight after binding, before any style has changed the view, so the
            // values are the ones from the layout file.
            defaultGravity = it.gravity
            defaultPadding.set(it.paddingLeft, it.paddingTop, it.paddingRight, it.paddingBottom)
            defaultLineSpacingExtra = it.lineSpacingExtra
            defaultLineSpacingMultiplier = it.lineSpacingMultiplier
        }
        attachViewClickListener(binding.bodyTextview)
        // With a handler set it receives this component and the URL; with none, the URL is passed
        // to UrlUtil.handleUrl.
        binding.bodyTextview.setOnLinkClickedListener { _: CustomTextView, url: String ->
            linkClickHandler?.accept(this, url) ?: UrlUtil.handleUrl(url)
        }
    }

    /**
     * Each render first resets the view to its recorded defaults and then applies exactly one
     * style branch; inside a branch setTextAppearance comes first, since later calls such as
     * setTextColor or setTextSize override parts of that appearance.
     */
    override fun onRenderLayout() {
        binding.apply {
            // These are reset on every render so a previous style's all-caps, line limit,
            // single-line mode, ellipsize, gravity, padding, line spacing, root background or
            // underline cannot carry over. The style branches below only set what they change
            // and rely on this reset.
            bodyTextview.isAllCaps = false
            bodyTextview.isSingleLine = false
            bodyTextview.ellipsize = null
            bodyTextview.gravity = defaultGravity
            bodyTextview.setPadding(defaultPadding.left, defaultPadding.top, defaultPadding.right, defaultPadding.bottom)
            bodyTextview.setLineSpacing(defaultLineSpacingExtra, defaultLineSpacingMultiplier)
            // Integer.MAX_VALUE lifts any line limit left by a single-line style or by the model's
            // max lines.
            bodyTextview.maxLines = Integer.MAX_VALUE
            rootView.background = null
            bodyTextview.setLinkDisplayUnderline(false)

            // Applies the text appearance and layout for the configured style key
            when (style) {
                // Styles 10 and 11 share one appearance and differ only in the margins passed to
                // ViewHelper.alterMargins; 11 passes zeros.
                10 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle1_Grey1_Bold)
                    ViewHelper.alterMargins(
                        bodyTextview,
                        null,
                        null,
                        getDp(R.dimen.pixel_40dp),
                        getDp(R.dimen.pixel_15dp)
                    )
                }
                11 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle1_Grey1_Bold)
                    ViewHelper.alterMargins(bodyTextview, null, null, 0, 0)
                }
                100 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_White_Alpha80)
                    bodyTextview.gravity = gravity
                    // One line with an end ellipsis, so long text is cut to fit the width and ends
                    // in "…"; styles 101, 120 and 121 follow the same pattern with other
                    // appearances.
                    bodyTextview.maxLines = 1
                    bodyTextview.isSingleLine = true
                    bodyTextview.ellipsize = TextUtils.TruncateAt.END
                }
                101 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_Grey5)
                    bodyTextview.gravity = gravity
                    bodyTextview.maxLines = 1
                    bodyTextview.isSingleLine = true
                    bodyTextview.ellipsize = TextUtils.TruncateAt.END
                }
                110 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_White)
                    bodyTextview.gravity = gravity
                    // Adds a fixed 4dp extra between lines while keeping the multiplier at 1.0;
                    // getDp returns an Int here, converted because setLineSpacing takes float
                    // pixels.
                    bodyTextview.setLineSpacing(getDp(R.dimen.pixel_4dp).toFloat(), 1.0f)
                    // No line limit is set in this branch, so the end ellipsis only shows once
                    // some maxLines applies, such as the model's in onPopulateView.
                    bodyTextview.ellipsize = TextUtils.TruncateAt.END
                }
                111 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Black)
                    bodyTextview.gravity = gravity
                    bodyTextview.setLineSpacing(getDp(R.dimen.pixel_4dp).toFloat(), 1.0f)
                    bodyTextview.ellipsize = TextUtils.TruncateAt.END
                }
                120 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle5_White_Alpha80_Regular)
                    bodyTextview.gravity = gravity
                    bodyTextview.maxLines = 1
                    bodyTextview.isSingleLine = true
                    bodyTextview.ellipsize = TextUtils.TruncateAt.END
                }
                121 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle5_Grey5_Regular)
                    bodyTextview.gravity = gravity
                    bodyTextview.maxLines = 1
                    bodyTextview.isSingleLine = true
                    bodyTextview.ellipsize = TextUtils.TruncateAt.END
                }
                20 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
                    // The color is set after the appearance, which brings its own color, and it is
                    // read from Community.current() on each render, so a change of community shows
                    // on the next render.
                    bodyTextview.setTextColor(Community.current().secondaryColor)
                    ViewHelper.alterMargins(
                        bodyTextview,
                        null,
                        null,
                        null,
                        getDp(R.dimen.pixel_10dp)
                    )
                }
                21 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
                    // Same as style 20 but takes customColor instead of the community color; the
                    // other customColor styles below follow this order as well.
                    bodyTextview.setTextColor(customColor)
                    ViewHelper.alterMargins(
                        bodyTextview,
                        null,
                        null,
                        null,
                        getDp(R.dimen.pixel_10dp)
                    )
                }
                22 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
                    ViewHelper.alterMargins(
                        bodyTextview,
                        null,
                        null,
                        null,
                        getDp(R.dimen.pixel_10dp)
                    )
                }
                23 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Bold)
                    ViewHelper.alterMargins(
                        bodyTextview,
                        null,
                        null,
                        null,
                        getDp(R.dimen.pixel_10dp)
                    )
                }
                30 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
                    // Styles 30 to 35 use a fixed gravity and ignore the alignment set through
                    // setHorizontalAlignment.
                    bodyTextview.gravity = Gravity.CENTER_HORIZONTAL
                    // Text size is set in raw pixels from getDp and after setTextAppearance,
                    // because a later appearance call would replace it with the style's size.
                    bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDp(R.dimen.pixel_15dp).toFloat())
                }
                31 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_White_Alpha30_Regular)
                    bodyTextview.gravity = Gravity.CENTER_HORIZONTAL
                    bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDp(R.dimen.pixel_15dp).toFloat())
                }
                32 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
                    bodyTextview.gravity = Gravity.RIGHT
                    // Styles 32 and 33 pad a different side than 34 and 35, matching their
                    // opposite fixed gravity.
                    ViewHelper.alterPadding(bodyTextview, null, getDp(R.dimen.pixel_10dp), null, null)
                    bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDp(R.dimen.pixel_15dp).toFloat())
                }
                33 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_White_Alpha30_Regular)
                    bodyTextview.gravity = Gravity.RIGHT
                    ViewHelper.alterPadding(bodyTextview, null, getDp(R.dimen.pixel_10dp), null, null)
                    bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDp(R.dimen.pixel_15dp).toFloat())
                }
                34 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
                    bodyTextview.gravity = Gravity.LEFT
                    ViewHelper.alterPadding(bodyTextview, getDp(R.dimen.pixel_10dp), null, null, null)
                    bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDp(R.dimen.pixel_15dp).toFloat())
                }
                35 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_White_Alpha30_Regular)
                    bodyTextview.gravity = Gravity.LEFT
                    ViewHelper.alterPadding(bodyTextview, getDp(R.dimen.pixel_10dp), null, null, null)
                    bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDp(R.dimen.pixel_15dp).toFloat())
                }
                40 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_Grey4_Bold_AllCaps)
                    // Style 40 passes zero as the last margin, while style 10 passes a 15dp value
                    // in that position.
                    ViewHelper.alterMargins(bodyTextview, null, null, getDp(R.dimen.pixel_2dp), 0)
                }
                60 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle1_Color14_Heavy)
                    // Replaces the appearance's text size with 28dp converted to pixels.
                    bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDp(R.dimen.pixel_28dp).toFloat())
                }
                1010 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Black_Monospace)
                    bodyTextview.gravity = gravity
                    // The rounded background is set on the text view itself, while the reset above
                    // only clears the root view's background; the 8dp padding goes on all four
                    // sides.
                    bodyTextview.setBackgroundResource(R.drawable.rounded_rectangle_2dp_fill_border)
                    ViewHelper.alterPadding(
                        bodyTextview,
                        getDp(R.dimen.pixel_8dp),
                        getDp(R.dimen.pixel_8dp),
                        getDp(R.dimen.pixel_8dp),
                        getDp(R.dimen.pixel_8dp)
                    )
                }
                1100 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Black_Regular)
                    bodyTextview.gravity = gravity
                    ViewHelper.alterMargins(
                        bodyTextview,
                        null,
                        null,
                        getDp(R.dimen.pixel_10dp),
                        getDp(R.dimen.pixel_10dp)
                    )
                }
                // The keys from here to 5439520 each apply one text appearance and the alignment
                // gravity, and only 2293792, 3342336, 5439488 and 5439520 also replace the color
                // with customColor.
                2097184 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle2_White_Bold)
                    bodyTextview.gravity = gravity
                }
                2109952 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle2_White_Alpha50_Regular)
                    bodyTextview.gravity = gravity
                }
                2112512 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle2_White_Alpha60_Regular)
                    bodyTextview.gravity = gravity
                }
                2162976 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle2_Grey1_Bold)
                    bodyTextview.gravity = gravity
                }
                2293792 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle2_White_Bold)
                    bodyTextview.setTextColor(customColor)
                    bodyTextview.gravity = gravity
                }
                3145728 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_White_Regular)
                    bodyTextview.gravity = gravity
                }
                3145760 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_White_Bold)
                    bodyTextview.gravity = gravity
                }
                3211520 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Regular)
                    bodyTextview.gravity = gravity
                }
                3211536 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Medium)
                    bodyTextview.gravity = gravity
                }
                3211552 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
                    bodyTextview.gravity = gravity
                }
                3212032 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey3_Regular)
                    bodyTextview.gravity = gravity
                }
                3212288 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey4_Regular)
                    bodyTextview.gravity = gravity
                }
                3212320 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey4_Bold)
                    bodyTextview.gravity = gravity
                }
                3212544 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
                    bodyTextview.gravity = gravity
                }
                3342336 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Black_Regular)
                    bodyTextview.setTextColor(customColor)
                    bodyTextview.gravity = gravity
                }
                3345408 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Color12_Regular)
                    bodyTextview.gravity = gravity
                }
                3346688 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Color17_Regular)
                    bodyTextview.gravity = gravity
                }
                4128768 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Black_Regular)
                    bodyTextview.gravity = gravity
                }
                4194337 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_White_Bold_AllCaps)
                    bodyTextview.gravity = gravity
                }
                4214784 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_White_Alpha50_Regular)
                    bodyTextview.gravity = gravity
                }
                4260096 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_Grey1_Regular)
                    bodyTextview.gravity = gravity
                }
                4260129 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_Grey1_Bold_AllCaps)
                    bodyTextview.gravity = gravity
                }
                4260352 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_Grey2_Regular)
                    bodyTextview.gravity = gravity
                }
                4260641 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_Grey3_Bold_AllCaps)
                    bodyTextview.gravity = gravity
                }
                4260864 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_Grey4_Regular)
                    bodyTextview.gravity = gravity
                }
                4393984 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_Color12_Regular)
                    bodyTextview.gravity = gravity
                }
                4395264 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_Color17_Regular)
                    bodyTextview.gravity = gravity
                }
                5177376 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_Black_Bold)
                    bodyTextview.gravity = gravity
                }
                5309440 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle5_Grey4_Regular)
                    bodyTextview.gravity = gravity
                }
                5309696 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle5_Grey5_Bold)
                    bodyTextview.gravity = gravity
                }
                5439488 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle5_Grey4_Regular)
                    bodyTextview.setTextColor(customColor)
                    bodyTextview.gravity = gravity
                }
                5439520 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle5_Grey4_Bold)
                    bodyTextview.setTextColor(customColor)
                    bodyTextview.gravity = gravity
                }
                50 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_White_Medium)
                    // Styles 50 and 51 paint the root view rather than the text view, which the
                    // reset clears again on the next render.
                    rootView.setBackgroundColor(Community.current().primaryColor)
                    ViewHelper.alterMargins(
                        bodyTextview,
                        getDp(R.dimen.pixel_20dp),
                        getDp(R.dimen.pixel_20dp),
                        getDp(R.dimen.pixel_8dp),
                        getDp(R.dimen.pixel_8dp)
                    )
                }
                51 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_White_Medium)
                    rootView.setBackgroundColor(customColor)
                    ViewHelper.alterMargins(
                        bodyTextview,
                        getDp(R.dimen.pixel_20dp),
                        getDp(R.dimen.pixel_20dp),
                        getDp(R.dimen.pixel_8dp),
                        getDp(R.dimen.pixel_8dp)
                    )
                }
                52 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle4_White_Alpha60_Bold)
                    // All-caps is switched on explicitly here because the reset at the top turns
                    // it off on every render.
                    bodyTextview.isAllCaps = true
                    ViewHelper.alterMargins(
                        bodyTextview,
                        getDp(R.dimen.pixel_20dp),
                        null,
                        null,
                        getDp(R.dimen.pixel_10dp)
                    )
                }
                53 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey4_Regular)
                    ViewHelper.alterMargins(
                        bodyTextview,
                        getDp(R.dimen.pixel_20dp),
                        null,
                        null,
                        getDp(R.dimen.pixel_5dp)
                    )
                }
                54 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
                    ViewHelper.alterMargins(
                        bodyTextview,
                        getDp(R.dimen.pixel_20dp),
                        null,
                        getDp(R.dimen.pixel_20dp),
                        getDp(R.dimen.pixel_20dp)
                    )
                }
                1000 -> {
                    // Styles 1000 to 1002 differ only in appearance and share the alignment
                    // gravity and the same margins.
                    bodyTextview.setTextAppearance(R.style.TextStyle1_Black_Regular)
                    bodyTextview.gravity = gravity
                    ViewHelper.alterMargins(
                        bodyTextview,
                        null,
                        null,
                        getDp(R.dimen.pixel_20dp),
                        getDp(R.dimen.pixel_10dp)
                    )
                }
                1001 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle2_Black_Regular)
                    bodyTextview.gravity = gravity
                    ViewHelper.alterMargins(
                        bodyTextview,
                        null,
                        null,
                        getDp(R.dimen.pixel_20dp),
                        getDp(R.dimen.pixel_10dp)
                    )
                }
                1002 -> {
                    bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Regular)
                    bodyTextview.gravity = gravity
                    ViewHelper.alterMargins(
                        bodyTextview,
                        null,
                        null,
                        getDp(R.dimen.pixel_20dp),
                        getDp(R.dimen.pixel_10dp)
                    )
                }
            }
        }
    }

    /**
     * Writes content, not layout: text, line limit, spinner settings and the coach mark.
     */
    override fun onPopulateView() {
        binding.apply {
            // Without text the view's current text is left as it was, but the spinner and coach
            // mark settings below still apply.
            if (model.hasText()) {
                if (model.isHtmlText) {
                    if (model.hasLinkColor()) {
                        // linkColor is dereferenced with !! only after hasLinkColor returned true,
                        // and the override is set before the HTML text is applied.
                        bodyTextview.setLinkColorOverride(model.linkColor!!)
                    }
                    bodyTextview.setTextAsHtml(
                        model.text,
                        false,
                        model.isHtmlLinkClickEnabled
                    )
                } else {
                    // Plain text is assigned as-is, with no HTML parsing and no link handling.
                    bodyTextview.text = model.text
                }
                if (model.hasMaxLines()) {
                    // Writes the same maxLines property the render reset and the single-line
                    // styles set, so whichever of those calls runs last decides the limit.
                    bodyTextview.maxLines = model.maxLines
                }
            }
            spinner.setSize(model.spinnerSize)
            spinner.setColor(model.spinnerColor)
            // The coach mark view is shown only when the model has one, and hidden otherwise.
            ViewHelper.toggleViews(model.hasCoachMark(), coachmark)

            if (model.hasCoachMark()) {
                val bounds = Rect()
                // The measured string is the text the view currently shows, which after HTML
                // parsing holds no markup.
                val shownText = bodyTextview.text.toString()
                bodyTextview.paint.getTextBounds(shownText, 0, shownText.length, bounds)
                // The coach mark's first margin is the text view's left edge plus the measured
                // text width; for example a left edge of 16px and text 120px wide gives 136px.
                ViewHelper.alterMargins(coachmark, bodyTextview.left + bounds.width(), null, null, null)

                // The isStarted check keeps a repeated populate from starting the coach mark a
                // second time.
                if (!coachmark.isStarted()) {
                    coachmark.start()
                }
            }
        }
    }

    override fun onShowSpinner(show: Boolean) {
        super.onShowSpinner(show)

        // The text view shows only when the model has text and no spinner is showing, so the two
        // never appear together; an empty model keeps the text view hidden even when the spinner
        // is off.
        ViewHelper.toggleViews(model.hasText() && !show, binding.bodyTextview)
        ViewHelper.toggleViews(show, binding.spinner)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            stringId: Int,
            style: Int,
            alignment: Int = 0,
            clickHandler: MNConsumer<TextModel>? = null,
        ): TextComponent {
            // Resolves the string resource through getStringTemplate and hands the result to the
            // String overload below.
            return create(getStringTemplate(stringId), style, alignment, clickHandler)
        }

        @JvmStatic
        @JvmOverloads
        fun create(
            text: String,
            style: Int,
            alignment: Int = 0,
            clickHandler: MNConsumer<TextModel>? = null,
        ): TextComponent {
            // Each call builds a new TextModel, so components made here never share a model.
            return TextComponent(TextModel())
                .setStyle(style)
                .setHorizontalAlignment(alignment)
                .apply {
                    // The text is always stored as HTML on the model, whatever the style key.
                    model.setTextAsHtml(text)
                    // The click handler is attached to the model, not to this component, and only
                    // when one is given.
                    clickHandler?.let { model.setOnClickHandler(it) }
                }
        }
    }
}
