/*
 * Holds an ordered list of badge models for a component, with chained setters that return the same
 * instance.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.view.BadgeModel;

import java.util.ArrayList;
import java.util.List;

public class BadgeListModel extends BaseComponentModel<BadgeListModel>
{
    private List<BadgeModel> badges = new ArrayList<>();

    public boolean hasBadges()
    {
        return !badges.isEmpty();
    }

    public List<BadgeModel> getBadges()
    {
        return badges;
    }

    public BadgeListModel setBadges(List<BadgeModel> badges)
    {
        // Stores the given list itself, not a copy, so later addBadge and clearBadges change the
        // caller's list; the list must be non-null and modifiable.
        this.badges = badges;
        return this;
    }

    public BadgeListModel addBadge(BadgeModel badge)
    {
        this.badges.add(badge);
        return this;
    }

    public BadgeListModel clearBadges()
    {
        this.badges.clear();
        return this;
    }
}
