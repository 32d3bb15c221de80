/*
 * Shows one paginated list row as an item preview card for a space found in search results. Both
 * constructors find the spinner and content layout and attach the holder's single card component
 * to that layout. One constructor can also set a margin to zero. bind converts SearchResultData
 * into SpaceInfo, fills the shared card model and renders it. A card click selects that space
 * through ContentController.
 */
package com.syrino.android.views.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.syrino.android.models.component.content.ItemPreviewCardModel;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.component.content.ItemPreviewCardComponent;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

public class GroupMemberViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
{
    private final RecyclerView.Adapter mAdapter;

    private final SpinnerView mSpinner;
    private final RelativeLayout contentLayout;

    /**
     * One model and one component per holder, reused across binds: each bind overwrites this same
     * model instead of creating a new one.
     */
    private final ItemPreviewCardModel cardModel = new ItemPreviewCardModel();
    private final ItemPreviewCardComponent cardComponent = new ItemPreviewCardComponent(cardModel);

    public GroupMemberViewHolder(View itemView, RecyclerView.Adapter adapter)
    {
        super(itemView);
        mAdapter = adapter;

        // Progress bar
        mSpinner = (SpinnerView) itemView.findViewById(R.id.progress_bar);

        contentLayout = itemView.findViewById(com.syrino.android.R.id.content_layout);

        // The component is attached once, at construction, with an inflater taken from the item's
        // context; bind only re-renders into it.
        cardComponent.attachRootView(contentLayout, LayoutInflater.from(itemView.getContext()));
    }

    public GroupMemberViewHolder(View itemView, RecyclerView.Adapter adapter, boolean overrideMargins)
    {
        super(itemView);

        mAdapter = adapter;

        // Progress bar
        mSpinner = (SpinnerView) itemView.findViewById(R.id.progress_bar);

        contentLayout = itemView.findViewById(com.syrino.android.R.id.content_layout);

        cardComponent.attachRootView(contentLayout, LayoutInflater.from(itemView.getContext()));

        if (overrideMargins){
            // Only the third margin argument is given a value (0); the other three are passed as
            // null.
            ViewHelper.alterMargins(contentLayout, null,null, 0,null);
        }
    }

    /**
     * Supplies the views required by the PaginatedRecyclerViewAdapter.ViewHolder contract: the
     * spinner as the loading view and contentLayout as the content view.
     */
    @Override
    public View getLoadingView()
    {
        return mSpinner;
    }

    @Override
    public View getContentView()
    {
        return contentLayout;
    }

    public void bind(SearchResultData searchResultData)
    {
        SpaceInfo spaceInfo = new SpaceInfo(searchResultData);

        int userBgColor = spaceInfo.getBgColor();

        // A background colour equal to grey_2 is swapped for grey_3 in the side bar. Any other
        // colour is used unchanged. Example: if the space's colour resolves to grey_2, the side
        // bar gets grey_3.
        if (userBgColor == ViewHelper.getColor(com.syrino.android.R.color.grey_2))
        {
            userBgColor = ViewHelper.getColor(com.syrino.android.R.color.grey_3);
        }

        // Every field is set and the model is marked dirty before renderAndPopulate runs below, so
        // the render sees the complete new state.
        cardModel
                .setImageUrl(spaceInfo.getAvatarUrl())
                .setTitle(spaceInfo.getSpaceTitle())
                .setContentText(spaceInfo.getSpaceSubTitle())
                .setInfoText(
                        StringUtil.getStringTemplate(
                                com.syrino.android.R.string.last_active_template,
                                TimeKeeper.getInstance().getRelativeDeltaString(spaceInfo.getLastActivityAt())
                        ))
                .setSideBarColor(userBgColor)
                .setInfoBadge(BadgeModel.createPrivacyBadge(spaceInfo, false))
                .setMembershipBadge(BadgeModel.createMembershipBadge(spaceInfo, false))
                .setDataTag(spaceInfo)
                .markDirty();

        // A static method reference is used as the listener, so it captures no reference to this
        // holder.
        cardComponent.setStyle(1)
                     .setOnClickListener(GroupMemberViewHolder::userLayoutClick)
                     .renderAndPopulate();
    }

    private static void userLayoutClick(ItemPreviewCardComponent component)
    {
        // The cast assumes the root view's tag holds a SpaceInfo, which bind supplies through
        // setDataTag; any other tag type would throw ClassCastException.
        ContentController.selectSpaceId(((SpaceInfo) component.getRootView().getTag()).getSpaceId())
                         .withSpinner(true).withLoggingErrorHandler()
                         .go();
    }
}
