/*
 * Turns an EditModel into a styled text field with a title, hint, icons, badge, character counter
 * and error line, and keeps the model's text in step with what the user types. onInitializeLayout
 * wires the click, focus, text and editor-action listeners, onRenderLayout applies the style,
 * input type, line mode and mask, and onPopulateView copies model values into the views. Each edit
 * goes through the after-text watcher, which trims the text, checks the pattern, applies the mask,
 * updates the counter, stores the result in the model and then notifies textChangeHandler. The
 * private fields mask, maskComplete, patternMatch, ignoreTextChange and labelFloated carry state
 * between these steps.
 */
package com.syrino.android.views.component.generic

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import butterknife.BindView
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.invisible
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNTriResponder
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.BadgeView
import com.syrino.android.views.ui.CustomEditText
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.AnimationHelper
import com.syrino.android.views.utils.ViewHelper
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString
import kotlin.annotation.AnnotationRetention

/**
 * A single EditModel is both the source of the displayed values and the place where typed text is
 * written back, so inputText always reads the model, not the view.
 */
class EditComponent(private val editModel: EditModel) : BaseComponent<EditComponent, EditModel>(editModel)
{
    /* Style and ImeOptions annotations */

    @Retention(AnnotationRetention.SOURCE)
    annotation class Style
    {
        // Constants are grouped by tens (onboarding 0–2, profile 10–11, fixed 20–23); every one
        // except ONBOARDING counts as a floating style in isFloatingStyle.
        companion object
        {
            const val ONBOARDING = 0
            const val ONBOARDING_FIXED_FIELD = 1
            const val ONBOARDING_FIXED_FIELD_SMALL = 2
            const val PROFILE_FIXED_FIELD = 10
            const val PROFILE_FIXED_FIELD_DARK = 11
            const val FIXED_FIELD = 20
            const val FIXED_FIELD_SMALL = 21
            const val FIXED_FIELD_DARK = 22
            const val FIXED_FIELD_BORDERS = 23
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class InputStyle
    {
        companion object
        {
            // Each value is an InputType class, optionally combined with a variation or flag;
            // onRenderLayout checks the MULTI_LINE flag bit to choose between single-line and
            // multi-line layout.
            const val TEXT = InputType.TYPE_CLASS_TEXT
            const val NUMBER = InputType.TYPE_CLASS_NUMBER
            const val FORMATTED_NUMBER = InputType.TYPE_CLASS_PHONE
            const val EMAIL = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            const val CAP_WORDS = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            const val CAP_SENTENCES = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            const val MULTILINE = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            const val PASSWORD = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ImeOptions
    {
        companion object
        {
            // The chosen value goes to inputEditText.imeOptions, and the matching action id
            // reaches editorActionHandler.
            const val ACTION_NEXT = EditorInfo.IME_ACTION_NEXT
            const val ACTION_DONE = EditorInfo.IME_ACTION_DONE
            const val NONE = EditorInfo.IME_ACTION_NONE
        }
    }

    /* Public Interface */

    val inputText : String get() = editModel.inputText

    /**
     * Read only in onRenderLayout, so a change takes effect on the next render; ONBOARDING is the
     * only non-floating style.
     */
    @Style
    var style : Int = Style.ONBOARDING

    /**
     * Applied to inputEditText.inputType inside onRenderLayout; the default is EMAIL.
     */
    @InputStyle
    var inputStyle : Int = InputStyle.EMAIL
    /**
     * When true, the trimmed text is used for pattern matching, masking and the stored model
     * value.
     */
    var autoTrim : Boolean = true

    @ImeOptions
    var imeOptions : Int = ImeOptions.NONE
    /**
     * When true, the model stores the masked, formatted string; when false it stores the mask's
     * extracted value. The field itself always shows the formatted string.
     */
    var keepMaskFormat : Boolean = true
    /**
     * Called after editModel.inputText has been updated, with the stored value rather than the raw
     * editable; it is skipped while model events are suspended.
     */
    var textChangeHandler : MNBiConsumer<EditComponent, String>? = null
    /**
     * Fired from a click on errorText, but only while the model is enabled and has error text.
     */
    var onErrorClickHandler: MNConsumer<EditComponent>? = null
    /**
     * A true result marks the editor action as consumed; with no handler, or when events are
     * suspended, the listener returns false.
     */
    var editorActionHandler : MNTriResponder<Boolean, EditComponent, Int, KeyEvent?>? = null

    /**
     * Disabling drops the mask so text is no longer reformatted; enabling rebuilds it from
     * editModel.inputMask, using the same rule as onRenderLayout.
     */
    override fun onEnableChanged(enabled: Boolean)
    {
        mask = if (editModel.getHasInputMask() && enabled) Mask(editModel.inputMask) else null
    }

    /**
     * Focuses the field and opens the keyboard, then returns this so calls can be chained.
     */
    override fun requestFocus(): EditComponent
    {
        inputEditText.requestFocus()
        AppUtil.showKeyboard(inputEditText)
        return this
    }

    /* Public Accessors */

    val isEmpty: Boolean
        get() = !editModel.getHasInputText()

    /**
     * True when the model has no mask; otherwise it is the completeness flag from the last mask
     * application, which only changes when the text changes.
     */
    val isMaskComplete: Boolean
        get() = !editModel.getHasInputMask() || maskComplete

    /**
     * Reads as !hasPattern || (isMaskComplete && patternMatch), so a masked field fails until its
     * mask is complete, even if the pattern matched.
     */
    val isPatternMatch: Boolean
        get() = !editModel.getHasPattern() || isMaskComplete && patternMatch

    /* Views */

    @BindView(R.id.field_input) lateinit var inputEditText : CustomEditText
    @BindView(R.id.field_title_float) lateinit var titleFloatText : CustomTextView
    @BindView(R.id.field_hint) lateinit var hintText : CustomTextView
    @BindView(R.id.field_tag_float) lateinit var badgeFloat : BadgeView
    @BindView(R.id.field_icon_left) lateinit var leftIcon : ImageView
    @BindView(R.id.field_icon_right) lateinit var rightIcon : ImageView
    @BindView(R.id.field_input_limit) lateinit var inputLimit: CustomTextView
    @BindView(R.id.field_error) lateinit var errorText: CustomTextView
    @BindView(R.id.float_layout) lateinit var floatLayout : LinearLayout

    /* Internal Members */

    private var mask : Mask? = null
    /**
     * Set from the fourth component of the mask result on each masked edit.
     */
    private var maskComplete = false
    /**
     * Tested against the trimmed or raw input before the mask formats it.
     */
    private var patternMatch = false
    /**
     * Set by replaceText so the watcher ignores the change it causes itself.
     */
    private var ignoreTextChange = false
    /**
     * Records whether the hint is hidden and the title shown, so animateHint only animates on a
     * change between blank and non-blank.
     */
    private var labelFloated = false

    /* Base Component Overrides */

    override fun getLayoutResource() = R.layout.component_edit

    /**
     * Registers all listeners; these read style and the model when they fire, not when they are
     * registered.
     */
    override fun onInitializeLayout(view: View)
    {
        detachRootViewClickListener()
        // The EditText does not save or restore its own text; the text always comes from the model
        // through setText.
        inputEditText.setSaveEnabled(false)

        //Click, focus, and action event listeners
        val clickAction = object : MNAction { override fun runThrows() { if (!editModel.areEventsSuspended() && editModel.isEnabled) { requestFocus(); invokeClickListener(false) } } }
        // Both the title and the input go through clickAction, which focuses the field and reports
        // the click only when events are not suspended and the model is enabled.
        titleFloatText.setOnClickListener { clickAction.run() }
        inputEditText.setOnClickListener { clickAction.run() }
        inputEditText.setOnFocusChangeListener { _, hasFocus -> if (!editModel.areEventsSuspended() && hasFocus && editModel.isEnabled) AppUtil.showKeyboard(inputEditText) }
        inputEditText.addAfterTextChangedWatcher(object : MNConsumer<Editable> { override fun acceptThrows(editable: Editable)
        {
            // replaceText clears and refills this same editable, which runs the watcher again;
            // returning here stops that nested run from masking the text a second time.
            if (ignoreTextChange) return

            animateHint(inputEditText.isBlank)
            var inputText = if (autoTrim) inputEditText.trimmedText else inputEditText.text.toString()
            if (editModel.getHasPattern()) patternMatch = editModel.isPatternMatch(inputText)
            // Example with mask "[000]-[00]" and input "12345": the formatted text "123-45"
            // replaces the editable; inputText becomes "123-45" if keepMaskFormat is set, or
            // "12345" if not; maskComplete becomes true. With no mask or no model mask this whole
            // chain is skipped.
            mask?.takeIf { editModel.getHasInputMask() }?.apply(CaretString(inputText, inputText.length), false)?.apply { inputText = if (keepMaskFormat) this.component1().string else this.component2(); replaceText(editable, this.component1().string); maskComplete = this.component4() }
            // Runs after replaceText so the counter counts the formatted length, mask characters
            // included.
            updateInputLimit()
            editModel.inputText = inputText
            if (!editModel.areEventsSuspended()) MNCallback.safeInvoke(textChangeHandler, this@EditComponent, editModel.inputText)
        }})

        inputEditText.setOnEditorActionListener { _, actionId, event ->
            var result = false
            editorActionHandler?.let { if (!editModel.areEventsSuspended() && it.accept(this, actionId, event)) result = true }
            result
        }

        // setText goes through the watcher too, so the hint, mask and model are updated here;
        // textChangeHandler only fires if events are not suspended.
        editModel.suspendedActions(object : MNConsumer<EditModel> { override fun acceptThrows(model: EditModel)
        {
            inputEditText.setText(model.inputText)
        }})

        val errorTextClickListener = View.OnClickListener { if (editModel.isEnabled && editModel.getHasErrorText()) MNCallback.safeInvoke(onErrorClickHandler, this) }

        ViewHelper.setOnClickToViews(errorTextClickListener, errorText)

        // Only the ONBOARDING style hides the title until text appears; floatLayout is prepared
        // for the fade-in that animateHint starts.
        if (!isFloatingStyle) AnimationHelper.fadeInSetup(floatLayout)
    }

    /**
     * The background and minHeight are reset first because only some style branches set them
     * again; a style value that matches no branch keeps these reset values.
     */
    override fun onRenderLayout()
    {
        //Set the appropriate styles
        inputEditText.background = null
        inputEditText.minHeight = 0
        when(style)
        {
            Style.ONBOARDING, Style.ONBOARDING_FIXED_FIELD ->
            {
                inputEditText.setTextAppearance(R.style.OnBoardingEditText)
                hintText.setTextAppearance(R.style.OnboardingEditTextHint)
                titleFloatText.setTextAppearance(R.style.TextStyle6_Grey5_Regular)
                floatLayout.setMargins(null, null, null, 0)
            }
            Style.ONBOARDING_FIXED_FIELD_SMALL ->
            {
                inputEditText.setTextAppearance(R.style.OnBoardingPayment)
                hintText.setTextAppearance(R.style.OnboardingPaymentHint)
                titleFloatText.setTextAppearance(R.style.TextStyle6_Grey5_Regular)
                floatLayout.setMargins(null, null, null, 0)
            }
            Style.PROFILE_FIXED_FIELD ->
            {
                inputEditText.setBackgroundResource(R.drawable.square_rectangle_fill)
                inputEditText.setTextAppearance(R.style.TextStyle3_Grey2_Regular)
                ViewHelper.alterPaddingAll(inputEditText, ViewHelper.getDimen(R.dimen.pixel_15dp))
                hintText.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
                hintText.isAllCaps = false
                ViewHelper.alterPaddingAll(hintText, ViewHelper.getDimen(R.dimen.pixel_15dp))
                titleFloatText.setTextAppearance(R.style.TextStyle4_Grey2_Regular)
                titleFloatText.isAllCaps = false
                floatLayout.setMargins(null, null, null, getDp(R.dimen.pixel_8dp))
            }
            Style.PROFILE_FIXED_FIELD_DARK ->
            {
                inputEditText.setBackgroundResource(R.drawable.square_rectangle)
                inputEditText.setTextAppearance(R.style.TextStyle3_White_Regular)
                ViewHelper.alterPaddingAll(inputEditText, ViewHelper.getDimen(R.dimen.pixel_15dp))
                hintText.setTextAppearance(R.style.TextStyle3_Grey7_Regular)
                hintText.isAllCaps = false
                ViewHelper.alterPaddingAll(hintText, ViewHelper.getDimen(R.dimen.pixel_15dp))
                titleFloatText.setTextAppearance(R.style.TextStyle3_White_Regular)
                titleFloatText.isAllCaps = false
                floatLayout.setMargins(null, null, null, getDp(R.dimen.pixel_8dp))
            }
            Style.FIXED_FIELD ->
            {
                inputEditText.setTextAppearance(R.style.TextStyle3_Grey1_Regular)
                hintText.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
                titleFloatText.setTextAppearance(R.style.TextStyle5_Grey3_Regular)
                floatLayout.setMargins(null, null, null, getDp(R.dimen.pixel_8dp))
            }
            Style.FIXED_FIELD_SMALL ->
            {
                inputEditText.setTextAppearance(R.style.TextStyle3_Grey1_Regular)
                hintText.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
                titleFloatText.setTextAppearance(R.style.TextStyle6_Grey3_Regular)
                floatLayout.setMargins(null, null, null, getDp(R.dimen.pixel_8dp))
            }
            Style.FIXED_FIELD_DARK -> {
                inputEditText.setTextAppearance(R.style.TextStyle3_White_Regular)
                hintText.setTextAppearance(R.style.TextStyle3_White_Alpha30_Regular)
                titleFloatText.setTextAppearance(R.style.TextStyle5_White_Alpha80_Regular)
                floatLayout.setMargins(null, null, null, getDp(R.dimen.pixel_8dp))
            }
            Style.FIXED_FIELD_BORDERS ->
            {
                inputEditText.setBackgroundResource(R.drawable.rounded_rectangle_2dp_border)
                // Only this style sets a minimum height, and it leaves the title's text appearance
                // unchanged.
                inputEditText.minHeight = ViewHelper.getDimen(R.dimen.pixel_180dp)
                ViewHelper.alterPaddingAll(inputEditText, ViewHelper.getDimen(R.dimen.pixel_16dp))
                ViewHelper.alterPaddingAll(hintText, ViewHelper.getDimen(R.dimen.pixel_16dp))
                inputEditText.setTextAppearance(R.style.TextStyle3_Grey1)
                hintText.setTextAppearance(R.style.TextStyle3_Grey5)
                floatLayout.setMargins(null, null, null, getDp(R.dimen.pixel_8dp))
            }
        }

        //Set up line mode and mask
        if (inputStyle and InputType.TYPE_TEXT_FLAG_MULTI_LINE == InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        {
            // A multi-line input style gives an unlimited line count; any other style, EMAIL for
            // example, is forced to one line.
            inputEditText.setSingleLine(false)
            inputEditText.maxLines = Integer.MAX_VALUE
        }
        else
        {
            inputEditText.setSingleLine(true)
            inputEditText.maxLines = 1
        }
        // Built only when the model has a mask and is enabled; a null mask makes the watcher skip
        // formatting.
        mask = if (editModel.getHasInputMask() && editModel.isEnabled) Mask(editModel.inputMask) else null

        editModel.suspendedActions(object : MNConsumer<EditModel> { override fun acceptThrows(model: EditModel)
        {
            inputEditText.inputType = inputStyle
            inputEditText.imeOptions = imeOptions
            // A LengthFilter replaces all filters on the field; without a limit, the filters
            // already set are kept.
            if (model.getHasInputLimit()) inputEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(model.inputLimit))
            // A disabled field can be neither selected nor focused.
            inputEditText.setTextIsSelectable(model.isEnabled)
            inputEditText.isFocusable = model.isEnabled
        }})
    }

    override fun onPopulateView()
    {
        editModel.suspendedActions(object : MNConsumer<EditModel> { override fun acceptThrows(model: EditModel)
        {
            // The cursor is moved to the end after setText so further typing appends.
            inputEditText.setText(model.inputText)
            inputEditText.setCursorToEnd()
        }})

        leftIcon.toggleVisibilityWithAction(editModel.getHasLeftIcon(), { leftIcon.setImageResource(editModel.leftIconResId) })
        rightIcon.toggleVisibilityWithAction(editModel.getHasRightIcon(), { rightIcon.setImageResource(editModel.rightIconResId) })
        // Floating styles show the title only for a real title, while ONBOARDING also shows it
        // when there is only a hint, because the title then falls back to the hint text.
        if (isFloatingStyle) titleFloatText.visible(editModel.getHasTitleText()) else titleFloatText.visible(editModel.getHasTitleText() || editModel.getHasHintText())
        hintText.visible(editModel.getHasHintText())

        if (editModel.getHasTitleText()) titleFloatText.text = editModel.titleText else titleFloatText.text = ""
        // With no hint text, the EditText's own hint is cleared so only hintText can show a
        // prompt.
        if (editModel.getHasHintText())
        {
            hintText.text = editModel.hintText
            if (!editModel.getHasTitleText()) titleFloatText.text = editModel.hintText
        }
        else inputEditText.hint = ""
        refreshBadge()

        // Profile styles collapse an empty error line; other styles keep its space, so the layout
        // does not shift when an error appears.
        if (editModel.getHasErrorText())
        {
            errorText.text = editModel.errorText
            ViewHelper.showViews(errorText)
        }
        else if ((style == Style.PROFILE_FIXED_FIELD || style == Style.PROFILE_FIXED_FIELD_DARK))
        {
            errorText.gone()
        }
        else
        {
            errorText.invisible()
        }

        //Layout depends on if there is input text
        if (isFloatingStyle)
        {
            // Floating styles always show floatLayout; labelFloated is synced with the model text
            // so that the next animateHint call starts from the right state.
            floatLayout.visible()
            if (editModel.getHasInputText())
            {
                hintText.gone()
                labelFloated = true
            }
            else
            {
                hintText.visible()
                labelFloated = false
            }
        }
    }

    fun refreshBadge()
    {
        // Public so that badge changes can be shown without a full populate.
        badgeFloat.toggleVisibilityWithAction(editModel.getHasBadge(), { badgeFloat.setBadgeModel(editModel.badge) })
    }

    /* Helpers */

    private fun animateHint(isBlank: Boolean)
    {
        // Fades run only on a change: blank text with the label floated brings back the hint, and
        // non-blank text with the label not floated hides it. In a layout-editor preview the blank
        // case does nothing.
        if (isBlank)
        {
            if (!(rootView.isInEditMode) && labelFloated)
            {
                AnimationHelper.fadeIn(hintText)
                if (!isFloatingStyle) AnimationHelper.fadeOut(floatLayout)
                labelFloated = false
            }
        }
        else if (!labelFloated)
        {
            AnimationHelper.fadeOut(1, hintText)
            // Non-floating styles fade the title layout in, while floating styles simply make sure
            // it is visible.
            if (!isFloatingStyle) AnimationHelper.fadeIn(floatLayout) else floatLayout.visible()
            labelFloated = true
        }
    }

    private fun replaceText(editable: Editable, s: String)
    {
        // ignoreTextChange must be reset after append, or every later keystroke would be ignored.
        ignoreTextChange = true
        editable.clear()
        editable.append(s)
        ignoreTextChange = false
    }

    /**
     * True for every style except ONBOARDING.
     */
    private val isFloatingStyle: Boolean
        get() = style.isEqualAny(Style.ONBOARDING_FIXED_FIELD,
                                 Style.ONBOARDING_FIXED_FIELD_SMALL,
                                 Style.PROFILE_FIXED_FIELD,
                                 Style.PROFILE_FIXED_FIELD_DARK,
                                 Style.FIXED_FIELD,
                                 Style.FIXED_FIELD_SMALL,
                                 Style.FIXED_FIELD_DARK,
                                 Style.FIXED_FIELD_BORDERS)

    private fun updateInputLimit()
    {
        inputLimit.toggleVisibilityWithAction(editModel.showInputLimit, {
            // The count uses the displayed length, which can include mask characters.
            val charactersLeft = editModel.inputLimit - inputEditText.length()
            inputLimit.text = charactersLeft.toString()

            // Example with a limit of 100: at 92 characters, 8 remain and 8/100 = 0.08 ≤ 0.1, so
            // color_17 is used; at 85, 15 remain and 0.15 uses grey_5; at 100, 0 remain and the >
            // 0 test fails, so grey_5 is used.
            val nearLimit = charactersLeft > 0 && charactersLeft.toFloat() / editModel.inputLimit <= 0.1f
            inputLimit.setTextColor(if (nearLimit) MNColor.color_17 else MNColor.grey_5)
        })
    }
}
