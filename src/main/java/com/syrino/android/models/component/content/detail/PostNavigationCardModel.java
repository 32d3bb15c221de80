/*
 * Holds a post title, an optional subtitle that counts down to the post's unlock, and a message
 * for a navigation card, each checked with a not-blank test before display.
 */
package com.syrino.android.models.component.content.detail;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.time.UnitTime;

import org.apache.commons.lang3.StringUtils;

public class PostNavigationCardModel extends BaseComponentModel<PostNavigationCardModel>
{
    private String postTitle;
    private String mSubtitle;
    private String message;

    public boolean hasPostTitle()
    {
        return StringUtils.isNotBlank(postTitle);
    }

    public String getPostTitle()
    {
        return postTitle;
    }

    public PostNavigationCardModel setPostTitle(String postTitle)
    {
        this.postTitle = postTitle;
        return this;
    }

    public boolean hasSubtitle()
    {
        return StringUtils.isNotBlank(mSubtitle);
    }

    public String getSubtitle()
    {
        return mSubtitle;
    }

    /**
     * timeUnlocked must be non-null, since isEmpty is called on it. An empty value returns early
     * and leaves any earlier subtitle unchanged. Otherwise the subtitle is the unlocks_in template
     * filled with TimeKeeper's relative delta string for the unlock time, with UnitTime.MINUTE
     * passed as its unit argument.
     */
    public PostNavigationCardModel setTimeUnlockedAsSubtitle(String timeUnlocked)
    {
        // If the unlock date is empty, don't show a countdown.
        if (timeUnlocked.isEmpty())
        {
            return this;
        }

        mSubtitle = StringUtil.getStringTemplate(R.string.unlocks_in_template,
                TimeKeeper.getInstance().getRelativeDeltaString(timeUnlocked, false, UnitTime.MINUTE));
        return this;
    }

    public boolean hasMessage()
    {
        return StringUtils.isNotBlank(message);
    }

    public String getMessage()
    {
        return message;
    }

    public PostNavigationCardModel setMessage(String message)
    {
        this.message = message;
        return this;
    }
}
