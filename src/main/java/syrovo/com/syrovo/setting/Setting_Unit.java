/*
 * Lets the user pick one of three pressure units and one of two temperature units with radio
 * groups, stored in mPreference as codes 0 to 2 and 0 to 1. onCreate wires the buttons and calls
 * updateview, which selects the radio buttons matching the stored codes and keeps the two groups
 * in fields. savedata reads those fields when OK is pressed, so updateview must have run first. OK
 * stays inactive until a radio button is clicked.
 */
package syrovo.com.syrovo.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.activity.BaseActivity;

public class Setting_Unit extends BaseActivity {
    private static final String TAG = "Settings_Unit";
    RadioGroup presunit;
    RadioGroup tempunit;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance in the task.
     */
    public static void startActivity(Activity activity){
        Intent intent = new Intent(activity, Setting_Unit.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back closes without saving. Any other registered view, which here means one of the
            // five radio buttons, marks the form as changed by activating OK.
            if (v == v.findViewById(R.id.btn_back)){
                finish();
            } else if (v == v.findViewById(R.id.btn_ok)){
                savedata();
                finish();
            } else {
                ((ImageButton) findViewById(R.id.btn_ok)).setImageResource(R.mipmap.btn_save_active);
                findViewById(R.id.btn_ok).setClickable(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_unit);
        this.setTheme(R.style.AppBaseTheme);
        Log.i(TAG,"onCreate");

        ((TextView)findViewById(R.id.title)).setText(R.string.setting_unit_title);
        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        findViewById(R.id.btn_ok).setOnClickListener(onClickListener);

        findViewById(R.id.presunit1).setOnClickListener(onClickListener);
        findViewById(R.id.presunit2).setOnClickListener(onClickListener);
        findViewById(R.id.presunit3).setOnClickListener(onClickListener);
        findViewById(R.id.tempunit1).setOnClickListener(onClickListener);
        findViewById(R.id.tempunit2).setOnClickListener(onClickListener);

        // This has to follow setOnClickListener on OK, because setting a listener makes the view
        // clickable again.
        findViewById(R.id.btn_ok).setClickable(false);
        updateview();
    }

    private void updateview(){
        presunit = (RadioGroup)findViewById(R.id.presunit);
        // A stored code outside these cases leaves the group with nothing selected.
        switch(mPreference.getPresUnit()){
            case 0:
                presunit.check(R.id.presunit1);
                break;
            case 1:
                presunit.check(R.id.presunit2);
                break;
            case 2:
                presunit.check(R.id.presunit3);
                break;
        }

        tempunit = (RadioGroup)findViewById(R.id.tempunit);
        switch(mPreference.getTempUnit()){
            case 0:
                tempunit.check(R.id.tempunit1);
                break;
            case 1:
                tempunit.check(R.id.tempunit2);
                break;
        }
    }

    private void savedata(){
        // Maps the checked radio id back to its code. If nothing is checked,
        // getCheckedRadioButtonId returns -1, no case matches, and the stored unit is kept.
        switch(presunit.getCheckedRadioButtonId()){
            case R.id.presunit1:
                mPreference.setPresUnit(0);
                break;
            case R.id.presunit2:
                mPreference.setPresUnit(1);
                break;
            case R.id.presunit3:
                mPreference.setPresUnit(2);
                break;
        }
        switch(tempunit.getCheckedRadioButtonId()){
            case R.id.tempunit1:
                mPreference.setTempUnit(0);
                break;
            case R.id.tempunit2:
                mPreference.setTempUnit(1);
                break;
        }
    }
}
