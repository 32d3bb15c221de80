/*
 * Draws a title-bar gutter icon whose state is driven by its model: an icon, a spinner, a pulsing
 * coachmark and an indicator that is either a dot or a count badge. onRenderLayout applies the
 * model's colours, and onPopulateView applies content and visibility. onShowSpinner swaps the
 * spinner in and out using the same visibility conditions as onPopulateView. This means hiding the
 * spinner restores what was populated. The coachmark takes precedence over the indicator: when
 * showCoachmark is true, the indicator container is never shown.
 */
package com.syrino.android.views.component.subcomponent.title

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.setLayoutParamsGravity
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.IndicatorView
import com.syrino.android.views.ui.SpinnerView

import pl.bclogic.pulsator4droid.library.PulsatorLayout

class IconGutterItem(model: IconGutterModel) : BaseSubComponent<IconGutterItem, IconGutterModel>(model)
{
    override fun getLayoutResource(): Int = R.layout.title_gutter_icon

    override fun onInitializeLayout(view: View)
    {
    }

    @Override
    override fun onRenderLayout()
    {
        // The icon and spinner share model.iconColor, so both use one foreground colour, while the
        // indicator takes its own indicatorColor.
        rootView.findViewById<IconView>(R.id.icon_image).apply {
            ColorPainter.paintColor(this, model.iconColor)
        }

        rootView.findViewById<SpinnerView>(R.id.icon_spinner).apply {
            setAppropriateColorForFg(model.iconColor)
        }

        rootView.findViewById<IndicatorView>(R.id.icon_indicator).apply {
            customColor = model.indicatorColor
        }
    }

    @Override
    override fun onPopulateView()
    {
        rootView.findViewById<IconView>(R.id.icon_image).apply {
            setImageResource(model.iconResId)
            // When the model has an indicator count, the count badge replaces the icon, so the
            // icon is hidden.
            visible(!model.hasIndicatorCount())
        }

        rootView.findViewById<PulsatorLayout>(R.id.icon_pulse).apply {
            visible(model.showCoachmark)

            // Starting and stopping together with the visibility keeps the pulse animation from
            // running while it is hidden.
            if (model.showCoachmark) {
                start()
            } else {
                stop()
            }
        }

        // Example: with indicatorShown = true and showCoachmark = true, this is false and the
        // container is hidden in the else branch.
        if (model.indicatorShown && !model.showCoachmark) {
            rootView.findViewById<FrameLayout>(R.id.icon_indicator_container).visible()

            // Add count to visual difference
            if (model.hasIndicatorCount()) {
                // Count mode: the indicator is configured for a count and shows
                // model.indicatorCount inside a centred container.
                rootView.findViewById<IndicatorView>(R.id.icon_indicator).apply {
                    setSize(0)
                    setStyle(1)
                    count = model.indicatorCount
                }

                rootView.findViewById<FrameLayout>(R.id.icon_indicator_container).apply {
                    setLayoutParamsGravity(Gravity.CENTER)
                    setMargins(0, 0, 0, 0)

                    // A rounded drawable is set and then painted white, giving the count a filled
                    // backing.
                    background = getDrawable(R.drawable.rounded_rectangle_2dp_fill)
                    ColorPainter.paint(background, R.color.white)
                }
            }
            else {
                // Dot mode: the indicator's own background is painted white.
                rootView.findViewById<IndicatorView>(R.id.icon_indicator).apply {
                    setSize(2)
                    setStyle(0)
                    ColorPainter.paintColor(background, MNColor.white)
                }

                // The container moves to the right with a top margin, and its background is
                // cleared. Clearing it removes the count-mode drawable if this view was previously
                // populated with a count.
                rootView.findViewById<FrameLayout>(R.id.icon_indicator_container).apply {
                    setLayoutParamsGravity(Gravity.RIGHT)
                    setMargins(0, getDp(R.dimen.pixel_8dp), 0, 0)
                    background = null
                }
            }
        } else {
            rootView.findViewById<FrameLayout>(R.id.icon_indicator_container).gone()
        }
    }

    override fun onShowSpinner(show: Boolean) {
        rootView.findViewById<SpinnerView>(R.id.icon_spinner).apply {
            visible(show)
        }

        rootView.findViewById<IconView>(R.id.icon_image).apply {
            // These conditions repeat those of onPopulateView, with !show added, so every element
            // is hidden while the spinner runs. Only visibility changes here; the indicator's
            // count or dot configuration is left as populated.
            visible(!show && !model.hasIndicatorCount())
        }

        rootView.findViewById<PulsatorLayout>(R.id.icon_pulse).apply {
            visible(!show && model.showCoachmark)
        }

        rootView.findViewById<FrameLayout>(R.id.icon_indicator_container).apply {
            visible(!show && model.indicatorShown && !model.showCoachmark)
        }
    }
}
