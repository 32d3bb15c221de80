/*
 * Shows one course overview or section post: a header, an instructor attribution, the post title
 * and its HTML body, then, for sections, a list of lesson previews and, for space members, a card
 * pointing to the next post. The card and the space info are fixed when the view is created;
 * onSetupComponents lays out the page with placeholders and starts loading, while updateViews
 * rewrites the shared models that the components render. For members, loading begins by marking
 * the post as viewed, and either outcome leads to refreshData, which refetches the card, rebinds
 * section previews and loads the next-post card. A completed video or an update-view intent
 * triggers a refresh or a full rebuild.
 */
package com.syrino.android.views.fragments.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.component.content.detail.PostNavigationCardModel;
import com.syrino.android.models.component.content.detail.PostPreviewCardModel;
import com.syrino.android.models.component.content.shared.AttributionModel;
import com.syrino.android.models.component.generic.HtmlModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.component.headers.FixedTitleHeaderModel;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.Post;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.data.VideoStatus;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.MorePostsData;
import com.syrino.android.models.json.data.webui.JSVideoSourceData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.presenters.video.VideoManager;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.content.detail.PostNavigationCardComponent;
import com.syrino.android.views.component.content.detail.PostPreviewCardComponent;
import com.syrino.android.views.component.content.shared.AttributionComponent;
import com.syrino.android.views.component.generic.ContainerComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.HtmlComponent;
import com.syrino.android.views.component.generic.PlaceholderComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent;
import com.syrino.android.views.fragments.GeneralMembersListFragment;
import com.syrino.android.views.fragments.component.FullComponentFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.populators.TopBarPopulator;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

@PopupNavigation
public class CourseContentFragment extends FullComponentFragment
{
    private FeedCard               feedCard;
    private boolean                autoScroll;
    /**
     * bodyContainer holds everything below the header; the attribution and the lesson list are
     * swapped in and out of it with replaceChild.
     */
    private ContainerComponent     bodyContainer, navigationContainer;
    private DividerComponent       sectionDivider;
    private PostNavigationCardComponent navigationCardComponent;
    /**
     * Placeholders mark where the lesson list and the next-post card go until their data arrives;
     * each is then replaced by the real components.
     */
    private PlaceholderComponent sectionPlaceholder, navigationPlaceholder;
    /**
     * The lesson list as placed in bodyContainer: a header text at index 0, then one card per
     * lesson or a single no-lessons text, then a 40 dp spacer, so n lessons give n + 2 entries.
     */
    private List<BaseComponent> postComponents = new ArrayList<>();
    private AttributionComponent attributionComponent;
    /**
     * Kept so a refetch can rebuild the attribution click handler with the same label built during
     * setup.
     */
    private String instructorsText;

    //Feed Card specific components
    private FixedTitleHeaderModel headerModel = FixedTitleHeaderModel.newInstance(this);

    private AttributionModel attributionModel = new AttributionModel();

    private TextModel postTitleModel          = new TextModel();

    private HtmlModel htmlModel               = new HtmlModel();

    private PostNavigationCardModel navigationCardModel = new PostNavigationCardModel();

    private SpaceInfo spaceInfo;
    /**
     * Tag returned when the video player was launched; only a fragment result carrying this same
     * tag is treated as the player's result.
     */
    private String videoResultTag;

    /**
     * Only overview and section cards are accepted; any other card fails here with
     * IllegalArgumentException rather than later during setup. autoScroll is stored boxed as a
     * Serializable and read back by readArguments with a Boolean cast.
     */
    public static CourseContentFragment newInstance(FeedCard card, boolean autoScroll)
    {
        if (!(card.isCourseOverview() || card.isCourseSection()))
        {
            throw new IllegalArgumentException("Card type not supported by this fragment");
        }

        Bundle args = new Bundle();
        CourseContentFragment fragment = new CourseContentFragment();
        args.putSerializable("card", card);
        args.putSerializable("autoscroll", autoScroll);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Arguments must be read first, because the course state lookup needs the card's course
        // id; spaceInfo is then fixed for this view.
        this.readArguments();
        this.spaceInfo = CourseHelper.getState(feedCard.getCourseId()).getSpaceInfo();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onMainFragmentResume()
    {
        // Hands this fragment and its space to the course helper each time the main fragment
        // resumes.
        CourseHelper.refreshCourseAfterAppResume(this, spaceInfo);
    }

    @Override
    public void onSetupComponents()
    {
        // Fills the shared models from the card before the components that wrap them are created
        // below.
        this.updateViews();

        final FixedTitleHeaderComponent headerComponent = new FixedTitleHeaderComponent(headerModel)
            .setStyle(202)
            .setSpaceColor(spaceInfo)
            .setLeftButtonOnClickListener(CourseContentFragment::onHeaderBackClicked)
            .setTitleOnClickListener(this::onHeaderTitleClicked);

        // Only hosts get the more button; updateViews sets its icon under the same check.
        if (User.current().isHost())
        {
            headerComponent.setRightButtonOnClickListener(this::onHeaderMoreClicked);
        }

        TopBarPopulator.populate(headerComponent, this);

        // Overview pages use the plain instructors template; section pages pass the card's context
        // title as an extra template argument.
        final String instructorsAttribution;
        if (feedCard.isCourseOverview())
        {
            instructorsAttribution = StringUtil.getStringTemplate(
                R.string.course_instructors_template,
                CourseHelper.getInstructorSiloName(
                    feedCard.getCourseId(),
                    StringUtil.SiloPart.PLURAL));
        }
        else
        {
            instructorsAttribution = StringUtil.getStringTemplate(
                R.string.instructors_for_name_template,
                CourseHelper.getInstructorSiloName(
                    feedCard.getCourseId(),
                    StringUtil.SiloPart.PLURAL),
                getTitle());
        }

        this.addBodyComponent(
            bodyContainer = ContainerComponent.create()
                .withDefaultHorizontalMargins()
                .withBottomMarginRes(R.dimen.pixel_40dp)
        );

        bodyContainer.applyMargins();
        bodyContainer.addChild(DividerComponent.spaceDivider20dp());

        // The click handler captures the label built above, so the instructors list opened from it
        // carries that title.
        attributionModel
            .setStyle(21)
            .setOnClickHandler((model) -> this.onInstructorsClicked(instructorsAttribution, model));
        final AttributionComponent attributionComponent = new AttributionComponent(attributionModel);
        bodyContainer.addChild(attributionComponent);
        // Remembered so onDataRefetched can tell whether updateViews has since replaced
        // attributionModel with a new object.
        this.attributionComponent = attributionComponent;
        this.instructorsText = instructorsAttribution;

        TextComponent titleComponent = new TextComponent(postTitleModel)
            .setStyle(10);
        bodyContainer.addChild(titleComponent);

        final HtmlComponent htmlComponent = new HtmlComponent(htmlModel)
            .setOpenVideoHandler(this::onVideoOpened);
        bodyContainer.addChild(htmlComponent);

        //add related posts for Sections
        if (feedCard.isCourseSection())
        {
            // The divider is the autoscroll target and the placeholder marks where
            // rebuildPostPreviews inserts the lesson list; both exist only for sections.
            sectionDivider = DividerComponent.lineDividerLightBg();
            bodyContainer.addChild(sectionDivider);

            sectionPlaceholder = new PlaceholderComponent().setStyle(0);
            bodyContainer.addChild(sectionPlaceholder);
        }

        //add navigation cards
        navigationPlaceholder = new PlaceholderComponent().setStyle(5);
        navigationContainer = ContainerComponent.create()
            .setStyle(1)
            .withTopPaddingRes(R.dimen.pixel_24dp)
            .withBottomPaddingRes(R.dimen.pixel_40dp)
            .withLeftPaddingRes(R.dimen.pixel_16dp)
            .withRightPaddingRes(R.dimen.pixel_16dp);

        navigationContainer.getModel().setLightColor(true);

        // Only add the container if the user is a member of the space.
        if (this.isSpaceMember())
        {
            // Non-members never get this container, and refreshData never requests the next-post
            // card for them, so the navigation placeholder is only replaced while it sits in the
            // body.
            this.addNavigationContainer();
        }

        this.withContainerBackgroundColor(ViewHelper.getColor(R.color.white));

        if (autoScroll && feedCard.isCourseSection())
        {
            // sectionDivider is only set for sections, so the section check keeps the scroll from
            // targeting a null component; the scroll runs 300 ms later instead of during setup.
            runWithDelay(CourseContentFragment.this::scrollToSectionDivider, 300);
        }

        //fetch Post previews
        postComponents.clear();

        // The preview list was emptied just before, because after a full rebuild its old entries
        // no longer sit in bodyContainer and rebuildPostPreviews must not try to swap them back.
        // Members first mark the post as viewed and refresh in both the success and failure
        // callbacks; non-members refresh at once.
        if (this.isSpaceMember())
        {
            CourseHelper.markProgress(this, feedCard.getCourseId(), feedCard.getPostId(), "viewed",
                this::onProgressMarked, this::onProgressMarkFailed);
        }
        else
        {
            this.refreshData();
        }
    }

    /**
     * Static because it uses no fragment state: it hands off to the main activity's back handling,
     * then hides the keyboard.
     */
    private static void onHeaderBackClicked(FixedTitleHeaderComponent header)
    {
        MBApplication.getMainActivity().onBackPressed();
        AppUtil.hideKeyboard();
    }

    private void onHeaderTitleClicked(FixedTitleHeaderComponent header)
    {
        scrollToTop();
    }

    private void onHeaderMoreClicked(FixedTitleHeaderComponent header)
    {
        DialogHelper.showCourseMoreDialog(this.feedCard);
    }

    /**
     * With more than one attributed user it opens the course instructors list titled with the
     * label; otherwise it opens the profile of the single attributed user.
     */
    private void onInstructorsClicked(String titleText, AttributionModel model)
    {
        if (this.feedCard.getCourseAttributedUserCount() > 1)
        {
            FragmentNavigator.showFragment(GeneralMembersListFragment.forCourseInstructors(
                titleText,
                this.spaceInfo.getSpaceId(),
                this.spaceInfo.getCourse().overviewId));
        }
        else
        {
            MemberData user = this.feedCard.getAttributedUser();
            Timber.d("Launching Member Profile %s", user.id);
            FragmentNavigator.showFragment(ProfileFragment.createForUser(user.id));
        }
    }

    /**
     * Builds a video source from the space, this card and the clicked link; the launch callback
     * stores the result tag so onFragmentResult can recognise the player's answer.
     */
    private void onVideoOpened(JSVideoSourceData videoClickedOn)
    {
        Timber.d("Video Link Clicked: %s", videoClickedOn.url);
        VideoManager.launchForFragmentResult(
            this,
            VideoSource.createFromCard(spaceInfo, PostCard.create(this.feedCard), videoClickedOn),
            this::setVideoResultTag);
    }

    private void setVideoResultTag(String tag)
    {
        this.videoResultTag = tag;
    }

    private void scrollToSectionDivider()
    {
        scrollToComponent(sectionDivider, true);
    }

    private void onProgressMarked()
    {
        refreshData();
    }

    /**
     * Failure also refreshes, so a failed progress mark still loads the page content.
     */
    private void onProgressMarkFailed(CommandError error)
    {
        refreshData();
    }

    @Override
    protected void onFragmentResult(String tag, Serializable fragmentResult)
    {
        super.onFragmentResult(tag, fragmentResult);
        // Results with another tag, or arriving while no video tag is stored, are ignored. A
        // non-null result is cast to VideoStatus and only a completed video triggers refreshData.
        if (StringUtils.isNotBlank(this.videoResultTag) && this.videoResultTag.equals(tag))
        {
            Timber.d("Video Player Result Received");
            if (fragmentResult != null)
            {
                VideoStatus videoStatus = (VideoStatus) fragmentResult;
                if (videoStatus.isComplete())
                {
                    refreshData();
                }
            }
        }
    }

    @Override
    protected void onUpdateFragmentView(Intent intent)
    {
        super.onUpdateFragmentView(intent);

        // Only an intent with the update-view extra set to true tears down the body and rebuilds
        // it; onSetupComponents then replaces the component fields with new ones.
        if (intent.getBooleanExtra("Key::update_view", false))
        {
            clearBodyComponents();
            onSetupComponents();
        }
    }

    private void readArguments()
    {
        // newInstance always stores both keys; without them feedCard stays null and autoScroll
        // stays false.
        if (getArguments() != null)
        {
            if (getArguments().containsKey("card"))
            {
                feedCard = (FeedCard) getArguments().getSerializable("card");
            }

            if (getArguments().containsKey("autoscroll"))
            {
                autoScroll = (Boolean) getArguments().getSerializable("autoscroll");
            }
        }
    }

    private String getTitle()
    {
        return this.feedCard.getContextTitle();
    }

    private void openCoursework(CourseContentTinyData content)
    {
        CourseHelper.handleCourseworkNavigation(this.spaceInfo.getSpaceId(), content.getId(), content.getPromptType());
    }

    private void refreshData()
    {
        // The card refetch reports back through onDataRefetched, while section previews are read
        // from the course helper and rebound straight away.
        feedCard.refetchData(CourseContentFragment.this::onDataRefetched, RxUtil.getEmptyConsumer());

        if (feedCard.isCourseSection())
        {
            List<CourseContentTinyData> children = CourseHelper.getPostChildren(spaceInfo.getSpaceId(), feedCard.getPostId());

            this.updatePostPreviews(children);
        }

        //Fetch next card
        if (this.isSpaceMember())
            this.loadMorePosts();
    }

    /**
     * updateViews replaces attributionModel with a new object in its single-user branch, leaving
     * the shown component bound to the old model. In that case a new component is built on the new
     * model with the stored label and swapped into bodyContainer; when the object is unchanged,
     * the markDirty in updateViews is enough.
     */
    private void onDataRefetched()
    {
        this.updateViews();
        if (attributionComponent != null && attributionComponent.getModel() != attributionModel)
        {
            attributionModel
                .setStyle(21)
                .setOnClickHandler((model) -> this.onInstructorsClicked(instructorsText, model));
            AttributionComponent refreshedComponent = new AttributionComponent(attributionModel);
            bodyContainer.replaceChild(attributionComponent, refreshedComponent);
            attributionComponent = refreshedComponent;
            this.renderAndPopulate();
        }
    }

    /**
     * Rewrites each shared model from the current card and marks it dirty so the bound components
     * redraw.
     */
    private void updateViews()
    {
        headerModel.setTitle(CourseHelper.getHeaderTitle(feedCard));
        if (User.current().isHost())
        {
            headerModel.setRightButtonIcon(R.drawable.more_24);
        }
        headerModel.markDirty();

        attributionModel.setImageUrls(feedCard.getCourseAttributedUsersAvatarUrls());

        // For several attributed users the existing model gets a combined title; for one user a
        // new model is built from that member, replacing the object the attribution component was
        // created with.
        if (feedCard.getCourseAttributedUserCount() > 1)
        {
            String attributionText = CourseHelper.getAttributionTitle(feedCard.getPostData(),
                spaceInfo.getCourse().instructorSilo);
            attributionModel.setTitleText(attributionText);
        }
        else
        {
            attributionModel = AttributionModel.createFromMember(feedCard.getAttributedUser(),
                this.spaceInfo);
        }
        attributionModel.markDirty();

        postTitleModel
            .setText(feedCard.getPostTitle())
            .markDirty();

        htmlModel
            .setBaseUrl(feedCard.getLink())
            .setJSEnabled(true)
            .setHtml(feedCard.getArticleFullText())
            .markDirty();

    }

    /**
     * Reuses existing cards only when the count fits exactly. Example: 3 lessons against a list of
     * 5 (header, 3 cards, spacer) with a card at index 1 rebinds entries 1 to 3 in place. An empty
     * lesson list always rebuilds to show the no-lessons text; an empty postComponents fails the
     * size check before get(1) runs; a list of 3 holding the no-lessons text matches 1 lesson by
     * size but fails the instanceof check, so it is rebuilt.
     */
    private void updatePostPreviews(List<CourseContentTinyData> items)
    {
        //Try to update the content if we have the same number of items, otherwise rebuild
        if (items.isEmpty() || items.size() + 2 != postComponents.size()
            || !(postComponents.get(1) instanceof PostPreviewCardComponent))
        {
            this.rebuildPostPreviews(items);
        }
        else
        {
            int size = items.size();

            for (int i = 0; i < size; i++)
            {
                PostPreviewCardComponent cardComponent = (PostPreviewCardComponent) postComponents.get(i + 1);
                CourseContentTinyData data = items.get(i);

                this.bindPostPreview(data, cardComponent);
            }
        }
    }

    /**
     * Builds the header, the cards or no-lessons text and the trailing spacer into postComponents,
     * then swaps sectionPlaceholder for the whole list, so the placeholder must be in
     * bodyContainer when the last step runs.
     */
    private void rebuildPostPreviews(List<CourseContentTinyData> items)
    {
        // A list placed by an earlier rebuild hands its place back to the placeholder first.
        if (!postComponents.isEmpty())
        {
            bodyContainer.replaceChild(postComponents.get(0), sectionPlaceholder);
            for (BaseComponent component : postComponents) bodyContainer.removeChild(component);
        }
        postComponents.clear();

        final String headerText = StringUtil.getStringTemplate(
            R.string.lessons_in_section_template,
            CourseHelper.getLessonSiloName(spaceInfo.getSpaceId(), StringUtil.SiloPart.PLURAL),
            CourseHelper.getSectionSiloName(spaceInfo.getSpaceId(), StringUtil.SiloPart.SINGULAR));
        TextComponent sectionTextComponent = TextComponent.create(headerText, 10);
        postComponents.add(sectionTextComponent);

        if (items.size() > 0)
        {
            for (CourseContentTinyData data : items)
            {
                PostPreviewCardComponent cardComponent = new PostPreviewCardComponent(new PostPreviewCardModel());
                this.bindPostPreview(data, cardComponent);
                postComponents.add(cardComponent);
            }
        }
        else
        {
            final String noItemsText = StringUtil.getStringTemplate(
                R.string.no_lessons_available_template,
                CourseHelper.getLessonSiloName(spaceInfo.getSpaceId(), StringUtil.SiloPart.PLURAL));
            TextComponent noItemsComponent = TextComponent.create(noItemsText, 3212544);
            postComponents.add(noItemsComponent);
        }

        postComponents.add(DividerComponent.spaceDivider40dp());

        bodyContainer.replaceChild(sectionPlaceholder, postComponents);
    }

    private void loadMorePosts()
    {
        NetworkPresenter.getMorePosts(
            this,
            this.feedCard.getPostId(),
            this::onMorePostsLoaded,
            this::onMorePostsError);
    }

    /**
     * A non-empty next field fills the card with the next post's title and unlock subtitle and
     * makes it clickable; an empty one shows the course completion message with style 1 and sets
     * no click listener.
     */
    private void onMorePostsLoaded(MorePostsData data)
    {
        FeedCard inboxCard = new FeedCard(new Post(data.next));

        // When there is a next post.
        final boolean hasNext = !data.next.isEmpty();

        if (hasNext)
        {
            String subtitle = CourseHelper.getPostUnlockDate(inboxCard.getCourseId(), inboxCard.getPostId());

            navigationCardModel
                .setPostTitle(inboxCard.getPostTitle())
                .setTimeUnlockedAsSubtitle(subtitle)
                .markDirty();
        }
        else
        {
            String message = CourseHelper.getNavigationCardCompletionMessage(this.feedCard.getCourseId(), this.feedCard.getPostData());
            navigationCardModel.setMessage(message);
        }

        // The card component is created once and reused by later loads; only its style and
        // listener change.
        if (navigationCardComponent == null)
        {
            navigationCardComponent = new PostNavigationCardComponent(navigationCardModel);
        }

        if (hasNext)
        {
            navigationCardComponent
                .setStyle(PostNavigationCardComponent.determineStyleForCourse(inboxCard.getCourseId(), inboxCard.getPostId()))
                .setOnClickListener(component -> this.onNavigationCardClicked(inboxCard, component));
        }
        else
        {
            navigationCardComponent.setStyle(1);
        }

        // Swaps the placeholder for the card inside the navigation container, then renders the
        // fragment so the change shows.
        navigationContainer.replaceChild(navigationPlaceholder, navigationCardComponent);

        this.renderAndPopulate();
    }

    private void onNavigationCardClicked(FeedCard card, PostNavigationCardComponent component)
    {
        // The card stays busy while navigation runs; success clears it 200 ms later, failure
        // clears it at once and shows the error message.
        navigationCardModel.markBusy();
        CourseHelper.handleCourseworkNavigation(this.spaceInfo.getSpaceId(), card.getPostId(), card.getPostData().promptType,
            this::onCourseworkNavigated, this::onNavigationError);
    }

    private void onCourseworkNavigated()
    {
        runWithDelay(this::clearNavigationBusy, 200);
    }

    private void clearNavigationBusy()
    {
        navigationCardModel.markIdle();
    }

    private void onNavigationError(CommandError error)
    {
        navigationCardModel.markIdle();
        DialogHelper.showErrorDialog(error.getMessage());
    }

    private void onMorePostsError(CommandError error)
    {
        // On failure the placeholder stays in place but switches to style 0, and the error is only
        // logged.
        navigationPlaceholder
            .setStyle(0);
        this.renderAndPopulate();
        Timber.d(error.toString());
    }

    /**
     * Fills the card's model and click target from one lesson and renders the card directly, since
     * the in-place path in updatePostPreviews triggers no other render.
     */
    private void bindPostPreview(CourseContentTinyData data, PostPreviewCardComponent component)
    {
        component.getModel()
            .setPostTitle(data.getTitle())
            .setPostContent(data.getSimpleText())
            .setImageUrl(data.getMainImageUrl())
            .setHasPlayButton(data.isVideo());

        component
            .setOnClickListener(comp -> this.onPostPreviewClicked(data, comp))
            .setStyle(PostPreviewCardComponent.determineStyleForCourse(this.spaceInfo.getSpaceId(), data.getId()));
        component.renderAndPopulate();
    }

    private void onPostPreviewClicked(CourseContentTinyData data, PostPreviewCardComponent component)
    {
        this.openCoursework(data);
    }

    private boolean isSpaceMember()
    {
        return this.spaceInfo.isMember();
    }

    /**
     * Adds the container to the body and puts the placeholder inside it, where onMorePostsLoaded
     * later replaces it with the card.
     */
    private void addNavigationContainer()
    {
        addBodyComponent(navigationContainer);
        navigationContainer.addChild(navigationPlaceholder);
    }
}
