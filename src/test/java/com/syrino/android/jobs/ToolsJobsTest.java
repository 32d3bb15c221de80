/*
 * Robolectric tests that drive three signed-in tools and check their effects on the stub server or
 * on screen. A lesson's web page bridge opens a video, whose activity is built from the intent the
 * app started and reports playback progress to the server. The debug console, opened by firing its
 * notification's intent, takes typed commands through its input connection. A simulated shake
 * opens the bug reporter, which files an issue carrying the stored logs and a screenshot. Each
 * test starts with `kit.startSignedIn`, and calls `TestKit.settle` after each step, before
 * anything is read.
 */
package com.syrino.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;
import android.webkit.WebView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.contexts.MediaActivity;
import com.syrino.android.models.data.LogcatEntry;
import com.syrino.android.presenters.builders.PostNavigationBuilder;
import com.syrino.android.presenters.integration.JiraFiler;
import com.syrino.android.presenters.storage.DBPresenter;
import com.syrino.android.views.ui.ConsoleView;
import com.syrino.host.Screen;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Video and debug console and bug reporter, each as the app opens it, signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest
{
    @Rule
    public final TestKit kit = new TestKit();

    /**
     * Application context used to reach the notification and sensor services and to resolve string
     * resources for the clicks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aLessonVideoPlaysAndReportsItsProgressAndADrawerClosedMeanwhileThrowsNothing() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        kit.activity().openDrawer(false);
        TestKit.settle();
        new PostNavigationBuilder().withPostId(1102).go();
        TestKit.settle();

        // The lesson page's script hands the tapped video link to the app's bridge.
        Object bridge = shadowOf(TestKit.find(WebView.class, null)).getJavascriptInterface("MBAndroid");
        // The bridge is held only as an Object, so its method is found by reflection;
        // setAccessible lets invoke succeed even if the bridge's class is not public.
        Method openVideo = bridge.getClass().getMethod("openVideo", String.class);
        openVideo.setAccessible(true);
        openVideo.invoke(bridge, "{\"video_id\": \"1201\", \"external_asset_id\": \"1201\", \"type\": \"video/mighty\"}");
        TestKit.settle();

        // Robolectric does not start activities on its own, so the intent the app just launched is
        // taken and driven through create, start and resume here.
        ActivityController<MediaActivity> media =
                Robolectric.buildActivity(MediaActivity.class, shadowOf(kit.activity()).getNextStartedActivity()).setup();
        // The drawer of the screen beneath closes while the video is the current activity.
        kit.activity().closeDrawer(false);
        // Polls until the server has progress for video 1201, giving up after 30000 (passed as the
        // timeout).
        TestKit.settleUntil(() -> kit.server().getStore().videoProgress.containsKey(1201L), 30000);
        // Takes the first progress record stored under the video, whatever it is keyed by inside.
        JsonObject progress = kit.server().getStore().videoProgress.get(1201L).values().iterator().next();
        assertEquals(1102, progress.get("post_id").getAsLong());
        // Played straight from the start, the share watched is the position within the 300-second video.
        int position = progress.get("position_seconds").getAsInt();
        // Integer division, so a position of 150 gives 50 percent and 100 gives 33; any position
        // past 300 fails.
        assertTrue(progress.toString(), position <= 300 && progress.get("percent_watched").getAsInt() == position * 100 / 300);
        media.pause().stop().destroy();
    }

    @Test
    public void theDebugConsoleRunsATypedCommand() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        // Tapping the debug build's console notification.
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up with the title's string resource id as its notification
        // id; sending its content intent stands in for a tap.
        shadowOf(notifications).getNotification(R.string.debug_console_title).contentIntent.send();
        TestKit.settle();

        InputConnection keyboard = TestKit.find(ConsoleView.class, null).onCreateInputConnection(new EditorInfo());
        // The text goes in as if typed on the keyboard, and the Done action submits the line to
        // the console.
        keyboard.commitText("def -t --package", 1);
        keyboard.performEditorAction(EditorInfo.IME_ACTION_DONE);
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("Package Name: com.syrino.android"));
    }

    @Test
    public void theDebugConsoleEndsTheLineOfAnEchoedCommand() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).getNotification(R.string.debug_console_title).contentIntent.send();
        TestKit.settle();

        ConsoleView console = TestKit.find(ConsoleView.class, null);
        InputConnection keyboard = console.onCreateInputConnection(new EditorInfo());
        keyboard.commitText("list", 1);
        keyboard.performEditorAction(EditorInfo.IME_ACTION_DONE);
        TestKit.settle();
        // The command's output starts on the line after the echoed command.
        assertTrue(console.getText().toString(), console.getText().toString().contains("list\nclear\n"));
    }

    @Test
    public void aShakeFilesABugWithTheStoredLogsOnTheIssueTracker() throws Exception
    {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before sign-in, so the sensor exists by the time the app
        // starts.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        kit.startSignedIn(TestKit.ADA);
        DBPresenter.Companion.addLog(new LogcatEntry("Solder iron too hot", Log.WARN));

        // Three times standard gravity on the x axis alone, about 29.4 m/s², as a single hard
        // jolt.
        float hard = 3 * SensorManager.GRAVITY_EARTH;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {hard, 0, 0}).build());
        TestKit.settle();

        // The log viewer page lists the stored entry among its rows.
        ((ViewPager) byId(R.id.view_pager)).setCurrentItem(1);
        TestKit.settle();
        RecyclerView logs = (RecyclerView) byId(R.id.logs_recycler_view);
        StringBuilder rows = new StringBuilder();
        // Each row is created and bound by hand from the adapter, so entries that are not laid out
        // on screen are still read; each row's item view is cast to a TextView.
        for (int i = 0; i < logs.getAdapter().getItemCount(); i++)
        {
            RecyclerView.ViewHolder row = logs.getAdapter().createViewHolder(logs, logs.getAdapter().getItemViewType(i));
            logs.getAdapter().bindViewHolder(row, i);
            rows.append(((TextView) row.itemView).getText()).append('\n');
        }
        assertTrue(rows.toString(), rows.toString().contains("Solder iron too hot"));
        ((ViewPager) byId(R.id.view_pager)).setCurrentItem(0);
        TestKit.settle();

        TestKit.click(context.getString(R.string.bug_report_user_prompt));
        TestKit.settle();
        ListView assignees = TestKit.find(ListView.class, null);
        // Picks the first assignee in the list, at position 0 with id 0.
        assignees.performItemClick(assignees.getChildAt(0), 0, 0);
        ((EditText) byId(R.id.title_edit_text)).setText("Iron overheats");
        TestKit.settle();
        TestKit.click(context.getString(R.string.report));
        // Waits until the filer's busy flag clears, giving up after 30000.
        TestKit.settleUntil(() -> !JiraFiler.isFilingBug(), 30000);

        // Reads the first stored issue; this test files only one.
        JsonObject issue = kit.server().getStore().issues.values().iterator().next();
        assertEquals("Iron overheats", issue.getAsJsonObject("_fields").get("summary").getAsString());
        // The attachments are checked only by their file names appearing somewhere in the issue's
        // JSON.
        assertTrue(issue.toString(), issue.toString().contains("DB_Logs.txt") && issue.toString().contains("Screenshot.jpg"));
    }

    /**
     * Returns the first shown view with this id, scanning windows in list order, and fails with
     * the screen's text when none matches.
     */
    private static View byId(int id)
    {
        for (View window : Screen.windows())
        {
            View found = window.findViewById(id);
            if (found != null && found.isShown()) return found;
        }
        throw new AssertionError("Not on screen: " + id + "\n" + Screen.text());
    }
}
