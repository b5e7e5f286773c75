/*
 * An activity that shows the preview layout; its back button finishes it. The static startActivity
 * launches it from another activity.
 */
package syrovo.com.syrovo.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.activity.BaseActivity;

/**
 * A short guide to the app's screens, opened from the settings menu.
 */
public class Preview extends BaseActivity {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, Preview.class);
        // If a Preview is already in the task, the activities above it are cleared rather than
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For a plain view, findViewById returns the view itself when the id matches, so this
            // holds only for the back button.
            if (v == v.findViewById(R.id.btn_back)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        // Only the back button gets the listener.
        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
    }
}
