/*
 * Runs the startup permission sequence: first the draw-over-other-apps permission, then fine
 * location, and finally reports the location result to the rest of the app by a local broadcast.
 * checkOverlayPermission either prompts with a dialog or goes straight to CheckGPSPermission, and
 * the prompt's buttons also continue there. CheckGPSPermission asks through TedPermission when
 * location is denied; then the shared permissionlistener, or the already-granted branch, calls
 * sendMessage. Results are kept in the static flags CHECK_OVERLAY and CHECK_GPS, and mcontext
 * holds the context the listener broadcasts with.
 */
package syrovo.com.syrovo.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.widget.TextView;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.libs.AppUtils;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class Permission {
    protected static LocationManager locationManager;
    static Context mcontext;
    /**
     * True once the overlay step has passed: on older releases, when already granted, or as soon
     * as the settings screen is opened, before the user acts there.
     */
    public static boolean CHECK_OVERLAY = false;
    public static boolean CHECK_GPS = false;
    /**
     * Action of the local broadcast sent by sendMessage; receivers read its boolean "check_gps"
     * extra.
     */
    public static String FINISH_PERMISSION = "syrovo.com.autocloud_bt_db.finish_permission";

    /**
     *  다른 앱 위에 그리기 권한 체크
     * */
    public static void checkOverlayPermission(final Context context)
    {
        // 마쉬멜로우 버전 이상부터 런타임 권한 체크
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            // 다른 앱 위에 그리기 권한이 없는 경우 권한 설정을 유도
            if (!Settings.canDrawOverlays(context)) { // 다른 앱 위에 그리기 권한 체크
                // Not cancelable, so the user must pick a button, and both buttons go on to the
                // location check.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.permission_title)
                        .setMessage(R.string.permission_popup_msg)
                        .setCancelable(false) // 백키 무효화
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) { // 반드시 요청!!!
                                // Opens this app's page in the system overlay settings; the
                                // sequence continues right away rather than waiting for the user
                                // to come back.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + context.getPackageName()));
                                context.startActivity(intent);
                                CHECK_OVERLAY = true;
                                CheckGPSPermission(context);
                            }
                        })
                        .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                                // The notice's confirm button calls CheckGPSPermission too, so on
                                // this path the location check runs again once the notice is
                                // closed.
                                Permission.showDialog(context, R.string.permission_title, R.string.permission_popup_disconfirm);
                            CHECK_OVERLAY = false;
                            CheckGPSPermission(context);
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Overlay drawing is already allowed.
                CheckGPSPermission(context);
                CHECK_OVERLAY = true;
            }
        else {
            // Before Android 6.0 this permission is granted at install, so no prompt is needed.
            CheckGPSPermission(context);
            CHECK_OVERLAY = true;
        }
    }

    /**
     * UserLocation Permission check */
    public static void CheckGPSPermission(Context context) {
        // Kept statically because the shared listener below has no context of its own: the
        // application context, so no screen is held after it closes.
        mcontext = context.getApplicationContext();
        // Only a denial starts the TedPermission request; its result arrives later in
        // permissionlistener.
        if(ContextCompat.checkSelfPermission(mcontext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED){
           //권한 없음
            CHECK_GPS = false;
            new TedPermission(mcontext)
                    .setPermissionListener(permissionlistener)
                    .setRationaleMessage(R.string.permission_location_msg)
                    .setDeniedMessage(R.string.permission_location_msg)
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    .check();
        } else {
            // 권한 있음
            CHECK_GPS = true;
            // Already granted, so the result is reported at once.
            sendMessage(mcontext);
        }
    }

    /**
     * Every request shares this one listener, so it relies on the static mcontext set just before
     * the request.
     */
    public static PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            CHECK_GPS = true;
            sendMessage(mcontext);
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            CHECK_GPS = false;
            sendMessage(mcontext);
        }

    };

    /**
     * GPS 체크 완료 =  Complete Permission Check 신호 주기
     * **/
    private static void sendMessage(Context context){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(FINISH_PERMISSION);
        // The local broadcast reaches only receivers registered in this process through
        // LocalBroadcastManager.
        intent.putExtra("check_gps", CHECK_GPS);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void showDialog(Context context, int title, int content) {
        if (context != null) {
            LayoutInflater.from(context).inflate(
                    R.layout.dialog_alert, null);

            AlertDialog.Builder ab = new AlertDialog.Builder(context);
            if (ab != null) {
                ab.setTitle(title);
                ab.setMessage(content);
                ab.setCancelable(false);
                ab.setPositiveButton(AppUtils.getAppText(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 확인 버튼 클릭시 설정
                        dialog.cancel();
                        // Closing the notice resumes the location check with the same context.
                        CheckGPSPermission(context);
                    }
                });
                AlertDialog alert = ab.create();
                // Any exception from showing the dialog or shrinking its title is ignored.
                try {
                    alert.show();
                    ((TextView) alert.findViewById(android.R.id.title)).setTextSize(12f);
                } catch (Exception e) {

                }

            }
        }
    }
}
