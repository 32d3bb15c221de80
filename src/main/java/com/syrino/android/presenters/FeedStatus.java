/*
 * Lazily created process-wide holder for a single flag that marks the feed as dirty; reset clears
 * it to false.
 */
package com.syrino.android.presenters;

public class FeedStatus
{
	private static FeedStatus instance;

	private boolean feedDirty;

	public static FeedStatus getInstance()
	{
		if (instance == null)
			instance = new FeedStatus();

		return instance;
	}

	public void reset()
	{
		this.feedDirty = false;
	}

	public boolean isFeedDirty()
	{
		return this.feedDirty;
	}

	public void setIsFeedDirty(boolean dirty)
	{
		this.feedDirty = dirty;
	}
}
