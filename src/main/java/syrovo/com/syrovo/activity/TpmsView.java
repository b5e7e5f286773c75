/*
 * Shows live pressure and temperature for four tire slots and keeps them refreshed from local
 * broadcasts. onCreate loads stored TPMSInfo, registers two local receivers, and starts
 * ObserverService if its static isstart flag is false. It then either shows an animated waiting
 * overlay (fresh launch) or redraws the stored values. Each DISPLAY_MESSAGE with info "2" runs
 * recv, which converts units, colours the slot by warning level, beeps on warnings and starts a
 * WinkThread that blinks the slot through mHandler on the UI thread. onDestroy unregisters both
 * receivers, interrupts the loading threads and stops ObserverService, while the static
 * registerReceiver flag tells other code through checkRun whether an instance is live.
 */
package syrovo.com.syrovo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.data.Convert;
import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.libs.AppUtils;
import syrovo.com.syrovo.service.ObserverService;
import syrovo.com.syrovo.service.PopupService;
import syrovo.com.syrovo.setting.Summery_Daily;

public class TpmsView extends BaseActivity
{
	private static final String TAG = "TpmsView";
	/**
	 * Static, so it is shared by every instance: it is set true in onCreate and false in the
	 * onDestroy of any instance.
	 */
	private static boolean registerReceiver = false;

	/**
	 * Loading-overlay state, assigned only in loadinglayout: textThread builds tempstr from
	 * loadingstr one char at a time, and the UI handler reads it.
	 */
	String loadingstr;
	TextView tv;
	String tempstr;
	char c;
	/**
	 * Parallel arrays indexed 0..2 by the arg1 that imageThread sends.
	 */
	Animation[] animation;
	ImageView[] img;

	/**
	 * Both stay null unless loadinglayout ran, which is why onDestroy and recv null-check them.
	 */
	Thread textThread;
	Thread imageThread;

	LocalBroadcastManager mLocalBroadcastManager;

	/**
	 * ObserverService로부터 START_POPUP Broadcast를 받으면 POPUP Service를 시작하고
	 * TpmsView Activity를 종료한다.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(ObserverService.START_POPUP))
			{
				startPopup();
				finish();
			}
		}
	};

	/**
	 * Returns the shared flag, so it reports true from any instance's onCreate until the next
	 * onDestroy.
	 */
	public static boolean checkRun()
	{
		return registerReceiver;
	}

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing TpmsView in the task are cleared.
	 * No extras are added, so a fresh instance takes the waiting-screen path in onCreate.
	 */
	public static void startActivity(Activity activity)
	{
		Intent intent = new Intent(activity, TpmsView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tpmsview);
		setTheme(R.style.AppBaseTheme);
		Log.i(TAG, "onCreate");
		final Intent intent = getIntent();

		// Must run before load() and recv(), which both read TPMSInfo.
		TPMSInfo.loadInfo(getContext());

		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

		/**
		 * BroadcastReceiver Filtering
		 */
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ObserverService.START_POPUP);
		// Paired with the unregisterReceiver call in onDestroy.
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);

		/**
		 * 실행 여부 확인
		 */
		if (!(ObserverService.isstart))
		{
			startService(new Intent(TpmsView.this, ObserverService.class));
		}
		// Static flag on the service, cleared again in onDestroy.
		ObserverService.observer = true;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initview();

		// Marks the activity as running for checkRun().
		registerReceiver = true;
		mLocalBroadcastManager.registerReceiver(mHandleReceiver, new IntentFilter("syrovo.com.syrovo.this.DISPLAY_MESSAGE"));

		for (int n = 0; n < 4; n++)
			mWink[n] = null;

		setunit();

		// A launch with no saved state and no extras shows the waiting overlay and resets stored
		// data. A recreated activity, or one started with extras, redraws the stored readings
		// instead.
		if (savedInstanceState == null && intent.getExtras() == null)
		{
			loadinglayout();
			TPMSInfo.ResetData(this);
		}
		else
		{
			load();
		}

	}

	/**
	 * 이벤트 등록
	 */
	private void initview()
	{
		findViewById(R.id.layout1).setOnClickListener(onClickListener);
		findViewById(R.id.layout2).setOnClickListener(onClickListener);
		findViewById(R.id.layout3).setOnClickListener(onClickListener);
		findViewById(R.id.layout4).setOnClickListener(onClickListener);
		findViewById(R.id.car).setOnClickListener(onClickListener);
		// The four tire layouts and the car image share one click listener. The waiting overlay
		// gets a listener that swallows touches.
		findViewById(R.id.waitinglayout).setOnTouchListener(onTouchListener);
	}

	OnTouchListener onTouchListener = new OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returning true consumes every touch on the overlay, so taps are not passed on while
			// it is shown.
			return true;
		}
	};

	/**
	 * Measurement Unit Setting (Temperature, Pressure) 1. PSI KPa BAR 2. Celsius
	 * Fahrenheit
	 */
	private void setunit()
	{

		// Unit 0, 1 and 2 select labels text_pres1, text_pres2 and text_pres3. Any other value
		// leaves the layout's own label text.
		if (mPreference.getPresUnit() == 0)
		{
			((TextView) findViewById(R.id.psi1)).setText(R.string.text_pres1);
			((TextView) findViewById(R.id.psi2)).setText(R.string.text_pres1);
			((TextView) findViewById(R.id.psi3)).setText(R.string.text_pres1);
			((TextView) findViewById(R.id.psi4)).setText(R.string.text_pres1);
		}
		else if (mPreference.getPresUnit() == 1)
		{
			((TextView) findViewById(R.id.psi1)).setText(R.string.text_pres2);
			((TextView) findViewById(R.id.psi2)).setText(R.string.text_pres2);
			((TextView) findViewById(R.id.psi3)).setText(R.string.text_pres2);
			((TextView) findViewById(R.id.psi4)).setText(R.string.text_pres2);
		}
		else if (mPreference.getPresUnit() == 2)
		{
			((TextView) findViewById(R.id.psi1)).setText(R.string.text_pres3);
			((TextView) findViewById(R.id.psi2)).setText(R.string.text_pres3);
			((TextView) findViewById(R.id.psi3)).setText(R.string.text_pres3);
			((TextView) findViewById(R.id.psi4)).setText(R.string.text_pres3);
		}

		// Temperature unit 0 or 1 selects the label. Any other value leaves the layout text.
		if (mPreference.getTempUnit() == 0)
		{
			((TextView) findViewById(R.id.text1)).setText(R.string.text_temp1);
			((TextView) findViewById(R.id.text2)).setText(R.string.text_temp1);
			((TextView) findViewById(R.id.text3)).setText(R.string.text_temp1);
			((TextView) findViewById(R.id.text4)).setText(R.string.text_temp1);
		}
		else if (mPreference.getTempUnit() == 1)
		{
			((TextView) findViewById(R.id.text1)).setText(R.string.text_temp2);
			((TextView) findViewById(R.id.text2)).setText(R.string.text_temp2);
			((TextView) findViewById(R.id.text3)).setText(R.string.text_temp2);
			((TextView) findViewById(R.id.text4)).setText(R.string.text_temp2);
		}
	}

	/**
	 * 최초 데이터 검색 (Connection Test) 대기 화면
	 */
	private void loadinglayout()
	{
		findViewById(R.id.waitinglayout).setVisibility(View.VISIBLE);
		// The text is typed out every 500 ms as "W", "Wa" … "Waiting...". Its 10 characters make
		// one cycle last about 5 s before it restarts.
		loadingstr = "Waiting...";
		tv = (TextView) findViewById(R.id.loadingtext);
		tempstr = null;
		animation = new Animation[3];
		animation[0] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate);
		animation[1] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate);
		animation[2] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate);
		img = new ImageView[3];
		img[0] = (ImageView) findViewById(R.id.centerimg);
		img[1] = (ImageView) findViewById(R.id.topimg);
		img[2] = (ImageView) findViewById(R.id.bottomimg);

		// Sends three messages 800 ms apart, so the images animate in at about 0, 800 and 1600 ms,
		// after which the thread ends.
		imageThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				for (int i = 0; i < 3; i++)
				{
					Message message = Message.obtain();
					message.arg1 = i;
					message.what = 1;
					handler.sendMessage(message);
					try
					{
						Thread.sleep(800);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		imageThread.start();

		textThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The loop stops only by interruption. An interrupt during sleep throws
					// InterruptedException, which is caught outside the loop and ends the thread.
					while (!textThread.isInterrupted())
					{
						for (int i = 0; i < loadingstr.length(); i++)
						{
							c = loadingstr.charAt(i);
							// tempstr is null at the start of each pass, so the first character
							// starts a new string.
							if (tempstr == null)
								tempstr = String.valueOf(c);
							else
								tempstr += c;
							Message message = Message.obtain();
							message.what = 0;
							// The handler reads tempstr when it processes the message, so it shows
							// whatever prefix the field holds at that moment.
							handler.sendMessage(message);
							Thread.sleep(500);
						}
						tempstr = null;
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		});
		textThread.start();
		tv.setVisibility(View.VISIBLE);
	}

	/**
	 * Created during field initialisation on the main thread, so its handleMessage runs on the UI
	 * thread where views may be touched.
	 */
	final Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{

			if (msg.what == 0)
			{
				tv.setText(tempstr);
			}
			else if (msg.what == 1)
			{
				try
				{
					// arg1 is the image slot 0..2 sent by imageThread.
					img[msg.arg1].startAnimation(animation[msg.arg1]);
					img[msg.arg1].setVisibility(View.VISIBLE);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * TPMS 기존 데이터 불러오기
	 */
	private void load()
	{

		float[] pres = new float[4];
		String[] strpres = new String[4];
		double[] temp = new double[4];
		int pres_id = R.id.pres1;
		int temp_id = R.id.temp1;

		for (int i = 0; i < 4; i++)
		{
			// The stored pressure string must parse as a number, or parseFloat throws and onCreate
			// fails.
			pres[i] = Float.parseFloat(TPMSInfo.getPresData(i));
			strpres[i] = TPMSInfo.getPresData(i);
			temp[i] = Double.valueOf(TPMSInfo.getTempData(i));
		}

		for (int i = 0; i < 4; i++)
		{
			// Unit 0 keeps the stored string as is. Unit 1 converts to KPa and truncates to an
			// int, so 213.7 shows as 213. Unit 2 converts to BAR with two decimals.
			if (mPreference.getPresUnit() == 1)
				strpres[i] = String.valueOf(( (int) (Convert.PSItoKPa(pres[i]))));
			else if (mPreference.getPresUnit() == 2)
				strpres[i] = String.format("%.2f", Convert.PSItoBAR(pres[i]));

			if (mPreference.getTempUnit() == 1)
				if (temp[i] != 0)
					temp[i] = Convert.CelsiustoFahren(String.valueOf(temp[i]));

			// Data index i is drawn in the display slot whose TPMSInfo.getIndex value equals i.
			if (i == TPMSInfo.getIndex(0))
			{
				pres_id = R.id.pres1;
				temp_id = R.id.temp1;
			}
			else if (i == TPMSInfo.getIndex(1))
			{
				pres_id = R.id.pres2;
				temp_id = R.id.temp2;
			}
			else if (i == TPMSInfo.getIndex(2))
			{
				pres_id = R.id.pres3;
				temp_id = R.id.temp3;
			}
			else if (i == TPMSInfo.getIndex(3))
			{
				pres_id = R.id.pres4;
				temp_id = R.id.temp4;
			}

			((TextView) findViewById(pres_id)).setText(strpres[i]);
			((TextView) findViewById(temp_id)).setText(String.format("%.0f", temp[i]));

			// Level 0 is blue, 2 is orange, and any other value is red and also switches the car
			// image to the caution picture.
			if (TPMSInfo.getIs_warnning(i) == 0)
			{
				((TextView) findViewById(pres_id)).setTextColor(Color.parseColor("#1CCCFF"));
				((TextView) findViewById(temp_id)).setTextColor(Color.parseColor("#1CCCFF"));
			}
			else if (TPMSInfo.getIs_warnning(i) == 2)
			{
				((TextView) findViewById(pres_id)).setTextColor(Color.parseColor("#FFA000"));
				((TextView) findViewById(temp_id)).setTextColor(Color.parseColor("#FFA000"));
			}
			else
			{
				((TextView) findViewById(pres_id)).setTextColor(Color.parseColor("#FF275B"));
				((TextView) findViewById(temp_id)).setTextColor(Color.parseColor("#FF275B"));
				((ImageView) findViewById(R.id.car)).setImageResource(R.mipmap.img_tpms_caution);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		ObserverService.observer = false;

		// The flag is shared by all instances, so this instance's display receiver is unregistered
		// whatever it says.
		registerReceiver = false;
		mLocalBroadcastManager.unregisterReceiver(mHandleReceiver);

		// An interrupted thread ends at its next sleep.
		if (textThread != null)
			if (textThread.isAlive())
			{
				textThread.interrupt();
			}
		if (imageThread != null)
			if (imageThread.isAlive())
			{
				imageThread.interrupt();
			}
		mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
		// Stops ObserverService even if it was started elsewhere.
		stopService(new Intent(TpmsView.this, ObserverService.class));
		super.onDestroy();
	}

	/**
	 * 실시간 Data를 Broadcast 하는 Observer Service를 통해 받아 화면에 보여준다.
	 * 
	 * info 값이 0이면 연결이 끊긴 것으로 보고 종료하고, 2이면 index(Car의 타이어별 TAG id
	 * index)의 Pressure와 temperature를 화면에 Refresh 한다.
	 */
	private final BroadcastReceiver mHandleReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			String action = intent.getAction();
			if ("syrovo.com.syrovo.this.DISPLAY_MESSAGE".equals(action))
			{
				String info = intent.getStringExtra("info");

				if (info != null)
				{
					// Any info value other than "0" or "2" is ignored.
					if (info.equals("0"))
					{
						Log.i(TAG, "Disconnected...");
						finish();
					}
					else if (info.equals("2"))
					{
						// A missing index becomes -1, which recv ignores without logging.
						int index = intent.getIntExtra("index", -1);
						recv(index);
					}
				}

			}

		}
	};

	@SuppressLint("InlinedApi")
	protected void recv(int index)
	{
		// -1 is dropped silently, while other values outside 0..3 are only logged.
		if (index != -1)
		{
			if (index >= 0 && index <= 3)
			{
				int pres_id;
				int temp_id;
				int is_warnning = 0;

				// The first valid reading hides the overlay and stops the loading threads. Later
				// readings skip this because the overlay is then invisible.
				if (findViewById(R.id.waitinglayout).getVisibility() == View.VISIBLE)
				{
					findViewById(R.id.waitinglayout).setVisibility(View.INVISIBLE);

					if (textThread != null)
						if (textThread.isAlive())
						{
							textThread.interrupt();
						}
					if (imageThread != null)
						if (imageThread.isAlive())
						{
							imageThread.interrupt();
						}
				}

				// Defaults to slot 1 when no mapping matches. Because these are separate ifs
				// rather than else-if, the last matching mapping wins if two slots share an index.
				pres_id = R.id.pres1;
				temp_id = R.id.temp1;

				if (index == TPMSInfo.getIndex(0))
				{
					pres_id = R.id.pres1;
					temp_id = R.id.temp1;
				}
				if (index == TPMSInfo.getIndex(1))
				{
					pres_id = R.id.pres2;
					temp_id = R.id.temp2;
				}
				if (index == TPMSInfo.getIndex(2))
				{
					pres_id = R.id.pres3;
					temp_id = R.id.temp3;
				}
				if (index == TPMSInfo.getIndex(3))
				{
					pres_id = R.id.pres4;
					temp_id = R.id.temp4;
				}

				// Unit 0 shows the stored string unchanged, and units 1 and 2 convert it as in
				// load().
				if (mPreference.getPresUnit() == 0)
					((TextView) findViewById(pres_id)).setText(String.valueOf(TPMSInfo.getPresData(index)));
				else if (mPreference.getPresUnit() == 1)
					((TextView) findViewById(pres_id)).setText(String.valueOf((int) (Convert.PSItoKPa(Float.parseFloat(TPMSInfo.getPresData(index))))));
				else if (mPreference.getPresUnit() == 2)
					((TextView) findViewById(pres_id)).setText(String.format("%.2f", Convert.PSItoBAR(Float.parseFloat(TPMSInfo.getPresData(index)))));

				if (mPreference.getTempUnit() == 0)
					((TextView) findViewById(temp_id)).setText(TPMSInfo.getTempData(index));
				else if (mPreference.getTempUnit() == 1)
					((TextView) findViewById(temp_id)).setText(String.format("%.0f", Convert.CelsiustoFahren(TPMSInfo.getTempData(index))));

				// Maps the stored level to the blink level setColor understands: stored 0 becomes
				// 0 (blue), stored 2 becomes 1 (orange), anything else becomes 2 (red).
				if (TPMSInfo.getIs_warnning(index) == 0)
				{
					((TextView) findViewById(pres_id)).setTextColor(Color.parseColor("#1CCCFF"));
					((TextView) findViewById(temp_id)).setTextColor(Color.parseColor("#1CCCFF"));
					is_warnning = 0;
				}
				else if (TPMSInfo.getIs_warnning(index) == 2)
				{
					((TextView) findViewById(pres_id)).setTextColor(Color.parseColor("#FFA000"));
					((TextView) findViewById(temp_id)).setTextColor(Color.parseColor("#FFA000"));
					is_warnning = 1;
				}
				else
				{
					((TextView) findViewById(pres_id)).setTextColor(Color.parseColor("#FF275B"));
					((TextView) findViewById(temp_id)).setTextColor(Color.parseColor("#FF275B"));
					((ImageView) findViewById(R.id.car)).setImageResource(R.mipmap.img_tpms_caution);
					is_warnning = 2;
				}

				// Beeps only for orange or red.
				if (is_warnning > 0)
					AppUtils.playBeep(TpmsView.this);

				// Locked because WinkThread clears its slot from its own thread. Only one blink
				// runs per index, so a reading that arrives mid-blink starts none and the blink
				// keeps its earlier level.
				synchronized (mWink)
				{
					if (mWink[index] == null)
					{
						mWink[index] = new WinkThread(is_warnning);
						mWink[index].setName(String.valueOf(index));
						mWink[index].start();
					}
				}
			}
			else
			{
				Log.i(TAG, String.valueOf(index));
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			// obj carries the blink phase (0 or -1), arg1 the level, and what the data index.
			int phase = (Integer) msg.obj;
			int arg = msg.arg1;
			int index = msg.what;

			setColor(index, phase, arg);
		}
	};

	/**
	 * Receives the last message from each WinkThread and paints the steady colour for its level,
	 * using phase 0.
	 */
	private final Handler setColorHandler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			int arg = msg.arg1;
			int index = msg.what;

			setColor(index, 0, arg);
		}
	};
	/**
	 * One slot per data index 0..3, where null means no blink is running.
	 */
	private WinkThread[] mWink =
	{ null, null, null, null };

	/**
	 * phase is the blink phase: 0 paints the colour for arg (0 blue, 1 orange, other red); any
	 * other value leaves the default black.
	 */
	private void setColor(int index, int phase, int arg)
	{
		String color = "#ff000000";

		if (phase == 0)
		{
			if (arg == 0)
				color = "#1CCCFF";
			else if (arg == 1)
				color = "#FFA000";
			else
				color = "#FF275B";
		}

		// The data index is matched against the slot mapping. If none matches, nothing is
		// repainted.
		if (index == TPMSInfo.getIndex(0))
		{
			((TextView) findViewById(R.id.pres1)).setTextColor(Color.parseColor(color));
			((TextView) findViewById(R.id.temp1)).setTextColor(Color.parseColor(color));
		}
		else if (index == TPMSInfo.getIndex(1))
		{
			((TextView) findViewById(R.id.pres2)).setTextColor(Color.parseColor(color));
			((TextView) findViewById(R.id.temp2)).setTextColor(Color.parseColor(color));
		}
		else if (index == TPMSInfo.getIndex(2))
		{
			((TextView) findViewById(R.id.pres3)).setTextColor(Color.parseColor(color));
			((TextView) findViewById(R.id.temp3)).setTextColor(Color.parseColor(color));
		}
		else if (index == TPMSInfo.getIndex(3))
		{
			((TextView) findViewById(R.id.pres4)).setTextColor(Color.parseColor(color));
			((TextView) findViewById(R.id.temp4)).setTextColor(Color.parseColor(color));
		}

	}

	/**
	 * 각 타이어별 값 수신 시 글자 색을 깜빡이는 thread.
	 */
	private class WinkThread extends Thread
	{
		int arg;

		public WinkThread(int arg)
		{
			this.arg = arg;
		}

		@Override
		public void run()
		{
			// recv names the thread after its index, which is how the thread knows which slot to
			// blink.
			int index = Integer.parseInt(this.getName());
			// Seven steps 200 ms apart give phases 0, -1, 0, -1, 0, -1, 0. The colour shows on
			// four steps and black on three, over about 1.4 s.
			for (int i = 0; i < 7; i++)
			{
				Message msg = Message.obtain(mHandler, index, ((i % 2) == 0 ? 0 : -1));
				msg.arg1 = arg;
				mHandler.sendMessage(msg);

				try
				{
					sleep(200);
				}
				catch (InterruptedException e)
				{
					// An interrupt only cuts one sleep short, and the loop carries on.
					e.printStackTrace();
				}
			}

			// After the blink, a final message restores the steady colour for the level.
			Message msg = Message.obtain(setColorHandler, index);
			msg.arg1 = arg;
			setColorHandler.sendMessage(msg);
			synchronized (mWink)
			{
				// Freeing the slot lets the next reading for this index start a new blink.
				mWink[index] = null;
			}
		}
	}

	OnClickListener onClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent;
			// View.findViewById returns the view itself when its own id matches, so this tests
			// whether the clicked view is that layout. The car image matches none of the four and
			// falls through to the else branch.
			if (v == v.findViewById(R.id.layout1))
			{
				intent = new Intent(TpmsView.this, TireView.class);
				// Passes the mapped data index of this slot to TireView as "tire".
				intent.putExtra("tire", TPMSInfo.getIndex(0));
			}
			else if (v == v.findViewById(R.id.layout2))
			{
				intent = new Intent(TpmsView.this, TireView.class);
				intent.putExtra("tire", TPMSInfo.getIndex(1));
			}
			else if (v == v.findViewById(R.id.layout3))
			{
				intent = new Intent(TpmsView.this, TireView.class);
				intent.putExtra("tire", TPMSInfo.getIndex(2));
			}
			else if (v == v.findViewById(R.id.layout4))
			{
				intent = new Intent(TpmsView.this, TireView.class);
				intent.putExtra("tire", TPMSInfo.getIndex(3));
			}
			else
			{
				// Tapping the car opens the daily summary with the "mornitoring" type extra.
				intent = new Intent(getContext(), Summery_Daily.class);
				intent.putExtra("type", "mornitoring");
			}

			startActivity(intent);
		}
	};

	/**
	 * PopupService의 작동
	 */
	public void startPopup()
	{
		// Starts PopupService with a "value" extra of 100 and then closes this activity.
		Intent intent = new Intent(TpmsView.this, PopupService.class);
		intent.putExtra("value", 100);
		startService(intent);
		finish();
	}
}
