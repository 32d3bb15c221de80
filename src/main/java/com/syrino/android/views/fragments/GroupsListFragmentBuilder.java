package com.syrino.android.views.fragments;

/**
 * Builds a GroupsListFragment for one group type (1 for courses, otherwise circles) and one tab
 * target, set before its view is created.
 */
public final class GroupsListFragmentBuilder
{
    private GroupsListFragmentBuilder()
    {
    }

    public static GroupsListFragment newGroupsListFragment(int groupType, int target)
    {
        GroupsListFragment fragment = new GroupsListFragment();
        fragment.mGroupType = groupType;
        fragment.mTarget = target;
        return fragment;
    }
}
