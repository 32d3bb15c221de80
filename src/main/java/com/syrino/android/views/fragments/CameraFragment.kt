/*
 * Lets the user shoot a photo or pick one from the gallery, then confirm it as an avatar. The
 * fragment stacks a title, a live camera, a hidden preview and a control bar. Every captured or
 * picked bitmap passes through showCapturedBitmap, which swaps the camera for the preview and
 * offers Okay and Cancel. Okay routes the bitmap according to the arguments set by the companion
 * factories: to onboarding credentials, to the current user, or to the current user plus a server
 * commit finished by AvatarSaveSuccessAction or AvatarSaveErrorHandler.
 */
package com.syrino.android.views.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.specialized.CameraControlModel
import com.syrino.android.models.component.specialized.CameraModel
import com.syrino.android.models.component.specialized.CameraPreviewModel
import com.syrino.android.models.data.User
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.ExternalServiceHelper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.component.specialized.CameraComponent
import com.syrino.android.views.component.specialized.CameraControlComponent
import com.syrino.android.views.component.specialized.CameraPreviewComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation

import timber.log.Timber

@PopupNavigation
class CameraFragment : FullComponentFragment() {
    private val titleModel = TitleModel
        .createFor(this)
        .setColorStyle(1)
    /**
     * Both flags are read again from the fragment arguments on each access, with false passed as
     * the fallback.
     */
    private val isOnboardingMode: Boolean
        get() = getArgumentSafe(Arguments.ONBOARDING_MODE, false)
    private val isAutoSave: Boolean
        get() = getArgumentSafe(Arguments.AUTO_SAVE, false)
    private lateinit var cameraComponent : CameraComponent
    private lateinit var previewComponent : CameraPreviewComponent
    private lateinit var controlComponent : CameraControlComponent
    /**
     * Set once Cancel has discarded a capture, so the next left-button press leaves the screen
     * instead of resetting again. Each new capture clears it.
     */
    private var confirmingExit : Boolean = false

    override fun onSetupComponents() {
        TitleComponent(titleModel).attachToFragment(this)
        addBodyComponent(DividerComponent.spaceDivider(getDp(R.dimen.pixel_80dp)))
        //Setup Camera Component
        cameraComponent = CameraComponent(CameraModel()
            .setResultMode(0)
            .setCameraMode(0))
            .setMediaResultHandler { component ->
                showCapturedBitmap(component.model.bitmap!!)
            }
        // Shutter captures reach showCapturedBitmap through the media result handler set above,
        // which force-unwraps the model's bitmap.
        addBodyComponent(cameraComponent)
        //Setup Preview Component
        previewComponent = CameraPreviewComponent(CameraPreviewModel())
        addBodyComponent(previewComponent)
        // The preview stays hidden until a bitmap is captured or picked.
        previewComponent.model.gone()
        addBodyComponent(DividerComponent.spaceDivider40dp())
        //Setup Control Component
        controlComponent = CameraControlComponent(CameraControlModel()
            .setShowFlip(AppUtil.hasCameraFront() && AppUtil.hasCameraRear())
            )
            .setFlipClickedHandler {
                // This handler can only fire when setShowFlip was true, meaning the device reports
                // both a front and a rear camera.
                cameraComponent.model.flipCamera().markDirty()
            }
            .setPickerClickedHandler {
                ExternalServiceHelper.openPhotoGallery(this, 0) {
                    // A null value means nothing came back from the gallery. Non-image picks and
                    // bitmaps that fail to load are ignored, and the camera view stays as it was.
                    it.value?.also {
                        if(it.isImage()) {
                            AppUtil.loadLocalBitmap(it.uri.toString())?.also { bitmap ->
                                showCapturedBitmap(bitmap)
                            }
                        }
                    }
                }
            }
            .setShutterClickedHandler {
                // The shutter only starts the capture; the bitmap arrives later through the media
                // result handler.
                cameraComponent.trigger()
            }
        addBodyComponent(controlComponent)
        withBodyBackgroundColor(getColor(R.color.grey_1))
    }

    override fun onViewCreated(view : View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        // viewLifecycleOwner exists only once the view has been created, so the camera is bound
        // here rather than during component setup.
        cameraComponent.initialize(viewLifecycleOwner)
    }

    /**
     * Both shutter captures and gallery picks end here. The same bitmap is stored on both models,
     * and the camera model's copy matters because onRightButtonClicked reads it from there.
     */
    private fun showCapturedBitmap(bitmap : Bitmap) {
        cameraComponent.model.gone()
        controlComponent.model.invisible()
        previewComponent.model.show()
        //Update Models
        cameraComponent.model.setBitmap(bitmap)
        previewComponent.model.setBitmap(bitmap).markDirty()
        //Update the Title/Buttons
        titleModel
            .setPrimaryRightTextButton(R.string.okay) { onRightButtonClicked() }
            .setPrimaryLeftTextButton(R.string.cancel) { onLeftButtonClicked() }
            .markDirty()
        // A fresh capture re-arms the two-step Cancel, so the first press resets rather than
        // exits.
        confirmingExit = false
    }

    /**
     * The first press (confirmingExit false) discards the capture and turns the left button into
     * back/dismiss, wired back to this same method. The second press, with confirmingExit true,
     * navigates away.
     */
    private fun onLeftButtonClicked() {
        Timber.d("Left Button Clicked")
        if(confirmingExit) {
            AppUtil.hideKeyboard()
            FragmentNavigator.handleBackPressed()
        }
        else {
            confirmingExit = true
            titleModel
                .setPrimaryLeftAsBackOrDismiss(this) {
                    onLeftButtonClicked()
                    true
                }
                .clearRight().markDirty()
            //Reset components
            cameraComponent.model.show().clearBitmap()
            controlComponent.model.show()
            previewComponent.model.gone()
            previewComponent.model.clearBitmap().markDirty()
        }
    }

    /**
     * Okay is set only after showCapturedBitmap has stored a bitmap, which is why the camera
     * model's bitmap is force-unwrapped here. Onboarding mode is checked before AUTO_SAVE, so it
     * takes precedence.
     */
    private fun onRightButtonClicked() {
        Timber.d("Right Button Clicked")
        AppUtil.hideKeyboard()
        if(isOnboardingMode) {
            Timber.d("Setting Avatar to User Credentials...")
            Onboarding.userCredentials.avatarBitmap = cameraComponent.model.bitmap!!
            FragmentNavigator.handleBackPressed()
        }
        else {
            Timber.d("Setting new User Avatar...")
            User.current().setNewAvatar(cameraComponent.model.bitmap!!)
            if(isAutoSave) {
                Timber.d("...and saving it.")
                // The dark loading dialog stays up until AvatarSaveSuccessAction or
                // AvatarSaveErrorHandler closes it. Both then navigate back, the error path only
                // once its dialog's callback runs.
                LoadingDialog.showDark()
                User.current().commitChanges(
                    this,
                    AvatarSaveSuccessAction,
                    AvatarSaveErrorHandler
                )
            }
            else {
                // Without auto-save, the avatar is set on the current user but not committed here.
                FragmentNavigator.handleBackPressed()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //region Arguments
    private object Arguments {
        /**
         * Keys into the fragment's argument map, read back by isOnboardingMode and isAutoSave.
         */
        const val ONBOARDING_MODE : String = "onboarding_mode"
        const val AUTO_SAVE : String = "auto_save"
    }
    //endregion

    //region Public Interface
    companion object{
        /**
         * In onboarding mode the chosen bitmap goes to Onboarding.userCredentials instead of the
         * current user. The AUTO_SAVE value has no effect there because onboarding is checked
         * first.
         */
        @JvmStatic
        fun createForOnboarding() : CameraFragment {
            val fragment = CameraFragment()
            HackUtil.attachFragmentArgs(fragment, mapOf(
                Arguments.ONBOARDING_MODE to true,
                Arguments.AUTO_SAVE to false
            ))
            return fragment
        }
        @JvmStatic
        @JvmOverloads
        fun createForSession(saveOnBack : Boolean = false) : CameraFragment {
            val fragment = CameraFragment()
            HackUtil.attachFragmentArgs(fragment, mapOf(
                Arguments.ONBOARDING_MODE to false,
                Arguments.AUTO_SAVE to saveOnBack
            ))
            return fragment
        }
    }
    //endregion
}
