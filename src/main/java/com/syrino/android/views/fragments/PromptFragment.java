/*
 * Holds a Prompt, a completion consumer and a save-on-server flag (false unless setSaveOnServer
 * changes it) for subclasses; only the prompt and the flag have setters here.
 */
package com.syrino.android.views.fragments;

import com.syrino.android.models.data.Prompt;
import com.syrino.android.presenters.callbacks.MNConsumer;

public class PromptFragment extends MBFragment
{
  protected Prompt mPrompt;
  protected MNConsumer<Prompt> mOnComplete;
  protected boolean mSaveOnServer = false;

  public void setSaveOnServer(boolean saveOnServer)
  {
    this.mSaveOnServer = saveOnServer;
  }

  public void setPrompt(Prompt prompt)
  {
    mPrompt = prompt;
  }

}
