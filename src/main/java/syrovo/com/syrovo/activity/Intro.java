/*
 * Splash screen that starts the app. If MainActivity is already running, it closes at once.
 * Otherwise it logs a SHA hash of each signing certificate, shows the splash layout and, on a
 * fresh start, fills unset preferences with defaults and checks the app version on a worker
 * thread. When an update is reported, the worker posts to a main-thread handler that offers the
 * store page. In every other case the worker goes straight to MainActivity and the splash
 * finishes.
 */
package syrovo.com.syrovo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.util.Version;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Intro extends BaseActivity {
    private static final String TAG = "Intro";
    /**
     * Created on the main thread with that thread's looper, so handleMessage can show the dialog
     * even though the message comes from the worker thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                marketLaunch.setData(Uri.parse("https://play.google.com/store/apps/details?id=syrovo.com.syrovo"));
                dialog(getString(R.string.update_title),getString(R.string.update_msg), marketLaunch);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(MainActivity.checkRun()){
            finish();
        }
        else {
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {

                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    // The Base64 form of each digest goes to the debug log. Failures to read the
                    // package or to find the algorithm are ignored, and the splash still opens.
                    Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
            } catch (PackageManager.NameNotFoundException e) {

            } catch (NoSuchAlgorithmException e) {

            }
            setContentView(R.layout.splash);
            // Skipped when the activity is recreated from saved state, so the defaults and the
            // version check run only on the first creation.
            if (savedInstanceState == null) {

                initUserInfo();
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Version version = new Version(getApplicationContext());

                            if (version.checkversion() == version.UPDATE) {
                                Message message = Message.obtain();
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                            else {
                                start();
                            }

                        } catch (Exception e) {
                            // A failed version check is treated like "no update", so the user
                            // still reaches the main screen.
                            e.printStackTrace();
                            start();
                        }
                    }
                }).start();
            }
        }
    }

    private void initUserInfo(){

        // A setting is written only while it still reads 0, or -1 for the popup coordinates, so
        // values already stored survive later launches.
        if(mPreference.getInfoPresFront()==0)
            mPreference.setInfoPresFront(32);
        if(mPreference.getInfoPresRear()==0)
            mPreference.setInfoPresRear(32);
        if(mPreference.getFrontPresInit()==0)
            mPreference.setFrontPresInit(32);
        if(mPreference.getRearPresInit()==0)
            mPreference.setRearPresInit(32);
        if(mPreference.getInfoPresRear()==0)
            mPreference.setInfoPresRear(32);
        if(mPreference.getInfoTemp()==0)
            mPreference.setInfoTemp(65);
        if(mPreference.getPopupx()==-1)
            mPreference.setPopupx(0);
        if(mPreference.getPopupy()==-1)
            mPreference.setPopupy(0);
    }


    private void start() {
        MainActivity.startActivity(getActivity());

        finish();
    }
    private void dialog(String title, String msg, final Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the back key cannot dismiss the dialog and the user must pick one of
        // the two buttons.
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Opens the given intent and ends the splash without starting
                        // MainActivity.
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        start();
                    }
                });

        AlertDialog dialog = builder.create();

        dialog.show();

    }


}
