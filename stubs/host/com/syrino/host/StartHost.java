package com.syrino.host;

import android.content.Intent;
import android.net.Uri;

import com.syrino.android.contexts.MainActivity;
import com.syrino.stub.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host program of the start: Robolectric stands in for the device. It starts the stub API
 * server (unless -Dserver=off), creates the manifest's content providers, launches MainActivity
 * (with the deep link of -Dlink, if given), lets the start run, prints the text on screen and saves a screenshot, drawn in Robolectric's
 * native graphics mode, to target/start-screen.png (the text goes to target/start-screen.txt).
 *
 *     mvn test -Dtest=StartHost [-Dlink=syrino://...] [-Dserver=off]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartHost
{
    @Test
    public void start() throws Exception
    {
        boolean serverOn = !"off".equals(System.getProperty("server"));
        StubServer server = serverOn ? new StubServer().start(StubServer.DEFAULT_PORT) : null;

        try
        {
            String link = System.getProperty("link", "");
            Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN)
                                           : new Intent(Intent.ACTION_VIEW, Uri.parse(link));

            Providers.create();
            Robolectric.buildActivity(MainActivity.class, intent).setup();
            Screen.settle(30000);

            String text = Screen.text();
            System.out.println("==== Screen text ====");
            System.out.print(text);
            System.out.println("=====================");

            File shot = new File("target/start-screen.png");
            Screen.screenshot(shot);
            Files.write(new File("target/start-screen.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
            System.out.println("Screenshot: " + shot.getAbsolutePath());
        }
        finally
        {
            if (server != null) server.stop();
        }
    }
}
