/*
 * Maps a directory server name to a supported card brand and builds a full-screen, non-cancelable
 * dialog that shows that brand's logo above a tinted progress bar. Callers first resolve a
 * CardBrand through the companion lookup, which reports and then throws on an unknown name. They
 * then pass the brand with a UiCustomization to createDialog. The default factory returns a
 * private dialog that inflates its layout once and binds the logo and progress bar colour each
 * time it starts. Being a fun interface, the factory can also be supplied as a lambda.
 */
package app.ui.brand

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.stripe.android.stripe3ds2.R
import com.stripe.android.stripe3ds2.databinding.StripeProgressViewLayoutBinding
import com.stripe.android.stripe3ds2.exceptions.SDKRuntimeException
import com.stripe.android.stripe3ds2.init.ui.UiCustomization
import com.stripe.android.stripe3ds2.observability.ErrorReporter
import com.stripe.android.stripe3ds2.utils.CustomizeUtils

internal fun interface BrandDialogFactory {
    /**
     * Create a [Dialog] based on the [brand] and [uiCustomization].
     */
    fun createDialog(context: Context, brand: CardBrand, uiCustomization: UiCustomization): Dialog

    // Supported credit card brands
    enum class CardBrand(
        val directoryServerName: String,
        @param:DrawableRes val iconRes: Int,
        @param:StringRes val nameRes: Int,
    ) {
        /**
         * Each directoryServerName must match exactly, so "american_express" resolves to AMEX
         * while "amex" or "VISA" makes the lookup throw.
         */
        VISA("visa", R.drawable.ic_visa, R.string.stripe_3ds2_brand_visa),
        MASTERCARD("mastercard", R.drawable.ic_mastercard, R.string.stripe_3ds2_brand_mastercard),
        AMEX("american_express", R.drawable.ic_amex, R.string.stripe_3ds2_brand_amex),
        DISCOVER("discover", R.drawable.ic_discover, R.string.stripe_3ds2_brand_discover);

        companion object CardBrandLookup {
            /**
             * @param directoryServerName [CardBrand.directoryServerName]
             */
            @Throws(SDKRuntimeException::class)
            fun fromDirectoryServerName(directoryServerName: String, errorReporter: ErrorReporter) =
                CardBrand.values().firstOrNull {
                    // Plain string equality, so case and underscores must match the enum values
                    // exactly.
                    it.directoryServerName == directoryServerName
                } ?: run {
                    // The same exception instance goes first to errorReporter and is then thrown,
                    // so both the reporter and the caller see it.
                    val e = SDKRuntimeException("Directory server name $directoryServerName is not supported")
                    errorReporter.report(e)
                    throw e
                }
        }
    }

    /**
     * Default implementation, creates a dialog that is not cancelable 
     * and shows the brand logo with a customized progress bar
     */
    class DefaultBrandDialogFactory : BrandDialogFactory {
        override fun createDialog(
            context: Context,
            brand: CardBrand,
            uiCustomization: UiCustomization
        ): Dialog = BrandDialog(context, brand, uiCustomization)

        private class BrandDialog(
            context: Context,
            private val brand: CardBrand,
            private val uiCustomization: UiCustomization
        ) : Dialog(context, R.style.Stripe3DS2FullScreenDialog) {
            init {
                // Back presses and outside touches cannot close the dialog; only code calling
                // dismiss can.
                setCancelable(false)
            }

            // Lazy, so inflation waits until the dialog's layoutInflater is used and happens only
            // once, and repeated onStart calls bind the same views.
            private val binding by lazy {
                StripeProgressViewLayoutBinding.inflate(layoutInflater)
            }

            override fun onStart() {
                super.onStart()

                // If window is null the sizing is skipped; both dimensions fill the parent so the
                // dialog covers the screen.
                window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                setContentView(binding.root)

                binding.brandLogo.also {
                    it.setImageDrawable(
                        ContextCompat.getDrawable(context, brand.iconRes)
                    )
                    // The brand's name string becomes the logo's accessibility description.
                    it.contentDescription = context.getString(brand.nameRes)
                    it.isVisible = true
                }

                // Colours the progress bar from uiCustomization on every start, after the content
                // view is set.
                CustomizeUtils.applyProgressBarColor(binding.progressBar, uiCustomization)
            }
        }
    }
}
