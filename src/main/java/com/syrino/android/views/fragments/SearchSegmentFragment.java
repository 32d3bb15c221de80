/*
 * Shows a searchable, paged list of segments and stores either the chosen segment or free text on
 * the current user. No request is sent when the view is created. The list starts empty with
 * hasMore set, so its only row is the loading row, and binding it moves page from 0 to 1 and
 * fetches the field's trimmed text. Each edit bumps mGeneration, resets to page 1, clears the list
 * and fetches again. Replies from an older generation, or for a query that no longer matches the
 * field, are dropped. A row tap or the Done button leads to save, which either commits on the
 * server or just goes back.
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
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.space.SegmentData;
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

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@PopupNavigation
public class SearchSegmentFragment extends PromptFragment
{
    @BindView(com.syrino.workitdaily.R.id.top_bar_layout)
    ConstraintLayout mTopBarLayout;

    @BindView(R.id.segment_list)
    ListView         mListView;

    @BindView(R.id.segment_edit)
    CustomEditText          mEditText;
    @BindView(R.id.search_icon)
    ImageView               mSearchIcon;

    private List<SegmentData> segments = new ArrayList<>();
    private SegmentAdapter adapter;
    private boolean saving = false;
    /**
     * Starts at 0 while hasMore starts at true, so the first bind of the loading row turns page 0
     * into 1 and sends the first request.
     */
    private int page = 0;
    private boolean hasMore = true;
    private boolean mIsLoading = false;
    /**
     * Bumped once per edit, not once per request, so page requests for the same text share a
     * generation and pass this check.
     */
    private int mGeneration = 0;
    private final TitleModel           titleModel     = TitleModel.createFor(this);
    private final TitleComponent       titleComponent = new TitleComponent(titleModel);

    @OnTextChanged(value = R.id.segment_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onTextChanged(Editable editable)
    {
        this.page = 1;
        this.mGeneration++;
        this.segments.clear();
        // Re-setting the same adapter makes the ListView rebuild from the cleared list.
        this.mListView.setAdapter(adapter);
        fetchSegments(mEditText.getTrimmedText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.search_segment_fragment, container, false);
        this.mUnbinder = ButterKnife.bind(this, view);


        this.adapter = new SegmentAdapter();
        this.mListView.setAdapter(adapter);

        ColorPainter.paint(mSearchIcon, R.color.grey_4);

        setupTitleBar();

        Analytics.sendGAScreen("Segment Picker");

        return view;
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
                .setTitle(R.string.choose_segment_template, this::scrollListToTop)
                .setPrimaryRightTextButton(R.string.done, this::onDoneClicked)
                .markDirty();
        titleComponent.attachToFragment(this, mTopBarLayout);
    }

    private void scrollListToTop(TextGutterModel textGutterModel)
    {
        mListView.setSelection(0);
    }

    private void onDoneClicked(TextGutterModel textGutterModel)
    {
        done();
    }
    //endregion

    //region Networking
    private void fetchSegments(String query)
    {
        this.mIsLoading = true;
        // Captured before the request is sent, so each callback can tell whether an edit happened
        // since then.
        final int generation = this.mGeneration;
        NetworkPresenter.getSegments(this, this.page, 100 , query,
                segmentData -> { if (generation == this.mGeneration) this.onSegmentsLoaded(query, segmentData); },
                failure -> { if (generation == this.mGeneration) this.onSegmentsFailed(query, failure); });
    }

    //endregion

    //region Networking Callbacks
    private void onSegmentsLoaded(String query, ListData data)
    {
        if(!mEditText.getTrimmedText().equals(query)) return;

        if(!HackUtil.isNullOrEmpty(data.items))
        {
            // A full page of 100 keeps the loading row; a shorter page removes it.
            this.hasMore = data.items.size() >= 100;
            this.segments.addAll(new ArrayList(data.items));
        }
        else
        {
            this.hasMore = false;
        }
        this.adapter.notifyDataSetChanged();
        this.mIsLoading = false;
    }

    private void onSegmentsFailed(String query, CommandError failure)
    {
        Timber.e("Failed to fetch Segment List: %s", failure.getMessage());
        if(!mEditText.getTrimmedText().equals(query)) return;

        // Undoes the loading row's increment so the next bind asks for the same page again. For
        // example, a failed first page goes from 1 back to 0, and the next bind returns it to 1.
        this.page--;
        this.mIsLoading = false;
    }

    private void onSegmentSelected(SegmentData item)
    {
        User.current().setSegmentId(item.id);
        User.current().setSegmentTitle(item.title);
        save();
    }

    private void setCustomSegment(String query)
    {
        // Free text is stored as a custom segment instead of an id and title.
        User.current().setCustomSegment(query);
        save();
    }

    private void save()
    {
        if (mSaveOnServer)
        {
            // Ignores repeat saves while commitChanges is in flight; both save callbacks reset the
            // flag.
            if (this.saving) return;
            this.saving = true;

            LoadingDialog.showDark();

            User.current().commitChanges(this,
                    this::onSegmentSaved,
                    this::onSegmentSaveFailed);
        }
        else
        {
            // When mSaveOnServer is false the values stay on the local user and the prompt closes
            // at once.
            FragmentNavigator.handleBackPressed();
        }
    }

    private void onSegmentSaved()
    {
        LoadingDialog.close();
        this.saving = false;
        // Going back only after success means a failed save leaves the prompt open and shows an
        // error dialog.
        FragmentNavigator.handleBackPressed();
    }

    private void onSegmentSaveFailed(CommandError error)
    {
        Timber.d("Failed to update Segment: %s", error.getMessage());
        LoadingDialog.close();
        this.saving = false;
        DialogHelper.showErrorDialog(error);
    }

    private void done()
    {
        boolean done = false;
        String query = mEditText.getTrimmedText();
        // Only pages already loaded are searched, using a case-sensitive exact match on the
        // trimmed text, and the first matching title wins. For example, "Retail" selects a loaded
        // "Retail", while "retail" becomes a custom segment.
        for(SegmentData segment : segments)
        {
            if(segment.title.equals(query))
            {
                onSegmentSelected(segment);
                done = true;
                break;
            }
        }
        // An empty field with no matching title does nothing, and the prompt stays open.
        if(!query.isEmpty())
        {
            if(!done)
            {
                setCustomSegment(query);
            }
        }
    }
    //endregion

    private class SegmentAdapter extends BaseAdapter
    {
        @Override
        public Object getItem(int i)
        {
            return getSegmentAt(i);
        }

        @Override
        public int getCount()
        {
            // Adds one row for loading while hasMore is set, so an empty list with hasMore has a
            // count of 1.
            return hasMore ? segments.size() + 1 : segments.size();
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        public SegmentData getSegmentAt(int i)
        {
            return segments.get(i);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            LayoutInflater inflater = AppUtil.getInflater();
            // Binding the loading row drives paging: unless a request is pending, it moves to the
            // next page and fetches it for the current text.
            if (hasMore && position == getCount()-1)
            {
                view = inflater.inflate( R.layout.simple_list_item_loading, parent, false);
                if (!mIsLoading)
                {
                    page++;
                    fetchSegments(mEditText.getTrimmedText());
                }
                // The null tag keeps this view from being reused as a segment row by the check
                // below.
                view.setTag(null);
            }
            else
            {
                SegmentViewHolder holder;
                if (convertView == null || convertView.getTag() == null)
                {
                    holder = new SegmentViewHolder();
                    view = inflater.inflate( R.layout.simple_list_item, parent, false);
                    holder.segmentTextView = (CustomTextView) view.findViewById( R.id.item_title );
                    view.setTag( holder );
                }
                else
                {
                    holder = (SegmentViewHolder) convertView.getTag();
                    view = convertView;
                }

                final SegmentData item = getSegmentAt(position);
                holder.segmentTextView.setText( item.title );
                holder.segment = item;
                // The handler reads the segment from the holder in the tag, so it matches the item
                // the recycled view currently shows.
                view.setOnClickListener( this::onItemClicked );
            }

            return view;
        }

        private void onItemClicked(View v)
        {
            SegmentData item = ( (SegmentViewHolder) v.getTag() ).segment;
            onSegmentSelected(item);
        }

        class SegmentViewHolder
        {
            SegmentData segment;
            CustomTextView segmentTextView;
        }
    }
}
