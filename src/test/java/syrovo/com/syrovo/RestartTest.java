/*
 * Checks auto start. RestartService scans for the receiver and opens Intro when the receiver is
 * found. On destroy the service ends its scan thread and sets an alarm whose broadcast, like boot
 * completed, makes RestartReceiver start the service again. Before each test auto start is
 * switched on and the service's adapter field is reset, so each test's service gets an adapter of
 * its own.
 */
package syrovo.com.syrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import syrovo.com.syrovo.activity.Intro;
import syrovo.com.syrovo.background.RestartReceiver;
import syrovo.com.syrovo.background.RestartService;
import syrovo.com.syrovo.libs.AppPreference;

/** Auto start: RestartService opens the app near the receiver; RestartReceiver keeps it running. */
@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    @Before
    public void setUp() throws Exception {
        Host.phone();
        Host.set(RestartService.class, "mBTAdapter", null);
        AppPreference.getInstance().setAutoStart(true);
    }

    @After
    public void tearDown() {
        Host.stopAppThreads();
    }

    @Test
    public void receiverInRangeOpensIntro() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Robolectric.buildService(RestartService.class).create();
        // Discovery starts asynchronously after create, hence the wait before a device can be
        // reported.
        Host.await(adapter::isDiscovering);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("AutoCloud151");
        // A found broadcast for a device with this name leads the service to start Intro; the
        // NEW_TASK flag is needed because the start comes from a service.
        Host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        Host.idle();
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intro.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void runsInForegroundAndOnDestroyEndsItsScanAndSetsTheRestartAlarm() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ServiceController<RestartService> running =
                Robolectric.buildService(RestartService.class).create().startCommand(0, 1);
        // A nonzero id and a small icon show that the service entered the foreground with a usable
        // notification.
        assertTrue(shadowOf(running.get()).getLastForegroundNotificationId() != 0);
        assertNotNull(shadowOf(running.get()).getLastForegroundNotification().getSmallIcon());
        Host.await(adapter::isDiscovering);
        // The scan thread is read before destroy, so it can be joined afterwards.
        Thread scan = (Thread) ReflectionHelpers.getField(running.get(), "findBT_thread");
        running.destroy();
        scan.join(5000);
        assertFalse(scan.isAlive());

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(Host.app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(new ComponentName(Host.app(), RestartReceiver.class), restart.getComponent());
        assertEquals("ACTION.RESTART.RestartService", restart.getAction());
        // The alarm's own broadcast and boot completed must each start RestartService.
        for (Intent intent : new Intent[]{restart, new Intent(Intent.ACTION_BOOT_COMPLETED)}) {
            Host.app().sendBroadcast(intent);
            Host.idle();
            Intent service = shadowOf(Host.app()).getNextStartedService();
            assertNotNull(intent.getAction(), service);
            assertEquals(RestartService.class.getName(), service.getComponent().getClassName());
        }
    }
}
