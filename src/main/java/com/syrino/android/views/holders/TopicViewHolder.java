/*
 * Binds a TopicData into one topics_list_item row and runs the follow toggle for it. bind fills
 * the name, colour bar, image and follow label, reading the follow state from User.current().
 * toggleFollow sets busy, shows the spinner and calls NetworkPresenter to follow or unfollow. The
 * success callback clears busy and rebinds the row, and the error callback clears busy, hides the
 * spinner and shows the error. bind also reads busy, so the spinner stays visible across a rebind
 * while a request is out.
 */
package com.syrino.android.views.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.databinding.TopicsListItemBinding;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.util.Collections;

/**
 * One topic row (topics_list_item): name, colour bar and image, and a follow button that follows
 * or unfollows the topic. A tap on the row opens the topic.
 */
public class TopicViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
{
    private final TopicsListItemBinding binding;
    private final RecyclerView.Adapter<?> adapter;
    /**
     * Null when the row is shown outside a space; the follow colour then comes from the current
     * community.
     */
    private final SpaceInfo space;

    /**
     * Null until the first bind, and the click handlers do nothing until then.
     */
    private TopicData topic;
    /**
     * True from the start of a follow request until either of its callbacks runs, so repeat taps
     * in between are ignored.
     */
    private boolean busy = false;

    public TopicViewHolder(View view, RecyclerView.Adapter<?> adapter, SpaceInfo space)
    {
        super(view);
        this.binding = TopicsListItemBinding.bind(view);
        this.adapter = adapter;
        this.space = space;

        // The listeners are set once, here, and act on whichever topic was bound last.
        binding.followTextview.setOnClickListener(v -> toggleFollow());
        binding.contentLayout.setOnClickListener(v -> openTopic());
        // This row uses neither the more menu nor the progress bar.
        ViewHelper.removeViews(binding.moreMenuButton, binding.progressBar);
    }

    @Override
    public View getContentView()
    {
        return binding.contentLayout;
    }

    @Override
    public View getLoadingView()
    {
        return binding.spinner;
    }

    public void bind(TopicData topic)
    {
        this.topic = topic;

        binding.topicTextview.setText(topic.name);
        // grey_2 is passed to parseColor as the colour to use in place of the topic's own.
        binding.topicColorBar.setBackgroundColor(ViewHelper.parseColor(topic.color, ViewHelper.getColor(R.color.grey_2)));
        if (topic.isImageUrlEmpty())
        {
            // The image is cleared rather than left alone, because a reused row would otherwise
            // keep the previous topic's image.
            binding.bgImageview.setImageDrawable(null);
        }
        else
        {
            binding.bgImageview.load(topic.imageUrl);
        }

        boolean following = User.current().hasFollowedTopic(topic.id);
        binding.followTextview.setText(StringUtil.getString(following ? R.string.following : R.string.follow));
        // A followed topic gets grey text. Otherwise the colour is the space's background colour,
        // or the community's secondary colour when there is no space.
        binding.followTextview.setTextColor(following
                ? ViewHelper.getColor(R.color.grey_4)
                : space != null ? space.getBgColor() : Community.current().getSecondaryColor());
        ViewHelper.toggleViews(busy, binding.spinner);
    }

    private void toggleFollow()
    {
        if (topic == null || busy) return;

        busy = true;
        ViewHelper.showViews(binding.spinner);
        // The choice between follow and unfollow uses the follow state read at the moment of the
        // tap.
        if (User.current().hasFollowedTopic(topic.id))
        {
            NetworkPresenter.unfollowTopic(FragmentNavigator.getCurrentFragment(), topic.id,
                    this::onFollowChanged, this::onFollowError);
        }
        else
        {
            // followTopics takes a list, so the single id is wrapped in one; the returned data is
            // ignored.
            NetworkPresenter.followTopics(FragmentNavigator.getCurrentFragment(), Collections.singletonList(topic.id),
                    data -> onFollowChanged(), this::onFollowError);
        }
    }

    private void onFollowChanged()
    {
        busy = false;
        // While the row is still in the adapter, it is refreshed through the adapter. A detached
        // holder is rebound here instead, so its views still pick up busy as false.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION)
        {
            adapter.notifyItemChanged(position);
        }
        else if (topic != null)
        {
            bind(topic);
        }
    }

    private void onFollowError(CommandError error)
    {
        busy = false;
        // The spinner is hidden directly because no rebind happens on this path, which leaves the
        // label and colour as they were.
        ViewHelper.removeViews(binding.spinner);
        DialogUtil.showError(error);
    }

    private void openTopic()
    {
        if (topic != null)
        {
            // The topic opens as a new SpaceInfo built from the bound TopicData.
            ContentController.selectSpaceInfo(new SpaceInfo(topic)).go();
        }
    }
}
