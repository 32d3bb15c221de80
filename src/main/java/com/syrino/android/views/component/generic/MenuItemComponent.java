/*
 * Renders one menu row from a MenuItemModel: an optional left icon or avatar, a left indicator, an
 * HTML title, a selection bar, a pulsing coachmark and at most one right-side item. onRenderLayout
 * applies background, text appearance and tints for the current Style and enabled state.
 * onPopulateView shows or removes views based on the model's content, and updateRightItem chooses
 * the single right-side view. Clicks, long presses and right-item taps go back to the model
 * through its signal methods. setStyle re-renders at once by default, while the other setters only
 * store values for the next render or populate.
 */
package com.syrino.android.views.component.generic;

import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.MenuItemModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.MNColor;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class MenuItemComponent extends BaseComponent<MenuItemComponent, MenuItemModel>
{
    /**
     * These margins are read through ViewHelper once, when the class loads, not per instance.
     */
    private final static int DEFAULT_LEFT_INDICATOR_MARGIN = ViewHelper.getDimen(R.dimen.pixel_10dp);
    /**
     * Side margin minus half of IndicatorView.EXTRA_TINY_CIRCLE_DIMEN in integer division; e.g. a
     * 16px margin and a 9px circle give 16 - 4 = 12px.
     */
    private final static int LEFT_INDICATOR_MARGIN_WITH_ITEM = ViewHelper.getDimen(R.dimen.component_menu_item_side_margins) - IndicatorView.EXTRA_TINY_CIRCLE_DIMEN / 2;
    private final static int TITLE_MARGIN_WITH_ITEM = ViewHelper.getDimen(R.dimen.pixel_10dp);

    @BindView(butterknife.R.id.title) CustomTextView mTitle;
    @BindView(R.id.left_avatar) AsyncCircularImageView mLeftAvatar;
    @BindView(R.id.left_icon) ImageView mLeftIcon;
    @BindView(R.id.left_indicator) IndicatorView mLeftIndicator;
    @BindView(R.id.right_badge) BadgeView mRightBadge;
    @BindView(R.id.right_badge_click_grabber) View mRightBadgeClickGrabber;
    @BindView(R.id.right_indicator) IndicatorView mRightIndicator;
    @BindView(R.id.selection_bar) View mSelectionBar;
    @BindView(com.syrino.workitdaily.R.id.spinner) SpinnerView mSpinner;
    @BindView(R.id.coachmark) PulsatorLayout mCoachmarkView;
    @BindView(com.syrino.workitdaily.R.id.fade_out) View mBottomFadeOut;

    private final MenuItemModel menuItemModel;

    /**
     * When true, the title and left icon take the disabled colors in onRenderLayout even while the
     * model is enabled.
     */
    private boolean textStyleDisabled;

    /**
     * Constant set for setStyle; each G1/G4 pair differs in title grey, and the _BOLD variants add
     * a bold font.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int BACKGROUND_WHITE_G1 = 10;
        int BACKGROUND_WHITE_G4 = 11;
        int BACKGROUND_LIGHT = 20;
        int BACKGROUND_DARK = 40;
        int BACKGROUND_DARK_SETTINGS = 41;
        int BACKGROUND_C17 = 60;
        int BACKGROUND_NETWORK = 80;
        int BACKGROUND_SPACE = 90;
        int BACKGROUND_WHITE_G1_BOLD = 101;
        int BACKGROUND_WHITE_G4_BOLD = 111;
    }

    /**
     * Chooses the left icon tint in onPopulateView; DEFAULT derives the tint from mStyle.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LeftIconStyle
    {
        int DEFAULT = 0;
        int COLOR_5 = 1;
        int GREY_3 = 2;
        int GREY_5 = 3;
    }

    /**
     * Defaults: light background, style-derived icon tint, hidden fade-out and a one-line title.
     */
    private int mStyle = Style.BACKGROUND_LIGHT;
    private int leftIconStyle = LeftIconStyle.DEFAULT;
    private boolean bottomFadeOutVisible = false;
    private int titleMaxLines = 1;

    public MenuItemComponent(MenuItemModel menuItemModel)
    {
        super(menuItemModel);
        this.menuItemModel = menuItemModel;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_menu_item;
    }

    public MenuItemComponent setStyle(@Style int style)
    {
        return setStyle(style, true);
    }

    /**
     * Passing false only stores the style, so a caller can change several settings and render once
     * later.
     */
    public MenuItemComponent setStyle(@Style int style, boolean shouldRenderAndPopulate)
    {
        mStyle = style;

        if (shouldRenderAndPopulate) renderAndPopulate();
        return this;
    }

    /**
     * Like the setters below, this only stores the value, which shows on the next render or
     * populate.
     */
    public MenuItemComponent setTextStyleDisabled(boolean isDisabled)
    {
        this.textStyleDisabled = isDisabled;
        return this;
    }

    public MenuItemComponent setLeftIconStyle(@LeftIconStyle int leftIconStyle)
    {
        this.leftIconStyle = leftIconStyle;
        return this;
    }

    public MenuItemComponent showBottomFadeOut(boolean visible)
    {
        this.bottomFadeOutVisible = visible;
        return this;
    }

    public MenuItemComponent setTitleMaxLines(int maxLines)
    {
        this.titleMaxLines = maxLines;
        return this;
    }

    public MenuItemComponent setDefaultMaxLines()
    {
        return setTitleMaxLines(1);
    }

    @Override
    protected void onInitializeLayout(View view)
    {
        detachRootViewClickListener();

        // The root, title, left avatar, left icon and left indicator all get the component's click
        // handling.
        attachViewClickListener(view, mTitle, mLeftAvatar, mLeftIcon, mLeftIndicator);
        // When a context menu is built for the root or title, as on a long press, the model's
        // long-click listener is signalled; nothing is added to the menu here.
        ViewHelper.setOnCreateContextMenuToViews((menu, clickedView, menuInfo) -> onContextMenuCreated(menu, clickedView, menuInfo), view, mTitle);

        // Taps on the right badge's click grabber report a right-item click to the model.
        ViewHelper.setOnClickToViews((clickedView) -> onRightBadgeClicked(clickedView), mRightBadgeClickGrabber);
    }

    private void onContextMenuCreated(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        menuItemModel.signalLongClickListener(this);
    }

    private void onRightBadgeClicked(View view)
    {
        menuItemModel.signalRightItemClickListener();
    }

    @Override
    protected void onRenderLayout()
    {
        // Spinner color 1 is used on light backgrounds, 0 on dark ones
        switch (mStyle)
        {
            case Style.BACKGROUND_WHITE_G4:
            case Style.BACKGROUND_WHITE_G4_BOLD:
            case Style.BACKGROUND_WHITE_G1_BOLD:
            case Style.BACKGROUND_WHITE_G1:
                // Selected white rows get grey_7, unselected ones white.
                if (menuItemModel.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.white));
                }
                mSpinner.setColor(1);

                if (menuItemModel.isEnabled() && !textStyleDisabled)
                {
                    // G1 variants use Grey1 for enabled titles and Grey2 for disabled ones; G4
                    // variants use Grey4 and Grey5.
                    int style = mStyle == Style.BACKGROUND_WHITE_G1 || mStyle == Style.BACKGROUND_WHITE_G1_BOLD ? R.style.TextStyle3_Grey1_Medium : R.style.TextStyle3_Grey4_Medium;
                    mTitle.setTextAppearance(style);
                    ColorPainter.paint(mLeftIcon, R.color.grey_5);
                }
                else
                {
                    int style = mStyle == Style.BACKGROUND_WHITE_G1 || mStyle == Style.BACKGROUND_WHITE_G1_BOLD ? R.style.TextStyle3_Grey2_Medium : R.style.TextStyle3_Grey5_Medium;
                    mTitle.setTextAppearance(style);
                    ColorPainter.paint(mLeftIcon, R.color.grey_6);
                }
                // Bold variants put a bold font on top of the text appearance set above.
                if (mStyle == Style.BACKGROUND_WHITE_G1_BOLD || mStyle == Style.BACKGROUND_WHITE_G4_BOLD)
                {
                    mTitle.setFont("bold");
                }
                mCoachmarkView.setColor(ViewHelper.getColor(R.color.grey_4));
                break;
            case Style.BACKGROUND_LIGHT:
                if (menuItemModel.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_8));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
                }
                mSpinner.setColor(1);

                if (menuItemModel.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey1_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.grey_4);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey2_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.grey_5);
                }
                mCoachmarkView.setColor(ViewHelper.getColor(R.color.grey_4));
                break;
            case Style.BACKGROUND_NETWORK:
                // Read from the current community on each render, so a changed primary color shows
                // after the next render.
                int primaryColor = Community.current().getPrimaryColor();
                getRootView().setBackgroundColor(primaryColor);
                mSpinner.setColor(0);

                if (menuItemModel.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.grey_5);
                }
                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));
                break;
            case Style.BACKGROUND_SPACE:
                // Like the network and C17 styles, this background ignores selection, unlike the
                // white, light and dark styles.
                getRootView().setBackgroundColor(getCustomColor());
                mSpinner.setColor(0);

                if (menuItemModel.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.grey_5);
                }
                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));
                break;
            case Style.BACKGROUND_DARK_SETTINGS:
            case Style.BACKGROUND_DARK:
                if (menuItemModel.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.white_alpha10));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_1));
                }
                mSpinner.setColor(0);

                if (menuItemModel.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.grey_5);
                }
                // These overrides must come after setTextAppearance, which would otherwise reset
                // the text size and color to the style's values.
                if (mStyle == Style.BACKGROUND_DARK_SETTINGS)
                {
                    mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewHelper.getDimen(R.dimen.pixel_16dp));
                    mTitle.setTextColor(ViewHelper.getColor(R.color.grey_5));
                }
                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));
                break;
            case Style.BACKGROUND_C17:
                getRootView().setBackgroundColor(ViewHelper.getColor(R.color.color_17));
                mSpinner.setColor(0);

                if (menuItemModel.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.grey_5);
                }
                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));
                break;
            // An unknown style leaves background, spinner, title appearance and coachmark as they
            // were; the shared steps below still run.
            default:
                break;
        }

        mSelectionBar.setBackgroundColor(getCustomColor());

        mLeftIndicator.setCustomColor(ViewHelper.getColor((R.color.color_5)));

        // Applied here rather than in onPopulateView, so setTitleMaxLines takes effect on the next
        // render.
        mTitle.setMaxLines(titleMaxLines);

        ViewHelper.toggleViews(bottomFadeOutVisible, mBottomFadeOut);
    }

    @Override
    protected void onPopulateView()
    {
        // A left icon wins over an avatar; with a left item but neither, both views keep their
        // previous visibility.
        if (menuItemModel.hasLeftItem())
        {
            if (menuItemModel.hasLeftIcon())
            {
                ViewHelper.showViews(mLeftIcon);
                ViewHelper.removeViews(mLeftAvatar);
                mLeftIcon.setImageResource(menuItemModel.getLeftIcon());
                // This tint replaces the one onRenderLayout gave mLeftIcon, so whichever of the
                // two methods runs last decides the color.
                switch (leftIconStyle)
                {
                    case LeftIconStyle.COLOR_5:
                        ColorPainter.paint(mLeftIcon, R.color.color_5);
                        break;
                    case LeftIconStyle.GREY_3:
                        ColorPainter.paint(mLeftIcon, R.color.grey_3);
                        break;
                    case LeftIconStyle.GREY_5:
                        ColorPainter.paint(mLeftIcon, R.color.grey_5);
                        break;
                    case LeftIconStyle.DEFAULT:
                    default:
                        // Default tint is grey_3 on the white and light styles and white on all
                        // others, e.g. BACKGROUND_DARK gives white.
                        if (mStyle == Style.BACKGROUND_WHITE_G1 || mStyle == Style.BACKGROUND_WHITE_G4 || mStyle == Style.BACKGROUND_LIGHT || mStyle == Style.BACKGROUND_WHITE_G1_BOLD || mStyle == Style.BACKGROUND_WHITE_G4_BOLD)
                        {
                            ColorPainter.paint(mLeftIcon, R.color.grey_3);
                        }
                        else
                        {
                            ColorPainter.paint(mLeftIcon, R.color.white);
                        }
                        break;
                }

            }
            else if (menuItemModel.hasLeftAvatar())
            {
                ViewHelper.showViews(mLeftAvatar);
                ViewHelper.removeViews(mLeftIcon);
                mLeftAvatar.load(menuItemModel.getLeftAvatar());
            }
        }
        else
        {
            ViewHelper.removeViews(mLeftIcon, mLeftAvatar);
        }

        if (menuItemModel.isLeftIndicatorVisible())
        {
            ViewHelper.showViews(mLeftIndicator);

            // The offset constant is used when a left item exists, else the fixed 10dp margin.
            int margin = menuItemModel.hasLeftItem() ? LEFT_INDICATOR_MARGIN_WITH_ITEM : DEFAULT_LEFT_INDICATOR_MARGIN;
            ViewHelper.alterMargins(mLeftIndicator, margin, null, null, null);
        }
        else
        {
            ViewHelper.removeViews(mLeftIndicator);
        }

        // Without a title the previous text stays in place.
        if (menuItemModel.hasTitle()) mTitle.setTextAsHtml(menuItemModel.getTitle());
        // The title gets a 10dp first margin when a left item exists and 0 otherwise.
        int margin = menuItemModel.hasLeftItem() ? TITLE_MARGIN_WITH_ITEM : 0;
        ViewHelper.alterMargins(mTitle, margin, null, null, null);

        ViewHelper.toggleViews(menuItemModel.isSelected(), mSelectionBar);
        ViewHelper.toggleViews(menuItemModel.hasCoachMark(), mCoachmarkView);

        if (menuItemModel.hasCoachMark())
        {
            // Checking isStarted avoids restarting the pulse on every populate; hiding the
            // coachmark does not stop it here.
            if (!mCoachmarkView.isStarted())
            {
                mCoachmarkView.start();
            }
        }

        updateRightItem();
    }

    @Override
    protected void onShowSpinner(Boolean isSpinnerVisible)
    {
        super.onShowSpinner(isSpinnerVisible);
        // While loading, the spinner takes the right slot in place of the indicator and badge;
        // when it hides, updateRightItem rebuilds the right item from the model.
        if (isSpinnerVisible)
        {
            ViewHelper.removeViews(mRightIndicator, mRightBadge);
            ViewHelper.showViews(mSpinner);
        }
        else
        {
            updateRightItem();
        }
    }

    private void updateRightItem()
    {
        // Clearing all three first leaves at most one right-side view shown, and it also removes
        // the spinner.
        ViewHelper.removeViews(mRightIndicator, mRightBadge, mSpinner);

        if (menuItemModel.hasRightItem())
        {
            // Priority: right icon, then count, then indicator, then the model's own badge.
            if (menuItemModel.hasRightIcon())
            {
                ViewHelper.showViews(mRightBadge);
                boolean isFaded = menuItemModel.isRightIconFaded();
                // Stays 0 for unlisted styles such as BACKGROUND_DARK_SETTINGS, BACKGROUND_NETWORK
                // and BACKGROUND_SPACE; e.g. a faded icon gets MNColor.grey_4 on BACKGROUND_LIGHT
                // and MNColor.white_alpha20 on BACKGROUND_DARK.
                int badgeColor = 0;
                switch (mStyle)
                {
                    case Style.BACKGROUND_LIGHT:
                    case Style.BACKGROUND_WHITE_G4:
                    case Style.BACKGROUND_WHITE_G1:
                    case Style.BACKGROUND_WHITE_G4_BOLD:
                    case Style.BACKGROUND_WHITE_G1_BOLD:
                        badgeColor = isFaded ? MNColor.grey_4 : MNColor.grey_2;
                        break;
                    case Style.BACKGROUND_DARK:
                    case Style.BACKGROUND_C17:
                        badgeColor = isFaded ? MNColor.white_alpha20 : MNColor.white;
                        break;
                }
                mRightBadge.setBadgeModel(BadgeModel.createSimpleIconBadge(menuItemModel.getRightIcon(), badgeColor));
            }
            else
            {
                if (menuItemModel.hasRightCount())
                {
                    ViewHelper.showViews(mRightIndicator);
                    // Style 1 is used with a count, style 0 for the plain colored indicator below.
                    mRightIndicator.setStyle(1);
                    mRightIndicator.setCount(menuItemModel.getRightCount());
                }
                else if (menuItemModel.hasRightIndicator())
                {
                    ViewHelper.showViews(mRightIndicator);
                    mRightIndicator.setCustomColor(menuItemModel.getRightIndicatorBgColor());
                    mRightIndicator.setStyle(0);
                }
                else
                {
                    // A right item with no icon, count or indicator falls back to the model's
                    // badge as given.
                    ViewHelper.showViews(mRightBadge);
                    mRightBadge.setBadgeModel(menuItemModel.getRightBadge());
                }
            }
        }
    }
}
