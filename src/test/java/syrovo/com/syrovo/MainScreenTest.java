/*
 * Drives the pressure calculator and the main screen under Robolectric, with Host preparing the
 * device, launching activities and stopping the app's worker threads after each test. The
 * calculator test stores tyre temperatures and axle targets before launch, since the screen shows
 * them as it opens. The other two tests check how MainActivity leaves on back presses and how it
 * starts and ends the Bluetooth service.
 */
package syrovo.com.syrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import syrovo.com.syrovo.activity.CalcPresActivity;
import syrovo.com.syrovo.activity.MainActivity;
import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.libs.AppPreference;
import syrovo.com.syrovo.service.BluetoothService;

/** The pressure calculator and leaving the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so threads a test started are stopped before the
        // next test begins.
        Host.stopAppThreads();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatorLoadsTyresAndComputesBothAxles() throws Exception {
        Host.phone();
        String[] temps = {"58", "62", "40", "41"};
        for (int i = 0; i < 4; i++) {
            TPMSInfo.setTempData(Host.app(), i, temps[i]);
        }
        AppPreference.getInstance().setInfoPresFront(32);
        AppPreference.getInstance().setInfoPresRear(35);
        Activity calc = Host.launch(new Intent(Host.app(), CalcPresActivity.class));
        // 60 and 40 match the mean of tyres 0–1 and of tyres 2–3 with any fraction dropped:
        // (58+62)/2 = 60, and (40+41)/2 = 40.5 is shown as 40.
        assertEquals("60", text(calc, R.id.ft_temp));
        assertEquals("40", text(calc, R.id.rt_temp));
        assertEquals("32", text(calc, R.id.ft_pres));
        assertEquals("35", text(calc, R.id.rt_pres));
        String before = text(calc, R.id.calc_ft_text);
        // With the target temperature field left as launched, a press leaves the front result
        // unchanged; the results checked below appear only after 20 is entered.
        calc.findViewById(R.id.btn_calc).performClick();
        assertEquals(before, text(calc, R.id.calc_ft_text));
        ((TextView) calc.findViewById(R.id.edit_temp)).setText("20");
        calc.findViewById(R.id.btn_calc).performClick();
        assertEquals("26.4", text(calc, R.id.calc_ft_text));
        assertEquals("31.8", text(calc, R.id.calc_rt_text));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        Host.phone();
        Host.bluetoothService();
        // setup() runs create, start and resume; Host.idle() then lets posted work finish before
        // the first back press.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        String push = main.getString(R.string.push_back);
        // The first press only shows the push_back toast; the second follows at once, well inside
        // the two second window, and finishes the activity.
        main.onBackPressed();
        assertEquals(push, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pairTapAndExitWithoutABoundService() throws Exception {
        Host.phone();
        // isPairing is true only while the activity is set up, and it is cleared again before the
        // tap.
        Host.set(BluetoothService.class, "isPairing", true);
        // as the platform does for a connection that was never bound
        shadowOf(Host.app()).setUnbindServiceShouldThrowIllegalArgument(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.set(BluetoothService.class, "isPairing", false);
        // Drains every service start queued during setup, so the next one read is the start that
        // the tap causes.
        while (shadowOf(Host.app()).getNextStartedService() != null) {
        }
        main.get().findViewById(R.id.btn_tpms).performClick();
        assertEquals(BluetoothService.class.getName(),
                shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        // Unbinding is set to throw as for an unbound connection, so this destroy errors the test
        // unless leaving copes without a bound service.
        main.destroy();
    }
}
