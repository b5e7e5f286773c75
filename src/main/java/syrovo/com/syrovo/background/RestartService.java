/*
 * Keeps a background service alive that, while neither MainActivity nor BluetoothService reports
 * running and auto-start is on in AppPreference, repeatedly runs Bluetooth discovery and opens
 * Intro when a device with a fixed name appears. onCreate cancels the restart alarm and starts
 * FindBT_Thread, which loops, checks those conditions and calls startFindDevice. startFindDevice
 * registers mHandleReceiver, starts discovery and starts a WaitThread that ends the scan after ten
 * seconds. onDestroy stops the scan and the loop, then arms a repeating alarm whose broadcast
 * makes RestartReceiver start the service again.
 */
package syrovo.com.syrovo.background;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import syrovo.com.syrovo.activity.Intro;
import syrovo.com.syrovo.activity.MainActivity;
import syrovo.com.syrovo.libs.AppPreference;
import syrovo.com.syrovo.service.BluetoothService;

public class RestartService extends Service
{
	private static final String TAG = "RestartService";
	/**
	 * Static and filled lazily by checkBluetooth; stopFindDevice returns at once while it is still
	 * null.
	 */
	private static BluetoothAdapter mBTAdapter = null;

	/**
	 * Set to true by mHandleReceiver just before it launches Intro; this class never sets it back
	 * to false.
	 */
	public static boolean isAutoStart = false;
	FindBT_Thread findBT_thread = null;
	private String mAddress = null;
	/**
	 * Tracks whether mHandleReceiver is registered, so it is unregistered once per registration;
	 * Android throws IllegalArgumentException when unregistering a receiver that is not
	 * registered.
	 */
	private boolean registerReceiver = false;

	protected AppPreference mPreference = AppPreference.getInstance();

	public RestartService()
	{
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		// Cancels the restart alarm left by an earlier onDestroy, so once the service runs the
		// receiver stops starting it every second.
		unregisterRestartAlarm();
		super.onCreate();
		Log.i("per", "oncreat");
		findBT_thread = new FindBT_Thread();
		findBT_thread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Called on every start request, not only the first; the scan thread itself is created
		// once in onCreate. A foreground notification needs a non-zero id and a small icon.
		startForeground(1, new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_data_bluetooth).build());
		Log.i("per", "onstart");

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i("PersistentService", "onDestroy");
		// Ends the scan in progress and the scan thread; the alarm below starts a new service.
		findBT_thread.stopFindDevice();
		findBT_thread.interrupt();

		// 서비스 죽기전에 알람 등록
		{
			registerRestartAlarm();
		}
	}

	/**
	 * Builds the PendingIntent with the same component, action and request code 0 as
	 * unregisterRestartAlarm, so that method's cancel matches it. On the elapsed-realtime clock
	 * the alarm first fires 1000 ms from now, then every 1000 ms, waking the device, until
	 * onCreate cancels it.
	 */
	private void registerRestartAlarm()
	{

		Log.i("000 PersistentService", "registerRestartAlarm");
		Intent intent = new Intent(RestartService.this, RestartReceiver.class);

		intent.setAction("ACTION.RESTART.RestartService");
		PendingIntent sender = PendingIntent.getBroadcast(RestartService.this, 0, intent, 0);

		long firstTime = SystemClock.elapsedRealtime();
		firstTime += 1 * 1000;

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1 * 1000, sender);

	}

	private void unregisterRestartAlarm()
	{

		Log.i("000 PersistentService", "unregisterRestartAlarm");
		Intent intent = new Intent(RestartService.this, RestartReceiver.class);

		intent.setAction("ACTION.RESTART.RestartService");
		PendingIntent sender = PendingIntent.getBroadcast(RestartService.this, 0, intent, 0);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.cancel(sender);
	}

	/**
	 * One is started per scan; after ten seconds it ends the scan if mAddress is still null.
	 * startFindDevice sets mAddress to null before each scan.
	 */
	private class WaitThread extends Thread
	{

		public void run()
		{
			Log.i(TAG, "Searching bluetooth devices...");

			try
			{
				Thread.sleep(10 * 1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			if (mAddress == null)
			{
				Log.i(TAG, "No bluetooth devices...");
				findBT_thread.stopFindDevice();
			}

		}
	}

	private class FindBT_Thread extends Thread
	{

		FindBT_Thread()
		{
			mPreference = AppPreference.getInstance();
		}

		public void run()
		{
			// Runs until onDestroy interrupts it; each pass sleeps 10 seconds, or 70 seconds after a
			// scan attempt, so scans start at most about once every 70 seconds.
			while (!isInterrupted())
			{
				Log.i(TAG, "MainActivity : " + MainActivity.checkRun());
				Log.i(TAG, "BluetoothService : " + BluetoothService.checkRun());
				Log.i(TAG, "isAutoStart : " + mPreference.isAutoStart());
				// Scanning happens only when all three hold; otherwise the pass just sleeps 10
				// seconds and checks again.
				if (MainActivity.checkRun() == false && BluetoothService.checkRun() == false && mPreference.isAutoStart())
				{
					// With no adapter or Bluetooth turned off, no scan starts, but the 60-second
					// wait below still follows.
					if (checkBluetooth())
					{
						startFindDevice();
					}

					try
					{
						Thread.sleep(60 * 1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						// The sleep cleared the flag; set it again so the loop ends.
						interrupt();
					}
				}

				try
				{
					Thread.sleep(10 * 1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					interrupt();
				}
			}
		}

		/**
		 * Returns true only when a default adapter exists and is enabled; the adapter is cached in
		 * the static field for the later scan calls.
		 */
		private boolean checkBluetooth()
		{

			boolean result = false;

			// 블루투스 어댑터를 가져옵니다.
			if (mBTAdapter == null)
			{
				mBTAdapter = BluetoothAdapter.getDefaultAdapter();
			}

			if (mBTAdapter != null)
			{
				if (mBTAdapter.isEnabled())
				{
					result = true;
				}
			}

			return result;
		}

		/**
		 * Can be called repeatedly, from the loop, WaitThread, the receiver or onDestroy: it
		 * cancels discovery only while a scan is running and unregisters only while the flag is
		 * set.
		 */
		public void stopFindDevice()
		{
			if (mBTAdapter == null)
			{
				return;
			}

			if (mBTAdapter.isDiscovering())
			{
				mBTAdapter.cancelDiscovery(); // stop
			}

			if (registerReceiver == true)
			{
				registerReceiver = false;
				unregisterReceiver(mHandleReceiver);
			}

			return;
		}

		/**
		 * Relies on mBTAdapter being non-null, which the loop ensures by calling this only after
		 * checkBluetooth returned true.
		 */
		public void startFindDevice()
		{
			// check
			stopFindDevice();

			// Register the BroadcastReceiver
			registerReceiver = true;
			registerReceiver(mHandleReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

			// Find Device
			mAddress = null;
			mBTAdapter.startDiscovery();

			new WaitThread().start();
		}

		/**
		 * Handles each ACTION_FOUND broadcast; devices that report no name are skipped.
		 */
		private final BroadcastReceiver mHandleReceiver = new BroadcastReceiver()
		{
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND))
				{
					// BluetoothDevice.getAddress() : mac 주소 얻기
					// BluetoothDevice.getName() : 블루투스 장치이름 얻기
					// BluetoothDevice.getBondState() : Pairring정보 얻기
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device == null || device.getName() == null)
					{
						return;
					}

					Log.i(TAG, "found " + device.getName());
					// The scan is ended first, so the receiver is unregistered before Intro is
					// launched.
					if (device.getName().equals("AutoCloud151"))
					{
						stopFindDevice();

						isAutoStart = true;

						Intent intent_parent = new Intent(RestartService.this, Intro.class);
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// a service context, not from an activity.
						intent_parent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent_parent);
					}
				}
			}
		};
	}

}
