/*
 * Shows one tire's pressure and temperature from TPMSInfo, with the tire index taken from the
 * launching intent. onCreate loads the data, converts units per the preferences, places pressure
 * on a display-only seek bar, labels the wheel and colours the readings by warning level. A local
 * START_POPUP broadcast or a tap on the image closes the screen; the receiver registered in
 * onCreate is removed in onDestroy.
 */
package syrovo.com.syrovo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.data.Convert;
import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.service.ObserverService;

public class TireView extends BaseActivity {
	private int mIndex;
	private TextView text_pres, text_temp;
	private final static String TAG = "TireView";
	LocalBroadcastManager mLocalBroadcastManager;

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ObserverService.START_POPUP)) {
				TireView.this.finish();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tireview);
		setTheme(R.style.AppBaseTheme);
		Log.i(TAG, "onCreate");
		TPMSInfo.loadInfo(getContext());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ObserverService.START_POPUP);
		mLocalBroadcastManager
				.registerReceiver(mBroadcastReceiver, mIntentFilter);
		Intent intent = getIntent();
		// With no "tire" extra, the index falls back to TPMSInfo.getIndex(0).
		mIndex = intent.getIntExtra("tire", TPMSInfo.getIndex(0));
		text_pres = (TextView) findViewById(R.id.pres);
		text_temp = (TextView) findViewById(R.id.temp);
		findViewById(R.id.image).setOnClickListener(onClickListener);
		((TextView) findViewById(R.id.id)).setText(TPMSInfo.getSenorid(mIndex)
				.toUpperCase());

		// The stored pressure string is fed to the PSI converters: unit 1 shows kPa with no
		// decimals, unit 2 shows bar with two, and any other value shows the stored string
		// unchanged.
		if (mPreference.getPresUnit() == 1) {
			((TextView) findViewById(R.id.psi1))
					.setText(R.string.text_pres2);
			text_pres.setText(String.format(
					"%.0f",
					Convert.PSItoKPa(Float.parseFloat(TPMSInfo
							.getPresData(mIndex)))));
		} else if (mPreference.getPresUnit() == 2) {
			((TextView) findViewById(R.id.psi1))
					.setText(R.string.text_pres3);
			text_pres.setText(String.format(
					"%.2f",
					Convert.PSItoBAR(Float.parseFloat(TPMSInfo
							.getPresData(mIndex)))));
		} else
			text_pres.setText(TPMSInfo.getPresData(mIndex));
		// Unit 1 converts the stored Celsius value to Fahrenheit; otherwise the stored text is
		// shown as is.
		if (mPreference.getTempUnit() == 1) {
			((TextView) findViewById(R.id.text1))
					.setText(R.string.text_temp2);
			text_temp.setText(String.format(
					"%.0f",
					Convert.CelsiustoFahren(TPMSInfo.getTempData(mIndex))));
		} else
			text_temp.setText(TPMSInfo.getTempData(mIndex));

		double current = Double.parseDouble(TPMSInfo.getPresData(mIndex));
		double normal, pres_max, pres_min;
		double pro;

		// Only the literal indices 0 and 1 take the front reference pressure; every other index
		// takes the rear one.
		if (mIndex == 0 || mIndex == 1) {
			normal = mPreference.getInfoPresFront();

		} else
			normal = mPreference.getInfoPresRear();

		// Map pressure onto the bar: normal at 50, 80% of normal at 0, 130% at 100
		pres_min = 0.8 * normal;
		pres_max = 1.3 * normal;
		if (current >= normal) {
			// Normal maps to 50, 130% of normal to 100 and 80% to 0. For example, with normal 30,
			// a reading of 33 gives 50 + 150/9 ≈ 66.7, shown as 66, and a reading of 27 gives 50 −
			// 150/6 = 25. Readings outside that band give values below 0 or above 100.
			pro = 50 + (50 * (current - normal)) / (pres_max - normal);
		} else
			pro = 50 - (50 * (normal - current)) / (normal - pres_min);
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setProgress((int) pro);

		// Swallow touches so the bar is display-only
		seekBar.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// When none of these indices match, the label keeps its layout text.
		if (mIndex == TPMSInfo.getIndex(1)) {
			((TextView) findViewById(R.id.tv)).setText("FRONT RIGHT");
		}
		if (mIndex == TPMSInfo.getIndex(2)) {
			((TextView) findViewById(R.id.tv)).setText("REAR RIGHT");
		}
		if (mIndex == TPMSInfo.getIndex(3)) {
			((TextView) findViewById(R.id.tv)).setText("REAR LEFT");
		}
		// Level 0 is blue, level 2 is amber, and any other level is red with the caution image.
		if (TPMSInfo.getIs_warnning(mIndex) == 0) {
			text_pres.setTextColor(Color.parseColor("#1CCCFF"));
			text_temp.setTextColor(Color.parseColor("#1CCCFF"));
		} else
		if (TPMSInfo.getIs_warnning(mIndex) == 2) {
			text_pres.setTextColor(Color.parseColor("#FFA000"));
			text_temp.setTextColor(Color.parseColor("#FFA000"));
		} else {
			findViewById(R.id.img_tpms)
					.setBackgroundResource(R.mipmap.img_tpms_caution);
			text_pres.setTextColor(Color.parseColor("#FF275B"));
			text_temp.setTextColor(Color.parseColor("#FF275B"));

		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// findViewById on the clicked view returns that view when its own id matches, so this
			// tests whether the tap was on the image.
			if (v == v.findViewById(R.id.image)) {
				TireView.this.finish();
			}

		}
	};

	@Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate so that it no longer calls finish on this
        // activity.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
	}

}
