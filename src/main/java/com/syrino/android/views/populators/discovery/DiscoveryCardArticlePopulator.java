/*
 * Fills an article card in the discovery list from a Post. It first builds the shared bottom bar,
 * then makes the card layout and the title open the post. It sets the title, author name and
 * avatar. Last, it picks one of two layouts depending on whether the post has a main image. Each
 * setting that differs between the layouts (visibility, name color, title position and line count,
 * avatar border color) is set in both branches, so a recycled holder keeps nothing from a card of
 * the other layout.
 */
package com.syrino.android.views.populators.discovery;

import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.Post;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.HtmlUtil;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.utils.ViewHelper;

public class DiscoveryCardArticlePopulator extends DiscoveryCardBasePopulator<DiscoveryCardAdapter.ArticleViewHolder>
{
    public DiscoveryCardArticlePopulator(DiscoveryCardAdapter adapter, MBFragment fragment, DiscoveryCardAdapter.ArticleViewHolder holder)
    {
        super(adapter, fragment, holder);
    }

    public void populate(Post post)
    {
        // populateBottom casts the holder to DiscoveryCardAdapter.BottomViewHolder, so the article
        // holder must also be of that type or this throws ClassCastException.
        populateBottom(post);

        // Declared once and built in whichever branch runs, because the title's anchor and top
        // margin depend on whether an image is shown.
        RelativeLayout.LayoutParams params;
        setClickHandler(post, mHolder.articleLayout, mHolder.articleTextView);

        // The title is HTML-unescaped before display, while the author name is taken as is from
        // MemberUtil.
        mHolder.articleTextView.setText(HtmlUtil.unescapeHtml(post.postData.title));
        mHolder.articleNameTextView.setText(MemberUtil.getFullName(post.postData.creator));
        mHolder.articleAvatarImageView.load(post.postData.creator.avatarUrl);

        mHolder.articleAvatarImageView.setBorderOverlay(true);

        // Creators the current user follows get a 2dp avatar border; everyone else gets width 0.
        // The border color is set later, in the image branch.
        if (User.current().hasFollowedMember(post.postData.creator))
        {
            mHolder.articleAvatarImageView.setBorderWidth(ViewHelper.getDimen(R.dimen.pixel_2dp));
        }
        else
        {
            mHolder.articleAvatarImageView.setBorderWidth(0);
        }

        // An empty mainImageUrl selects the text-only layout; any other value is treated as an
        // image path.
        if (!post.postData.mainImageUrl.isEmpty())
        {
            ViewHelper.showViews(mHolder.articleImageView, mHolder.articleDarkView);
            // The requested image matches the card width and header height from dimension
            // resources; the trailing 3 is passed to ImgUtil as is.
            mHolder.articleImageView.load(ImgUtil.generateImagePath(post.postData.mainImageUrl,
                                                                    ViewHelper.getDimen(R.dimen.discovery_card_size),
                                                                    ViewHelper.getDimen(R.dimen.discovery_card_header_image_height),
                                                                    3));
            mHolder.articleImageView.mutateBackground(true);
            // Only the two top corners are rounded, by 6dp, so the image follows the card's top
            // edge and meets the title squarely below.
            mHolder.articleImageView.setCornerRadius(ViewHelper.getDimen(R.dimen.pixel_6dp), ViewHelper.getDimen(R.dimen.pixel_6dp), 0.0F, 0.0F);
            // The dark overlay is painted black at 20% alpha, and the name text switches to white,
            // so the name stays readable over the image.
            ColorPainter.paint(mHolder.articleDarkView.getBackground(), R.color.black_alpha20);
            mHolder.articleNameTextView.setTextColor(ViewHelper.getColor(R.color.white_alpha80));
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ViewHelper.getDimen(R.dimen.pixel_10dp), ViewHelper.getDimen(R.dimen.pixel_5dp), ViewHelper.getDimen(R.dimen.pixel_10dp), 0);
            // Over an image, the title sits under the image view with a 5dp top margin and may use
            // at most three lines.
            params.addRule(RelativeLayout.BELOW, R.id.article_image_view);
            // The description is removed here and shown again in the other branch, because holders
            // are reused.
            ViewHelper.removeViews(mHolder.articleDescriptionTextView);
            mHolder.articleTextView.setMaxLines(3);
            mHolder.articleTextView.setLayoutParams(params);
            mHolder.articleAvatarImageView.setBorderColor(ViewHelper.getColor(R.color.white_alpha60));
        }
        else
        {
            ViewHelper.removeViews(mHolder.articleImageView, mHolder.articleDarkView);
            mHolder.articleNameTextView.setTextColor(ViewHelper.getColor(R.color.grey_3));
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ViewHelper.getDimen(R.dimen.pixel_10dp), ViewHelper.getDimen(R.dimen.pixel_15dp), ViewHelper.getDimen(R.dimen.pixel_10dp), 0);
            // Without an image, the title sits under the author name with a 15dp margin and gets
            // four lines, since no image takes up the space.
            params.addRule(RelativeLayout.BELOW, R.id.article_name_text_view);
            ViewHelper.showViews(mHolder.articleDescriptionTextView);
            mHolder.articleDescriptionTextView.setText(StringUtil.getString(R.string.see_article));
            mHolder.articleTextView.setMaxLines(4);
            mHolder.articleTextView.setLayoutParams(params);
            mHolder.articleAvatarImageView.setBorderColor(ViewHelper.getColor(R.color.grey_5));
        }
    }
}
