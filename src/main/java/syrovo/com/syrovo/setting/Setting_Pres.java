/*
 * Edits a front and a rear pressure value and saves them to mPreference when OK is pressed. Each
 * value is held as an offset from a per-axle initial value that mPreference supplies. onCreate
 * loads the saved values, initview maps them onto two seek bars and wires the buttons, and
 * updateview redraws both numbers in the chosen unit. The seek bars, the plus/minus buttons and
 * the reset buttons all change ftpres and rtpres, and a seek bar that moves also enables OK. With
 * the link option on, the rear row is hidden and the front value is saved for both.
 */
package syrovo.com.syrovo.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.activity.BaseActivity;
import syrovo.com.syrovo.data.Convert;

public class Setting_Pres extends BaseActivity {
    private static final String TAG = "Settings_Pres";
    RelativeLayout Check_Button;
    SeekBar mSeekBar1;
    SeekBar mSeekBar2;
    /**
     * Link flag, read from mPreference in initview: 1 means the rear value follows the front one
     * and its row is hidden, 0 means the two are set separately.
     */
    int isChecked = 0;
    /**
     * The plus/minus buttons keep this between the front initial value minus 3 and plus 5, so the
     * progress runs from 0 to 8.
     */
    int ftpres = 0;
    int rtpres = 0;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance in the task, so
     * repeated launches do not pile up copies.
     */
    public static void startActivity(Activity activity){
        Intent intent = new Intent(activity, Setting_Pres.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Shared by every button on the screen. v.findViewById(id) returns v itself when v carries
     * that id, so each test amounts to checking the clicked view's own id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == v.findViewById(R.id.init1)){
                ftpres = mPreference.getFrontPresInit();
                // Resets the front value to its initial value, which puts the bar at progress 3,
                // and re-enables both step buttons in case one was disabled at a limit. If the bar
                // actually moves, setProgress reports the change to seekListner, which also
                // enables OK.
                mSeekBar1.setProgress(ftpres - mPreference.getFrontPresInit()+3);
                findViewById(R.id.btn_ftpres_plus).setEnabled(true);
                findViewById(R.id.btn_ftpres_minus).setEnabled(true);
            } else if (v == v.findViewById(R.id.init2)){
                rtpres = mPreference.getRearPresInit();
                mSeekBar2.setProgress(rtpres - mPreference.getRearPresInit()+3);
                findViewById(R.id.btn_rtpres_plus).setEnabled(true);
                findViewById(R.id.btn_rtpres_minus).setEnabled(true);
            } else if (v == v.findViewById(R.id.check_Button)){
                if(isChecked == 0){
                    isChecked = 1;
                    findViewById(R.id.rt_pres_layout).setVisibility(View.INVISIBLE);
                    ((TextView)findViewById(R.id.text_check)).setText(R.string.setting_pres_check);
                    ((TextView)findViewById(R.id.text_check)).setTextColor(Color.parseColor("#1CCCFF"));
                    // Copies the front value so the hidden rear value matches it; the rear seek
                    // bar is left where it was.
                    rtpres = ftpres;
                } else {
                    isChecked = 0;
                    findViewById(R.id.rt_pres_layout).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.text_check)).setText(R.string.setting_pres_discheck);
                    ((TextView)findViewById(R.id.text_check)).setTextColor(Color.parseColor("#ED2151"));
                }
            } else if (v == v.findViewById(R.id.btn_back)){
                finish();
            } else if (v == v.findViewById(R.id.btn_ok)){
                mPreference.setInfoPresFront(ftpres);

                // With the link on, the rear value saved is the front one, whatever rtpres holds.
                if(isChecked == 1){
                    mPreference.setInfoPresRear(ftpres);
                } else {
                    mPreference.setInfoPresRear(rtpres);
                }
                mPreference.setInfoPresChk(isChecked);
                finish();
            } else if (v == v.findViewById(R.id.btn_ftpres_minus)){
                // The value only goes down while it is above the initial value minus 3. A press at
                // the limit disables the minus button instead, and the plus button or a reset
                // re-enables it. Example: with an initial value of 32, a value of 30 becomes 29 at
                // progress 0, and the next press disables minus.
                if(ftpres > mPreference.getFrontPresInit()-3){
                    ftpres--;
                    mSeekBar1.setProgress(ftpres-mPreference.getFrontPresInit()+3);
                    updateview();
                    findViewById(R.id.btn_ftpres_plus).setEnabled(true);
                } else {
                    findViewById(R.id.btn_ftpres_minus).setEnabled(false);
                }
            } else if (v == v.findViewById(R.id.btn_ftpres_plus)){
                // The upper limit is the initial value plus 5, so the buttons can move the
                // progress up to 8.
                if(ftpres < mPreference.getFrontPresInit()+5){
                    ftpres++;
                    mSeekBar1.setProgress(ftpres-mPreference.getFrontPresInit()+3);
                    updateview();
                    findViewById(R.id.btn_ftpres_minus).setEnabled(true);
                } else {
                    findViewById(R.id.btn_ftpres_plus).setEnabled(false);
                }
            } else if (v == v.findViewById(R.id.btn_rtpres_minus)) {
                // The rear step buttons mirror the front ones, measured against getRearPresInit.
                if (rtpres > mPreference.getRearPresInit() - 3) {
                    rtpres--;
                    mSeekBar2.setProgress(rtpres - mPreference.getRearPresInit()+3);
                    updateview();
                    findViewById(R.id.btn_rtpres_plus).setEnabled(true);
                } else {
                    findViewById(R.id.btn_rtpres_minus).setEnabled(false);
                }
            } else if (v == v.findViewById(R.id.btn_rtpres_plus)) {
                if (rtpres < mPreference.getRearPresInit() + 5) {
                    rtpres++;
                    mSeekBar2.setProgress(rtpres - mPreference.getRearPresInit()+3);
                    updateview();
                    findViewById(R.id.btn_rtpres_minus).setEnabled(true);
                } else {
                    findViewById(R.id.btn_rtpres_plus).setEnabled(false);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_pres);
        this.setTheme(R.style.AppBaseTheme);
        Log.i(TAG,"onCreate");

        // The saved values must be loaded before initview, which places the seek bars from them.
        ftpres = mPreference.getInfoPresFront();
        rtpres = mPreference.getInfoPresRear();
        initview();
        updateview();
    }

    private void initview(){
        ((TextView)findViewById(R.id.title)).setText(R.string.setting_pres_title);

        // Seek bar position 0 stands for 3 below the initial pressure
        mSeekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        // Progress is the value minus the initial value plus 3; for example, an initial value of
        // 32 and a saved 34 give progress 5. The progress is set before the listener is attached,
        // so loading does not fire onProgressChanged and OK stays inactive.
        mSeekBar1.setProgress(ftpres - mPreference.getFrontPresInit()+3);
        mSeekBar1.setOnSeekBarChangeListener(seekListner);

        mSeekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        mSeekBar2.setProgress(rtpres - mPreference.getRearPresInit()+3);
        mSeekBar2.setOnSeekBarChangeListener(seekListner);

        Check_Button = (RelativeLayout) findViewById(R.id.check_Button);
        Check_Button.setOnClickListener(onClickListener);

        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        findViewById(R.id.btn_ok).setOnClickListener(onClickListener);

        findViewById(R.id.init1).setOnClickListener(onClickListener);
        findViewById(R.id.init2).setOnClickListener(onClickListener);

        findViewById(R.id.btn_ftpres_minus).setOnClickListener(onClickListener);
        findViewById(R.id.btn_ftpres_plus).setOnClickListener(onClickListener);
        findViewById(R.id.btn_rtpres_minus).setOnClickListener(onClickListener);
        findViewById(R.id.btn_rtpres_plus).setOnClickListener(onClickListener);

        // setOnClickListener makes a view clickable, so OK can only be disabled after its listener
        // is set. seekListner makes it clickable again.
        findViewById(R.id.btn_ok).setClickable(false);

        // The link state is read last, and the updateview call in onCreate then applies it to the
        // rear row.
        isChecked = mPreference.isInfoPresChk();
    }

    private SeekBar.OnSeekBarChangeListener seekListner = new SeekBar.OnSeekBarChangeListener() {

        @Override
        @SuppressLint("DefaultLocale")
        public void onProgressChanged(SeekBar seekBar, int value, boolean fromTouch) {
            // This reverses the progress mapping: value 0 gives the initial value minus 3. It runs
            // for user drags and also for the setProgress calls made by the buttons, so any change
            // of position marks the form as changed.
            if(seekBar == mSeekBar1){
                ftpres = mPreference.getFrontPresInit()+value - 3;
            } else {
                // Any bar other than mSeekBar1 is treated as the rear one.
                rtpres = mPreference.getRearPresInit()+value - 3;
            }
            ((ImageButton) findViewById(R.id.btn_ok)).setImageResource(R.mipmap.btn_save_active);
            findViewById(R.id.btn_ok).setClickable(true);
            updateview();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private void updateview(){
        // Unit 0 shows the stored number as it is. Unit 1 converts with PSItoKPa and shows a whole
        // number, and unit 2 converts with PSItoBAR and shows two decimals. Any other unit code
        // leaves the texts unchanged.
        if(mPreference.getPresUnit()==0){
            ((TextView) findViewById(R.id.presunitset1)).setText(R.string.text_pres1);
            ((TextView)findViewById(R.id.value1)).setText(String.valueOf(ftpres));

            ((TextView) findViewById(R.id.presunitset2)).setText(R.string.text_pres1);
            ((TextView)findViewById(R.id.value2)).setText(String.valueOf(rtpres));
        } else if (mPreference.getPresUnit()==1){
            ((TextView) findViewById(R.id.presunitset1)).setText(R.string.text_pres2);
            ((TextView)findViewById(R.id.value1)).setText(String.format("%.0f", Convert.PSItoKPa(ftpres)));

            ((TextView) findViewById(R.id.presunitset2)).setText(R.string.text_pres2);
            ((TextView)findViewById(R.id.value2)).setText(String.format("%.0f", Convert.PSItoKPa(rtpres)));
        } else if (mPreference.getPresUnit()==2){
            ((TextView) findViewById(R.id.presunitset1)).setText(R.string.text_pres3);
            ((TextView)findViewById(R.id.value1)).setText(String.format("%.2f", Convert.PSItoBAR(ftpres)));

            ((TextView) findViewById(R.id.presunitset2)).setText(R.string.text_pres3);
            ((TextView)findViewById(R.id.value2)).setText(String.format("%.2f", Convert.PSItoBAR(rtpres)));
        }

        // Only the linked look is reapplied here; switching back to the unlinked look is done by
        // the check button branch.
        if(isChecked == 1) {
            findViewById(R.id.rt_pres_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.rt_pres_layout).setFocusable(false);
            ((TextView) findViewById(R.id.text_check)).setText(R.string.setting_pres_check);
            ((TextView) findViewById(R.id.text_check)).setTextColor(Color.parseColor("#1CCCFF"));
        }
    }
}
