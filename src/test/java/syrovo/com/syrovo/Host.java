package syrovo.com.syrovo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.libs.AppPreference;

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
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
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
        syrovo.com.syrovo.service.ObserverService.isstart = false;
        syrovo.com.syrovo.service.ObserverService.observer = true;
        syrovo.com.syrovo.background.RestartService.isAutoStart = false;
        TPMSInfo.loadInfo(app());
        TPMSInfo.init_warinning();
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the activity has asked to start another one. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started by " + activity);
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts on a screen, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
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
}
