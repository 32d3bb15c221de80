/*
 * Holds the state of a title header as three ordered maps of gutter items (left, center and
 * right), keyed by the item's id, so adding an item under an id that is already present replaces
 * the earlier one. Callers chain setters that return the same instance. createFor and configureFor
 * first clear the gutters and install a left primary action chosen from the fragment's navigation
 * kind; screens then add titles, right actions, spacers and styles. Fixed ids such as "ID:Title",
 * "ID:Primary_Left_Action" and "ID:Primary_Right_Action" tie the setters, removers and
 * busy/enabled toggles to the same slots. Click callbacks are wrapped in private forwarders that
 * hand the clicked model on through MNCallback.safeInvoke.
 */
package com.syrino.android.models.component.headers

import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.addToBeginning
import com.syrino.android.extensions.addToEnd
import com.syrino.android.extensions.clearExcept
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNearWhite
import com.syrino.android.extensions.moveToBeginning
import com.syrino.android.extensions.moveToEnd
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.subcomponent.title.AvatarGutterModel
import com.syrino.android.models.component.subcomponent.title.BadgeGutterModel
import com.syrino.android.models.component.subcomponent.title.BaseGutterModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.subcomponent.title.SpacerGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.constants.ButtonStyle
import com.syrino.android.models.constants.TitleColorStyle
import com.syrino.android.models.data.Community
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNResponder
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber
import java.util.Locale

/**
 * Describes a title header made of left, center and right gutters of items.
 */
class TitleModel : BaseComponentModel<TitleModel>() {
    //region Properties
    val leftItems : List<BaseGutterModel<*>>
        get() = leftGutters.values.toList()

    /**
     * The item lists above are new lists built from the map values on each read, in the maps'
     * iteration order, so changing the model later does not alter a list already returned.
     */
    val leftItemsCount : Int
        get() = leftGutters.size

    val centerItems : List<BaseGutterModel<*>>
        get() = centerGutters.values.toList()

    /**
     * Unlike the left and right counts, this builds the center list and takes its size; the number
     * is the same as centerGutters.size.
     */
    val centerItemsCount : Int
        get() = centerItems.size

    val rightItems : List<BaseGutterModel<*>>
        get() = rightGutters.values.toList()

    val rightItemsCount : Int
        get() = rightGutters.size

    /**
     * Corner and color styles are plain ints set only through the setters below; the model stores
     * them and does not check their range.
     */
    var cornerStyle : Int = 0
        private set

    var colorStyle : Int = TitleColorStyle.DEFAULT_DARK
        private set

    /**
     * Evaluated once per instance at construction, and kept until setCustomStyle or setManualStyle
     * replaces it.
     */
    var customColor : Int = Community.intermediate(true).secondaryColor
        private set
    val hasShadow : Boolean
        get() = _hasShadow

    /**
     * Defaults to true, so a header shows a shadow unless toggleShadow(false) is called.
     */
    private var _hasShadow : Boolean = true

    //endregion

    fun configureFor(fragment: MBFragment): TitleModel {
        // clear() uses the default keepSpacer = true, so any left or right spacer survives
        // reconfiguration and only the other items are reset before the default left action is
        // installed.
        clear()
        setPrimaryLeftDefault(fragment)
        return this
    }

    /**
     * Returns the model from clearRight, so the call can be chained; the spacer ids are kept on
     * both sides.
     */
    fun clear() = clearLeft().clearCenter().clearRight()

    /**
     * LinkedHashMap keeps insertion order, and that order is the order the items are listed;
     * re-putting an existing key keeps the key's old position, which is why the primary and
     * secondary setters reorder explicitly after adding.
     */
    private val leftGutters : LinkedHashMap<String, BaseGutterModel<*>> = LinkedHashMap()
    private val centerGutters : LinkedHashMap<String, BaseGutterModel<*>> = LinkedHashMap()
    private val rightGutters : LinkedHashMap<String, BaseGutterModel<*>> = LinkedHashMap()

    fun hasLeftItem(itemId : String) : Boolean {
        return leftGutters.containsKey(itemId)
    }

    fun hasCenterItem(itemId: String) : Boolean {
        return centerGutters.containsKey(itemId)
    }

    fun hasRightItem(itemId: String) : Boolean {
        return rightGutters.containsKey(itemId)
    }

    //region ModifyGutters
    @JvmOverloads
    fun clearLeft(keepSpacer: Boolean = true): TitleModel {
        // With keepSpacer, clearExcept is called with the left spacer key; without it, every entry
        // goes, spacer included, and a later addSpacers then takes its create branch.
        if (keepSpacer) {
            leftGutters.clearExcept("ID:Left_Spacer")
        } else {
            leftGutters.clear()
        }
        return this
    }

    fun clearCenter(): TitleModel {
        centerGutters.clear()
        return this
    }

    @JvmOverloads
    fun clearRight(keepSpacer: Boolean = true): TitleModel {
        if (keepSpacer) {
            rightGutters.clearExcept("ID:Right_Spacer")
        } else {
            rightGutters.clear()
        }
        return this
    }

    /**
     * Removes only the primary right action, keeping any secondary action and the right spacer.
     */
    fun clearPrimaryRight(): TitleModel = this.apply { rightGutters.remove("ID:Primary_Right_Action") }

    //Add items to neighbors
    fun addLeftItem(item: BaseGutterModel<*>) : TitleModel {
        // Uses item.id as the key, so the id must be set before the item is added; a second item
        // with the same id overwrites the first in place.
        leftGutters[item.id] = item
        return this
    }

    fun addCenterItem(item: BaseGutterModel<*>) : TitleModel {
        centerGutters[item.id] = item
        return this
    }

    fun addRightItem(item: BaseGutterModel<*>) : TitleModel {
        rightGutters[item.id] = item
        return this
    }

    //Remove items from neighbors
    fun removeLeftItem(id: String) : TitleModel {
        leftGutters.remove(id)
        return this
    }

    fun removeCenterItem(id: String) : TitleModel {
        centerGutters.remove(id)
        return this
    }

    fun removeRightItem(id: String) : TitleModel {
        rightGutters.remove(id)
        return this
    }

    //Read items from neighbors
    fun getLeftItem(id: String) : BaseGutterModel<*>? {
        return leftGutters[id]
    }

    fun getCenterItem(id: String) : BaseGutterModel<*>? {
        return centerGutters[id]
    }

    fun getRightItem(id: String) : BaseGutterModel<*>? {
        return rightGutters[id]
    }
    //endregion

    /**
     * Center
     */
    @JvmOverloads
    fun setTitle(title: String,
                 onClick: MNConsumer<TextGutterModel> = NoOpTextClickHandler)
            = apply {
        // The text, badge and avatar title setters all use "ID:Title", so only one title kind
        // exists at a time and the latest call replaces the previous one.
        addCenterItem(TextGutterModel()
            .setId("ID:Title")
            .setText(title)
            .setOnClickHandler(TitleTextClickForwarder(onClick)))
    }

    /**
     * The Int overloads resolve the string with getStringTemplate at call time, so the stored text
     * does not follow later resource changes.
     */
    @JvmOverloads
    fun setTitle(stringId: Int,
                 onClick: MNConsumer<TextGutterModel> = NoOpTitleClickHandler)
            = setTitle(getStringTemplate(stringId), onClick)

    fun updateTitle(title: String): TitleModel {
        // With no title present this falls back to a plain text title whose click does nothing.
        if(!centerGutters.containsKey("ID:Title")) {
            return setTitle(title)
        }
        (centerGutters["ID:Title"] as? TextGutterModel)?.setText(title)
        // If the title slot holds a model that is not a TextGutterModel, the safe cast yields null
        // and the call leaves the title unchanged.
        return this
    }

    fun updateTitle(titleId: Int) = updateTitle(getStringTemplate(titleId))

    /**
     * The center item gets a BadgeClickForwarder, so onBadgeClick receives the individual badge
     * that was clicked rather than the gutter model.
     */
    @JvmOverloads
    fun setBadgeTitle(badges: List<BadgeModel>,
                      onBadgeClick: MNConsumer<BadgeModel> = NoOpBadgeClickHandler)
            = addCenterItem(BadgeGutterModel()
        .setId("ID:Title")
        .setBadges(badges)
        .setOnBadgeClickListener(BadgeClickForwarder(onBadgeClick)))

    /**
     * Wraps a single badge in a one-element list and uses the list overload.
     */
    @JvmOverloads
    fun setBadgeTitle(badge: BadgeModel,
                      onBadgeClick: MNConsumer<BadgeModel> = NoOpBadgeModelClickHandler)
            = setBadgeTitle(listOf(badge), onBadgeClick)

    @JvmOverloads
    fun setAvatarTitle(title: String,
                       avatarUrl: String,
                       onClick: MNConsumer<AvatarGutterModel> = DefaultAvatarClickHandler)
            = addCenterItem(AvatarGutterModel()
        .setId("ID:Title")
        .setText(title)
        .setImageUrl(avatarUrl)
        .setOnClickHandler(AvatarClickForwarder(onClick)))

    @JvmOverloads
    fun setAvatarTitle(titleId: Int,
                       avatarUrl: String,
                       onClick: MNConsumer<AvatarGutterModel> = NoOpAvatarClickHandler)
            = setAvatarTitle(getStringTemplate(titleId), avatarUrl, onClick)

    /**
     * Removes whichever title kind is present, because all of them share "ID:Title".
     */
    fun clearTitle() = removeCenterItem("ID:Title")

    /**
     * Left
     */
    fun togglePrimaryLeftBusy(busy : Boolean) {
        // A missing primary left item is only logged as a warning; no item is created.
        if(leftGutters.containsKey("ID:Primary_Left_Action")) {
            leftGutters["ID:Primary_Left_Action"]?.markBusy(busy)
        } else {
            Timber.w("Attempted to mark the primary left gutter item as busy, but no such item exists!")
        }
    }

    /**
     * Uses the arrow icon; the responder can return true to stop the default back navigation.
     */
    @JvmOverloads
    fun setPrimaryLeftAsBack(onClick: MNResponder<Boolean, IconGutterModel> = DefaultBackResponder)
        = setPrimaryLeftIcon(R.drawable.arrow_back_24,
            BackArrowClickHandler(onClick))

    @JvmOverloads
    fun setPrimaryLeftAsDismiss(onClick: MNResponder<Boolean, IconGutterModel> = DefaultDismissResponder)
        = setPrimaryLeftIcon(R.drawable.chevron_down_24, DismissChevronClickHandler(onClick))

    @JvmOverloads
    fun setPrimaryLeftAsBackOrDismiss(fragment: MBFragment,
                                      onClick: MNResponder<Boolean, IconGutterModel> = DefaultBackOrDismissResponder)
            = apply {
        // Example: a popup-navigated fragment that cannot go back inside its container dialog gets
        // the down chevron; one that can go back, and every non-popup fragment, gets the back
        // arrow.
        if (FragmentNavigator.isPopupNavigation(fragment.javaClass)) {
            if (FullScreenContainerDialog.canNavigateBack(fragment)) {
                setPrimaryLeftAsBack(onClick)
            } else {
                setPrimaryLeftAsDismiss(onClick)
            }
        } else {
            setPrimaryLeftAsBack(onClick)
        }
    }

    fun setPrimaryLeftAsDrawer() = setPrimaryLeftIcon(R.drawable.menu_show_24, DrawerOpenClickHandler)

    fun setPrimaryLeftDefault(fragment: MBFragment) = apply {
        // Fragments with drawer access get the menu icon that opens the drawer; for them onClick
        // responders do not apply, because DrawerOpenClickHandler takes no callback.
        if (FragmentNavigator.isDrawerAccess(fragment.javaClass)) {
            setPrimaryLeftAsDrawer()
        } else {
            setPrimaryLeftAsBackOrDismiss(fragment)
        }
    }

    /**
     * Replaces any existing left primary action, whether it was an icon, a button or a text
     * button, since all of them use the same id.
     */
    fun setPrimaryLeftIcon(iconId : Int,
                           onClick: MNConsumer<IconGutterModel>): TitleModel {
        addLeftItem(IconGutterModel()
            .setId("ID:Primary_Left_Action")
            .setIconRes(iconId)
            .setOnClickHandler(IconClickForwarder(onClick))
        )
        // Without this call, a new primary item would sit after items added earlier, and a
        // replaced one would stay in its old slot; this call is what puts the primary first.
        leftGutters.moveToBeginning("ID:Primary_Left_Action")
        return this
    }

    fun setPrimaryLeftButton(text: String,
                             onClick: MNConsumer<ButtonGutterModel>)
            = apply {
        // Left buttons use the FILL_NETWORK style and a default left margin; the right-side
        // variant uses the default right margin instead.
        addLeftItem(ButtonGutterModel()
            .setId("ID:Primary_Left_Action")
            .setText(text)
            .setStyle(ButtonStyle.FILL_NETWORK)
            .setDefaultLeftMargin()
            .setOnClickHandler(ButtonClickForwarder(onClick)))
        leftGutters.moveToBeginning("ID:Primary_Left_Action")
    }

    fun setPrimaryLeftButton(textId: Int,
                             onClick: MNConsumer<ButtonGutterModel>) =
            setPrimaryLeftButton(getStringTemplate(textId), onClick)

    fun setPrimaryLeftTextButton(text: String,
                                 onClick: MNConsumer<TextGutterModel>)
            = apply {
        // The label is upper-cased using the device's default locale, so the shown text can differ
        // by locale, for example with the Turkish dotted i.
        addLeftItem(TextGutterModel()
            .setId("ID:Primary_Left_Action")
            .setText(text.toUpperCase(Locale.getDefault()))
            .setDefaultLeftMargin()
            .setOnClickHandler(TextClickForwarder(onClick)))
        leftGutters.moveToBeginning("ID:Primary_Left_Action")
    }

    fun setPrimaryLeftTextButton(textId: Int,
                                 onClick: MNConsumer<TextGutterModel>) =
            setPrimaryLeftTextButton(getStringTemplate(textId), onClick)

    /**
     * Right
     */
    fun togglePrimaryRightBusy(busy : Boolean) {
        // A missing primary right item is only logged; nothing is created.
        if(rightGutters.containsKey("ID:Primary_Right_Action")) {
            rightGutters["ID:Primary_Right_Action"]?.markBusy(busy)
        } else {
            Timber.w("Attempted to mark the primary right gutter item as busy, but no such item exists!")
        }
    }

    /**
     * Same lookup as the busy toggle, but it flips the enabled state; the generic
     * toggleRightItemEnabled does the same for any id without logging.
     */
    fun togglePrimaryRightEnabled(enabled : Boolean) {
        if(rightGutters.containsKey("ID:Primary_Right_Action")) {
            rightGutters["ID:Primary_Right_Action"]?.markEnabled(enabled)
        } else {
            Timber.w("Attempted to mark the primary right gutter item as enabled, but no such item exists!")
        }
    }

    fun setPrimaryRightIcon(iconId : Int,
                            onClick: MNConsumer<IconGutterModel>): TitleModel {
        addRightItem(IconGutterModel()
            .setId("ID:Primary_Right_Action")
            .setIconRes(iconId)
            .setOnClickHandler(RightIconClickForwarder(onClick))
        )
        // Right primary actions are pushed to the end, the mirror of the left primary, which is
        // pushed to the beginning.
        rightGutters.moveToEnd("ID:Primary_Right_Action")
        return this
    }

    /**
     * The icon and badge variants share "ID:Secondary_Right_Action", so setting one replaces the
     * other.
     */
    fun setSecondaryRightIcon(iconId : Int,
                              onClick: MNConsumer<IconGutterModel> =
                                      NoOpSecondaryIconClickHandler)
            : TitleModel {
        addRightItem(IconGutterModel()
            .setId("ID:Secondary_Right_Action")
            .setIconRes(iconId)
            .setOnClickHandler(SecondaryIconClickForwarder(onClick))
        )
        // Secondary actions and the right spacer are both placed at the beginning of the right
        // map, so whichever is placed last comes first; calling addSpacers afterwards puts the
        // spacer back in front.
        rightGutters.moveToBeginning("ID:Secondary_Right_Action")
        return this
    }

    fun setSecondaryRightBadge(badge : BadgeModel,
                               onClick: MNConsumer<BadgeGutterModel> =
                                       NoOpBadgeGutterClickHandler)
            : TitleModel {
        addRightItem(BadgeGutterModel()
            .setId("ID:Secondary_Right_Action")
            .setBadge(badge)
            .setOnClickHandler(RightBadgeClickForwarder(onClick))
        )
        rightGutters.moveToBeginning("ID:Secondary_Right_Action")
        return this
    }

    /**
     * Shares the primary right id with the icon and text variants, so it replaces them.
     */
    fun setPrimaryRightButton(text: String,
                              onClick: MNConsumer<ButtonGutterModel>)
            = apply {
        addRightItem(ButtonGutterModel()
            .setId("ID:Primary_Right_Action")
            .setText(text)
            .setStyle(ButtonStyle.FILL_NETWORK)
            .setDefaultRightMargin()
            .setOnClickHandler(RightButtonClickForwarder(onClick)))
        rightGutters.moveToEnd("ID:Primary_Right_Action")
    }

    fun setPrimaryRightButton(textId: Int,
                              onClick: MNConsumer<ButtonGutterModel>) =
            setPrimaryRightButton(getStringTemplate(textId), onClick)

    fun setPrimaryRightTextButton(text: String,
                                  onClick: MNConsumer<TextGutterModel>)
            = apply {
        addRightItem(TextGutterModel()
            .setId("ID:Primary_Right_Action")
            .setText(text.toUpperCase(Locale.getDefault()))
            .setDefaultRightMargin()
            .setOnClickHandler(RightTextClickForwarder(onClick)))
        // As with the button, the text action goes to the end after it replaces any earlier
        // primary right item.
        rightGutters.moveToEnd("ID:Primary_Right_Action")
    }

    fun setPrimaryRightTextButton(textId: Int,
                                  onClick: MNConsumer<TextGutterModel>) =
            setPrimaryRightTextButton(getStringTemplate(textId), onClick)

    /**
     * Usability Management
     */
    fun removePrimaryLeftItem() = removeLeftItem("ID:Primary_Left_Action")

    /**
     * No setter in this model writes "ID:Secondary_Left_Action"; this removes such an entry only
     * if it was added through addLeftItem with that id.
     */
    fun removeSecondaryLeftItem() = removeLeftItem("ID:Secondary_Left_Action")

    fun removePrimaryRightItem() = removeRightItem("ID:Primary_Right_Action")

    fun removeSecondaryRightItem() = removeRightItem("ID:Secondary_Right_Action")

    /**
     * Spacers sit at the inner edges: the left spacer is last on the left, and the right spacer is
     * first on the right.
     */
    fun addSpacers(): TitleModel {
        // The update branch runs only when both spacers exist; if just one is present, the create
        // branch builds fresh spacers for both keys.
        if(hasLeftItem("ID:Left_Spacer") && hasRightItem("ID:Right_Spacer")) {
            //Update
            leftGutters.moveToEnd("ID:Left_Spacer")
            rightGutters.moveToBeginning("ID:Right_Spacer")
        } else {
            //Create
            leftGutters.addToEnd("ID:Left_Spacer", SpacerGutterModel().setId("ID:Left_Spacer"))
            rightGutters.addToBeginning("ID:Right_Spacer", SpacerGutterModel().setId("ID:Right_Spacer"))
        }
        return this
    }

    /**
     * State Management
     */
    fun toggleLeftItemHidden(itemId : String, hidden : Boolean): TitleModel {
        // Unknown ids are ignored silently here and in the other per-item toggles, unlike the
        // primary busy toggles, which log a warning.
        getLeftItem(itemId)?.toggleHidden(hidden)
        return this
    }

    fun toggleCenterItemHidden(itemId : String, hidden : Boolean): TitleModel {
        getCenterItem(itemId)?.toggleHidden(hidden)
        return this
    }

    fun toggleRightItemHidden(itemId : String, hidden : Boolean): TitleModel {
        getRightItem(itemId)?.toggleHidden(hidden)
        return this
    }

    /**
     * Hidden and gone are separate flags on the gutter model; each has its own toggle and neither
     * call changes the other flag.
     */
    fun toggleLeftItemGone(itemId : String, gone : Boolean): TitleModel {
        getLeftItem(itemId)?.toggleGone(gone)
        return this
    }

    fun toggleCenterItemGone(itemId : String, gone : Boolean): TitleModel {
        getCenterItem(itemId)?.toggleGone(gone)
        return this
    }

    fun toggleRightItemGone(itemId : String, gone : Boolean): TitleModel {
        getRightItem(itemId)?.toggleGone(gone)
        return this
    }

    fun toggleLeftItemEnabled(itemId : String, enabled : Boolean): TitleModel {
        getLeftItem(itemId)?.markEnabled(enabled)
        return this
    }

    fun toggleCenterItemEnabled(itemId : String, enabled : Boolean): TitleModel {
        getCenterItem(itemId)?.markEnabled(enabled)
        return this
    }

    fun toggleRightItemEnabled(itemId : String, enabled : Boolean): TitleModel {
        getRightItem(itemId)?.markEnabled(enabled)
        return this
    }

    fun toggleLeftItemCoachmark(itemId : String, show: Boolean) : TitleModel{
        getLeftItem(itemId)?.setCoachmarkShown(show)
        return this
    }

    fun toggleCenterItemCoachmark(itemId : String, show: Boolean) : TitleModel{
        getCenterItem(itemId)?.setCoachmarkShown(show)
        return this
    }

    fun toggleRightItemCoachmark(itemId : String, show: Boolean) : TitleModel{
        getRightItem(itemId)?.setCoachmarkShown(show)
        return this
    }

    /**
     * Only icon items take an indicator count; for text, button or badge items, or for a missing
     * id, the safe cast gives null and the count is dropped.
     */
    fun setLeftIconIndicator(itemId: String, count: Int): TitleModel {
        val model = (getLeftItem(itemId) as? IconGutterModel)
        model?.setIndicatorCount(count)
        return this
    }

    fun setRightIconIndicator(itemId: String, count: Int): TitleModel {
        val model = (getRightItem(itemId) as? IconGutterModel)
        model?.setIndicatorCount(count)
        return this
    }

    /**
     * Stored as given, without validation; the same applies to setColorStyle.
     */
    fun setCornerStyle(style: Int): TitleModel {
        this.cornerStyle = style
        return this
    }

    fun setColorStyle(style: Int): TitleModel {
        this.colorStyle = style
        return this
    }

    fun setCustomStyle(color: Int) : TitleModel {
        //If the custom color is near white, fall back to style 0 instead of the custom color
        if(color.isNearWhite()) {
            // In this branch customColor keeps its previous value; only the style switches to
            // DEFAULT_LIGHT.
            this.colorStyle = TitleColorStyle.DEFAULT_LIGHT
        } else {
            // The color and the CUSTOM style are set together, so customColor is what a CUSTOM
            // header reads.
            this.customColor = color
            this.colorStyle = TitleColorStyle.CUSTOM
        }
        return this
    }

    /**
     * Unlike setCustomStyle, this does no near-white check and always stores the color with the
     * MANUAL style.
     */
    fun setManualStyle(color: Int): TitleModel {
        this.customColor = color
        this.colorStyle = TitleColorStyle.MANUAL
        return this
    }

    fun toggleShadow(show: Boolean): TitleModel {
        this._hasShadow = show
        return this
    }

    //region Handlers (Left)
    private class AvatarClickForwarder(val onClick: MNConsumer<AvatarGutterModel>)
        : MNConsumer<AvatarGutterModel> {

        /**
         * Hands the clicked model to the caller's consumer through MNCallback.safeInvoke instead
         * of calling acceptThrows on it directly; the other forwarders in this class do the same.
         */
        override fun acceptThrows(model: AvatarGutterModel) {
            MNCallback.safeInvoke(onClick, model)
        }
    }

    /**
     * Default for the String avatar title; the Int overload uses NoOpAvatarClickHandler, which
     * also does nothing.
     */
    private object DefaultAvatarClickHandler
        : MNConsumer<AvatarGutterModel> {
        override fun acceptThrows(model: AvatarGutterModel) {
            // do nothing
        }
    }

    /**
     * Returns false, meaning the click was not handled, so the back-or-dismiss handlers go on to
     * FragmentNavigator.handleBackPressed.
     */
    private object DefaultBackOrDismissResponder
        : MNResponder<Boolean, IconGutterModel> {
        override fun accept(model: IconGutterModel?): Boolean {
            return false
        }
    }

    /**
     * Returns false, so the plain back arrow navigates back by default.
     */
    private object DefaultBackResponder
        : MNResponder<Boolean, IconGutterModel> {
        override fun accept(model: IconGutterModel?): Boolean {
            return false
        }
    }

    /**
     * Returns false, so the chevron dismisses through the back-press path by default.
     */
    private object DefaultDismissResponder
        : MNResponder<Boolean, IconGutterModel> {
        override fun accept(model: IconGutterModel?): Boolean {
            return false
        }
    }

    private class ButtonClickForwarder(val onClick: MNConsumer<ButtonGutterModel>)
        : MNConsumer<ButtonGutterModel> {
        override fun acceptThrows(model: ButtonGutterModel) {
            MNCallback.safeInvoke(onClick, model)
        }
    }

    private class IconClickForwarder(val onClick: MNConsumer<IconGutterModel>)
        : MNConsumer<IconGutterModel> {

        override fun acceptThrows(model: IconGutterModel) {
            MNCallback.safeInvoke(onClick, model)
        }
    }

    // Navigates back unless the responder reports that it handled the click
    private class BackArrowClickHandler(val onClick: MNResponder<Boolean, IconGutterModel>)
        : MNConsumer<IconGutterModel> {

        override fun acceptThrows(model: IconGutterModel) {
            // false is passed as the third argument to safeInvoke with the responder, so only a
            // true result from the responder skips navigation.
            if (!MNCallback.safeInvoke(onClick, model, false)) {
                Timber.d("Navigation Back (Back Arrow)...")
                FragmentNavigator.handleBackPressed()
            }
        }
    }

    private class TextClickForwarder(val onClick: MNConsumer<TextGutterModel>)
        : MNConsumer<TextGutterModel> {

        override fun acceptThrows(model: TextGutterModel) {
            MNCallback.safeInvoke(onClick, model)
        }
    }

    private class DismissChevronClickHandler(val onClick: MNResponder<Boolean, IconGutterModel>)
        : MNConsumer<IconGutterModel> {

        // Goes back through the same handleBackPressed call as the back arrow, and is skipped
        // only when the responder returns true.
        override fun acceptThrows(model: IconGutterModel) {
            // Both the arrow and the chevron reach handleBackPressed the same way, so their
            // on-screen behavior differs only by icon.
            if (!MNCallback.safeInvoke(onClick, model, false)) {
                Timber.d("Navigation Back (Down Chevron)...")
                FragmentNavigator.handleBackPressed()
            }
        }
    }

    private object DrawerOpenClickHandler
        : MNConsumer<IconGutterModel> {

        override fun acceptThrows(model: IconGutterModel) {
            Timber.d("Opening Drawer...")
            // Reaches the main activity through MBApplication at click time rather than holding a
            // reference, so the model does not keep an activity alive.
            MBApplication.getMainActivity().openDrawer(true)
        }
    }

    //endregion

    //region Handlers (Right)
    private class RightButtonClickForwarder(val onClick: MNConsumer<ButtonGutterModel>)
        : MNConsumer<ButtonGutterModel> {

        /**
         * Right-side forwarders mirror the left ones; they are separate types, but each only
         * forwards the model.
         */
        override fun acceptThrows(model: ButtonGutterModel) {
            MNCallback.safeInvoke(onClick, model)
        }
    }

    private class RightIconClickForwarder(val onClick: MNConsumer<IconGutterModel>)
        : MNConsumer<IconGutterModel> {

        override fun acceptThrows(model: IconGutterModel) {
            MNCallback.safeInvoke(onClick, model)
        }
    }

    private class RightTextClickForwarder(val onClick: MNConsumer<TextGutterModel>)
        : MNConsumer<TextGutterModel> {

        override fun acceptThrows(model: TextGutterModel) {
            MNCallback.safeInvoke(onClick, model)
        }
    }

    /**
     * Forwards the badge gutter model, not the individual BadgeModel; BadgeClickForwarder handles
     * center badge titles per badge instead.
     */
    private class RightBadgeClickForwarder(val onClick: MNConsumer<BadgeGutterModel>)
        : MNConsumer<BadgeGutterModel> {

        override fun acceptThrows(model: BadgeGutterModel) {
            MNCallback.safeInvoke(onClick, model)
        }
    }

    private object NoOpBadgeGutterClickHandler
        : MNConsumer<BadgeGutterModel> {

        override fun acceptThrows(model: BadgeGutterModel) {
            // do nothing
        }
    }
    //endregion

    //region Handlers (Center)
    private object NoOpTitleClickHandler
        : MNConsumer<TextGutterModel> {

        // Default for the Int setTitle overload; the String overload defaults to
        // NoOpTextClickHandler, which also does nothing.
        override fun acceptThrows(model: TextGutterModel) {
            // do nothing
        }
    }

    private class TitleTextClickForwarder(val onClick: MNConsumer<TextGutterModel>)
        : MNConsumer<TextGutterModel> {

        override fun acceptThrows(model: TextGutterModel) {
            MNCallback.safeInvoke(onClick, model)
        }
    }

    /**
     * Implements the two-argument consumer that the badge gutter calls with the gutter and the
     * clicked badge.
     */
    private class BadgeClickForwarder(val onClick: MNConsumer<BadgeModel>)
        : MNBiConsumer<BadgeGutterModel, BadgeModel> {
        override fun accept(model: BadgeGutterModel?, item: BadgeModel?) {
            onBadgeSelected(model, item)
        }

        /**
         * Only the clicked BadgeModel reaches onClick; it is passed to safeInvoke even though the
         * item parameter is nullable.
         */
        private fun onBadgeSelected(model: BadgeGutterModel?, item: BadgeModel?) {
            MNCallback.safeInvoke(onClick, item)
        }
    }

    private object NoOpAvatarClickHandler
        : MNConsumer<AvatarGutterModel> {

            override fun acceptThrows(model: AvatarGutterModel) {
                // do nothing
            }
    }

    /**
     * Default for the single-badge overload; the list overload defaults to NoOpBadgeClickHandler,
     * which behaves the same.
     */
    private object NoOpBadgeModelClickHandler
        : MNConsumer<BadgeModel> {

        override fun acceptThrows(model: BadgeModel) {
            // do nothing
        }
    }

    private object NoOpBadgeClickHandler
        : MNConsumer<BadgeModel> {

        override fun acceptThrows(model: BadgeModel) {
            // do nothing
        }
    }

    private object NoOpTextClickHandler
        : MNConsumer<TextGutterModel> {

        override fun acceptThrows(model: TextGutterModel) {
            // do nothing
        }
    }
    //endregion

    //region Handlers (Secondary)
    private object NoOpSecondaryIconClickHandler
        : MNConsumer<IconGutterModel> {
        override fun acceptThrows(model: IconGutterModel) {
            // do nothing
        }
    }

    /**
     * Wraps the consumer given to setSecondaryRightIcon; with the default no-op the icon stays
     * clickable but does nothing.
     */
    private class SecondaryIconClickForwarder(val onClick: MNConsumer<IconGutterModel>)
        : MNConsumer<IconGutterModel> {
        override fun acceptThrows(model: IconGutterModel) {
            MNCallback.safeInvoke(onClick, model)
        }
    }
    //endregion

    //region Static Factory
    companion object {
        /**
         * Java callers get createFor as a static method; it returns a new model already cleared
         * and given its default left action for the fragment.
         */
        @JvmStatic
        fun createFor(fragment: MBFragment): TitleModel {
            return TitleModel().configureFor(fragment)
        }
    }
    //endregion
}
