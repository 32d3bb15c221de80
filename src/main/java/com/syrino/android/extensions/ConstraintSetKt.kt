/*
 * Shorthand edits on a ConstraintSet. Each function only records connections, margins, bias,
 * visibility or default sizes on the set, and these take effect once the set is applied to a
 * layout.
 */
@file:JvmName("ConstraintSetKt")

package com.syrino.android.extensions

import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintSet.matchWidth(viewId: Int, baseId: Int)
{
    connect(viewId, ConstraintSet.LEFT, baseId, ConstraintSet.LEFT)
    connect(viewId, ConstraintSet.RIGHT, baseId, ConstraintSet.RIGHT)
}

fun ConstraintSet.matchHeight(viewId: Int, baseId: Int)
{
    connect(viewId, ConstraintSet.TOP, baseId, ConstraintSet.TOP)
    connect(viewId, ConstraintSet.BOTTOM, baseId, ConstraintSet.BOTTOM)
}

/**
 * A true flag selects the spread default size for that axis and false selects wrap. Centering then
 * ties both edge pairs to the parent.
 */
fun ConstraintSet.centerInParent(
    viewId: Int,
    fullWidth: Boolean = false,
    fullHeight: Boolean = false)
{
    constrainDefaultWidth(viewId, fullWidth.toConstraintSize())
    constrainDefaultHeight(viewId, fullHeight.toConstraintSize())
    centerVertically(viewId, ConstraintSet.PARENT_ID)
    centerHorizontally(viewId, ConstraintSet.PARENT_ID)
}

fun ConstraintSet.toBottomLeft(
    viewId: Int,
    baseId: Int,
    fullWidth: Boolean = false)
{
    constrainDefaultWidth(viewId, fullWidth.toConstraintSize())
    connect(viewId, ConstraintSet.LEFT, baseId, ConstraintSet.LEFT)
    connect(viewId, ConstraintSet.BOTTOM, baseId, ConstraintSet.BOTTOM)
}

fun ConstraintSet.toRightOf(
    viewId: Int,
    baseId: Int,
    verticalAlignment: Int = 0)
{
    connect(viewId, ConstraintSet.LEFT, baseId, ConstraintSet.RIGHT)
    alignVertically(viewId, baseId, verticalAlignment)
}

/**
 * A value of 0 ties the top edges, 2 ties the bottom edges, and 1 ties both because it passes both
 * checks. Any other value connects nothing.
 */
fun ConstraintSet.alignVertically(
    viewId: Int,
    baseId: Int,
    verticalAlignment: Int = 0)
{
    if (verticalAlignment.isEqualAny(0, 1))
    {
        connect(viewId, ConstraintSet.TOP, baseId, ConstraintSet.TOP)
    }

    if (verticalAlignment.isEqualAny(1, 2))
    {
        connect(viewId, ConstraintSet.BOTTOM, baseId, ConstraintSet.BOTTOM)
    }
}

/**
 * Hidden views become GONE rather than INVISIBLE, so they stop taking layout space.
 */
fun ConstraintSet.toggleShowRemove(
    visible: Boolean = true,
    vararg viewIds: Int)
{
    viewIds.forEach {
        setVisibility(it, if (visible) ConstraintSet.VISIBLE else ConstraintSet.GONE)
    }
}

/**
 * A bias of 0 pulls the view to the left within its horizontal constraints. When
 * connectSidesToParent is false, the margins act only on sides that are already connected.
 */
fun ConstraintSet.setLeftRightMargins(
    viewId: Int,
    margin: Int,
    connectSidesToParent: Boolean = true,
    bias: Float = 0f)
{
    if (connectSidesToParent)
    {
        connect(viewId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        connect(viewId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
    }

    setMargin(viewId, ConstraintSet.LEFT, margin)
    setMargin(viewId, ConstraintSet.RIGHT, margin)
    setHorizontalBias(viewId, bias)
}

private fun Boolean.toConstraintSize(): Int
{
    // 0 = spread to fill the constraints, 1 = wrap content
    return if (this) 0 else 1
}
