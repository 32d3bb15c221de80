/*
 * Fills a linear layout with a creator attribution, either as a compact row above a feed post
 * (populateTop) or as a member card under an article (populateForArticleBottom). Each entry point
 * shows the layout and stores the card and a legacy post-card model in inherited fields. It then
 * builds a model, attaches a component to the layout with the fragment's inflater and renders it.
 * Tapping either view opens that member's profile. getColorId reads the stored card, so one of the
 * populate methods must run before it.
 */
package com.syrino.android.views.populators;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.models.component.content.detail.MemberAttributionCardModel;
import com.syrino.android.models.component.content.shared.AttributionModel;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.views.component.content.detail.MemberAttributionCardComponent;
import com.syrino.android.views.component.content.shared.AttributionComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

public class FeedProfilePopulator extends BaseFeedPopulator
{
    public FeedProfilePopulator(LinearLayout parent)
    {
        // mParentLayout is inherited; show, hide and both populate methods all act on this one
        // layout.
        mParentLayout = parent;
    }

    public void populateTop(MBFragment fragment,
                            FeedCard card,
                            int style)
    {
        show();
        mCard = card;
        mPostCardModel = PostCard.createLegacy(mCard, fragment);

        // These RelativeLayout params place the layout below story_layout with a 15dp top margin,
        // so they only apply when the layout's parent is a RelativeLayout holding that sibling.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ViewHelper.getDimen(R.dimen.pixel_15dp), 0, 0);
        params.addRule(RelativeLayout.BELOW, R.id.story_layout);
        mParentLayout.setLayoutParams(params);

        // A contrast style of 1 selects the dark-text style codes below.
        boolean useDarkText = mPostCardModel.getActionTextAndAttributionContrastStyle() == 1;
        MemberData member = mCard.getAttributedUser();
        // The listener captures style, card and member from this call, so a tap uses the values
        // from the latest populate.
        AttributionModel model = AttributionModel.createFromCard(card)
            .setOnClickHandler(attr -> onAttributionClick(style, card, member, attr));
        AttributionComponent component = new AttributionComponent(model);
        component.attachRootView(mParentLayout, fragment.getLayoutInflater());

        // The subtitle opens the member's segment space only on style-1 cards that are not course
        // lessons.
        if (!card.isCourseLesson() && style == 1)
        {
            model.setOnSubtitleClickListener(attr -> onSubtitleClick(member, attr));
        }

        // Style 1 maps to codes 22 or 20, and every other style maps to 11 or 10. For example,
        // style 1 with contrast style 1 gives 22.
        if (style == 1)
        {
            model.setStyle(useDarkText
                ? 22
                : 20);
        }
        else
        {
            model.setStyle(useDarkText
                ? 11
                : 10);
        }

        // Rendering comes after every model setter, so the first draw already has the final style
        // and listeners.
        component.renderAndPopulate();
    }

    private static void onAttributionClick(int style, FeedCard card, MemberData member,
                                    AttributionModel model)
    {
        // The analytics event is sent only when style is not 2 and the card allows content clicks,
        // but the profile opens in every case.
        if (style != 2 && card.isContentClickEnabled())
        {
            Analytics.sendGAEvent("user_gesture_interaction",
                "button_pressed",
                "post_creator_profile");
        }

        Timber.d("Launching Member Profile %s", member.id);
        FragmentNavigator.showFragment(ProfileFragment.createForUser(member.id));
    }

    private static void onSubtitleClick(MemberData member, AttributionModel model)
    {
        ContentController.selectSpaceInfo(new SpaceInfo(member.segment)).go();
    }

    public void populateForArticleBottom(MBFragment fragment,
                                         FeedCard card)
    {
        show();
        mCard = card;
        mPostCardModel = PostCard.createLegacy(mCard, fragment);

        // Course lessons credit the post's attributed user, while other posts credit its creator.
        MemberData data;
        boolean courseLesson = mCard.isCourseLesson();
        if (courseLesson)
        {
            data = mCard.feedData.post.attributedUser;
        }
        else
        {
            data = mCard.feedData.post.creator;
        }

        MemberAttributionCardModel model = MemberAttributionCardModel.createFromMember(data);

        if (card.isCourseLesson())
        {
            // For lessons, the card's segment text is replaced by the course's singular instructor
            // silo name.
            model.setSegment(CourseHelper.getInstructorSiloName(mCard.getCourseId(), StringUtil.SiloPart.SINGULAR));
        }

        // data is assigned in two branches, so it is not effectively final; this copy lets the
        // lambda capture it.
        MemberData member = data;
        MemberAttributionCardComponent component = new MemberAttributionCardComponent(model)
                .setOnClickListener(c -> onMemberCardClick(member, c));
        component.attachRootView(mParentLayout, fragment.getLayoutInflater());

        if (card.isCourseLesson())
        {
            // Lesson cards take their space colour from the current course state for the card's
            // space id.
            component.setSpaceColor(AppModel.getInstance()
                .getCurrentCourseState(card.getSpaceId())
                .getSpaceInfo());
        }

        component.renderAndPopulate();
    }

    private static void onMemberCardClick(MemberData data,
                                          MemberAttributionCardComponent c)
    {
        Timber.d("Launching Member Profile %s", data.id);
        FragmentNavigator.showFragment(ProfileFragment.createForUser(data.id));
    }

    @Override
    public int getColorId()
    {
        // grey_4 is used only when the background is not dark and the post is not an article. For
        // example, an article on a light background gets grey_6.
        if (!mCard.hasDarkBackground() && !mCard.getPost().isType("article"))
        {
            return R.color.grey_4;
        }
        return R.color.grey_6;
    }

    @Override
    public void show()
    {
        ViewHelper.showViews(mParentLayout);
    }

    @Override
    public void hide()
    {
        ViewHelper.removeViews(mParentLayout);
    }
}
