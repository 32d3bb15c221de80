/*
 * Shows one announcement as a popup screen: a top title bar above a single-row list whose row
 * carries the announcement text, the creator's avatar and the creation date. The announcement
 * travels through the fragment arguments from newInstance to onCreateView. onCreateView binds the
 * views, installs the adapter and picks the title. When the announcement has post data, it also
 * adds a header decoration with the post's title above the row. The adapter and its click handlers
 * all read the shared announcementData field.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.json.data.AnnouncementData;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.time.DateTimeFormat;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.holders.MNViewHolder;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.android.views.widgets.HeaderDecoration;
import com.syrino.workitdaily.R;

import timber.log.Timber;

@PopupNavigation
public class AnnouncementFragment extends MBFragment {

  @BindView(R.id.recyclerview)
  MBRecyclerView mRecyclerView;

  @BindView(R.id.top_bar_layout)
  ConstraintLayout mTopBarLayout;

  /**
   * Argument key under which newInstance stores the announcement and onCreateView reads it back.
   */
  private static String KEY_ANNOUNCEMENT = "announcement";

  /**
   * Set in onCreateView from the arguments and null until then; every adapter method dereferences
   * it.
   */
  private AnnouncementData announcementData;

  private final TitleModel titleModel = TitleModel.createFor(this);
  private final TitleComponent titleComponent = new TitleComponent(titleModel);

  private View mView;

  /**
   * Use this factory rather than the constructor. onCreateView reads the announcement from the
   * arguments, so a fragment created without them fails there.
   */
  public static AnnouncementFragment newInstance(AnnouncementData announcement) {
    AnnouncementFragment fragmentInstance = new AnnouncementFragment();
    HackUtil.attachFragmentArg(fragmentInstance, KEY_ANNOUNCEMENT, announcement);
    return fragmentInstance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Read back as a Serializable and cast. A missing argument bundle, or a missing entry, makes
    // this line or the postData check below throw NullPointerException.
    announcementData = (AnnouncementData) getArguments().getSerializable(KEY_ANNOUNCEMENT);
    mView = inflater.inflate(com.syrino.android.R.layout.announcement_fragment, container, false);
    // Binding fills mRecyclerView and mTopBarLayout, which the following lines need; the unbinder
    // is kept in mUnbinder.
    mUnbinder = ButterKnife.bind(this, mView);

    RecyclerViewAdapter viewAdapter = new RecyclerViewAdapter();
    LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(viewAdapter);

    titleModel.configureFor(this)
        .setCornerStyle(1)
        .setColorStyle(1)
        .markDirty();

    // Empty post data gives a host-message title and no header. Otherwise the screen gets an
    // event-message title, and the post title goes into a header decoration above the row.
    // postData must be non-null here.
    if (announcementData.postData.isEmpty()) {
      titleModel.setTitle(com.syrino.android.R.string.message_host);
    } else {
      titleModel.setTitle(com.syrino.android.R.string.message_event);

      final HeaderDecoration headerDecoration = HeaderDecoration.with(mRecyclerView)
          .inflate(com.syrino.android.R.layout.list_title_header)
          .setTopMargin(ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_2dp))
          .setBottomMargin(ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_5dp))
          .parallax(0.6f)
          .build();

      // The header's text view is looked up in the decoration's own inflated layout, not in mView.
      CustomTextView headerTextView = headerDecoration.getView().findViewById(R.id.title_textview);
      headerTextView.setTextAsHtml(announcementData.postData.title);

      mRecyclerView.addItemDecoration(headerDecoration);
    }

    // Attached only after the model has been configured and titled.
    titleComponent.attachToFragment(this, mTopBarLayout);

    return mView;
  }

  @Override
  public boolean canScrollUp() {
    // A negative direction asks whether the list can still move toward its top, that is, whether
    // it is not yet at the start.
    return mRecyclerView.canScrollVertically(-1);
  }

  @Override
  public boolean canScrollDown() {
    return mRecyclerView.canScrollVertically(1);
  }

  /**
   * Adapter over exactly one row. The row is built from the fragment's announcementData, not from
   * its position.
   */
  public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final View view = LayoutInflater.from(parent.getContext())
          .inflate(com.syrino.android.R.layout.message_item, parent, false);
      return new ViewHolder(view);
    }

    public class ViewHolder extends MNViewHolder {
      @BindView(com.syrino.android.R.id.message_layout)
      protected View messageLayout;

      @BindView(com.syrino.android.R.id.loading_layout)
      protected View loadingLayout;

      @BindView(com.syrino.android.R.id.text_view)
      protected CustomTextView textView;

      @BindView(com.syrino.android.R.id.avatar_imageview)
      protected AsyncCircularImageView avatarImageView;

      @BindView(R.id.image_view)
      protected AsyncRoundedImageView imageView;

      @BindView(com.syrino.android.R.id.date_text_view)
      protected CustomTextView dateTextView;

      public final View view;

      public ViewHolder(View view) {
        super(view);
        this.view = view;
      }
    }

    /**
     * Opens a tapped link through UrlUtil with both flags set and an empty consumer, so the result
     * of handling it is discarded.
     */
    private void openLink(CustomTextView view, String link) {
      UrlUtil.handleUrl(link, true, true, RxUtil.getEmptyConsumer());
    }

    /**
     * Navigates to the profile of the announcement's creator, identified by creator.id.
     */
    private void openCreatorProfile(View view) {
      Timber.d("Launching Member Profile %s", announcementData.creator.id);
      FragmentNavigator.showFragment(ProfileFragment.createForUser(announcementData.creator.id));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      // Visibility is set on every bind, so a reused holder always shows the message layout and
      // text view, and never the loading layout or the image.
      ViewHelper.showViews(holder.messageLayout);
      ViewHelper.removeViews(holder.loadingLayout);

      ViewHelper.showViews(holder.textView);
      ViewHelper.removeViews(holder.imageView);

      holder.textView.setTextAsHtml(announcementData.text, true);
      holder.textView.setOnLinkClickedListener((view, link) -> {
        openLink(view, link);
      });

      ColorPainter.paint(holder.textView.getBackground(), (com.syrino.android.R.color.grey_3));

      ViewHelper.showViews(holder.avatarImageView);
      holder.avatarImageView.load(announcementData.creator.avatarUrl, com.syrino.android.R.color.grey_5);
      holder.avatarImageView.setOnClickListener(view -> openCreatorProfile(view));

      ViewHelper.showViews(holder.dateTextView);
      // createdAt is parsed as an ISO 8601 string, formatted as a localized week, month and day,
      // then upper-cased.
      holder.dateTextView.setText(TimeKeeper.formatISO8601(
          DateTimeFormat.LOCALIZED_WEEK_MONTH_DAY,
          announcementData.createdAt).toUpperCase());
    }

    @Override
    public int getItemCount() {
      return 1;
    }
  }

  @Override
  public View getView() {
    // Returns the view kept from onCreateView, which is null before that method runs.
    return mView;
  }
}
