/*
 * Keeps the application object in a static field from construction on, so any code can reach the
 * application, its context and its string resources without holding a Context, and it also holds
 * one Activity reference that callers set and read.
 */
package syrovo.com.syrovo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class SyroVoApplication extends Application {

    private static SyroVoApplication mInstance ;
    private static Activity currentActivity;
    /**
     * Runs before onCreate, so the static getters return this instance from then on.
     */
    public SyroVoApplication(){
        mInstance = this ;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }


    public static SyroVoApplication getApplication() {
        if (mInstance != null) {
            return mInstance;
        } else {
            return null ;
        }
    }

    public static Context getAppContext() {
        if (mInstance != null) {
            return mInstance.getApplicationContext();
        } else {
            return null ;
        }
    }

    public static String getResourceText(int id ) {

        // Needs the application to exist already, since the result of getAppContext() is used
        // without a null check.
        Context ct = getAppContext().getApplicationContext();
        return ct.getResources().getString(id);
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

}
