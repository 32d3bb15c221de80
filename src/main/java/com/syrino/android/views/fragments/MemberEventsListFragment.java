/*
 * Shows one person's events as a paged list under a title bar, with an empty-state text.
 * onCreateView reads the person argument that create attached, builds the title from it and hands
 * the events list to EventAdapter. The adapter's fetchMoreItems requests the next page of that
 * member's event instances, keyed by the current community, the person and the index of the last
 * loaded instance. It converts each result into an Event and passes the page to onFetchSuccess,
 * which then shows or hides the empty text. Each row holds a spinner and a mini event card,
 * exposed as the loading and content views.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.extensions.ViewGroupKt;
import com.syrino.android.models.component.content.MiniEventCardModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.IconGutterModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.Event;
import com.syrino.android.models.data.Person;
import com.syrino.android.models.json.data.EventData;
import com.syrino.android.models.json.data.EventInstanceData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.component.content.MiniEventCardComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.workitdaily.R;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

@FeedNavigation
public class MemberEventsListFragment extends MBFragment
{
    @BindView(R.id.top_bar_layout) ConstraintLayout mTopBarLayout;
    @BindView(R.id.recyclerview)   MBRecyclerView mRecyclerView;
    @BindView(R.id.empty_textview) CustomTextView mEmptyListText;

    /**
     * The title model and component are created with the fragment and reused; onCreateView
     * configures the model and attaches the component to the top bar layout.
     */
    private final TitleModel titleModel = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    private final EventAdapter adapter = new EventAdapter();
    private final List<Event> events = new ArrayList<>();

    /**
     * Placeholder until onCreateView reads the "person" argument; fetches and the more menu read
     * this field, so they use the empty person if they run earlier.
     */
    private Person person = Person.empty();

    /**
     * Stores the person under the "person" key, the same key onCreateView reads back.
     */
    public static MemberEventsListFragment create(Person person)
    {
        MemberEventsListFragment fragment = new MemberEventsListFragment();
        HackUtil.attachFragmentArg(fragment, "person", person);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.syrino.android.R.layout.member_events_list_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Falls back to an empty person when the argument is absent.
        person = getArgumentSafe("person", Person.empty());

        // Setup Top Bar
        MNConsumer<IconGutterModel> rightIconListener = (model -> showMoreMenu(model));

        // The current user sees the fixed "your events" title; anyone else gets the template
        // filled with their full name. The right icon opens the more menu for this person.
        titleModel.setColorStyle(1)
                  .setTitle(person.isCurrentUser() ? StringUtil.getString(com.syrino.android.R.string.your_events) :
                            StringUtil.getStringTemplate(com.syrino.android.R.string.users_events_template, person.getFullName()))
                  .setPrimaryRightIcon(com.syrino.android.R.drawable.more_24, rightIconListener);

        titleComponent.attachToFragment(this, mTopBarLayout);

        // Setup Recycler View
        adapter.setItems(events);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(adapter);
        // The empty text starts hidden and is only toggled again by updateEmptyView after a page
        // arrives, so it stays hidden while the first page loads.
        ViewHelper.removeViews(mEmptyListText);

        return view;
    }

    private void showMoreMenu(IconGutterModel model)
    {
        DialogUtil.showProfileEventsListMoreMenu(person);
    }

    private void updateEmptyView()
    {
        // Shows the empty text when the adapter holds no items and hides it otherwise.
        ViewHelper.toggleViews(adapter.getItems().isEmpty(), mEmptyListText);
    }

    /**
     * Both views are added to the same parent, and the paginated adapter chooses between them
     * through getLoadingView and getContentView.
     */
    private static class EventHolder extends PaginatedRecyclerViewAdapter.ViewHolder
    {
        final SpinnerView spinnerView;
        final MiniEventCardComponent eventCard;

        public EventHolder(ViewGroup viewGroup)
        {
            super(viewGroup);

            spinnerView = new SpinnerView(viewGroup.getContext())
                    .setColor(0)
                    .setSize(48);

            // The card starts with a blank event; bindEventHolder replaces it for each position.
            eventCard = MiniEventCardComponent.create(new Event(new EventData()));
            eventCard.createView(ViewGroupKt.getInflater(viewGroup), viewGroup);

            viewGroup.addView(spinnerView);
            viewGroup.addView(eventCard.getRootView());

            // The cast holds only because createEventHolder passes a FrameLayout, whose addView
            // gives children FrameLayout params; another parent type would throw
            // ClassCastException here.
            FrameLayout.LayoutParams spinnerLayoutParams = (FrameLayout.LayoutParams) spinnerView.getLayoutParams();
            spinnerLayoutParams.gravity = Gravity.CENTER;
        }

        @Override
        public View getLoadingView()
        {
            return spinnerView;
        }

        @Override
        public View getContentView()
        {
            return eventCard.getRootView();
        }
    }

    private class EventAdapter extends PaginatedRecyclerViewAdapter
    {
        @Override
        public void onBindPaginatedViewHolder(
                PaginatedRecyclerViewAdapter.ViewHolder holder,
                int position)
        {
            bindEventHolder((EventHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType)
        {
            return createEventHolder(parent, viewType);
        }

        public EventHolder createEventHolder(ViewGroup parent, int viewType)
        {
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            return new EventHolder(layout);
        }

        /**
         * Holders are reused, so margins, the event and the click handler are set again on every
         * bind, and markDirty is called after the model changes.
         */
        public void bindEventHolder(EventHolder holder, int position)
        {
            Event event = (Event) mItems.get(position);
            holder.eventCard
                    .withHorizontalMarginsRes(com.syrino.android.R.dimen.pixel_16dp)
                    .withVerticalMarginRes(com.syrino.android.R.dimen.pixel_4dp)
                    .getModel()
                    .setEvent(event)
                    .setOnClickHandler(eventData -> openEvent(event, eventData))
                    .markDirty();
        }

        /**
         * Opens the event by its id at its current instance index, with a spinner while it loads.
         */
        private void openEvent(Event event, MiniEventCardModel model)
        {
            ContentController.selectPostId(event.getId())
                    .withInstanceIndex(event.getCurrentInstance().index)
                    .withSpinner(true)
                    .go();
        }

        /**
         * Runs the base handling first so the adapter's items include the new page before the
         * empty check reads them.
         */
        @Override
        protected void onFetchSuccess(List items)
        {
            super.onFetchSuccess(items);
            updateEmptyView();
        }

        @Override
        protected void fetchMoreItems()
        {
            EventAdapter self = this;
            // Cursor paging: the last loaded instance index tells the server where to continue,
            // and null on the first page asks from the start.
            NetworkPresenter.getMemberEventInstances(MemberEventsListFragment.this,
                    Community.current().getId(),
                    person.getId(),
                    getLastInstanceIndex(),
                    getNumberPerPageForFetch(),
                    response -> self.handleFetchedEvents(response),
                    error -> self.handleFetchError(error));
        }

        /**
         * Each raw item is cast to EventInstanceData, so items of another type throw
         * ClassCastException; an empty page still reaches onFetchSuccess and so still updates the
         * empty view.
         */
        private void handleFetchedEvents(ListData data)
        {
            List<Event> items = new ArrayList<>();

            for (Object item : data.items)
            {
                EventInstanceData eventData = (EventInstanceData) item;
                items.add(new Event(EventData.createFromInstance(eventData)));
            }

            onFetchSuccess(items);
        }

        private void handleFetchError(CommandError error)
        {
            onFetchFail(error);
        }

        /**
         * Reads the current instance index of the last loaded item, for example the tenth event
         * after one full page of 10.
         */
        private String getLastInstanceIndex()
        {
            if (mItems.size() > 0)
            {
                return ((Event) HackUtil.last(mItems)).getCurrentInstance().index;
            }
            else
            {
                return null;
            }
        }

        @Override
        protected int getNumberPerPageForFetch()
        {
            // Page size requested from the server on each fetch.
            return 10;
        }
    }
}
