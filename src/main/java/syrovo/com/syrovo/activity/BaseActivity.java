/*
 * Base for the app's screens. It gives each subclass the shared preference store, resource lookups
 * that fall back instead of throwing, and helpers for toasts, dialogs, fonts and the soft
 * keyboard. It also provides a loading dialog that subclasses create and then show or dismiss
 * through DialogShow and DialogDestroy. Every screen clears the app's notifications when it starts
 * and can use a short click lock.
 */
package syrovo.com.syrovo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import syrovo.com.syrovo.libs.AppPreference;
import syrovo.com.syrovo.libs.AppUtils;
import syrovo.com.syrovo.util.LoadingDialog;

@SuppressLint("Registered")
public class BaseActivity extends Activity {

	protected Intent mIntent;
	protected String mScreenName;
	protected LoadingDialog dialog;

	protected AppPreference mPreference = AppPreference.getInstance();

	BroadcastReceiver mAccountCast = null ;
	BroadcastReceiver mNewsCast = null ;
	protected Handler mClickHandler;
	protected boolean mIsClickable = true ;
	
	/**
	 * Clears mIsClickable and sets it back after 200 ms, so subclasses that check the flag ignore
	 * taps repeated inside that window.
	 */
	public void setClickHandler() {
		mIsClickable = false ;
		mClickHandler = new Handler();
		mClickHandler.postDelayed(mClickCallback, 200);

	}
	
	Runnable mClickCallback = new Runnable() {
		@Override
		public void run() {
			mIsClickable = true;
		}
	};

	protected Context getContext() { return this; }
	protected Activity getActivity() { return this; }

	/**
	 * Returns an empty string instead of throwing when the id cannot be resolved.
	 */
	protected String getAppText(int resId) {
		String str = "";
		try {
			str = getResources().getString(resId);
		}catch (Exception e) {
		}
		return str;
	}

	/**
	 * Gives null when the drawable cannot be loaded.
	 */
	protected Drawable getAppImage(int resId) {
		Drawable image = null ;
		try {
			image = getResources().getDrawable(resId);
		}catch (Exception e) {
		}
		return image ;
	}

	protected String getAppText( int resId , String defaultString ) {
		String str = "";
		try {
			str = getResources().getString(resId);
		}catch (Exception e) {
		}
		return str;
	}

	protected void showToast(String str) {
		AppUtils.showToast(this, str);
	}

	protected void showDialog(int title, int msg) {
		AppUtils.showDialog(this, title, msg);
	}

	protected void setCustomFont(TextView text) {
		AppUtils.setCustomeFont(getContext(), text);
	}

	protected void showSoftkeyboard( View view ) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );//키입력 매니저를 이용하기 위함
		//imm.SHOW_FORCED 의 경우 강제로 키패드를 올린상태로 시작한다.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}


	protected void hideSoftKeyboard(View view) {
		InputMethodManager imm= (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );//키입력 매니저를 이용하기 위함
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);

	}

	protected void initTracker() {

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the account receiver only if a subclass assigned one, because unregistering
		// a receiver that was never registered throws.
		if(mAccountCast != null) unregisterReceiver(mAccountCast);
	}



	@Override
	protected void onStart() {
		super.onStart();

		NotificationManager notifiyMgr = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );
		// Cancels every notification this app has posted each time any screen comes to the
		// foreground.
		notifiyMgr.cancelAll();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected DisplayMetrics getDisplayInfo() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}


	protected void DialogShow(){
		// Does nothing when no dialog was created, when it is already up, or when the activity is
		// finishing, because a dialog cannot be attached to a window that is going away.
		if(dialog!=null&&!isFinishing()&&!dialog.isShowing()) dialog.show();
	}
	protected void DialogDestroy(){
		if(dialog!=null&&dialog.isShowing()) dialog.dismiss();
	}
}
