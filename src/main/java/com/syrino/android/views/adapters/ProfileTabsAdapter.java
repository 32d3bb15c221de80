/*
 * Pages through profile tab fragments, each paired with the title at the same index of a parallel
 * list. The page count comes from the fragment list, so the title list needs at least as many
 * entries.
 */
package com.syrino.android.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syrino.android.views.fragments.MBFragment;

import java.util.List;

public class ProfileTabsAdapter extends FragmentStatePagerAdapter
{
	private List<String> titles;
	private List<MBFragment> fragments;

	public ProfileTabsAdapter(FragmentManager fm, List<String> titles, List<MBFragment> fragments)
	{
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Returns the stored instance itself, so each position always maps to the same fragment
		// object.
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	@Override
	public String getPageTitle(int position)
	{
		return titles.get(position);
	}
}
