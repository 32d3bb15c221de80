/*
 * Base for tab containers that host a stack of child fragments in R.id.fragment_container. On view
 * creation with an empty child back stack, it adds a blank fragment and shows the subclass's
 * initial fragment over it. Other code can queue a destination with showFragmentWhenReady;
 * onResume reads the subclass's NavigationType annotation, then shows and removes the queued
 * fragment for that navigation class.
 */
package com.syrino.android.views.fragments.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.views.fragments.BlankFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.NavigationType;

import java.util.HashMap;
import java.util.Map;

/**
 * - Use annotation to set which type of navigation fragment listens to, for example @NavigationType(FeedNavigation.class).
 * - Return the initial child fragment to be shown.
 */
public abstract class ContainerFragment extends MBFragment
{
    /**
     * Static, so queued destinations outlive container instances; it keeps one entry per class,
     * and a later call replaces an earlier one.
     */
    private static Map<Class, MBFragment> pendingFragments = new HashMap<>();

    /**
     * onResume looks entries up by the annotation's navigation class (for example
     * FeedNavigation.class), so the key passed here must be that class for the fragment ever to be
     * shown.
     */
    public static void showFragmentWhenReady(Class containerClass, MBFragment destination)
    {
        pendingFragments.put(containerClass, destination);
    }

    protected abstract MBFragment getInitialFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.container_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        if (getChildFragmentManager().getBackStackEntryCount() == 0)
        {
            addFragment(BlankFragment.createDefault(), R.id.fragment_container);
            show(getInitialFragment(), R.id.fragment_container, true, 0);
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        NavigationType annotation = getClass().getAnnotation(NavigationType.class);
        if(annotation != null) {
            Class navClass = annotation.value();
            if(pendingFragments.containsKey(navClass)) {
                showFragment(pendingFragments.get(navClass));
                pendingFragments.remove(navClass);
            }
        }
    }

    public Class<?> getPreviousFragmentClass()
    {
        return FragmentNavigator.getPreviousFragmentClass(getChildFragmentManager());
    }

    public MBFragment getCurrentChildFragment()
    {
        return (MBFragment) this.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public void showFragment(MBFragment fragment)
    {
        show(fragment, R.id.fragment_container, true, 3);
    }
}
