/*
 * Starts the app through the launcher intent, waits for Intro to start the next activity and
 * launches it. It then prints that activity's class name and texts before checking that Intro
 * finished and MainActivity was reached.
 */
package syrovo.com.syrovo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrovo.com.syrovo.activity.MainActivity;

/**
 * The start: launches the app as a launcher does and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMainScreen() throws Exception {
        Host.phone();
        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        Activity intro = Host.launch(launch);
        Activity main = Host.launch(Host.awaitStarted(intro));
        // Lets posted work finish so the printed texts are those of the settled screen.
        Host.idle();
        System.out.println("Screen: " + main.getClass().getSimpleName()
                + Host.texts(main.getWindow().getDecorView()));
        assertTrue(intro.isFinishing());
        assertTrue(main instanceof MainActivity);
    }
}
