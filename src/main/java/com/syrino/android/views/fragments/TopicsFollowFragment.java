/*
 * Shows a paginated, pull-to-refresh list of topics for one space or for the whole network, under
 * a title bar whose right icon opens topic settings or topic creation. onCreateView resolves the
 * space, binds the views, then builds the adapter, header and listeners. The adapter pages topics
 * from NetworkPresenter; every success or failure stops the refresh gesture and updates the
 * empty-state text. The header, the fragment model and each view holder all read the resolved
 * space.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.IconGutterModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.FeedManager;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.holders.TopicViewHolder;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.ShowDrawerButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.android.views.widgets.SpaceDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@ShowDrawerButton
@FeedNavigation
public class TopicsFollowFragment extends MBFragment
{
  @BindView(com.syrino.workitdaily.R.id.top_bar_layout)
  ConstraintLayout mTopBarLayout;

  @BindView(R.id.topics_listview)
  MBRecyclerView mRecyclerView;

  @BindView(R.id.empty_text_view)
  CustomTextView mEmptyTextView;

  @BindView(com.syrino.workitdaily.R.id.pull_refresh_layout)
  SwipeRefreshLayout mRefreshLayout;

  private TopicsSelectAdapter adapter;
  private final TitleModel titleModel = TitleModel.createFor(this);
  private final TitleComponent titleComponent = new TitleComponent(this.titleModel);
  private SpaceInfo spaceInfo;

  public static TopicsFollowFragment newInstance()
  {
    return new TopicsFollowFragment();
  }

  /**
   * Stores the space under the "space" key, which onCreateView reads back; the no-argument factory
   * leaves that key unset, so the current network's space is passed as the fallback.
   */
  public static TopicsFollowFragment newInstance(SpaceInfo spaceInfo)
  {
    TopicsFollowFragment newFragment = new TopicsFollowFragment();

    Bundle args = new Bundle();
    args.putSerializable("space", spaceInfo);
    newFragment.setArguments(args);

    return newFragment;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState)
  {
    // Must run first, because setupHeader, the view holders and onCreateFragmentModel all read
    // spaceInfo.
    this.spaceInfo = getArgumentSafe("space", SpaceInfo.createFromCurrentNetwork());

    View view = inflater.inflate(
        R.layout.topics_follow_fragment,
        container,
        false);

    mUnbinder = ButterKnife.bind(this, view);

    ViewHelper.setTopBarDefaultElevation(mTopBarLayout);
    this.adapter = new TopicsSelectAdapter();
    this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mRecyclerView.getContext()));
    this.mRecyclerView.setAdapter(this.adapter);
    // Change animations are turned off so that a row rebound after an update is redrawn in place
    // rather than cross-faded.
    SimpleItemAnimator animator = (SimpleItemAnimator) this.mRecyclerView.getItemAnimator();
    animator.setSupportsChangeAnimations(false);
    this.mRecyclerView.addItemDecoration(new SpaceDecoration(ViewHelper.getDimen(R.dimen.pixel_5dp), true));
    setupHeader();

    FeedManager.setupFeedActivityListeners(this.spaceInfo.getSpaceId(), this, this.titleComponent);
    // refreshListener is a field initialiser, so it already holds its lambda when onCreateView
    // reaches this line.
    this.mRefreshLayout.setOnRefreshListener(refreshListener);

    Analytics.sendGAScreen("Profile Topics");
    return view;
  }

  //<editor-fold desc="Interface Methods">
  @Override
  protected FragmentModel onCreateFragmentModel()
  {
    // Member spaces get a model created with the "topics" key and non-members get a plain one;
    // both carry the space info.
    return spaceInfo.isMember() ?
        new FragmentModel(this, "topics").attachField("field:space_info", this.spaceInfo) :
        new FragmentModel(this).attachField("field:space_info", this.spaceInfo);
  }
  //</editor-fold>

  //<editor-fold desc="Helper Methods">
  private void setupHeader()
  {
    String title;

    // A network gets the plain topics label; any other space gets the template filled with its own
    // title.
    if (this.spaceInfo.isNetwork())
    {
      title = StringUtil.getString(R.string.topics);
    } else
    {
      title = StringUtil.getStringTemplate(R.string.topics_in_template,  this.spaceInfo.getSpaceTitle());
    }

    this.titleModel.configureFor(this)
                   .setColorStyle(1)
                   .setTitle(title);

    setupPrimaryRightIcon();

    this.titleComponent.attachToFragment(this, mTopBarLayout);
  }

  private void setupPrimaryRightIcon()
  {
    // Settings takes precedence: a host with a settings link gets the settings icon even when a
    // creation link also exists. If neither branch matches, no icon is set here.
    if (StringUtils.isNotBlank(this.spaceInfo.getTopicSettingsLink()) && this.spaceInfo.isHost())
    {
      this.titleModel.setPrimaryRightIcon(R.drawable.settings_24, this::openTopicSettings);
    } else if (StringUtils.isNotBlank(this.spaceInfo.getTopicCreationLink()) &&
        this.spaceInfo.canCreateSpace(3))
    {
      this.titleModel.setPrimaryRightIcon(R.drawable.add_boxed_24, this::openCreateTopic);
    }

    // Runs on every path, including when no icon was set.
    this.titleModel.markDirty();
  }

  private void openTopicSettings(IconGutterModel iconGutterModel)
  {
    WebUiNavigator.inSpace(this.spaceInfo)
                  .topicSettings()
                  .show();
  }

  private void openCreateTopic(IconGutterModel iconGutterModel)
  {
    WebUiNavigator.inSpace(this.spaceInfo)
                  .createTopic()
                  .show();
  }

  private void updateEmptyView()
  {
    // Reads the adapter's current item count, so it is only accurate after the list has been
    // updated. Zero items shows the text; any other count hides it.
    this.mEmptyTextView.setVisibility(this.adapter.getItems().size() == 0 ? View.VISIBLE : View.GONE);
  }

  private SwipeRefreshLayout.OnRefreshListener refreshListener = () ->
  {
    // The pull-to-refresh indicator already shows progress, so the adapter's own spinner is hidden
    // before reloading. onFetchSuccess and onFetchFail switch it back on.
    this.adapter.showSpinner(false);
    this.adapter.refresh();
  };
  //</editor-fold>

  //<editor-fold desc="Inner Classes">
  protected class TopicsSelectAdapter extends PaginatedRecyclerViewAdapter<TopicData, TopicViewHolder>
  {
    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View view =
          LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.topics_list_item, parent, false);

      return new TopicViewHolder(view, TopicsFollowFragment.this.adapter, TopicsFollowFragment.this.spaceInfo);
    }

    @Override
    public void onBindPaginatedViewHolder(TopicViewHolder holder, int position)
    {
      holder.bind(mItems.get(position));
    }

    @Override
    protected void fetchMoreItems()
    {
      // spaceInfo is assigned in onCreateView; if a fetch runs before that, the current
      // community's id is used instead.
      final long spaceId = TopicsFollowFragment.this.spaceInfo == null ? Community.current().getId()
                         : TopicsFollowFragment.this.spaceInfo.getSpaceId();

      // Results arrive through onTopicsLoaded or onTopicsFetchError, and each of these ends in the
      // overridden onFetchSuccess or onFetchFail below.
      NetworkPresenter.getTopics(TopicsFollowFragment.this,
                                 spaceId,
                                 getPage(),
                                 getNumberPerPageForFetch(),
                                 this::onTopicsLoaded,
                                 this::onTopicsFetchError);
    }

    private void onTopicsLoaded(ListData<TopicData> topics)
    {
      // The received items are copied into a fresh ArrayList before the base class takes them.
      onFetchSuccess(new ArrayList<>(topics.items));
      updateEmptyView();
    }

    private void onTopicsFetchError(CommandError error)
    {
      onFetchFail(error);
    }

    @Override
    protected void onFetchSuccess(List<TopicData> items)
    {
      // The base class stores the items first, so updateEmptyView sees the new count. The refresh
      // indicator then stops, and the spinner is re-enabled for later pages.
      super.onFetchSuccess(items);
      updateEmptyView();
      TopicsFollowFragment.this.mRefreshLayout.setRefreshing(false);
      showSpinner(true);
    }

    @Override
    protected void onFetchFail(CommandError error)
    {
      // Mirrors the success path: stopping the indicator here keeps a failed pull-to-refresh from
      // spinning on.
      super.onFetchFail(error);
      updateEmptyView();
      TopicsFollowFragment.this.mRefreshLayout.setRefreshing(false);
      showSpinner(true);
    }

    @Override
    protected int getNumberPerPageForFetch()
    {
      return 20;
    }
  }
  //</editor-fold>
}
