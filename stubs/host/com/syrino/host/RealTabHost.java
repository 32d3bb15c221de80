package com.syrino.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Part of the host (Robolectric stands in for the device): Robolectric's own TabHost shadow keeps
 * tabs in a list of its own and finds the tab bar only through an Activity context, so the app's
 * FragmentTabHost (MainFragment's tabs) would find no tab bar. These empty shadows, named in
 * robolectric.properties, take the place of that shadow and let Android's real TabHost and TabSpec
 * code run, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup
{
    @Implements(TabHost.TabSpec.class)
    public static class Spec
    {
    }
}
