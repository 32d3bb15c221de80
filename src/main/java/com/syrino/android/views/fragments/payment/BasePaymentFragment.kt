/*
 * Base class for payment screens that puts a fixed-title header in the top bar and reads the
 * selected plan and bundle from the fragment arguments. The header is built once per instance and
 * installed in onSetupComponents. Subclasses retitle it through either setTitle overload, and both
 * change that same header. The plan is looked up under "plan" and the bundle under "bundle". Each
 * falls back to an empty default object when its argument is absent.
 */
package com.syrino.android.views.fragments.payment

import android.os.Bundle
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.populators.TopBarPopulator
import com.syrino.android.views.utils.ViewHelper

abstract class BasePaymentFragment<T : BasePaymentFragment<T>> : FullComponentFragment()
{
    companion object {
        const val ARGUMENT_PLAN = "plan"
        const val ARGUMENT_BUNDLE = "bundle"
    }

    // Corner style 1, header style 401 (white)
    private val headerComponent = FixedTitleHeaderComponent(FixedTitleHeaderModel.newInstance(this))
            .setCornerStyle(1)
            .setStyle(401)

    protected var selectedPlan: PlanData = getArgumentSafe(ARGUMENT_PLAN, PlanData())

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // This is read again after construction because arguments attached after the constructor
        // runs are not visible to the field initializer.
        selectedPlan = getArgumentSafe(ARGUMENT_PLAN, PlanData())
    }

    override fun onSetupComponents()
    {
        TopBarPopulator.populate(headerComponent, this)
        setBackgroundColor(ViewHelper.getColor(R.color.white))
    }

    protected fun setTitle(title: String)
    {
        // This changes the model of the header that onSetupComponents installed, so it can be
        // called before or after setup.
        headerComponent
                .model
                .setTitle(title)
                .markDirty()
    }

    protected fun setTitle(@StringRes stringId: Int)
    {
        // The resource is resolved through StringUtil and then passed to the String overload, so
        // both paths update the header the same way.
        val stringTemplate = StringUtil.getStringTemplate(stringId)
        setTitle(stringTemplate)
    }

    /**
     * The bundle is looked up in the arguments on every access rather than being stored, and
     * BundleData() is the fallback when no "bundle" argument is present.
     */
    protected val bundle: BundleData
        get() = getArgumentSafe(ARGUMENT_BUNDLE, BundleData())

    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
