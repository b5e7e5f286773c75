/*
 * Holds app-wide constants: a server base address, the app name and package prefix, a store link
 * built from them, and a mutable CheckTPMS flag.
 */
package syrovo.com.syrovo.data;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class AppInfo
{
    public static final String HOST = "http://www.sensorhub.example/";
    public static final String NAME = "syrovo";
    public static final String ROOT = "syrovo.com.";
    public static final String LINK = "https://play.google.com/store/apps/details?id="+ROOT+NAME;

    private static String TAG = "AppInfo";

    public static boolean CheckTPMS = false;
}
