/*
 * Shows the chat conversation list held in the app-wide chat model and lets the user open, manage
 * or start conversations. onCreateView binds the views, builds the header and a "find members"
 * button, attaches the adapter and starts a fetch whose callbacks hide the spinner, toggle the
 * empty layout and refresh the list. The adapter reads conversations straight from AppModel on
 * every count and bind, so the shared list is the one source of rows. Tapping a row opens
 * MessageFragment for the member stored in the row's view tag, and closing it either refetches or
 * just rebinds.
 */
package com.syrino.android.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.models.component.content.ChatConversationCardModel;
import com.syrino.android.models.component.generic.ButtonModel;
import com.syrino.android.models.component.headers.FixedTitleHeaderModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.Person;
import com.syrino.android.models.data.User;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.ConversationData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.ChatProcessor;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.callbacks.OnDialogDismissListener;
import com.syrino.android.views.component.content.ChatConversationCardComponent;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.ShowDrawerButton;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

@ShowDrawerButton
public class ChatFragment extends MBFragment
{
    /**
     * Bound views are set by ButterKnife.bind in onCreateView and set back to null when the
     * bindings are unbound, so they may only be used between those two points.
     */
    @BindView(com.syrino.workitdaily.R.id.recyclerview)
    MBRecyclerView mRecyclerView;

    @BindView(com.syrino.workitdaily.R.id.top_bar_layout)
    RelativeLayout mTopBarLayout;

    @BindView(R.id.chat_loading_spinner)
    SpinnerView mSpinner;

    @BindView(R.id.empty_layout)
    LinearLayout mEmptyLayout;

    @BindView(R.id.chat_button)
    View mChatButton;

    /**
     * Null until onCreateView runs; the dismiss listener in openConversation checks for that
     * before refreshing.
     */
    private RecyclerViewAdapter conversationAdapter;

    /**
     * One listener shared by every row, so rows never allocate their own click handlers.
     */
    private MNConsumer<ChatConversationCardComponent> cardClickListener = this::openConversation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.chat_fragment, container, false);
        // Binding must come before setupHeader, which renders into mTopBarLayout.
        mUnbinder = ButterKnife.bind(this, rootView);
        setupHeader();

        // The adapter is attached before loadConversations so the fetch callbacks always have an
        // adapter to notify.
        conversationAdapter = new RecyclerViewAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(conversationAdapter);

        loadConversations();

        // The button renders into the mChatButton placeholder and leads to the same member search
        // as the header's right button.
        ButtonModel buttonModel = new ButtonModel()
            .setTitle(StringUtil.getString(R.string.find_members_to_chat_with));
        ButtonComponent findMemberToChatComponent = new ButtonComponent(buttonModel)
            .setStyle(100)
            .setOnClickListener(ChatFragment::onChatButtonClick);
        findMemberToChatComponent.attachRootView(mChatButton, inflater);
        findMemberToChatComponent.renderAndPopulate();

        Analytics.sendGAScreen("Chat");

        return rootView;
    }

    /**
     * Static because it only navigates; the clicked component is ignored.
     */
    private static void onChatButtonClick(ButtonComponent component)
    {
        FragmentNavigator.showFragment(
            SpaceMembersFragment.newInstance(Community.current().getId(), StringUtil.getString(R.string.find_a_member), true));
    }

    private void loadConversations()
    {
        // The spinner stays visible until either the success or the error callback removes it.
        ViewHelper.showViews(mSpinner);

        ChatProcessor.fetchConversations(this,
            this::onConversationsLoaded,
            this::onLoadError);
    }

    /**
     * Nothing is passed in: the fetched conversations are read from AppModel, and the adapter
     * re-reads that list when notified.
     */
    private void onConversationsLoaded()
    {
        ViewHelper.removeViews(mSpinner);

        if (AppModel.getInstance().getChat().hasConversations())
        {
            ViewHelper.removeViews(mEmptyLayout);
            this.conversationAdapter.notifyDataSetChanged();
        }
        else
        {
            ViewHelper.showViews(mEmptyLayout);
            this.conversationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A failed fetch keeps any conversations already loaded on screen; the empty layout appears
     * only when none are held, and the error is only logged at debug level.
     */
    private void onLoadError(CommandError commandError)
    {
        ViewHelper.removeViews(mSpinner);

        if (!AppModel.getInstance().getChat().hasConversations())
        {
            ViewHelper.showViews(mEmptyLayout);
        }

        Timber.d(commandError.getMessage());
    }

    /**
     * The header's add button opens the member search, so a new conversation can be started from
     * either the header or the bottom button.
     */
    private void setupHeader()
    {
        final FixedTitleHeaderModel model = FixedTitleHeaderModel.newInstance(this)
            .setTitle(StringUtil.getString(R.string.chat))
            .setRightButtonIcon(R.drawable.add_boxed_24);

        FixedTitleHeaderComponent component = new FixedTitleHeaderComponent(model)
            .setStyle(403)
            .setRightButtonOnClickListener(ChatFragment::onHeaderRightButtonClick);

        component.attachRootView(mTopBarLayout, getLayoutInflater());
        component.renderAndPopulate();
    }

    private static void onHeaderRightButtonClick(FixedTitleHeaderComponent component)
    {
        FragmentNavigator.showFragment(
            SpaceMembersFragment.newInstance(Community.current().getId(), StringUtil.getString(R.string.find_a_member), true));
    }

    /**
     * The member comes from the row's tag set in bindConversation; rows without another
     * participant get no click listener, so the tag is not null here. The loading dialog shown now
     * is closed when MessageFragment's dismissal is reported.
     */
    private void openConversation(ChatConversationCardComponent component)
    {
        LoadingDialog.showDark();
        MemberData memberData = (MemberData) component.getRootView().getTag();
        FragmentNavigator.showFragment(MessageFragment.create(memberData),
            new OnDialogDismissListener()
            {
                @Override
                public void onDismiss(Intent intent)
                {
                    LoadingDialog.close();
                    if (conversationAdapter != null)
                    {
                        // A missing extra counts as true, so a full refetch is the default; false
                        // only rebinds rows from the model as it stands.
                        if (intent.getBooleanExtra("Key::update_view", true))
                        {
                            ChatFragment.this.loadConversations();
                        }
                        else
                        {
                            ChatFragment.this.conversationAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter
    {
        private Context mContext;

        public RecyclerViewAdapter(Context context)
        {
            mContext = context;
        }

        /**
         * Each holder owns one card model and component, attached to its row view once and reused
         * on every rebind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public final View mView;
            private final ChatConversationCardModel cardModel = new ChatConversationCardModel();
            private final ChatConversationCardComponent cardComponent = new ChatConversationCardComponent(cardModel);

            public ViewHolder(View view)
            {
                super(view);
                mView = view;
                this.cardComponent.attachRootView(view, ChatFragment.this.getLayoutInflater());
            }
        }

        @Override
        public int getItemCount()
        {
            // Returns 0 when the chat model reports no conversations or its list is null,
            // otherwise the list size.
            if (!AppModel.getInstance().getChat().hasConversations()) { return 0; }
            if (AppModel.getInstance().getChat().conversations == null) { return 0; }
            return AppModel.getInstance().getChat().conversations.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createConversationViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindConversation((ViewHolder) holder, position);
        }

        /*
         * Chat Conversation Methods
         */

        public ViewHolder createConversationViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_chat_conversation_card, parent, false);
            return new ViewHolder(view);
        }

        public void bindConversation(ViewHolder vh, int position)
        {
            // The position indexes the shared list directly, so that list must not change without
            // a matching adapter notification.
            ConversationData conversationData = AppModel.getInstance().getChat().conversations.get(position);

            // The last participant other than the current user is shown on the card
            MemberData memberData = null;
            for (MemberData md : conversationData.users)
            {
                if (!User.current().isSelf(md))
                {
                    memberData = md;
                }
            }

            // The model is updated and marked dirty before either render path below, so the card
            // redraws with this conversation's data.
            vh.cardModel.updateMemberAndConversation(memberData, conversationData)
                .markDirty();

            // memberData stays null when the users list is empty or holds only the current user;
            // such a row gets a null tag, style 1 and no click listener.
            if (memberData == null)
            {
                vh.mView.setTag(null);
                vh.cardComponent
                    .setStyle(1)
                    .setOnClickListener(null)
                    .renderAndPopulate();
                return;
            }

            vh.mView.setTag(memberData);

            // A lambda can only capture effectively final locals, and memberData is reassigned in
            // the loop, so a final copy is taken.
            MemberData finalMemberData = memberData;
            // Style 2 marks unread conversations: 3 unread messages gives 2, 0 gives 1.
            vh.cardComponent.setStyle(conversationData.unreadMessageCount > 0 ? 2 : 1)
                .setOnClickListener(cardClickListener)
                .setLongClickListener((cc) -> onConversationLongClick(finalMemberData, conversationData, vh, cc))
                .renderAndPopulate();
        }

        /**
         * Always returns true after showing the more menu for this conversation's member.
         */
        private Boolean onConversationLongClick(MemberData memberData, ConversationData conversationData, ViewHolder vh,
            ChatConversationCardComponent component)
        {
            Person person = Person.create(memberData);
            DialogHelper.showConversationMoreMenu(person, conversationData.id, (manageSuccess) -> this.onMoreMenuResult(vh, manageSuccess));
            return true;
        }

        /**
         * On success the row is removed at the holder's current adapter position; since
         * getItemCount reads AppModel, the shared list has to be one item shorter by then for the
         * count to match.
         */
        private void onMoreMenuResult(ViewHolder vh, Boolean manageSuccess)
        {
            if (manageSuccess)
            {
                this.notifyItemRemoved(vh.getAdapterPosition());
            }
        }
    }
}
