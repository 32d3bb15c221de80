/*
 * Renders a compact badge made of an optional circular avatar, a left icon, a title, a right icon
 * and a colored bar on the right. The badge is sized by an index from 0 to 3 and is styled as
 * filled or, for style 200, outlined. Setters store their input in fields and then call setStyle,
 * which works out the effective foreground and background colors and repaints every child. setSize
 * reapplies paddings, icon sizes and the bar drawable, then hands off to setRightBorderColor and
 * setStyle, and onMeasure pins the height to the entry for the current size. setBadgeModel applies
 * a whole BadgeModel at once and starts the right icon when it is an AnimationDrawable.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.INVALID_COLOR
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.extensions.isValidColor
import com.syrino.android.extensions.isValidResourceId
import com.syrino.android.extensions.sanitizeColorWithFallback
import com.syrino.android.extensions.setHorizontalPadding
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.setVerticalPadding
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.updateDimensions
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.IconSize
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.views.utils.ViewHelper

class BadgeView : LinearLayout
{
    // The shorter constructors chain down to the three-argument one, which passes a defStyleRes of
    // 0 to initAttributes.
    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        this.initAttributes(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    {
        this.initAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    // Child lookups are lazy because the children exist only after initAttributes inflates the
    // layout into this view, and the first access comes after that inflate.
    private val contentLayout: LinearLayout by lazy { findViewById(R.id.content) }
    private val avatarImageView: AsyncCircularImageView by lazy { findViewById(R.id.avatarImageView) }
    private val leftIconImageView: IconView by lazy { findViewById(R.id.leftIconImageView) }
    private val titleTextView: CustomTextView by lazy { findViewById(R.id.titleTextView) }
    private val rightIconImageView: IconView by lazy { findViewById(R.id.rightIconImageView) }
    private val rightBorderLayout: FrameLayout by lazy { findViewById(R.id.rightBorderLayout) }

    // Index from 0 to 3 into the four-entry companion arrays; any other value throws when an array
    // is read.
    private var size: Int = 0
    // Style code: 200 selects the outlined look, and every other value selects the filled one.
    private var style: Int = 0
    // INVALID_COLOR in these color fields means no override, so setStyle falls back to the style's
    // default color.
    @ColorInt private var leftIconColor: Int = INVALID_COLOR
    // Starts at Integer.MIN_VALUE and is later set to the override or to 0; whenever
    // IconSize.isValidSize rejects the stored value, the per-size default from iconSizes is used
    // instead.
    private var leftIconSize: Int = Integer.MIN_VALUE
    @ColorInt private var rightIconColor: Int = INVALID_COLOR
    private var rightIconSize: Int = Integer.MIN_VALUE
    @ColorInt private var bgColor: Int = INVALID_COLOR
    @ColorInt private var fgColor: Int = INVALID_COLOR
    @ColorInt private var rightBorderColor: Int = INVALID_COLOR

    // When this is true and the title is blank, the content loses its horizontal padding; see
    // shouldSkipIconOnlyPadding.
    private var removeIconOnlyPadding: Boolean = false
    // Null until the bar first gets non-blank text, when createRightBorderTextView builds it.
    private var rightBorderTextView: CustomTextView? = null

    companion object
    {
        // DEFAULT_SIZE and DEFAULT_STYLE are the values initAttributes uses when the XML sets no
        // size or style.
        const val DEFAULT_SIZE = 1
        const val DEFAULT_STYLE = 100
        // Each array holds one entry per size. For size 2 the badge is 38dp tall, its content has
        // 6dp of horizontal padding, icons default to 16 and the bar is 4dp wide.
        private val measureHeightsDp = intArrayOf(getDp(R.dimen.pixel_16dp), getDp(R.dimen.pixel_24dp), getDp(R.dimen.pixel_38dp), getDp(R.dimen.pixel_44dp))
        private val horizontalPaddings = intArrayOf(getDp(R.dimen.pixel_3dp), getDp(R.dimen.pixel_5dp), getDp(R.dimen.pixel_6dp), getDp(R.dimen.pixel_8dp))
        private val iconSizes = intArrayOf(10, 10, 16, 24)
        private val rightBorderWidths = intArrayOf(getDp(R.dimen.pixel_3dp), getDp(R.dimen.pixel_3dp), getDp(R.dimen.pixel_4dp), getDp(R.dimen.pixel_5dp))
        // Negative top margin given to the title, at size 0 only.
        private val titleTopMarginNeg = getDp(R.dimen.pixel_neg_2dp)

        // The filled style falls back to these first two colors, and the outline style (200) falls
        // back to the transparent background and grey_5 content.
        @ColorInt private val defaultBgColor = MNColor.white_alpha15
        @ColorInt private val outlineBgColor = MNColor.transparent
        @ColorInt private val defaultFgColor = MNColor.white
        @ColorInt private val outlineFgColor = MNColor.grey_5
    }

    // True when the right icon currently holds an AnimationDrawable; setBadgeModel uses this to
    // decide whether to unclip the views and start the animation.
    private val isRightIconAnimated: Boolean
        get() = rightIconImageView.drawable is AnimationDrawable

    // The avatar follows the left icon's size override when IconSize accepts it, converted by
    // ViewHelper; otherwise it is 32dp.
    private fun getAvatarSize(): Int
    {
        return when
        {
            IconSize.isValidSize(leftIconSize) -> ViewHelper.getDimenFromIconSize(leftIconSize)
            else -> getDp(R.dimen.pixel_32dp)
        }
    }

    // Width is measured as the parent asks, but the height spec is replaced by an exact one from
    // measureHeightsDp, so a size change takes effect only after the requestLayout in setSize.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureHeightsDp[size], MeasureSpec.EXACTLY))
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    // A null model is ignored. The left icon size override is applied first, so the style passes
    // triggered by the later setters already use it.
    fun setBadgeModel(badgeModel: BadgeModel?)
    {
        badgeModel ?: return
        this.setLeftIconSizeOverride(badgeModel.leftIconSizeOverride)
        // A present avatar URL forces size 3 through setAvatarUrl; a size carried by the model,
        // applied further down, replaces it.
        if (badgeModel.hasAvatarUrl())
            this.setAvatarUrl(badgeModel.avatarUrl)
        else
            this.setAvatarUrl("")
        if (badgeModel.hasLeftIcon())
        {
            this.setLeftIcon(badgeModel.leftIconResId)
            // Color and size overrides are applied only when the matching icon is present, so an
            // absent icon leaves the earlier override in place.
            this.setLeftIconColorOverride(badgeModel.leftIconColorOverride)
        }
        else
            this.setLeftIcon(0)
        if (badgeModel.hasText())
            this.setTitle(badgeModel.text)
        else
            this.setTitle("")
        if (badgeModel.hasRightIcon())
        {
            this.setRightIcon(badgeModel.rightIconResId)
            this.setRightIconColorOverride(badgeModel.rightIconColorOverride)
            this.setRightIconSizeOverride(badgeModel.rightIconSizeOverride)
        }
        else
            this.setRightIcon(0)
        if (badgeModel.hasBarColor())
            this.setRightBorderColor(badgeModel.barColor)
        else
            this.setRightBorderColor(INVALID_COLOR)
        this.setRightBorderText(badgeModel.barText)
        // Background, foreground, size and style change only when the model carries them;
        // otherwise the current values remain.
        if (badgeModel.hasBackgroundColor())
            this.setBgColor(badgeModel.backgroundColor)
        if (badgeModel.hasForegroundColor())
            this.setFgColor(badgeModel.foregroundColor!!)
        if (badgeModel.hasSize())
            this.setSize(badgeModel.size!!)
        if (badgeModel.hasStyle())
            this.setStyle(badgeModel.style!!)

        if (isRightIconAnimated)
        {
            // Clipping is turned off on the content, on this view and on its direct parent, so the
            // animated right icon can draw beyond the badge bounds.
            contentLayout.setClipChildren(false)
            contentLayout.setClipToPadding(false)
            setClipChildren(false)
            setClipToPadding(false)
            (parent as? ViewGroup)?.also {
                it.setClipChildren(false)
                it.setClipToPadding(false)
            }

            // Offset the live dot animation according to the badge size
            if (badgeModel.rightIconResId == R.drawable.live_dot_animation)
            {
                // The leftward shift and the negative end margin grow with the size; for example,
                // size 3 moves the dot 10dp left and pulls the end in by 23dp, while sizes outside
                // 0 to 3 get no offset.
                when (size)
                {
                    0 ->
                    {
                        rightIconImageView.translationX = -getDp(R.dimen.pixel_5dp).toFloat()
                        rightIconImageView.setMargins(null, null, -getDp(R.dimen.pixel_15dp))
                    }
                    1 ->
                    {
                        rightIconImageView.translationX = -getDp(R.dimen.pixel_7dp).toFloat()
                        rightIconImageView.setMargins(null, null, -getDp(R.dimen.pixel_18dp))
                    }
                    2 ->
                    {
                        rightIconImageView.translationX = -getDp(R.dimen.pixel_8dp).toFloat()
                        rightIconImageView.setMargins(null, null, -getDp(R.dimen.pixel_18dp))
                    }
                    3 ->
                    {
                        rightIconImageView.translationX = -getDp(R.dimen.pixel_10dp).toFloat()
                        rightIconImageView.setMargins(null, null, -getDp(R.dimen.pixel_23dp))
                    }
                }
            }
            (rightIconImageView.drawable as AnimationDrawable).start()
        }
    }

    // The block sets the text on the title view only when the title is not blank, and the padding
    // is recomputed because a blank title can drop it to 0.
    fun setTitle(title: String?)
    {
        titleTextView.toggleVisibilityWithAction(title.isNotBlankOrNull(), { text = title })
        val paddingHorizontal: Int = when
        {
            shouldSkipIconOnlyPadding() -> 0
            else -> horizontalPaddings[this.size]
        }
        contentLayout.setHorizontalPadding(paddingHorizontal)
        contentLayout.setVerticalPadding(0)
    }

    // Applies every size-dependent dimension. It ends by calling setRightBorderColor and setStyle,
    // because the bar and the badge background receive newly chosen drawables here that must be
    // repainted.
    fun setSize(size: Int)
    {
        this.size = size

        val paddingHorizontal: Int = when
        {
            shouldSkipIconOnlyPadding() -> 0
            else -> horizontalPaddings[size]
        }
        // requestLayout makes onMeasure pick up the new height from measureHeightsDp.
        this.requestLayout()
        contentLayout.setHorizontalPadding(paddingHorizontal)
        contentLayout.setVerticalPadding(0)
        avatarImageView.updateDimensions(getAvatarSize(), getAvatarSize())
        // An icon size override beats the per-size default only when IconSize accepts it.
        leftIconImageView.iconSize = if (IconSize.isValidSize(leftIconSize)) leftIconSize else iconSizes[size]
        titleTextView.setHorizontalPadding(paddingHorizontal)
        titleTextView.setVerticalPadding(0)
        titleTextView.setMargins(null, when (this.size)
        {
            0 -> titleTopMarginNeg
            else -> 0
        })
        rightIconImageView.iconSize = if (IconSize.isValidSize(rightIconSize)) rightIconSize else iconSizes[size]
        rightBorderLayout.background = getRightBorderDrawable()
        // When the bar has text it wraps that text; otherwise it takes the fixed width for the
        // size, for example 3dp at size 0.
        rightBorderLayout.layoutParams.width = if (hasRightBorderText()) ViewGroup.LayoutParams.WRAP_CONTENT else rightBorderWidths[size]
        // Repaints the drawable just assigned with the stored bar color.
        setRightBorderColor(rightBorderColor)
        setStyle(style)
    }

    // Style 200 draws a stroked outline instead of a filled background
    fun setStyle(style: Int)
    {
        // Effective colors: an explicit fgColor or bgColor wins, otherwise the outline defaults
        // apply for style 200, otherwise the filled defaults.
        this.style = style
        @ColorInt val fgColor: Int = when
        {
            this.fgColor.isValidColor() -> this.fgColor
            style == 200 -> outlineFgColor
            else -> defaultFgColor
        }
        @ColorInt val bgColor: Int = when
        {
            this.bgColor.isValidColor() -> this.bgColor
            style == 200 -> outlineBgColor
            else -> defaultBgColor
        }

        // The background drawable is picked again by size and style and then painted; the outline
        // style adds a 1dp stroke in the foreground color before filling with the background
        // color.
        background = getBgDrawable()
        if (this.style != 200)
            ColorPainter.paintColor(background, bgColor)
        else
        {
            ColorPainter.paintStrokeColorDp(background, R.dimen.pixel_1dp, fgColor)
            ColorPainter.paintColor(background, bgColor)
        }
        avatarImageView.updateDimensions(getAvatarSize(), getAvatarSize())
        // Each icon uses its own color override and falls back to the effective foreground color.
        ColorPainter.paintColor(leftIconImageView, leftIconColor.sanitizeColorWithFallback(fgColor))
        leftIconImageView.iconSize = if (IconSize.isValidSize(leftIconSize)) leftIconSize else iconSizes[size]
        // The appearance is set before the color because a text appearance can carry its own text
        // color, which setTextColor then replaces.
        titleTextView.setTextAppearance(getTextStyle())
        titleTextView.setTextColor(fgColor)
        ColorPainter.paintColor(rightIconImageView, rightIconColor.sanitizeColorWithFallback(fgColor))
        rightIconImageView.iconSize = if (IconSize.isValidSize(rightIconSize)) rightIconSize else iconSizes[size]
    }

    // Stores the foreground color and repaints everything through setStyle; setBgColor below works
    // the same way for the background.
    fun setFgColor(@ColorInt fgColor: Int)
    {
        this.fgColor = fgColor
        setStyle(style)
    }

    fun setBgColor(@ColorInt bgColor: Int)
    {
        this.bgColor = bgColor
        setStyle(style)
    }

    fun setAvatarUrl(avatarUrl: String?)
    {
        // When the URL is not blank, the block forces size 3 and loads the URL into the avatar.
        avatarImageView.toggleVisibilityWithAction(avatarUrl.isNotBlankOrNull(), {
            this@BadgeView.setSize(3)
            load(avatarUrl)
        })
    }

    fun setLeftIcon(@DrawableRes icon: Int?)
    {
        // icon!! relies on isValidResourceId having rejected null before the block runs.
        leftIconImageView.toggleVisibilityWithAction(icon.isValidResourceId(), { setImageDrawable(icon!!.getDrawable()) })
    }

    fun setLeftIconColorOverride(@ColorInt color: Int?)
    {
        // Stores the sanitized override, then setStyle repaints so that the icon picks it up.
        leftIconColor = color.sanitizeColorWithFallback()
        setStyle(style)
    }

    fun setLeftIconSizeOverride(sizeOverride: Int?)
    {
        // Null, or a size that IconSize rejects, is stored as 0; setStyle then reapplies the icon
        // and avatar sizes.
        leftIconSize = sizeOverride?.takeIf { IconSize.isValidSize(it) } ?: 0
        setStyle(style)
    }

    fun setLeftIconClickListener(clickListener: View.OnClickListener)
    {
        leftIconImageView.setOnClickListener(clickListener)
    }

    fun setRightIcon(@DrawableRes icon: Int?)
    {
        rightIconImageView.toggleVisibilityWithAction(icon.isValidResourceId(), { setImageDrawable(icon!!.getDrawable()) })
    }

    fun setRightIconColorOverride(@ColorInt color: Int?)
    {
        rightIconColor = color.sanitizeColorWithFallback()
        setStyle(style)
    }

    fun setRightIconSizeOverride(rightIconSizeOverride: Int?)
    {
        // Same rule as the left icon size override, applied to the right icon.
        rightIconSize = rightIconSizeOverride?.takeIf { IconSize.isValidSize(it) } ?: 0
        setStyle(style)
    }

    fun setRightIconClickListener(clickListener: View.OnClickListener)
    {
        rightIconImageView.setOnClickListener(clickListener)
    }

    fun setRightBorderColor(@ColorInt borderColor: Int?)
    {
        // An invalid color hides the border and is stored too, so a later setSize keeps it hidden.
        rightBorderColor = borderColor ?: INVALID_COLOR
        rightBorderLayout.toggleVisibilityWithAction(borderColor.isValidColor(), {
            rightBorderColor = borderColor!!
            // Inside the block the receiver is the bar layout, so this paints the bar's
            // background, not the badge's.
            ColorPainter.paintColor(this.background, borderColor)
        })
    }

    fun setRightBorderText(rightBorderText: String?)
    {
        if (rightBorderText.isNotBlankOrNull())
        {
            // The text view is created once, on the first non-blank text, and reused afterwards.
            // Blank text clears and hides it.
            val tv = rightBorderTextView ?: createRightBorderTextView()
            tv.visible()
            tv.text = rightBorderText
        }
        else
        {
            rightBorderTextView?.text = ""
            rightBorderTextView?.gone()
        }
    }

    // Inflates first so the lazy child lookups can resolve, then reads the styled attributes.
    private fun initAttributes(context: Context, set: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
    {
        inflate(context, R.layout.badge_view_layout, this)
        val a = context.obtainStyledAttributes(set, R.styleable.BadgeView, defStyleAttr, defStyleRes)

        // Indexes into R.styleable.BadgeView
        bgColor = a.getColor(1, INVALID_COLOR)
        // bgColor is already stored at this point, so this first setStyle paints with it.
        setStyle(a.getInt(2, DEFAULT_STYLE))
        setAvatarUrl(a.getString(0))
        setLeftIcon(a.getResourceId(4, 0))
        setTitle(a.getString(7))
        setRightIcon(a.getResourceId(6, 0))
        setRightBorderColor(a.getColor(5, INVALID_COLOR))
        // setSize runs last so it reapplies paddings, icon sizes, the bar and the style. It also
        // replaces the size 3 that an avatar URL attribute forces, so an XML avatar with no size
        // attribute ends at size 1.
        setSize(a.getInt(3, DEFAULT_SIZE))
        // recycle hands the TypedArray back, and a is not read after this.
        a.recycle()
    }

    // Sizes 0 and 1, and any other value outside 2 and 3, share one pair of drawables; at each
    // size, style 200 picks the outline variant.
    private fun getBgDrawable(): Drawable =
        when (size)
        {
            2 -> when (style)
            {
                200 -> R.drawable.rounded_rectangle_3dp_no_padding.getDrawable()
                else -> R.drawable.rounded_rectangle_3dp_fill_no_padding.getDrawable()
            }
            3 -> when (style)
            {
                200 -> R.drawable.rounded_rectangle_4dp_no_padding.getDrawable()
                else -> R.drawable.rounded_rectangle_4dp_fill.getDrawable()
            }
            else -> when (style)
            {
                200 -> R.drawable.rounded_rectangle_2dp_fill_border.getDrawable()
                else -> R.drawable.rounded_rectangle_2dp_fill_no_padding.getDrawable()
            }
        }

    // Size 0 and any value other than 1 to 3 map to the same drawable as size 1.
    private fun getRightBorderDrawable(): Drawable =
        when (size)
        {
            1 -> R.drawable.rounded_right_rectangle_2dp_fill
            2 -> R.drawable.rounded_right_rectangle_3dp_fill
            3 -> R.drawable.rounded_right_rectangle_4dp_fill
            else -> R.drawable.rounded_right_rectangle_2dp_fill
        }.getDrawable()

    // Size 0 uses the TextStyle5 appearances and larger sizes use TextStyle4; style 200 picks the
    // Grey5 variant.
    private fun getTextStyle() : Int =
        when (size)
        {
            0 -> when (style)
            {
                200 -> R.style.TextStyle5_Grey5_Regular
                else -> R.style.TextStyle5_White_Regular
            }
            else -> when (style)
            {
                200 -> R.style.TextStyle4_Grey5_Regular
                else -> R.style.TextStyle4_White_Regular
            }
        }

    // Adds a centered text view to the bar and caches it in rightBorderTextView, so later calls
    // reuse it.
    private fun createRightBorderTextView(): CustomTextView
    {
        val tv = CustomTextView(context)
        tv.setTextAppearance(R.style.TextStyle4_White_Medium_Center)
        tv.setHorizontalPadding(getDp(R.dimen.pixel_10dp))
        rightBorderLayout.addView(tv)

        // The cast holds because addView on a FrameLayout gives the child
        // FrameLayout.LayoutParams, and setting the gravity edits that same object in place.
        val lp = tv.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.CENTER
        rightBorderTextView = tv
        return tv
    }

    // False when the bar text view was never created or holds blank text; setSize uses this to
    // choose the bar width.
    private fun hasRightBorderText(): Boolean = !rightBorderTextView?.text.isNullOrBlank()

    // The horizontal padding is dropped only when the title is blank and removeIconOnlyPadding is
    // also set.
    private fun shouldSkipIconOnlyPadding(): Boolean = titleTextView.text.isNullOrBlank() && removeIconOnlyPadding
}
