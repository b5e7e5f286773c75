/*
 * Settings menu showing the pressure and temperature units, front and rear pressure values and an
 * auto-start switch, all read from mPreference. loadInfo fills the screen in onCreate and again
 * when the pressure or unit screens, both started with request code 200, return. The change button
 * opens ChangeIndexActivity without expecting a result. The switch writes auto-start to
 * preferences, except that on Android M and later turning it on first depends on the GPS
 * permission flag.
 */
package syrovo.com.syrovo.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.activity.BaseActivity;
import syrovo.com.syrovo.data.Convert;
import syrovo.com.syrovo.util.Permission;

public class Option extends BaseActivity {


	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, Option.class);
		// With CLEAR_TOP, activities above an existing Option in the task are cleared instead of
		// stacking on top of it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_option);
		loadInfo();
		initview();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 200:
				// Reloads regardless of resultCode, so leaving either screen with back still
				// refreshes the values.
				loadInfo();
				break;
			default:
				break;
		}
	}
	protected  void loadInfo(){
		// Pressure codes 0, 1 and 2 pick text_pres1, 2 and 3, with any other code falling back to
		// text_pres1; temperature 1 picks text_temp2, every other code text_temp1.
		int presid = R.string.text_pres1;
		if (mPreference.getPresUnit() == 1) presid = R.string.text_pres2;
		if (mPreference.getPresUnit() == 2) presid = R.string.text_pres3;
		((TextView) findViewById(R.id.presunit)).setText(presid);

		int tempid = R.string.text_temp1;
		if (mPreference.getTempUnit() == 1) tempid = R.string.text_temp2;
		((TextView) findViewById(R.id.tempunit)).setText(tempid);

		
		// Unit 0 shows stored values unconverted, unit 1 converts with PSItoKPa and prints whole
		// numbers, unit 2 converts with PSItoBAR and prints two decimals; any other code leaves
		// both texts as they are.
		if (mPreference.getPresUnit() == 0) {
			((TextView) findViewById(R.id.text_pres)).setText(String.valueOf(mPreference.getInfoPresFront())+" "+getResources().getString(R.string.text_pres1));
			((TextView) findViewById(R.id.text_pres2)).setText(String.valueOf(mPreference.getInfoPresRear())+" "+getResources().getString(R.string.text_pres1));
		} 
		else if (mPreference.getPresUnit() == 1) {
			((TextView)findViewById(R.id.text_pres)).setText(String.format("%.0f", Convert.PSItoKPa(mPreference.getInfoPresFront()))+" "+getResources().getString(R.string.text_pres2));
			((TextView)findViewById(R.id.text_pres2)).setText(String.format("%.0f", Convert.PSItoKPa(mPreference.getInfoPresRear()))+" "+getResources().getString(R.string.text_pres2));
		} 
		else if (mPreference.getPresUnit() == 2) {
			((TextView)findViewById(R.id.text_pres)).setText(String.format("%.2f", Convert.PSItoBAR(mPreference.getInfoPresFront()))+" "+getResources().getString(R.string.text_pres3));
			((TextView)findViewById(R.id.text_pres2)).setText(String.format("%.2f", Convert.PSItoBAR(mPreference.getInfoPresRear()))+" "+getResources().getString(R.string.text_pres3));
		}

		// Only the front value and text_sl are hidden; text_pres2 stays visible.
		if (mPreference.isInfoPresChk() == 1) {
			findViewById(R.id.text_pres).setVisibility(View.INVISIBLE);
			findViewById(R.id.text_sl).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.text_pres).setVisibility(View.VISIBLE);
			findViewById(R.id.text_sl).setVisibility(View.VISIBLE);
		}
		// In onCreate this runs before initview attaches the switch listener, so loading the state
		// does not write it back to preferences.
		if(mPreference.isAutoStart()){
			((Switch) findViewById(R.id.switch_auto)).setChecked(true);
		}else {
			((Switch) findViewById(R.id.switch_auto)).setChecked(false);
		}
	}

	private void initview() {
		((TextView) findViewById(R.id.title)).setText(R.string.option_title);
		findViewById(R.id.btn_pressure).setOnClickListener(onClickListener);
		findViewById(R.id.btn_unit).setOnClickListener(onClickListener);
		findViewById(R.id.btn_back).setOnClickListener(onClickListener);
		findViewById(R.id.btn_change).setOnClickListener(onClickListener);
		((Switch) findViewById(R.id.switch_auto)).setOnCheckedChangeListener(onClick);

	}
	CompoundButton.OnCheckedChangeListener onClick  = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// On M and later, switching on stores the setting only when Permission.CHECK_GPS is
			// already set; otherwise it asks for the permission and leaves the preference
			// unchanged while the switch stays checked. Switching off, or any change before M, is
			// stored directly.
			if(buttonView == (Switch)findViewById(R.id.switch_auto)){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if(isChecked){
						if(!Permission.CHECK_GPS){
							Permission.CheckGPSPermission(Option.this.getContext());
						}else{
							mPreference.setAutoStart(isChecked);
						}
					}else {
						mPreference.setAutoStart(isChecked);
					}
				}else{
					mPreference.setAutoStart(isChecked);
				}
			}
		}
	};
	View.OnClickListener onClickListener  =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// v.findViewById returns v itself when v has that id, so each branch matches the
			// button that was clicked.
			if(v == v.findViewById(R.id.btn_pressure)){
				Intent intent = new Intent(Option.this, Setting_Pres.class);
				startActivityForResult(intent, 200);
			}else if(v == v.findViewById(R.id.btn_unit)){
				Intent intent = new Intent(Option.this, Setting_Unit.class);
				startActivityForResult(intent, 200);
			}else if(v == v.findViewById(R.id.btn_change)){
				// Started without a request code, so returning from it does not trigger loadInfo
				// here.
				startActivity(new Intent(Option.this, ChangeIndexActivity.class));
			}else if(v == v.findViewById(R.id.btn_back)){
				Option.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
