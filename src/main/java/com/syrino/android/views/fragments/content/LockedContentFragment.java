/*
 * Shows a popup saying a lesson in a space is locked, with a header for the space, a line on where
 * the user left off or that they haven't started, and a button opening the table of contents. The
 * space comes in through the arguments under ARGUMENT_SPACE_INFO and is read at the start of
 * onCreateView. onSetupComponents and both click handlers use mSpaceInfo for titles, colors,
 * course state and navigation.
 */
package com.syrino.android.views.fragments.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.ButtonModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.component.headers.DynamicTitleHeaderModel;
import com.syrino.android.models.data.CourseState;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.video.VideoManager;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.DynamicTitleHeaderComponent;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.component.DynamicComponentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

@PopupNavigation
public class LockedContentFragment extends DynamicComponentFragment
{
    /**
     * Assigned only in onCreateView from the arguments; stays null when the key is missing.
     */
    private SpaceInfo mSpaceInfo;

    public static final String ARGUMENT_SPACE_INFO = "space_info";

    public static LockedContentFragment newInstance(SpaceInfo spaceInfo)
    {
        LockedContentFragment fragment = new LockedContentFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_SPACE_INFO, spaceInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Read before super.onCreateView, so the field is set before the base view is created.
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_SPACE_INFO))
        {
            mSpaceInfo = (SpaceInfo) getArguments().getSerializable(ARGUMENT_SPACE_INFO);
        }

        View v = super.onCreateView(inflater, container, savedInstanceState);
        setBackgroundColor(ViewHelper.getColor(R.color.white));

        // Drop the container dialog's title when shown as a popup
        if (FragmentNavigator.isPopupNavigation(this) &&
            FullScreenContainerDialog.isShowing())
        {
            // Only done when this fragment uses popup navigation and the full-screen container
            // dialog is showing.
            FullScreenContainerDialog.getInstance().removeTitleComponent();
        }

        return v;
    }

    @Override
    public void onSetupComponents()
    {
        // The title fills the template with the singular lesson silo name and the space title; the
        // play icon follows hasHeaderVideo, which also decides whether the header image gets a
        // click listener.
        DynamicTitleHeaderModel model = DynamicTitleHeaderModel
                .newInstance(this)
                .setTitle(StringUtil.getStringTemplate(R.string.locked_lesson_title_template,
                        CourseHelper.getLessonSiloName(mSpaceInfo.getSpaceId(), StringUtil.SiloPart.SINGULAR),
                        mSpaceInfo.getSpaceTitle()))
                .setBarColor(mSpaceInfo.getBgColor())
                .setImageUrl(mSpaceInfo.getHeaderImageUrl())
                .showPlayIcon(mSpaceInfo.hasHeaderVideo())
                .setAvatarUrl(mSpaceInfo.getAvatarUrl())
                .setBadge(BadgeModel.createPrivacyBadge(mSpaceInfo, false));

        DynamicTitleHeaderComponent headerComponent = new DynamicTitleHeaderComponent(model);

        // Attaching the listener only when the play icon shows means onHeaderVideoClicked runs
        // only for spaces with a header video.
        if (model.hasPlayIcon())
        {
            headerComponent.setImageClickListener(c -> onHeaderVideoClicked(c));
        }

        setSpecialHeaderComponent(headerComponent);

        CourseState userCourseState = AppModel.getInstance().getCurrentCourseState(mSpaceInfo.getSpaceId());
        // The left-off text is built first from the current post title, then replaced when the
        // overview progress is exactly 0 with a message naming the space and its lesson silo.
        String lastLeftOffText = StringUtil.getStringTemplate(R.string.last_left_off_template, userCourseState.getCurrentPostTitle());
        if (userCourseState.getProgress(userCourseState.getOverviewId()) == 0)
        {
            lastLeftOffText = StringUtil.getStringTemplate(R.string.havent_started_locked_template,
                    mSpaceInfo.getSpaceTitle(),
                    CourseHelper.getLessonSiloName(mSpaceInfo.getSpaceId(), StringUtil.SiloPart.SINGULAR));
        }

        TextModel lastLeftOffTextModel = new TextModel()
                .setText(lastLeftOffText);

        addBodyComponent(new TextComponent(lastLeftOffTextModel).setStyle(3211520));
        addBodyComponent(DividerComponent.spaceDivider20dp());

        ButtonModel tableOfContentsButtonModel = new ButtonModel()
               .setTitle(StringUtil.getStringTemplate(R.string.go_to_table_of_contents_template,
                       CourseHelper.getCourseContentSiloName(mSpaceInfo.getSpaceId(), StringUtil.SiloPart.SINGULAR)));

        addBodyComponent(new ButtonComponent(tableOfContentsButtonModel)
                .setSpaceColor(mSpaceInfo)
                .setStyle(105)
                .setOnClickListener(button -> onTableOfContentsClicked(tableOfContentsButtonModel, button)));

        // The body gets 20dp margins on the first two sides and none on the other two.
        withBodyMargins(ViewHelper.getDimen(R.dimen.pixel_20dp), ViewHelper.getDimen(R.dimen.pixel_20dp), null, null);
    }

    private void onHeaderVideoClicked(DynamicTitleHeaderComponent component)
    {
        Timber.d("Video Link Clicked: %s", mSpaceInfo.getHeaderVideo().url);
        // Launches the header video through VideoManager; the URL is logged first.
        VideoManager.launch(this, VideoSource.createFromHeader(mSpaceInfo.getHeaderVideo()));
    }

    private void onTableOfContentsClicked(ButtonModel model,
                                          ButtonComponent component)
    {
        // The button stays busy while the table of contents fragment is created, and markIdle runs
        // in both branches.
        model.markBusy();

        TableOfContentsFragment tableOfContentsFragment = TableOfContentsFragment.createForSpace(mSpaceInfo);
        // createForSpace can return null, in which case a retry error dialog shows instead.
        if (tableOfContentsFragment != null)
        {
            tableOfContentsFragment.show();
        } else {
            DialogHelper.showErrorDialog(R.string.error_try_again);
        }

        model.markIdle();
    }

}
