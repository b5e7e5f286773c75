/*
 * Shows a small draggable overlay window with four tire pressure readings while the app sits in
 * the background, and opens TpmsView when it is dismissed. onCreate stops ObserverService's
 * polling, sends MainActivity to the back, loads TPMSInfo, takes a screen wake lock and adds the
 * window; an onStartCommand with extra value 100 then fills all four readings. Local broadcasts
 * update one tire at a time and start a WinkThread that blinks its text through two main-thread
 * handlers. A double tap or the close broadcast opens TpmsView and stops the service, and
 * onDestroy undoes what onCreate set up.
 */
package syrovo.com.syrovo.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.activity.MainActivity;
import syrovo.com.syrovo.activity.TpmsView;
import syrovo.com.syrovo.data.Convert;
import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.libs.AppPreference;

public class PopupService extends Service
{
    /**
     * Static so the inflated window outlives any one call; the handlers, receivers and gesture
     * code all look up their views through it.
     */
    public static RelativeLayout mPopupView;
    private static final String TAG = "PopupView";

    public static String CLOSE_POPUP = "com.syrovo.popupservice.close";

    LocalBroadcastManager mLocalBroadcastManager;

    private static MediaPlayer mBeeper = null;
    private LayoutInflater li;

    private WindowManager mWindowManager;
    private static WindowManager.LayoutParams mParams;

    protected AppPreference mPreference = AppPreference.getInstance();

    /**
     * Set in init and cleared in startTpmsView and onDestroy; checkRun exposes it so other classes
     * can tell whether the overlay is showing.
     */
    private static boolean registerReceiver = false;

    /**
     * START_X/START_Y hold the raw finger position and PREV_X/PREV_Y the window position at the
     * last onDown; onScroll measures the drag from them.
     */
    private float START_X, START_Y;
    private int PREV_X, PREV_Y;
    /**
     * -1 means the drag limits have not been computed yet; onDown computes them on first touch.
     */
    private int MAX_X = -1, MAX_Y = -1;

    /**
     * Time of the previous touch down in milliseconds, or -1 after a double tap so a third quick
     * tap starts a new pair.
     */
    private long lastTouchTime = -1;

    /**
     * One blink thread slot per tire index 0..3; a non-null slot means that tire is already
     * blinking, so a new update does not start a second thread on it.
     */
    private WinkThread mWink[] = new WinkThread[4];

    private int mIndex;

    PowerManager.WakeLock m_sleep_lock = null;

    public static boolean checkRun()
    {
        return registerReceiver;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Pauses ObserverService's loop so it stops queuing popup broadcasts while this window is
        // up.
        ObserverService.observer = false;
        MainActivity.mainActivity.moveTaskToBack(true);

        TPMSInfo.loadInfo(getApplicationContext());

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(CLOSE_POPUP);
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);



        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on and bright while the overlay is visible; released in onDestroy, so
        // every create must be matched by a destroy.
        m_sleep_lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"NonSleepActivity");

        m_sleep_lock.acquire();

        Log.i(TAG, "onCreate");
        // init must run before setunit, which looks up labels inside mPopupView.
        init();
        setunit();

        mWink[0] = mWink[1] = mWink[2] = mWink[3] = null;
    }

    private void setunit()
    {

        // Unit 0, 1 and 2 each select one label string for all four pressure labels; any other
        // value leaves the layout's own text.
        if(mPreference.getPresUnit() == 0)
        {
            ((TextView) mPopupView.findViewById(R.id.presunit1)).setText(R.string.text_pres1);
            ((TextView) mPopupView.findViewById(R.id.presunit2)).setText(R.string.text_pres1);
            ((TextView) mPopupView.findViewById(R.id.presunit3)).setText(R.string.text_pres1);
            ((TextView) mPopupView.findViewById(R.id.presunit4)).setText(R.string.text_pres1);
        }
        else if(mPreference.getPresUnit() == 1)
        {
            ((TextView) mPopupView.findViewById(R.id.presunit1)).setText(R.string.text_pres2);
            ((TextView) mPopupView.findViewById(R.id.presunit2)).setText(R.string.text_pres2);
            ((TextView) mPopupView.findViewById(R.id.presunit3)).setText(R.string.text_pres2);
            ((TextView) mPopupView.findViewById(R.id.presunit4)).setText(R.string.text_pres2);
        }
        else if(mPreference.getPresUnit() == 2)
        {
            ((TextView) mPopupView.findViewById(R.id.presunit1)).setText(R.string.text_pres3);
            ((TextView) mPopupView.findViewById(R.id.presunit2)).setText(R.string.text_pres3);
            ((TextView) mPopupView.findViewById(R.id.presunit3)).setText(R.string.text_pres3);
            ((TextView) mPopupView.findViewById(R.id.presunit4)).setText(R.string.text_pres3);
        }
    }

    protected void init()
    {
        registerReceiver = true;
        li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the window manager, not an activity, hosts this view.
        mPopupView = (RelativeLayout) li.inflate(R.layout.popup_layout, null);
        mPopupView.setOnTouchListener(mViewTouchListener);

        // WRAP_CONTENT sizes the window to the layout; FLAG_NOT_FOCUSABLE lets key input go to
        // whatever is behind the overlay.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // TOP|LEFT gravity makes mParams.x and y offsets from the screen's top-left corner, which
        // is what optimizePosition clamps against.
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // The view must be added before updateViewLayout below, which works only on a view already
        // in the window manager.
        mWindowManager.addView(mPopupView, mParams);
        IntentFilter displayFilter = new IntentFilter("syrovo.com.syrovo.this.DISPLAY_MESSAGE");
        displayFilter.addAction("syrovo.com.syrovo.warnning");
        LocalBroadcastManager.getInstance(this).registerReceiver(mHandleReceiver, displayFilter);

        // Restores the position saved by optimizePosition on an earlier run, so the window reopens
        // where it was last dragged.
        if(!(mPreference.getPopupx() == -1) && !(mPreference.getPopupx() == -1))
        {
            mParams.x = mPreference.getPopupx();
            mParams.y = mPreference.getPopupy();
            mWindowManager.updateViewLayout(mPopupView, mParams);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // A null intent throws here and is caught below, as is a number format failure inside
            // load.
            if(intent.getExtras() != null) {
                int value = intent.getExtras().getInt("value");
                if(value == 100) {
                    load();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // START_NOT_STICKY: if the process is killed the system does not recreate this service on
        // its own.
        return START_NOT_STICKY;
    }

    /**
     * Fills all four readings at once: each data slot is written to the TextView that
     * TPMSInfo.getIndex maps it to, in the chosen unit and colored by its warning level.
     */
    private void load()
    {
        int id1 = R.id.pres1;
        float[] pres =  {0f,0f,0f,0f};
        String[] strpres = {"","","",""};

        for(int i = 0; i < 4; i++)
        {
            // Float.parseFloat throws on a non-numeric reading, which aborts the whole fill and is
            // caught in onStartCommand.
            pres[i] = Float.parseFloat(TPMSInfo.getPresData(i));
            strpres[i] = TPMSInfo.getPresData(i);
        }

        for(int i=0; i<4; i++)
        {
            // The checks are not exclusive, so a later match wins; if no mapping equals i, id1
            // keeps the previous slot's view.
            if(i == TPMSInfo.getIndex(0))
                id1 = R.id.pres1;
            if(i == TPMSInfo.getIndex(1))
                id1 = R.id.pres2;
            if(i == TPMSInfo.getIndex(2))
                id1 = R.id.pres3;
            if(i == TPMSInfo.getIndex(3))
                id1 = R.id.pres4;

            // Unit 1 truncates the converted value to an int, unit 2 prints two decimals using the
            // default locale's format.
            if(mPreference.getPresUnit() == 0) {
                ((TextView)mPopupView.findViewById(id1)).setText(strpres[i]);
            } else if(mPreference.getPresUnit() == 1) {
                ((TextView)mPopupView.findViewById(id1)).setText(String.valueOf((int)Convert.PSItoKPa(Float.parseFloat(TPMSInfo.getPresData(i)))));
            } else if(mPreference.getPresUnit() == 2) {
                ((TextView)mPopupView.findViewById(id1)).setText(String.format("%.2f", Convert.PSItoBAR(Float.parseFloat(TPMSInfo.getPresData(i)))));
            }

            // Level 0 and level 2 each get their own color; every other level gets the third color
            // and swaps in the caution image, which is never swapped back here.
            if(TPMSInfo.getIs_warnning(i) == 0) {
                ((TextView)mPopupView.findViewById(id1)).setTextColor(Color.parseColor("#1CCCFF"));
            } else if(TPMSInfo.getIs_warnning(i) == 2) {
                ((TextView)mPopupView.findViewById(id1)).setTextColor(Color.parseColor("#FFA000"));
            } else {
                ((TextView)mPopupView.findViewById(id1)).setTextColor(Color.parseColor("#FF275B"));
                ((ImageView) mPopupView.findViewById(R.id.tpms)).setImageResource(R.mipmap.img_tpms_caution);
            }
        }
    }

    @SuppressLint("InlinedApi")
    protected void recv(int index) {
        // -1 is the default from getIntExtra when the broadcast carries no index.
        if(index == -1)
            return;

        if(index < 0 || index > 3) {
            return;
        }

        // If no TPMSInfo mapping matches index, the text goes to the pres1 view.
        int arg = 0, id1 = R.id.pres1;


        if(index == TPMSInfo.getIndex(0))
            id1 = R.id.pres1;
        if(index == TPMSInfo.getIndex(1))
            id1 = R.id.pres2;
        if(index == TPMSInfo.getIndex(2))
            id1 = R.id.pres3;
        if(index == TPMSInfo.getIndex(3))
            id1 = R.id.pres4;

         if(index >= 0 && index <= 3)
        {
            if(mPreference.getPresUnit() == 0) {
                ((TextView)mPopupView.findViewById(id1)).setText(String.valueOf(TPMSInfo.getPresData(index)));
            } else if(mPreference.getPresUnit() == 1) {
                ((TextView)mPopupView.findViewById(id1)).setText(String.valueOf((int)Convert.PSItoKPa(Float.parseFloat(TPMSInfo.getPresData(index)))));
            } else if(mPreference.getPresUnit() == 2) {
                ((TextView)mPopupView.findViewById(id1)).setText(String.format("%.2f", Convert.PSItoBAR(Float.parseFloat(TPMSInfo.getPresData(index)))));
            }

             if(TPMSInfo.getIs_warnning(index) == 0) {
                ((TextView)mPopupView.findViewById(id1)).setTextColor(Color.parseColor("#1CCCFF"));
                 arg = 0;
            } else if(TPMSInfo.getIs_warnning(index) == 2) {
                ((TextView)mPopupView.findViewById(id1)).setTextColor(Color.parseColor("#FFA000"));
                 arg = 1;
            } else {
                ((TextView)mPopupView.findViewById(id1)).setTextColor(Color.parseColor("#FF275B"));
                ((ImageView) mPopupView.findViewById(R.id.tpms)).setImageResource(R.mipmap.img_popup_caution);
                 arg = 2;
            }

            // While a blink for this tire is running, the color is updated but no new blink
            // starts.
            if(mWink[index] == null)
            {
                mWink[index] = new WinkThread(arg);
                mWink[index].setName(String.valueOf(index));
                mWink[index].start();
            }
        }
        else
            Log.i(TAG, String.valueOf(index));
    }

    // Blinks the pressure text of the tire named by the thread, then restores its color.
    private class WinkThread extends Thread
    {
        int arg;
        public WinkThread(int temparg)
        {
            arg = temparg;
        }

        public void run()
        {
            // The thread name carries the tire index, set by whoever starts the thread.
            int index = Integer.parseInt(getName());

            // Seven steps of 200 ms: i = 0,2,4,6 give phase 0 (level color) and i = 1,3,5 give
            // phase 0xFFFFFFFF, which is -1 as an int and shows black, so the text flashes three
            // times over about 1.4 seconds.
            for(int i =0; i < 7; i++)
            {
                Message msg = Message.obtain(mHandler, index, (i%2 == 0 ? 0 : 0xFFFFFFFF));
                msg.arg1 = arg;
                mHandler.sendMessage(msg);

                try
                {
                    sleep(200);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // After the loop the level color is sent once more through the second handler, so the
            // text always ends lit.
            Message msg = Message.obtain(setColorHandler, index);
            msg.arg1 = arg;
            setColorHandler.sendMessage(msg);
            // Frees the slot so the next update for this tire can blink again.
            mWink[index] = null;
        }
    }
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler()
    {
        public void handleMessage(final Message msg)
        {
            // obj is the boxed Integer phase sent by WinkThread, so the cast unboxes it.
            final int phase = (int) msg.obj;
            final int arg = msg.arg1;

            final int index = msg.what;
            setColor(index, phase, arg);
        };
    };

    /**
     * Used only for the final restore; it always passes phase 0.
     */
    private final Handler setColorHandler = new Handler()
    {
        public void handleMessage(final Message msg)
        {
            final int arg = msg.arg1;
            final int index = msg.what;
            setColor(index, 0, arg);
        };
    };

    /**
     * phase 0 picks the level color from arg; any other phase keeps opaque black, the blink's off
     * phase.
     */
    private void setColor(final int index, final int phase, final int arg)
    {
        String color = "#ff000000";
        if(phase == 0)
        {
            if(arg == 0)
                color = "#1CCCFF";
            else if(arg == 1)
                color = "#FFA000";
            else
                color = "#FF275B";
        }

        // Only the first matching mapping is colored; an index matching none changes nothing.
        if(index == TPMSInfo.getIndex(0))
            ((TextView)mPopupView.findViewById(R.id.pres1)).setTextColor(Color.parseColor(color));
        else if(index == TPMSInfo.getIndex(1))
            ((TextView)mPopupView.findViewById(R.id.pres2)).setTextColor(Color.parseColor(color));
        else if(index == TPMSInfo.getIndex(2))
            ((TextView)mPopupView.findViewById(R.id.pres3)).setTextColor(Color.parseColor(color));
        else if(index == TPMSInfo.getIndex(3))
            ((TextView)mPopupView.findViewById(R.id.pres4)).setTextColor(Color.parseColor(color));
    }

    BroadcastReceiver mBroadcastReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Receives CLOSE_POPUP, registered in onCreate, and hands off to the full view.
            if(action.equals(PopupService.CLOSE_POPUP)) {
                startTpmsView();
            }
        }
    };

    /**
     * Shared by the close broadcast and the double tap: clears the flag before the activity
     * starts, passes value 100 to TpmsView, and stops this service, which triggers onDestroy.
     */
    private void startTpmsView()
    {
        registerReceiver = false;
        Intent startview = new Intent(this, TpmsView.class);
        startview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startview.putExtra("value", 100);
        startActivity(startview);
        stopSelf();
    }

    private final BroadcastReceiver mHandleReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Compares actions with ==, not equals, so only the identical String instance matches;
            // the receiver is registered for DISPLAY_MESSAGE and the warning action.
            if(intent.getAction() == "syrovo.com.syrovo.this.DISPLAY_MESSAGE"){
                final String info = intent.getStringExtra("info");
                if(info != null)
                {
                    // Info "0" shuts the overlay down, "2" carries one tire update; other values
                    // are ignored.
                    if(info.equals("0")) {
                        Log.i(TAG, "Disconnected...");
                        stopSelf();
                    }
                    else if(info.equals("2"))
                    {
                        final int index = intent.getIntExtra("index", -1);
                        recv(index);
                    }
                }
            } else if(intent.getAction() == "syrovo.com.syrovo.warnning") {
                final int index = intent.getIntExtra("index", -1);

                // Accepts only tire indexes 0..3, the size of mWink.
                if(index <= -1 || index >= 4) {
                    return;
                }

                if(mWink[index] == null)
                {
                    // Warning blinks always use level 2, the third color; the car image changes
                    // only when a new blink starts.
                    mWink[index] = new WinkThread(2);
                    mWink[index].setName(String.valueOf(index));
                    mWink[index].start();
                    ((ImageView) mPopupView.findViewById(R.id.car)).setImageResource(R.mipmap.img_popup_caution);
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // A rotation or size change moves the limits, so they are recomputed and the saved
        // position clamped before relayout.
        setMaxPosition();
        optimizePosition();
        mWindowManager.updateViewLayout(mPopupView, mParams);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private void setMaxPosition()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        // The limits keep the whole window on screen: with a 1080-pixel-wide display and a
        // 300-pixel-wide view, MAX_X is 780.
        MAX_X = metrics.widthPixels - mPopupView.getWidth();
        MAX_Y = metrics.heightPixels - mPopupView.getHeight();
    }

    private void optimizePosition()
    {
        // Clamps to 0..MAX on each axis; with MAX_X 780, x 900 becomes 780 and x -20 becomes 0.
        // The result is saved so init can restore it.
        if(mParams.x > MAX_X)
            mParams.x = MAX_X;

        if(mParams.y > MAX_Y)
            mParams.y = MAX_Y;

        if(mParams.x < 0)
            mParams.x = 0;

        if(mParams.y < 0)
            mParams.y = 0;

        mPreference.setPopupx(mParams.x);
        mPreference.setPopupy(mParams.y);
    }

    final GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener()
    {

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            Log.w("shh", "onSingleTapUp");
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
            Log.w("shh", "onShowPress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY)
        {
            Log.w("shh", "onScroll");
            // The window follows the finger: its new position is the position at touch down plus
            // the raw distance the finger has moved since.
            int x = (int)(e2.getRawX() - START_X);
            int y = (int)(e2.getRawY() - START_Y);
            mParams.x = PREV_X + x;
            mParams.y = PREV_Y + y;
            optimizePosition();
            mWindowManager.updateViewLayout(mPopupView, mParams);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            Log.w("shh", "onLongPress");

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY)
        {
            Log.w("shh", "onFling");
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            Log.w("shh", "onDown");
            // Computed lazily on first touch because the view has a real width and height only
            // after layout.
            if(MAX_X == -1)
                setMaxPosition();

            START_X = e.getRawX();
            START_Y = e.getRawY();
            PREV_X = mParams.x;
            PREV_Y = mParams.y;

            long thisTime = System.currentTimeMillis();
            // Two downs less than 250 ms apart count as a double tap; with lastTouchTime -1 the
            // first touch can never qualify.
            if(thisTime - lastTouchTime < 250)
            {
                Log.w("shh", "Double tap");
                startTpmsView();
                lastTouchTime = -1;
            }
            else
            {
                lastTouchTime = thisTime;
            }
            return true;
        }
    });

    private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // All touches go through the gesture detector, whose onDown and onScroll drive the
            // dragging and double tap.
            return mGestureDetector.onTouchEvent(event);
        }
    };

    public void onDestroy()
    {
        // Removes the overlay only if init got as far as creating both objects.
        if(mWindowManager!=null&&mPopupView!=null)
        {
            mWindowManager.removeView(mPopupView);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHandleReceiver);

        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        registerReceiver = false;
        // Balances the acquire in onCreate.
        m_sleep_lock.release();

        stopSelf();

        super.onDestroy();

    }
}
