/*
 * Shows a full-screen warning for one tyre position, built from the position's name and a shared
 * warning text, and closes when confirmed. The position comes from the "index" string extra,
 * matched against TPMSInfo.getIndex. The window is raised over the lock screen and turns the
 * display on.
 */
package syrovo.com.syrovo.util;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.activity.BaseActivity;
import syrovo.com.syrovo.data.TPMSInfo;

public class Warinnig_Dialog extends BaseActivity {
    private String notiMessage;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_confirm) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String strMsg;

        TPMSInfo.loadInfo(getContext());
        // The extra is a string, so a missing or non-numeric value makes parseInt throw
        // NumberFormatException.
        int index = Integer.parseInt(getIntent().getStringExtra("index"));

        // Slot 0 is front left, 1 front right, 2 rear right; any other index is rear left.
        if (index == TPMSInfo.getIndex(0)) {
            strMsg = getString(R.string.text_fl);
        } else if (index == TPMSInfo.getIndex(1)) {
            strMsg = getString(R.string.text_fr);
        } else if (index == TPMSInfo.getIndex(2)) {
            strMsg = getString(R.string.text_rr);
        } else {
            strMsg = getString(R.string.text_rl);
        }
        notiMessage =strMsg + getString(R.string.warn_msg);

        setContentView(R.layout.warnning_dialog);
        TextView messageView = (TextView) findViewById(R.id.message);
        messageView.setText(notiMessage);
        findViewById(R.id.btn_confirm).setOnClickListener(onClickListener);
        // 잠금 화면 위에 표시하고, 화면을 켜서 켜진 상태로 유지한다.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(805306368);
    }
}
