package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server offers a new network's creator to choose from.
 */
public class OnboardingData extends JsonData
{
    @SerializedName("creator_categories")
    public List<SelectableCategoryData> creatorCategories = new ArrayList<>();
    @Override
    public boolean isEmpty()
    {
        return creatorCategories == null || creatorCategories.isEmpty();
    }
}
