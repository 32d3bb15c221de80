/*
 * Runs the screen for composing a new post or editing an existing one. It works on the draft held
 * by AppModel, not on a copy of its own. Each text change writes into the draft, and a link in the
 * text starts a delayed lookup. Attachment buttons, topic and space pickers and mention
 * suggestions also change the draft, and each change is redrawn through populate. Submitting goes
 * through a fixed chain: checkBeforePost, space-move confirmation, mention validation, topic
 * check, the notify-all choice, then submitPost. On the way through the lifecycle, an empty draft
 * is recovered from the saved copy when the view is created, a non-empty draft is saved in onStop,
 * and the draft is reset in onDestroy.
 */
package com.syrino.android.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.linkedin.android.spyglass.mentions.MentionSpanConfig;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.extensions.IntentUtil;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.content.feed.EmbeddedMediaModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel;
import com.syrino.android.models.component.subcomponent.title.TextGutterModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.FileInfo;
import com.syrino.android.models.data.LegacyDraftPost;
import com.syrino.android.models.data.MemberMention;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.data.User;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.global.CoachmarksModel;
import com.syrino.android.models.json.data.EmbeddedLinkData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.models.utils.MentionUtil;
import com.syrino.android.models.utils.ToastUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.ContentProcessor;
import com.syrino.android.presenters.asset.RemoteAsset;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.MathUtil;
import com.syrino.android.views.adapters.MentionMemberAdapter;
import com.syrino.android.views.callbacks.OnFragmentBackListener;
import com.syrino.android.views.component.content.feed.EmbeddedMediaComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.dialogs.TagPickerFragment;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.component.dialogs.NotifyAllDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.populators.FeedCardPopulator;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

@PopupNavigation
public class PostFragment extends MBFragment
        implements SuggestionsResultListener, SuggestionsVisibilityManager, QueryTokenReceiver, OnFragmentBackListener
{
    /**
     * Holds the latest '@' mention query from onQueryReceived, or null after any other query.
     * runMentionSearch reads it after its delay, so a search that was queued and then overtaken by
     * a plain token finds null and does nothing.
     */
    private       QueryToken         queryToken;

    /**
     * Index constants for the create-menu dialog. onCreateMenuChoice switches on the index the
     * dialog returns, so these values must stay in step with the order of the dialog's entries.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateMenuChoice
    {
        int QUICK_POST = 0;
        int QUESTION   = 1;
        int EVENT      = 2;
        int ARTICLE    = 3;
    }

    /**
     * Takes no arguments: the fragment reads its draft from AppModel in onCreateView instead.
     */
    public static PostFragment create()
    {
        return new PostFragment();
    }

    /**
     * ButterKnife fills these views in onCreateView; they are unusable before bind runs.
     */
    @BindView(R.id.post_imageview)                    AsyncImageView        mTipImageView;
    @BindView(R.id.content_edit_text)                 CustomEditText        mContentEditText;
    @BindView(R.id.file_button_layout)                FrameLayout           mFileButtonLayout;
    @BindView(R.id.photo_button_layout)               FrameLayout           mPhotoButtonLayout;
    @BindView(R.id.tag_button_layout)                 FrameLayout           mTagButtonLayout;
    @BindView(R.id.card_layout)                       RelativeLayout        mCardLayout;
    @BindView(R.id.parent_layout)                     RelativeLayout        mParentLayout;
    @BindView(R.id.link_spinner)                      ProgressBar           mLinkSpinner;
    @BindView(R.id.scroll_view)                       ScrollView            mScrollView;
    @BindView(R.id.mentions_recylerview)              RecyclerView          mMentionsRecyclerview;
    @BindView(R.id.tip_remove_bg_image_button)        IconView              mTipRemoveBgImageButton;
    @BindView(R.id.tip_switch_to_cropped_button)      IconView              mTipSwitchToCroppedButton;
    @BindView(R.id.mentions_shadow)                   View                  mMentionsShadow;
    @BindView(R.id.top_bar_layout)                    ConstraintLayout      mTopBarLayout;
    @BindView(R.id.mentions_layout)                   LinearLayout          mMentionsLayout;
    @BindView(R.id.file_button)                       ImageView             mFileButton;
    @BindView(R.id.photo_button)                      ImageView             mPhotoButton;
    @BindView(R.id.tag_button)                        ImageView             mTagButton;

    /**
     * Set just before a create or update request and cleared on its success or error.
     * checkBeforePost refuses to start the chain while it is true, so a second tap cannot send the
     * post twice.
     */
    private boolean           submitting       = false;
    /**
     * Copy of draftPost.hasContent() taken on the last updateSubmitEnabled call. checkBeforePost
     * reads this copy, not the draft.
     */
    private boolean           hasContent       = false;
    /**
     * True while a link lookup is in flight. addPhoto and addFile ignore clicks while it is set.
     */
    private boolean           linkResolving    = false;
    /**
     * Set once the user has answered a save-draft dialog. While true, isDirty reports false and
     * onBack completes without asking again.
     */
    private boolean           draftSaveDismissed;
    private MentionMemberAdapter mentionAdapter;
    private LegacyDraftPost draftPost;
    private FeedCard          mCard;
    private FeedCardPopulator cardPopulator;
    /**
     * Keys returned by FragmentNavigator.showFragmentForResult. onFragmentResult matches an
     * incoming key against them and nulls the matched one, so a late duplicate result is not
     * handled twice. The space picker and the topic picker both store into pickerResultKey.
     */
    private String            pickerResultKey;
    private String            tagPickerResultKey;
    private String            membersNotMentionedResultKey;
    /**
     * Built only by applyQuestionMode in non-question mode. scheduleLinkCheck does nothing while
     * this is null.
     */
    private Runnable          pendingLinkCheck;
    /**
     * The link whose lookup was started last. The lookup callbacks compare against it to decide
     * whether to clear the spinner.
     */
    private String            resolvingLink;
    private Runnable          mentionSearchRunnable;
    /**
     * Created in code by setupBadges and added into the card layout. populate hides them unless
     * the draft shows a cropped image.
     */
    private BadgeView         switchToBgBadge;
    private IconView          tipRemoveCroppedIcon;

    /**
     * The title bar and the attachment preview each pair a model with the component that renders
     * it. The code changes the model and then calls markDirty so the component redraws.
     */
    private final TitleModel             titleModel      = TitleModel.createFor(this);
    private final TitleComponent         titleComponent  = new TitleComponent(titleModel);
    private final EmbeddedMediaModel     mediaModel      = new EmbeddedMediaModel();
    private final EmbeddedMediaComponent mediaComponent  = new EmbeddedMediaComponent(mediaModel);

    /**
     * Order matters: the question mark is appended before the text is read into the draft, so a
     * question draft always stores text that ends with it.
     */
    @OnTextChanged(value = R.id.content_edit_text, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onTextChanged(Editable s)
    {
        //if question mark is missing, add it
        if(draftPost.isQuestion())
        {
            mContentEditText.appendQuestionMark();
        }

        //set text in the draftpost
        draftPost.updateContent(ViewHelper.getTextAndTrim(mContentEditText));

        //re check if there is a valid link
        if(!draftPost.isQuestion() && draftPost.hasPendingLink())
        {
            // Only non-question drafts look up links. Questions never resolve an embedded link,
            // even when the text contains one.
            scheduleLinkCheck();
        }

        //update ui states
        updateSubmitEnabled();
    }

    /**
     * Guards run in a fixed order: a running link lookup, then an existing link, then an existing
     * file. A file asset the user has already removed does not block adding a photo.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.photo_button_layout)
    protected void addPhoto()
    {
        if(linkResolving)
        {
            Timber.d("Ignoring click event due to previous pending operation.");
            return;
        }

        if(draftPost.hasLink())
        {
            DialogHelper.showErrorDialog(R.string.error_composer_link_conflict);
            return;
        }

        if(draftPost.hasFile() && !draftPost.hasRemovedFileAsset())
        {
            DialogHelper.showErrorDialog(R.string.error_composer_file_conflict);
            return;
        }

        // Drops everything queued on mHandler, including a link check posted by scheduleLinkCheck,
        // so no lookup fires while the image picker is open.
        mHandler.removeCallbacksAndMessages(null);

        MNAction postUpload = this::refreshDraftUi;

        // The action given to the dialog first uploads any pending image, then refreshes the card.
        // When there is no pending image, it refreshes straight away.
        MNAction preSelection = () -> uploadPendingImageThen(postUpload);
        DialogUtil.showPostImageSelectDialog(preSelection);

        //hide the keyboard
        AppUtil.hideKeyboard();
    }

    /**
     * Rebuilds the card from the draft and redraws it, refocuses the editor after a delay, and
     * re-evaluates the submit button.
     */
    private void refreshDraftUi()
    {
        mCard.updateWithDraft(draftPost);
        populate();
        requestEditorFocusDelayed();
        updateSubmitEnabled();
    }

    /**
     * Runs the action after the upload finishes, whatever the upload result. When the draft has no
     * pending image, the action runs immediately.
     */
    private void uploadPendingImageThen(MNAction action)
    {
        if(draftPost.hasPendingImage())
        {
            draftPost.uploadPendingImage(this, true, true, uploaded -> invokeAfterUpload(action, uploaded));
        }
        else
        {
            MNCallback.safeInvoke(action);
        }
    }

    /**
     * The uploaded flag is not read, so the follow-up action runs after a failed upload as well.
     */
    private static void invokeAfterUpload(MNAction action, Boolean uploaded)
    {
        MNCallback.safeInvoke(action);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tag_button_layout)
    protected void addTag()
    {
        // Passing a placeholder makes openTopicPicker open the picker with nothing preselected.
        openTopicPicker(draftPost.hasTopicTag() ? draftPost.getTopicTag() : Tag.createTopicPlaceholder());
    }

    /**
     * Same guards as addPhoto, except the conflict checked is an existing image rather than a
     * file. The file picker accepts any MIME type.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.file_button_layout)
    protected void addFile()
    {
        if(linkResolving)
        {
            Timber.d("Ignoring click event due to previous pending operation.");
            return;
        }

        if(draftPost.hasLink())
        {
            DialogHelper.showErrorDialog(R.string.error_composer_link_conflict);
            return;
        }

        if(draftPost.hasImage())
        {
            DialogHelper.showErrorDialog(R.string.error_composer_image_conflict);
            return;
        }

        //get the file to upload
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("*/*");

        //start the file activity
        FullScreenContainerDialog
                .getInstance()
                .setActivityResultHandler((requestCode, resultCode, data) -> this.onFileActivityResult(requestCode, resultCode, data));

        // Request code 935 must match the check in onFileActivityResult, or the result is ignored.
        FullScreenContainerDialog.getInstance()
                                 .startActivityForResult(fileIntent, 935);
    }

    /**
     * Only handles a non-null result carrying request code 935 and RESULT_OK. An image drops any
     * file asset and is uploaded at once. Any other file is stored as pending and shown in the
     * preview until the post is sent. The submit state and preview refresh even when
     * FileInfo.fromUri returns null.
     */
    private void onFileActivityResult(Integer requestCode, Integer resultCode, Intent data)
    {
        Timber.d("Got activity result : %s, %s, %s", requestCode, resultCode, IntentUtil.toDebugString(data));

        if(data != null && requestCode == 935 && resultCode == AppCompatActivity.RESULT_OK)
        {
            FileInfo fileInfo = FileInfo.fromUri(data.getData());
            if(fileInfo != null)
            {
                if(fileInfo.isImage())
                {
                    draftPost.removeFileAsset();
                    draftPost.setPendingImage(fileInfo);
                    draftPost.uploadPendingImage(this, true, true,
                            uploaded -> this.onImageUploaded(uploaded));
                }
                else
                {
                    draftPost.setPendingFile(fileInfo);
                }
            }

            updateSubmitEnabled();
            refreshAttachmentPreview();
        }
    }

    /**
     * On a failed upload the card is left unchanged and keeps its previous image state.
     */
    private void onImageUploaded(Boolean uploaded)
    {
        if(uploaded)
        {
            mCard.updateWithDraft(draftPost);
            populate();
        }
    }

    /**
     * Clears the pending file, the file asset and the link together, then hides the preview.
     * Images are not touched here; onRemoveImageClicked handles those.
     */
    protected void removeAttachment()
    {
        draftPost.removePendingFile();
        draftPost.removeFileAsset();
        draftPost.removeLink();
        mediaComponent.getModel()
                      .gone();
        updateSubmitEnabled();
    }

    /**
     * Entry point of the submit chain, reached through the title bar's primary button. It does
     * nothing when the draft is empty or a request is already running.
     */
    private void checkBeforePost()
    {
        if(hasContent && !submitting)
        {
            checkSpaceMoveThenPost();
        }
    }

    /**
     * Toggles between cropped and background display. Cropped switches to background. Background
     * switches to cropped when a ratio is already known. Otherwise the image size is fetched
     * first, with the loading dialog shown until either callback closes it.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.tip_switch_to_cropped_button)
    protected void switchImageMode()
    {
        if(draftPost.hasCroppedImage())
        {
            draftPost.switchToBackgroundImage();
            mCard.updateWithDraft(draftPost);
            populate();
        }
        else if(draftPost.hasAspectRatioInfo())
        {
            draftPost.switchToCroppedImage();
            mCard.updateWithDraft(draftPost);
            populate();
        }
        else
        {
            LoadingDialog.showDark();

            // The ratio is measured from a derived image path, not from the asset URL itself.
            String imagePath = ImgUtil.generateImagePathForRatio(draftPost.getImageAssetUrl());
            RemoteAsset.getImageSize(this, imagePath,
                                     size -> this.applyImageAspectRatio(size),
                                     () -> this.applyMinimumCropRatio());
        }
    }

    /**
     * Stores the ratio MathUtil derives from the fetched width and height, switches to the cropped
     * image, then closes the loading dialog and redraws.
     */
    private void applyImageAspectRatio(Size size)
    {
        draftPost.setImageAspectRatio(MathUtil.getRatioFromHeight(size.getWidth(), size.getHeight()));
        draftPost.switchToCroppedImage();
        LoadingDialog.close();
        mCard.updateWithDraft(draftPost);
        populate();
    }

    /**
     * Fallback when the size lookup fails: the configured minimum cropping ratio is used, so
     * switching to cropped still happens.
     */
    private void applyMinimumCropRatio()
    {
        draftPost.setImageAspectRatio(AppConfig.getMinimumImageCroppingAspectRatio());
        draftPost.switchToCroppedImage();
        LoadingDialog.close();
        mCard.updateWithDraft(draftPost);
        populate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Call order below matters: views are bound first; the draft is fetched before the title
        // bar and submit state read it; the badges exist before populate hides or shows them;
        // cardPopulator exists before refreshComposerState calls populate.
        View view = inflater.inflate(R.layout.post_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        final Context context = view.getContext();
        mediaComponent.attachRootView(view.findViewById(R.id.attachment_preview_layout));

        setupBadges(context);

        //Recover the saved draft when the current one is empty
        if(!AppModel.getInstance()
                    .getDraftPost()
                    .hasContent())
        {
            AppModel.getInstance()
                    .recoverDraftPost();
        }

        // The fragment keeps a reference to the shared draft object. Every change below writes
        // into AppModel's draft directly.
        draftPost = AppModel.getInstance()
                            .getDraftPost();

        mCard = new FeedCard(draftPost);

        setupTitleBar();

        ColorPainter.paint(mPhotoButton, R.color.white);
        ColorPainter.paint(mFileButton, R.color.white);
        ColorPainter.paint(mTagButton, R.color.white);

        updateSubmitEnabled();

        // onQueryReceived filters the tokens this produces down to '@' mentions.
        WordTokenizerConfig tokenizerConfig = new WordTokenizerConfig.Builder()
            .setThreshold(1)
            .setMaxNumKeywords(3)
            .build();

        mContentEditText.setTokenizer(new WordTokenizer(tokenizerConfig));
        mContentEditText.setQueryTokenReceiver(this);
        mContentEditText.setSuggestionsVisibilityManager(this);

        Community community = Community.current();

        MentionSpanConfig mentionSpanConfig = new MentionSpanConfig.Builder()
            .setMentionTextColor(community.getSecondaryColor())
            .build();

        mContentEditText.setMentionSpanConfig(mentionSpanConfig);

        // Restores the draft's text into the editor, so a recovered draft reopens with its
        // mentions.
        mContentEditText.setMentionText(draftPost.getText());

        mMentionsRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mentionAdapter = new MentionMemberAdapter(this);
        // Tapping a suggested member replaces the typed query with a mention span.
        mentionAdapter.setOnResultSelectedHandler(memberMention -> insertSelectedMention(memberMention));
        mMentionsRecyclerview.setAdapter(mentionAdapter);

        cardPopulator = new FeedCardPopulator(mCardLayout, this);
        refreshComposerState();
        GeneralViewPopulator.populateSpinner(mLinkSpinner, R.color.grey_1);

        requestEditorFocusDelayed();

        // The runnable reads queryToken when it runs, not when it is queued, so only the newest
        // query is searched.
        mentionSearchRunnable = () -> runMentionSearch();

        applyQuestionMode();

        // When the fragment is flagged dirty, the save-draft dialog is shown through
        // promptSaveDraft.
        setDirtyListener(() -> promptSaveDraft());

        Analytics.sendGAScreen("Compose");

        //coachmark trigger
        if (!draftPost.hasContent()
            && CoachmarksModel.getInstance().shouldShowCoachmark("pref_bottom_bar_post_tab_pulse"))
        {
            CoachmarksModel.getInstance().markCoachmarkShown("pref_bottom_bar_post_tab_pulse");
            BroadcastUtil.sendLocalBroadcast("event:data:notification", new Bundle());
        }

        return view;
    }

    private void insertSelectedMention(MemberMention memberMention)
    {
        mContentEditText.insertMention(memberMention);
    }

    /**
     * Exits when the token was cleared or when the adapter predicts no matches. Otherwise the list
     * is shown before the search starts, and the result handler is set again each time.
     */
    private void runMentionSearch()
    {
        if(queryToken == null) { return; }
        String keyword = queryToken.getKeywords().trim();
        if(mentionAdapter.predictablyEmptyResult(keyword)) { return; }

        displaySuggestions(true);
        mentionAdapter.setOnSearchResultHandler(result -> onSearchResults(result));
        mentionAdapter.beginSearch(keyword);
    }

    /**
     * An empty result hides the suggestion list. Non-empty results are already in the adapter,
     * which drives the list.
     */
    private void onSearchResults(List result)
    {
        if (result.isEmpty()) {displaySuggestions(false);}
        onReceiveSuggestionsResult(new SuggestionsResult(queryToken, result), StringUtils.EMPTY);
    }

    /**
     * Used as the dirty listener: lets the user save the draft and leave.
     */
    private void promptSaveDraft()
    {
        DialogHelper.showSavePostDraftDialog(draftPost, saved -> onSaveDraftChoice(saved));
    }

    /**
     * A true answer marks the dialog answered, then closes the full-screen container in popup
     * navigation or goes back otherwise. A false answer leaves the screen open.
     */
    private void onSaveDraftChoice(Boolean saved)
    {
        if(saved)
        {
            draftSaveDismissed = true;
            if(FragmentNavigator.isPopupNavigation(this))
            {
                FullScreenContainerDialog.dismissIfShowing();
            }
            else
            {
                FragmentNavigator.handleBackPressed();
            }
        }
    }

    /**
     * Redraws the preview for a pending file or link, which may have been set while the fragment
     * was paused.
     */
    @Override
    public void onResume()
    {
        mContentEditText.requestFocus();

        if (draftPost.hasPendingFile() || draftPost.hasPendingLink())
        {
            refreshAttachmentPreview();
        }

        super.onResume();
    }

    @Override
    public void onStop()
    {
        // Hides the keyboard before the screen goes away.
        AppUtil.hideKeyboard();

        // Saves a non-empty draft now, before onDestroy resets it, so it can be recovered in onCreateView.
        if (draftPost.hasContent())
        {
            saveDraftInBackground();
        }

        super.onStop();
    }

    private static void saveDraftInBackground()
    {
        AppModel.getInstance().saveDraftPost();
    }

    /**
     * Resets the shared draft, so the next composer starts empty and falls back to the copy saved
     * in onStop.
     */
    @Override
    public void onDestroy()
    {
        MBApplication.getMainActivity()
                     .getWindow()
                     .setBackgroundDrawableResource(R.color.black);

        if(draftPost != null)
        {
            draftPost.reset();
        }

        super.onDestroy();
    }

    @Override
    public void onReceiveSuggestionsResult(SuggestionsResult result, String bucket)
    {
    }

    @Override
    public List<String> onQueryReceived(QueryToken queryToken)
    {
        if(StringUtils.isNotBlank(queryToken.getKeywords()) && queryToken.getTokenString().startsWith("@"))
        {
            this.queryToken = queryToken;
            mHandler.removeCallbacksAndMessages(null);
            runWithDelay(mentionSearchRunnable, 500L);
        }
        else
        {
            // A search still waiting on the delay finds no token and does not run.
            this.queryToken = null;
            displaySuggestions(false);
        }

        return new ArrayList<>();
    }

    /**
     * Re-anchors the scroll view so it never sits under the visible bar. With suggestions shown it
     * is placed above the mentions layout; hidden, it is placed above the bottom bar. addRule with
     * ABOVE replaces the previous anchor.
     */
    @Override
    public void displaySuggestions(boolean display) {

        if (display) {
            ViewHelper.showViews(mMentionsLayout);
            RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            scrollViewParams.addRule(RelativeLayout.ABOVE, R.id.mentions_layout);
        } else {
            ViewHelper.removeViews(mMentionsLayout);
            RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            scrollViewParams.addRule(RelativeLayout.ABOVE, R.id.bottom_bar_layout);
        }
    }

    @Override
    public boolean isDisplayingSuggestions() {
        // The list counts as displayed only when VISIBLE, so a list removed by
        // displaySuggestions(false) reports false.
        return mMentionsLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * An empty draft deletes the saved copy and closes without asking. After a save-draft answer
     * it closes directly. Otherwise the save dialog is shown, and either answer completes the back
     * action.
     */
    @Override
    public void onBack(MNAction onComplete)
    {
        if(!draftPost.hasContent())
        {
            AppModel.getInstance()
                    .deleteSavedDraftPost();
            MNCallback.safeInvoke(onComplete);
            return;
        }
        else if(draftSaveDismissed)
        {
            MNCallback.safeInvoke(onComplete);
            return;
        }

        DialogHelper.showSavePostDraftDialog(draftPost,
                                             saved -> onBackDraftChoice(onComplete, saved));
    }

    private void onBackDraftChoice(MNAction onComplete, Boolean saved)
    {
        // Records the user's choice, so isDirty and later back presses follow it.
        draftSaveDismissed = saved;
        MNCallback.safeInvoke(onComplete);
    }

    @Override
    public boolean canScrollUp()
    {
        // Negative direction checks upward scrolling; 1 checks downward.
        return mScrollView.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollDown()
    {
        return mScrollView.canScrollVertically(1);
    }

    /**
     * A key that was already nulled never matches, because equals(null) is false. A
     * members-not-mentioned answer of true continues the chain at the topic check; false stops it.
     * A space or topic pick refreshes the composer. A tag-picker result posts only when a real
     * topic, not the placeholder, was chosen.
     */
    @Override
    protected void onFragmentResult(String resultKey, Serializable result)
    {
        super.onFragmentResult(resultKey, result);

        if (resultKey.equals(membersNotMentionedResultKey))
        {
            membersNotMentionedResultKey = null;
            if((Boolean)result)
            {
                checkTopicThenPost();
            }
        }
        else if (resultKey.equals(pickerResultKey))
        {
            pickerResultKey = null;
            refreshComposerState();
        }
        else if (resultKey.equals(tagPickerResultKey))
        {
            tagPickerResultKey = null;
            mCard.updateWithDraft(draftPost);
            populate();
            if (draftPost.hasTopicTag() && !draftPost.getTopicTag()
                                                   .isTopicPlaceholder())
            {
                post();
            }
        }
    }

    @Override
    public boolean isDirty()
    {
        // Dirty only while there is content and no save-draft dialog has been answered.
        return draftPost.hasContent() && !draftSaveDismissed;
    }

    /**
     * A draft moved away from its original space needs confirmation before the chain continues.
     * The dialog names the old and new space types and the new space's name.
     */
    private void checkSpaceMoveThenPost()
    {
        if (draftPost.isSpaceMoved())
        {
            DialogHelper.showPostMoveSpaceConfirmDialog(draftPost.getOriginalSpaceTag()
                                                                 .toSpaceType(),
                                                        draftPost.getOwningSpaceTag()
                                                                 .toSpaceType(),
                                                        draftPost.getOwningSpaceTag()
                                                                 .getName(),
                                                        confirmed -> onSpaceMoveConfirmed(confirmed));
        }
        else
        {
            validateMentionsThenContinue();
        }
    }

    /**
     * Declining restores the original tags and redraws; nothing is posted.
     */
    private void onSpaceMoveConfirmed(Boolean confirmed)
    {
        if (confirmed)
        {
            validateMentionsThenContinue();
        }
        else
        {
            draftPost.restoreOriginalTags();
            refreshComposerState();
        }
    }

    /**
     * Mentioned member ids are read from the editor's mention text and checked against the owning
     * space. Without an owning space tag, validation is skipped.
     */
    private void validateMentionsThenContinue()
    {
        Tag tag = draftPost.getOwningSpaceTag();
        if (tag != null)
        {
            LoadingDialog.showDark();

            NetworkPresenter.validateMemberIdsForMention(this,
                                                   tag.getId(),
                                                   MentionUtil.getMentionMemberIdsFromMentionsText(mContentEditText.getMentionsText()),
                                                   response -> onMentionValidation(response),
                                                         error -> onMentionValidationError(error));
        }
        else
        {
            checkTopicThenPost();
        }
    }

    /**
     * An empty response lets the chain go on to the topic check. A non-empty one lists members in
     * a popup, and the user's answer returns through onFragmentResult under
     * membersNotMentionedResultKey.
     */
    private void onMentionValidation(ListData<MemberData> response)
    {
        LoadingDialog.close();

        if (response.isEmpty())
        {
            checkTopicThenPost();
        }
        else
        {
            membersNotMentionedResultKey = MembersNotMentionedPopup.showAppropriateDialog(new ArrayList<>(response.items));
        }
    }

    /**
     * Ends the chain with an error dialog. submitting has not been set yet at this stage, so
     * nothing needs resetting.
     */
    private static void onMentionValidationError(CommandError error)
    {
        LoadingDialog.close();
        Timber.w(error);
        DialogHelper.showErrorDialog(error.getMessage());
    }

    /**
     * When the owning space uses topics and the draft has none, or only the placeholder, the user
     * chooses between posting without a topic and opening the topic picker. Every other case posts
     * directly.
     */
    private void checkTopicThenPost()
    {
        if(draftPost.getOwningSpaceTag().isTopicFeatureEnabled() &&
           (!draftPost.hasTopicTag() || draftPost.getTopicTag().isTopicPlaceholder()))
        {
            DialogHelper.showTagPostDialog(() -> postWithoutTopic(),
                                           () -> openTopicPickerForPost());
        }
        else
        {
            post();
        }
    }

    /**
     * The picker's result arrives under tagPickerResultKey, and onFragmentResult posts once a real
     * topic is chosen.
     */
    private void openTopicPickerForPost()
    {
        tagPickerResultKey = FragmentNavigator.showFragmentForResult(TagPickerFragment.newInstance(draftPost.getOwningSpaceTag()
                                                                                                            .getId(),
                                                                                                   1));
    }

    private void postWithoutTopic()
    {
        post();
    }

    /**
     * A host of the owning space creating a new post is first asked whether to notify all members.
     * Edits and non-hosts submit directly.
     */
    private void post()
    {
        if (User.current().isHostOf(draftPost.getOwningSpaceTag()) && !draftPost.isUpdate() )
        {
            FragmentNavigator.showDialog(NotifyAllDialog.createForSpace(draftPost.getOwningSpaceTag(),
                                                                                                     notify -> onNotifyAllChoice(notify)));
        }
        else
        {
            submitPost();
        }
    }

    private void onNotifyAllChoice(Boolean notify)
    {
        draftPost.toggleNotifyAllMembers(notify);
        submitPost();
    }

    /**
     * submitting is set before anything else, so a second tap is refused at once. The editor's
     * text and mentions are copied into the draft before it is sent, so the request carries
     * exactly what is on screen.
     */
    private void submitPost()
    {
        submitting = true;
        LoadingDialog.showDark();
        syncDraftFromEditor();
        AppUtil.hideKeyboard();

        if(draftPost.isUpdate())
        {
            ContentProcessor.updatePost(LoadingDialog.getInstance(), draftPost,
                                        data -> onPostUpdated(data),
                                        e -> onPostUpdateError(e));
        }
        else
        {
            ContentProcessor.post(LoadingDialog.getInstance(), draftPost,
                                  data -> onPostCreated(data),
                                  e -> onPostCreateError(e));
        }
    }

    private void onPostUpdated(PostData data)
    {
        handlePostSuccess(data, false);
    }

    private void onPostUpdateError(CommandError error)
    {
        showPostError(error);
    }

    private void onPostCreated(PostData data)
    {
        handlePostSuccess(data, true);
    }

    private void onPostCreateError(CommandError error)
    {
        showPostError(error);
    }

    /**
     * The success toast is shown only for new posts. The loading dialog stays up until
     * ContentProcessor.onPostSuccess calls back.
     */
    private void handlePostSuccess(PostData data, boolean showToast)
    {
        submitting = false;

        if (showToast)
        {
            ToastUtil.showDefault(R.string.posted);
        }

        ContentProcessor.onPostSuccess(data, () -> closeLoadingDialog());
    }

    private static void closeLoadingDialog()
    {
        LoadingDialog.close();
    }

    /**
     * Resets submitting so the user can try again after the error dialog.
     */
    private void showPostError(CommandError error)
    {
        submitting = false;
        LoadingDialog.close();
        DialogHelper.showErrorDialog(error.getMessage());
    }

    /**
     * The tag is marked as not being a space placeholder before the picker opens in mode 0. The
     * result returns under the key shared with the topic picker.
     */
    public void openSpacePicker(Tag tag)
    {
        tag.markAsSpacePlaceholder(false);
        pickerResultKey = FragmentNavigator.showFragmentForResult(TagPickerFragment.newInstance(tag, 0));
    }

    /**
     * The picker is scoped to the card's owning space, or to the current community when the card
     * has none. A placeholder tag opens it with no selection; a real tag opens it with that tag
     * selected.
     */
    public void openTopicPicker(Tag tag)
    {
        long id;
        if(mCard.getOwningSpaceTag() == null)
        {
            id = Community.current().getId();
        }
        else
        {
            id = mCard.getOwningSpaceTag().getId();
        }

        pickerResultKey = FragmentNavigator.showFragmentForResult(tag.isTopicPlaceholder()
                                                                ? TagPickerFragment.newInstance(id, 1)
                                                                : TagPickerFragment.newInstance(id, tag, 1));
        AppUtil.hideKeyboard();
    }

    /**
     * Decides the primary button label (Save for edits, Post otherwise) and one of three titles. A
     * new post in a space where the user can create other content types gets a down-arrow title
     * that opens the create menu. A new post without those rights gets a down-arrow title that
     * explains space-only quick posts. An edit gets a plain title.
     */
    private void setupTitleBar()
    {
        boolean posting = !draftPost.isUpdate();
        Tag owningSpaceTag;

        if(draftPost.hasOwningSpaceTag())
        {
            owningSpaceTag = draftPost.getOwningSpaceTag();
        }
        else
        {
            owningSpaceTag = Tag.create();
        }

        titleModel.configureFor(this)
                  .setPrimaryRightButton(draftPost.isUpdate() ? R.string.save : R.string.post,
                                         gutter -> onPrimaryRightClicked(gutter))
                  .setColorStyle(0)
                  .markDirty();

        //Can create in this space
        if(User.current().canCreate(owningSpaceTag, "tip", "poll", "event", "article")
           && posting)
        {
            // The arrow appears only when the menu would offer another type. A question needs tip,
            // event or article rights; a quick post needs poll, event or article rights. Without
            // them the plain title is shown, though it still opens the menu.
            titleModel.setTitle(draftPost.isQuestion() ? User.current().canCreate(owningSpaceTag, "tip", "event", "article") ? R.string.question_down_arrow
                                                                                                                             : R.string.question
                                                       : User.current().canCreate(owningSpaceTag, "poll", "event", "article")
                                                         ? R.string.quick_post_down_arrow
                                                         : R.string.quick_post,
                      gutter -> showCreateMenu(owningSpaceTag, gutter));
        }
        //Posting without create permissions
        else if(posting)
        {
            titleModel.setTitle(draftPost.isQuestion() ? R.string.ask_question_down_arrow : R.string.quick_post_down_arrow,
                      gutter -> showSpaceOnlyQuickPosts(owningSpaceTag, gutter));
        }
        //Editing
        else
        {
            titleModel.setTitle(draftPost.isQuestion() ? R.string.ask_question
                                                       : R.string.quick_post);
        }

        titleComponent.attachToFragment(this, mTopBarLayout);
    }

    /**
     * The primary title button starts the submit chain.
     */
    private void onPrimaryRightClicked(ButtonGutterModel gutter)
    {
        checkBeforePost();
    }

    private void showCreateMenu(Tag owningSpaceTag, TextGutterModel gutter)
    {
        DialogHelper.showCreateMenuDialog(owningSpaceTag, draftPost, selectedIndex -> onCreateMenuChoice(owningSpaceTag, selectedIndex));
    }

    /**
     * Switching to a quick post drops the question flag and turns link checks back on. Switching
     * to a question strips every image, file and link before the question is set up, since
     * questions stay text only. Event and article leave the composer for the network's web UI,
     * scoped to the owning space.
     */
    private void onCreateMenuChoice(Tag owningSpaceTag, @CreateMenuChoice Integer selectedIndex)
    {
        switch(selectedIndex)
        {
            case CreateMenuChoice.QUICK_POST:
                titleModel.updateTitle(R.string.quick_post_down_arrow).markDirty();
                titleComponent.renderAndPopulate();
                draftPost.removeQuestion();
                syncDraftFromEditor();
                populate();
                applyQuestionMode();
                break;
            case CreateMenuChoice.QUESTION:
                titleModel.updateTitle(R.string.ask_question_down_arrow).markDirty();
                titleComponent.renderAndPopulate();
                draftPost.removeAllMedia();
                removeAttachment();
                draftPost.setupQuestion();
                syncDraftFromEditor();
                populate();
                applyQuestionMode();
                break;
            case CreateMenuChoice.EVENT:
                WebUiNavigator.inNetwork()
                              .createEvent(owningSpaceTag)
                              .show();
                break;
            case CreateMenuChoice.ARTICLE:
                WebUiNavigator.inNetwork()
                              .createArticle(owningSpaceTag)
                              .show();
                break;
        }
    }

    /**
     * The dialog only needs the space type, to explain that only quick posts are allowed there.
     */
    private static void showSpaceOnlyQuickPosts(Tag owningSpaceTag, TextGutterModel gutter)
    {
        DialogHelper.showSpaceOnlyQuickPostsDialog(owningSpaceTag.toSpaceType());
    }

    private void requestEditorFocusDelayed()
    {
        // The 800 ms delay gives the view time to settle before the editor is focused and the
        // keyboard opens.
        runWithDelay(() -> focusEditorAndShowKeyboard(), 800L);
    }

    private void focusEditorAndShowKeyboard()
    {
        mContentEditText.requestFocus();
        AppUtil.showKeyboard();
    }

    /**
     * Does nothing once the view is gone, so late upload and lookup callbacks are safe to route
     * here. All image controls are hidden first, then only the set for the current state is shown.
     */
    private void populate()
    {
        if(!isViewAvailable())
        {
            return;
        }

        cardPopulator.getTagPopulator()
                     .enableComposerMode(true);
        cardPopulator.populate(mCard, 2);

        ViewHelper.removeViews(mTipImageView,
                               switchToBgBadge,
                               tipRemoveCroppedIcon,
                               mTipSwitchToCroppedButton,
                               mTipRemoveBgImageButton);

        // Three display states. An image that has not been removed shows either cropped above the
        // editor on white, or as a background behind the editor with white text. Otherwise a file
        // asset shows in the preview. Otherwise a plain white editor is shown.
        if(draftPost.hasImageAsset() && !draftPost.hasRemovedImageAsset())
        {
            applyEditorTextColors(!draftPost.hasCroppedImage());

            // A background image leaves 110dp of image visible above the text. A cropped image
            // puts the editor below the card with no extra margin.
            int topMargin = draftPost.hasCroppedImage() ? 0 : ViewHelper.getDimen(R.dimen.pixel_110dp);
            ViewHelper.alterMargins(mContentEditText, null, null, topMargin, null);

            if(draftPost.hasCroppedImage())
            {
                ViewKt.addRelativeLayoutRule(mContentEditText, RelativeLayout.BELOW, R.id.card_layout);
                mParentLayout.setBackgroundColor(ViewHelper.getColor(R.color.white));
                ViewHelper.showViews(switchToBgBadge, tipRemoveCroppedIcon);
            }
            else
            {
                ViewKt.removeRelativeLayoutRule(mContentEditText, RelativeLayout.BELOW);
                mParentLayout.setBackgroundColor(ViewHelper.getColor(R.color.grey_1_alpha35));
                mTipImageView.load(draftPost.getUrlForBackgroundImage());
                ViewHelper.showViews(mTipImageView, mTipSwitchToCroppedButton, mTipRemoveBgImageButton);
            }

            mMentionsShadow.setBackground(ViewHelper.getDrawable(R.drawable.gradient_background_shadow_dark));
        }
        else if(draftPost.hasFileAsset() && !draftPost.hasRemovedFileAsset())
        {
            applyEditorTextColors(false);

            mediaModel.toggleCloseButton(true)
                                              .setOnCloseButtonClickListener(model -> this.onAttachmentRemoved(model))
                                              .populateFromAsset(draftPost.getFileAsset(), true)
                                              .show()
                    .markDirty();
        }
        else
        {
            applyEditorTextColors(false);

            mTipImageView.setImageDrawable(null);
            mTipImageView.setBackgroundColor(ViewHelper.getColor(R.color.white));

            mParentLayout.setBackgroundColor(ViewHelper.getColor(R.color.transparent));
            mMentionsShadow.setBackground(ViewHelper.getDrawable(R.drawable.gradient_background_shadow));
        }

        // Questions hide both the photo and file buttons.
        ViewHelper.toggleViews(!draftPost.isQuestion(), mPhotoButtonLayout, mFileButtonLayout); //set to only text when question

        updateSubmitEnabled();
    }

    private void onAttachmentRemoved(EmbeddedMediaModel model)
    {
        removeAttachment();
    }

    /**
     * True only when the text sits on a background image, where white text with a light hint stays
     * readable.
     */
    private void applyEditorTextColors(boolean onImage)
    {
        if(onImage)
        {
            mContentEditText.setTextColor(ViewHelper.getColor(R.color.white));
            mContentEditText.setHintTextColor(ViewHelper.getColor(R.color.grey_6));
        }
        else
        {
            mContentEditText.setTextColor(ViewHelper.getColor(R.color.black));
            mContentEditText.setHintTextColor(ViewHelper.getColor(R.color.grey_4));
        }
    }

    private void syncDraftFromEditor()
    {
        // Takes the raw editor text, untrimmed, unlike onTextChanged, and also copies the mention
        // text, which onTextChanged does not.
        draftPost.updateContent(mContentEditText.getText().toString());
        draftPost.setMentions(mContentEditText.getMentionsText());
        mCard.updateWithDraft(draftPost);
    }

    /**
     * Keeps the title's primary action and the hasContent flag in step with the draft. The button
     * is enabled only when the draft has content.
     */
    private void updateSubmitEnabled()
    {
        if (!draftPost.hasContent())
        {
            titleModel.toggleRightItemEnabled("ID:Primary_Right_Action", false);
            hasContent = false;
        }
        else
        {
            titleModel.toggleRightItemEnabled("ID:Primary_Right_Action", true);

            hasContent = true;
        }
        titleModel.markDirty();
    }

    /**
     * Does nothing until applyQuestionMode has built pendingLinkCheck in non-question mode.
     */
    private void scheduleLinkCheck()
    {
        // Debounces link lookups: each edit clears the queued link check on mHandler and restarts
        // the 1000 ms wait.
        if(pendingLinkCheck != null)
        {
            mHandler.removeCallbacks(pendingLinkCheck);
            mHandler.postDelayed(pendingLinkCheck, 1000L);
        }
    }

    /**
     * A pending file takes priority over a resolved link. The preview is hidden when there is
     * neither, and shown with a close button but disabled for taps.
     */
    private void refreshAttachmentPreview()
    {
        boolean showPreview = draftPost.hasPendingFile() || draftPost.hasValidLinkAsset();

        mediaModel.toggleCloseButton(true)
                    .setOnCloseButtonClickListener(model -> onPendingAttachmentRemoved(model))
                    .toggleGone(!showPreview)
                    .markEnabled(false);

        if(draftPost.hasPendingFile())
        {
            mediaModel.populateFromAsset(draftPost.getPendingFile()
                                                  .toAssetData(), true)
                         .markDirty();
        }
        else if(draftPost.hasValidLinkAsset())
        {
            mediaModel.populateFromEmbeddedLink(draftPost.getLinkAsset())
                         .markDirty();
        }
    }

    private void onPendingAttachmentRemoved(EmbeddedMediaModel model)
    {
        removeAttachment();
    }

    /**
     * setFilters replaces any earlier filters, so switching modes swaps the length limit rather
     * than stacking limits. Questions get the shorter post-title limit and no photo button.
     */
    private void applyQuestionMode()
    {
        if(draftPost.isQuestion())
        {
            ViewHelper.removeViews(mPhotoButtonLayout);
            mContentEditText.setHint(R.string.question_hint);
            mContentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(AppConfig.getMaximumPostTitleLength()) });
        }
        else
        {
            ViewHelper.showViews(mPhotoButtonLayout);
            mContentEditText.setHint(R.string.post_hint_ellipsis);
            mContentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(AppConfig.getMaximumPostTextLength())});

            // The check runs only while the fragment is resumed, so a lookup queued before the
            // screen was left is dropped.
            pendingLinkCheck = () -> { if(isResumed()) resolveEmbeddedLink(); };
        }
    }

    /**
     * Resolves only when the draft has no image and no file. resolvingLink is recorded and the
     * requested link is handed back to the callbacks, so they can tell stale responses from
     * current ones.
     */
    private void resolveEmbeddedLink()
    {
        if(!draftPost.hasImage() && !draftPost.hasFile() && draftPost.hasPendingLink())
        {
            ViewHelper.showViews(mLinkSpinner);
            linkResolving = true;
            resolvingLink = draftPost.getPendingLink();

            NetworkPresenter.resolveEmbeddedLink(this, draftPost.getPendingLink(),
                                             "default",
                                                 (link, data) -> this.onLinkResolved(link, data),
                                                 (link, error) -> this.onLinkResolveError(link, error));
        }
    }

    /**
     * For example, a lookup for a.com starts, then the text changes to b.com before b.com's lookup
     * starts. The a.com response does not match the current link, so no asset is set, but it
     * matches resolvingLink, so the spinner clears.
     */
    private void onLinkResolved(String fetchedLink, EmbeddedLinkData data)
    {
        //ensure another request wasn't sent in the mean time
        String currentLink = draftPost.getPendingLink();
        // A response for a link that has since changed is dropped. The spinner and linkResolving
        // are cleared by the current link's response or by the latest lookup's response.
        if(fetchedLink.equals(currentLink))
        {
            draftPost.setLinkAsset(data);

            ViewHelper.removeViews(mLinkSpinner);
            linkResolving = false;

            AppUtil.hideKeyboard();

            refreshAttachmentPreview();
        }
        else if(fetchedLink.equals(resolvingLink))
        {
            ViewHelper.removeViews(mLinkSpinner);
            linkResolving = false;
        }
    }

    /**
     * An error for the current link removes that link from the draft, so no preview is shown for
     * it. Stale errors only clear the spinner.
     */
    private void onLinkResolveError(String fetchedLink, CommandError error)
    {
        //ensure another request wasn't sent in the mean time
        String currentLink = draftPost.getPendingLink();
        if(fetchedLink.equals(currentLink))
        {
            ViewHelper.removeViews(mLinkSpinner);
            linkResolving = false;

            draftPost.removeLink();
        }
        else if(fetchedLink.equals(resolvingLink))
        {
            ViewHelper.removeViews(mLinkSpinner);
            linkResolving = false;
        }
    }

    /**
     * Makes sure the draft has a space tag and the right topic tag, then redraws the card.
     */
    private void refreshComposerState()
    {
        ensureOwningTag();
        mCard.updateWithDraft(draftPost);
        populate();
    }

    /**
     * A draft always ends up with an owning space tag, defaulting to Tag.create(). The topic tag
     * is kept in step with the space: a placeholder is added when topics are enabled, and the
     * topic tag is removed when they are not.
     */
    private void ensureOwningTag()
    {
        if (!draftPost.hasOwningSpaceTag())
        {
            draftPost.addTag(Tag.create());
        }

        if (draftPost.getOwningSpaceTag().isTopicFeatureEnabled())
        {
            ViewHelper.showViews(mTagButtonLayout);
            if (!draftPost.hasTopicTag()) { draftPost.addTag(Tag.createTopicPlaceholder()); }
        }
        else
        {
            ViewHelper.removeViews(mTagButtonLayout);
            draftPost.removeTopicTag();
        }
    }

    /**
     * Builds the cropped-image controls in code. Both are aligned to the top of tip_image_view and
     * offset by 16dp plus FeedCard.CROPPED_IMAGE_SIDE_MARGINS; the switch badge sits at the left
     * and the remove icon at the right.
     */
    private void setupBadges(Context context)
    {
        switchToBgBadge = new BadgeView(context);
        mCardLayout.addView(switchToBgBadge);

        switchToBgBadge.setOnClickListener(view -> onSwitchImageClicked(view));
        switchToBgBadge.setBadgeModel(BadgeModel.createSwitchToBgImageBadge());
        ViewHelper.alterMargins(switchToBgBadge,
                                ViewHelper.getDimen(R.dimen.pixel_16dp) + FeedCard.CROPPED_IMAGE_SIDE_MARGINS,
                                null,
                                ViewHelper.getDimen(R.dimen.pixel_16dp),
                                null);

        ViewKt.addRelativeLayoutRule(switchToBgBadge, RelativeLayout.ALIGN_TOP, R.id.tip_image_view);

        tipRemoveCroppedIcon = new IconView(context);
        mCardLayout.addView(tipRemoveCroppedIcon);
        styleRemoveIcon(tipRemoveCroppedIcon);

        ViewHelper.alterMargins(tipRemoveCroppedIcon,
                                null,
                                ViewHelper.getDimen(R.dimen.pixel_16dp) + FeedCard.CROPPED_IMAGE_SIDE_MARGINS,
                                ViewHelper.getDimen(R.dimen.pixel_16dp),
                                null);

        ViewKt.addRelativeLayoutRule(tipRemoveCroppedIcon, RelativeLayout.ALIGN_TOP, R.id.tip_image_view);
        ViewKt.addRelativeLayoutRule(tipRemoveCroppedIcon, RelativeLayout.ALIGN_PARENT_RIGHT);

        // The switch button gets a translucent black background and a white icon, so it reads over
        // any image.
        ColorPainter.paint(mTipSwitchToCroppedButton.getBackground(), R.color.black_alpha50);
        ColorPainter.paint(mTipSwitchToCroppedButton, R.color.white);

        styleRemoveIcon(mTipRemoveBgImageButton);
    }

    /**
     * On a cropped image the badge makes switchImageMode switch to the background image.
     */
    private void onSwitchImageClicked(View view)
    {
        switchImageMode();
    }

    /**
     * Shared styling for both remove icons, the cropped one and the background one, with a 16-unit
     * icon and 4dp padding. Both remove the image when tapped.
     */
    private void styleRemoveIcon(IconView view)
    {
        view.setBackground(ViewHelper.getDrawable(R.drawable.circle_no_border));
        ColorPainter.paint(view.getBackground(), R.color.black_alpha50);

        view.setImageResource(R.drawable.close_16);
        view.setIconSize(16);
        ColorPainter.paint(view, R.color.white);

        int padding = ViewHelper.getDimen(R.dimen.pixel_4dp);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(v -> onRemoveImageClicked(v));
    }

    /**
     * Clears the pending image and the uploaded image asset, so populate falls back to the file or
     * plain state.
     */
    private void onRemoveImageClicked(View view)
    {
        draftPost.removePendingImage();
        draftPost.removeImageAsset();
        mCard.updateWithDraft(draftPost);
        populate();
    }
}
