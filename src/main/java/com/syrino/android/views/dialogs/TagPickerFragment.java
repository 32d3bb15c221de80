/*
 * Builds a flat list of section-title strings and Tag rows in allRows from network calls. filter()
 * copies the matching rows into shownRows, which the adapter shows. A tap writes the tag into the
 * draft post, posts it as the result for this fragment's request id, and navigates back. Space
 * mode loads one fixed entry, then circles, then courses, each request waiting for the one before
 * so the sections keep that order. Topic mode pages through the topics of the space id. allRows
 * belongs to the fragment instance, so a recreated view refilters it instead of loading again.
 */
package com.syrino.android.views.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.databinding.TagsListItemBinding;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.LegacyDraftPost;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.TagData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the space (mode 0) or the topic (mode 1) of the draft post. The picked tag goes into the
 * draft at once (a new space drops the topic of the old one), is posted as this fragment's result,
 * and the picker closes. The search field filters the list by name.
 */
@PopupNavigation
public class TagPickerFragment extends MBFragment
{
    /**
     * isSpaceMode compares against MODE_SPACE only. Any other mode value, MODE_TOPIC included,
     * takes the topic path.
     */
    public static final int MODE_SPACE = 0;
    public static final int MODE_TOPIC = 1;

    private static final String ARGUMENT_SPACE_ID = "space_id";
    private static final String ARGUMENT_SELECTED_TAG = "selected_tag";
    private static final String ARGUMENT_MODE = "mode";
    /**
     * This is the page size for circles, courses and topics. Only page 1 of circles and courses is
     * requested, while topics continue page by page.
     */
    private static final int PAGE_SIZE = 50;

    ConstraintLayout mTopBarLayout;
    ImageView mSearchIcon;
    CustomEditText mSearchEditText;
    MBRecyclerView mTagsRecyclerView;
    CustomTextView mEmptyTextView;

    private final TitleModel titleModel = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    /**
     * Section titles (String) and tags (Tag) in list order, and the ones the search shows.
     */
    private final List<Object> allRows = new ArrayList<>();
    /**
     * Refilled in full by filter() from allRows. The adapter reads positions and counts only from
     * this list.
     */
    private final List<Object> shownRows = new ArrayList<>();
    private final TagAdapter adapter = new TagAdapter();

    public static TagPickerFragment newInstance(long spaceId, int mode)
    {
        // Without a selected tag, no row gets the check mark.
        return newInstance(spaceId, null, mode);
    }

    public static TagPickerFragment newInstance(Tag selectedTag, int mode)
    {
        // The space id comes from the current community.
        return newInstance(Community.current().getId(), selectedTag, mode);
    }

    public static TagPickerFragment newInstance(long spaceId, Tag selectedTag, int mode)
    {
        TagPickerFragment fragment = new TagPickerFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(ARGUMENT_SPACE_ID, spaceId);
        arguments.putSerializable(ARGUMENT_SELECTED_TAG, selectedTag);
        arguments.putInt(ARGUMENT_MODE, mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tag_picker_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // The title string depends on the mode.
        titleModel.configureFor(this)
                  .setTitle(isSpaceMode() ? R.string.tag_post_subtitle : R.string.tag_post_subtitle_no_circles)
                  .markDirty();
        titleComponent.attachToFragment(this, mTopBarLayout);

        mTagsRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mTagsRecyclerView.setAdapter(adapter);
        mSearchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable text)
            {
                filter(text.toString());
            }
        });

        // The first view starts the load. A later view of the same instance already holds the rows
        // and only refilters them with the current search text.
        if (allRows.isEmpty())
        {
            loadTags();
        }
        else
        {
            filter(ViewHelper.getTextAndTrim(mSearchEditText));
        }
        return view;
    }

    @Override
    public boolean canScrollUp()
    {
        // -1 asks about scrolling toward the top and 1 toward the bottom, so the navigators can
        // tell whether the list still scrolls.
        return mTagsRecyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollDown()
    {
        return mTagsRecyclerView.canScrollVertically(1);
    }

    //region Loading
    private boolean isSpaceMode()
    {
        return getArgumentSafe(ARGUMENT_MODE, MODE_SPACE) == MODE_SPACE;
    }

    private void loadTags()
    {
        if (isSpaceMode())
        {
            // The first section holds the single tag from Tag.create(), under the network title.
            // Like every space-mode tag, it is kept only if canCreatePost allows the draft's type.
            addSection(StringUtil.getString(R.string.network), singleton(Tag.create()));
            // Courses are requested from onCirclesLoaded. If circles fail, the error dialog shows
            // and courses are never requested.
            NetworkPresenter.getCurrentUserCircles(this, 1, PAGE_SIZE, this::onCirclesLoaded, this::onLoadFailed);
        }
        else
        {
            loadTopics(1);
        }
    }

    private void onCirclesLoaded(ListData<SearchResultData> data)
    {
        List<Tag> tags = new ArrayList<>();
        for (SearchResultData result : data.items)
        {
            // Results that are not circles are skipped.
            if (result.isCircle()) tags.add(Tag.create(new TagData(result.circle)));
        }
        addSection(Community.current().getCircleSiloName(), tags);
        NetworkPresenter.getCurrentUserCourses(this, 1, PAGE_SIZE, this::onCoursesLoaded, this::onLoadFailed);
    }

    private void onCoursesLoaded(ListData<SearchResultData> data)
    {
        List<Tag> tags = new ArrayList<>();
        for (SearchResultData result : data.items)
        {
            if (result.isCourse()) tags.add(Tag.create(new TagData(result.course)));
        }
        addSection(Community.current().getCourseSiloName(), tags);
    }

    /**
     * Topics come in pages; a full page asks for the next one.
     */
    private void loadTopics(int page)
    {
        // The space id argument falls back to the current community when it is missing.
        NetworkPresenter.getTopics(this, getArgumentSafe(ARGUMENT_SPACE_ID, Community.current().getId()), page, PAGE_SIZE,
                                   data -> onTopicsLoaded(page, data), this::onLoadFailed);
    }

    private void onTopicsLoaded(int page, ListData<TopicData> data)
    {
        List<Tag> tags = new ArrayList<>();
        for (TopicData topic : data.items)
        {
            tags.add(Tag.create(new TagData(topic)));
        }
        // Page 1 creates the titled section. Later pages are appended to the end of allRows, which
        // in topic mode is that same section.
        if (page == 1)
        {
            addSection(StringUtil.getString(R.string.topics), tags);
        }
        else
        {
            allRows.addAll(tags);
            filter(ViewHelper.getTextAndTrim(mSearchEditText));
        }

        // A full page means more may follow. Example: 50 items on page 1 ask for page 2, and 37
        // items there end the chain. With exactly 50 topics, page 2 comes back empty and loading
        // stops.
        if (data.items.size() >= PAGE_SIZE)
        {
            loadTopics(page + 1);
        }
    }

    private void onLoadFailed(CommandError error)
    {
        // A failure shows an error. Rows already loaded stay listed and no retry is made.
        DialogHelper.showErrorDialog(error);
    }

    /**
     * In space mode only the spaces the draft's kind of post may go to are listed. An empty section
     * is left out.
     */
    private void addSection(String title, List<Tag> tags)
    {
        // A draft without a post type is checked as "tip".
        String draftType = AppModel.getInstance().getDraftPost().getPostType();
        String postType = draftType != null ? draftType : "tip";
        List<Tag> listed = new ArrayList<>();
        for (Tag tag : tags)
        {
            // Topic mode keeps every tag. Space mode keeps only the spaces that accept the draft's
            // post type.
            if (!isSpaceMode() || tag.canCreatePost(postType)) listed.add(tag);
        }

        // A section left empty adds neither its title nor its rows.
        if (!listed.isEmpty())
        {
            allRows.add(title);
            allRows.addAll(listed);
        }
        // A response can arrive before the search field is bound. An empty query is used then, so
        // every row shows.
        filter(mSearchEditText == null ? "" : ViewHelper.getTextAndTrim(mSearchEditText));
    }

    private static List<Tag> singleton(Tag tag)
    {
        List<Tag> tags = new ArrayList<>();
        tags.add(tag);
        return tags;
    }
    //endregion

    //region Filtering and Picking
    /**
     * Keeps the tags whose name contains the query, and the titles of sections that keep any.
     */
    private void filter(String query)
    {
        // Matching is case-insensitive in the default locale. An empty query matches every tag,
        // since contains("") is always true.
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        shownRows.clear();

        // A title is held back until its first matching tag. Example: rows [A, t1, B, t2] with
        // only t2 matching give [B, t2].
        String pendingTitle = null;
        for (Object row : allRows)
        {
            if (row instanceof String)
            {
                pendingTitle = (String) row;
            }
            else if (((Tag) row).getName().toLowerCase(Locale.getDefault()).contains(needle))
            {
                if (pendingTitle != null)
                {
                    shownRows.add(pendingTitle);
                    pendingTitle = null;
                }
                shownRows.add(row);
            }
        }

        // The whole list is rebound on every filter pass.
        adapter.notifyDataSetChanged();
        // The empty text is shown only when no row matches. It is skipped before the view is
        // bound.
        if (mEmptyTextView != null)
        {
            ViewHelper.toggleViews(shownRows.isEmpty(), mEmptyTextView);
        }
    }

    private boolean isSelected(Tag tag)
    {
        // The selected tag comes from the arguments and is matched by id, not by identity.
        Tag selected = getArgumentSafe(ARGUMENT_SELECTED_TAG, null);
        return selected != null && selected.getId() == tag.getId();
    }

    private void pick(Tag tag)
    {
        LegacyDraftPost draft = AppModel.getInstance().getDraftPost();
        // In space mode the topic is dropped unless the picked space has the same id as the
        // draft's current owning space.
        if (isSpaceMode() && (!draft.hasOwningSpaceTag() || draft.getOwningSpaceTag().getId() != tag.getId()))
        {
            // A topic belongs to its space, so it does not move with the post.
            draft.removeTopicTag();
        }
        draft.addTag(tag);

        // When the picker was not shown for a result, the request id is null and MBFragment drops
        // the post.
        postResult(getRequestID(), tag);
        // Closing goes through the navigator's back handling, which pops this popup.
        FragmentNavigator.handleBackPressed();
    }
    //endregion

    private class TagAdapter extends RecyclerView.Adapter<TagViewHolder>
    {
        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Both titles and tags use the same item layout. bind() chooses which parts show.
            return new TagViewHolder(TagsListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TagViewHolder holder, int position)
        {
            holder.bind(shownRows.get(position));
        }

        @Override
        public int getItemCount()
        {
            return shownRows.size();
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder
    {
        private final TagsListItemBinding binding;

        TagViewHolder(TagsListItemBinding binding)
        {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(Object row)
        {
            // The item's spinner is never used in this list.
            ViewHelper.removeViews(binding.spinnerLayout);
            if (row instanceof String)
            {
                binding.sectionHeader.setText((String) row);
                ViewHelper.showViews(binding.sectionHeader);
                ViewHelper.removeViews(binding.contentLayout);
                // The click listener is cleared because the holder may have been reused from a tag
                // row, whose listener would still pick that tag.
                binding.getRoot().setOnClickListener(null);
                return;
            }

            Tag tag = (Tag) row;
            ViewHelper.removeViews(binding.sectionHeader);
            ViewHelper.showViews(binding.contentLayout);
            binding.tagView.setTitle(tag.getName());
            // Tags without an avatar pass null.
            binding.tagView.setAvatarUrl(tag.getHasAvatar() ? tag.getAvatarUrl() : null);
            // Only tags that have a colour set the background.
            if (tag.hasColor())
            {
                binding.tagView.setBgColor(tag.getColor());
            }
            // The check icon marks the tag whose id matches the selected-tag argument. Other rows
            // get no icon.
            binding.tagView.setRightIcon(isSelected(tag) ? R.drawable.check_breakout_circle_24 : null);
            binding.getRoot().setOnClickListener(view -> pick(tag));
        }
    }
}
