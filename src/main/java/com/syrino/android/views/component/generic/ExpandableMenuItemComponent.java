package com.syrino.android.views.component.generic;

import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.ExpandableMenuItemModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.AccordionHostComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class ExpandableMenuItemComponent
        extends AccordionHostComponent<ExpandableMenuItemComponent, ExpandableMenuItemModel>
{
    /**
     * Resolved once, when the class is first loaded. Later resource or configuration changes don't
     * update these margins.
     */
    private static final int defaultIndicatorMargin = ViewHelper.getDimen(R.dimen.pixel_10dp);
    /**
     * Side margin minus half the small indicator circle. For example, a 20px side margin and an
     * 8px circle give 16px. Integer division truncates an odd circle size: 9 / 2 = 4.
     */
    private static final int hintIndicatorMargin = ViewHelper.getDimen(R.dimen.component_menu_item_side_margins)
                                                        - IndicatorView.EXTRA_TINY_CIRCLE_DIMEN / 2;
    private static final int hintTitleMargin = ViewHelper.getDimen(R.dimen.pixel_10dp);

    @BindView(R.id.coachmark) PulsatorLayout mCoachmarkView;
    @BindView(R.id.selection_bar) View mSelectionBar;
    @BindView(R.id.hint_avatar) AsyncCircularImageView mHintAvatar;
    @BindView(R.id.hint_icon) ImageView mHintIcon;
    @BindView(R.id.hint_icon_indicator) IndicatorView mHintIconIndicator;
    @BindView(butterknife.R.id.title) CustomTextView mTitle;

    @BindView(R.id.action_activity_text) CustomTextView mActionActivityText;
    @BindView(R.id.action_activity_indicator) IndicatorView mActionActivityIndicator;
    @BindView(R.id.action_icon) IconView mActionIcon;
    @BindView(R.id.action_spinner) SpinnerView mActionSpinner;

    @BindView(R.id.children_container) LinearLayout mChildrenContainer;
    @BindView(com.syrino.workitdaily.R.id.fade_out) View mBottomFadeOut;

    /**
     * Typed reference to the same model passed to super, kept so this class can read its menu-item
     * fields directly.
     */
    private final ExpandableMenuItemModel model;
    private int mStyle = Style.BACKGROUND_LIGHT;
    private int hintStyle = HintStyle.DEFAULT;
    private int childIndent = ChildIndent.SINGLE;
    private boolean textStyleDisabled;
    private int accordionPolicy = AccordionPolicy.TOGGLE_CLICK;
    private MNConsumer<ExpandableMenuItemComponent> longClickListener;
    private boolean bottomFadeOut = false;
    private int titleMaxLines = 1;

    public ExpandableMenuItemComponent(ExpandableMenuItemModel model)
    {
        super(model);
        this.model = model;
    }

    /**
     * Set the accordion policy for the menu item - Default is {@link AccordionPolicy#TOGGLE_CLICK}
     * This policy determines which events should be attached to this item to open the model's children
     *
     * @param policy The accordion policy for this component
     * @return Returns the component itself for chaining.
     */
    public ExpandableMenuItemComponent setAccordionPolicy(@AccordionPolicy int policy)
    {
        this.accordionPolicy = policy;
        return this;
    }

    /**
     * Sets the style of the item based on it's location within the component's set.
     *
     * @param style The style of item to be displayed. Use one or more style constants:
     *                  Style.BACKGROUND_LIGHT
     *                  Style.BACKGROUND_DARK
     *                  Style.BACKGROUND_DARK_SETTINGS
     *                  Style.BACKGROUND_WHITE_G1
     * @return Returns the component itself for chaining.
     */
    public ExpandableMenuItemComponent setStyle(@Style int style)
    {
        return setStyle(style, true);
    }

    /**
     * Pass update = false to only store the style, for example before the layout exists or when
     * more setters follow. The style then applies on the next render.
     */
    public ExpandableMenuItemComponent setStyle(@Style int style, boolean update)
    {
        this.mStyle = style;

        if (update)
        {
            renderAndPopulate();
        }

        return this;
    }

    /**
     * Sets the indentation of the children container
     *
     * @param indent How much the children cells should be indented, if at all. Use one or more indent constants:
     *                  ChildIndent.NONE
     *                  ChildIndent.SINGLE
     *                  ChildIndent.DOUBLE
     * @return Returns the component itself for chaining.
     */
    public ExpandableMenuItemComponent setChildIndent(@ChildIndent int indent)
    {
        // Unlike the other plain setters, this always re-renders and repopulates straight away.
        this.childIndent = indent;
        renderAndPopulate();
        return this;
    }

    /**
     * Stored only. It applies on the next render, where it forces the disabled text appearance and
     * hint tint even for an enabled model.
     */
    public ExpandableMenuItemComponent setTextStyleDisabled(boolean textStyleDisabled)
    {
        this.textStyleDisabled = textStyleDisabled;
        return this;
    }

    /**
     * The listener runs after the accordion reacts to a long press, whatever the policy. It is
     * skipped only when the model is disabled.
     */
    public ExpandableMenuItemComponent setOnLongClickListener(MNConsumer<ExpandableMenuItemComponent> longClickListener)
    {
        this.longClickListener = longClickListener;
        return this;
    }

    /**
     * Setting the hint style determines the hint image tint color. Think of each style as a specific list item style
     * you might encounter.
     *
     *
     * @param hintStyle The style of hint to be displayed. Use one or more hint style constants:
     *                  HintStyle.COLOR_5
     *                  HintStyle.GREY_3
     * @return Returns the component itself for chaining.
     */
    public ExpandableMenuItemComponent setHintStyle(@HintStyle int hintStyle)
    {
        // Stored only. It takes effect on the next populate, and only for hints given as a
        // resource id.
        this.hintStyle = hintStyle;
        return this;
    }

    /**
     * Passed to the base open call so the arrow icon reflects the new open state.
     */
    private void refreshAfterOpen()
    {
        updateActionIcon();
    }

    public void openAccordion(boolean animated)
    {
        openAccordion(animated, this::refreshAfterOpen);
    }

    private void refreshAfterClose()
    {
        updateActionIcon();
    }

    public void closeAccordion(boolean animated)
    {
        closeAccordion(animated, this::refreshAfterClose);
    }

    /**
     * Stored only. The fade view's visibility is toggled on the next render.
     */
    public ExpandableMenuItemComponent showBottomFadeOut(boolean showFadeout) {
        this.bottomFadeOut = showFadeout;
        return this;
    }

    /**
     * Stored only. It is applied to the title on every render.
     */
    public ExpandableMenuItemComponent setTitleMaxLines(int maxLines) {
        this.titleMaxLines = maxLines;
        return this;
    }

    public ExpandableMenuItemComponent setDefaultMaxLines() {
        return setTitleMaxLines(1);
    }

    // region View Rendering
    /////////////////////////////////
    @Override
    protected void onInitializeLayout(View root)
    {
        // Clicks are routed through the accordion policy instead of the root's default click
        // handling.
        detachRootViewClickListener();

        // We are using a custom click listener through the accordion policy, so it's easier to attach that
        // click listener explicitly to specific views rather than to the whole root.
        attachViewClickListener(root,
                                mTitle,
                                mHintAvatar,
                                mHintIcon,
                                mHintIconIndicator,
                                mActionActivityText);

        attachChildContainer(mChildrenContainer);

        // Creation of a context menu is used as the long-press signal. It fires on the root and
        // the title, and no menu items are added.
        ViewHelper.setOnCreateContextMenuToViews(
                (menu, v, menuInfo) -> handleLongPress(menu, v, menuInfo),
                root,
                mTitle);

        // These action views call handleClick directly, so taps on the arrow, count or activity
        // text follow the click policy too.
        ViewHelper.setOnClickToViews(
                v -> handleClick(v),
                mActionActivityText,
                mActionActivityIndicator,
                mActionIcon);
    }

    /**
     * A disabled model ignores long presses entirely, including the long-click listener. Only
     * PROGRAMMATIC and the two long-click policies have cases here, so the click policies leave
     * the accordion alone.
     */
    private void handleLongPress(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        if (!model.isEnabled())
        {
            return;
        }

        // Opening and closing here are never animated.
        switch (accordionPolicy)
        {
            case AccordionPolicy.PROGRAMMATIC:
                // Don't do anything
                break;
            case AccordionPolicy.TOGGLE_LONG_CLICK:
                if (isAccordionOpen())
                {
                    closeAccordion(false);
                }
                else
                {
                    openAccordion(false);
                }
                break;
            case AccordionPolicy.OPEN_LONG_CLICK:
                if (!isAccordionOpen())
                {
                    openAccordion(false);
                }
                // Do nothing if accordion already open.
                break;
        }

        if (longClickListener != null)
        {
            longClickListener.accept(this);
        }
    }

    /**
     * Mirror of handleLongPress for plain clicks. The long-click policies have no case here, so a
     * click under them does nothing.
     */
    private void handleClick(View v)
    {
        if (!model.isEnabled())
        {
            return;
        }

        switch (accordionPolicy)
        {
            case AccordionPolicy.PROGRAMMATIC:
                // Don't do anything
                break;
            case AccordionPolicy.TOGGLE_CLICK:
                if (isAccordionOpen())
                {
                    closeAccordion(false);
                }
                else
                {
                    openAccordion(false);
                }
                break;
            case AccordionPolicy.OPEN_CLICK:
                if (!isAccordionOpen())
                {
                    openAccordion(false);
                }
                // Do nothing if accordion already open.
                break;
        }
    }

    @Override
    protected void onRenderLayout()
    {
        // Each style sets the backgrounds, spinner color, title appearance, hint tint and
        // coachmark color. An unrecognised style changes none of these and leaves the previous
        // values in place.
        switch (mStyle)
        {
            case Style.BACKGROUND_LIGHT:
                if (model.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_8));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
                }
                mChildrenContainer.setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
                // The spinner takes 1 on light backgrounds and 0 on the dark, colored and network
                // ones.
                mActionSpinner.setColor(1);

                // A disabled model or textStyleDisabled both select the dimmed title and hint
                // colors. For a hint given as a resource id, onPopulateView repaints this tint by
                // hintStyle.
                if (model.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey1_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_4);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey2_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_5);
                }

                mCoachmarkView.setColor(ViewHelper.getColor(R.color.grey_4));
                break;
            case Style.BACKGROUND_WHITE_G1:
            case Style.BACKGROUND_WHITE_G4:
            case Style.BACKGROUND_WHITE_G1_BOLD:
            case Style.BACKGROUND_WHITE_G4_BOLD:
                if (model.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.white));
                }
                mChildrenContainer.setBackgroundColor(ViewHelper.getColor(R.color.white));
                mActionSpinner.setColor(1);

                if (model.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(
                            (mStyle == Style.BACKGROUND_WHITE_G1 || mStyle == Style.BACKGROUND_WHITE_G1_BOLD)
                                    ? R.style.TextStyle3_Grey1_Medium
                                    : R.style.TextStyle3_Grey4_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_5);
                }
                else
                {
                    mTitle.setTextAppearance(
                            (mStyle ==Style.BACKGROUND_WHITE_G1 || mStyle == Style.BACKGROUND_WHITE_G1_BOLD)
                                    ? R.style.TextStyle3_Grey2_Medium
                                    : R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_6);
                }

                // Set after setTextAppearance so the appearance call can't replace the bold font.
                if (mStyle == Style.BACKGROUND_WHITE_G1_BOLD || mStyle == Style.BACKGROUND_WHITE_G4_BOLD)
                {
                    mTitle.setFont("bold");
                }

                mCoachmarkView.setColor(ViewHelper.getColor(R.color.grey_4));
                break;
            case Style.BACKGROUND_SPACE:
                // The space style takes its background from the custom color, the same color used
                // for the selection bar.
                getRootView().setBackgroundColor(getCustomColor());
                mChildrenContainer.setBackgroundColor(getCustomColor());
                mActionSpinner.setColor(0);

                if (model.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mHintIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_5);
                }

                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));

                break;
            case Style.BACKGROUND_DARK:
            case Style.BACKGROUND_DARK_SETTINGS:
                if (model.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.white_alpha10));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_1));
                }
                mChildrenContainer.setBackgroundColor(ViewHelper.getColor(R.color.grey_1));
                mActionSpinner.setColor(0);

                if (model.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mHintIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_5);
                }

                // Applied after setTextAppearance, which sets size and color from the style. Doing
                // it earlier would be overwritten.
                if(mStyle == Style.BACKGROUND_DARK_SETTINGS)
                {
                    mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewHelper.getDimen(R.dimen.pixel_16dp));
                    mTitle.setTextColor(ViewHelper.getColor(R.color.grey_5));
                }

                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));

                break;
            case Style.BACKGROUND_C17:
                getRootView().setBackgroundColor(ViewHelper.getColor(R.color.color_17));
                mChildrenContainer.setBackgroundColor(ViewHelper.getColor(R.color.color_17));
                mActionSpinner.setColor(0);

                if (model.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mHintIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_5);
                }

                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));

                break;
            case Style.BACKGROUND_NETWORK:
                // Read from the current community on every render, so a render picks up a changed
                // primary color.
                int networkColor = Community.current().getPrimaryColor();
                getRootView().setBackgroundColor(networkColor);
                mChildrenContainer.setBackgroundColor(networkColor);
                mActionSpinner.setColor(0);

                if (model.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mHintIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_5);
                }
                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));

                break;
        }

        // NONE and any unrecognised indent give 0. Only the first side is passed, so the other
        // padding values are left untouched.
        int margin = 0;
        switch (childIndent)
        {
            case ChildIndent.SINGLE:
                margin = ViewHelper.getDimen(R.dimen.pixel_30dp);
                break;
            case ChildIndent.DOUBLE:
                margin = ViewHelper.getDimen(R.dimen.pixel_60dp);
                break;
        }
        ViewHelper.alterPadding(mChildrenContainer, margin, null, null, null);

        // The selection bar uses the custom color in every style. Whether it is shown is decided
        // in onPopulateView.
        mSelectionBar.setBackgroundColor(getCustomColor());

        mHintIconIndicator.setCustomColor(ViewHelper.getColor(R.color.color_5));

        mTitle.setMaxLines(titleMaxLines);

        ViewHelper.toggleViews(bottomFadeOut, mBottomFadeOut);
    }

    @Override
    protected void onPopulateView()
    {
        // A resource-id hint takes precedence over a URL hint. Only one of icon and avatar is
        // shown. If the model reports a hint with neither, both views keep their current
        // visibility.
        if (model.hasHint())
        {
            if (model.hasHintResId())
            {
                ViewHelper.showViews(mHintIcon);
                ViewHelper.removeViews(mHintAvatar);
                mHintIcon.setImageResource(model.getHintResId());

                switch (hintStyle)
                {
                    case HintStyle.GREY_5:
                        ColorPainter.paint(mHintIcon, R.color.grey_5);
                        break;
                    case HintStyle.GREY_3:
                        ColorPainter.paint(mHintIcon, R.color.grey_3);
                        break;
                    case HintStyle.COLOR_5:
                        ColorPainter.paint(mHintIcon, R.color.color_5);
                        break;
                    case HintStyle.DEFAULT:
                    default:
                        // These five light and white styles get grey_3. Every other style gets
                        // white, matching the HintStyle description.
                        if (mStyle == Style.BACKGROUND_WHITE_G1
                                || mStyle == Style.BACKGROUND_WHITE_G4
                                || mStyle == Style.BACKGROUND_LIGHT
                                || mStyle == Style.BACKGROUND_WHITE_G1_BOLD
                                || mStyle == Style.BACKGROUND_WHITE_G4_BOLD)
                        {
                            ColorPainter.paint(mHintIcon, R.color.grey_3);
                        }
                        else
                        {
                            ColorPainter.paint(mHintIcon, R.color.white);
                        }
                        break;
                }
            }
            else if (model.hasHintUrl())
            {
                ViewHelper.showViews(mHintAvatar);
                ViewHelper.removeViews(mHintIcon);
                mHintAvatar.load(model.getHintUrl());
            }

        }
        else
        {
            ViewHelper.removeViews(mHintIcon, mHintAvatar);
        }

        if (model.isHintIconIndicatorVisible())
        {
            ViewHelper.showViews(mHintIconIndicator);

            // With a hint present, the indicator sits at hintIndicatorMargin. Otherwise it uses
            // the 10dp default.
            int margin = model.hasHint() ? hintIndicatorMargin : defaultIndicatorMargin;
            ViewHelper.alterMargins(mHintIconIndicator,
                                    margin,
                                    null,
                                    null,
                                    null);
        }
        else
        {
            ViewHelper.removeViews(mHintIconIndicator);
        }

        // Without a title, the previous text stays in the view.
        if (model.hasTitle())
        {
            mTitle.setTextAsHtml(model.getTitle());
        }

        // The title is pushed right only when a hint occupies the leading space. Otherwise its
        // margin is reset to 0.
        int titleMargin = model.hasHint() ? hintTitleMargin : 0;
        ViewHelper.alterMargins(mTitle,
                                titleMargin,
                                null,
                                null,
                                null);

        // Shown only when the model enables a selection bar and the item is selected.
        ViewHelper.toggleViews(model.hasSelectionBar() && model.isSelected(), mSelectionBar);

        ViewHelper.toggleViews(model.hasCoachMark(), mCoachmarkView);

        // Guarded so repeated populates don't restart the pulse animation.
        if(model.hasCoachMark() && !mCoachmarkView.isStarted())
        {
            mCoachmarkView.start();
        }

        updateActionIcon();
    }

    /**
     * show must not be null, because unboxing a null Boolean throws. Hiding the spinner rebuilds
     * the action area rather than restoring what was there before.
     */
    @Override
    protected void onShowSpinner(Boolean show)
    {
        super.onShowSpinner(show);

        if (show)
        {
            ViewHelper.removeViews(mActionActivityText,
                                   mActionActivityIndicator,
                                   mActionIcon);
            ViewHelper.showViews(mActionSpinner);
        }
        else
        {
            updateActionIcon();
        }
    }

    /**
     * Hides all four action views first, then shows at most one. The spinner is never shown from
     * here, only by onShowSpinner. A child policy outside 0..3 leaves the whole area hidden.
     */
    private void updateActionIcon()
    {
        ViewHelper.removeViews(mActionActivityText,
                               mActionActivityIndicator,
                               mActionIcon,
                               mActionSpinner);

        int iconColor = 0;

        switch (getChildPolicy())
        {
            case 0:
                updateActivityItem();
                break;
            // Policy 1 shows the activity item only when there are no children. With children it
            // deliberately falls through to the arrow handling.
            case 1:
                if (!hasChildren())
                {
                    updateActivityItem();
                    break;
                }
                // Has children: continue with the accordion icon below
            case 2:
            case 3:
                // The arrow appears only under the click policies. With the long-click or
                // programmatic policies, the activity item is shown instead.
                if (accordionPolicy == AccordionPolicy.TOGGLE_CLICK
                        || accordionPolicy == AccordionPolicy.OPEN_CLICK)
                {
                    ViewHelper.showViews(mActionIcon);

                    switch (mStyle)
                    {
                        // Icon light colors
                        case Style.BACKGROUND_DARK:
                        case Style.BACKGROUND_DARK_SETTINGS:
                        case Style.BACKGROUND_SPACE:
                        case Style.BACKGROUND_NETWORK:
                        case Style.BACKGROUND_C17:
                            iconColor = isAccordionOpen()
                                    ? R.color.white
                                    : R.color.white_alpha20;
                            break;
                        // Icon dark colors
                        case Style.BACKGROUND_WHITE_G1:
                        case Style.BACKGROUND_WHITE_G4:
                        case Style.BACKGROUND_WHITE_G1_BOLD:
                        case Style.BACKGROUND_WHITE_G4_BOLD:
                        case Style.BACKGROUND_LIGHT:
                            iconColor = isAccordionOpen()
                                    ? R.color.grey_4
                                    : R.color.grey_2;
                    }
                    // The arrow points up while open and down while closed. That is why it is
                    // refreshed after every open and close.
                    mActionIcon.setImageResource(isAccordionOpen()
                                                         ? R.drawable.arrow_tip_up_16
                                                         : R.drawable.arrow_tip_down_16);

                    ColorPainter.paint(mActionIcon, iconColor);
                }
                else
                {
                    updateActivityItem();
                }
                break;
        }
    }

    /**
     * Precedence is count, then bullet, then text. Without an activity item nothing is shown,
     * because the caller has already hidden these views.
     */
    private void updateActivityItem()
    {
        if (!model.hasActivityItem()) return;

        if (model.hasActivityCount())
        {
            ViewHelper.showViews(mActionActivityIndicator);
            mActionActivityIndicator.setStyle(1);
            mActionActivityIndicator.setCount(model.getActivityCount());
        }
        else if (model.hasActivityBullet())
        {
            ViewHelper.showViews(mActionActivityIndicator);
            // The bullet color is set before its style. The count path sets only style 1 and the
            // count.
            mActionActivityIndicator.setCustomColor(model.getActivityItemBackgroundColor());
            mActionActivityIndicator.setStyle(0);
        }
        else
        {
            ViewHelper.showViews(mActionActivityText);
            // Tints the text view's existing background drawable with the model's color. It
            // doesn't replace the drawable.
            ColorPainter.paintColor(mActionActivityText.getBackground(), model.getActivityItemBackgroundColor());
            mActionActivityText.setText(model.getActivityText());
        }
    }
    // endregion

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_expandable_menu_item;
    }

    // region Style Defs
    /////////////////////////////////
    /**
     *  Determines how to attach the click handler to the accordion host view.
     *
     *      - PROGRAMMATIC will result in no action being attached to the root view, and that will be up to the implementer
     *      - TOGGLE_CLICK will make the whole component toggle open and closed on click (this is the default)
     *      - TOGGLE_LONG_CLICK will make the whole component toggle open and closed on long click
     *      - OPEN_CLICK will only open the accordion when clicked, and will do nothing if it's already open
     *      - OPEN_LONG_CLICK will only open the accordion when long clicked, and will do nothing if it's already open
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccordionPolicy
    {
        /**
         * handleClick reacts to 0, 1 and 3, and handleLongPress to 0, 2 and 4. updateActionIcon
         * shows the arrow only for 1 and 3.
         */
        int PROGRAMMATIC = 0;
        int TOGGLE_CLICK = 1;
        int TOGGLE_LONG_CLICK = 2;
        int OPEN_CLICK = 3;
        int OPEN_LONG_CLICK = 4;
    }

    /**
     *  Determines which style to display the component with. Think of the component as a list item cell, and this
     *  determines the context size and scrollable container's background color.
     *
     *      - BACKGROUND_LIGHT will display the component as any other cell, with opaque background
     *      - BACKGROUND_DARK will assume the component is on a dark transparent background and display all font values
     *          as white, with a transparent background that highlights / dims on select.
     *      - BACKGROUND_DARK_SETTINGS will display the component the same way as BACKGROUND_DARK, except the primary
     *          text view will be size 16 and colored grey5 to match the Settings views.
     *      - BACKGROUND_WHITE_G1 will display the component the same way as BACKGROUND_WHITE_G4, except the primary
     *          text view will be colored grey1
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        /**
         * The values are non-contiguous and used only as switch labels, so any new style needs a
         * distinct value and its own case in onRenderLayout. Otherwise nothing is restyled for it.
         */
        int BACKGROUND_LIGHT = 20;
        int BACKGROUND_DARK = 40;
        int BACKGROUND_DARK_SETTINGS = 41;
        int BACKGROUND_WHITE_G1 = 10;
        int BACKGROUND_NETWORK = 80;
        int BACKGROUND_SPACE = 90;
        int BACKGROUND_C17 = 60;
        int BACKGROUND_WHITE_G1_BOLD = 101;
        int BACKGROUND_WHITE_G4_BOLD = 111;
        int BACKGROUND_WHITE_G4 = 11;
    }

    /**
     *  Determines the indentation of the component's children container within the scrollable container.
     *
     *      - NONE will display the children container flush to the near side
     *      - SINGLE will display the children container indented 30dp
     *      - DOUBLE will display the children container indented 60dp
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChildIndent
    {
        /**
         * onRenderLayout maps SINGLE to 30dp and DOUBLE to 60dp of padding, and everything else to
         * 0.
         */
        int NONE = 0;
        int SINGLE = 1;
        int DOUBLE = 2;
    }

    /**
     *  Determines the tint color of the hint icon. DEFAULT tints it grey3 on the light and white styles, and white
     *  on all other styles.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HintStyle
    {
        /**
         * GREY_5, GREY_3 and COLOR_5 apply only to resource-id hints. Any unknown value behaves
         * like DEFAULT.
         */
        int DEFAULT = 0;
        int COLOR_5 = 1;
        int GREY_3 = 2;
        int GREY_5 = 3;
    }
    // endregion
}
