/*
 * Holds the content, image URL, title and play-button flag of a post preview card, set through
 * chainable setters. The image, title and content count as present only when they are not blank.
 * The play button is a plain flag that defaults to false.
 */
package com.syrino.android.models.component.content.detail;

import com.syrino.android.models.component.BaseComponentModel;

import org.apache.commons.lang3.StringUtils;

public class PostPreviewCardModel extends BaseComponentModel<PostPreviewCardModel>
{
    private String postContent;
    private String imageUrl;
    private String postTitle;
    private boolean playButton;

    public boolean hasImageUrl()
    {
        return StringUtils.isNotBlank(imageUrl);
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public PostPreviewCardModel setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * The flag is independent of the image URL, so a card can report a play button even when no
     * image is set.
     */
    public PostPreviewCardModel setHasPlayButton(boolean hasPlayButton)
    {
        playButton = hasPlayButton;
        return this;
    }

    public boolean hasPlayButton()
    {
        return playButton;
    }

    public boolean hasPostTitle()
    {
        return StringUtils.isNotBlank(postTitle);
    }

    public String getPostTitle()
    {
        return postTitle;
    }

    public PostPreviewCardModel setPostTitle(String postTitle)
    {
        this.postTitle = postTitle;
        return this;
    }

    public boolean hasPostContent()
    {
        return StringUtils.isNotBlank(postContent);
    }

    public String getPostContent()
    {
        return postContent;
    }

    public PostPreviewCardModel setPostContent(String postContent)
    {
        this.postContent = postContent;
        return this;
    }
}
