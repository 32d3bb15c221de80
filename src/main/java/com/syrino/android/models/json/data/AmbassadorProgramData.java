package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The network's ambassador program: its texts, colour and levels. A program without levels is
 * empty.
 */
public class AmbassadorProgramData extends JsonData
{
    @SerializedName("title")
    public String title = "";

    @SerializedName("description")
    public String description = "";

    @SerializedName("color")
    public String color = "";

    @SerializedName("image_url")
    public String imageUrl = "";

    @SerializedName("levels")
    public List<AmbassadorLevelData> levels = new ArrayList<>();

    @Override
    public boolean isEmpty()
    {
        return levels == null || levels.isEmpty();
    }
}
