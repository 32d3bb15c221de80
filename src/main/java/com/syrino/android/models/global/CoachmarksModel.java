package com.syrino.android.models.global;

import com.syrino.android.models.configs.Coachmarks;
import com.syrino.android.models.utils.SharedPrefUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Singleton that tracks which coachmarks still need showing. Boolean coachmarks are keyed by name;
 * per-item coachmarks keep a set of item ids already shown. Both maps are read from
 * SharedPreferences once, on first getInstance. Each mark call updates the map and the stored
 * preference together.
 */
public class CoachmarksModel
{
    private static CoachmarksModel instance;

    private Map<String, Boolean> coachmarkShown;
    private Map<String, Set<String>> coachmarkShownIds;

    private CoachmarksModel()
    {
        coachmarkShown = new HashMap<>();
        coachmarkShownIds = new HashMap<>();

        for (String key : Coachmarks.getAllBooleanKeys())
        {
            // Defaults to true, so a key with no stored value is shown.
            coachmarkShown.put(key, SharedPrefUtil.getBoolean(key,true));
        }
        for (String key : Coachmarks.getAllSetKeys())
        {
            coachmarkShownIds.put(key, SharedPrefUtil.getStringSet(key, new HashSet<>()));
        }
    }

    public static CoachmarksModel getInstance()
    {
        if (instance == null)
        {
            instance = new CoachmarksModel();
        }
        return instance;
    }

    /**
     * A key that is not in Coachmarks.getAllBooleanKeys returns false, so it is never shown.
     */
    public boolean shouldShowCoachmark(String target)
    {
        if (coachmarkShown.containsKey(target))
        {
            return coachmarkShown.get(target);
        }
        else
        {
            return false;
        }
    }

    public void markCoachmarkShown(String target)
    {
        // Guarding on the current value avoids writing the preference again. It also means an
        // unknown key is never stored.
        if (shouldShowCoachmark(target))
        {
            coachmarkShown.put(target, false);
            SharedPrefUtil.putBoolean(target, false);
        }
    }

    /**
     * True only for a known set key whose set does not yet contain the id in decimal form.
     * Example: id 15 is looked up as "15".
     */
    public boolean shouldShowCoachmark(String target, long id)
    {
        return coachmarkShownIds.containsKey(target) &&
               !coachmarkShownIds.get(target).contains(Long.toString(id));
    }

    public void markCoachmarkShown(String target, long id)
    {
        if (shouldShowCoachmark(target, id))
        {
            if (!coachmarkShownIds.containsKey(target))
            {
                coachmarkShownIds.put(target, new HashSet<>());
            }
            String saveValue = Long.toString(id);
            coachmarkShownIds.get(target).add(saveValue);
            // The id is added to the stored string set as well as to the in-memory set, so it
            // survives the next load.
            SharedPrefUtil.addStringSetEntry(target, saveValue);
        }
    }
}
