package com.syrino.android.views.fragments;

/**
 * Builds a GroupsFragment for one group type (GroupsFragment.GroupType), set before its view is
 * created; the drawer's "circles" and "courses" items (NavigationId) open it through their links.
 */
public final class GroupsFragmentBuilder
{
    private GroupsFragmentBuilder()
    {
    }

    public static GroupsFragment newGroupsFragment(@GroupsFragment.GroupType int groupType)
    {
        GroupsFragment fragment = new GroupsFragment();
        fragment.mGroupType = groupType;
        return fragment;
    }
}
