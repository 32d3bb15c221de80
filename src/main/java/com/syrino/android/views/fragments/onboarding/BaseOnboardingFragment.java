/*
 * Base for component-driven onboarding screens whose layout has a scroll container, a title bar
 * with avatar, button and spinner, a body container and a footer nav bar. onSetupContainer ties
 * component group 0 to the body container and routes title and nav bar clicks to hooks that
 * subclasses override. onCreateComponents inflates each group-0 component into that layout and
 * applies the group's margins. Back presses, continuing and branching all go to the static
 * Onboarding flow. The fragment model sets the drawer-disable flag.
 */
package com.syrino.android.views.fragments.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.data.NetworkRegistration;
import com.syrino.android.models.data.UserCredentials;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.views.callbacks.OnBackInterceptListener;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;
import com.syrino.android.views.fragments.component.BaseComponentFragment;
import com.syrino.android.views.interfaces.ScrollableUI;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

import timber.log.Timber;

/**
 * Subclasses fill the body through the addBodyComponent family and override
 * onTitleBarButtonClicked, onNextButtonClicked and onActionButtonClicked, which do nothing here.
 */
public abstract class BaseOnboardingFragment extends BaseComponentFragment implements OnBackInterceptListener,
                                                                                      ScrollableUI
{
    @BindView(R.id.onboarding_scroll_container) ScrollView        mScrollContainer;
    @BindView(com.syrino.workitdaily.R.id.title_layout) RelativeLayout mTitleLayout;
    @BindView(R.id.network_avatar)              AsyncCircularImageView mNetworkAvatar;
    @BindView(R.id.title_button)                CustomTextView    mTitleButton;
    @BindView(R.id.title_spinner)               SpinnerView       mTitleSpinner;
    @BindView(R.id.footer_navbar)               BottomBarView     mFooterNavBar;
    @BindView(R.id.body_container)              LinearLayout      mBodyContainer;

    @Override
    protected void onCreateComponents(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Timber.d("Creating Onboarding Container Components...");
        Timber.d("Creating Component Groups...");
        // Id 0 is the only group: the body group that onSetupContainer registers with
        // mBodyContainer and that every body method uses.
        for (int layoutId : new int[]{ 0 })
        {
            ComponentGroup group = getComponentGroup(layoutId);
            ViewGroup layout = getViewGroup(layoutId);

            Timber.d(StringUtil.formatTemplate("{0} Components in Group {1}", group.size(), layoutId));
            for (BaseComponent component : group)
            {
                Timber.d(StringUtil.formatTemplate("Creating {0}", component.getClass().getSimpleName()));
                View componentView = component.createView(inflater, layout, savedInstanceState);
                // If createView returns a view that still has a parent, it is detached first,
                // because Android throws IllegalStateException when adding a view that already has
                // a parent.
                if (componentView.getParent() != null)
                {
                    ((ViewGroup) componentView.getParent()).removeView(componentView);
                }
                layout.addView(componentView);
            }

            // Margins are applied after all views are added, using the values set through
            // withBodyMargins.
            group.applyMargins(layout);
        }
    }

    @Override
    protected void onSetupContainer()
    {
        Timber.d("Initializing Onboarding Container...");
        createGroup(0, mBodyContainer);
        // Both the title layout and its button lead to the same onTitleBarButtonClicked hook.
        ViewHelper.setOnClickToViews(this::onTitleLayoutClicked, mTitleLayout, mTitleButton);
        // Back is a static handler: it works only on the Onboarding flow, not on this fragment.
        mFooterNavBar.setOnBackClickListener(BaseOnboardingFragment::onNavBackClicked);
        mFooterNavBar.setOnNextClickListener(this::onNavNextClicked);
        mFooterNavBar.setOnActionClickListener(this::onNavActionClicked);
    }

    private void onTitleLayoutClicked(View view)
    {
        Timber.d("Title Bar Button Clicked");
        onTitleBarButtonClicked();
    }

    /**
     * The keyboard is hidden before the pop, so a keyboard opened on this screen's fields does not
     * stay up on the previous one.
     */
    private static void onNavBackClicked()
    {
        Timber.d("Nav Bar Back Button Clicked");
        AppUtil.hideKeyboard();
        Onboarding.pop();
    }

    private void onNavNextClicked()
    {
        Timber.d("Nav Bar Next Button Clicked");
        onNextButtonClicked();
    }

    private void onNavActionClicked()
    {
        Timber.d("Nav Bar Action Button Clicked");
        onActionButtonClicked();
    }

    @Override
    protected int getLayout()
    {
        return R.layout.container_onboarding;
    }

    /**
     * The press is consumed only while Onboarding is active; otherwise false is returned, so the
     * host handles back as usual.
     */
    @Override
    public boolean onBackPressed()
    {
        boolean handled = false;

        Timber.d("Intercepting Back Press");
        if (Onboarding.isActive())
        {
            Onboarding.pop();
            handled = true;
        }

        return handled;
    }

    @Override
    protected FragmentModel onCreateFragmentModel()
    {
        // Onboarding screens carry the drawer-disable flag, the same flag the legacy base class
        // sets.
        return new FragmentModel(this).setFlag("flag:disable_drawer", true);
    }

    //region Public Methods
    //================================================================================
    // Public Methods
    //================================================================================

    @Override
    public void scrollToTop()
    {
        // Scrolls the whole onboarding content back to its first pixel.
        mScrollContainer.scrollTo(0, 0);
    }

    @Override
    public void scrollToView(View view)
    {
        ViewHelper.scrollToView(mScrollContainer, view);
    }

    @Override
    public void scrollToBottom()
    {
        // Scrolls to the end of the scroll content; ScrollView clamps to the last scrollable offset.
        mScrollContainer.scrollTo(0, mScrollContainer.getChildAt(0).getBottom());
    }

    //endregion

    //region Title Bar Methods
    //================================================================================
    // Title Bar Methods
    //================================================================================

    public void toggleTitleBar(boolean visible)
    {
        // Title bar methods do nothing when the view is not available; the bound fields are null
        // after unbind, so this guard keeps late or early calls from touching them.
        if (isViewAvailable())
        {
            ViewHelper.toggleViews(visible, mTitleLayout);
        }
    }

    public void toggleNetworkAvatar(boolean visible)
    {
        if (isViewAvailable())
        {
            ViewHelper.toggleViews(visible, mNetworkAvatar);
        }
    }

    public void setNetworkAvatar(String url)
    {
        if (isViewAvailable())
        {
            mNetworkAvatar.load(url);
        }
    }

    /**
     * Spinner and button are mutually exclusive: showing the spinner hides the button and hiding
     * it shows the button again.
     */
    public void toggleTitleSpinner(boolean visible)
    {
        if (isViewAvailable())
        {
            ViewHelper.toggleViews(visible, mTitleSpinner);
            ViewHelper.toggleViews(!visible, mTitleButton);
        }
    }

    public void toggleTitleButton(boolean visible)
    {
        if (isViewAvailable())
        {
            ViewHelper.toggleViews(visible, mTitleButton);
        }
    }

    protected void onTitleBarButtonClicked()
    {
    }

    public void setTitleButton(String title)
    {
        if (isViewAvailable())
        {
            mTitleButton.setText(title);
        }
    }

    /**
     * Resolves the resource with no template arguments and then goes through the String overload,
     * so the same view guard applies.
     */
    public void setTitleButton(int titleResId)
    {
        String title = StringUtil.getStringTemplate(titleResId);
        setTitleButton(title);
    }

    //endregion

    //region Nav Bar Methods
    //================================================================================
    // Nav Bar Methods
    //================================================================================

    public BottomBarView getFooterNavBar()
    {
        return mFooterNavBar;
    }

    /**
     * Unlike the title bar methods there is no isViewAvailable check here, so it must be called
     * while views are bound.
     */
    public void showFooterNavBar(boolean enabled)
    {
        ViewHelper.toggleViews(enabled, mFooterNavBar);
    }

    protected void onNextButtonClicked()
    {
    }

    protected void onActionButtonClicked()
    {
    }

    //endregion

    //region ComponentGroup Methods
    //================================================================================
    // ComponentGroup Methods
    //================================================================================

    public void addBodyComponent(BaseComponent... components)
    {
        // Components are appended to group 0 in argument order; an empty call adds nothing.
        for (BaseComponent component : components)
        {
            addComponent(0, component);
        }
    }

    public void removeBodyComponent(BaseComponent component)
    {
        removeComponent(0, component);
    }

    public void removeAllBodyComponents()
    {
        clearComponents(0);
    }

    /**
     * The old component is replaced in group 0 by the given components; the List overload below
     * does the same.
     */
    public void replaceBodyComponent(BaseComponent oldComponent, BaseComponent... newComponents)
    {
        replaceComponent(0, oldComponent, newComponents);
    }

    public void replaceBodyComponent(BaseComponent oldComponent, List<BaseComponent> components)
    {
        replaceComponent(0, oldComponent, components);
    }

    /**
     * Arguments run left, right, top, bottom, and each is passed unchanged to group 0, nulls
     * included; onCreateComponents applies them to the layout.
     */
    public void withBodyMargins (Integer left, Integer right, Integer top, Integer bottom)
    {
        getComponentGroup(0).withLeftMargin(left)
                .withRightMargin(right)
                .withTopMargin(top)
                .withBottomMargin(bottom);
    }

    //endregion

    //region UI Customization Methods
    //================================================================================
    // UI Customization Methods
    //================================================================================

    @Override
    protected void setBackgroundColor(int color) {}

    //endregion

    //region Onboarding Methods
    //================================================================================
    // Onboarding Methods
    //================================================================================

    protected int getCurrentFlow()
    {
        // Reads the "onboarding_flow" argument, falling back to -1 when it is absent.
        return getArgumentSafe("onboarding_flow", -1).intValue();
    }

    protected int getCurrentScreen()
    {
        // Reads the "onboarding_screen" argument, with the same -1 fallback.
        return getArgumentSafe("onboarding_screen", -1).intValue();
    }

    /**
     * The continue overloads pass their callbacks straight to Onboarding.continueFlow; the screen
     * holds no flow state itself.
     */
    protected void continueOnboarding()
    {
        Onboarding.continueFlow();
    }

    protected void continueOnboarding(MNConsumer<Boolean> onComplete)
    {
        Onboarding.continueFlow(onComplete);
    }

    protected void continueOnboarding(MNAction beforeNext,
                                         MNConsumer<CommandError> onComplete)
    {
        Onboarding.continueFlow(beforeNext, onComplete);
    }

    /**
     * Passes the route id to Onboarding.branchFlow.
     */
    public void branchOnboarding(int alternateRouteId)
    {
        Onboarding.branchFlow(alternateRouteId);
    }

    /**
     * Credentials and registration live in the shared Onboarding state, so each screen of a flow
     * sees the same objects.
     */
    public UserCredentials getUserCredentials()
    {
        return Onboarding.getUserCredentials();
    }

    public NetworkRegistration getNetworkRegistration()
    {
        return Onboarding.getNetworkRegistration();
    }

    //endregion
}
