package syrovo.com.syrovo.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

/**
 * Polls whether this app's process is foreground and, while observer is set, asks for the popup
 * whenever it is not.
 */
public class ObserverService extends Service
{
    public static volatile boolean isstart = false;
    public static volatile boolean observer = true;

    public static String START_POPUP = "com.syrovo.tpmsview.close";

    /**
     * Runs on the thread that created the service, so the broadcast is sent from the main looper
     * and not from the polling thread.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
                //오버레이 실행
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From M onward the popup is only requested once overlay permission is
                    // granted; below M no permission check is made.
                    if(Settings.canDrawOverlays(ObserverService.this)) {
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ObserverService.this);
                        localBroadcastManager.sendBroadcast(new Intent(START_POPUP));
                    }
                } else {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ObserverService.this);
                    localBroadcastManager.sendBroadcast(new Intent(START_POPUP));
                }
        };
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Static flag readable by other classes to tell that the service is running.
        isstart = true;

        // 사용자가 홈화면인지, 어플리케이션상태인지 검사하는 부분 start
        Thread observerThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                // The loop has no sleep, so while observer is true a message is queued on every pass
                // that finds the app in the background; it ends when the service is destroyed.
                while (isstart)
                {
                    // Cleared by PopupService.onCreate and by onDestroy; while false the loop
                    // keeps spinning without sending messages.
                    if(observer)
                    {
                        // 사용자가 디바이스를 홈화면을 사용하고 있으면 팝업창을 띄워준다.
                        if(!isForeground())
                        {
                            Message msg = handler.obtainMessage();
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
            // 현재 홈화면인지 검사하는 부분
            public boolean isForeground()
            {

                // Stays true when no running process has this package's name, so an absent entry
                // never triggers the popup.
                boolean inForeground = true;
                ActivityManager actMngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = actMngr.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo pi : runningAppProcesses)
                {
                    // Only the process whose name equals the package name is checked; the last
                    // matching entry decides the result.
                    if (getPackageName().equals(pi.processName))
                    {
                        if(pi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        {
                            inForeground = true;
                        }
                        else
                        {
                            inForeground = false;
                        }

                    }
                }
                return inForeground;
            }
        });
        observerThread.start();

    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    public void onDestroy()
    {
        // Ends the polling thread; a later screen starts the service again.
        isstart = false;
        observer = false;
        stopSelf();
    }
}
