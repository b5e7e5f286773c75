/*
 * Static helpers for user feedback: short toasts, a dialog with one confirm button, a font loaded
 * from assets, a short beep and resource text lookup. The beep shares one ToneGenerator, created
 * on first use and guarded by the class lock.
 */
package syrovo.com.syrovo.libs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.widget.TextView;
import android.widget.Toast;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.SyroVoApplication;

public class AppUtils {

    /**
     * An asset path; createFromAsset throws if no asset has this name.
     */
    private static final String FONT = "DejaVuSans.ttf";
    /**
     * Created by the first playBeep and kept afterwards; only accessed inside the synchronized
     * playBeep.
     */
    private static ToneGenerator mTone;

    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Title and message are string resource ids; a null listener makes the confirm button just
     * dismiss the dialog.
     */
    public static void showDialog(Context context, int title, int message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    public static void setCustomeFont(Context context, TextView text) {
        // A new Typeface is built from the asset on every call.
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), FONT));
    }

    /**
     * A short beep on the music stream, the stream TpmsView's volume keys control.
     */
    public static synchronized void playBeep(Context context) {
        if (mTone == null) {
            mTone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        // The duration is in milliseconds, and the call returns without waiting for the tone to
        // end.
        mTone.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
    }

    public static String getAppText(int resId) {
        String str = "";
        // Any exception from the lookup leaves the empty string, so callers get "" rather than an
        // error.
        try {
            str = SyroVoApplication.getResourceText(resId);
        } catch (Exception e) {
        }
        return str;
    }
}
