package com.syrino.android.models.constants

/**
 * A split container's column weights in one number, one digit per column: hundreds for the left
 * column, tens for the center and units for the right. 312 gives the left column three parts,
 * the center one and the right two; 1 gives everything to the right column.
 */
object ColumnWidth
{
    @JvmStatic
    fun getLeftWeight(width: Int): Int = width / 100 % 10

    @JvmStatic
    fun getCenterWeight(width: Int): Int = width / 10 % 10

    @JvmStatic
    fun getRightWeight(width: Int): Int = width % 10
}
