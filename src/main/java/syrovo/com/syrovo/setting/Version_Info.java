/*
 * Shows the installed version next to the latest one read from the store listing, and offers an
 * update button when the listing is newer. onCreate builds a Version, whose constructor waits for
 * the listing fetch, so the screen fills in only after that fetch returns. initview then picks the
 * status text and button visibility from checkversion. The update button opens the listing page
 * and closes this screen.
 */
package syrovo.com.syrovo.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.activity.BaseActivity;
import syrovo.com.syrovo.util.Version;

public class Version_Info extends BaseActivity {
    private static final String TAG = "Version_Info";
    Version version;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // findViewById on v returns v only when v has that id, so each branch matches only its
            // own button.
            if (v == v.findViewById(R.id.btn_back)) {
                finish();
            } else if (v == v.findViewById(R.id.btn_update)) {
                Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                marketLaunch.setData(Uri.parse("https://play.google.com/store/apps/details?id=syrovo.com.syrovo"));
                // An ACTION_VIEW intent with an https link opens whichever installed app handles
                // that link.
                startActivity(marketLaunch);
                finish();
            }
        }
    };

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, Version_Info.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_info);
        setTheme(R.style.AppBaseTheme);
        Log.i(TAG, "onCreate");
        ((TextView) findViewById(R.id.title)).setText(R.string.version_info_title);
        // Must be built before initview, which reads its versions and status.
        version = new Version(getApplicationContext());
        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        findViewById(R.id.btn_update).setOnClickListener(onClickListener);
        initview();
    }

    private void initview()
    {
        ((TextView) findViewById(R.id.currentversion)).setText(version.getCurrentVersion());
        // checkversion recomputes the status on each call; CANT_CHECK means no store version was
        // obtained, so no new version is shown.
        if (version.checkversion() != version.CANT_CHECK) {
            ((TextView) findViewById(R.id.newversion)).setText(version.getNewVersion());
            // UPDATE (newer major or minor part) and CAN_UPDATE (newer third part) both offer the
            // button.
            if (version.checkversion() == version.UPDATE || version.checkversion() == version.CAN_UPDATE) {
                ((TextView) findViewById(R.id.versioncheck)).setText(R.string.text_can_update);
                findViewById(R.id.btn_update).setVisibility(View.VISIBLE);
            }
            else if (version.checkversion() == version.NOUPDATE) { // 업데이트가 필요 없을 때
                ((TextView) findViewById(R.id.versioncheck)).setText(R.string.text_lastest_version);
                findViewById(R.id.btn_update).setVisibility(View.INVISIBLE);
            }
        }
        else {
            findViewById(R.id.btn_update).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.versioncheck)).setText(R.string.text_cant_update);
        }
    }
}
