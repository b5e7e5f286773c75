/*
 * Main screen and coordinator of the background work. On creation it starts RestartService and
 * registers its receiver, opens the database, loads saved tire info and registers mHandleReceiver
 * for local broadcasts. It then either runs the overlay permission check, whose outcome returns as
 * a FINISH_PERMISSION broadcast, or goes straight to the Bluetooth check. Once Bluetooth is on,
 * init starts BluetoothService and shows the pairing dialog, which a DISPLAY_MESSAGE broadcast
 * later closes. While unpaired, the screen binds to that service to get a Messenger for sending
 * commands.
 */
package syrovo.com.syrovo.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.background.RestartReceiver;
import syrovo.com.syrovo.background.RestartService;
import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.database.DbOpenHelper;
import syrovo.com.syrovo.service.BluetoothService;
import syrovo.com.syrovo.service.PopupService;
import syrovo.com.syrovo.setting.Settings;
import syrovo.com.syrovo.util.LoadingDialog;
import syrovo.com.syrovo.util.Permission;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    private final long FINSH_INTERVAL_TIME = 2000;
    private long backPressedTime = 0;

    /**
     * Static so that Intro can read it through checkRun. It is set on create, start and restart
     * and cleared on stop and destroy, so it tracks whether this screen is started.
     */
    private static boolean isRun =false;
    /**
     * Also static, so the registration state of mHandleReceiver is shared by all instances. It
     * keeps onCreate and init from registering the receiver twice.
     */
    private static boolean registerReceiver = false;

    private RestartReceiver restartReceiver;
    public static Activity mainActivity;
    private DbOpenHelper mDbOpenHelper;





    Messenger mService = null;

    boolean mBound;
    private boolean isrestartReceiver = false;


    LocalBroadcastManager mLocalBroadcastManager;

    public static boolean checkRun(){
        return isRun;
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    int login_uid;

    private final BroadcastReceiver mHandleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "syrovo.com.syrovo.this.DISPLAY_MESSAGE") {
                String info = intent.getStringExtra("info");

                // A missing info extra, or any value other than "-1" and "1", is ignored.
                if (null != info) {
                    if(info.equals("-1")) {//bluetooth 연결 실패
                        DialogDestroy();
                        Toast.makeText(MainActivity.this, R.string.msg_bt_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                    else if(info.equals("1")) {//tpms pairing
                        DialogDestroy();
                        TpmsView.startActivity(getActivity());
                    }
                }
            }
            else if(intent.getAction() == Permission.FINISH_PERMISSION){

                // When GPS was not granted, auto start is switched off before the Bluetooth check.
                // A disabled adapter leads to the system enable request, whose answer arrives in
                // onActivityResult.
                if(!intent.getBooleanExtra("check_gps",false))
                    mPreference.setAutoStart(false);
                if (BluetoothService.checkBluetooth()){
                    init();
                }
                else {
                    Intent callBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(callBTIntent, 100);
                }
            }
            else if(intent.getAction() == "0")
            {
                // Lets any local sender of the "0" action close this screen.
                finish();
            }


        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            /**
             * pair 버튼 클릭시 bluetooth 검색 실행
             * 블루투스 연결상태에 따라 TPMSView화면 이동 or TPMS 연결작업
             * option 버튼 클릭시 설정화면 이동
             * */
            if (v.getId() == R.id.btn_tpms) {
                // When pairing already exists, TpmsView opens directly with ispairing set.
                // Otherwise the loading dialog stays up until mHandleReceiver closes it.
                if (BluetoothService.checkPairing()) {
                    Intent intent = new Intent( MainActivity.this, TpmsView.class);
                    intent.putExtra("ispairing",true);
                    startActivity(intent);
                } else {
                    DialogShow();
                    // Through the bound service, or a start request while it is not bound.
                    connect();
                }
            }
            else if (v.getId() == R.id.btn_option) {
                Settings.startActivity(getActivity());
            }
            else if(v.getId() == R.id.btn_calc) {
                CalcPresActivity.startActivity(getActivity());
            }
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {

            // The Messenger wraps the service's binder so sendMessage can deliver commands to it,
            // and mBound tells onDestroy to unbind.
            mService = new Messenger(binder);
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

            mService = null;
            mBound = false;
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTheme(R.style.AppBaseTheme);
        mainActivity = MainActivity.this;
        initData();

        Log.i(TAG, "onCreate");

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);//broadcast 시스템
        mDbOpenHelper = new DbOpenHelper(this);
        mDbOpenHelper.open();
        // Cleared on each creation, so onRestart acts on the flag only if it is set again after
        // this point.
        RestartService.isAutoStart = false;
        initview();
        TPMSInfo.loadInfo(getContext());
        dialog  = new LoadingDialog(getContext(), R.string.pairing);
        mainActivity = this;
        isRun = true;
        if(!registerReceiver){
            mLocalBroadcastManager.registerReceiver(mHandleReceiver, mintentFilter());
            registerReceiver = true;
        }

        // On Android M and later, the Bluetooth check runs from mHandleReceiver once
        // FINISH_PERMISSION arrives.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //PermissionRequest
            Permission.checkOverlayPermission(getContext());
        }
        else {
            if (BluetoothService.checkBluetooth()) {
                init();
            } else {//### 블루투스 활성화 유무 체크 ###
                Intent callBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(callBTIntent, 100);
            }
        }


    }

    private IntentFilter mintentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("syrovo.com.syrovo.this.DISPLAY_MESSAGE");
        intentFilter.addAction("0");
        intentFilter.addAction(Permission.FINISH_PERMISSION);

        return intentFilter;
    }



    private void initData(){
        Log.i(TAG, "init");


        restartReceiver = new RestartReceiver();
        Intent intent = new Intent(this, RestartService.class);
        IntentFilter intentFilter = new IntentFilter("com.autocloud.autocloud.background.RestartService");
        // Guarded by the instance flag, so one instance registers the restart receiver at most
        // once, and onDestroy uses the same flag.
        if(!isrestartReceiver){
            registerReceiver(restartReceiver, intentFilter);
            isrestartReceiver = true;
        }
        startService(intent);

    }
    private void initview(){
        //set onClickListener
        findViewById(R.id.btn_tpms).setOnClickListener(onClickListener);
        findViewById(R.id.btn_option).setOnClickListener(onClickListener);
        findViewById(R.id.btn_calc).setOnClickListener(onClickListener);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Binds only while not paired; onDestroy unbinds only a bound service.
        if (!BluetoothService.checkPairing()) {
            bindService(new Intent(this, BluetoothService.class),
                    mConnection, Context.BIND_AUTO_CREATE);
        }
        isRun = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        isRun = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is shared by every Bluetooth enable request in this class. A refusal
        // closes the screen, because init only runs with Bluetooth on.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "Bluetooth activated");
                init();
            } else {
                finish();
            }
        }
    }

    public void init(){
        if(!registerReceiver){
            mLocalBroadcastManager.registerReceiver(mHandleReceiver, mintentFilter());
            registerReceiver = true;
        }
        startService(new Intent(this, BluetoothService.class));
        //Dialog
        DialogShow();

    }

     /*
    * 앱 강제 종료
    */

    @Override
    protected void onDestroy() {
        Log.e(TAG,"Destroy");
        // Each receiver is unregistered only if its flag shows it was registered, and the service
        // is unbound only if bound. After that the database is closed, BluetoothService is stopped
        // and the dialog is dismissed so its window is not leaked.
        isRun = false;
        if(registerReceiver){
            mLocalBroadcastManager.unregisterReceiver(mHandleReceiver);
            registerReceiver = false;
        }
        if(isrestartReceiver){
            unregisterReceiver(restartReceiver);
            isrestartReceiver = false;
        }

        if (mBound) {
            unbindService(mConnection);
        }
        mDbOpenHelper.close();
        stopService(new Intent(this, BluetoothService.class));
        DialogDestroy();
        finish();
        super.onDestroy();
    }



    protected void connect (){
        // Command 10 is connect and 11 is rescan. Both arguments are zero and no replyTo is set,
        // so the service cannot answer through this message.
        sendMessage(  10 );
    }

    protected void rescan (){
        sendMessage(  11 );
    }

    protected void sendMessage(int command) {

        Message msg = Message.obtain(null, command, 0, 0);
        try {
            if (mService != null) {
                mService.send(msg);
            } else {
                // Not bound (yet): a start request makes the service connect all the same.
                startService(new Intent(this, BluetoothService.class));
            }
        } catch (RemoteException e) {
            // A RemoteException drops the command, which is only logged.
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRun = true;

        // While the popup service is running, a message to the main-thread handler sends
        // CLOSE_POPUP as a local broadcast.
        if( PopupService.checkRun() ) {
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        }
        // A set isAutoStart triggers the same Bluetooth check as onCreate once and is then
        // cleared.
        if(RestartService.isAutoStart){
            if (BluetoothService.checkBluetooth()) {//### 블루투스 활성화 유무 체크 ###
                init();
            } else {
                Intent callBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(callBTIntent, 100);
            }
            RestartService.isAutoStart = false;
        }
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mLocalBroadcastManager.sendBroadcast(new Intent(PopupService.CLOSE_POPUP));
        }
    };

    @Override
    public void onBackPressed() {
        long tempTime = System.currentTimeMillis();
        long intervalTime = tempTime - backPressedTime;

        // The screen exits only on a second press within 2000 ms. A press at 10000 ms stores that
        // time and shows the toast, and one at 11500 ms gives 1500 and exits. Because
        // backPressedTime starts at 0, the first press always shows the toast, and the 0 <= check
        // rejects a clock that moved backwards.
        if (0 <= intervalTime && FINSH_INTERVAL_TIME >= intervalTime) {
            super.onBackPressed();
        } else {
            backPressedTime = tempTime;
            Toast.makeText(getApplicationContext(), R.string.push_back, Toast.LENGTH_SHORT).show();
        }
    }
}
