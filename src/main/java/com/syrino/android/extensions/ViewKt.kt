/*
 * Extension functions on Android View that adjust margins, padding, visibility, size, gravity and
 * RelativeLayout rules, mostly by changing the view's existing layout params in place. Helpers
 * with a nullable receiver do nothing, or yield 0, when the view is null. Margin and padding
 * setters take nullable sides, where null keeps that side's current value. Several params setters
 * only change the params object unless setLayoutParams is true, in which case they assign it back
 * to the view. Params of the wrong type are logged through Timber and otherwise ignored.
 */
@file:JvmName("ViewKt")

package com.syrino.android.extensions

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintSet

import com.syrino.android.views.utils.ViewHelper

import timber.log.Timber

fun View?.setHorizontalMargin(horizontalMargin: Int) = setMargins(left = horizontalMargin, right = horizontalMargin)
fun View?.setVerticalMargin(verticalMargin: Int) = setMargins(top = verticalMargin, bottom = verticalMargin)
fun View?.setAllMargins(margin: Int) = setMargins(margin, margin, margin, margin)

/**
 * Acts only when the params are MarginLayoutParams, otherwise it does nothing. A null side keeps
 * its current margin. The params are changed in place and are not assigned back to the view.
 */
fun View?.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null) {
    (this?.layoutParams as? ViewGroup.MarginLayoutParams)
        ?.apply {
            leftMargin = left ?: leftMargin
            topMargin = top ?: topMargin
            rightMargin = right ?: rightMargin
            bottomMargin = bottom ?: bottomMargin
        }
}

fun View?.setMarginsDP(
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0,
) {
    // Zero becomes null, so a zero argument leaves that side unchanged rather than clearing it.
    // For example, setMarginsDP(left = 8) converts only 8 with dp and keeps the other three
    // margins.
    setMargins(
        if (left == 0) null else left.dp,
        if (top == 0) null else top.dp,
        if (right == 0) null else right.dp,
        if (bottom == 0) null else bottom.dp
    )
}

fun View?.alterPaddingDp(
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0,
) {
    // As with margins, zero means keep. A side cannot be cleared through this function; use
    // alterPadding(top = 0) for that.
    alterPadding(
        if (left == 0) null else left.dp,
        if (top == 0) null else top.dp,
        if (right == 0) null else right.dp,
        if (bottom == 0) null else bottom.dp,
    )
}

/**
 * Yields 0 for a null view and for params without margins.
 */
val View?.leftMargin: Int get() = if (isNull()) 0 else (this!!.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
val View?.rightMargin: Int get() = if (isNull()) 0 else (this!!.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0

fun View?.totalHorizontalMargins() = leftMargin + rightMargin

fun View?.alterAllPadding(padding: Int) = alterPadding(padding, padding, padding, padding)

fun View?.setHorizontalPadding(horizontalPadding: Int) = alterPadding(left = horizontalPadding, right = horizontalPadding)
fun View?.setVerticalPadding(verticalPadding: Int) = alterPadding(top = verticalPadding, bottom = verticalPadding)

fun View?.alterPadding(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    // Each null side is replaced by the current padding. For example, alterPadding(left = 4) on
    // padding 2,3,5,6 sets 4,3,5,6.
    this?.setPadding(
        left ?: paddingLeft,
        top ?: paddingTop,
        right ?: paddingRight,
        bottom ?: paddingBottom
    )
}

val View.isVisible get() = visibility == View.VISIBLE

fun View.gone() {
    visibility = View.GONE
}

fun View.visible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Visibility goes through the constraint set, keyed by this view's id. The view's own visibility
 * field is not set here.
 */
fun View.visible(visible: Boolean = true, constraintSet: ConstraintSet) {
    constraintSet.toggleShowRemove(visible, id)
}

/**
 * Uses INVISIBLE, which keeps the view's space in layout, while visible(false) uses GONE.
 */
fun View.hidden(hidden: Boolean = true) {
    visibility = if (!hidden) View.VISIBLE else View.INVISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

@JvmOverloads
fun <T : View> T.toggleVisibilityWithAction(
    visible: Boolean,
    visibleAction: T.(T) -> Unit,
) {
    // The action runs only after the view is made visible, and it gets the view as both receiver
    // and argument. When visible is false, the view is hidden with GONE and no action runs.
    if (visible) {
        visible()
        visibleAction(this, this)
    } else {
        gone()
    }
}

/**
 * The drawing rect is in the view's own coordinates. Extending its bottom asks scrolling parents
 * to also reveal bottomOverscroll pixels below the view.
 */
fun View.requestOnScreen(bottomOverscroll: Int = 0) {
    val r = Rect()
    this.getDrawingRect(r)
    r.bottom += bottomOverscroll
    this.requestRectangleOnScreen(r)
}

val View?.totalVerticalPadding: Int get() = if (isNull()) 0 else this!!.paddingTop + paddingBottom

val View?.totalHorizontalPadding: Int get() = if (isNull()) 0 else this!!.paddingLeft + paddingRight

@JvmName("totalHorizontalPaddingOf")
fun View?.getTotalHorizontalPadding(): Int = totalHorizontalPadding

fun View?.safePost(
    action: () -> Unit,
    delay: Long = 0,
) {
    // A null receiver posts nothing. isNotNull is checked again when the runnable fires, after the
    // delay.
    if (isNotNull() && this != null) {
        postDelayed(
            {
                if (isNotNull()) {
                    action()
                }
            },
            delay
        )
    }
}

fun View?.postApply(
    action: (View) -> Unit,
) {
    // this!! is evaluated only inside the posted runnable, which safePost posts only for a
    // non-null view.
    safePost({ action(this!!) }, 0)
}

fun View.getLayoutInflater(): LayoutInflater {
    return LayoutInflater.from(context)
}

@get:JvmName("layoutInflaterOf")
val View.layoutInflater: LayoutInflater
    get() = getLayoutInflater()

@JvmOverloads
fun View.updateDimensions(newHeight: Int? = null, newWidth: Int? = null) {
    // Only fields of the current params change, and they are not assigned back. Null params mean
    // nothing happens.
    layoutParams?.also { params ->
        if (newHeight != null) {
            params.height = newHeight
        }
        if (newWidth != null) {
            params.width = newWidth
        }
    }
}

@JvmOverloads
fun View.setLayoutParamsHeight(height: Int, setLayoutParams: Boolean = false) {
    // Assigning the same params object back to the view makes the view take up the new height.
    layoutParams?.also { params ->
        params.height = height
        if(setLayoutParams) {
            layoutParams = params
        }
    }
}

@JvmOverloads
fun View.setLayoutParamsWidth(width: Int, setLayoutParams: Boolean = false) {
    layoutParams?.also { params ->
        params.width = width
        if(setLayoutParams) {
            layoutParams = params
        }
    }
}

@JvmOverloads
fun View.setLayoutParamsWeight(weight: Float, setLayoutParams: Boolean = false) {
    // Weight exists only on LinearLayout.LayoutParams; any other params type is just logged.
    layoutParams?.also { params ->
        if(params is LinearLayout.LayoutParams) {
            params.weight = weight
            if(setLayoutParams) {
                layoutParams = params
            }
        } else {
            Timber.d("Can't set weight on ${params.javaClass.name}")
        }
    }
}

fun View.setLayoutParamsGravity(gravity: Int) {
    // Only LinearLayout and FrameLayout params carry gravity. The old gravity is replaced, not
    // combined.
    when (layoutParams) {
        is LinearLayout.LayoutParams -> {
            (layoutParams as LinearLayout.LayoutParams).gravity = gravity
        }
        is FrameLayout.LayoutParams -> {
            (layoutParams as FrameLayout.LayoutParams).gravity = gravity
        }
        else -> Timber.d("Failed to set layout params gravity $gravity on ${ViewHelper.getViewMessage(this)}")
    }
}

/**
 * ORs the new bits into the existing gravity. For example, TOP (0x30) plus CENTER_HORIZONTAL
 * (0x01) gives 0x31, so both are kept.
 */
fun View.appendLayoutParamsGravity(gravity: Int) {
    when (layoutParams) {
        is LinearLayout.LayoutParams -> {
            val existingGravity = (layoutParams as LinearLayout.LayoutParams).gravity
            (layoutParams as LinearLayout.LayoutParams).gravity = existingGravity or gravity
        }
        is FrameLayout.LayoutParams -> {
            val existingGravity = (layoutParams as FrameLayout.LayoutParams).gravity
            (layoutParams as FrameLayout.LayoutParams).gravity = existingGravity or gravity
        }
        else -> Timber.d("Failed to set layout params gravity $gravity on ${ViewHelper.getViewMessage(this)}")
    }
}

@JvmOverloads
fun View.addRelativeLayoutRule(verb: Int, targetViewId: Int, setLayoutParams: Boolean = false) {
    // Non-RelativeLayout params are logged with the target id and then skipped.
    val params = layoutParams as? RelativeLayout.LayoutParams
    if (params == null) {
        Timber.d("Tried to apply rule $verb to id '${ViewHelper.viewIdToString(targetViewId)}' in view: ${ViewHelper.getViewMessage(this)}")
        return
    }
    // Anchors the rule to targetViewId. The overload below adds a rule with no anchor.
    params.addRule(verb, targetViewId)
    if (setLayoutParams) {
        layoutParams = params
    }
}

@JvmOverloads
fun View.addRelativeLayoutRule(verb: Int, setLayoutParams: Boolean = false) {
    val params = layoutParams as? RelativeLayout.LayoutParams
    if (params == null) {
        Timber.d("Tried to apply rule $verb to view: ${ViewHelper.getViewMessage(this)}")
        return
    }
    params.addRule(verb)
    if (setLayoutParams) {
        layoutParams = params
    }
}

@JvmOverloads
fun View.removeRelativeLayoutRule(verb: Int, setLayoutParams: Boolean = false) {
    val params = layoutParams as? RelativeLayout.LayoutParams
    if (params == null) {
        Timber.d("Tried to remove rule $verb from view ${ViewHelper.getViewMessage(this)}")
        return
    }
    params.removeRule(verb)
    if (setLayoutParams) {
        layoutParams = params
    }
}

/**
 * Treats each index of the rules array as a verb and removes it, so every rule slot is cleared.
 * The params are not assigned back.
 */
fun View.clearLayoutRules() {
    if (layoutParams != null) {
        (layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
            params.rules.indices.forEach { params.removeRule(it) }
        }
    }
}
