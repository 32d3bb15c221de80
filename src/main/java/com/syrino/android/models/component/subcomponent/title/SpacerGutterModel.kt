package com.syrino.android.models.component.subcomponent.title

/**
 * An empty gutter that only takes up width, in pixels, so that the title stays centred when the
 * gutters on its two sides differ in width.
 */
class SpacerGutterModel : BaseGutterModel<SpacerGutterModel>()
{
    var width: Int = 0
        private set

    fun setWidth(width: Int): SpacerGutterModel
    {
        // A negative difference can't be a width.
        this.width = maxOf(0, width)
        return this
    }
}
