/*
 * Plays one video in a dialog and reports playback status to a list of observers. openVideo packs
 * the source and observers into the fragment arguments and shows the dialog unless the static
 * isShowing flag says one is already up; onDismiss clears that flag. onCreateView reads the
 * arguments back and creates and initializes a player only for a supported source; otherwise it
 * shows an error whose callback dismisses. The back key and a player-requested exit both shut the
 * player down first and leave the dialog only from the shutdown callback. Each status update and
 * the final dismissal notify the observers, but only when a player exists.
 */
package com.syrino.android.views.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.data.VideoStatus;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.video.PlayerFactory;
import com.syrino.android.presenters.video.PlayerListener;
import com.syrino.android.presenters.video.VideoObserver;
import com.syrino.android.presenters.video.players.BasePlayer;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class VideoDialog extends MBDialog implements PlayerListener
{
  private static final String ARGUMENT_SOURCE    = "argument_source";
  private static final String ARGUMENT_OBSERVERS = "argument_observers";

  // Guards against more than one video dialog being shown at a time
  private static volatile boolean isShowing;

  private VideoSource source;
  private BasePlayer  player;
  private List<VideoObserver> observers;
  private View                mView;

  /**
   * The arguments are built either way, but nothing is shown and null is returned while another
   * video dialog is showing, so callers must handle a null result.
   */
  public static VideoDialog openVideo(VideoSource source, ArrayList<VideoObserver> observers)
  {
    VideoDialog dialog = new VideoDialog();

    Bundle bundle = new Bundle();
    bundle.putSerializable(ARGUMENT_SOURCE, source);
    bundle.putSerializable(ARGUMENT_OBSERVERS, observers);

    dialog.setArguments(bundle);

    if (!isShowing)
    {
      isShowing = true;
      FragmentNavigator.showDialog(dialog);
      return dialog;
    }
    else
    {
      return null;
    }
  }

  /**
   * Call this before getVideoStatus, which dereferences player without checking for null.
   */
  public boolean hasVideoStatus()
  {
    return this.player != null && this.player.getStatus() != null;
  }

  public VideoStatus getVideoStatus()
  {
    return this.player.getStatus();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme is changed here.
    setStyle(0, R.style.DimlessDialog);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A missing observer list falls back to an empty one, so notifyObservers can iterate without a
    // null check.
    this.source = getArgumentSafe(ARGUMENT_SOURCE, null);
    this.observers = getArgumentSafe(ARGUMENT_OBSERVERS, new ArrayList<>());

    mView = inflater.inflate(R.layout.video_dialog, container, false);
    mUnbinder = ButterKnife.bind(this, mView);
    ViewHelper.setOnClickToViews(this::dismissOnClick, mView);

    if (this.source == null)
      DialogUtil.showError(CommandError.badApplicationState(), this::bailOnMissingSource);

    else if (this.source.isTypeSupported())
    {
      // A player is created only for supported sources. On the other two branches it stays null,
      // which is why onBackPressed, onDestroy and notifyObservers check it.
      this.player = PlayerFactory.createPlayer(this, this, this.source, this);
      this.player.attachRootView(mView);
      // Playback starts at the source's adjusted cue point; an initialization failure goes to
      // showPlayerError, whose error dialog callback dismisses this dialog.
      this.player.initializePlayer(this.source.getAdjustedCueTo(),
                                   VideoDialog::onPlayerInitialized,
                                   this::showPlayerError);
    }
    else
    {
      DialogUtil.showError(StringUtil.getString(R.string.error_unsupported_video_type),
                           this::bailOnUnsupportedSource);
    }

    return mView;
  }

  private void dismissOnClick(View view)
  {
    dismiss();
  }

  private void bailOnMissingSource()
  {
    Timber.e("Video dialog was started without a source! Bailing...");
    dismiss();
  }

  private static void onPlayerInitialized()
  {
    Timber.d("Player has completed initialization");
  }

  private void showPlayerError(String message)
  {
    DialogUtil.showError(message, this::dismissAfterError);
  }

  private void dismissAfterError()
  {
    dismiss();
  }

  private void bailOnUnsupportedSource()
  {
    Timber.e("Video dialog was started with an unsupported source! Bailing...");
    dismiss();
  }

  @Override
  public void onBackPressed()
  {
    Timber.d("On Back Pressed");

    // System UI and landscape mode are restored before exiting; with a player, the back action is
    // deferred until shutdown completes and exitAfterPlayerShutdown runs.
    ViewHelper.showSystemUi(mView);
    ViewHelper.exitLandscapeMode();
    if (this.player != null)
    {
      this.player.shutdownPlayer(this::exitAfterPlayerShutdown);
    }
    else
    {
      super.onBackPressed();
    }
  }

  private void exitAfterPlayerShutdown()
  {
    super.onBackPressed();
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    Timber.d("On Dismiss");
    super.onDismiss(dialog);

    // Clearing the flag on every dismissal route lets openVideo show a new video dialog
    // afterwards.
    isShowing = false;

    notifyObservers();
  }

  @Override
  public void onDestroy()
  {
    Timber.d("On Destroy");
    super.onDestroy();

    // The player is null when the source was missing or unsupported, so there is nothing to
    // release then.
    if (this.player != null)
    {
      this.player.destroyPlayer();
    }
  }

  @Override
  public void onStatusUpdate()
  {
    notifyObservers();
    if (this.player.getStatus().getState() == 10)
    {
      ViewHelper.hideSystemUi(mView);
    }
  }

  @Override
  public void onRequestExit()
  {
    Timber.d("Video Player Exit Requested");
    ViewHelper.exitLandscapeMode();
    // The dismiss waits for the player shutdown callback, and that dismiss then reaches onDismiss
    // and one more observer notification.
    this.player.shutdownPlayer(this::dismissAfterExit);
  }

  private void dismissAfterExit()
  {
    dismiss();
  }

  private void notifyObservers()
  {
    // Without a player there is no status to report, as on the missing or unsupported source
    // paths.
    if (this.player == null)
      return;
    for (VideoObserver observer : this.observers)
    {
      observer.update(this, this.player.getStatus());
    }
  }
}
