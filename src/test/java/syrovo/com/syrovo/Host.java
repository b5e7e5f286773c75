package syrovo.com.syrovo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.libs.AppPreference;
import syrovo.com.syrovo.service.BluetoothService;

/**
 * The host's part in tests: what a phone gives the app, and a clean slate of the app's static state.
 */
public class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A signed package, overlay and location granted, Bluetooth on; statics reset. */
    public static void phone() throws Exception {
        reset();
        Application app = app();
        // Gives the app's package one signature, so code that reads its signatures finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        // Overlay and location are granted up front, so no permission screen opens during tests.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Static state lives on between tests in one JVM: start each test from a fresh app. */
    static void reset() throws Exception {
        set(AppPreference.class, "uniqueInstance", null);
        set(TPMSInfo.class, "mPreference", AppPreference.getInstance());
        set(Class.forName("android.support.v4.content.LocalBroadcastManager"), "mInstance", null);
        set(syrovo.com.syrovo.activity.MainActivity.class, "isRun", false);
        set(syrovo.com.syrovo.activity.MainActivity.class, "registerReceiver", false);
        set(syrovo.com.syrovo.activity.TpmsView.class, "registerReceiver", false);
        set(syrovo.com.syrovo.service.PopupService.class, "registerReceiver", false);
        set(syrovo.com.syrovo.service.BluetoothService.class, "isRun", false);
        set(syrovo.com.syrovo.service.BluetoothService.class, "isPairing", false);
        // Public statics are set directly. The private ones above go through set().
        syrovo.com.syrovo.service.ObserverService.isstart = false;
        syrovo.com.syrovo.service.ObserverService.observer = true;
        syrovo.com.syrovo.background.RestartService.isAutoStart = false;
        syrovo.com.syrovo.util.Permission.CHECK_GPS = false;
        syrovo.com.syrovo.util.Permission.CHECK_OVERLAY = false;
        // TPMSInfo is reloaded from the fresh AppPreference instance.
        TPMSInfo.loadInfo(app());
        TPMSInfo.init_warinning();
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target means only static fields work. setAccessible lets private ones be written.
        field.set(null, value);
    }

    public static void idle() {
        // Runs tasks queued on the main thread. Background threads run on their own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the activity has asked to start another one. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept here for the caller.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        // The intent must name its component explicitly.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts on a screen, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Hidden or empty text views are left out.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The tyre receiver, paired with the phone. */
    public static BluetoothDevice receiver() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("AutoCloud151");
        // Bonded, so connect() finds it without discovery.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** The receiver's end of the serial link: what is written here the app reads. */
    public static PipedOutputStream link(BluetoothDevice device) throws IOException {
        // This is the UUID BluetoothService uses. The shadow socket's input is fed from this pipe.
        return shadowOf(device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getInputStreamFeeder();
    }

    public static void send(PipedOutputStream link, String line) throws IOException {
        // The newline ends the line for the service's readLine.
        link.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
        link.flush();
    }

    /** Creates BluetoothService as the system would on the first bind, and hands its binder to binders. */
    public static BluetoothService bluetoothService() {
        BluetoothService service = Robolectric.buildService(BluetoothService.class).create().get();
        // Later binds get this instance instead of a new one.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), BluetoothService.class), service.onBind(null));
        return service;
    }

    /** Starts BluetoothService as MainActivity.init() does and waits until it is linked to the receiver. */
    public static PipedOutputStream connectReceiver() throws Exception {
        PipedOutputStream link = link(receiver());
        // startCommand runs onStartCommand, which calls connect().
        Robolectric.buildService(BluetoothService.class).create().startCommand(0, 1);
        await(BluetoothService::checkPairing);
        return link;
    }

    /** Runs the main looper until the condition holds; the app's worker threads run meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep each, so about 10 seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives worker threads time to progress.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Ends the app's own threads left running (socket readers, endless polling loops). */
    public static void stopAppThreads() {
        // The prefix also matches this test package, so threads running test code, such as a
        // watchdog, are stopped too.
        stopThreads("syrovo.com.syrovo.");
    }

    /** Ends the threads running code of classes whose names start with the prefix. */
    @SuppressWarnings("deprecation")
    public static void stopThreads(String prefix) {
        for (Thread thread : threads(prefix)) {
            thread.stop();
        }
    }

    /** The threads, other than this one, running code of classes whose names start with the prefix. */
    public static java.util.List<Thread> threads(String prefix) {
        java.util.List<Thread> found = new java.util.ArrayList<>();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // Skips the caller so it never stops itself.
            if (entry.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
                // Any frame in the stack counts, not only the top one.
                if (frame.getClassName().startsWith(prefix)) {
                    found.add(entry.getKey());
                    break;
                }
            }
        }
        return found;
    }
}
