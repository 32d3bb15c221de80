/*
 * Fills an event card's layout from a FeedCard with a profile header, feed tags, title, event
 * info, body text or full HTML, a location and date line, and an action bar. populate rebuilds the
 * event layout on every call: it removes all children, then re-adds the same views in an order
 * that depends on the mode and on whether the card has an image. In detail mode the short text is
 * replaced by a freshly built WebView that renders the full article with JavaScript enabled, sends
 * link clicks to URL handling and sends video links to the video manager. RelativeLayout BELOW
 * rules stack the profile, tags, event body and action bar vertically.
 */
package com.syrino.android.views.populators;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.content.feed.EventInfoModel;
import com.syrino.android.models.component.generic.HtmlModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.data.cards.EventCard;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.json.data.webui.JSVideoSourceData;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.video.VideoManager;
import com.syrino.android.views.component.content.feed.ActionBarComponent;
import com.syrino.android.views.component.content.feed.EventInfoComposite;
import com.syrino.android.views.component.generic.HtmlComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Card View Populator Class for Type - Event
 */
public class EventViewPopulator extends BaseFeedPopulator
{
    /**
     * Shadows the base class field of the same name, so the constructor assigns both.
     */
    private final      RelativeLayout                    mParentLayout;
    private final      LinearLayout                      eventLayout;
    private final      CustomTextView                    mTitleTextView;
    private final      CustomTextView                    mContentTextView;
    /**
     * Both components are created once per populator and attached to child views of the event
     * layout, so they are reused across populate calls.
     */
    private final      EventInfoComposite                eventInfoComposite = new EventInfoComposite(new EventInfoModel());
    private final      TextComponent                     metaTextComponent  = new TextComponent(new TextModel());
    private final      FeedProfilePopulator              profilePopulator;
    private final      FeedTagLayoutPopulator            tagLayoutPopulator;
    private final      ActionBarComponent                actionBarComponent;
    /**
     * Stays null until the first detail-mode populate. Each later detail populate destroys it and
     * creates a new one.
     */
    private            WebView                           contentWebView;

    /**
     * Populators are used required components to populate, the XML Layouts or Components need to be passed.
     * Constructor does View attachment and manipulation of specific layouts which ever is common
     *
     * @param eventParentLayout   is the Parent Layout XML for the Event Populator Layout
     * @param profileLayout       layout specifics of Layout
     * @param postTagLayoutComponent Layout of PostTags
     * @param actionBarComponent  layout specifics of actionBar
     */
    public EventViewPopulator(
            RelativeLayout eventParentLayout,
            FeedProfilePopulator profileLayout,
            FeedTagLayoutPopulator postTagLayoutComponent,
            ActionBarComponent actionBarComponent)
    {
        mParentLayout = eventParentLayout;
        // The base class setLayoutParams reads its own mParentLayout, so that field must be set as
        // well as the shadowing one here.
        super.mParentLayout = eventParentLayout;
        eventLayout = eventParentLayout.findViewById(R.id.event_layout);

        mTitleTextView = eventLayout.findViewById(R.id.event_title_textview);
        mContentTextView = eventLayout.findViewById(R.id.event_content_textview);

        eventInfoComposite.attachRootView(eventLayout.findViewById(R.id.event_info_component));

        profilePopulator = profileLayout;
        tagLayoutPopulator = postTagLayoutComponent;

        metaTextComponent.attachRootView(eventLayout.findViewById(R.id.event_info_layout));

        this.actionBarComponent = actionBarComponent;
    }

    /**
     * show Layout Function for respective card type of this Simple Populator
     */
    @Override
    public void show()
    {
        ViewHelper.showViews(eventLayout);
    }

    /**
     * hide Layout Function for respective card type of this Simple Populator
     */
    @Override
    public void hide()
    {
        ViewHelper.removeViews(eventLayout);
    }

    /**
     * Populate portion where the Layout is detailed out according to mode
     *
     * @param feedCard - Feed Card Object which will be populated
     * @param mode     - mode of the current Populator Configuration
     */
    public void populate(MBFragment parentFragment, FeedCard feedCard, @FeedCardMode int mode)
    {
        mCard = feedCard;
        mPostCardModel = PostCard.createLegacy(feedCard, parentFragment);
        mFragment = parentFragment;
        EventCard eventCard = EventCard.createLegacy(feedCard, mFragment);

        show();
        // Detaches every child, including the title, content and component roots found in the
        // constructor. They are kept in fields and re-added in mode order at the end of this
        // method.
        eventLayout.removeAllViews();
        mParentLayout.setBackgroundColor(ViewHelper.getColor(R.color.white));

        profilePopulator.populateTop(parentFragment, feedCard, mode);

        tagLayoutPopulator.populate(parentFragment, feedCard);
        ViewKt.addRelativeLayoutRule(tagLayoutPopulator.mParentLayout, RelativeLayout.BELOW, R.id.profile_layout);
        // Places the event body under the tag strip when the card has visible tags, and directly
        // under the profile otherwise.
        ViewKt.addRelativeLayoutRule(
                eventLayout,
                RelativeLayout.BELOW,
                mPostCardModel.hasVisibleFeedTags()
                        ? tagLayoutPopulator.mParentLayout.getId()
                        : profilePopulator.mParentLayout.getId());

        // In detail mode the action bar is not chained below the event body.
        if (!isDetailMode(mode))
            ViewKt.addRelativeLayoutRule(actionBarComponent.getRootView(), RelativeLayout.BELOW, eventLayout.getId());

        mTitleTextView.setTextAsHtml(mCard.getPostTitle());
        mTitleTextView.setMaxLines(2);
        mTitleTextView.setOnClickListener(v -> onTitleClicked(mode,
                                                              feedCard,
                                                              v));

        eventInfoComposite.withTopMarginRes(R.dimen.pixel_5dp)
                          .getModel()
                          .setEventCardModel(eventCard);
        eventInfoComposite.renderAndPopulate();

        // Detail mode shows the full article in a WebView. The other modes show at most three
        // lines of simple text and make the whole event layout clickable only when that text is
        // non-blank.
        if (isDetailMode(mode))
        {
            ViewHelper.removeViews(mContentTextView);
            populateContentWebView(parentFragment, mode);
        }

        else
        {
            ViewHelper.removeViews(contentWebView);
            if (StringUtils.isBlank(mCard.getArticleSimpleText()))
            {
                ViewHelper.removeViews(mContentTextView);
                eventLayout.setOnClickListener(null);
            }
            else
            {
                ViewHelper.showViews(mContentTextView);
                eventLayout.setOnClickListener(v -> onLayoutClicked(feedCard, v));
                mContentTextView.setText(mCard.getArticleSimpleText());
                mContentTextView.setMaxLines(3);
            }
        }

        mPostCardModel.setupLegacyLocationAndDate(metaTextComponent, mode);

        // The action bar is filled only in simple mode, not in detail or compose mode. Style 1 is
        // used when the card asks for a dark bottom bar, 0 otherwise.
        if (mode == FeedCardMode.MODE_SIMPLE)
        {
            actionBarComponent.getModel()
                              .setFeedCardModel(mPostCardModel)
                              .show();
            actionBarComponent.setStyle(feedCard.shouldShowBottomBarDarkMode()
                                        ? 1
                                        : 0);
            actionBarComponent.renderAndPopulate();
        }

        // Detail order is title, event info, web content, then meta. Outside detail mode, cards
        // with an image put the event info first and cards without one put it after the text.
        if (isDetailMode(mode))
        {
            eventLayout.addView(mTitleTextView);
            eventLayout.addView(eventInfoComposite.getRootView());
            eventLayout.addView(contentWebView);
            eventLayout.addView(metaTextComponent.getRootView());
        }
        else
        {
            if (mCard.isImageAvailable())
            {
                eventLayout.addView(eventInfoComposite.getRootView());
                eventLayout.addView(mTitleTextView);
                eventLayout.addView(mContentTextView);
                eventLayout.addView(metaTextComponent.getRootView());
            }
            else
            {
                eventLayout.addView(mTitleTextView);
                eventLayout.addView(mContentTextView);
                eventLayout.addView(eventInfoComposite.getRootView());
                eventLayout.addView(metaTextComponent.getRootView());
            }
        }
    }

    /**
     * On Title Click Listener
     *
     * @param feedCard - Feed Card Object
     * @param mode     - mode of the current Populator Configuration
     * @param v        - the view which is clicked
     */
    private static void onTitleClicked(@FeedCardMode int mode, FeedCard feedCard, View v)
    {
        // The title opens the card only in simple mode. Clicks in other modes are ignored.
        if (mode == FeedCardMode.MODE_SIMPLE)
        {
            ContentController.selectCard(feedCard).go();
        }
    }

    /**
     * On Layout Click Listener
     *
     * @param feedCard - Feed Card Object
     * @param v        - the view which is clicked
     */
    private static void onLayoutClicked(FeedCard feedCard,
                                        View v)
    {
        ContentController.selectCard(feedCard).go();
    }

    /**
     * Populates the content WebView in the content section of the view
     *
     * @param parentFragment - the fragment to which the view is attached
     * @param mode           - mode of the current Populator Configuration
     */
    private void populateContentWebView(MBFragment parentFragment, @FeedCardMode int mode)
    {
        // The previous WebView is destroyed before it is replaced, so repeated detail populates
        // release the old one.
        if (contentWebView != null)
            contentWebView.destroy();
        contentWebView = new WebView(parentFragment.getContext());
        contentWebView.setId(R.id.event_content_webview);
        contentWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                       RelativeLayout.LayoutParams.WRAP_CONTENT));
        ViewKt.setMargins(contentWebView,
                                getDefaultSideMargins(),
                                ViewHelper.getDimen(R.dimen.pixel_10dp),
                                getDefaultSideMargins(),

                                0);

        // The card link serves as the base URL for the full article HTML, which is loaded as UTF-8
        // text/html with JavaScript enabled.
        HtmlModel webPageModel = new HtmlModel().setJSEnabled(true)
                                                .setBaseUrl(mCard.getLink())
                                                .setHtml(mCard.getArticleFullText())
                                                .setMimeTextHtml()
                                                .setTextEncodingUtf8()
                                                .setScrollType(View.SCROLLBARS_INSIDE_OVERLAY);

        HtmlComponent htmlComponent = new HtmlComponent(webPageModel);
        htmlComponent.setCustomUrlRequestHandler(s -> handleUrlClick(s));
        htmlComponent.attachRootView(contentWebView,
                                     parentFragment.getLayoutInflater());
        htmlComponent.setOpenVideoHandler(data -> launchVideo(parentFragment, data));
        htmlComponent.renderAndPopulate();
    }

    private static void handleUrlClick(String url)
    {
        UrlUtil.handleUrl(url);
    }

    private void launchVideo(MBFragment parentFragment, JSVideoSourceData vidData)
    {
        Timber.d("Video Link Clicked: %s", vidData.url);

        VideoSource source = VideoSource.createFromCard(mPostCardModel,
                                                        vidData);

        // The request id returned for the video launch is stored on the fragment model under
        // "field:request_id" for later use.
        VideoManager.launchForFragmentResult(parentFragment,
                                             source,
                                             s -> storeRequestId(parentFragment, s));
    }

    private static void storeRequestId(MBFragment parentFragment, String id)
    {
        parentFragment.getFragmentModel()
                      .attachTemporaryField("field:request_id", id);
    }

    /**
     * Returns 0 rather than a colour resource, since populate sets the white background directly.
     */
    @Override
    public int getColorId()
    {
        return 0;
    }
}
