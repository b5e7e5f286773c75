/*
 * Feeds receiver messages through the stream Host.connectReceiver() returns and checks what the
 * tyre screens, the floating popup and the warning dialog show once the app has read them. Each
 * message is comma separated: tyre index 0–3, sensor id, pressure, temperature and further fields;
 * tyres 0–3 appear in the views numbered 1–4. Messages are read on another thread, so checks wait
 * with Host.await instead of asserting at once. Both axle targets are 32 in every test, and these
 * targets set the colour and warning levels expected below.
 */
package syrovo.com.syrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import syrovo.com.syrovo.activity.MainActivity;
import syrovo.com.syrovo.activity.TireView;
import syrovo.com.syrovo.activity.TpmsView;
import syrovo.com.syrovo.libs.AppPreference;
import syrovo.com.syrovo.service.ObserverService;
import syrovo.com.syrovo.service.PopupService;
import syrovo.com.syrovo.util.Warinnig_Dialog;

/**
 * Live monitoring of the receiver's readings: the tyre view, its detail, the popup and the warning.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    /**
     * Expected text colours for normal, caution and warning readings, compared as parsed ints with
     * getCurrentTextColor().
     */
    private static final int BLUE = Color.parseColor("#1CCCFF");
    private static final int AMBER = Color.parseColor("#FFA000");
    private static final int RED = Color.parseColor("#FF275B");
    private AppPreference preference;
    /**
     * Messages for the app are written to this stream through Host.send.
     */
    private PipedOutputStream link;

    @Before
    public void setUp() throws Exception {
        Host.phone();
        preference = AppPreference.getInstance();
        preference.setInfoPresFront(32);
        preference.setInfoPresRear(32);
        // The targets are stored before the receiver connects, so no reading can arrive ahead of
        // them.
        link = Host.connectReceiver();
    }

    @After
    public void tearDown() {
        Host.stopAppThreads();
    }

    /**
     * Polls until the view's text equals the given string, because the reading is applied from
     * another thread.
     */
    private static void awaitText(Activity activity, int id, String text) throws InterruptedException {
        TextView view = activity.findViewById(id);
        Host.await(() -> view.getText().toString().equals(text));
    }

    @Test
    public void readingsShowInChosenUnitsWithWarningColours() throws Exception {
        // Unit choice 1 means kPa and °F here, which the psi1 label and the values below confirm.
        preference.setPresUnit(1);
        preference.setTempUnit(1);
        TpmsView view = Robolectric.buildActivity(TpmsView.class).setup().get();
        assertEquals(view.getString(R.string.text_pres2), ((TextView) view.findViewById(R.id.psi1)).getText());

        Host.send(link, "0,255,32,25,0,0");
        Host.send(link, "1,256,28,30,0,0");
        Host.send(link, "2,257,25,30,0,0");
        // 32 × 6.9 = 220.8, 28 × 6.9 = 193.2 and 25 × 6.9 = 172.5 are shown with the fraction
        // dropped; 25 °C is 77 °F.
        awaitText(view, R.id.pres1, "220");
        awaitText(view, R.id.temp1, "77");
        awaitText(view, R.id.pres2, "193");
        awaitText(view, R.id.pres3, "172");
        // Against the target of 32: 32 is normal, 28 is under 90 % (28.8) and so amber, and 25 is
        // under 80 % (25.6) and so red.
        Host.await(() -> ((TextView) view.findViewById(R.id.pres1)).getCurrentTextColor() == BLUE
                && ((TextView) view.findViewById(R.id.pres2)).getCurrentTextColor() == AMBER
                && ((TextView) view.findViewById(R.id.pres3)).getCurrentTextColor() == RED);
        // Once readings have arrived, the waiting layout is no longer visible.
        assertTrue(view.findViewById(R.id.waitinglayout).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void tyrePanelOpensItsDetail() throws Exception {
        TpmsView view = Robolectric.buildActivity(TpmsView.class).setup().get();
        // Sensor id 256 appears on the detail screen in hex as 100.
        Host.send(link, "1,256,33,27,0,0");
        awaitText(view, R.id.pres2, "33");
        // layout2 is the panel for tyre index 1; its click starts TireView, which names the tyre
        // and shows its reading.
        view.findViewById(R.id.layout2).performClick();
        TireView detail = Host.launch(shadowOf(view).getNextStartedActivity());
        assertEquals("FRONT RIGHT", ((TextView) detail.findViewById(R.id.tv)).getText().toString());
        assertEquals("33", ((TextView) detail.findViewById(R.id.pres)).getText().toString());
        assertEquals("100", ((TextView) detail.findViewById(R.id.id)).getText().toString());
    }

    @Test
    public void popupShowsPressuresInBackgroundAndDoubleTapReturns() throws Exception {
        // Tyres 0–3 get ids 300–303 and pressures 30–33; waiting for tyre 3 ensures all four are
        // stored before the screens open.
        for (int i = 0; i < 4; i++) {
            Host.send(link, i + "," + (300 + i) + "," + (30 + i) + ",25,0,0");
        }
        Host.await(() -> syrovo.com.syrovo.data.TPMSInfo.getPresData(3).equals("33"));
        Robolectric.buildActivity(MainActivity.class).setup();
        TpmsView view = Robolectric.buildActivity(TpmsView.class, new Intent().putExtra("ispairing", true))
                .setup().get();
        Robolectric.buildService(ObserverService.class).create();

        // Reporting the app's only process as cached makes the observer see the app as being in
        // the background.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                Host.app().getPackageName(), android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        // Waits until the observer has posted work to the main looper.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        // The observer posts without end while in the background: stop it once it has asked.
        Host.stopThreads(ObserverService.class.getName());
        Host.idle();
        // In the background the tyre screen is finished and PopupService is started.
        assertTrue(view.isFinishing());

        Intent popupIntent;
        // Skips any other started services until the PopupService start is found.
        do {
            popupIntent = shadowOf(Host.app()).getNextStartedService();
        } while (!popupIntent.getComponent().getClassName().equals(PopupService.class.getName()));
        PopupService popup =
                Robolectric.buildService(PopupService.class, popupIntent).create().startCommand(0, 1).get();
        assertEquals("33", ((TextView) PopupService.mPopupView.findViewById(R.id.pres4)).getText().toString());
        // A new reading for tyre 0 also updates the popup while it is open.
        Host.send(link, "0,300,29,25,0,0");
        TextView pres1 = PopupService.mPopupView.findViewById(R.id.pres1);
        Host.await(() -> pres1.getText().toString().equals("29"));

        // Two down and up pairs at the same time count as a double tap, which brings TpmsView back
        // to the front.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            PopupService.mPopupView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            PopupService.mPopupView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        Intent back = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(TpmsView.class.getName(), back.getComponent().getClassName());

        // dragged to the bottom edge, then turned to landscape: the window moves to the position kept
        PopupService.mPopupView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The move to y 5000 is far past the bottom of the screen; after rotation the window
        // attributes must hold the y stored by getPopupy().
        PopupService.mPopupView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 5000, 0));
        RuntimeEnvironment.setQualifiers("+land");
        popup.onConfigurationChanged(Host.app().getResources().getConfiguration());
        WindowManager.LayoutParams shown = ReflectionHelpers.getField(
                PopupService.mPopupView.getViewRootImpl(), "mWindowAttributes");
        assertEquals(preference.getPopupy(), shown.y);
    }

    @Test
    public void observerPollingEndsWithItsService() throws Exception {
        // Busy waits until a thread named after ObserverService exists, then checks that destroy
        // lets each such thread end within five seconds.
        ServiceController<ObserverService> observer = Robolectric.buildService(ObserverService.class).create();
        List<Thread> poll;
        while ((poll = Host.threads(ObserverService.class.getName())).isEmpty()) {
        }
        observer.destroy();
        for (Thread thread : poll) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void redReadingOpensWarningNamingTheTyre() throws Exception {
        // Tyre 3 at 20 is under 80 % of 32 (25.6), a red level, so a warning opens; text_rl is the
        // name used for index 3.
        Host.send(link, "3,258,20,30,0,0");
        Intent[] started = new Intent[1];
        Host.await(() -> (started[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
        Warinnig_Dialog dialog = Host.launch(started[0]);
        assertEquals(dialog.getString(R.string.text_rl) + dialog.getString(R.string.warn_msg),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void warningOpensOncePerNewRedLevel() throws Exception {
        // Tyre 0: 28 is caution only; 25 is the first red level and opens a warning; 24 keeps that
        // level and opens none; 70 ° raises the high temperature level and opens a second. Tyre 1
        // at 33 is normal, so there are exactly two starts, both for index 0.
        Host.send(link, "0,255,28,30,0,0");
        Host.send(link, "0,255,25,30,0,0");
        Host.send(link, "0,255,24,30,0,0");
        Host.send(link, "0,255,24,70,0,0");
        Host.send(link, "1,256,33,30,0,0");
        // Waiting for the last message ensures that all the earlier messages were handled.
        Host.await(() -> syrovo.com.syrovo.data.TPMSInfo.getPresData(1).equals("33"));
        Host.idle();
        assertEquals("0", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("index"));
        assertEquals("0", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("index"));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }
}
