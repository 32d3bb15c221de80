/*
 * Builds settings screens out of stacked view components: a title bar, a price-summary container
 * and a list of body components that subclasses append through protected helpers. reset attaches
 * the title, re-adds the hidden price-summary container as the first body component and drops
 * everything else, so screens are rebuilt from scratch after it. Each add helper creates a
 * component, configures its model and margins, appends it to the body in call order and returns it
 * for further tweaks. String-resource overloads resolve text with getStringTemplate and delegate
 * to the String versions. The price-summary path refills only the shared bodyContainer, while the
 * other helpers never touch it.
 */
package com.syrino.android.views.fragments.settings

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.content.shared.StackedAvatarModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.models.component.generic.CheckboxGroup
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.DividerModel
import com.syrino.android.models.component.generic.PriceModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.models.component.settings.SettingsEditModel
import com.syrino.android.models.component.settings.SettingsLabelModel
import com.syrino.android.models.component.settings.SettingsSwitchCardModel
import com.syrino.android.models.component.settings.SettingsSwitchModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.RadioGroupItem
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.isNullOrEmpty
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.content.shared.StackedAvatarComponent
import com.syrino.android.views.component.generic.BulletTextComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.PriceComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.component.settings.SettingsButtonComponent
import com.syrino.android.views.component.settings.SettingsEditComponent
import com.syrino.android.views.component.settings.SettingsLabelComponent
import com.syrino.android.views.component.settings.SettingsSwitchCardComponent
import com.syrino.android.views.component.settings.SettingsSwitchComponent
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.utils.ViewHelper

abstract class BaseSettingsFragment<T : BaseSettingsFragment<T>>
  : FullComponentFragment()
{
  /**
   * Created once per fragment instance and reused by every reset; its model gets the corner and
   * color style codes before the component is attached.
   */
  private val titleComponent = TitleComponent(TitleModel.createFor(this)).apply {
    model.apply {
      setCornerStyle(1)
      setColorStyle(0)
    }
  }

  /**
   * Holds the avatar stack, price and summary text built by updatePriceSummary; it is always
   * re-added right after the body is cleared, so it sits above every helper-added component.
   */
  private val bodyContainer = ContainerComponent(ContainerModel().setWhiteColor())
    .setStyle(10)
    .withDefaultHorizontalPadding()
    .withTopPaddingRes(R.dimen.pixel_28dp)

  companion object
  {
    // Upper item count handed to the stacked avatar model in addAvatarStack, so a bundle with 8
    // avatar URLs is configured with a cap of 5.
    const val MAX_PRICE_AVATARS = 5
  }

  override fun onSetupComponents()
  {
    // Setup always goes through reset, so the first build and any later rebuild follow the same
    // sequence.
    reset()
  }

  /*
   * Public Methods
   */

  fun reset()
  {
    // Order matters here: clearBodyComponents must run before bodyContainer is added back, or the
    // container would be removed again; it is then hidden until a price summary shows content. The
    // same title and container instances are reused, so settings made on them earlier carry over.
    titleComponent.attachToFragment(this)
    // The safe call means that when the title model has no center item with this id, no click
    // handler is set and tapping the title does nothing.
    titleComponent.model.getCenterItem("ID:Title")?.setOnClickHandler({ onTitleTextClicked() })
    setBackgroundColor(ViewHelper.getColor(R.color.white))
    clearBodyComponents()
    addBodyComponent(bodyContainer)
    bodyContainer.model.gone()
  }

  protected fun onTitleTextClicked()
  {
    scrollToTop()
  }

  /*
   * Public Component Adders
   */

  protected fun setTitle(title: String)
  {
    // markDirty is chained so the title model is flagged for redraw after the text changes.
    titleComponent.model.setTitle(title).markDirty()
  }

  protected fun setTitle(@StringRes stringId: Int)
  {
    setTitle(StringUtil.getStringTemplate(stringId))
  }

  protected fun setTitleRightButton(
    @StringRes
    stringId: Int,
    onClick: MNConsumer<ButtonGutterModel> = MNConsumer {}
  )
  {
    setTitleRightButton(stringId.getStringTemplate(), onClick)
  }

  protected fun setTitleRightButton(
    text: String,
    onClick: MNConsumer<ButtonGutterModel> = MNConsumer {}
  )
  {
    // Replaces the title's primary right button with the given text; the default handler does
    // nothing when tapped.
    titleComponent.model.setPrimaryRightButton(text, onClick).markDirty()
  }

  protected fun setPriceSummary(bundle: PurchasedBundleData)
  {
    // Only external bundles get a leading avatar, taken from the current community; other bundles
    // show just their own avatar URLs.
    var avatarUrl: String? = null

    if (bundle.isExternalBundle)
    {
      avatarUrl = Community.current().avatarUrl
    }

    // ArrayList(...) copies bundle.avatarUrls, so the list handed to the avatar stack is separate
    // from the bundle's list. isActive is passed as true, so an Apple subscription bundle gets the
    // subscribed text.
    updatePriceSummary(
      avatarUrl,
      ArrayList(bundle.avatarUrls),
      bundle.pendingPlanIfAvailable,
      bundle.getPriceSummaryText(),
      bundle.isSubscription,
      bundle.isApplePayment,
      true
    )
  }

  protected fun setPriceSummary(subscription: SubscriptionData)
  {
    // No leading avatar and an empty avatar list; isSubscription is fixed to true and isActive to
    // false, so an Apple payment here always yields the next-charge text.
    updatePriceSummary(null, ArrayList(), subscription.pendingPlanIfAvailable, subscription.getPriceSummaryText(false), true, subscription.isApplePayment, false)
  }

  protected fun addSection(title: String)
  {
    // The section heading and a full-width one-pixel grey line are added in one call, the heading
    // spaced 40dp from the content above it and 10dp from the line.
    addBodyComponent(
      TextComponent.create(title, 4260129)
        .withTopMarginRes(R.dimen.pixel_40dp)
        .withBottomMarginRes(R.dimen.pixel_10dp)
        .withDefaultHorizontalMargins(),
      DividerComponent(
        DividerModel().setHeightDimen(R.dimen.pixel_1dp)
          .setFullWidth(true)
          .showLine(getColor(R.color.grey_6)))
    )
  }

  protected fun addSection(@StringRes stringId: Int)
  {
    addSection(stringId.getStringTemplate())
  }

  /**
   * Unlike the single-title form, this variant uses the header text style, adds the description
   * with a 20dp gap below, and draws a divider only when withDivider is true.
   */
  protected fun addSection(title: String, description: String, withDivider: Boolean = true)
  {
    addHeaderText(title)
    addText(description).withBottomMarginRes(R.dimen.pixel_20dp)

    if (withDivider)
    {
      addDivider()
    }
  }

  protected fun addSection(@StringRes titleId: Int, @StringRes descriptionId: Int, withDivider: Boolean = true)
  {
    addSection(titleId.getStringTemplate(), descriptionId.getStringTemplate(), withDivider)
  }

  @Suppress("unused")
  protected fun addSmallSpacer()
  {
    // A blank space of 16dp, converted to pixels with getDp before it reaches the divider.
    addBodyComponent(DividerComponent.spaceDivider(R.dimen.pixel_16dp.getDp()))
  }

  protected fun addSpacer()
  {
    addBodyComponent(DividerComponent.spaceDivider40dp())
  }

  /**
   * Full-width grey line with no margins; compare addSpacedDivider, which draws an inset line.
   */
  protected fun addDivider(): DividerComponent
  {
    val divider = DividerComponent(
      DividerModel()
        .setHeightDimen(R.dimen.pixel_1dp)
        .setFullWidth(true)
        .showLine(getColor(R.color.grey_6))
    )
    addBodyComponent(divider)
    return divider
  }

  /**
   * JvmOverloads generates Java overloads for the default margin arguments, so Java callers can
   * omit one or both of them.
   */
  @Suppress("MemberVisibilityCanBePrivate")
  @JvmOverloads
  protected fun addSpacedDivider(
    @DimenRes topMarginRes: Int = R.dimen.pixel_64dp,
    @DimenRes bottomMarginRes: Int = R.dimen.pixel_64dp
  ): DividerComponent
  {
    // setFullWidth(false) keeps the line inside the horizontal insets, and both margins default to
    // 64dp.
    val divider = DividerComponent(
      DividerModel()
        .setHeightDimen(R.dimen.pixel_1dp)
        .setFullWidth(false)
        .showLine(getColor(R.color.grey_6))
    ).withTopMarginRes(topMarginRes)
      .withBottomMarginRes(bottomMarginRes)
    addBodyComponent(divider)
    return divider
  }

  protected fun addButton(
    text: String,
    onClick: MNConsumer<SettingsButtonModel> = MNConsumer {})
    : SettingsButtonComponent
  {
    // The typed null selects the avatars overload; a bare null would match both the avatars and
    // the BadgeModel overloads and fail to resolve.
    val empty: ArrayList<String>? = null
    return addButton(text, empty, onClick)
  }

  protected fun addButton(
    text: String,
    badge: BadgeModel?,
    onClick: MNConsumer<SettingsButtonModel> = MNConsumer {})
    : SettingsButtonComponent
  {
    // Passes null avatars so the button only shows the label and, if given, the badge.
    return addButton(text, null, badge, onClick)
  }

  protected fun addButton(
    @StringRes stringId: Int,
    onClick: MNConsumer<SettingsButtonModel> = MNConsumer {})
    : SettingsButtonComponent
  {
    return addButton(stringId.getStringTemplate(), onClick)
  }

  protected fun addButton(
    text: String,
    avatars: ArrayList<String>?,
    onClick: MNConsumer<SettingsButtonModel> = MNConsumer {})
    : SettingsButtonComponent
  {
    return addButton(text, avatars, null, onClick)
  }

  protected fun addButton(
    @StringRes stringId: Int,
    avatars: ArrayList<String>?,
    onClick: MNConsumer<SettingsButtonModel> = MNConsumer {})
    : SettingsButtonComponent
  {
    return addButton(stringId.getStringTemplate(), avatars, onClick)
  }

  protected fun addButton(
    text: String,
    avatars: ArrayList<String>?,
    badge: BadgeModel?,
    onClick: MNConsumer<SettingsButtonModel> = MNConsumer {})
    : SettingsButtonComponent
  {
    // Every other addButton overload ends here. avatars may be null and is passed straight to the
    // model factory.
    val buttonComponent = SettingsButtonComponent(
      SettingsButtonModel.usingAvatarsWithWhiteBorders(avatars)
        .setLabel(text)
        .setOnClickHandler(onClick)
    )

    // A null badge leaves the model's badge setting untouched.
    if (badge != null)
    {
      buttonComponent.model.setBadge(badge)
    }

    addBodyComponent(buttonComponent)
    return buttonComponent
  }

  protected fun addActionButton(
    text: String,
    onClick: MNConsumer<SettingsButtonModel> = MNConsumer {})
    : SettingsButtonComponent
  {
    // Same as addButton but with the chevron turned off, and without avatars or badge.
    val buttonComponent = SettingsButtonComponent(
      SettingsButtonModel()
        .setShowChevron(false)
        .setLabel(text)
        .setOnClickHandler(onClick)
    )
    addBodyComponent(buttonComponent)
    return buttonComponent
  }

  protected fun addActionButton(
    @StringRes textId: Int,
    onClick: MNConsumer<SettingsButtonModel> = MNConsumer {})
    : SettingsButtonComponent
  {
    return addActionButton(textId.getStringTemplate(), onClick)
  }

  @Suppress("UNUSED_PARAMETER")
  protected fun addLabeledButton(
    label: String,
    text: String,
    onClick: MNConsumer<SettingsLabelModel> = MNConsumer {})
    : SettingsLabelComponent
  {
    // Note the swap: the text argument becomes the model's label and the label argument becomes
    // its title. The chevron icon marks the row as tappable.
    val buttonComponent = SettingsLabelComponent(
      SettingsLabelModel()
        .setLabel(text)
        .setTitle(label)
        .setIconChevron()
        .setOnClickHandler(onClick)
    ).withDefaultHorizontalMargins()
      .withTopMarginRes(R.dimen.pixel_24dp)
    addBodyComponent(buttonComponent)
    return buttonComponent
  }

  @Suppress("UNUSED_PARAMETER")
  protected fun addLabeledButton(
    @StringRes labelStringId: Int,
    text: String,
    onClick: MNConsumer<SettingsLabelModel> = MNConsumer {})
    : SettingsLabelComponent = addLabeledButton(labelStringId.getStringTemplate(), text, onClick)

  @Suppress("UNUSED_PARAMETER")
  protected fun addLabeledButton(
    @StringRes labelStringId: Int,
    @StringRes textStringId: Int,
    onClick: MNConsumer<SettingsLabelModel> = MNConsumer {})
    : SettingsLabelComponent = addLabeledButton(labelStringId.getStringTemplate(), textStringId.getStringTemplate(), onClick)

  @Suppress("UNUSED_PARAMETER")
  protected fun addSimpleSolidButton(
    @StringRes stringId: Int,
    onClick: MNConsumer<ButtonModel> = MNConsumer {})
    : ButtonComponent = addSimpleSolidButton(stringId.getStringTemplate(), onClick)

  protected fun addSimpleSolidButton(
    text: String,
    onClick: MNConsumer<ButtonModel> = MNConsumer {})
    : ButtonComponent = addSimpleButton(true, text, onClick)

  protected fun addSimpleButton(
    solid: Boolean,
    text: String,
    onClick: MNConsumer<ButtonModel> = MNConsumer {})
    : ButtonComponent
  {
    // The style code is picked from solid through iff; the button gets a 24dp top margin, unlike
    // addDangerButton, which uses a 10dp bottom margin.
    val button =
      ButtonComponent.create(text, iff(solid, 100, 200))
        .also { it.model.setOnClickHandler(onClick) }
        .withDefaultHorizontalMargins()
        .withTopMarginRes(R.dimen.pixel_24dp)

    addBodyComponent(button)
    return button
  }

  protected fun addSimpleButton(
    solid: Boolean,
    @StringRes stringId: Int,
    onClick: MNConsumer<ButtonModel> = MNConsumer {})
    : ButtonComponent = addSimpleButton(solid, stringId.getStringTemplate(), onClick)

  protected fun addDangerButton(
    solid: Boolean,
    text: String,
    onClick: MNConsumer<ButtonModel> = MNConsumer {})
    : ButtonComponent
  {
    val buttonComponent =
      ButtonComponent.create(text, iff(solid, 121, 210))
        .also { it.model.setOnClickHandler(onClick) }
        .withDefaultHorizontalMargins()
        .withBottomMarginRes(R.dimen.pixel_10dp)

    addBodyComponent(buttonComponent)
    return buttonComponent
  }

  protected fun addDangerButton(
    solid: Boolean,
    @StringRes stringId: Int,
    onClick: MNConsumer<ButtonModel> = MNConsumer {})
    : ButtonComponent = addDangerButton(solid, stringId.getStringTemplate(), onClick)

  protected fun addCheckbox(
    text: String,
    onClick: MNConsumer<CheckBoxModel> = MNConsumer {})
    : CheckBoxComponent
  {
    // The default no-op click handler can be replaced later through the returned component's
    // model, as addCheckboxAndButton does.
    val horizontalCheckBoxComponent = CheckBoxComponent(CheckBoxModel()
      .setText(text)
      .setOnClickHandler(onClick))
      .setStyle(0)
      .setColorStyle(4)
      .withDefaultHorizontalMargins()

    addBodyComponent(horizontalCheckBoxComponent)
    return horizontalCheckBoxComponent
  }

  protected fun addCheckbox(
    @StringRes stringId: Int,
    onClick: MNConsumer<CheckBoxModel> = MNConsumer {})
    : CheckBoxComponent = addCheckbox(stringId.getStringTemplate(), onClick)

  protected fun addCheckboxAndButton(checkboxText: String, buttonText: String, onButtonClick: MNConsumer<MNAction>)
  {
    val checkbox = addCheckbox(checkboxText)
    // On tap the button is marked busy and the caller receives an action that marks it idle again;
    // if the caller never runs that action, the button stays busy.
    val button = addSimpleButton(true, buttonText, MNConsumer<ButtonModel> { buttonModel ->
      buttonModel.markBusy()
      onButtonClick.accept(MNAction { buttonModel.markIdle() })
    })
      .withTopMarginRes(R.dimen.pixel_32dp)

    // The button starts disabled no matter what state the checkbox is in.
    button.model.markDisabled()

    // The button is only enabled while the checkbox is checked
    checkbox.model.setOnClickHandler(MNConsumer<CheckBoxModel> {
      // isChecked is read each time the checkbox is clicked, so the button follows the checkbox
      // state after every tap.
      if (checkbox.model.isChecked) button.model.markEnabled() else button.model.markDisabled()
    })
  }

  protected fun addCheckboxAndButton(@StringRes checkBoxStringId: Int, @StringRes buttonStringId: Int, onButtonClick: MNConsumer<MNAction>)
  {
    addCheckboxAndButton(checkBoxStringId.getStringTemplate(), buttonStringId.getStringTemplate(), onButtonClick)
  }

  protected fun addTextWithLinkHandler(htmlText: String, onLinkClicked: MNBiConsumer<TextComponent, String>): TextComponent
  {
    // Uses the regular text style and no plain click handler. The link callback is wrapped in a
    // new MNBiConsumer that forwards the component and the link string unchanged.
    val textComponent = addTextInternal(htmlText, 3212288, null,
      MNBiConsumer<TextComponent, String> { component, link -> onLinkClicked.accept(component, link) })
    val model = textComponent.model
    // Links take the current community's secondary color, set on the model after the component is
    // built.
    model.linkColor = Community.current().secondaryColor
    return textComponent
  }

  protected fun addTextWithLinkHandler(@StringRes htmlStringId: Int, onLinkClicked: MNBiConsumer<TextComponent, String>): TextComponent
  {
    return addTextWithLinkHandler(htmlStringId.getStringTemplate(), onLinkClicked)
  }

  protected fun addLabeledSwitch(
    title: String,
    description: String,
    toggled: Boolean,
    onToggled: MNBiConsumer<SettingsSwitchModel, Boolean>)
    : SettingsSwitchComponent
  {
    // The handler reads it.toggled at the moment of the click and passes it along with the model,
    // so callers get the model's toggled value then rather than the initial argument.
    val switch = SettingsSwitchComponent(
      SettingsSwitchModel()
        .setTitle(title)
        .setDescription(description)
        .setToggled(toggled)
        .setOnClickHandler(MNConsumer<SettingsSwitchModel> {
          onToggled.accept(it, it.toggled)
        })
    )
    addBodyComponent(switch)
    return switch
  }

  protected fun addSwitchBox(
    icon: Int,
    title: String, description: String,
    toggled: Boolean,
    onToggled: MNBiConsumer<SettingsSwitchCardModel, Boolean>)
    : SettingsSwitchCardComponent
  {
    // Card variant of addLabeledSwitch with an icon, horizontal margins and an 8dp gap below each
    // card, so consecutive cards stack closely.
    val switchBox = SettingsSwitchCardComponent(
      SettingsSwitchCardModel()
        .setIcon(icon)
        .setTitle(title)
        .setDescription(description)
        .setToggled(toggled)
        .setOnClickHandler(MNConsumer<SettingsSwitchCardModel> { onToggled.accept(it, it.toggled) })
    ).withDefaultHorizontalMargins()
      .withBottomMarginRes(R.dimen.pixel_8dp)

    addBodyComponent(switchBox)
    return switchBox
  }

  protected fun addRadioBox(
    title: String,
    toggledId: String,
    items: List<RadioGroupItem>,
    onToggle: MNBiConsumer<CheckBoxComponent, String>)
    : ContainerComponent
  {
    // Each item becomes a checkbox tagged with its id, and only items whose id equals toggledId
    // start checked. If no id matches, none is checked; if several match, all of them start
    // checked.
    val checkboxes =
      ArrayList<CheckBoxComponent>(items.size)
        .apply {
          items.forEach { item ->
            add(
              CheckBoxComponent(
                CheckBoxModel()
                  .setText(item.title)
                  .setDescription(item.description)
                  .setDataTag(item.id)
                  .toggleChecked(item.id == toggledId)
              ).setStyle(1)
                .setColorStyle(1)
                .setTextColorStyle(4)
                .setTextStyleDisabled(false)
                .withBottomMarginRes(R.dimen.pixel_32dp)
            )
          }
        }

    // On each toggle the group's selectedCheckbox is reported together with its tag, cast back
    // with as String; a tag that is not a String would throw here.
    val checkboxGroup = CheckboxGroup(checkboxes)
      .setToggleHandler(MNConsumer<CheckboxGroup> { group ->
        val checkBox = group.selectedCheckbox
        onToggle.accept(checkBox, checkBox.model.dataTag as String)
      })

    val container = ContainerComponent(ContainerModel().setOffWhiteColor())
      .setStyle(20)
      .withPaddingRes(R.dimen.pixel_15dp)
      .withDefaultHorizontalMargins()

    // The title is added as the container's first child with a 25dp gap, so the checkboxes appear
    // beneath it.
    container.addChild(
      TextComponent.create(title, 3211552)
        .withBottomMarginRes(R.dimen.pixel_25dp)
    )

    // Children are added from the group's allCheckboxes rather than the local list, so the
    // container holds the checkboxes the group manages.
    for (checkBox in checkboxGroup.allCheckboxes)
    {
      container.addChild(checkBox)
    }

    addBodyComponent(container)

    return container
  }

  protected fun addLeftSmallDangerButton(
    solid: Boolean,
    @StringRes stringId: Int,
    onClick: MNConsumer<ButtonModel> = MNConsumer {})
    : ButtonComponent = addLeftSmallDangerButton(solid, stringId.getStringTemplate(), onClick)

  /**
   * Picks one of two style codes from solid and delegates to the styleId form.
   */
  @Suppress("UNUSED_PARAMETER")
  protected fun addLeftSmallDangerButton(
    solid: Boolean,
    text: String,
    onClick: MNConsumer<ButtonModel> = MNConsumer {})
    : ButtonComponent = addLeftSmallButton(text, if (solid) 110171 else 2101, onClick)

  /**
   * Same pattern with its own pair of style codes; the resource id is resolved by the styleId
   * overload.
   */
  protected fun addLeftSmallButton(
    solid: Boolean,
    @StringRes textId: Int,
    onClick: MNConsumer<ButtonModel> = MNConsumer {})
    : ButtonComponent = addLeftSmallButton(textId, if (solid) 102 else 202, onClick)

  protected fun addLeftSmallButton(
    @StringRes textId: Int,
    styleId: Int,
    onClick: MNConsumer<ButtonModel> = MNConsumer {})
    : ButtonComponent = addLeftSmallButton(textId.getStringTemplate(), styleId, onClick)

  protected fun addLeftSmallButton(
    text: String,
    styleId: Int,
    onClick: MNConsumer<ButtonModel> = MNConsumer {})
    : ButtonComponent
  {
    // Every left small button ends here: the model size is set to 0, the width is fixed at 110dp
    // converted with getDp, and setHorizontalAnchor(0) is applied.
    val buttonComponent = ButtonComponent.create(text, styleId)
    buttonComponent.model.also {
      it.size = 0
      it.setOnClickHandler(onClick)
    }
    buttonComponent.withDefaultHorizontalMargins()
    buttonComponent.setAsFixedWidth(R.dimen.pixel_110dp.getDp())
    buttonComponent.setHorizontalAnchor(0)

    addBodyComponent(buttonComponent)
    return buttonComponent
  }

  @Suppress("unused")
  protected fun addWarningBoxWithButton(text: String, buttonText: String): ContainerComponent
  {
    val container = ContainerComponent(ContainerModel().setWarningColor())
      .setStyle(20)
      .withPaddingRes(R.dimen.pixel_15dp)
      .withDefaultHorizontalMargins()

    // The text and the button go into one padded warning-colored box with a 10dp gap between them.
    container.addChild(TextComponent.create(text, 3345408))

    container.addChild(
      ButtonComponent.create(buttonText, 11012)
        .withTopMarginRes(R.dimen.pixel_10dp))

    addBodyComponent(container)

    return container
  }

  protected fun addTitledWarningBoxWithButton(
    title: String, description: String,
    buttonText: String, onButtonClick: MNConsumer<ButtonModel>)
    : ContainerComponent
  {
    // Warning box with a title, a description and a button, each with its own style code; the
    // button runs onButtonClick.
    val container = ContainerComponent(ContainerModel().setWarningColor())
      .setStyle(20)
      .withPaddingRes(R.dimen.pixel_15dp)
      .withDefaultHorizontalMargins()

    container.addChild(TextComponent.create(title, 2097184))
    container.addChild(TextComponent.create(description, 3145728))

    container.addChild(
      ButtonComponent.create(buttonText, 11012)
        .also { it.model.setOnClickHandler(onButtonClick) }
        .withTopMarginRes(R.dimen.pixel_10dp))

    addBodyComponent(container)

    return container
  }

  protected fun addTitledWarningBoxWithButton(
    @StringRes titleId: Int, @StringRes descriptionId: Int,
    @StringRes buttonTextId: Int, onButtonClick: MNConsumer<ButtonModel>)
    = addTitledWarningBoxWithButton(titleId.getStringTemplate(), descriptionId.getStringTemplate(), buttonTextId.getStringTemplate(), onButtonClick)

  protected fun addDangerBoxWithButton(text: String, buttonAction: ActionWithTitle): ContainerComponent
  {
    val container = ContainerComponent(ContainerModel().setDangerColor())
      .setStyle(20)
      .withPaddingRes(R.dimen.pixel_15dp)
      .withDefaultHorizontalMargins()

    container.addChild(TextComponent.create(text, 3346688))
    // The button's handler calls action?.run(), so a title-only ActionWithTitle gives a button
    // that does nothing when tapped.
    container.addChild(
      ButtonComponent.create(buttonAction.title, 11017)
        .withTopMarginRes(R.dimen.pixel_10dp)
        .also { button ->
          button.model.setOnClickHandler(MNConsumer<ButtonModel> { buttonAction.action?.run() })
        }
    )

    addBodyComponent(container)

    return container
  }

  protected fun addEditDropdown(
    title: String,
    hint: String,
    initialText: String,
    onSave: MNBiConsumer<String, MNConsumer<Boolean>>)
    : SettingsEditComponent
  {
    // The editor opens with title, hint and initialText, and saving goes through
    // SettingsEditSaveCallback, which receives the model, the title, an empty string and the hint.
    val model = SettingsEditModel().also { model ->
      model.title = title
      model.editorHint = hint
      model.inputText = initialText
      // The wrapper waits for the caller's result before finishing the save, so restoring values
      // on failure happens before onComplete is told the outcome.
      model.onEditSave = SettingsEditSaveCallback(model, title, "", hint, MNBiConsumer<String, MNConsumer<Boolean>> { text, onComplete ->
        onSave.accept(text, MNConsumer<Boolean> { success ->
          // Restore the original values when saving fails
          if (!success)
          {
            // The values restored are always the ones passed when the row was created, not the
            // last successful save: with initial text A, a successful save of B and a failed save
            // of C, the fields return to A.
            model.title = title
            model.editorHint = hint
            model.inputText = initialText
          }
          onComplete.accept(success)
        })
      })
    }
    val component = SettingsEditComponent(model)
    addBodyComponent(component)
    return component
  }

  protected fun addEditDropdown(
    @StringRes titleId: Int,
    @StringRes hintId: Int,
    initialText: String,
    onSave: MNBiConsumer<String, MNConsumer<Boolean>>)
    = addEditDropdown(titleId.getStringTemplate(), hintId.getStringTemplate(), initialText, onSave)

  @Suppress("WeakerAccess")
  protected fun addHeaderText(htmlText: String): TextComponent = addTextInternal(htmlText, 2162976)

  @Suppress("MemberVisibilityCanBePrivate")
  protected fun addHeaderText(@StringRes stringId: Int): TextComponent = addHeaderText(stringId.getStringTemplate())

  protected fun addText(htmlText: String): TextComponent = addTextInternal(htmlText, 3212288)

  protected fun addText(@StringRes stringId: Int): TextComponent = addText(stringId.getStringTemplate())

  protected fun addBoldText(htmlText: String): TextComponent = addTextInternal(htmlText, 3212320)

  protected fun addBoldText(@StringRes stringId: Int): TextComponent = addBoldText(stringId.getStringTemplate())

  protected fun addDangerText(htmlText: String): TextComponent = addTextInternal(htmlText, 3346688)

  protected fun addDangerText(@StringRes stringId: Int): TextComponent = addDangerText(stringId.getStringTemplate())

  @Suppress("unused")
  protected fun addBullets(vararg items: String)
  {
    // Blank entries are skipped, so addBullets("a", " ", "b") adds two bullets.
    items
      .filter(String::isNotBlank)
      .forEach {
        addBodyComponent(
          BulletTextComponent.createTextBullet(it, 1)
            .withDefaultHorizontalMargins())
      }
  }

  @Suppress("unused")
  protected fun addDangerBullets(vararg items: String)
  {
    // Same filtering as addBullets, but passes a different bullet style code.
    items
      .filter(String::isNotBlank)
      .forEach {
        addBodyComponent(
          BulletTextComponent.createTextBullet(it, 4)
            .withDefaultHorizontalMargins())
      }
  }

  @Suppress("unused")
  protected fun addOffWhiteBox(largeFont: Boolean, vararg text: String): ContainerComponent
  {
    val container = ContainerComponent(ContainerModel().setOffWhiteColor())
      .setStyle(20)
      .withPaddingRes(R.dimen.pixel_15dp)
      .withDefaultHorizontalMargins()

    // Each string becomes its own child, all sharing one style code chosen by largeFont.
    text.forEach {
      container.addChild(
        TextComponent.create(it, if (largeFont) 3212288 else 4260864))
    }

    addBodyComponent(container)

    return container
  }

  @Suppress("unused")
  protected fun addOffWhiteBox(largeFont: Boolean, @StringRes vararg stringIds: Int)
    = @Suppress("SpreadOperator") addOffWhiteBox(largeFont, *stringIds.map { it.getStringTemplate() }.toTypedArray())

  protected fun addWarningBox(largeFont: Boolean, vararg text: String): ContainerComponent
  {
    val container = ContainerComponent(ContainerModel().setWarningColor())
      .setStyle(20)
      .withPaddingRes(R.dimen.pixel_15dp)
      .withDefaultHorizontalMargins()

    // Same layout as addOffWhiteBox but warning-colored, with its own pair of style codes.
    text.forEach {
      container.addChild(
        TextComponent.create(it, if (largeFont) 3345408 else 4393984))
    }

    addBodyComponent(container)

    return container
  }

  @Suppress("unused")
  protected fun addWarningBox(largeFont: Boolean, @StringRes vararg stringIds: Int)
    = @Suppress("SpreadOperator") addWarningBox(largeFont, *stringIds.map { it.getStringTemplate() }.toTypedArray())

  protected fun addDangerBox(largeFont: Boolean, @StringRes vararg stringIds: Int) =
    @Suppress("SpreadOperator") addDangerBox(largeFont, *stringIds.map { it.getStringTemplate() }.toTypedArray())

  protected fun addDangerBox(largeFont: Boolean, vararg text: String) =
    addDangerBox(largeFont, *text.map { ActionWithTitle(it) }.toTypedArray())

  protected fun addDangerBox(largeFont: Boolean, vararg actions: ActionWithTitle): ContainerComponent
  {
    val container = ContainerComponent(ContainerModel().setDangerColor())
      .setStyle(20)
      .withPaddingRes(R.dimen.pixel_15dp)
      .withDefaultHorizontalMargins()

    // Each action becomes a text line whose tap runs its action if one exists, so a box can mix
    // plain lines with tappable ones.
    actions.forEach { action ->
      container.addChild(
        TextComponent.create(action.title, if (largeFont) 3346688 else 4395264)
          .also { text ->
            text.model.setOnClickHandler(MNConsumer<TextModel> { action.action?.run() })
          }
      )
    }

    addBodyComponent(container)

    return container
  }

  /**
   * As in addLabeledButton, text becomes the model's label and label its title; the component is
   * added through also and then returned.
   */
  protected fun addLabeledText(
    label: String,
    text: String)
    : SettingsLabelComponent =
    SettingsLabelComponent(
      SettingsLabelModel()
        .setLabel(text)
        .setTitle(label)
    )
      .withDefaultHorizontalMargins()
      .withTopMarginRes(R.dimen.pixel_24dp)
      .also { addBodyComponent(it) }

  protected fun addLabeledText(
    label: String,
    text: String,
    style: Int)
    : SettingsLabelComponent =
    SettingsLabelComponent(
      SettingsLabelModel()
        .setLabel(text)
        .setTitle(label)
    )
      .setStyle(style)
      .withDefaultHorizontalMargins()
      .withTopMarginRes(R.dimen.pixel_24dp)
      .also { addBodyComponent(it) }

  protected fun addLabeledText(
    @StringRes labelStringId: Int, text: String) =
    addLabeledText(labelStringId.getStringTemplate(), text)

  protected fun addLabeledText(
    @StringRes labelStringId: Int, @StringRes textStringId: Int) =
    addLabeledText(labelStringId.getStringTemplate(), textStringId.getStringTemplate())

  @Suppress("MemberVisibilityCanBePrivate")
  fun addPastDueSubscriptionDangerBoxIfNecessary(
    fragment: MBFragment,
    bundle: PurchasedBundleData = PurchasedBundleData())
    : ContainerComponent?
  {
    val subscription = bundle.subscription
    // Kotlin groups this as (user past due and subscription empty) or subscription past due: a
    // user with a past-due subscription whose bundle has a non-empty subscription that is not past
    // due gets no box.
    val isPastDue = User.current().hasPastDueSubscription() && subscription.isEmpty() || subscription.isPastDue
    if (!isPastDue)
    {
      // Nothing is added when not past due, so callers receive null and the body stays unchanged.
      return null
    }

    // When there is no subscription data the message comes from the user and the fragment;
    // otherwise it comes from the subscription and names the bundle.
    val message =
      if (subscription.isNullOrEmpty()) User.current().getPastDueBillingInfoText(fragment)
      else subscription.getPastDueBillingInfoText(bundle.name)

    return if (User.current().needsPaymentAuthorization())
    {
      // With payment authorization pending, the purchases screen gets a plain danger box, the plan
      // screen gets an Authorize button that calls its authorizePayment, and any other screen gets
      // the message plus a purchases link.
      if (fragment is SettingsPurchasesFragment) addDangerBox(true, message)
      else if (fragment is SettingsPlanFragment)
      {
        addDangerBoxWithButton(
          text = message,
          buttonAction = ActionWithTitle(R.string.authorize, MNAction { fragment.authorizePayment(bundle, subscription) }))
      }
      else
      {
        // One action is shared by both lines, so tapping either the message or the link opens the
        // purchases screen.
        val purchasesAction = MNAction { SettingsPurchasesFragment.create().show() }
        addDangerBox(
          true,
          ActionWithTitle(message, purchasesAction),
          ActionWithTitle(R.string.go_to_purchases_bold_arrow_template, purchasesAction))
      }
    }
    else
    {
      // Without pending authorization, both the message and the update-billing link open the
      // purchases screen.
      val billingInfoAction = MNAction { SettingsPurchasesFragment.create().show() }
      addDangerBox(
        true,
        ActionWithTitle(message, billingInfoAction),
        ActionWithTitle(R.string.update_billing_info_arrow_template, billingInfoAction))
    }
  }


  /*
   * Private component adders
   */

  private fun addAvatarStack(leadingAvatarUrl: String?, avatarUrls: ArrayList<String>)
  {
    // The stack is placed in bodyContainer, not the main body, and its item cap is
    // MAX_PRICE_AVATARS.
    val avatarStack = StackedAvatarComponent(
      StackedAvatarModel.createAllWithWhiteBorders(avatarUrls)
        .setLayout(0)
        .setSpacing(1)
        .setSize(R.dimen.pixel_64dp)
        .setMaxItemCount(MAX_PRICE_AVATARS))
      .withBottomMarginRes(R.dimen.pixel_16dp)

    // The !! relies on this isNotNull check; without a URL the stack has no leading avatar.
    if (leadingAvatarUrl.isNotNull)
    {
      avatarStack.model.setLeadingAvatar(leadingAvatarUrl!!)
    }

    bodyContainer.addChild(avatarStack)
  }

  private fun addTextInternal(
    htmlText: String,
    textStyle: Int,
    onClick: MNConsumer<TextModel>? = null,
    onLinkClicked: MNBiConsumer<TextComponent, String>? = null)
    : TextComponent
  {
    // onClick and onLinkClicked default to null, so most text helpers create components with
    // neither handler.
    val textModel = TextModel()
      .setTextAsHtml(htmlText)
      .setOnClickHandler(onClick)
    val textComponent = TextComponent(textModel)
      .setStyle(textStyle)
      .withDefaultHorizontalMargins()
      .setOnLinkClickedListener(onLinkClicked)
    addBodyComponent(textComponent)
    return textComponent
  }

  private fun updatePriceSummary(leadingAvatarUrl: String?, avatars: ArrayList<String>, plan: PlanData, priceSummary: String, isSubscription: Boolean, isAppleService: Boolean, isActive: Boolean)
  {
    // Clearing first means repeated summary updates replace the previous content instead of
    // stacking avatars and prices.
    bodyContainer.clearChildren()

    addAvatarStack(leadingAvatarUrl, avatars)

    // Apple payments show a fixed message instead of the price: a subscription shows the
    // subscribed text when active and the next-charge text when not, and any other purchase shows
    // the purchased text.
    if (isAppleService)
    {
      val appleText = if (isSubscription)
      {
        if (isActive) R.string.apple_plan_subscribed.getString() else R.string.apple_plan_next_charge.getString()
      }
      else
      {
        R.string.apple_plan_purchased.getString()
      }

      bodyContainer.addChild(TextComponent.create(appleText, 3211536))
    }
    else
    {
      // Non-Apple payments show the plan's price with a 16dp gap before the summary.
      bodyContainer.addChild(PriceComponent(PriceModel.createFromPlan(plan)).setStyle(0).withBottomMarginRes(R.dimen.pixel_16dp))
    }

    // The summary text is always added last. reset hides bodyContainer with gone(), and the
    // trailing show() call is made on the model returned through addChild.
    bodyContainer.addChild(TextComponent.create(priceSummary, 3212032))
      .model.show()
  }
}
