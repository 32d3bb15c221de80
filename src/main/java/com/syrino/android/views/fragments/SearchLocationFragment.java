/*
 * Shows a searchable, paged list of location suggestions for the current community and stores the
 * chosen one on the current user. onCreateView binds the views, sets up the title bar, sends an
 * unfiltered first request and focuses the search field after a short delay. Each later edit
 * resets to page 1, clears the list and requests the trimmed text. When a reply fills a page of
 * 100, the adapter adds a loading row, and binding that row requests the next page. A tap on a row
 * either commits the user on the server behind a loading dialog or just goes back.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.TextGutterModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.LocationData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@PopupNavigation
public class SearchLocationFragment extends PromptFragment
{
    /**
     * The top bar id comes from com.syrino.workitdaily.R; the other ids come from the
     * com.syrino.android.R imported above.
     */
    @BindView(com.syrino.workitdaily.R.id.top_bar_layout) ConstraintLayout mTopBarLayout;
    @BindView(R.id.location_list) ListView          mListView;
    @BindView(R.id.location_edit) CustomEditText    mEditText;
    @BindView(R.id.no_result_text)CustomTextView    mNoResultText;
    @BindView(R.id.search_icon)   ImageView         mSearchIcon;

    private List<LocationData> locations = new ArrayList<>();
    private LocationAdapter adapter;
    /**
     * True while commitChanges is in flight, so a second tap cannot start another save; both save
     * callbacks reset it.
     */
    private boolean saving = false;
    /**
     * Pages count from 1: it starts at 1 for the initial unfiltered fetch, each text change
     * restarts it at 1, and binding the loading row moves it forward.
     */
    private int page = 1;
    /**
     * Set when the last handled reply held at least 100 items; it makes the adapter show one extra
     * loading row.
     */
    private boolean hasMore = false;
    /**
     * True from sending a request until a handled reply arrives, so the loading row does not ask
     * for a page again while one is pending.
     */
    private boolean mIsLoading = false;
    /**
     * Counts requests sent; only the reply to the latest one is handled.
     */
    private int mRequestCount = 0;
    private final TitleModel           titleModel     = new TitleModel();
    private final TitleComponent       titleComponent = new TitleComponent(titleModel);

    @OnTextChanged(value = R.id.location_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onTextChanged(Editable editable)
    {
        this.page = 1;
        this.locations.clear();
        // Setting the same adapter again makes the ListView rebuild from the now-empty list before
        // the new results arrive.
        this.mListView.setAdapter(adapter);
        // fetchLocations bumps mRequestCount, so from here on replies to requests sent for the old
        // text are ignored.
        fetchLocations(mEditText.getTrimmedText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.search_location_fragment, container, false);
        this.mUnbinder = ButterKnife.bind(this, view);
        this.adapter = new LocationAdapter();
        this.mListView.setAdapter(adapter);

        ColorPainter.paint(mSearchIcon, R.color.grey_4);

        setupTitleBar();

        Analytics.sendGAScreen("Location Picker");

        // A null query loads the unfiltered first page. Its response is dropped only once a newer
        // request has been sent.
        this.fetchLocations(null);

        // Focus and the soft keyboard come 300 ms after the view is created; onStop hides the
        // keyboard again.
        runWithDelay(this::focusSearchField, 300L);

        return view;
    }

    private void focusSearchField()
    {
        mEditText.requestFocus();
        AppUtil.showKeyboard(mEditText);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        AppUtil.hideKeyboard();
    }

    @Override
    public boolean canScrollUp()
    {
        // -1 asks about scrolling toward the top and 1 toward the bottom, so these report whether
        // the list sits at either edge.
        return mListView.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollDown()
    {
        return mListView.canScrollVertically(1);
    }

    //region Event Callbacks
    private void setupTitleBar()
    {
        titleModel
                .configureFor(this)
                .setColorStyle(1)
                .setTitle(R.string.choose_location, this::scrollListToTop)
                .markDirty();
        titleComponent.attachToFragment(this, mTopBarLayout);
    }

    private void scrollListToTop(TextGutterModel textGutterModel)
    {
        mListView.setSelection(0);
    }
    //endregion

    //region Networking
    private void fetchLocations(String query)
    {
        // Pre-increment gives the first request the number 1. Each callback compares its captured
        // number with the current count: if "a" sends request 2 and "ab" sends request 3, a late
        // reply to 2 is ignored and a late failure of 2 is only logged.
        final int request = ++this.mRequestCount;
        this.mIsLoading = true;
        // Asks for 100 items per page, the same size that decides hasMore when the reply arrives.
        NetworkPresenter.getLocationSuggestions(this, Community.current().getId(), this.page, 100 , query,
                locationData -> {
                    if (request == this.mRequestCount) this.onLocationsLoaded(query, locationData);
                },
                failure -> {
                    if (request == this.mRequestCount) this.onLocationsFailed(query, failure);
                    else Timber.e("Failed to fetch Location List: %s", failure.getMessage());
                });
    }
    //endregion

    //region Networking Callbacks
    private void onLocationsLoaded(String query, ListData data)
    {
        // Drops a reply whose query no longer matches the field, so an older request cannot append
        // to the results for newer text. Replies to the null initial query pass this check, but
        // replies to superseded requests never reach it.
        if(query != null && !mEditText.getTrimmedText().equals(query)) return;

        if(!HackUtil.isNullOrEmpty(data.items))
        {
            // A full page means more may follow: 100 items set hasMore, 37 items clear it.
            this.hasMore = data.items.size() >= 100;
            this.locations.addAll(new ArrayList(data.items));
        }
        else
        {
            // A null or empty page ends paging and removes the loading row.
            this.hasMore = false;
        }
        this.adapter.notifyDataSetChanged();
        this.mIsLoading = false;
        updateEmptyState();
    }

    private void onLocationsFailed(String query, CommandError failure)
    {
        Timber.e("Failed to fetch Location List: %s", failure.getMessage());
        if(query != null && !mEditText.getTrimmedText().equals(query)) return;

        // Undoes the increment made when the loading row asked for this page, so the next bind
        // retries it: a failed page 3 sets page back to 2, and the row bumps it to 3 again. The
        // decrement is skipped while the list is empty, which keeps the first page at 1.
        if (!this.locations.isEmpty()) this.page--;
        this.mIsLoading = false;
        updateEmptyState();
    }

    private void onLocationSelected(LocationData item)
    {
        // A null item is logged and ignored, and the user is left unchanged.
        if(item == null)
        {
            Timber.w("Location data provided was null");
            return;
        }

        User.current().setLocationData(item);

        // mSaveOnServer comes from the superclass; when it is false the choice stays local and the
        // prompt closes at once.
        if (mSaveOnServer)
        {
            if (this.saving) return;
            this.saving = true;

            LoadingDialog.showDark();

            User.current().commitChanges(this,
                    this::onLocationSaved,
                    this::onLocationSaveFailed);
        }
        else
        {
            FragmentNavigator.handleBackPressed();
        }
    }

    private void onLocationSaved()
    {
        LoadingDialog.close();
        this.saving = false;
        FragmentNavigator.handleBackPressed();
    }

    private void onLocationSaveFailed(CommandError error)
    {
        Timber.d("Failed to update Location: %s", error.getMessage());
        LoadingDialog.close();
        this.saving = false;
        DialogHelper.showErrorDialog(error);
    }
    //endregion

    private void updateEmptyState()
    {
        if(locations.isEmpty())
        {
            // A blank field gets the initial hint; text that matched nothing gets the no-results
            // message.
            mNoResultText.setText(mEditText.isBlank() ? StringUtil.getString(R.string.no_locations_initial) : StringUtil.getString(R.string.no_locations_result));
            ViewHelper.showViews(mNoResultText);
        }
        else
        {
            ViewHelper.removeViews(mNoResultText);
        }
    }

    private class LocationAdapter extends BaseAdapter
    {
        @Override
        public Object getItem(int i)
        {
            return getLocationAt(i);
        }

        @Override
        public int getCount()
        {
            // Adds the loading row: 100 locations with hasMore give 101 rows, with the loading row
            // at position 100.
            return hasMore ? locations.size() + 1 : locations.size();
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        public LocationData getLocationAt(int i)
        {
            return locations.get(i);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            LayoutInflater inflater = AppUtil.getInflater();
            // Binding the loading row drives paging: unless a request is pending, it moves to the
            // next page and fetches that page for the current text.
            if (hasMore && position == getCount()-1)
            {
                view = inflater.inflate( R.layout.simple_list_item_loading, parent, false);
                if (!mIsLoading)
                {
                    page++;
                    fetchLocations(mEditText.getTrimmedText());
                }
                // A null tag marks this view as the loading row, so the check below never reuses
                // it for a location.
                view.setTag(null);
            }
            else
            {
                LocationViewHolder holder;
                if (convertView == null || convertView.getTag() == null)
                {
                    holder = new LocationViewHolder();
                    view = inflater.inflate( R.layout.simple_list_item, parent, false);
                    holder.segmentTextView = (CustomTextView) view.findViewById( R.id.item_title );
                    view.setTag( holder );
                }
                else
                {
                    holder = (LocationViewHolder) convertView.getTag();
                    view = convertView;
                }

                final LocationData item = getLocationAt(position);
                holder.segmentTextView.setText( item.location );
                holder.location = item;
                // The click handler reads the location from the holder in the view's tag, so it
                // follows whatever item the recycled view now shows.
                view.setOnClickListener( this::onItemClicked );
            }

            return view;
        }

        private void onItemClicked(View v)
        {
            LocationData item = ( (LocationViewHolder) v.getTag() ).location;
            onLocationSelected(item);
        }

        class LocationViewHolder
        {
            LocationData location;
            CustomTextView segmentTextView;
        }
    }
}
