/*
 * Binds a feed card to an article layout in one of two modes: viewType 1 shows the full article in
 * a newly built WebView, with course-progress and post-navigation cards beneath it, and any other
 * viewType shows a clickable summary with a three-line excerpt and the feed action bar. populate
 * must run first, because it stores the card, the post-card model and the fragment that every
 * later callback reads. For course members in mode 1, a "viewed" progress call leads to
 * loadMorePosts, whose result feeds showPostNavigation, which rebuilds courseProgressContainer.
 * Completion calls and successful retries loop back through loadMorePosts, and
 * shouldShowErrorCompletingLesson carries a failed completion into the next rebuild.
 */
package com.syrino.android.views.populators;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.content.detail.ActionCardModel;
import com.syrino.android.models.component.content.detail.PostNavigationCardModel;
import com.syrino.android.models.component.generic.HtmlModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.json.data.MorePostsData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.VideoProgressData;
import com.syrino.android.models.json.data.webui.JSVideoSourceData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.video.VideoManager;
import com.syrino.android.views.component.content.detail.ActionCardComponent;
import com.syrino.android.views.component.content.detail.PostNavigationCardComponent;
import com.syrino.android.views.component.content.feed.ActionBarComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.HtmlComponent;
import com.syrino.android.views.component.generic.PlaceholderComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SimpleContainerView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ArticleViewPopulator extends BaseFeedPopulator
{
    /**
     * Shadows the base class field of the same name; the constructor assigns both, so this class
     * and the base class work on the same layout.
     */
    private RelativeLayout mParentLayout;

    private RelativeLayout articleLayout;
    private View underlayerView;
    private AsyncImageView articleBgImageView;
    private ImageView mPlayButton;
    private CustomTextView mTitleTextView;
    private CustomTextView mContentTextView;
    private SimpleContainerView courseProgressContainer;
    /**
     * Created here and attached to article_info_layout in the constructor; populate only shows,
     * hides and positions it.
     */
    private TextComponent infoComponent = new TextComponent(new TextModel());

    private ActionBarComponent actionBarComponent;

    private FeedProfilePopulator topProfilePopulator;
    private FeedTagLayoutPopulator tagLayoutPopulator;
    private FeedProfilePopulator bottomProfilePopulator;

    private WebView webView;

    /**
     * Set true after a failed "completed" call and false after a successful one.
     * showPostNavigation reads it on its next rebuild, so a non-completed lesson shows the reload
     * card instead of its criteria-specific card, and a "visited" lesson does not send
     * markProgress again.
     */
    private boolean shouldShowErrorCompletingLesson;

    private Map<Integer, VideoProgressData> videoProgressMap = new HashMap<>();

    /**
     * Every child lookup goes through article_layout, so that layout must contain all these ids.
     * The top profile and tag populators are supplied by the caller, but the bottom profile
     * populator is built here around bottom_detail_layout.
     */
    public ArticleViewPopulator(RelativeLayout parentLayout, FeedProfilePopulator topProfilePopulator, FeedTagLayoutPopulator tagLayoutPopulator, ActionBarComponent actionBarComponent)
    {
        mParentLayout = parentLayout;
        super.mParentLayout = parentLayout;

        articleLayout = (RelativeLayout) parentLayout.findViewById(R.id.article_layout);
        underlayerView = articleLayout.findViewById(R.id.imageview_underlayer);
        articleBgImageView = (AsyncImageView) articleLayout.findViewById(R.id.article_bg_image_view);
        mPlayButton = (ImageView) articleLayout.findViewById(R.id.play_button);
        mTitleTextView = (CustomTextView) articleLayout.findViewById(R.id.article_title_textview);
        mContentTextView = (CustomTextView) articleLayout.findViewById(R.id.article_content_textview);
        courseProgressContainer = (SimpleContainerView) articleLayout.findViewById(R.id.course_progress_container);

        this.actionBarComponent = actionBarComponent;
        this.topProfilePopulator = topProfilePopulator;
        this.tagLayoutPopulator = tagLayoutPopulator;
        bottomProfilePopulator = new FeedProfilePopulator((LinearLayout)articleLayout.findViewById(R.id.bottom_detail_layout));
        infoComponent.attachRootView(articleLayout.findViewById(R.id.article_info_layout));
    }

    @Override
    public void show()
    {
        ViewHelper.showViews(articleLayout);
    }

    @Override
    public void hide()
    {
        ViewHelper.removeViews(articleLayout);
    }

    @Override
    public int getColorId()
    {
        return 0;
    }

    /**
     * viewType 1 is the full-article mode; every other value gives the summary. viewType 0 also
     * dims the header image and reserves room for the action bar under the info line.
     */
    public void populate(final MBFragment fragment, final FeedCard card, int viewType)
    {
        mCard = card;
        mPostCardModel = PostCard.createLegacy(card, fragment);
        mFragment = fragment;

        if(viewType == 1)
        {
            mParentLayout.setLayoutParams(ViewHelper.getViewLayoutParams(mParentLayout, MATCH_PARENT, WRAP_CONTENT));

            // Full mode replaces the plain-text excerpt with the WebView that addArticleWebView
            // builds from the full article text.
            ViewHelper.removeViews(mContentTextView);
            addArticleWebView(fragment, viewType);
        }
        else
        {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            mParentLayout.setLayoutParams(ViewHelper.getViewLayoutParams(mParentLayout, MATCH_PARENT, WRAP_CONTENT));

            int topMarginRes;
            // Example: with an image the tags sit 228dp from the top, below the image area;
            // without one they sit 8dp below profile_layout.
            if(mCard.isImageAvailable())
            {
                topMarginRes = R.dimen.pixel_228dp;
            } else {
                topMarginRes = R.dimen.pixel_8dp;
            }

            lp.setMargins(ViewHelper.getDimen(R.dimen.pixel_20dp), ViewHelper.getDimen(topMarginRes), 0, 0);
            if (!mCard.isImageAvailable())
            {
                lp.addRule(RelativeLayout.BELOW, R.id.profile_layout);
            }

            tagLayoutPopulator.setLayoutParams(lp);

            ViewHelper.showViews(mContentTextView);
            // Drops any WebView left over from an earlier full-mode populate, so only the excerpt
            // shows.
            ViewHelper.removeViews(webView);
            // A tap anywhere on the article opens the card, as does a tap on the title further
            // down.
            articleLayout.setOnClickListener(v -> openCard(card, v));
            mContentTextView.setText(mCard.getArticleSimpleText());
            mContentTextView.setMaxLines(3);
        }

        topProfilePopulator.populateTop(fragment, mCard, viewType);

        mParentLayout.setBackgroundColor(ViewHelper.getColor(R.color.white));

        // Full mode never shows a header image: the bitmap is cleared and the view is painted
        // white. In the summary, an empty image URL removes the image, its underlayer and the play
        // button. The emptiness check reads getImageUrl, but the image is loaded from
        // getArticleImageUrl.
        if(viewType == 1)
        {
            articleBgImageView.setImageBitmap(null);
            articleBgImageView.setBackgroundColor(ViewHelper.getColor(R.color.white));
        }
        else if (mCard.getImageUrl().isEmpty())
        {
            ViewHelper.removeViews(articleBgImageView, underlayerView, mPlayButton);
        }
        else
        {
            ViewHelper.showViews(articleBgImageView, underlayerView);
            // The play button appears only when the card has a header video.
            ViewHelper.toggleViews(mCard.hasHeaderVideo(), mPlayButton);
            articleBgImageView.setBackgroundColor(0);
            articleBgImageView.load(mCard.getArticleImageUrl(), R.color.grey_4);
            // Alpha is reset to 1 first, so a later populate with another viewType does not keep
            // the 0.6 left by a viewType 0 call.
            articleBgImageView.setAlpha(1f);
            if (viewType == 0)
            {
                articleBgImageView.setAlpha(0.6f);
            }
        }

        if (viewType == 1)
        {
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewHelper.getDimen(R.dimen.pixel_28dp));
        }
        else
        {
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewHelper.getDimen(R.dimen.pixel_20dp));
            mTitleTextView.setMaxLines(2);
            mTitleTextView.setOnClickListener(v -> openCardFromView(card, v));
        }

        mTitleTextView.setTextAsHtml(mCard.getPostTitle());

        ViewHelper.showViews(articleLayout);

        // Tags are hidden only for a course lesson in full mode; a lesson in the summary still
        // shows them.
        if (mCard.isCourseLesson() && viewType == 1)
        {
            tagLayoutPopulator.hide();
        }
        else
        {
            tagLayoutPopulator.show();
            tagLayoutPopulator.populate(fragment, mCard);
        }

        RelativeLayout.LayoutParams articleTitleParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        int marginTop = R.dimen.pixel_120dp;
        if(viewType == 1)
        {
            actionBarComponent.getModel().gone();
            // Anchors the progress container below the WebView. The rule resolves because
            // addArticleWebView gave the WebView that id earlier in this same call.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)courseProgressContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.article_content_webview);
            courseProgressContainer.setLayoutParams(layoutParams);

            // A course member gets a placeholder until the navigation result arrives; anyone else
            // gets a zero-height container.
            if(isMemberOfCourse(mCard))
            {
                ViewKt.setLayoutParamsHeight(courseProgressContainer, WRAP_CONTENT);

                courseProgressContainer.removeAllViews();
                PlaceholderComponent placeholder = new PlaceholderComponent().setStyle(4);
                courseProgressContainer.addComponent(placeholder);

                // Both callbacks call loadMorePosts, so the navigation loads whether or not the
                // "viewed" mark was saved.
                CourseHelper.markProgress(
                        mFragment,
                        mCard.getCourseId(),
                        mCard.getPostId(),
                        "viewed",
                        () -> onViewedProgressSaved(card),
                        error -> onViewedProgressError(card, error));
            }
            else
            {
                ViewKt.setLayoutParamsHeight(courseProgressContainer, 0);
            }

            bottomProfilePopulator.show();
            bottomProfilePopulator.populateForArticleBottom(fragment, mCard);

            articleTitleParams.setMargins(ViewHelper.getDimen(R.dimen.pixel_20dp), ViewHelper.getDimen(R.dimen.pixel_120dp), ViewHelper.getDimen(R.dimen.pixel_20dp), 0);
        }
        else
        {
            ViewKt.setLayoutParamsHeight(courseProgressContainer, 0);

            actionBarComponent.getModel().setFeedCardModel(mPostCardModel).show();
            actionBarComponent.setStyle(mCard.shouldShowBottomBarDarkMode() ? 1 : 0);
            actionBarComponent.renderAndPopulate();

            // Example: with an image the title starts 260dp down; without one it starts 150dp down
            // if the post has story text, otherwise 120dp.
            int topMargin =  mCard.isImageAvailable() ? ViewHelper.getDimen(R.dimen.pixel_260dp) : ViewHelper.getDimen(mPostCardModel.hasStoryText() ? R.dimen.pixel_150dp : marginTop);

            articleTitleParams.setMargins(ViewHelper.getDimen(R.dimen.pixel_20dp), topMargin, ViewHelper.getDimen(R.dimen.pixel_20dp), 0);
        }

        mTitleTextView.setLayoutParams(articleTitleParams);

        // Lessons hide the location and date line and anchor the bottom profile below the progress
        // container, so navigation cards sit between the article and the profile.
        if(mCard.isCourseLesson())
        {
            infoComponent.getModel().gone();
            RelativeLayout.LayoutParams bottomMenuProfileParams = (RelativeLayout.LayoutParams)bottomProfilePopulator.mParentLayout.getLayoutParams();
            bottomMenuProfileParams.addRule(RelativeLayout.BELOW, R.id.course_progress_container);
            bottomProfilePopulator.setLayoutParams(bottomMenuProfileParams);
        }
        else
        {
            infoComponent.getModel().show();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

            // Example: for viewType 0 the bottom margin is action_bar_height plus 8dp, which keeps
            // the info line clear of the action bar; for any other viewType it is 0.
            int bottomMargin = viewType == 0 ? ViewHelper.getDimen(R.dimen.action_bar_height) + ViewHelper.getDimen(R.dimen.pixel_8dp) : 0;

            if(viewType == 1)
            {
                lp.setMargins(ViewHelper.getDimen(R.dimen.pixel_20dp), ViewHelper.getDimen(R.dimen.pixel_5dp), 0, bottomMargin);
                lp.addRule(RelativeLayout.BELOW, R.id.article_content_webview);
            } else
            {
                lp.setMargins(ViewHelper.getDimen(R.dimen.pixel_20dp), ViewHelper.getDimen(R.dimen.pixel_5dp), ViewHelper.getDimen(R.dimen.pixel_20dp), bottomMargin);
                lp.addRule(RelativeLayout.BELOW, R.id.article_content_textview);
            }

            infoComponent.getRootView().setLayoutParams(lp);
            mPostCardModel.setupLegacyLocationAndDate(infoComponent, viewType);
        }
    }

    /**
     * The view argument is ignored; both handlers only select the card and navigate to it.
     */
    private static void openCard(FeedCard card, View v)
    {
        ContentController.selectCard(card).go();
    }

    private static void openCardFromView(FeedCard card, View v)
    {
        ContentController.selectCard(card).go();
    }

    /**
     * Success and failure of the "viewed" mark take the same path into loadMorePosts.
     */
    private void onViewedProgressSaved(FeedCard card)
    {
        loadMorePosts(card);
    }

    private void onViewedProgressError(FeedCard card, CommandError error)
    {
        loadMorePosts(card);
    }

    public void setShouldShowErrorCompletingLesson(boolean shouldShowErrorCompletingLesson)
    {
        this.shouldShowErrorCompletingLesson = shouldShowErrorCompletingLesson;
    }

    /**
     * Any earlier WebView is removed and destroyed first, so repeated populate calls do not stack
     * several WebViews in the layout.
     */
    private void addArticleWebView(MBFragment fragment, int viewType)
    {
        if (webView != null)
        {
            articleLayout.removeView(webView);
            webView.destroy();
        }
        webView = new WebView(fragment.getContext());
        // This id is the anchor for the BELOW rules that populate sets on the progress container
        // and the info line.
        webView.setId(R.id.article_content_webview);
        articleLayout.addView(webView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        lp.setMargins(ViewHelper.getDimen(R.dimen.pixel_18dp), ViewHelper.getDimen(R.dimen.pixel_10dp), ViewHelper.getDimen(R.dimen.pixel_18dp), 0);
        lp.addRule(RelativeLayout.BELOW, R.id.article_title_textview);

        webView.setLayoutParams(lp);

        // The card link serves as the base URL, so relative references in the article HTML resolve
        // against it. JavaScript is enabled for the page.
        HtmlModel model = new HtmlModel().setJSEnabled(true)
                                            .setBaseUrl(mCard.getLink())
                                            .setHtml(mCard.getArticleFullText())
                                            .setMimeTextHtml()
                                            .setTextEncodingUtf8()
                                            .setScrollType(0);
        HtmlComponent component =
                new HtmlComponent(model).setCustomUrlRequestHandler(ArticleViewPopulator::handleUrlClick);
        component.attachRootView(webView, fragment.getLayoutInflater());
        component.setOpenVideoHandler(data -> launchVideo(fragment, data));
        component.renderAndPopulate();
    }

    private static void handleUrlClick(String url)
    {
        UrlUtil.handleUrl(url);
    }

    /**
     * A course lesson that is completed by watching a video uses the course space's info, so
     * playback is tied to that course; any other video uses the current network's space info.
     */
    private void launchVideo(MBFragment fragment, JSVideoSourceData data)
    {
        Timber.d("Video Link Clicked: %s", data);

        SpaceInfo spaceInfo = mCard.isCourseLesson() && mCard.hasCompletionCriteria("video") ?
                CourseHelper.getState(mCard.getSpaceId()).getSpaceInfo() :
                SpaceInfo.createFromCurrentNetwork();

        VideoSource videoSource = VideoSource.createFromCard(spaceInfo, mPostCardModel, data);
        // The request id returned by the launch is stored on the fragment model as a temporary
        // field under "field:request_id".
        VideoManager.launchForFragmentResult(fragment, videoSource, s -> attachRequestId(fragment, s));
    }

    private static void attachRequestId(MBFragment fragment, String requestId)
    {
        fragment.getFragmentModel()
                .attachTemporaryField("field:request_id", requestId);
    }

    /**
     * Post ids come from mCard, while the card argument only travels on to showPostNavigation. The
     * course id is captured as spaceId before the request. On failure the container is emptied,
     * which also removes the placeholder.
     */
    private void loadMorePosts(FeedCard card)
    {
        long spaceId = mCard.getCourseId();
        NetworkPresenter.getMorePosts(mFragment,
                mCard.getPostId(),
                morePostsData -> showPostNavigation(spaceId, card, morePostsData),
                this::clearPostNavigation);
    }

    /**
     * Rebuilds the container from scratch in this order: the action card (only for a navigation
     * card with text), a spacer, the post-navigation card, and a trailing spacer when hasDivider
     * is set. morePostsData.next is the post that the navigation card targets.
     */
    private void showPostNavigation(long spaceId, FeedCard card, MorePostsData morePostsData)
    {
        PostData targetPost = morePostsData.next;

        courseProgressContainer.removeAllViews();

        PostNavigationCardModel model = new PostNavigationCardModel();
        PostNavigationCardComponent component = new PostNavigationCardComponent(model);

        // A host of the course space always gets a navigation card and is treated as having
        // completed the lesson.
        boolean isVip = CourseHelper.getState(spaceId).getSpaceInfo().isHost();
        boolean isNavigationCard = isVip || mCard.hasAnyCompletionCriteria("visited",
                "button",
                "video");

        // The extra spacing applies only to a non-host on an uncompleted lesson whose criterion is
        // "button".
        boolean hasDivider = !isVip && !CourseHelper.isCompleted(mCard.getCourseId(), mCard.getPostId()) &&
                "button".equals(mCard.getCompletionCriteria());

        // Example: the bottom padding is 10dp when a navigation card is shown and 40dp otherwise.
        ViewHelper.alterPadding(courseProgressContainer, null, null, isNavigationCard ? ViewHelper.getDimen(R.dimen.pixel_10dp) : ViewHelper.getDimen(R.dimen.pixel_40dp), null);

        if(isNavigationCard)
        {
            boolean isCompleted = isVip || CourseHelper.isCompleted(mCard.getCourseId(), mCard.getPostId());

            ActionCardModel actionCardModel = new ActionCardModel()
                    .setTitleText(CourseHelper.getActionCardTitle(spaceId, mCard, targetPost))
                    .setHasDivider(hasDivider);

            // Only hosts get a subtitle, which explains the host's completion state.
            if(isVip)
            {
                actionCardModel.setSubTitleText(StringUtil.getString(R.string.host_completion_subtitle));
            }

            ActionCardComponent actionComponent = new ActionCardComponent(actionCardModel)
                    .setStyle(1)
                    .setSpaceColor(CourseHelper.getState(spaceId).getSpaceInfo());

            if(!isVip)
            {
                if (isCompleted)
                {
                    // A completed lesson with no next post disables the action card, since there
                    // is nowhere to go.
                    if(targetPost.isEmpty())
                    {
                        actionCardModel.markDisabled();
                    }

                    actionCardModel.setStateLessonCompleted(spaceId, card, targetPost);

                }
                else if(shouldShowErrorCompletingLesson)
                {
                    showReloadOption(actionComponent);
                }
                else
                {
                    switch(mCard.getCompletionCriteria())
                    {
                        // For video completion the card shows a stopwatch and no button;
                        // completion is left to watching the video.
                        case "video":
                        {
                            actionCardModel.setPictureResId(R.drawable.stopwatch_24);
                            actionCardModel.removeButton();
                            actionComponent.setPictureStyle(1);

                            break;
                        }
                        // A "visited" lesson is marked completed as soon as the card is built.
                        // Both callbacks rebuild the navigation; after a failure the error flag
                        // routes the next pass to the reload card, so the call is not repeated on
                        // each rebuild.
                        case "visited":
                        {
                            CourseHelper.markProgress(mFragment,
                                    spaceId,
                                    mCard.getPostId(),
                                    "completed",
                                    this::onLessonCompleted,
                                    this::onLessonCompleteError);
                            break;
                        }
                        default:
                        {
                            // Other criteria, such as "button", get a button whose text depends on
                            // the post data.
                            actionCardModel.setButtonText(CourseHelper.getActionCardButtonText(spaceId, card.getPost().postData));
                            break;
                        }
                    }
                }
            }

            // Only an uncompleted lesson gets a click handler; completed lessons and hosts have a
            // card that does nothing when tapped.
            if(!isCompleted)
            {
                actionComponent.setOnClickListener(component1 -> completeAction(actionCardModel, spaceId, actionComponent, component1));
            }

            // The action card is added only when its title or subtitle has text; otherwise just
            // the spacers and the navigation card appear.
            if(StringUtils.isNotBlank(actionCardModel.getTitleText()) || StringUtils.isNotBlank(actionCardModel.getSubTitleText()))
            {
                courseProgressContainer.addComponent(actionComponent);
            }
        }
        else
        {
            // With no action card, LoadingDialog is closed here; on the navigation-card path it is
            // closed by onLessonCompleted or onLessonCompleteError.
            LoadingDialog.close();
        }

        // Example: with hasDivider the navigation card has 40dp above it and 20dp below it;
        // without it there is 10dp above and nothing below.
        if(hasDivider)
        {
            courseProgressContainer.addComponent(DividerComponent.spaceDivider40dp());
        }
        else
        {
            courseProgressContainer.addComponent(DividerComponent.spaceDivider10dp());
        }

        bindPostNavigation(model, component, spaceId, card.getPostData(), targetPost);

        courseProgressContainer.addComponent(component);

        if(hasDivider)
        {
            courseProgressContainer.addComponent(DividerComponent.spaceDivider20dp());
        }
    }

    /**
     * Callbacks for the automatic "visited" completion: each closes the dialog, records the
     * outcome in the error flag, and rebuilds the navigation.
     */
    private void onLessonCompleted()
    {
        LoadingDialog.close();
        setShouldShowErrorCompletingLesson(false);
        loadMorePosts(mCard);
    }

    private void onLessonCompleteError(CommandError commandError)
    {
        LoadingDialog.close();
        setShouldShowErrorCompletingLesson(true);
        loadMorePosts(mCard);
    }

    /**
     * Marks the card busy while the "completed" call is in flight, then hands the card and its
     * component to the result handlers.
     */
    private void completeAction(ActionCardModel actionCardModel, long spaceId, ActionCardComponent actionComponent, ActionCardComponent resultComponent)
    {
        actionCardModel.markBusy();
        CourseHelper.markProgress(
                mFragment,
                spaceId,
                mCard.getPostId(),
                "completed",
                () -> onActionCompleted(actionCardModel, actionComponent),
                error -> onActionError(actionCardModel, error));
    }

    /**
     * On success the card shows a check image, becomes disabled and is rendered again at once; one
     * second later the navigation is reloaded so it reflects the new completion state.
     */
    private void onActionCompleted(ActionCardModel actionCardModel, ActionCardComponent resultComponent)
    {
        setShouldShowErrorCompletingLesson(false);
        actionCardModel.markIdle();
        actionCardModel.setButtonImage(R.drawable.check_breakout_circle_24);
        actionCardModel.markDisabled();
        actionCardModel.markDirty();
        resultComponent.renderAndPopulate();
        mFragment.runWithDelay(this::refreshAfterAction, 1000L);
    }

    private void refreshAfterAction()
    {
        loadMorePosts(mCard);
    }

    /**
     * Sets the error flag before the reload, so the rebuilt card can take the reload branch for a
     * lesson that is still not completed.
     */
    private void onActionError(ActionCardModel model, CommandError error)
    {
        model.markIdle();
        setShouldShowErrorCompletingLesson(true);
        loadMorePosts(mCard);
    }

    private void clearPostNavigation(CommandError error)
    {
        courseProgressContainer.removeAllViews();
    }

    /**
     * When there is no next post, the card shows the course completion message in style 1 and gets
     * no click handler.
     */
    private void bindPostNavigation(PostNavigationCardModel model,
                                         PostNavigationCardComponent component,
                                         long spaceId,
                                         PostData currentPostData,
                                         PostData targetPostData)
    {
        if(targetPostData.isEmpty())
        {
            model.setMessage(CourseHelper.getNavigationCardCompletionMessage(spaceId, currentPostData));
            component.setStyle(1);
            return;
        }

        model.setPostTitle(targetPostData.title)
                .setTimeUnlockedAsSubtitle(CourseHelper.getPostUnlockDate(spaceId, targetPostData.id));

        // Locked posts use style 1, the same style as the end-of-course card, but the click
        // handler is still attached, so handleCourseworkNavigation also receives taps on locked
        // posts.
        if (CourseHelper.isLocked(spaceId, targetPostData.id))
        {
            component.setStyle(1);
        } else
        {
            component.setStyle(0);
        }

        component.setOnClickListener(component1 -> navigateCoursework(model, spaceId, targetPostData, component1));
    }

    /**
     * The card stays busy until navigation ends. On success it is released 200ms later; on failure
     * it is released at once, after an error dialog.
     */
    private void navigateCoursework(PostNavigationCardModel model, long spaceId, PostData nextPostData, PostNavigationCardComponent component)
    {
        model.markBusy();

        CourseHelper.handleCourseworkNavigation(spaceId,
                nextPostData.id,
                nextPostData.promptType,
                () -> onCourseworkNavigated(model),
                error -> onCourseworkError(model, error));
    }

    private void onCourseworkNavigated(PostNavigationCardModel model)
    {
        mFragment.runWithDelay(() -> releaseNavigationCard(model), 200L);
    }

    private static void releaseNavigationCard(PostNavigationCardModel model)
    {
        model.markIdle();
    }

    private static void onCourseworkError(PostNavigationCardModel model, CommandError error)
    {
        Timber.e("Failed to navigate to Coursework: %s", error.getMessage());
        DialogHelper.showErrorDialog(error);
        model.markIdle();
    }

    /**
     * Rewrites the existing action card in place as a reload prompt: error title, no subtitle and
     * a reload button wired to retryAction, then marks it dirty and renders it again.
     */
    private void showReloadOption(ActionCardComponent component)
    {
        ActionCardModel model = component.getModel();
        model.setTitleText(StringUtil.getString(R.string.something_went_wrong_reload));
        model.removeSubtitle();
        model.setButtonText(R.string.reload);
        component.setOnClickListener(reloadComponent -> retryAction(model, reloadComponent));
        model.markDirty();
        component.renderAndPopulate();
    }

    /**
     * Retries the "completed" mark, using the course id taken from mCard.
     */
    private void retryAction(ActionCardModel model, ActionCardComponent component)
    {
        model.markBusy();
        CourseHelper.markProgress(mFragment,
                mCard.getCourseId(),
                mCard.getPostId(),
                "completed",
                () -> onRetryCompleted(model),
                error -> onRetryError(model, error));
    }

    /**
     * After a successful retry the card stays busy for three seconds before it becomes idle and
     * the navigation is reloaded.
     */
    private void onRetryCompleted(ActionCardModel model)
    {
        setShouldShowErrorCompletingLesson(false);
        mFragment.runWithDelay(() -> refreshAfterRetry(model), 3000L);
    }

    private void refreshAfterRetry(ActionCardModel model)
    {
        model.markIdle();
        loadMorePosts(mCard);
    }

    /**
     * A failed retry only releases the card and keeps the error flag set; there is no reload, so
     * the reload card stays on screen for another try.
     */
    private void onRetryError(ActionCardModel model, CommandError error) {
        model.markIdle();
        setShouldShowErrorCompletingLesson(true);
    }

    /**
     * The lesson or section check reads the argument, but the course id comes from mCard; populate
     * passes the same card for both.
     */
    private boolean isMemberOfCourse(FeedCard card)
    {
        return (card.isCourseLesson() || card.isCourseSection()) &&
                User.current().isMemberOf(mCard.getCourseId(), 2);
    }
}
