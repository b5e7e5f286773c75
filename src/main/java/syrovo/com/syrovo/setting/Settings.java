/*
 * Menu screen that sends each button to another screen: the preview, a daily summary, version
 * info, options, or a web page opened through the system's ACTION_VIEW handler. initview registers
 * one shared click listener on each button, and the listener picks the target by the clicked
 * view's own id.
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
import syrovo.com.syrovo.preview.Preview;

public class Settings extends BaseActivity {
    private static final String TAG = "Settings";

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the menu, so
     * returning to it does not stack copies.
     */
    public static void startActivity(Activity activity){
        Intent intent = new Intent(activity, Settings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // v.findViewById(id) returns v itself only when v carries that id, so each branch
            // matches exactly one button.
            if (v == v.findViewById(R.id.btn_lookfor)){
                Preview.startActivity(getActivity());

            } else if (v == v.findViewById(R.id.btn_daily)){
                // Unlike the other targets, this one is started with an explicit intent that
                // carries the extra "type" set to "setting".
                Intent intent = new Intent(getContext(),Summery_Daily.class);
                intent.putExtra("type","setting");
                startActivity(intent);
            } else if (v == v.findViewById(R.id.btn_version)){
                Version_Info.startActivity(getActivity());
            } else if (v == v.findViewById(R.id.btn_homepage)){
                // The page opens in whichever installed app handles ACTION_VIEW for a web address.
                // If no such app exists, startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse("http://www.tire-monitor.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (v == v.findViewById(R.id.btn_option)){
                Option.startActivity(getActivity());
            } else if (v == v.findViewById(R.id.btn_back)){
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        this.setTheme(R.style.AppBaseTheme);
        Log.i(TAG,"onCreate");

        initview();
    }

    private void initview(){
        ((TextView)findViewById(R.id.title)).setText(R.string.setting_title);
        findViewById(R.id.btn_back).setOnClickListener(onClickListener);

        findViewById(R.id.btn_lookfor).setOnClickListener(onClickListener);
        findViewById(R.id.btn_daily).setOnClickListener(onClickListener);
        findViewById(R.id.btn_version).setOnClickListener(onClickListener);
        findViewById(R.id.btn_homepage).setOnClickListener(onClickListener);
        findViewById(R.id.btn_option).setOnClickListener(onClickListener);
    }
}
