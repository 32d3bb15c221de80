package com.syrino.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.views.fragments.lists.content.EventsFragment;
import com.syrino.host.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SpaceJobsTest
{
    @Rule
    public final TestKit kit = new TestKit();

    private static View byId(int id)
    {
        for (int i = Screen.windows().size() - 1; i >= 0; i--)
        {
            View found = Screen.windows().get(i).findViewById(id);
            if (found != null && found.isShown()) return found;
        }
        return null;
    }

    private static void dump(View v, String indent)
    {
        String extra = v instanceof androidx.recyclerview.widget.RecyclerView ? " adapter=" + ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() + " count=" + (((androidx.recyclerview.widget.RecyclerView) v).getAdapter() == null ? -1 : ((androidx.recyclerview.widget.RecyclerView) v).getAdapter().getItemCount()) : "";
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + " shown=" + v.isShown() + extra);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void events() throws Exception
    {
        ShadowLog.stream = System.out;
        kit.startSignedIn(TestKit.BEN);
        System.out.println("SCREEN0>>>\n" + TestKit.text());
        kit.open(EventsFragment.create());
        System.out.println("SCREEN1>>>\n" + TestKit.text());
        TestKit.click("Open workshop night");
        TestKit.settle();
        System.out.println("SCREEN2>>>\n" + TestKit.text());
        byId(R.id.rsvp_yes_button).performClick();
        TestKit.settle();
        System.out.println("SCREEN3>>>\n" + TestKit.text());
        TestKit.click("Only this event");
        TestKit.settle();
        System.out.println("SCREEN4>>>\n" + TestKit.text());
        TestKit.click("SEE ALL RSVPS →");
        TestKit.settle();
        System.out.println("SCREEN5>>>\n" + TestKit.text());
    }

    @Test
    public void course() throws Exception
    {
        ShadowLog.stream = System.out;
        kit.startSignedIn(TestKit.CLEO);
        ContentController.selectSpaceId(301).go();
        TestKit.settle();
        System.out.println("SCREEN-C1>>>\n" + TestKit.text());
        TestKit.click("Getting started");
        TestKit.settle();
        System.out.println("SCREEN-C2>>>\n" + TestKit.text());
    }

    @Test
    public void group() throws Exception
    {
        ShadowLog.stream = System.out;
        kit.startSignedIn(TestKit.CLEO);
        ContentController.selectSpaceIdForAboutPopup(201).go();
        TestKit.settle();
        System.out.println("SCREEN-G1>>>\n" + TestKit.text());
        TestKit.click("Join");
        TestKit.settle();
        System.out.println("SCREEN-G2>>>\n" + TestKit.text());
    }

    @Test
    public void about() throws Exception
    {
        ShadowLog.stream = System.out;
        kit.startSignedIn(TestKit.BEN);
        ContentController.selectNetworkInfo().go();
        TestKit.settle();
        System.out.println("SCREEN-A1>>>\n" + TestKit.text());
    }
}
