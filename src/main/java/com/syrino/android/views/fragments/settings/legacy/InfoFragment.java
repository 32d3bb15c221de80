/*
 * Shows the feedback-and-info settings screen. It displays the app version, links to report a
 * problem, the help center, terms and privacy policy, and an optional community-specific external
 * policy link. Views are bound through ButterKnife in onCreateView. After that the title bar is
 * attached, and the current community decides whether the external policy row appears. Each tap
 * handler opens a URL in the browser, taken from AppConfig or, for the external policy, from the
 * community data.
 */
package com.syrino.android.views.fragments.settings.legacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.StringUtils;

@PopupNavigation
public class InfoFragment extends MBFragment
{
    @BindView(R.id.version_textview)
    CustomTextView mVersionTextView;

    @BindView(R.id.external_policy_line)
    View mExternalPolicyLine;
    @BindView(R.id.external_policy_textview)
    CustomTextView mExternalPolicyTextView;
    /**
     * This id comes from the com.syrino.workitdaily R class, unlike the other bindings here.
     */
    @BindView(com.syrino.workitdaily.R.id.top_bar_layout)
    ConstraintLayout mTopBarLayout;

    private View     mView;
    /**
     * Set in onCreateView and read again by goExternalPolicy when the row is tapped.
     */
    private Community community;

    /**
     * The model and component are created with the fragment and only configured and attached
     * later, in initTitleBar.
     */
    private final TitleModel     titleModel     = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.info_fragment, container, false);
        // Binding must come before initTitleBar, which attaches the title to mTopBarLayout. The
        // unbinder is kept in the inherited field.
        mUnbinder = ButterKnife.bind(this, mView);
        initTitleBar();
        this.community = Community.current();

        mVersionTextView.setText(AppUtil.getFullVersionInfo());

        // The row and its divider line are hidden if either the name or the URL is null, empty or
        // whitespace only. For example, a name with an empty URL still removes both views.
        if (StringUtils.isBlank(community.getData().externalPolicyName) || StringUtils.isBlank(community.getData().externalPolicyUrl))
        {
            ViewHelper.removeViews(mExternalPolicyTextView, mExternalPolicyLine);
        } else
        {
            mExternalPolicyTextView.setText(
                StringUtil.getStringTemplate(
                    R.string.external_privacy_policy_template,
                    community.getData().externalPolicyName));
            ViewHelper.showViews(mExternalPolicyTextView, mExternalPolicyLine);
        }

        // Reports this screen to analytics under a fixed screen name each time the view is
        // created.
        Analytics.sendGAScreen("Settings Feedback and Info");
        return mView;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Hides the soft keyboard when the fragment stops, after the base class has handled
        // onStop.
        AppUtil.hideKeyboard();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.report_problem_textview)
    protected void reportProblem()
    {
        openUrl(AppConfig.getReportProblemLink());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.help_center_textview)
    protected void helpCenter()
    {
        openUrl(AppConfig.getHelpPageLink());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.terms_textview)
    protected void terms()
    {
        openUrl(AppConfig.getTermsOfUseLink());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.privacy_textview)
    protected void privacy()
    {
        openUrl(AppConfig.getPrivacyPolicyLink());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.external_policy_textview)
    protected void goExternalPolicy()
    {
        // Reachable only when the row was shown, which requires a non-blank URL at the time
        // onCreateView ran.
        openUrl(community.getData().externalPolicyUrl);
    }

    //region Private Methods
    private void initTitleBar()
    {
        // Sets the colour style and title, then calls markDirty, before the component is attached
        // to the top bar.
        titleModel.configureFor(this)
            .setColorStyle(0)
            .setTitle(R.string.settings_feedback_and_info)
            .markDirty();
        titleComponent.attachToFragment(this, mTopBarLayout);
    }

    private void openUrl(String policyUrl)
    {
        AppUtil.launchBrowser(policyUrl);
    }
    //endregion
}
