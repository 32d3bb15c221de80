package com.syrino.android.models.data;

import com.syrino.android.models.constants.PromptType;
import com.syrino.android.models.json.data.PromptData;
import com.syrino.android.models.json.data.PromptSetData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Prompts shown together in one feed card: a row of advertisements, or the steps of the profile
 * builder, shown one at a time and removed as the member completes them.
 */
public class PromptSet implements Serializable
{
    private final String id;
    private final List<Prompt> prompts = new ArrayList<>();
    private boolean ctaClicked = false;

    private PromptSet(PromptSetData data)
    {
        this.id = data.id;
        for (PromptData prompt : data.prompts)
        {
            prompts.add(new Prompt(prompt));
        }
    }

    public static PromptSet create(PromptSetData data)
    {
        return new PromptSet(data);
    }

    public String getId()
    {
        return id;
    }

    public List<Prompt> getPrompts()
    {
        return prompts;
    }

    public int getPromptsCount()
    {
        return prompts.size();
    }

    public Prompt getPromptAt(int index)
    {
        return prompts.get(index);
    }

    public void removePromptAt(int index)
    {
        if (index >= 0 && index < prompts.size()) prompts.remove(index);
    }

    /**
     * A set is the profile builder when its first prompt is one of the builder's steps.
     */
    public boolean isPromptProfileBuilder()
    {
        return !prompts.isEmpty() && PromptType.PROFILE_BUILDER.equals(prompts.get(0).getType());
    }

    public void markCtaClicked()
    {
        ctaClicked = true;
    }

    public boolean wasCtaClicked()
    {
        return ctaClicked;
    }

    public void clearCtaClick()
    {
        ctaClicked = false;
    }

    /**
     * Takes the set's prompts as the server has them now, in its order.
     */
    public void resynchronizeSet(List<PromptData> items)
    {
        prompts.clear();
        for (PromptData prompt : items)
        {
            prompts.add(new Prompt(prompt));
        }
    }
}
