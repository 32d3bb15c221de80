/*
 * Fills a reused discovery-card holder with one poll post: the shared bottom area and click
 * handling come from the base populator, then the poll icon, title, creator and card colour are
 * set. Each call sets every value it controls, so nothing from the holder's previous post carries
 * over, except the icon when the poll type is not one of the three known ones.
 */
package com.syrino.android.views.populators.discovery;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.Post;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.MNColor;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.utils.ViewHelper;

public class DiscoveryCardPollPopulator extends DiscoveryCardBasePopulator<DiscoveryCardAdapter.PollViewHolder>
{
  public DiscoveryCardPollPopulator(DiscoveryCardAdapter adapter,
                                    MBFragment fragment,
                                    DiscoveryCardAdapter.PollViewHolder holder)
  {
    super(adapter, fragment, holder);
  }

  public void populate(Post post)
  {
    populateBottom(post);

    setClickHandler(post, mHolder.pollLayout, mHolder.pollTextView);

    // Only these three type strings change the icon. Any other value leaves the image view's
    // current drawable in place, though it is still tinted below.
    switch (post.getPollType())
    {
      case "percentage":
        mHolder.pollIconImageView.setImageResource(R.drawable.poll_percent_circle_24);
        break;
      case "swipe":
        mHolder.pollIconImageView.setImageResource(R.drawable.poll_multichoice_circle_24);
        break;
      case "continuous":
        mHolder.pollIconImageView.setImageResource(R.drawable.poll_hotcold_circle_24);
        break;
    }

    ColorPainter.paint(mHolder.pollIconImageView, R.color.grey_7);

    // The title is rendered from HTML; the second argument is passed through to the text view as
    // it stands.
    mHolder.pollTextView.setTextAsHtml(post.postData.title, true);

    mHolder.pollNameTextView.setText(MemberUtil.getFullName(post.postData.creator));
    mHolder.pollAvatarImageView.load(post.postData.creator.avatarUrl);
    mHolder.pollAvatarImageView.setBorderOverlay(true);
    // The avatar border width is set in both branches. On a reused holder, a 2dp border from a
    // followed creator must be cleared back to 0 for a creator the user does not follow.
    if (User.current().hasFollowedMember(post.postData.creator))
    {
      mHolder.pollAvatarImageView.setBorderWidth(ViewHelper.getDimen(R.dimen.pixel_2dp));
    }
    else
    {
      mHolder.pollAvatarImageView.setBorderWidth(0);
    }

    // A "Topic" tag with a colour tints the card background. Without such a tag, or with an
    // uncoloured one, the community's secondary colour is used instead.
    Tag postTag = post.getTag("Topic");
    if (postTag != null && postTag.hasColor())
    {
      int color = postTag.getColor();
      ColorPainter.paintColor(mHolder.pollLayout.getBackground(), color);
    }
    else
    {
      // default post color
      ColorPainter.paintColor(mHolder.pollLayout.getBackground(), Community.current().getSecondaryColor());
    }
    mHolder.pollAvatarImageView.setBorderColor(MNColor.white_alpha60);
  }
}
