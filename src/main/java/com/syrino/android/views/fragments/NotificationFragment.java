/*
 * Shows the user's notifications as a scrolling list of preview cards, with a "mark all as read"
 * toast and pull to refresh. onCreateView binds the views, builds the header and list, and starts
 * a fetch through onUpdateFragmentView. Both fetch callbacks end in updateView, which syncs the
 * spinner, empty text, toast and adapter with NotificationManager's state. The adapter stores no
 * list of its own: it reads count and items from NotificationManager on every bind. The cached
 * unread flag gates the scroll listener that slides the toast out and back.
 */
package com.syrino.android.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.ItemPreviewCardModel;
import com.syrino.android.models.component.headers.FixedTitleHeaderModel;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.NotificationData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.ToastUtil;
import com.syrino.android.presenters.NotificationManager;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.component.content.ItemPreviewCardComponent;
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.settings.SettingsNotificationsFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.ShowDrawerButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.StickyToastView;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.workitdaily.R;

import timber.log.Timber;

@ShowDrawerButton
public class NotificationFragment extends MBFragment
{
  /**
   * Tracks whether the toast is at its resting position, so each slide animation starts only once
   * per direction change. It starts true because the toast begins unshifted.
   */
  private boolean markAsReadBadgeVisible = true;
  /**
   * Cached from NotificationManager by updateView and read by the scroll listener. Until the first
   * update it is false, so scrolling moves nothing.
   */
  private boolean hasUnread;

  /**
   * Created in onCreateView. updateView checks it for null because a fetch can complete before or
   * without a view.
   */
  private RecyclerViewAdapter notificationAdapter;

  @BindView(R.id.top_bar_layout)
  RelativeLayout mTopBarLayout;
  @BindView(R.id.empty_textview)
  CustomTextView mEmptyTextView;
  @BindView(R.id.recyclerview)
  MBRecyclerView mRecyclerView;
  @BindView(com.syrino.android.R.id.swipe_refresh_layout)
  SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(com.syrino.android.R.id.mark_as_read_toast)
  StickyToastView mMarkAllAsReadToast;
  @BindView(com.syrino.android.R.id.notification_loading_spinner)
  ProgressBar mSpinner;

  /**
   * One listener instance is shared by every card the adapter binds.
   */
  private MNConsumer<ItemPreviewCardComponent> itemClickListener = source -> openNotificationLink(source);
  /**
   * Pull to refresh runs the same fetch as the initial load, so it ends in updateView, which stops
   * the refresh indicator.
   */
  private SwipeRefreshLayout.OnRefreshListener refreshListener = this::fetchNotifications;

  // region Lifecycle
  public NotificationFragment() { }

  public static NotificationFragment create()
  {
    return new NotificationFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(com.syrino.android.R.layout.notification_fragment, container, false);
    // The unbinder is stored so the base class can release these bindings later.
    mUnbinder = ButterKnife.bind(this, view);

    FixedTitleHeaderModel model = FixedTitleHeaderModel.newInstance(this)
                                                       .setTitle(StringUtil.getString(com.syrino.android.R.string.notifications))
                                                       .setRightButtonIcon(com.syrino.android.R.drawable.settings_24);

    // The left button opens the drawer, a tap on the title jumps the list to its first row, and
    // the right button opens notification settings.
    FixedTitleHeaderComponent topBarComponent = new FixedTitleHeaderComponent(model)
      .setStyle(403)
      .setLeftButtonOnClickListener(NotificationFragment::onMenuButtonClick)
      .setTitleOnClickListener(this::scrollToTop)
      .setRightButtonOnClickListener(NotificationFragment::onSettingsButtonClick);
    topBarComponent.attachRootView(mTopBarLayout, inflater);
    topBarComponent.renderAndPopulate();

    // do setup of the swipe to refresh and the recyclerview here
    mSwipeRefreshLayout.setOnRefreshListener(refreshListener);

    // Setup RecyclerView
    notificationAdapter = new RecyclerViewAdapter();
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
    mRecyclerView.setAdapter(notificationAdapter);
    // Slides the toast away when scrolling down and back when scrolling up, but only while unread
    // notifications exist.
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy)
      {
        super.onScrolled(recyclerView, dx, dy);

        if (!hasUnread) return;

        // A step of more than 15 pixels either way counts as deliberate. For example, dy 20 while
        // visible hides the toast, dy -20 while hidden shows it, and dy 10 does nothing.
        if (dy > 15 && markAsReadBadgeVisible)
        {
          markAsReadBadgeVisible = false;
          hideMarkAsReadBadge();
        }
        else if (dy < -15 && !markAsReadBadgeVisible)
        {
          markAsReadBadgeVisible = true;
          showMarkAsReadBadge();
        }
      }
    });
    ColorPainter.paintLoadingProgressBar(mSpinner, com.syrino.android.R.color.grey_7);

    mMarkAllAsReadToast.setTitle(StringUtil.getString(com.syrino.android.R.string.mark_all_as_read));

    // The refresh result is only logged and does not affect this screen.
    User.current().refresh(this,
                           NotificationFragment::onUserRefreshed,
                           NotificationFragment::onUserRefreshFailed);

    // Passing null reaches the base update and then fetchNotifications, so the first load starts
    // as soon as the view exists.
    onUpdateFragmentView(null);

    return view;
  }

  // region Button Events
  private static void onMenuButtonClick(FixedTitleHeaderComponent source)
  {
    MBApplication.getMainActivity().openDrawer(true);
  }

  private void scrollToTop(FixedTitleHeaderComponent source)
  {
    mRecyclerView.scrollToPosition(0);
  }

  private static void onSettingsButtonClick(FixedTitleHeaderComponent source)
  {
    FragmentNavigator.showFragment(SettingsNotificationsFragment.create());
  }

  private static void onUserRefreshed()
  {
    Timber.d("Successfully refreshed current user.");
  }

  private static void onUserRefreshFailed(CommandError error)
  {
    Timber.d("Failed to refresh current user: %s", error.getMessage());
  }

  @Override
  protected void onUpdateFragmentView(Intent intent)
  {
    super.onUpdateFragmentView(intent);
    fetchNotifications();
  }
  // endregion

  // region Notification Update
  public void updateView()
  {
    // Guards against fetch callbacks that arrive after the view is gone.
    if(!isViewAvailable()) return;

    ViewHelper.removeViews(mSpinner);
    mSwipeRefreshLayout.setRefreshing(false);

    // Recomputed on each update, so the toast hides as soon as nothing is unread.
    this.hasUnread = NotificationManager.hasUnreadNotifications();
    ViewHelper.toggleViews(hasUnread, mMarkAllAsReadToast);

    // Both branches refresh the adapter, so rows disappear when the list becomes empty and are
    // rebuilt when it has items.
    if (NotificationManager.hasNotifications())
    {
      ViewHelper.removeViews(mEmptyTextView);

      if (notificationAdapter != null)
      {
        notificationAdapter.notifyDataSetChanged();
      }
    } else
    {
      ViewHelper.showViews(mEmptyTextView);

      if (notificationAdapter != null)
      {
        notificationAdapter.notifyDataSetChanged();
      }
    }
  }

  private void fetchNotifications()
  {
    // The empty text is hidden during loading so it does not flash before the result. updateView
    // shows it again if the list is still empty.
    ViewHelper.showViews(mSpinner);
    ViewHelper.removeViews(mEmptyTextView);

    // Success and failure both end in updateView, so the spinner and refresh indicator are cleared
    // either way.
    NotificationManager.fetch(this, this::onFetchSuccess, this::onFetchFailed);
  }

  private void onFetchSuccess()
  {
    Timber.d("Fetch Success");
    updateView();
  }

  private void onFetchFailed(CommandError error)
  {
    Timber.w("Fetch Failed: %s", error.getMessage());
    updateView();
  }
  // endregion

  // region Mark All As Read
  @OnClick(com.syrino.android.R.id.mark_as_read_toast)
  protected void markAllAsRead()
  {
    // The dark loading dialog blocks the screen until one of the two callbacks closes it.
    LoadingDialog.showDark();
    NotificationManager.markAllAsRead(this,
                                      this::onAllMarkedAsRead,
                                      NotificationFragment::onMarkAllAsReadError);
  }

  private void onAllMarkedAsRead()
  {
    updateView();
    // Other listeners are told about the change after this screen has redrawn from the updated
    // state.
    NotificationManager.broadcastNotificationUpdate();
    LoadingDialog.close();
  }

  /**
   * On failure the list is left as it was, and only a warning is shown.
   */
  private static void onMarkAllAsReadError(CommandError error)
  {
    ToastUtil.showWarning(com.syrino.android.R.string.error_try_again);
    LoadingDialog.close();
  }
  // endregion

  // region Animations
  public void hideMarkAsReadBadge()
  {
    // The bottom margin is added to the height so the toast moves fully past its resting edge. For
    // example, a height of 48 and a margin of 16 translate it 64 pixels down.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMarkAllAsReadToast.getLayoutParams();
    int margin = layoutParams.bottomMargin;

    mMarkAllAsReadToast.animate()
                       .translationY(mMarkAllAsReadToast.getHeight() + margin)
                       .setInterpolator(new AccelerateInterpolator(2f))
                       .start();
  }

  /**
   * Translation 0 returns the toast to its laid-out position, decelerating as it arrives.
   */
  public void showMarkAsReadBadge()
  {
    mMarkAllAsReadToast.animate()
                       .translationY(0f)
                       .setInterpolator(new DecelerateInterpolator(2f))
                       .start();
  }
  // endregion

  // region Recycler View Adapter
  private class RecyclerViewAdapter extends RecyclerView.Adapter
  {
    /**
     * Binds NotificationManager's list by position and reports notificationsCount as the item
     * count, so updateView must notify it after each change to that data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      bindNotification((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      return inflateViewHolder(parent, viewType);
    }

    /**
     * Every row uses the same card layout, so viewType is not consulted.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
      View v = LayoutInflater.from(parent.getContext())
                             .inflate(com.syrino.android.R.layout.component_item_preview_card, parent, false);
      return new ViewHolder(v);
    }

    public void bindNotification(ViewHolder holder, int position)
    {
      // Reads the shared list directly, so a position stays valid only while that list matches the
      // count last reported.
      NotificationData notification = NotificationManager.getNotifications().get(position);

      holder.cardModel.setImageUrl(notification.avatarUrl)
                      .setContentHtmlText(notification.text)
                      .setInfoText(TimeKeeper.getInstance().getRelativeDeltaString(notification.lastActivityAt))
                      .setShowIndicator(!notification.isRead)
                      .setDataTag(notification)
                      .markDirty();

      // Read and unread cards get different styles, and the card model's indicator is shown only
      // for unread items.
      holder.cardComponent.setStyle(notification.isRead ? 3 : 2)
                          .setOnClickListener(itemClickListener)
                          .renderAndPopulate();
    }

    @Override
    public int getItemCount()
    {
      return NotificationManager.notificationsCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
      private final ItemPreviewCardModel cardModel = new ItemPreviewCardModel();
      /**
       * Each holder owns one model and component pair that is reused across binds. markDirty and
       * renderAndPopulate refresh it for the new notification.
       */
      private final ItemPreviewCardComponent cardComponent = new ItemPreviewCardComponent(cardModel);
      private final View mView;

      public ViewHolder(View v)
      {
        super(v);
        mView = v;
        cardComponent.attachRootView(v, getLayoutInflater());
      }

    }
  }
  // endregion

  // region Link callback
  private static void openNotificationLink(ItemPreviewCardComponent componentView)
  {
    // The root view's tag is cast to NotificationData without a type check, and its link is handed
    // to the deep link handler.
    NotificationData data = HackUtil.magicCast(componentView.getRootView().getTag());
    DeepLinkManager.handleLink(data.link, true, true, true);
  }
  // endregion
}
