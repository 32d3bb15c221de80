/*
 * Renders an ambassador invitation card whose content depends on whether the current user is an
 * ambassador. Ambassadors see the medal image for their current level, a button tinted with that
 * level's color and a "keep inviting" label; everyone else sees the community's ambassador image,
 * a grey_3 button and a "start inviting" label. Both variants show the user's ambassador status
 * message. Views are injected by id through the @BindView fields, and tapping the button first
 * notifies the optional dismiss listener and then opens AmbassadorFragment.
 */
package com.syrino.android.views.component.specialized;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.AmbassadorLevel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.fragments.AmbassadorFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

public class AmbassadorCardComponent extends BaseComponent<AmbassadorCardComponent, BaseComponentModel>
{
    //region Fields
    @BindView(R.id.ambassador_invite_image_view)  AsyncImageView mAmbassadorImageView;
    @BindView(R.id.ambassador_invite_text_view)   CustomTextView mAmbassadorTextView;
    @BindView(R.id.invite_ambassador_layout)      LinearLayout   mAmbassadorInviteButton;
    @BindView(R.id.invite_ambassador_text_view)   CustomTextView mAmbassadorButtonTextView;
    @BindView(R.id.progress_bar)                  ProgressBar    mProgress;

    /**
     * Optional listener told when the card is tapped; it receives this component so the host knows
     * which card to remove.
     */
    private MNConsumer<AmbassadorCardComponent> onDismissListener;
    //endregion

    //region Life Cycle
    public AmbassadorCardComponent()
    {
        // The card carries no external data, so it is built on a fresh empty BaseComponentModel.
        super(new BaseComponentModel());
    }

    /**
     * Returns this so the listener can be set while the component is being built; it may be left
     * unset.
     */
    public AmbassadorCardComponent setOnDismissListener(MNConsumer<AmbassadorCardComponent> onDismissListener)
    {
        this.onDismissListener = onDismissListener;

        return this;
    }
    //endregion

    //region Events
    @Override
    protected void onInitializeLayout(View rootView)
    {
        // Colors the progress spinner white once, when the layout is first set up, rather than on
        // every populate.
        GeneralViewPopulator.populateSpinner(mProgress, R.color.white);
    }
    //endregion

    //region Rendering
    @Override
    protected void onPopulateView()
    {
        // The image view is shown on every populate, since both branches below load an image into
        // it.
        ViewHelper.showViews(this.mAmbassadorImageView);
        // Reassigned on each populate, so the newest listener replaces the previous one instead of
        // adding another.
        this.mAmbassadorInviteButton.setOnClickListener(v -> onInviteClicked(v));
        if (User.current().isAmbassador())
        {
            AmbassadorLevel level = User.current().getCurrentAmbassadorLevel();
            this.mAmbassadorImageView.load(level.getMedalImageUrl(), R.color.transparent);
            // The button background takes the level's color string, with grey_3 passed as the
            // default, which matches the non-ambassador branch.
            ColorPainter.paintColor(this.mAmbassadorInviteButton.getBackground(), ViewHelper.parseColor(level.getBackgroundColorString(), R.color.grey_3));
            this.mAmbassadorButtonTextView.setText(StringUtil.getString(R.string.keep_inviting));
        } else
        {
            this.mAmbassadorImageView.load(Community.current().getAmbassadorImageUrl(), R.color.transparent);
            ColorPainter.paint(this.mAmbassadorInviteButton.getBackground(), R.color.grey_3);
            this.mAmbassadorButtonTextView.setText(StringUtil.getString(R.string.start_inviting));
        }

        this.mAmbassadorTextView.setText(User.current().getAmbassadorStatusMessage());
    }
    //endregion

    //region Events
    private void onInviteClicked(View v)
    {
        // The dismiss listener runs before navigation, so the host can drop the card before
        // AmbassadorFragment is pushed.
        MNCallback.safeInvoke(this.onDismissListener, this);

        FragmentNavigator.showFragment(new AmbassadorFragment());
    }
    //endregion

    //region UI Helpers
    @Override
    protected void onShowSpinner(Boolean show)
    {
        super.onShowSpinner(show);
        // The progress bar and the button label swap visibility, so only one of them is visible at
        // a time.
        ViewHelper.toggleViews(show,this.mProgress);
        ViewHelper.toggleViews(!show,this.mAmbassadorButtonTextView);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_ambassador;
    }

    @Override
    protected void onRenderLayout() {}
    //endregion
}
