/*
 * Fills a reused discovery-card holder with one topic: name, parent name, colour bar, sized image
 * and a follow button. The button shows one of three states, read from the current user: hidden,
 * following or follow. The topic id is stored as the button's tag. When a follow or unfollow
 * request finishes, the card is redrawn only if the holder still carries that id, so a holder
 * recycled for another topic is left alone. A failed request is only logged, so the button keeps
 * its earlier state.
 */
package com.syrino.android.views.populators.discovery;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.models.utils.SiloUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.ViewHelper;

import java.util.Objects;

import timber.log.Timber;

public class DiscoveryCardTopicPopulator extends DiscoveryCardBasePopulator<DiscoveryCardAdapter.TopicViewHolder>
{
  public DiscoveryCardTopicPopulator(DiscoveryCardAdapter adapter,
                                     MBFragment fragment,
                                     DiscoveryCardAdapter.TopicViewHolder holder)
  {
    super(adapter, fragment, holder);
  }

  public void populate(TopicData topicData)
  {
    populateBottom(topicData);

    setClickHandler(topicData, mHolder.topicLayout);

    // A new rounded background is built on every call, so fill or stroke from the holder's
    // previous state cannot leak into this one.
    GradientDrawable buttonBg = new GradientDrawable();
    buttonBg.setCornerRadius(ViewHelper.getDimen(R.dimen.pixel_3dp));

    // Blacklisting is checked before following, so a topic that is both shows as hidden. A null
    // listener makes taps on the hidden state do nothing.
    if(User.current().hasBlacklistedTopic(topicData.id)){
      mHolder.topicFollowButton.setText(StringUtil.getString(R.string.hidden));
      mHolder.topicFollowButton.setTextColor(ViewHelper.getColor(R.color.white));
      buttonBg.setColor(ViewHelper.getColor(R.color.grey_5));
      mHolder.topicFollowButton.setOnClickListener(null);
    }
    else if(User.current().hasFollowedTopic(topicData.id))
    {
      mHolder.topicFollowButton.setText(StringUtil.getString(R.string.following));
      mHolder.topicFollowButton.setTextColor(ViewHelper.getColor(R.color.grey_4));
      buttonBg.setColor(ViewHelper.getColor(R.color.grey_7));
      mHolder.topicFollowButton.setOnClickListener(view -> unfollowTopic(topicData, view));
    }
    else
    {
      mHolder.topicFollowButton.setText(StringUtil.getString(R.string.follow));
      mHolder.topicFollowButton.setTextColor(ViewHelper.getColor(R.color.grey_7));
      // The follow state has no fill, only a 4-pixel grey outline on the rounded shape.
      buttonBg.setStroke(4, ViewHelper.getColor(R.color.grey_7));
      mHolder.topicFollowButton.setOnClickListener(view -> followTopic(topicData, view));
    }

    mHolder.topicFollowButton.setBackground(buttonBg);
    // The tag records which topic this holder currently shows. isStillBound compares against it
    // when a network callback arrives later.
    mHolder.topicFollowButton.setTag(topicData.id);
    mHolder.topicNameTextView.setText(topicData.name);
    mHolder.topicSuperTitleTextView.setText(SiloUtil.getSiloNameFromData(topicData));

    if (topicData.color != null)
    {
      // The colour string is parsed by ViewHelper; a missing colour falls back to a black bar.
      ColorPainter.paintColor(mHolder.topicColorBar.getBackground(), ViewHelper.parseColor(topicData.color));
    }
    else
    {
      ColorPainter.paint(mHolder.topicColorBar.getBackground(), R.color.black);
    }

    // The image URL is built for a square of the card size on both sides; the trailing 3 is passed
    // through to ImgUtil unchanged.
    mHolder.topicImageView.load(ImgUtil.generateImagePath(topicData.imageUrl,
                                                          ViewHelper.getDimen(R.dimen.discovery_card_size),
                                                          ViewHelper.getDimen(R.dimen.discovery_card_size),
                                                          3));
    mHolder.topicImageView.mutateBackground(true);
    // Only the first and third radius arguments are 6dp, so two corners of the image are rounded
    // and two stay square.
    mHolder.topicImageView.setCornerRadius(ViewHelper.getDimen(R.dimen.pixel_6dp), 0,
                                           ViewHelper.getDimen(R.dimen.pixel_6dp), 0);

    ColorPainter.paint(mHolder.topicImageTint.getBackground(), R.color.black_alpha50);
  }

  private void unfollowTopic(TopicData topicData, View view)
  {
    // The request is made against whichever fragment is current at tap time, not the fragment this
    // populator was built with.
    NetworkPresenter.unfollowTopic(FragmentNavigator.getCurrentFragment(),
                                   topicData.id,
                                   () -> repopulate(topicData),
                                   DiscoveryCardTopicPopulator::onUnfollowError);
  }

  /**
   * Re-running populate re-reads the user's follow and blacklist state. This flips the button once
   * the network call has succeeded.
   */
  private void repopulate(TopicData topicData)
  {
    if (isStillBound(topicData))
    {
      populate(topicData);
    }
  }

  /**
   * Objects.equals handles a null tag. For example, a holder recycled to a topic with a different
   * id returns false, so the stale callback does not overwrite it.
   */
  private boolean isStillBound(TopicData topicData)
  {
    return Objects.equals(mHolder.topicFollowButton.getTag(), topicData.id);
  }

  private static void onUnfollowError(CommandError error)
  {
    Timber.d("Error with un-following topic " + error.getMessage());
  }

  private void followTopic(TopicData topicData, View view)
  {
    // The single topic id is wrapped in a list because the follow call takes several topics. The
    // returned list is ignored; only the redraw matters.
    NetworkPresenter.followTopics(FragmentNavigator.getCurrentFragment(),
                                  HackUtil.createList(topicData.id),
                                  topicList -> onFollowed(topicData, topicList),
                                  DiscoveryCardTopicPopulator::onFollowError);
  }

  private void onFollowed(TopicData topicData, ListData topicList)
  {
    repopulate(topicData);
  }

  private static void onFollowError(CommandError error)
  {
    Timber.d("Error with following topic: %s", error.getMessage());
  }
}
