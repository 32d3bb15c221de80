/*
 * Asks the user whether to post when some mentioned members will not be notified, and returns the
 * answer as a fragment result under a request id. showAppropriateDialog chooses a small two-button
 * dialog for exactly one member and otherwise opens this popup with the member list as an
 * argument; both paths return the request id the caller waits on. In the popup the left button
 * posts false and the right posts true, each then going back; the dialog path posts the same
 * values through onResult. The list adapter reads the members field that onCreateView fills from
 * the argument.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.IdFactory;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.workitdaily.R;

import java.util.ArrayList;
import java.util.List;

@PopupNavigation
public class MembersNotMentionedPopup extends MBFragment
{
    @BindView(R.id.top_bar_layout) ConstraintLayout mTopBarLayout;
    @BindView(R.id.title_textview) CustomTextView mTitleText;
    @BindView(R.id.recyclerview)   MBRecyclerView mRecyclerView;

    private final TitleModel titleModel = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    private List<MemberData> members;

    /**
     * A list of one gets the dialog; any other size, including zero, opens the popup. members must
     * not be null, since its size is read first.
     */
    public static String showAppropriateDialog(ArrayList<MemberData> members)
    {
        if (members.size() == 1)
        {
            // The dialog is not a fragment that can return a result, so a fresh id is generated
            // and the current fragment is prepared to receive a result under it before the dialog
            // shows.
            String requestId = IdFactory.generate(MembersNotMentionedPopup.class);
            FragmentNavigator.getCurrentFragment().prepareForFragmentResult(requestId);

            // Cancel sends false and "post anyway" sends true, both through this listener to
            // onResult.
            MNConsumer<Boolean> postNotifyListener = (wantPostNotify) -> onResult(requestId, wantPostNotify);

            new SmallDialog.SmallDialogBuilder()
                    .withTitle(StringUtil.getStringTemplate(com.syrino.android.R.string.member_not_notify_template, MemberUtil.getFullName(members.get(0))))
                    .withGutters(
                            new ActionWithTitle(com.syrino.android.R.string.cancel, () -> cancelNotify(postNotifyListener)),
                            new ActionWithTitle(com.syrino.android.R.string.post_anyway, () -> postAnywayNotify(postNotifyListener)))
                    .show();

            return requestId;
        }

        MembersNotMentionedPopup fragment = new MembersNotMentionedPopup();
        HackUtil.attachFragmentArg(fragment, "members_list", members);

        return FragmentNavigator.showFragmentForResult(fragment);
    }

    /**
     * Posts the answer under the request id, then asks the current fragment to refresh its view
     * when ready.
     */
    private static void onResult(String requestID, Boolean data)
    {
        postResult(requestID, data);
        FragmentNavigator.getCurrentFragment().updateViewWhenReady();
    }

    private static void cancelNotify(MNConsumer<Boolean> callback)
    {
        MNCallback.safeInvoke(callback, false);
    }

    private static void postAnywayNotify(MNConsumer<Boolean> callback)
    {
        MNCallback.safeInvoke(callback, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.syrino.android.R.layout.members_not_mentioned_popup, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Defaults to an empty list, so getItemCount returns 0 rather than failing when the
        // argument is missing.
        members = getArgumentSafe("members_list", new ArrayList<MemberData>());

        // Setup Top Bar
        setupTopBar();
        // The template is filled with no arguments.
        mTitleText.setText(StringUtil.getStringTemplate(com.syrino.android.R.string.members_not_notify_template));

        // Setup Recycler View
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(new MemberAdapter());
        return view;
    }

    @Override
    public boolean canScrollUp()
    {
        // -1 checks upward scrolling and 1 downward, reporting whether the list itself can still
        // scroll that way.
        return mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollDown()
    {
        return mRecyclerView.canScrollVertically(1);
    }

    /**
     * Left button declines to post, answering false, the same as the dialog's cancel.
     */
    @OnClick(R.id.left_action_button)
    protected void close()
    {
        postResult(getRequestID(), false);
        FragmentNavigator.handleBackPressed();
    }

    /**
     * Right button answers true, matching the dialog's "post anyway".
     */
    @OnClick(R.id.right_action_button)
    protected void postAnyway()
    {
        postResult(getRequestID(), true);
        FragmentNavigator.handleBackPressed();
    }

    private void setupTopBar()
    {
        titleModel.configureFor(this)
                .setColorStyle(0)
                .markDirty();

        titleComponent.attachToFragment(this, mTopBarLayout);
    }

    private class MemberAdapter extends RecyclerView.Adapter
    {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            bindMemberHolder((MemberHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType)
        {
            return createMemberHolder(parent, viewType);
        }

        public MemberHolder createMemberHolder(ViewGroup parent, int viewType)
        {
            return new MemberHolder(
                LayoutInflater.from(parent.getContext())
                          .inflate(com.syrino.android.R.layout.mention_member_not_notify_item, parent, false));
        }

        public void bindMemberHolder(MemberHolder holder, int position)
        {
            // Rows map one-to-one onto the members list by position.
            MemberData member = members.get(position);

            holder.avatarImage.load(member.avatarUrl);
            holder.nameText.setText(MemberUtil.getFullName(member));
            // Segment titles are shown in upper case.
            holder.segmentText.setText(MemberUtil.getSegmentTitle(member).toUpperCase());
        }

        @Override
        public int getItemCount()
        {
            return members.size();
        }

        /**
         * Looks up the three row views once per inflated row so binding only sets data.
         */
        class MemberHolder extends RecyclerView.ViewHolder
        {
            final CustomTextView nameText;
            final AsyncCircularImageView avatarImage;
            final CustomTextView segmentText;

            public MemberHolder(View itemView)
            {
                super(itemView);
                nameText = itemView.findViewById(com.syrino.android.R.id.name_text);
                avatarImage = itemView.findViewById(R.id.avatar_image);
                segmentText = itemView.findViewById(com.syrino.android.R.id.segment_text);
            }
        }
    }
}
