/*
 * Runs a live search within one space: typed text is debounced and, when it changes and isn't
 * blank, the previous results are cleared and the first page is requested from NetworkPresenter
 * while the spinner shows. Responses to the first request and to loadNextPage both go through
 * addSearchResults, which drops responses whose query no longer matches the edit text and appends
 * the rest to the SearchEntity that SearchResultAdapter renders. mIsLoadingMore marks a page
 * request in flight; failed page requests are retried through handleSearchError until retryCount
 * runs out, after which the adapter shows a try-again button. Spaces of type 3 or 4 filter results
 * by their own id while querying under the current community.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SearchEntity;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.adapters.SearchResultAdapter;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

@FeedNavigation
public class SearchAllFragment extends MBFragment
{
  private View mView;

  //region Factory methods
  public static SearchAllFragment newInstance(SpaceInfo spaceInfo)
  {
    // The keys set by these factories are the ones onCreateView reads; a missing key leaves the
    // matching field at its default.
    Bundle args = new Bundle();
    args.putSerializable("space_info", spaceInfo);

    SearchAllFragment fragment = new SearchAllFragment();
    fragment.setArguments(args);

    return fragment;
  }

  public static SearchAllFragment newInstance(long... spaceFilterIds)
  {
    Bundle args = new Bundle();
    // Called with no arguments, the varargs array is empty rather than null.
    args.putLongArray("space_filter_ids", spaceFilterIds);

    SearchAllFragment fragment = new SearchAllFragment();
    fragment.setArguments(args);

    return fragment;
  }

  public static SearchAllFragment newInstance(SpaceInfo spaceInfo, long... spaceFilterIds)
  {
    Bundle args = new Bundle();
    args.putSerializable("space_info", spaceInfo);
    args.putLongArray("space_filter_ids", spaceFilterIds);

    SearchAllFragment fragment = new SearchAllFragment();
    fragment.setArguments(args);

    return fragment;
  }

  //endregion

  private SearchEntity searchEntity = new SearchEntity();
  private boolean mIsLoadingMore = false;
  /**
   * Retries still allowed for failed page loads; resetRetryAndSearch sets it back to 3.
   */
  private int retryCount = 3;

  @BindView(R.id.search_edittext)
  CustomEditText mEditText;

  @BindView(com.syrino.workitdaily.R.id.spinner)
  SpinnerView mSpinner;

  @BindView(R.id.search_recyclerview)
  MBRecyclerView mRecyclerView;

  @BindView(R.id.clear_search_button)
  ImageView mClearSearchButton;

  @BindView(com.syrino.workitdaily.R.id.top_bar_layout)
  LinearLayout mTopBarLayout;

  @BindView(R.id.no_result_textview)
  CustomTextView mNoResultTextView;

  /**
   * Last query actually sent; repeated debounced events with the same trimmed text are ignored by
   * comparing against it.
   */
  private String lastSearchText;
  private SearchResultAdapter searchResultAdapter;

  private SpaceInfo mSpaceInfo;
  private long[] spaceFilterIds = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    mView = inflater.inflate(R.layout.search_all_fragment, container, false);
    // ButterKnife.bind creates SearchAllFragment_ViewBinding, which fills the @BindView fields and
    // click handlers; the returned Unbinder is kept for later release.
    mUnbinder = ButterKnife.bind(this, mView);

    if(getArguments() != null) {
      if(getArguments().containsKey("space_info")) {
        mSpaceInfo = (SpaceInfo) getArguments().getSerializable("space_info");
      }

      if(getArguments().containsKey("space_filter_ids")) {
        spaceFilterIds = getArguments().getLongArray("space_filter_ids");
      }
    }

    // Without a space argument the search falls back to the current network's space.
    if(mSpaceInfo == null) {
      mSpaceInfo = SpaceInfo.createFromCurrentNetwork();
    }

    // For type 3 or 4 the filter becomes the space's own id, replacing any filter ids from the
    // arguments.
    if(mSpaceInfo.isAnyOfTypes(3, 4)){
      spaceFilterIds = new long[] {mSpaceInfo.getSpaceId()};
    }

    // getStatusBarColor reads mSpaceInfo, so this must come after the space is resolved above.
    mTopBarLayout.setBackgroundColor(getStatusBarColor());

    ImageView backIcon = mView.findViewById(R.id.back_button_icon);
    ColorPainter.paint(backIcon, R.color.white);

    mEditText.setHint(StringUtil.getStringTemplate(R.string.search_space_template, mSpaceInfo.getTypeName()));

    searchResultAdapter = new SearchResultAdapter(this, mSpaceInfo, searchEntity, this::resetRetryAndSearch);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
    mRecyclerView.setAdapter(searchResultAdapter);

    // If the field is still blank 200 ms later, it takes focus and the keyboard opens.
    runWithDelay(this::focusSearchInputIfEmpty, 200);
    // A burst of typing produces one event 250 ms after the last change, delivered on the main
    // thread.
    RxTextView.afterTextChangeEvents(mEditText)
      .compose(RxUtil.bindToLifecycle(this))
      .debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
      .subscribe(this::onSearchTextChanged);

    Analytics.sendGAScreen("Search");
    return mView;
  }

  private void resetRetryAndSearch()
  {
    // Restores the full retry budget before a page load; SearchResultAdapter receives this method
    // as a callback in onCreateView.
    retryCount = 3;
    loadNextPage();
  }

  private void focusSearchInputIfEmpty()
  {
    if (StringUtils.isBlank(mEditText.getText())) {
      mEditText.requestFocus();
      AppUtil.showKeyboard();
    }
  }

  private void onSearchTextChanged(TextViewAfterTextChangeEvent event)
  {
    if (!isViewAvailable()) {
      return;
    }

    String searchInput = ViewHelper.getTextAndTrim(mEditText);
    // Blank input or a repeat of the last query sends nothing; blank input also hides the clear
    // button and spinner, which is how clearing the field settles the UI.
    if (searchInput.equals(lastSearchText) || StringUtils.isBlank(searchInput)) {
      if(StringUtils.isBlank(searchInput)) {
        ViewHelper.removeViews(mClearSearchButton);
        ViewHelper.toggleViews(false, mSpinner);
      }
      return;
    }

    // A new query resets the entity and the load flag and hides the try-again button before the
    // first page is requested.
    lastSearchText = searchInput;
    searchEntity.clear();
    mIsLoadingMore = false;
    searchResultAdapter.showTryAgainButton(false);
    searchResultAdapter.notifyDataSetChanged();

    ViewHelper.toggleViews(true, mSpinner);
    ViewHelper.showViews(mClearSearchButton);
    ViewHelper.removeViews(mNoResultTextView);
    // This first-page request leaves mIsLoadingMore false, so if it fails handleSearchError
    // neither retries nor shows the try-again button.
    NetworkPresenter.search(
        this,
        getSpaceId(),
        searchEntity.getPage(),
        10,
        searchInput,
        spaceFilterIds,
        data -> onSearchSucceeded(searchInput, data),
        this::onSearchFailed);
  }

  private void onSearchSucceeded(String searchInput, ListData data)
  {
    addSearchResults(data.items, searchInput);
  }

  private void onSearchFailed(CommandError commandError)
  {
    handleSearchError(commandError);
  }

  @Override
  public void onStop()
  {
    super.onStop();
    AppUtil.hideKeyboard();

    // cancel any pending load-more
    mIsLoadingMore = false;
  }

  @Override
  public void onDestroy()
  {
    // Undoes the AppModel registrations made in addSearchResults for the results currently held.
    AppModel.getInstance().removeSearchResultsFromUpdateModelsList(searchEntity.getResults());
    super.onDestroy();
  }

  @Override
  public Integer getStatusBarColor()
  {
    // mSpaceInfo is set in onCreateView, so this must not be called before that.
    if (mSpaceInfo.isNetwork()) {
      return mSpaceInfo.getPrimaryColor();
    } else if(mSpaceInfo.isAnyOfTypes(3, 4)) {
      return ViewHelper.getColor(R.color.grey_1);
    } else {
      return mSpaceInfo.getBgColor();
    }
  }

  @Override
  public View getView()
  {
    // Returns the root inflated in onCreateView; null until then.
    return mView;
  }

  //region ButterKnife Actions
  @SuppressWarnings("unused")
  @OnClick(com.syrino.workitdaily.R.id.back_button)
  protected void close()
  {
    MBApplication.getMainActivity().onBackPressed();
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.clear_search_button)
  protected void clearSearchInput()
  {
    // setText triggers a text-change event that reaches onSearchTextChanged as blank input after
    // the debounce; nulling lastSearchText lets the same query be searched again.
    mEditText.setText("");
    lastSearchText = null;
    searchEntity.clear();
    searchResultAdapter.notifyDataSetChanged();
  }
  //endregion

  //region Pagination
  private void loadNextPage()
  {
    // Keeps at most one page request in flight; addSearchResults or handleSearchError clears the
    // flag.
    if (mIsLoadingMore) {
      return;
    }

    mIsLoadingMore = true;
    String searchInput = ViewHelper.getTextAndTrim(mEditText);
    NetworkPresenter.search(
        this,
        getSpaceId(),
        searchEntity.getPage(),
        10,
        searchInput,
        spaceFilterIds,
        data -> onLoadNextPageSucceeded(searchInput, data),
        this::onLoadNextPageFailed);
  }

  private void onLoadNextPageSucceeded(String searchInput, ListData data)
  {
    addSearchResults(data.items, searchInput);
  }

  private void onLoadNextPageFailed(CommandError commandError)
  {
    handleSearchError(commandError);
  }

  private long getSpaceId()
  {
    if(mSpaceInfo.isAnyOfTypes(3, 4)) {
      // Type 3 or 4 spaces query under the current community's id; their own id goes in
      // spaceFilterIds instead.
      return Community.current().getId();
    }
    return mSpaceInfo.getSpaceId();
  }

  private void addSearchResults(List<SearchResultData> results, String searchInput)
  {
    // Cleared before the staleness check, so even a discarded response frees loadNextPage.
    mIsLoadingMore = false;

    String newestSearchInput = ViewHelper.getTextAndTrim(mEditText);
    // A response to an older query is dropped: if the user typed "ab" and then "abc", the "ab"
    // results arrive with searchInput "ab" and don't match "abc".
    if (!newestSearchInput.equals(searchInput)) {
      return;
    }

    searchEntity.addListOfResults(results);
    searchResultAdapter.notifyDataSetChanged();

    // Registers the whole current result list with AppModel, not just the new page; onDestroy
    // removes it.
    AppModel.getInstance().addSearchResultsToUpdateModelsList(searchEntity.getResults());

    if (searchEntity.getResults().isEmpty()) {
      ViewHelper.showViews(mNoResultTextView);
    }

    ViewHelper.toggleViews(false, mSpinner);
  }

  private void handleSearchError(CommandError commandError)
  {
    // retry a failed page load until the retries run out
    if (mIsLoadingMore && retryCount > -1) {
      // retryCount starts at 3 and the test is > -1, so failures at 3, 2, 1 and 0 each retry: four
      // retries before the try-again button appears.
      retryCount -= 1;
      // Cleared first because loadNextPage returns immediately while the flag is set.
      mIsLoadingMore = false;
      loadNextPage();
    } else {
      if (mIsLoadingMore) {
        searchResultAdapter.showTryAgainButton(true);
        searchResultAdapter.notifyDataSetChanged();
      }
      mIsLoadingMore = false;
    }

    // Every failure ends the spinner and shows the no-result text, whether it retried or not.
    ViewHelper.showViews(mNoResultTextView);
    ViewHelper.toggleViews(false, mSpinner);
    Timber.d(commandError.getMessage());
  }
  //endregion
}
