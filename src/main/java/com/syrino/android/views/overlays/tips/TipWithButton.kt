/*
 * Shows a dialog overlay with a text tip and a dismiss button beside a highlighted target. create
 * decides whether the arrow faces up from where the target sits on screen, then stores the tip
 * text, button text, target and direction as dialog arguments. When the layout initializes, those
 * arguments are read back and the direction picks the up or down layout. After measurement, the
 * tip is placed below or above the target, its pointer is aligned with the target's centre and the
 * target view is raised. onDismiss then restores the target's Z order.
 */
package com.syrino.android.views.overlays.tips

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getString
import com.syrino.android.models.configs.Config
import com.syrino.android.models.view.ButtonViewModel
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.overlays.BaseOverlay
import com.syrino.android.views.ui.ButtonView
import com.syrino.android.views.ui.CustomTextView
import kotlin.jvm.JvmStatic

class TipWithButton : BaseOverlay() {
    /**
     * Read lazily and once, at its first use in getLayoutResource, which is after create has
     * attached the arguments; a missing value means the tip sits above the target.
     */
    private val arrowFacingUp by lazy { readArrowFacingUp() }

    private fun readArrowFacingUp(): Boolean {
       return getArgumentSafe("tip_arrow_facing_up", false)
    }

    private fun isArrowFacingUp() = arrowFacingUp

    private lateinit var tipLayout: LinearLayout
    private lateinit var tipContent: LinearLayout
    private lateinit var tipText: CustomTextView
    private lateinit var tipButton: ButtonView
    private lateinit var tipPointer: View

    private var tipTarget: TipTarget = TipTarget.empty()

    override fun getLayoutResource(): Int {
        return if (isArrowFacingUp()) {
            R.layout.overlay_tip_with_button_up
        } else {
            R.layout.overlay_tip_with_button_down
        }
    }

    override fun onInitializeLayout(view: View) {
        tipLayout = view.findViewById(R.id.tip_layout)
        tipContent = view.findViewById(R.id.tip_content)
        tipText = view.findViewById(com.syrino.workitdaily.R.id.tip_text)
        tipButton = view.findViewById(R.id.tip_button)
        tipPointer = view.findViewById(R.id.tip_pointer)

        ColorPainter.paintColor(tipContent.background, R.color.grey_2.getColor())

        tipText.text =
            getArgumentSafe("tip_text", "")

        val buttonText =
            getArgumentSafe("button_text", "")
        tipButton.setButtonModel(ButtonViewModel.asTipButton(buttonText))
        tipButton.setOnClickListener { dismiss() }

        // A missing target falls back to a zero-sized region at the origin.
        tipTarget =
            getArgumentSafe("tip_target", TipTarget.empty())

        // Position once the layout has been measured
        view.post {
            setCutoutTarget(tipTarget)
            if (isArrowFacingUp()) {
                // For an upward arrow the overlay starts at the target's bottom, e.g. y 200 and
                // height 50 give 250.
                setOverlayY((tipTarget.y + tipTarget.height).toFloat())
            } else {
                // For a downward arrow the overlay ends at the target's top, e.g. y 600 minus a
                // measured tipLayout height of 180 gives 420; this needs the measured height,
                // hence the post.
                setOverlayY(tipTarget.y.toFloat() - tipLayout.height)
            }

            tipPointer.x = tipTarget.getTargetCenterX().toFloat()
            // Paired with resetTargetViewBack in onDismiss, which puts back the Z saved here.
            tipTarget.bringTargetViewFront()
        }
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        tipTarget.resetTargetViewBack()
    }

    companion object {
        @JvmStatic
        fun create(tip: String, target: TipTarget): TipWithButton {
            // Uses the got_it string resource as the button label.
            return create(tip, R.string.got_it.getString(), target)
        }

        @JvmStatic
        fun create(
            tip: String,
            buttonText: String,
            target: TipTarget
        ): TipWithButton {
            val overlay = TipWithButton()
            // Show the tip below the target when the target sits in the upper half of the screen
            val arrowFacingUp =
                (target.y + target.height) < (Config.screenHeight / 2)
            HackUtil.attachDialogArgs(overlay, mapOf(
                "tip_text" to tip,
                "button_text" to buttonText,
                "tip_target" to target,
                "tip_arrow_facing_up" to arrowFacingUp)
            )
            return overlay
        }
    }
}
