/*
 * Links the app to the tyre receiver and turns each text line it sends into a stored, broadcast
 * reading. A start command or a bound Messenger command calls connect(). connect() uses the bonded
 * device with the receiver's name, or runs discovery to find it. A ConnectThread opens the RFCOMM
 * socket and then reads lines until the link ends, passing each line to recv. recv stores the line
 * through DbOpenHelper and sends a local broadcast. The static isRun and isPairing flags let
 * screens query the state without binding. mConnecting keeps a second attempt from starting while
 * one is running.
 */
package syrovo.com.syrovo.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.database.DbOpenHelper;
import syrovo.com.syrovo.util.Warinnig_Dialog;

/**
 * The link to the tyre receiver "AutoCloud151": connects over RFCOMM, stores and broadcasts each
 * reading it sends. Broadcast info: "-1" connection failed, "1" paired, "2" a reading for "index",
 * "0" disconnected.
 */
public class BluetoothService extends Service {
    private static final String TAG = "BluetoothService";
    /**
     * Compared with equals, so case and spacing must match exactly, both for bonded and for
     * discovered devices.
     */
    private static final String DEVICE_NAME = "AutoCloud151";
    /**
     * The service record UUID passed to createRfcommSocketToServiceRecord.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Screens must register for this exact action with LocalBroadcastManager to get the "info"
     * extra.
     */
    private static final String DISPLAY_MESSAGE = "syrovo.com.syrovo.this.DISPLAY_MESSAGE";

    private static boolean isRun = false;
    /**
     * True from a successful socket connect until the read loop ends; while it is set, connect and
     * rescan return at once.
     */
    private static boolean isPairing = false;
    /**
     * Set when an attempt starts; cleared on success, on a failed connect or when discovery ends
     * without a match.
     */
    private boolean mConnecting = false;
    /**
     * unregisterReceiver throws for a receiver that is not registered, so this flag tracks the
     * registration.
     */
    private boolean registerReceiver = false;
    /**
     * Set by each new connection, so the first accepted line raises the log number once.
     */
    private boolean newLog;

    private BluetoothAdapter mBTAdapter;
    private BluetoothSocket mSocket;
    private DbOpenHelper mDbOpenHelper;

    public static boolean checkRun() {
        return isRun;
    }

    public static boolean checkBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // False when the phone has no adapter or Bluetooth is off.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean checkPairing() {
        return isPairing;
    }

    /**
     * Commands from MainActivity: 10 connects, 11 searches again.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other what values are ignored; the handler runs on the looper of the thread that
            // created the service.
            if (msg.what == 10) {
                connect();
            } else if (msg.what == 11) {
                rescan();
            }
        }
    };

    /**
     * Its binder is what onBind returns, so bound clients send what 10 or 11 through it.
     */
    private final Messenger mMessenger = new Messenger(mHandler);

    @Override
    public void onCreate() {
        super.onCreate();
        isRun = true;
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        mDbOpenHelper = new DbOpenHelper(this);
        // Stays open for the service's lifetime, because recv writes to it from the reader thread.
        mDbOpenHelper.open();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command tries to connect, and connect's guard drops starts while connecting
        // or paired; START_NOT_STICKY stops the system from recreating the service after it is
        // killed.
        connect();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        isRun = false;
        // Discovery and its receiver go first, so no late match starts a new thread; closing the
        // socket then makes the reader's blocked readLine throw, which ends its loop.
        stopFindDevice();
        closeSocket();
        mDbOpenHelper.close();
        super.onDestroy();
    }

    /**
     * Uses the bonded receiver at once, otherwise searches for it; nothing while connected or
     * connecting.
     */
    private void connect() {
        if (isPairing || mConnecting) {
            return;
        }
        if (!checkBluetooth()) {
            // "-1" is also sent when Bluetooth is off.
            sendInfo("-1");
            return;
        }
        mConnecting = true;
        // The first bonded device with the name is used, and no discovery runs then.
        for (BluetoothDevice device : mBTAdapter.getBondedDevices()) {
            if (DEVICE_NAME.equals(device.getName())) {
                new ConnectThread(device).start();
                return;
            }
        }
        // mConnecting stays true until a match connects or discovery finishes.
        startFindDevice();
    }

    private void rescan() {
        // Unlike connect, this skips the bonded list and ignores mConnecting, so it restarts
        // discovery even during an attempt.
        if (isPairing || !checkBluetooth()) {
            return;
        }
        mConnecting = true;
        startFindDevice();
    }

    private void startFindDevice() {
        // Stopping first prevents a second registration of the receiver and restarts any discovery
        // in progress.
        stopFindDevice();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mFindReceiver, filter);
        registerReceiver = true;
        // Asynchronous: matches and the finish event arrive later as broadcasts to mFindReceiver.
        mBTAdapter.startDiscovery();
    }

    private void stopFindDevice() {
        if (registerReceiver) {
            registerReceiver = false;
            unregisterReceiver(mFindReceiver);
        }
        if (mBTAdapter != null && mBTAdapter.isDiscovering()) {
            // An ongoing discovery slows down RFCOMM connects, so it is cancelled here.
            mBTAdapter.cancelDiscovery();
        }
    }

    private final BroadcastReceiver mFindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A found device may report no name; calling equals on the constant handles null.
                if (device != null && DEVICE_NAME.equals(device.getName())) {
                    // This unregisters the receiver, so the later end of discovery does not also
                    // report "-1".
                    stopFindDevice();
                    new ConnectThread(device).start();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // Reached only when discovery ends without a match, because a match unregisters
                // the receiver first.
                stopFindDevice();
                mConnecting = false;
                sendInfo("-1");
            }
        }
    };

    private void sendInfo(String info) {
        Intent intent = new Intent(DISPLAY_MESSAGE);
        intent.putExtra("info", info);
        // Delivered only to receivers in this app's process registered with LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Uses the service lock, which ConnectThread also holds when it publishes mSocket, so closing
     * and publishing do not interleave; a second call finds null and does nothing.
     */
    private synchronized void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
    }

    /**
     * Stores one reading line and tells the screens; a tyre newly at a red level opens the warning.
     */
    private void recv(String line) {
        // Takes a snapshot of the four tyres' warning levels before parsing, so a change caused by
        // this line can be detected.
        int[] before = new int[4];
        for (int i = 0; i < 4; i++) {
            before[i] = TPMSInfo.getIs_warnning(i);
        }
        // A negative index means the line was rejected: nothing is stored or broadcast, and newLog
        // stays set.
        int index = TPMSInfo.setData(this, line);
        if (index < 0) {
            return;
        }
        if (newLog) {
            newLog = false;
            // For example, if the log number is 4, the first accepted line of a new connection and
            // all later ones are stored under 5.
            TPMSInfo.setLog_Num(this, TPMSInfo.getLog_Num() + 1);
        }
        int warning = TPMSInfo.getIs_warnning(index);
        // Local time; Locale.US keeps the digits ASCII, and this layout sorts as text in time
        // order.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        mDbOpenHelper.insertColumn(TPMSInfo.getLog_Num(), time, index, TPMSInfo.getPresData(index),
                Integer.parseInt(TPMSInfo.getTempData(index)), warning);

        Intent intent = new Intent(DISPLAY_MESSAGE);
        intent.putExtra("info", "2");
        intent.putExtra("index", index);
        // Sent after the row is stored, so a screen that reacts can already query it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // The dialog opens only when a tyre reaches a red level it was not at before; for example,
        // a tyre at LOW_PRES_WARN before and after gets no second dialog, while one going from
        // another level to HIGH_TEMP gets one.
        if ((warning == TPMSInfo.LOW_PRES_WARN || warning == TPMSInfo.HIGH_TEMP) && warning != before[index]) {
            Intent warn = new Intent(this, Warinnig_Dialog.class);
            // A service context needs NEW_TASK to start an activity.
            warn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            warn.putExtra("index", String.valueOf(index));
            startActivity(warn);
        }
    }

    /**
     * One thread per attempt: it makes the blocking connect off the main thread, then serves as
     * the reader for the whole connection.
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice device;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            BluetoothSocket socket;
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // Blocks until connected, and throws IOException on failure.
                socket.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect failed", e);
                // Clearing the flag lets the next connect() try again.
                mConnecting = false;
                sendInfo("-1");
                return;
            }
            // Published under the lock that closeSocket takes.
            synchronized (BluetoothService.this) {
                mSocket = socket;
            }
            // The flags are reset and isPairing is set before "1" is sent, so a screen reacting to
            // "1" sees checkPairing() true and the first red reading counts as new.
            newLog = true;
            TPMSInfo.init_warinning();
            isPairing = true;
            mConnecting = false;
            sendInfo("1");

            try {
                // Uses the platform default charset; trim removes a trailing carriage return and
                // spaces from each line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String line;
                // readLine returns null when the receiver closes the stream.
                while ((line = reader.readLine()) != null) {
                    recv(line.trim());
                }
            } catch (Exception e) {
                Log.i(TAG, "disconnected", e);
            }
            // Runs after every connection that got past connect, so each "1" is followed by a "0".
            isPairing = false;
            closeSocket();
            sendInfo("0");
        }
    }
}
