/*
 * Builds the scrolling content of a profile screen as a single column of UI components. A title
 * bar is attached to the fragment, and one box container is added to the fragment body in
 * onSetupComponents. Subclasses fill that container by calling the add* helpers. Each helper
 * constructs a component, sets its margins, appends it to mainContainer in call order, and returns
 * it so the caller can adjust it later. Overloads that take a @StringRes id resolve the text first
 * and then delegate to the String version. The lifecycle overrides switch the full-screen dialog's
 * top-bar overlay on and off while this screen is shown as a popup.
 */
package com.syrino.android.views.fragments.profile

import android.graphics.Bitmap
import android.text.InputType
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.content.shared.StackedAvatarModel
import com.syrino.android.models.component.generic.BadgeFlowModel
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.MiniEventCardComponent
import com.syrino.android.views.component.content.shared.StackedAvatarComponent
import com.syrino.android.views.component.generic.BadgeFlowComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.utils.ViewHelper

/**
 * Because of its bound, T must be a subclass of this class, so a subclass declares itself, for
 * example class X : BaseProfileFragment<X>().
 */
abstract class BaseProfileFragment<T: BaseProfileFragment<T>> : FullComponentFragment()
{
    /**
     * Every helper appends here, so content appears in the order the helpers are called. It exists
     * from construction, but it reaches the fragment body only in onSetupComponents. The cast
     * keeps the ContainerComponent type so that addChild and clearChildren can be called on it.
     */
    private val mainContainer = ContainerComponent
        .createBox()
        .withTopMarginRes(R.dimen.pixel_55dp) as ContainerComponent
    /**
     * The model is created for this fragment and its corner and colour styles are fixed once at
     * construction. The setTitle and setTitle*Button helpers later change only this model.
     */
    private val titleComponent = TitleComponent(TitleModel.createFor(this).apply {
        setCornerStyle(1)
        setColorStyle(2)
    })
    /**
     * Stays null until addSpinnerPlaceholder runs, and afterwards refers to the placeholder
     * created by the latest call.
     */
    private var spinnerPlaceholder:PlaceholderComponent? = null

    /**
     * Order matters here: the title is attached and the background set before mainContainer is
     * added to the body. Components appended to mainContainer before this call are kept, and they
     * appear once the container is added.
     */
    override fun onSetupComponents()
    {
        titleComponent.attachToFragment(this)

        setBackgroundColor(ViewHelper.getColor(R.color.grey_1))
        addBodyComponent(mainContainer)
    }

    /**
     * Acts only when this fragment was opened through popup navigation and the full-screen dialog
     * is visible. In that case the dialog's top bar is drawn over its container while this screen
     * is active.
     */
    override fun onResume()
    {
        super.onResume()

        if(FragmentNavigator.isPopupNavigation(this) && FullScreenContainerDialog.isShowing())
        {
            FullScreenContainerDialog.getInstance()?.setTopBarOverContainer(true)
        }
    }

    override fun onPause()
    {
        // Undoes the onResume change under the same two conditions, and does so before
        // super.onPause runs.
        if(FragmentNavigator.isPopupNavigation(this) && FullScreenContainerDialog.isShowing())
        {
            FullScreenContainerDialog.getInstance()?.setTopBarOverContainer(false)
        }
        super.onPause()
    }

    /**
     * Default behaviour scrolls the screen back to the top; subclasses can override it.
     */
    protected open fun onTitleTextClicked()
    {
        scrollToTop()
    }

    //region Title Content
    protected fun setTitle(title:String)
    {
        // The title is written into the model, and markDirty flags the model so that the title
        // component picks up the new text.
        titleComponent
            .model
            .setTitle(title)
            .markDirty()
    }

    /**
     * Resolves the resource through StringUtil.getStringTemplate, while the other overloads call
     * the Int extension getStringTemplate.
     */
    protected fun setTitle(@StringRes stringId:Int)
    {
        setTitle(StringUtil.getStringTemplate(stringId))
    }

    /**
     * The MNAction is wrapped in an MNConsumer that ignores its argument. markDirty defaults to
     * false, so callers that set several title parts can refresh once with setTitle. The default
     * onClick does nothing.
     */
    protected fun setTitleLeftButton(text:String, markDirty:Boolean = false, onClick:MNAction = MNAction { })
    {
        titleComponent
            .model
            .setPrimaryLeftTextButton(text, MNConsumer { onClick.run() })

        if(markDirty)
        {
            titleComponent
                .model
                .markDirty()
        }
    }

    /**
     * Resolves the string resource and delegates, keeping the same markDirty and onClick
     * behaviour.
     */
    protected fun setTitleLeftButton(@StringRes stringId:Int, markDirty:Boolean = false, onClick:MNAction = MNAction { })
    {
        setTitleLeftButton(
            stringId.getStringTemplate(),
            markDirty,
            onClick
        )
    }

    /**
     * Mirrors setTitleLeftButton for the right-hand button; the model is flagged dirty only when
     * markDirty is true.
     */
    protected fun setTitleRightButton(text:String, markDirty:Boolean = false, onClick:MNAction = MNAction { })
    {
        titleComponent
            .model
            .setPrimaryRightTextButton(text, MNConsumer { onClick.run() })

        if(markDirty)
        {
            titleComponent
                .model
                .markDirty()
        }
    }

    /**
     * Resolves the string resource and delegates to the String version.
     */
    protected fun setTitleRightButton(@StringRes stringId:Int, markDirty:Boolean = false, onClick:MNAction = MNAction { })
    {
        setTitleRightButton(
            stringId.getStringTemplate(),
            markDirty,
            onClick
        )
    }
    //endregion

    //region Background
    protected fun setBackgroundImage(bitmap: Bitmap)
    {
        // The bitmap becomes the container background, and the semi-transparent grey_1_alpha50
        // colour is then applied over it as a tint.
        withContainerBackgroundImage(bitmap, true)
        withContainerBackgroundTint(R.color.grey_1_alpha50.getColor())
    }
    //endregion

    //region Main Container
    protected fun clearMainContainer()
    {
        // Removes only the children of mainContainer; the container stays in the body. A spinner
        // placeholder lives in the body, so it is left in place.
        mainContainer.clearChildren()
    }

    /**
     * Generic append for components that no helper builds. Default horizontal margins are applied
     * unless addDefaultSideMargins is false.
     */
    protected fun addMainContainerComponent(component:BaseComponent<*, *>, addDefaultSideMargins:Boolean = true)
    {
        if(addDefaultSideMargins) component.withDefaultHorizontalMargins()

        mainContainer.addChild(component)
    }
    //endregion

    //region Placeholders
    protected fun addSpinnerPlaceholder()
    {
        // A new placeholder is created on every call. It goes into the fragment body, not
        // mainContainer, so clearMainContainer does not touch it.
        spinnerPlaceholder = PlaceholderComponent
            .darkSpinner250DpPlaceholder()
            .withTopMarginRes(R.dimen.pixel_40dp)

        addBodyComponent(spinnerPlaceholder!!)
    }

    protected fun removeSpinnerPlaceholder()
    {
        // Does nothing when addSpinnerPlaceholder has never been called.
        if(spinnerPlaceholder.isNotNull()) removeBodyComponent(spinnerPlaceholder!!)
    }
    //endregion

    //region Spacing
    protected fun addSpacer(heightDp:Int = R.dimen.pixel_40dp.getDimen()): DividerComponent
    {
        // When no height is passed, the default is R.dimen.pixel_40dp resolved through getDimen at
        // call time. The spacer is returned so its height or visibility can be changed later.
        val component = DividerComponent.spaceDivider(heightDp)
        mainContainer.addChild(component)

        return component
    }
    //endregion

    //region Containers
    protected fun addAvatar(url:String, hasBorder:Boolean = false): StackedAvatarComponent
    {
        // Builds a stacked-avatar component holding one avatar, sized from pixel_128dp and given
        // horizontal alignment 1. It has 24dp above and 20dp below, and no horizontal margins.
        // hasBorder selects 1 or 0 as the second addAvatar argument.
        val component = StackedAvatarComponent(StackedAvatarModel()
            .addAvatar(url, if(hasBorder) 1 else 0)
            .setSize(R.dimen.pixel_128dp))
            .setHorizontalAlignment(1)
            .withTopMarginRes(R.dimen.pixel_24dp)
            .withBottomMarginRes(R.dimen.pixel_20dp)

        mainContainer.addChild(component)

        return component
    }

    protected fun addAvatar(bitmap:Bitmap): StackedAvatarComponent
    {
        // Same layout as the URL version, but the bitmap avatar always gets 1 as its second
        // argument.
        val component = StackedAvatarComponent(StackedAvatarModel()
            .addAvatar(bitmap, 1)
            .setSize(R.dimen.pixel_128dp))
            .setHorizontalAlignment(1)
            .withTopMarginRes(R.dimen.pixel_24dp)
            .withBottomMarginRes(R.dimen.pixel_20dp)

        mainContainer.addChild(component)

        return component
    }

    protected fun addText(text:String, style:Int, alignment:Int = 0): TextComponent
    {
        // Alignment defaults to 0, and default horizontal margins are always applied.
        val component = TextComponent
            .create(text, style, alignment)
            .withDefaultHorizontalMargins()

        mainContainer.addChild(component)

        return component
    }

    /**
     * Resolves the string resource and delegates to the String version of addText.
     */
    protected fun addText(@StringRes stringId:Int, style:Int, alignment:Int = 0) =
        addText(
            stringId.getStringTemplate(),
            style,
            alignment
        )

    protected fun addTitledText(title:String, content:String): ContainerComponent
    {
        // The wrapper container carries the horizontal margins, so both texts share one inset. The
        // title has 20dp above it and the content 8dp above it.
        val component = ContainerComponent
            .create()
            .withDefaultHorizontalMargins()

        component.addChild(TextComponent
            .create(title, 3145760)
            .withTopMarginRes(R.dimen.pixel_20dp)
        )
        component.addChild(TextComponent
            .create(content, 3145728)
            .withTopMarginRes(R.dimen.pixel_8dp)
        )

        mainContainer.addChild(component)

        return component
    }

    /**
     * Resolves only the title resource; the content is passed through unchanged.
     */
    protected fun addTitledText(@StringRes titleId:Int, content:String) =
        addTitledText(titleId.getStringTemplate(), content)

    protected fun addSectionTitle(title:String): TextComponent
    {
        // Uses the same style value and 20dp top margin as the title line in addTitledText, so
        // section titles and field titles look alike.
        val component = TextComponent
            .create(title, 3145760)
            .withTopMarginRes(R.dimen.pixel_20dp)
            .withDefaultHorizontalMargins()

        mainContainer.addChild(component)

        return component
    }

    /**
     * Resolves the title resource and delegates to the String version.
     */
    protected fun addSectionTitle(@StringRes titleId:Int) =
        addSectionTitle(titleId.getStringTemplate())
    //endregion

    //region Edit Fields
    protected fun addEditField(title:String,
                                hint:String,
                                multiline:Boolean = false,
                                input:String = "",
                                onTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }): EditComponent
    {
        // Title, hint and initial text go into the model before the component is added. The input
        // style is changed only when multiline is true, and then it combines the text class with
        // the multi-line flag. Otherwise the EditComponent's own default is kept. onTextChanged
        // receives the component and its new text.
        val component = EditComponent(EditModel()).apply {
            model.titleText = title
            model.hintText = hint
            model.inputText = input
            style = 11
            if(multiline)
            {
                inputStyle = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
            textChangeHandler = onTextChanged
            withDefaultHorizontalMargins()
            withTopMarginRes(R.dimen.pixel_20dp)
        }

        mainContainer.addChild(component)

        return component
    }

    /**
     * Resolves both the title and hint resources, then delegates.
     */
    protected fun addEditField(@StringRes titleId:Int,
                                @StringRes hintId:Int,
                                multiline:Boolean = false,
                                input:String = "",
                                onTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }) =
        addEditField(
            titleId.getStringTemplate(),
            hintId.getStringTemplate(),
            multiline,
            input,
            onTextChanged
        )

    protected fun addSplitEditField(leftHint:String,
                                     rightHint:String,
                                     leftInput:String,
                                     rightInput:String,
                                     onLeftTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> },
                                     onRightTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }): SplitContainerComponent
    {
        // Two untitled edit fields share one row. Each takes 5dp on its inner side, so for example
        // the gap between them is 5 + 5 = 10dp. Horizontal margins sit on the row, not on the
        // fields.
        val component = SplitContainerComponent(SplitContainerModel())
            .withDefaultHorizontalMargins()

        EditComponent(EditModel()).apply {
            model.hintText = leftHint
            model.inputText = leftInput
            style = 11
            textChangeHandler = onLeftTextChanged
            component.setLeftComponent(this.withRightMarginRes(R.dimen.pixel_5dp))
        }

        EditComponent(EditModel()).apply {
            model.hintText = rightHint
            model.inputText = rightInput
            style = 11
            textChangeHandler = onRightTextChanged
            component.setRightComponent(this.withLeftMarginRes(R.dimen.pixel_5dp))
        }

        mainContainer.addChild(component)

        return component
    }

    /**
     * Resolves both hint resources, then delegates; the inputs and handlers pass through
     * unchanged.
     */
    protected fun addSplitEditField(@StringRes leftHintId:Int,
                                     @StringRes rightHintId:Int,
                                     leftInput:String,
                                     rightInput:String,
                                     onLeftTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> },
                                     onRightTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }) =
        addSplitEditField(
            leftHintId.getStringTemplate(),
            rightHintId.getStringTemplate(),
            leftInput,
            rightInput,
            onLeftTextChanged,
            onRightTextChanged
        )

    protected fun addBadgedInputField(@DrawableRes iconId:Int,
                                       hint:String,
                                       input:String,
                                       onTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }):SplitContainerComponent
    {
        // The row's model is built with column width 4 and the row uses vertical alignment 1. A
        // profile button badge made from iconId goes on the left and an untitled edit field on the
        // right, 5dp apart on each side.
        val component = SplitContainerComponent(SplitContainerModel().setColumnWidth(4))
            .withDefaultHorizontalMargins()
            .setVerticalAlignment(1)

        BadgeFlowComponent.create(BadgeModel.createProfileButtonBadge(iconId)).apply {
            component.setLeftComponent(this.withRightMarginRes(R.dimen.pixel_5dp))
        }

        EditComponent(EditModel()).apply {
            model.hintText = hint
            model.inputText = input
            style = 11
            textChangeHandler = onTextChanged
            component.setRightComponent(this.withLeftMarginRes(R.dimen.pixel_5dp))
        }

        mainContainer.addChild(component)

        return component
    }

    /**
     * Resolves the hint resource, then delegates.
     */
    protected fun addBadgedInputField(@DrawableRes iconId:Int,
                                       @StringRes hintId:Int,
                                       input:String,
                                       onTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }) =
        addBadgedInputField(
            iconId,
            hintId.getStringTemplate(),
            input,
            onTextChanged
        )
    //endregion

    //region Buttons
    protected fun addButton(text:String, onClick:MNConsumer<ButtonComponent> = MNConsumer { }):ButtonComponent
    {
        // The listener passes the button itself to onClick, so the caller can change its text or
        // state. Unlike most helpers, no top margin is added.
        val component = ButtonComponent.create(text, 124)

        component.setOnClickListener(MNConsumer { onClick.accept(component) })

        component.withDefaultHorizontalMargins()
        mainContainer.addChild(component)

        return component
    }

    protected fun addButton(@StringRes stringId:Int, onClick:MNConsumer<ButtonComponent> = MNConsumer { }) =
        addButton(stringId.getStringTemplate(), onClick)

    protected fun addSplitButtons(leftButtonText:String,
                                   rightButtonText:String,
                                   leftButtonToggled:Boolean,
                                   onLeftClick:MNConsumer<ButtonComponent> = MNConsumer { },
                                   onRightClick:MNConsumer<ButtonComponent> = MNConsumer { }):SplitContainerComponent
    {
        // The left button uses the same style value as addButton when leftButtonToggled is true,
        // and otherwise uses the right button's value. The right button always uses that second
        // value. Each listener forwards the clicked button.
        val component = SplitContainerComponent(SplitContainerModel())
            .withTopMarginRes(R.dimen.pixel_20dp)
            .withDefaultHorizontalMargins()

        ButtonComponent
            .create(leftButtonText, if(leftButtonToggled) 124 else 220)
            .setOnClickListener(MNConsumer { onLeftClick.accept(it) })
            .withRightMarginRes(R.dimen.pixel_5dp)
            .apply { component.setLeftComponent(this) }

        ButtonComponent
            .create(rightButtonText, 220)
            .setOnClickListener(MNConsumer { onRightClick.accept(it) })
            .withLeftMarginRes(R.dimen.pixel_5dp)
            .apply { component.setRightComponent(this) }

        mainContainer.addChild(component)

        return component
    }
    //endregion

    //region Prompts
    protected fun addLargePrompt(@DrawableRes iconId:Int, text:String, onClick:MNAction = MNAction { }):ContainerComponent
    {
        // The card, the icon and the text each get a click handler that runs the same onClick, so
        // a tap on any part of the prompt triggers it.
        val component = ContainerComponent.createCard().apply {
            withTopMarginRes(R.dimen.pixel_8dp)
            withDefaultHorizontalMargins()
            model.setWhiteAlpha15Color()
            model.setOnClickHandler(MNConsumer { onClick.run() })
        }

        ViewComponent(
            IconView(viewContext).apply {
                setImageResource(iconId)
                iconSize = 32
                ColorPainter.paint(drawable, R.color.white)
            }
        ).apply {
            setHorizontalAlignment(1)
            withTopMarginRes(R.dimen.pixel_34dp)
            model.setOnClickHandler(MNConsumer<Any?> { onClick.run() })

            component.addChild(this)
        }

        TextComponent
            .create(text, 3145760)
            .apply {
                setHorizontalAlignment(1)
                withTopMarginRes(R.dimen.pixel_8dp)
                withBottomMarginRes(R.dimen.pixel_34dp)
                (model as TextModel).setOnClickHandler(MNConsumer { onClick.run() })

                component.addChild(this)
            }

        mainContainer.addChild(component)

        return component
    }

    /**
     * Resolves the text resource, then delegates.
     */
    protected fun addLargePrompt(@DrawableRes iconId:Int, @StringRes textId:Int, onClick:MNAction = MNAction { }) =
        addLargePrompt(iconId, textId.getStringTemplate(), onClick)
    //endregion

    //region Badges
    protected fun addFollowCounts(followers:Int,
                                   following:Int,
                                   onFollowersClick:MNConsumer<ButtonComponent> = MNConsumer { },
                                   onFollowingClick:MNConsumer<ButtonComponent> = MNConsumer { }): ContainerComponent
    {
        // Builds two rows inside one container. The first row holds the "followers" and
        // "following" labels, and the second holds the counts as buttons. Counts are shown with
        // plain toString, so 1200 appears as "1200". Each count button passes itself to its click
        // handler.
        val component = ContainerComponent
            .create()
            .withTopMarginRes(R.dimen.pixel_20dp)
            .withDefaultHorizontalMargins()

        SplitContainerComponent(SplitContainerModel())
            .apply {
                setLeftComponent(TextComponent.create(R.string.followers, 3145760))
                setRightComponent(TextComponent.create(R.string.following, 3145760))
            }
            .apply { component.addChild(this) }

        // The count row sits 8dp below the label row, and its buttons are 5dp apart on each side.
        val countContainer = SplitContainerComponent(SplitContainerModel()).withTopMarginRes(R.dimen.pixel_8dp)

        ButtonComponent
            .create(followers.toString(), 810)
            .setOnClickListener(MNConsumer { onFollowersClick.accept(it) })
            .withRightMarginRes(R.dimen.pixel_5dp)
            .apply { countContainer.setLeftComponent(this) }

        ButtonComponent
            .create(following.toString(), 810)
            .setOnClickListener(MNConsumer { onFollowingClick.accept(it) })
            .withLeftMarginRes(R.dimen.pixel_5dp)
            .apply { countContainer.setRightComponent(this) }

        component.addChild(countContainer)
        mainContainer.addChild(component)

        return component
    }

    protected fun addBadgeGroup(title:String,
                                 badges:Array<BadgeModel>,
                                 onBadgeClick:MNConsumer<BadgeModel> = MNConsumer { }): ContainerComponent
    {
        // The title has 20dp above it. The badge flow follows with all badges in array order, and
        // a tapped badge's model is passed to onBadgeClick.
        val component = ContainerComponent
            .create()
            .withDefaultHorizontalMargins()

        component.addChild(TextComponent
            .create(title, 3145760)
            .withTopMarginRes(R.dimen.pixel_20dp)
        )

        component.addChild(BadgeFlowComponent(BadgeFlowModel().addBadge(*badges))
            .setOnBadgeClickListener(MNConsumer { onBadgeClick.accept(it) })
        )
            .withTopMarginRes(R.dimen.pixel_8dp)

        mainContainer.addChild(component)

        return component
    }

    /**
     * Resolves the title resource, then delegates to the array version.
     */
    protected fun addBadgeGroup(@StringRes titleId:Int,
                                 badges:Array<BadgeModel>,
                                 onBadgeClick:MNConsumer<BadgeModel> = MNConsumer { }) =
        addBadgeGroup(
            titleId.getStringTemplate(),
            badges,
            onBadgeClick
        )

    /**
     * Wraps the single badge in a one-element array.
     */
    protected fun addBadgeGroup(title:String,
                                 badge:BadgeModel,
                                 onBadgeClick:MNConsumer<BadgeModel> = MNConsumer { }) =
        addBadgeGroup(title, arrayOf(badge), onBadgeClick)

    /**
     * Wraps the badge and delegates to the resource-id array version, which resolves the title.
     */
    protected fun addBadgeGroup(@StringRes titleId:Int,
                                 badge:BadgeModel,
                                 onBadgeClick:MNConsumer<BadgeModel> = MNConsumer { }) =
        addBadgeGroup(titleId, arrayOf(badge), onBadgeClick)

    protected fun addSpacesBadgeGroup(title:String,
                                       spaces: List<SpaceInfo>,
                                       onBadgeClick:MNConsumer<BadgeModel> = MNConsumer { }): ContainerComponent
    {
        // With no spaces, a new empty container is returned and is not added to mainContainer, so
        // nothing shows but the caller still gets a non-null result.
        if(spaces.isEmpty()) return ContainerComponent.create()

        val component = ContainerComponent
            .create()
            .withTopMarginRes(R.dimen.pixel_40dp)
            .withDefaultHorizontalMargins()

        component.addChild(TextComponent.create(title, 3145760))

        // Each SpaceInfo is turned into a badge by createProfileSpaceButtonBadge, keeping list
        // order.
        component.addChild(BadgeFlowComponent
            .create(*spaces.map(BadgeModel.Companion::createProfileSpaceButtonBadge).toTypedArray())
            .setOnBadgeClickListener(MNConsumer { onBadgeClick.accept(it) })
        )

        mainContainer.addChild(component)

        return component
    }

    protected fun addEvents(events: List<Event>, onMoreClick:MNAction = MNAction { }): ContainerComponent
    {
        // Like addSpacesBadgeGroup, an empty list returns a detached empty container.
        if(events.isEmpty()) return ContainerComponent.create()

        val component = ContainerComponent
            .create()
            .withTopMarginRes(R.dimen.pixel_40dp)
            .withDefaultHorizontalMargins()

        component.addChild(TextComponent.create(R.string.events, 3145760))

        // Only the first three events get a card
        events.take(3)
            .forEach { event ->
                MiniEventCardComponent.create(event)
                    .withTopMarginRes(R.dimen.pixel_8dp)
                    .also { card ->
                        card.model.setOnClickHandler(MNConsumer { FragmentNavigator.showEvent(event) })

                        component.addChild(card)
                    }
            }

        // Five events give three cards plus the see-more badge. Exactly three give three cards and
        // no badge.
        if(events.size > 3)
        {
            component.addChild(BadgeFlowComponent
                .create(BadgeModel.createProfileButtonBadge(text = R.string.see_more_arrow.getString()))
                .setOnBadgeClickListener(MNConsumer { onMoreClick.run() })
            )
        }

        mainContainer.addChild(component)

        return component
    }

    //endregion

    protected fun addPersonalLinks(personalLinks: List<EmbeddedLinkData>, isCurrentUser: Boolean, isEditMode: Boolean): ContainerComponent?
    {
        // Returns null only when there are no links and this is not the current user in edit mode;
        // otherwise the badge group component is returned.
        return if (personalLinks.isNotEmpty())
        {
            // First, find providerNames that appear multiple times
            val duplicateProviders = personalLinks
                .groupingBy { it.providerName }
                .eachCount()
                .filter { it.value > 1 }
                .keys

            val badges = personalLinks.map { link ->
                // Show title only for duplicate providerNames
                val label = if (link.providerName in duplicateProviders) {
                    link.title
                } else {
                    link.providerName
                }

                // A link with a favicon gets an avatar badge from faviconUrl. Any other link gets
                // the check icon tinted color_5. Both are size 24 and carry the link URL as their
                // tag.
                if(link.hasFavicon)
                {
                    BadgeModel.createProfileButtonBadgeWithAvatar(
                        avatarUrl = link.faviconUrl,
                        text = label,
                        tag = link.url,
                        iconSizeOverride = 24
                    )
                } else
                {
                    BadgeModel.createProfileButtonBadge(
                        icon = R.drawable.check_breakout_circle_24,
                        text = label,
                        iconColorOverride = R.color.color_5.getColor(),
                        iconSizeOverride = 24,
                        tag = link.url
                    )
                }
            }.toMutableList()

            // The pencil badge is appended after all link badges and has no tag.
            if (isCurrentUser && isEditMode) {
                badges.add(
                    BadgeModel.createProfileButtonBadge(
                        icon = R.drawable.pencil_24)
                )
            }

            addBadgeGroup(
                R.string.personal_links,
                badges.toTypedArray(),
                MNConsumer { badge ->
                    if(isEditMode) FragmentNavigator.showEditPersonalLinks()
                    else FragmentNavigator.showWebPage(badge.tag as? String)
                }
            )
        } else if (isCurrentUser && isEditMode)
        {
            // Reached only when isEditMode is true, so this group holds just the pencil badge and
            // its handler always opens the link editor.
            addBadgeGroup(
                R.string.personal_links,
                BadgeModel.createProfileButtonBadge(icon = R.drawable.pencil_24),
                MNConsumer { badge ->
                    if(isEditMode) FragmentNavigator.showEditPersonalLinks()
                    else FragmentNavigator.showWebPage(badge.tag as? String)
                }
            )
        } else null
    }

    companion object
}
