/*
 * Wraps one feed entry for display and local editing. updateWithFeed fills it, whether the data
 * comes from the feed, from a Post, or from a network refetch. It derives a Post or a prompt or
 * prompt set, cheer and comment counters, the cheer list, poll choices, screen-sized image URLs,
 * article HTML and the action text. The getters then read those derived fields or the raw
 * feedData.post directly, so feedData and its post must be present. Local changes such as cheers,
 * comments and drafts update both the card's own fields and the underlying post data.
 */
package com.syrino.android.models.data;

import com.syrino.android.R;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.constants.PostPromptType;
import com.syrino.android.models.constants.PostType;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.json.data.CheerData;
import com.syrino.android.models.json.data.ChoiceData;
import com.syrino.android.models.json.data.EmbeddedLinkData;
import com.syrino.android.models.json.data.EventData;
import com.syrino.android.models.json.data.FeedData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.utils.ArticleUtil;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.presenters.utils.TagUtil;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * None of the fields is transient, so feedData, mPost, the prompt objects and all derived strings
 * take part in Java serialization of a card.
 */
public class FeedCard implements Serializable
{
    /**
     * Prefix for the ids of cards built from a Post; a post with id 42 gets the feed id "post_42".
     */
    private static final String POST_PREFIX = "post_";
    /**
     * Token in the feed story that updateWithFeed replaces with the relative age of
     * feedData.actionAt.
     */
    private static final String TIME_PLACEHOLDER = "$TIME";
    /**
     * Resolved once when the class loads; updateImageUrls uses it as the height for both the main
     * and the blurred image paths.
     */
    static final int mainImageHeight = ViewHelper.getDimen(R.dimen.pixel_500dp);
    private static final int ARTICLE_IMAGE_HEIGHT = ViewHelper.getDimen(R.dimen.pixel_220dp);
    /**
     * Applied on both sides: getCroppedImageWidth subtracts twice this value from the screen
     * width.
     */
    public static final int CROPPED_IMAGE_SIDE_MARGINS = ViewHelper.getDimen(R.dimen.pixel_20dp);

    //region Members
    public boolean hasCommented = false;
    /**
     * Both flags are only ever set to true, by updateWithFeed from the current user's history, so
     * a true value survives later refreshes; they choose between active and inactive button
     * colors.
     */
    public boolean hasCheered = false;
    private int mCheerCount = 0;
    private List<CheerData> mCheers = new ArrayList<>();
    /**
     * Next page of cheers to request; it starts at 2, increaseNextCheerPage advances it and
     * clearFetchedData puts it back to 2.
     */
    private int mNextCheerPage = 2;
    /**
     * Set from the post's root comment count in updateWithFeed and changed locally by
     * increaseCommentCount and decreaseCommentCount.
     */
    private int mTopLevelCommentCount = 0;
    /**
     * Set only by updateWithFeed from the post's comment count; local increments go to
     * feedData.post.commentCount instead, so this value changes only on the next update.
     */
    private int mTotalCommentCount = 0;
    private boolean mIsPreviousCardPrompt;
    public FeedData feedData;
    private ChoicesEntity mChoices = new ChoicesEntity();
    private String mMainImageUrl = "";
    private String mBlurredBackgroundImgUrl = "";
    private String mCroppedImgUrl = "";
    private String mArticleImgUrl = "";
    private String mLargeScaledImgUrl = "";
    /**
     * Server time in milliseconds when the current impression started; 0 means no impression is
     * running.
     */
    private long mStartImpressionTime;
    private String mActionText = "";

    private boolean mEnableContentClick = true;
    /**
     * Tag colors built from the post tags in updateWithFeed; getCheeredColor looks them up with
     * the keys "Course", "Circle" and "Topic".
     */
    private Map<String, Integer> mTagColorMap;
    //endregion

    //region Private Members
    private Prompt mPrompt;
    /**
     * Set only when the entry carries a prompt set and no post; for profile builder sets mPrompt
     * then holds the set's first prompt.
     */
    private PromptSet mPromptSet;
    private Post mPost;
    private String mHtmlSimpleText;
    private String mHtmlFullText;
    private List<String> mAttributedUserAvatarUrls;
    private int mAttributedUserCount;
    //endregion


    //region Constructors
    public FeedCard(Post post)
    {
        feedData = new FeedData();
        feedData.post = post.postData;
        updateWithFeed(feedData);

        feedData.id = POST_PREFIX + getPostId();

        // Replaces the Post that updateWithFeed built from the same data, so the card keeps the
        // caller's instance and later edits such as addMyCheer act on it.
        mPost = post;
    }

    public FeedCard(FeedData data)
    {
        updateWithFeed(data);
    }

    //This is for the tip card
    public FeedCard(LegacyDraftPost draftPost)
    {
        // Tip cards skip updateWithFeed. The feed data is assembled here with post id 0 and type
        // "tip", and the story is formatted with the current server time. updateWithDraft then
        // copies text, tags, image and link from the draft. Fields that only updateWithFeed fills,
        // such as the action text and tag colors, keep their initial values.
        String timeStr = TimeKeeper.getInstance().getServerTimeISO8601();
        String relativeDateStr = TimeKeeper.getInstance().getRelativeDeltaString(timeStr, false);

        feedData = new FeedData();
        feedData.post = new PostData();
        feedData.story = StringUtil.getStringTemplate(R.string.feed_story_template, relativeDateStr);
        feedData.actionAt = timeStr;
        feedData.post.id = 0;
        feedData.post.type = "tip";
        // Falls back to the signed-in user as creator when the draft has none.
        feedData.post.creator = draftPost.getCreator() != null ? draftPost.getCreator() : AppModel.getInstance().getUserInMemberData();
        // mPost must exist before updateWithDraft, which edits its tags and post data.
        mPost = new Post(feedData.post);
        updateWithDraft(draftPost);
    }

    private int getCroppedImageWidth()
    {
        // For example, a 1080 px screen with 60 px margins gives 1080 - 120 = 960 px.
        return Config.getScreenWidth() - CROPPED_IMAGE_SIDE_MARGINS * 2;
    }

    public FeedCard()
    {
        // Delegates with a default Post, so the card goes through the same path as the Post
        // constructor.
        this(new Post());
    }
    //endregion

    //region General Helpers
    public int getCardType()
    {
        // Branches are checked in order and the first match wins, so a tip is type 1 whatever else
        // it carries. A prompt counts only when the post type is "prompt" or the post is empty,
        // and the entry has a prompt or prompt set; with no prompt loaded it gives 4. A poll whose
        // poll type matches none of the three names leaves the switch and returns 0, as does any
        // unmatched type. Example: a poll of type "percentage" yields 8.
        if(isAnyPostType("tip"))
        {
            return 1;
        }
        else if(isAnyPostType("article"))
        {
            return 3;
        }
        else if(isAnyPostType("introduction"))
        {
            return 2;
        }
        else if((isAnyPostType("prompt") || this.feedData.post.isEmpty()) && isPrompt())
        {
            return getPrompt() == null ? 4 : getCardTypeForPrompt(getPrompt());
        }
        else if(isAnyPostType("poll"))
        {
            switch(getPost().getPollType())
            {
                case "swipe":
                    return 6;
                case "continuous":
                    return 7;
                case "percentage":
                    return 8;
            }
        }
        else if(isAnyPostType("event"))
        {
            return 9;
        }

        return 0;
    }

    public boolean isAnyPostType(String... types)
    {
        // Checks mPost directly instead of calling getPost, so a type test never creates an empty
        // Post; with no Post every type test is false.
        return mPost != null && getPost().isAnyOfTypes(types);
    }

    public boolean isAnyPollType(String... types)
    {
        return mPost != null && getPost().isAnyOfPollTypes(types);
    }

    public List<MemberData> getUsers()
    {
        // Builds members from the prompt's search results: real users are added as they are, and
        // invite placeholders become a new MemberData holding only the avatar URL and placeholder
        // flag. Items that are neither are skipped. Requires feedData.prompt and its items to be
        // present.
        List<MemberData> members = new ArrayList<>();
        for(SearchResultData user: this.feedData.prompt.items)
        {
            if(!user.user.isEmpty())
            {
                members.add(user.user);
            }
            else if(user.isInvitePlaceholder)
            {
                MemberData placeholderUser = new MemberData();
                placeholderUser.avatarUrl = user.avatarUrl;
                placeholderUser.isInvitePlaceholder = user.isInvitePlaceholder;
                members.add(placeholderUser);
            }
        }
        return members;
    }

    public void clearFetchedData()
    {
        // Restores the cheer list to the cheers embedded in the feed data and sends paging back to
        // page 2, dropping cheers loaded later.
        resetCheers();
        this.mNextCheerPage = 2;
    }

    public String getFeedId()
    {
        return this.feedData.id;
    }

    public long getPosition()
    {
        // A blank position maps to 0; any other text goes through Long.parseLong, which throws
        // NumberFormatException if it is not a whole number in long range.
        return StringUtils.isBlank(feedData.position) ? 0 : Long.parseLong(this.feedData.position);
    }
    //endregion


    //region Post getters
    public long getPostPosition()
    {
        return this.feedData.post.position;
    }

    public long getPostId()
    {
        return this.feedData.post.id;
    }

    public String getUserFacingPostType()
    {
        String type = getPost().getType();

        // Tips carrying a "Question" tag show a localized question label instead of the generic
        // name for their type.
        if("tip".equals(type) && hasTag("Question"))
        {
            return StringUtil.getString(R.string.question);
        }

        return PostType.Companion.getDisplayString(type);
    }

    public MemberData getPostCreator()
    {
        return this.feedData.post.creator;
    }

    /**
     * Returns the attributed user of a course item when one is present, otherwise the post creator.
     *
     * @return The post attributed user or the post creator.
     */
    public MemberData getAttributedUser()
    {
        //Only show attributed user if course item and attributed user is not empty
        return isNotCourseItem() || this.feedData.post.attributedUser.isEmpty()
                ? getPostCreator()
                : this.feedData.post.attributedUser;
    }

    public long getPostCreatorId()
    {
        return this.feedData.post.creator.id;
    }

    public boolean isCurrentUserPost()
    {
        return User.current()
                   .isSelf(this.feedData.post.creator);
    }

    public String getLink()
    {
        return this.feedData.post.link;
    }

    public boolean hasLocation()
    {
        return this.feedData.post != null && StringUtils.isNotBlank(this.feedData.post.location);
    }

    public String getLocation()
    {
        return this.feedData.post.location;
    }

    public String getPostTitle()
    {
        return this.feedData.post.title;
    }

    public String getContextTitle()
    {
        // Only course overviews, sections and lessons expose the context title; other posts get an
        // empty string.
        return isCourseOverview() || isCourseSection() || isCourseLesson() ? this.feedData.post.contextTitle
                                                                           : "";
    }

    public String getPostText()
    {
        return this.feedData.post.text;
    }

    public String getArticleSimpleText()
    {
        // Both article text getters return an empty string until updateWithFeed has processed an
        // article, event or introduction.
        return mHtmlSimpleText != null ? mHtmlSimpleText : "";
    }

    public String getArticleFullText()
    {
        return mHtmlFullText != null ? mHtmlFullText : "";
    }

    public boolean hasMediaAttachment()
    {
        return hasFileAttachment() || hasEmbeddedLink();
    }

    public boolean hasFileAttachment()
    {
        return this.feedData.post != null
               && !HackUtil.isNullOrEmpty(this.feedData.post.files);
    }

    /**
     * Callers should check hasFileAttachment first, because a null or empty files list makes this
     * call throw.
     */
    public AssetData getFirstFileAttachment()
    {
        // only the first file is returned
        return this.feedData.post.files.get(0);
    }

    public boolean hasEmbeddedLink()
    {
        return this.feedData.post != null
               && this.feedData.post.embeddedLink != null
               && !this.feedData.post.embeddedLink.isEmpty();
    }

    public EmbeddedLinkData getEmbeddedLink()
    {
        return this.feedData.post.embeddedLink;
    }
    //endregion

    //region Tag getters
    public long getSpaceId()
    {
        // Returns the id of the first tag, in the post's tag order, whose type is Circle, Course
        // or Topic; -1 means the post has no such tag. getCircleId and getCourseId follow the same
        // pattern for a single kind.
        if(getPost().getTags().isEmpty()) return -1L;

        for(Tag tag : getPost().getTags())
        {
            if(tag.isAnyType("Circle",
                    "Course",
                    "Topic"))
            {
                return tag.getId();
            }
        }

        return -1L;
    }

    public boolean hasTag(String type)
    {
        // A blank type never matches, so hasTag("") is false without scanning the tags.
        if(StringUtils.isBlank(type)) return false;

        for(Tag tag : getPost().getTags())
        {
            if(tag.isType(type)) return true;
        }

        return false;
    }

    public Tag getOwningSpaceTag()
    {
        return getTag("Course", "Circle");
    }

    public Tag getTopicTag()
    {
        return getTag("Topic");
    }

    public Tag getTag(String... types)
    {
        return getPost().getTag(types);
    }

    public long getCircleId()
    {
        if(getPost().getTags().isEmpty()) return -1L;

        for(Tag tag : getPost().getTags())
        {
            if(tag.isCircleType())
            {
                return tag.getId();
            }
        }

        return -1L;
    }

    public long getCourseId()
    {
        if(getPost().getTags().isEmpty()) return -1L;

        for(Tag tag : getPost().getTags())
        {
            if(tag.isCourseType())
            {
                return tag.getId();
            }
        }

        return -1L;
    }

    public int getCourseAttributedUserCount()
    {
        return this.mAttributedUserCount;
    }

    public List<String> getCourseAttributedUsersAvatarUrls()
    {
        // Stays null until updateAttributedUsers assigns it; when the post has server-provided
        // avatar URLs, this refers to that same list.
        return this.mAttributedUserAvatarUrls;
    }

    //endregion

    //region Prompt getters
    public Prompt getPrompt()
    {
        return mPrompt;
    }

    public PromptSet getPromptSet()
    {
        return mPromptSet;
    }
    //endregion

    //region Poll Card
    public String getActionText()
    {
        return mActionText;
    }

    public ChoicesEntity getChoices()
    {
        return mChoices;
    }

    public void updateChoice(ChoiceData updatedChoice)
    {
        getChoices().updateChoice(updatedChoice);
    }

    public int getTotalResponse()
    {
        return mChoices.getTotalTally();
    }

    public Post getPost()
    {
        // Created lazily so callers always get a non-null Post; for a card that never had one,
        // this is a default Post rather than one built from feedData.
        if(mPost == null)
        {
            mPost = new Post();
        }
        return mPost;
    }

    public PostData getPostData()
    {
        return getPost().postData;
    }

    public boolean isContentClickEnabled()
    {
        return this.mEnableContentClick;
    }

    public void refetchData(MNAction onSuccess, MNConsumer<CommandError> onFailure)
    {
        // Uses the fragment currently shown as the subscription handler for the request.
        refetchData(FragmentNavigator.getCurrentFragment(), onSuccess, onFailure);
    }

    public void refetchData(SubscriptionHandler subscriptionHandler, MNAction onSuccess, MNConsumer<CommandError> onFailure)
    {
        // Events are refetched per instance, using the index of the event's current instance;
        // every other type reloads the whole post. Both success paths rebuild the whole card
        // through updateWithFeed before running onSuccess. Failures go straight to onFailure
        // without touching the card.
        if(isAnyPostType("event"))
        {
            NetworkPresenter.getEventInstance(subscriptionHandler,
                    getPostId(),
                    getPost().getEvent().getCurrentInstance().index,
                    data -> refreshFromEvent(onSuccess, data),
                    onFailure);
        }
        else
        {
            NetworkPresenter.getPost(subscriptionHandler,
                    getPostId(),
                    data -> refreshFromPost(onSuccess, data),
                    onFailure);
        }
    }

    private void refreshFromEvent(MNAction onSuccess, EventData data)
    {
        updateWithFeed(FeedData.fromPostData(data));
        onSuccess.run();
    }

    private void refreshFromPost(MNAction onSuccess, PostData data)
    {
        updateWithFeed(FeedData.fromPostData(data));
        onSuccess.run();
    }

    //endregion

    //region Update helpers
    public void updateWithFeed(FeedData feedData)
    {
        // Every derived field is rebuilt from the new data. With no post, a prompt set takes
        // priority over a single prompt. With a post, mPost and the cheer and comment counters are
        // taken from it. When the data has no post, the previous counters and mPost are kept.
        this.feedData = feedData;
        if(this.feedData.post.isEmpty())
        {
            if(!this.feedData.promptSet.isEmpty())
            {
                mPromptSet = PromptSet.create(this.feedData.promptSet);

                if(mPromptSet.isPromptProfileBuilder() && mPromptSet.getPromptsCount() > 0)
                {
                    mPrompt = mPromptSet.getPromptAt(0);
                }
            }
            else
            {
                mPrompt = new Prompt(this.feedData.prompt);
            }
        }
        else
        {
            mPost = new Post(this.feedData.post);

            mCheerCount = this.feedData.post.cheerCount;
            mTopLevelCommentCount = this.feedData.post.rootCommentCount;
            mTotalCommentCount = this.feedData.post.commentCount;
        }

        // These checks only raise the flags; nothing here sets them back to false.
        if(User.current().hasCheeredPost(getPostId())) this.hasCheered = true;
        if(User.current().hasCommentedOnPost(getPostId())) this.hasCommented = true;

        // Runs after feedData is replaced because it copies the cheers of the new post data.
        resetCheers();

        // getPostData goes through getPost, so a card without a post reaches this check with a
        // default Post.
        if(getPostData() != null)
        {
            mTagColorMap = TagUtil.mapTagColors(getPostData().tags);
        }

        // Choices are only initialized when the post has some, so a post without choices keeps
        // whatever mChoices already held.
        if(!this.feedData.post.choices.isEmpty())
        {
            mChoices.initialize(this.feedData.post.choices);
        }

        // Runs after mPost is assigned, because the cropped image height is computed from
        // getPost()'s aspect ratio.
        updateImageUrls();

        // Only articles, events and introductions get HTML text; for other types both HTML fields
        // keep their earlier values.
        if(mPost != null && mPost.isAnyOfTypes("article", "event", "introduction"))
        {
            String postText = mPost.postData.text;

            mHtmlSimpleText = StringUtil.minifySpaces(mPost.postData.simpleText);
            Tag owner = getOwningSpaceTag();
            // With no Course or Circle tag, a fresh Tag supplies the color passed to the article
            // wrapper.
            if(owner == null) owner = Tag.create();

            mHtmlFullText = ArticleUtil.wrapArticleHtml(AppConfig.getPostDetailCss(),
                                                        owner.getColor(),
                                                        postText);
        }

        // The story's $TIME token becomes the relative age of actionAt. For example, if the delta
        // string is "2h", the story "Shared $TIME" becomes "Shared 2h". A story without the token
        // is left unchanged.
        String timeStr = TimeKeeper.getInstance().getRelativeDeltaString(this.feedData.actionAt, false);
        mActionText = feedData.story.replace(TIME_PLACEHOLDER, timeStr);

        // Runs last because it reads the mPost set above.
        updateAttributedUsers();
    }

    public void updateWithDraft(LegacyDraftPost draftPost)
    {
        // Assumes feedData.post and mPost are already set, as the tip constructor does; the text
        // comes from the draft and the creation time from the current server time.
        this.feedData.post.text = draftPost.getFinalText();
        this.feedData.post.createdAt = TimeKeeper.getInstance().getServerTimeISO8601();

        //Tags
        mPost.getTags().clear();
        // The draft's tags replace the post's tags entirely, in the draft's order.
        for(Tag tag : draftPost.getTagsList())
        {
            mPost.getTags().add(tag);
        }

        //Image
        if(draftPost.hasImageAsset()
                && !draftPost.hasRemovedImageAsset())
        {
            // An image counts only when the draft has one and it was not removed; otherwise both
            // URL fields are cleared.
            mMainImageUrl = draftPost.getImageAssetUrl();
            mPost.postData.mainImageUrl = draftPost.getImageAssetUrl();

            if(draftPost.hasCroppedImage())
            {
                mPost.postData.mainImageAspectRatio = draftPost.getImageAspectRatio();
            }
            else
            {
                // -1 marks the absence of a crop ratio; updateImageUrls builds a cropped URL only
                // when the ratio lies inside the configured cropping range.
                mPost.postData.mainImageAspectRatio = -1.0f;
            }
        }
        else
        {
            mMainImageUrl = "";
            mPost.postData.mainImageUrl = "";
            mPost.postData.mainImageAspectRatio = -1.0f;
        }

        // Recomputes all five derived image URLs, including mMainImageUrl, from
        // feedData.post.mainImageUrl.
        updateImageUrls();

        //Link
        this.feedData.post.embeddedLink = draftPost.getLinkAsset();
    }
    //endregion

    //region Cheer helpers
    public void clearCheers()
    {
        // Empties only the local list; the cheer count and the cheers in post data are untouched,
        // so hasMoreCheerToFetch then reports the whole count as remaining.
        mCheers.clear();
    }

    public void addCheers(List<CheerData> cheers)
    {
        mCheers.addAll(cheers);
    }

    public int getCheerCount()
    {
        return mCheerCount;
    }

    public List<CheerData> getCheers()
    {
        return mCheers;
    }

    public void addMyCheer(CheerData cheer)
    {
        // The new cheer goes first in both the card list and the post data, and both counters rise
        // by one, keeping the card and its Post in step.
        this.mCheers.add(0, cheer);
        this.mCheerCount++;

        this.mPost.postData.cheers.add(0, cheer);
        this.mPost.postData.cheerCount++;
    }

    public void removeMyCheer()
    {
        long currentUserId = User.current().getId();
        // Removes the first cheer by the current user from each list. The break right after remove
        // is required, because continuing a for-each over a list just modified throws
        // ConcurrentModificationException. Both counters drop by one even when no matching cheer
        // was found.
        for(CheerData cheer : mCheers)
        {
            if(cheer.user.id == currentUserId)
            {
                mCheers.remove(cheer);
                break;
            }
        }

        mCheerCount--;

        for(CheerData cheer : mPost.postData.cheers)
        {
            if(cheer.user.id == currentUserId)
            {
                mPost.postData.cheers.remove(cheer);
                break;
            }
        }

        mPost.postData.cheerCount--;
    }

    public boolean hasMoreCheerToFetch()
    {
        // For example, a count of 25 with 10 loaded cheers means more to fetch, and
        // getRemainCheerCount returns 15.
        return getCheerCount() > mCheers.size();
    }

    public int getRemainCheerCount()
    {
        return getCheerCount() - mCheers.size();
    }

    public int getNextCheerPage()
    {
        return mNextCheerPage;
    }

    public int increaseNextCheerPage()
    {
        // Post-increment: the first call returns 2 and leaves 3 stored, so the returned value is
        // the page to request now.
        return mNextCheerPage++;
    }
    //endregion

    //region Prompt helpers
    public boolean isPrompt()
    {
        // True when the entry carries either a single prompt or a prompt set; the post itself is
        // not consulted.
        return !this.feedData.prompt.isEmpty() || !this.feedData.promptSet.isEmpty();
    }

    public void setIsPreviousCardPrompt(FeedCard card)
    {
        this.mIsPreviousCardPrompt = card.isPrompt();
    }

    public void setIsPreviousCardPrompt(boolean isPreviousCardPrompt)
    {
        this.mIsPreviousCardPrompt = isPreviousCardPrompt;
    }

    public boolean isPreviousCardPrompt()
    {
        return this.mIsPreviousCardPrompt;
    }

    public boolean hasComments()
    {
        // Uses the total count set by updateWithFeed, so local increments do not change the result
        // until the next update.
        return getTotalCommentCount() > 0;
    }

    public int getTopLevelCommentCount()
    {
        return mTopLevelCommentCount;
    }

    public int getTotalCommentCount()
    {
        return mTotalCommentCount;
    }

    public void increaseCommentCount()
    {
        // Changes the top-level counter and the post data's comment count but not
        // mTotalCommentCount.
        mTopLevelCommentCount++;
        this.feedData.post.commentCount++;
    }

    public void decreaseCommentCount()
    {
        // Mirrors increaseCommentCount; no floor is applied to either counter here.
        mTopLevelCommentCount--;
        this.feedData.post.commentCount--;
    }
    //endregion

    //region Image helpers
    public boolean isImageAvailable()
    {
        return StringUtils.isNotBlank(mMainImageUrl);
    }

    public boolean isImageOnly()
    {
        // An image-only card has a main image URL and blank post text; whitespace-only text counts
        // as blank.
        return isImageAvailable() && StringUtils.isBlank(getPostText());
    }

    public String getImageUrl()
    {
        return mMainImageUrl;
    }

    public AssetData getImageAsset()
    {
        return getPost().getMainImageAsset();
    }

    public boolean hasCroppedImage()
    {
        // Empty whenever there is no main image or its aspect ratio fell outside the cropping
        // range.
        return !mCroppedImgUrl.isEmpty();
    }

    public int getCroppedImageHeight()
    {
        // Height follows from the cropped width and the post's aspect ratio via
        // Config.getHeightFromRatio.
        return Config.getHeightFromRatio(getCroppedImageWidth(), getPost().postData.mainImageAspectRatio);
    }

    public String getCroppedImageUrl()
    {
        return mCroppedImgUrl;
    }

    public String getArticleImageUrl()
    {
        return mArticleImgUrl;
    }

    public String getLargeScaledImageUrl()
    {
        return mLargeScaledImgUrl != null ? mLargeScaledImgUrl : "";
    }

    /**
     * Whether the card has a complex background: a tip with an uncropped image and no attachments,
     * or a poll that is not continuous.
     */
    public boolean hasComplexBackground()
    {
        return (isAnyPostType("tip") && isImageAvailable() && !hasCroppedImage() && !hasEmbeddedLink() && !hasFileAttachment())
               || (isAnyPostType("poll") && !isAnyPollType("continuous"));
    }

    public boolean hasDarkBackground()
    {
        //Dark backgrounds: polls except continuous, has image but no cropped image
        if(isAnyPostType("poll"))
        {
            // Swipe and percentage polls are always dark and continuous polls never are; a poll of
            // any other type falls through to the rules below. Articles and events are never dark.
            // Everything else is dark when it has a main image that is shown uncropped.
            switch(mPost.getPollType())
            {
                case "swipe":
                case "percentage":
                    return true;
                case "continuous":
                    return false;
            }
        }

        if(isAnyPostType("article", "event"))
        {
            return false;
        }

        return (StringUtils.isNotBlank(mMainImageUrl) && !hasCroppedImage());
    }

    public boolean shouldShowBottomBarDarkMode()
    {
        // Articles and events always get dark mode here even though their background is never
        // dark, so for them the image does not matter.
        return !hasDarkBackground() || isAnyPostType("article", "event");
    }
    //endregion

    //region Color helpers
    public int getTitleColor()
    {
        // Tips with an uncropped main image use a translucent grey, and polls other than
        // continuous ones use the poll color; all remaining cases use white.
        switch(getPost().getType())
        {
            case "tip":
            {
                //If there's an image
                return getPost().hasMainImageUrl() && !hasCroppedImage() ? ViewHelper.getColor(R.color.grey_1_alpha50) : ViewHelper.getColor(R.color.white);

            }
            case "poll":
            {
                return isAnyPollType("continuous") ? ViewHelper.getColor(R.color.white)
                                                   : getPollColor();
            }
            default:
            {
                return ViewHelper.getColor(R.color.white);
            }
        }
    }

    public int getPollColor()
    {
        Tag topic = getTopicTag();
        // A topic tag with a color wins; otherwise the community's secondary color is used.
        return topic != null && topic.hasColor() ? topic.getColor() : Community.current().getSecondaryColor();
    }

    public int getCheerButtonColor()
    {
        return getButtonColor(hasCheered);
    }

    public int getCommentButtonColor()
    {
        return getButtonColor(hasCommented);
    }
    //endregion

    //region Course helpers
    public boolean isCourseOverview()
    {
        return PostPromptType.Companion.isOverview(this.feedData.post.promptType);
    }

    public boolean isCourseSection()
    {
        return PostPromptType.Companion.isSection(this.feedData.post.promptType);
    }

    public boolean isCourseLesson()
    {
        return PostPromptType.Companion.isLesson(this.feedData.post.promptType);
    }

    public boolean isCourseItem()
    {
        return isCourseOverview() || isCourseSection() || isCourseLesson();
    }

    public boolean isNotCourseItem()
    {
        return !isCourseItem();
    }
    //endregion

    //region Profile Builder helpers

    /**
     * Loads the next prompt of the profile builder prompt set.
     * @return whether a next prompt was loaded
     */
    public boolean loadNextProfileBuilderPrompt()
    {
        // The prompt at index 0 is the one being shown, so it is dropped first. Example: with
        // three prompts, the first call leaves two and shows the new first. The third call empties
        // the set and returns false, leaving mPrompt on the last prompt shown.
        if(mPromptSet == null || mPromptSet.getPromptsCount() == 0) return false;

        //Remove the current prompt
        mPromptSet.removePromptAt(0);

        if(mPromptSet.getPromptsCount() == 0)
        {
            //If there are no prompts left
            return false;
        }
        else
        {
            //Else load the next prompt by feeding model with next prompt
            mPrompt = mPromptSet.getPromptAt(0);
            return true;
        }
    }
    //endregion

    //region Comments helpers
    public boolean areCommentsEnabled()
    {
        // Only sections and lessons are restricted; a course overview follows the post's flag
        // alone. For restricted items the user must be a member of the post's course at level 2;
        // with no course tag, getCourseId gives -1.
        boolean courseItem = false;
        if(isCourseSection() || isCourseLesson()) courseItem = true;

        boolean userIsCourseInstructor = User.current().isMemberOf(getCourseId(),
                2);

        return getPost().postData.commentsEnabled && (!courseItem || userIsCourseInstructor);
    }

    public void setStartImpressionTime(Long startImpressionTime)
    {
        // Only the first start is kept: later calls are ignored until setEndImpression resets the
        // value to 0. A null argument fails when the Long is unboxed.
        if(this.mStartImpressionTime == 0) this.mStartImpressionTime = startImpressionTime;
    }

    public void setEndImpression()
    {
        this.mStartImpressionTime = 0;
    }

    public long getImpressionDelta()
    {
        if(mStartImpressionTime == 0) return 0;

        // For example, a start at 10000 ms and a current time of 13500 ms give 3500 ms.
        return TimeKeeper.getInstance().getServerTimeMillis() - mStartImpressionTime;
    }
    //endregion

    //region Card GA Helpers
    public String getDetailGAScreenName()
    {
        // Returns an empty name when there is no Post or its type is not article, tip or poll.
        if(mPost != null)
        {
            switch(mPost.getType())
            {
                case "article":
                    return "Article Detail";
                case "tip":
                    return "Tip Detail";
                case "poll":
                    return "Poll Detail";
            }
        }


        return "";
    }
    //endregion

    //region Edit/Delete Permission
    public boolean isCurrentUserInstructor()
    {
        // The instructor is the attributed user of a course lesson, matched by id against the
        // current user.
        return isCourseLesson() && User.current().getId() == getPost().postData.attributedUserId;
    }

    public boolean canCurrentUserEdit()
    {
        // Lessons are editable by hosts and by their instructor whatever their type. Otherwise
        // only tips, articles and events are editable, by hosts or the creator; polls and other
        // types return false.
        boolean currentUserCanUpdateCourse = User.current().isHost() || isCurrentUserInstructor();
        if(isCourseLesson() && currentUserCanUpdateCourse)
        {
            return true;
        }

        boolean currentUserCanEdit = User.current().isHost() || isCurrentUserPost();
        if(isAnyPostType("tip", "article", "event") && currentUserCanEdit)
        {
            return true;
        }

        return false;
    }

    public boolean canCurrentUserDelete()
    {
        // Course lessons can never be deleted or shared from the card; other posts can be deleted
        // by hosts or the creator.
        return !isCourseLesson() && (User.current().isHost() || isCurrentUserPost());
    }

    public boolean canCurrentUserShare()
    {
        return !isCourseLesson();
    }
    //endregion

    //region Video
    public boolean hasHeaderVideo()
    {
        return mPost != null && mPost.postData.isVideo;
    }
    //endregion

    //region Children
    public boolean hasChildren()
    {
        return mPost != null && mPost.postData.hasVisibleChildren;
    }
    //endregion

    //region Completion Criteria
    public String getCompletionCriteria()
    {
        return getPost().postData.completionCriteria;
    }

    public boolean hasCompletionCriteria(String completionCriteria)
    {
        // Blank criteria and non-course posts never match; otherwise the text must equal the
        // post's completion criteria exactly.
        return StringUtils.isBlank(completionCriteria) || !isCourseItem()
               ? false
               : completionCriteria.equals(getCompletionCriteria());
    }

    public boolean hasAnyCompletionCriteria(String... completionCriteria)
    {
        // A null or empty argument list gives false; otherwise the result is true as soon as one
        // criterion matches.
        if(completionCriteria == null || completionCriteria.length == 0) return false;

        for(String criteria : completionCriteria)
        {
            if(hasCompletionCriteria(criteria))
            {
                return true;
            }
        }

        return false;
    }
    //endregion


    //region Private Helpers
    private void resetCheers()
    {
        // Clears before copying so the list mirrors the current post data; with no post data or no
        // cheers it stays empty.
        mCheers.clear();

        if(this.feedData.post != null && this.feedData.post.cheers != null)
        {
            mCheers.addAll(this.feedData.post.cheers);
        }
    }

    private int getButtonColor(boolean isActive)
    {
        // On a dark background the buttons are white whatever their state, except for articles and
        // events, which use the state color.
        if(hasDarkBackground() && !isAnyPostType("article", "event"))
        {
            return ViewHelper.getColor(R.color.white);
        }
        else
        {
            return isActive ? getCheeredColor() : ViewHelper.getColor(R.color.grey_5);
        }
    }

    private int getCheeredColor()
    {
        // A valid feed context, or any context other than FILTERED, uses the community's secondary
        // color. Only in the filtered context does a tag color apply, with Course before Circle
        // before Topic, and the secondary color when none is mapped. This path reads mTagColorMap,
        // which only updateWithFeed assigns.
        if(FeedContext.Companion.isValidContext(AppModel.getInstance().getFeedContext()))
        {
            return Community.current().getSecondaryColor();
        }

        if(AppModel.getInstance().getFeedContext() != FeedContext.FILTERED)
        {
            return Community.current().getSecondaryColor();
        }

        if(mTagColorMap.containsKey("Course"))
        {
            return mTagColorMap.get("Course");
        }

        if(mTagColorMap.containsKey("Circle"))
        {
            return mTagColorMap.get("Circle");
        }

        if(mTagColorMap.containsKey("Topic"))
        {
            return mTagColorMap.get("Topic");
        }

        return Community.current()
                        .getSecondaryColor();
    }

    private void updateAttributedUsers()
    {
        // Returns without changes when there is no Post, its data is empty, or it has neither
        // avatar URLs nor an attributed user, so any earlier values stay.
        if(mPost == null ||
           mPost.postData.isEmpty() ||
           (mPost.postData.attributedUserAvatarUrls.isEmpty() && mPost.postData.attributedUser.isEmpty())) return;

        if(mPost.postData.attributedUserAvatarUrls.isEmpty())
        {
            // A lone attributed user with no avatar list counts as one user and shows that user's
            // avatar.
            mAttributedUserCount = 1;
            mAttributedUserAvatarUrls = new ArrayList<>();
            mAttributedUserAvatarUrls.add(mPost.postData.attributedUser.avatarUrl);
        }
        else
        {
            // Otherwise the server's count and avatar list are used as given.
            mAttributedUserCount = mPost.postData.attributedUserCount;
            mAttributedUserAvatarUrls = mPost.postData.attributedUserAvatarUrls;
        }
    }

    private static int getCardTypeForPrompt(Prompt prompt)
    {
        // Discovery prompts give 5 and advertisements 4; any other prompt type gives 0.
        switch(prompt.getType())
        {
            case "discovery":
                return 5;
            case "advertisement":
                return 4;
            default:
                return 0;
        }
    }

    private void updateImageUrls()
    {
        // With a blank source URL, all five derived URLs are cleared. Otherwise each is generated
        // from the same source at a different size. The main and blurred versions are screen width
        // by mainImageHeight, the article version is screen width by ARTICLE_IMAGE_HEIGHT, and the
        // large version is 2048 by 2048.
        if(StringUtils.isNotBlank(feedData.post.mainImageUrl))
        {
            mMainImageUrl = ImgUtil.generateImagePath(feedData.post.mainImageUrl,
                    Config.getScreenWidth(),
                    mainImageHeight,
                    3);

            mBlurredBackgroundImgUrl = ImgUtil.generateBlurImagePath(feedData.post.mainImageUrl,
                    Config.getScreenWidth(),
                    mainImageHeight,
                    3);

            float aspectRatio = feedData.post.mainImageAspectRatio;
            float minima = AppConfig.getMinimumImageCroppingAspectRatio();
            float maxima = AppConfig.getMaximumImageCroppingAspectRatio();

            // Both bounds are inclusive; outside them no cropped URL exists, which makes
            // hasCroppedImage false and so changes the background, title and button colors.
            if(aspectRatio >= minima && aspectRatio <= maxima)
            {
                mCroppedImgUrl = ImgUtil.generateImagePath(feedData.post.mainImageUrl,
                        getCroppedImageWidth(),
                        getCroppedImageHeight(),
                        3);
            }
            else
            {
                mCroppedImgUrl = "";
            }

            mArticleImgUrl = ImgUtil.generateImagePath(feedData.post.mainImageUrl,
                    Config.getScreenWidth(),
                    ARTICLE_IMAGE_HEIGHT,
                    3);

            mLargeScaledImgUrl = ImgUtil.generateImagePath(feedData.post.mainImageUrl,
                    2048,
                    2048,
                    2);
        }
        else
        {
            mMainImageUrl = "";
            mBlurredBackgroundImgUrl = "";
            mCroppedImgUrl = "";
            mArticleImgUrl = "";
            mLargeScaledImgUrl = "";
        }
    }
    //endregion
}
