/*
 * Shows one conversation with another person: it lists the chat's messages, sends typed text or a
 * chosen image, and refreshes when push events arrive. The person arrives as a fragment argument.
 * onCreateView binds the views, builds the title bar, points the shared chat model at that
 * person's messages and starts a fetch that retries on failure. The adapter reads every row
 * straight from that shared chat model, so each fetch, send or push update ends with
 * notifyDataSetChanged and a scroll to the last message. Push observation is added in onResume and
 * removed in onStop.
 */
package com.syrino.android.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.extensions.ResourceKt;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.IconGutterModel;
import com.syrino.android.models.component.subcomponent.title.TextGutterModel;
import com.syrino.android.models.data.ChatEntity;
import com.syrino.android.models.data.FileInfo;
import com.syrino.android.models.data.MessageItem;
import com.syrino.android.models.data.Person;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.PersonThinData;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.ChatProcessor;
import com.syrino.android.presenters.callbacks.MNOptional;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.network.PusherHandler;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.dialogs.ViewImageDialog;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.holders.MNViewHolder;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.CustomVerticalScrollView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.KeyboardHandler;
import com.syrino.android.views.utils.ViewHelper;

import java.util.Observable;
import java.util.Observer;

import timber.log.Timber;

@PopupNavigation
public class MessageFragment extends MBFragment implements Observer
{
  /**
   * The two margins are passed to alterMargins in swapped order for own and other messages. This
   * puts the small gap on one side of a bubble and the large gap on the other.
   */
  private final static int smallMargin = ResourceKt.getDp(R.dimen.pixel_10dp);
  private final static int largeMargin = ResourceKt.getDp(R.dimen.pixel_90dp);

  @BindView(R.id.cam_button) ImageView mCamButton;
  @BindView(com.syrino.workitdaily.R.id.post_button) CustomTextView mPostButton;
  @BindView(com.syrino.workitdaily.R.id.recyclerview) MBRecyclerView mRecyclerView;
  @BindView(com.syrino.workitdaily.R.id.top_bar_layout) ConstraintLayout mTopBarLayout;

  @BindView(R.id.message_edittext) CustomEditText mMessageEditText;
  @BindView(R.id.load_messages_spinner) SpinnerView mSpinner;
  
  @BindView(com.syrino.workitdaily.R.id.input_scroll) CustomVerticalScrollView mInputScroll;

  private Person person;
  private LinearLayoutManager mLayoutManager;
  private RecyclerViewAdapter adapter;
  /**
   * canSend mirrors whether the trimmed input is non-empty. sendInProgress blocks repeat taps
   * until the send callback runs, and it is cleared on both success and error.
   */
  private boolean canSend = false;
  private boolean sendInProgress = false;
  /**
   * Starting at 3, handleFetchError fetches again on the first three failures, with the counter at
   * 2, 1 and 0. On the fourth failure the counter reaches -1, and the error dialog is shown
   * instead. Nothing in this class resets the counter.
   */
  private int retriesLeft = 3;
  private ChatEntity chat;
  /**
   * The list auto-scrolls only on the first keyboard show after each hide, so repeated show events
   * do not yank the list back down.
   */
  private boolean scrollOnKeyboardShow = true;

  /**
   * The model is built with the fragment and only configured later in setupTitleBar, once the
   * person has been read from arguments.
   */
  private final TitleModel titleModel = TitleModel.createFor(this);
  private final TitleComponent titleComponent = new TitleComponent(titleModel);
   
  @OnTextChanged(value = R.id.message_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  protected void onTextChanged(Editable text)
  {
    // Runs after every edit, so canSend and the button's colour and visibility always follow the
    // current input.
    updateSendButton();
  }

  @OnClick(com.syrino.workitdaily.R.id.post_button)
  protected void sendTextMessage()
  {
    // Taps are ignored while the trimmed input is empty or an earlier send has not reported back.
    if (canSend && !sendInProgress)
    {
      sendInProgress = true;

      // The sent text is trimmed, matching the trimmed check that set canSend.
      ChatProcessor.sendMessage(this, 
          this.person.getId(), 
          "text",
          mMessageEditText.getText().toString().trim(),
          this::onTextSent,
          this::onSendError);
    }
  }
  
  private void onTextSent()
  {
    resetAfterSend();
  }
  
  private void onSendError(CommandError error)
  {
    showSendError(error);
  }

  @OnClick(R.id.cam_button)
  protected void camButtonOnClick()
  {
    DialogUtil.showImageChooserDialog(this::onImageChosen);
  }
  
  private void onImageChosen(MNOptional<FileInfo> fileInfo)
  {
    FileInfo iconFileInfo = fileInfo.getValue();
    
    // An empty choice, or a file that is not an image, is dropped without any message.
    if (iconFileInfo != null && iconFileInfo.isImage())
    {
      // The chosen file is stored on the shared chat model before the send call, and the text
      // argument is null for image messages.
      AppModel.getInstance().getChat().imageFileInfo = iconFileInfo;
      
      // This dark loading dialog is closed by resetAfterSend on success or by showSendError on
      // failure.
      LoadingDialog.showDark();

      ChatProcessor.sendMessage(this, 
          this.person.getId(), 
          "image",
          null,
          this::onImageSent,
          this::onImageSendError);
    }
  }
  
  private void onImageSent()
  {
    resetAfterSend();
  }
  
  private void onImageSendError(CommandError error)
  {
    showSendError(error);
  }

  public static MessageFragment create(final Person person)
  {
    final MessageFragment fragment = new MessageFragment();
    // The person is stored as a fragment argument under "person", the same key onCreateView reads
    // back.
    HackUtil.attachFragmentArg(fragment, "person", person);
    return fragment;
  }

  public static MessageFragment create(final PersonThinData person)
  {
    return create(Person.create(person));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Falls back to an empty person when the argument is missing.
    this.person = getArgumentSafe("person", Person.empty());
    
    View view = inflater.inflate(R.layout.message_fragment, container, false);
    mUnbinder = ButterKnife.bind(this, view);
    setupTitleBar();
    
    chat = AppModel.getInstance().getChat();
    // The chat must be initialised for this person before the adapter exists, because getItemCount
    // and onBindViewHolder read from the same chat object.
    chat.initMessages(this.person.getId());
    adapter = new RecyclerViewAdapter();
    mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setAdapter(adapter);
    ColorPainter.paint(mInputScroll.getBackground(), R.color.grey_2);
    ColorPainter.paint(mCamButton, R.color.white);
    
    // Sets canSend and the button's state for the starting input before the user types anything.
    updateSendButton();

    KeyboardHandler.bindKeyboardListener(view, this, this::onKeyboardVisibilityChanged);
    
    mMessageEditText.requestFocus();
    AppUtil.showKeyboard();

    // Posting defers the scroll until after the view's layout pass, when the list can actually
    // position itself.
    ViewHelper.viewPost(view, this::scrollToBottomAfterLayout);

    // The spinner stays up until messages load or the final retry fails.
    ViewHelper.showViews(mSpinner);
    
    // Success feeds onMessagesLoaded, and failure goes into the retry logic in handleFetchError.
    ChatProcessor.fetchMemberMessages(this, 
        person.getId(), 
        this::onMemberMessagesFetched,
        this::onFetchError);
    
    return view;
  }
  
  private void onKeyboardVisibilityChanged(Boolean visible)
  {
    if (visible)
    {
      if (scrollOnKeyboardShow)
      {
        scrollToBottom();
        scrollOnKeyboardShow = false;
      }
    }
    else
    {
      scrollOnKeyboardShow = true;
    }
  }

  private void scrollToBottomAfterLayout()
  {
    scrollToBottom();
  }
  
  private void onMemberMessagesFetched()
  {
    onMessagesLoaded();
  }
  
  private void onFetchError(CommandError error)
  {
    handleFetchError(error);
  }

  @Override
  public void onResume()
  {
    // Subscribing and observing here, and undoing both in onStop, keeps push updates flowing only
    // while the screen is in the foreground.
    PusherHandler.subscribeUserForChat();
    PusherHandler.INSTANCE.addObserver(this);
    
    super.onResume();
  }
  
  @Override
  public void onStop()
  {
    AppUtil.hideKeyboard();
    PusherHandler.INSTANCE.deleteObserver(this);
    PusherHandler.unSubscribe(3);
    
    super.onStop();
  }
  
  @Override
  public boolean canScrollUp()
  {
    return mRecyclerView.canScrollVertically(-1);
  }
  
  @Override
  public boolean canScrollDown()
  {
    return mRecyclerView.canScrollVertically(1);
  }
  
  @Override
  public void update(Observable observable, Object data)
  {
    // Observer callbacks may arrive off the main thread, so the adapter refresh is moved onto the
    // UI thread.
    getActivity().runOnUiThread(this::refreshMessages);
  }
  
  private void refreshMessages()
  {
    adapter.notifyDataSetChanged();
    scrollToBottom();
  }
  
  /**************************************
   * Title Bar
   **************************************/

  private void setupTitleBar()
  {
    // The title shows the person's full name; tapping it opens their profile, and the right icon
    // opens the conversation menu. markDirty comes before attaching the component to the top bar.
    titleModel.configureFor(this)
      .setColorStyle(1)
      .setTitle(this.person.getFullName(), this::onTitleClicked)
      .setPrimaryRightIcon(R.drawable.more_24, this::onMoreClicked)
      .markDirty();

    titleComponent.attachToFragment(this, mTopBarLayout);
  }

  private void onTitleClicked(TextGutterModel textGutterModel)
  {
    Timber.d("Launching Member Profile %s", this.person.getId());
    FragmentNavigator.showFragment(ProfileFragment.createForUser(this.person.getId()));
  }

  private void onMoreClicked(IconGutterModel iconGutterModel)
  {
    DialogHelper.showConversationMoreMenu(this.person, 
        chat.getCurrentConversationId(), 
        MessageFragment::onConversationMenuResult);
  }
  
  /**
   * This is static, so it uses no fragment state. When the conversation was deleted, it sets a
   * return intent flag asking the previous screen to update and then navigates back.
   */
  private static void onConversationMenuResult(Boolean didDelete)
  {
    if (didDelete)
    {
      FragmentNavigator.setReturnIntent(new Intent().putExtra("Key::update_view", true));
      FragmentNavigator.handleBackPressed();
    }
  }

  private void onMessagesLoaded()
  {
    this.adapter.notifyDataSetChanged();
    // First jumps to the position the chat model reports after a fetch. Then it marks the messages
    // read, discarding success and only logging errors.
    this.mRecyclerView.scrollToPosition(chat.getDisplayPositionAfterFetch());
    NetworkPresenter.markMessagesRead(this, this.person.getId(), RxUtil.getEmptyConsumer(), MessageFragment::logMarkReadError);

    ViewHelper.removeViews(mSpinner);
    
    scrollToBottom();
  }
  
  private static void logMarkReadError(CommandError error)
  {
    Timber.d(error.getMessage());
  }
  
  private void handleFetchError(CommandError error)
  {
    // The pre-decrement means a start value of 3 allows three extra fetches. Each retry's failure
    // comes back here through handleRetryError.
    if (--retriesLeft > -1)
    {
      ChatProcessor.fetchMemberMessages(this, 
          person.getId(), 
          this::onRetryFetched,
          this::handleRetryError);
    }
    else
    {
      ViewHelper.removeViews(mSpinner);
      
      DialogHelper.showErrorDialog(error.getMessage());
    }
    
    // Every failure is logged, including those that lead to another retry.
    Timber.d(error.getMessage());
  }

  private void onRetryFetched()
  {
    onMessagesLoaded();
  }
  
  private void handleRetryError(CommandError error)
  {
    handleFetchError(error);
  }
  
  private void scrollToBottom()
  {
     // Guards against callbacks that arrive while the list view field is null. Otherwise it
     // scrolls to the last index reported by the chat model.
     if (mRecyclerView != null)
     {
       mRecyclerView.scrollToPosition(chat.getMessagesSize() - 1);
     }
  }
  
  /**
   * The adapter has no list of its own: it takes its count and items from the shared chat model,
   * and most callbacks refresh it with notifyDataSetChanged.
   */
  public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>
  {
    public class ViewHolder extends MNViewHolder
    {
      protected View view;
      @BindView(R.id.loading_layout) protected View loadingLayout;
      @BindView(com.facebook.R.id.progress_bar) protected SpinnerView spinnerView;
      @BindView(R.id.try_again_button) protected CustomTextView tryAgainButton;
      @BindView(R.id.message_layout) protected LinearLayoutCompat messageLayout;
      @BindView(R.id.date_text_view) protected CustomTextView dateTextView;
      @BindView(R.id.avatar_imageview) protected AsyncCircularImageView avatarImageView;
      @BindView(R.id.text_view) protected CustomTextView textView;
      @BindView(com.syrino.workitdaily.R.id.image_view) protected AsyncRoundedImageView imageView;
      
      public ViewHolder(View view)
      {
        super(view);
        this.view = view;
      }
    }

    /**
     * One listener of each kind serves every row; the clicked row's message is read back from the
     * view tag set during binding.
     */
    private View.OnClickListener tryAgainClickListener = this::onTryAgainClicked;
    private View.OnClickListener imageClickListener = RecyclerViewAdapter::onImageClicked;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
      return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
      MessageItem messageItem = chat.getMessage(position);

      // Placeholder rows show either a try-again button or a spinner. Binding a spinner row starts
      // a fetch, so scrolling onto a placeholder triggers loading.
      if (messageItem.isLoadingPlaceholder())
      {
        ViewHelper.showViews(holder.loadingLayout);
        ViewHelper.removeViews(holder.messageLayout);
  
        if (messageItem.shouldShowTryAgainButton())
        {
          ViewHelper.showViews(holder.tryAgainButton);
          ViewHelper.removeViews(holder.spinnerView);
          // Tagging the button with the item lets the shared listener know which placeholder was
          // tapped.
          holder.tryAgainButton.setTag(messageItem);
          holder.tryAgainButton.setOnClickListener(tryAgainClickListener);
        }
        else
        {
          ViewHelper.showViews(holder.spinnerView);
          ViewHelper.removeViews(holder.tryAgainButton);
  
          // fetchItem returns early while the item is already loading, so rebinding the same
          // placeholder does not start duplicate fetches.
          fetchItem(messageItem);
        }
      }
      else
      {
        ViewHelper.showViews(holder.messageLayout);
        ViewHelper.removeViews(holder.loadingLayout);
  
        // Own messages use a grey_2 bubble with white right-aligned text and right gravity. Other
        // messages use grey_3 with darker text and left gravity. Margins are reapplied on every
        // bind, so recycled holders do not keep the previous row's side.
        if (messageItem.isSelfMessage())
        {
          ColorPainter.paint(holder.textView.getBackground(), R.color.grey_2);
          holder.textView.setTextAppearance(R.style.TextStyle3_White_Regular_Right);
          ViewHelper.alterMargins(holder.textView, largeMargin, smallMargin, null, null);
          ViewHelper.alterMargins(holder.imageView, largeMargin, smallMargin, null, null);
          holder.messageLayout.setHorizontalGravity(Gravity.RIGHT);
        }
        else
        {
          ColorPainter.paint(holder.textView.getBackground(), R.color.grey_3);
          holder.textView.setTextAppearance(R.style.TextStyle3_Grey7_Regular);
          ViewHelper.alterMargins(holder.textView, smallMargin, largeMargin, null, null);
          ViewHelper.alterMargins(holder.imageView, smallMargin, largeMargin, null, null);
          holder.messageLayout.setHorizontalGravity(Gravity.LEFT);
        }
  
        // Text and link messages are rendered as HTML. Every other type is treated as an image:
        // its thumbnail is shown, and tapping opens the full link in a dialog.
        if (messageItem.isText() || messageItem.isLink())
        {
          ViewHelper.showViews(holder.textView);
          ViewHelper.removeViews(holder.imageView);
          holder.textView.setTextAsHtml(messageItem.getText(), true);
          holder.textView.setOnLinkClickedListener(MessageFragment.RecyclerViewAdapter::onLinkClicked);
        }
        else
        {
          ViewHelper.showViews(holder.imageView);
          ViewHelper.removeViews(holder.textView);
          holder.imageView.load(messageItem.getThumbnailUrl(), R.color.grey_5);
          holder.imageView.setTag(messageItem);
          holder.imageView.setOnClickListener(imageClickListener);
        }
  
        // The avatar has three cases. It is shown when the chat model asks for it. It is hidden
        // through hideViews on other-party messages that skip it. It is removed through
        // removeViews on own messages.
        if (AppModel.getInstance().getChat().shouldShowOtherAvatar(messageItem))
        {
          ViewHelper.showViews(holder.avatarImageView);
          holder.avatarImageView.load(messageItem.getAvatarUrl());
          holder.avatarImageView.setOnClickListener(view -> onAvatarClicked(messageItem, view));
        }
        else if (messageItem.isOtherMessage())
        {
          ViewHelper.hideViews(holder.avatarImageView);
        }
        else
        {
          ViewHelper.removeViews(holder.avatarImageView);
        }
      }
      
      // The date check runs for placeholder rows too, so a placeholder can carry a date header.
      if (chat.shouldShowDate(messageItem))
      {
        ViewHelper.showViews(holder.dateTextView);
        holder.dateTextView.setText(messageItem.getSimpleDate().toUpperCase());
      }
      else
      {
        ViewHelper.removeViews(holder.dateTextView);
      }
      
      int bottomMargin = ViewHelper.getDimen(R.dimen.pixel_5dp);

      // The last row gets a 40dp bottom margin instead of 5dp. Because it is recomputed on each
      // bind, a holder recycled away from the last position gets 5dp again.
      if (position == getItemCount() - 1)
      {
        bottomMargin = ViewHelper.getDimen(R.dimen.pixel_40dp);
      }

      ViewHelper.alterMargins(holder.itemView, null, null, null, bottomMargin);
    }
    
    private static void onLinkClicked(CustomTextView textView, String url)
    {
      UrlUtil.handleUrl(url, true, true, RxUtil.getEmptyConsumer());
    }
    
    private static void onAvatarClicked(MessageItem messageItem, View view)
    {
      MemberData member = messageItem.getMemberData();
      
      Timber.d("Launching Member Profile %s", member.id);
      FragmentNavigator.showFragment(ProfileFragment.createForUser(member.id));
    }

    @Override
    public int getItemCount()
    {
      return chat.getMessagesSize();
    }
    
    private void onTryAgainClicked(View view)
    {
      MessageItem messageItem = (MessageItem) view.getTag();
      // Clearing the flag and refreshing makes the row rebind as a spinner, and that bind calls
      // fetchItem again.
      messageItem.setShowTryAgainButton(false);

      adapter.notifyDataSetChanged();
    }
    
    private static void onImageClicked(View view)
    {
      MessageItem messageItem = (MessageItem) view.getTag();
      // Opens the item's full link, not the thumbnail URL used in the row.
      FragmentNavigator.showDialog(ViewImageDialog.createUsingUrl(messageItem.getLink()));
    }

    private void fetchItem(final MessageItem messageItem)
    {
      if (messageItem.isLoading()) return;

      // The flag is set before the request and cleared in both callbacks, so exactly one fetch
      // runs per placeholder at a time.
      messageItem.setIsLoading(true);
      
      // The callbacks capture this item, so the result updates the placeholder that asked for it.
      ChatProcessor.fetchMemberMessages(MessageFragment.this, 
          person.getId(), 
          () -> onItemLoaded(messageItem),
          (error) -> onItemLoadError(messageItem, error));
    }
    
    private void onItemLoaded(MessageItem messageItem)
    {
      messageItem.setIsLoading(false);
      messageItem.setShowTryAgainButton(false);
      // The last fully visible position is read before the refresh and added to the chat model's
      // post-fetch position. For example, 20 plus a visible index of 2 scrolls to 22.
      int position = mLayoutManager.findLastCompletelyVisibleItemPosition();

      adapter.notifyDataSetChanged();
      mRecyclerView.scrollToPosition(chat.getDisplayPositionAfterFetch() + position);
      NetworkPresenter.markMessagesRead(MessageFragment.this, 
          person.getId(), 
          RecyclerViewAdapter::ignoreResult, 
          RecyclerViewAdapter::logReadError);
    }
    
    private static void logReadError(CommandError error)
    {
      Timber.d(error.getMessage());
    }
    
    private void onItemLoadError(MessageItem messageItem, CommandError error)
    {
      messageItem.setIsLoading(false);
      // Setting the try-again flag before the refresh makes the next bind show the button instead
      // of the spinner, which also stops automatic refetching.
      messageItem.setShowTryAgainButton(true);
      adapter.notifyDataSetChanged();
      
      Timber.d(error.getMessage());
    }
    
    private static void ignoreResult(Object result)
    {
    }
  }
  
  /************************************
   * Actions
   ************************************/
  
  private void resetAfterSend()
  {
    LoadingDialog.close();

    // Resets the send state once the send succeeds. The loading dialog is closed even for text
    // sends, which never open it.
    adapter.notifyDataSetChanged();
    this.sendInProgress = false;
    // Clearing the text fires onTextChanged, which turns canSend off and slides the button out.
    mMessageEditText.setText("");
    scrollToBottom();
  }
  
  private void showSendError(CommandError error)
  {
    LoadingDialog.close();

    DialogHelper.showErrorDialog(error.getMessage());
    this.sendInProgress = false;
  }
  
  private void updateSendButton()
  {
    // The trimmed check means whitespace-only input counts as empty.
    if (mMessageEditText.getTrimmedText().isEmpty())
    {
      canSend = false;
      mPostButton.setTextColor(ViewHelper.getColor(R.color.grey_3));
      if (ViewHelper.isViewVisible(mPostButton))
      {
        // Slides out over 200 ms and removes the button when the animation ends, but only when it
        // is currently visible.
        AnimationHelper.runAnimation(mPostButton, this::hideSendButton, R.anim.slide_out_left, 200);
      }
    }
    else
    {
      canSend = true;
      mPostButton.setTextColor(ViewHelper.getColor(R.color.grey_7));
      if (!ViewHelper.isViewVisible(mPostButton))
      {
        // Slides in only when the button is not already visible, so each keystroke does not replay
        // the animation.
        AnimationHelper.runAnimation(mPostButton, RxUtil.getEmptyAction(), R.anim.slide_in_right, 200);
      }
    }
  }
  
  private void hideSendButton()
  {
    ViewHelper.removeViews(mPostButton);
  }
}
