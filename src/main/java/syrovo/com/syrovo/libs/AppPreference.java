/*
 * Stores account, vehicle, pressure and temperature display, and notification settings in one
 * private SharedPreferences file, reached through a shared instance from getInstance. Each public
 * getter/setter pair reads or writes one key through the private put/get helpers, and those
 * helpers reopen the file on every call. clearData writes back the same defaults the getters fall
 * back to, so after a reset most reads look as if the key was never set. The only exception is the
 * auto-start flag, which clearData does not touch. The context is captured once, when the instance
 * is built.
 */
package syrovo.com.syrovo.libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import syrovo.com.syrovo.SyroVoApplication;

public class AppPreference {

    /**
     * Created on the first getInstance call and reused afterwards; that method is synchronized, so
     * concurrent first calls still share one object.
     */
    private static AppPreference uniqueInstance;
    /**
     * Not a key but the name of the preference file; every helper opens this same file in
     * MODE_PRIVATE.
     */
    private final String TAG_AutoCloud = "AutoCloud";
    /**
     * Each TAG_ constant from here on is the key of one entry in that file; changing a value
     * leaves data already saved under the old key unreachable.
     */
    private final String TAG_LOGIN_TYPE = "LOGIN_TYPE";
    private final String TAG_LOGIN_KEY = "LOGIN_KEY";
    private final String TAG_USER_UID = "USER_UID";
    private final String TAG_DEVICE_TOKEN = "DEVICE_TOKEN";
    private final String TAG_ID = "ID";
    private final String TAG_PASSWORD = "PASSWORD";
    private final String TAG_NAME = "NAME";
    private final String TAG_PHONE = "PHONE";
    private final String TAG_LOGIN_UID = "LOGIN_UID";
    private final String TAG_CREATED = "CREATED";
    private final String TAG_POPUPX = "POPUPX";
    private final String TAG_POPUPY = "POPUPY";
    private final String TAG_USER_COMPANY_UID = "USER_MCOMPANY_UID";
    private final String TAG_USER_PRODUCT_UID = "USER_MPRODUCT_UID";
    private final String TAG_FT_PRES = "FT_PRES";
    private final String TAG_RT_PRES = "RT_PRES";
    private final String TAG_USER_COMPANY_NAME = "USER_MCOMPANY_NAME";
    private final String TAG_USER_MODEL = "USER_MMODEL";
    private final String TAG_USER_SUBMODEL = "USER_MSUBMODEL";
    private final String TAG_USER_MANUFACTURE = "USER_MMANUFACTURE";
    private final String TAG_USER_WHEEL = "USER_MWHEEL";
    private final String TAG_INFOPRESFRONT = "INFOPRESFRONT";
    private final String TAG_INFOTEMP = "INFOTEMP";
    private final String TAG_PRESUNIT = "PRESUNIT";
    private final String TAG_TEMPUNIT = "TEMPUNIT";
    private final String TAG_INFOPRESREAR = "INFOPRESREAR";
    private final String TAG_INFOPRESCHK = "INFOPRESCHK";
    private final String TAG_FRONTPRESINIT = "FRONTPRESINIT";
    private final String TAG_REARPRESINIT = "REARPRESINIT";
    private final String TAG_PUSH_ENABLE = "PUSH_ENABLE";
    private final String TAG_PUSH_SOUND = "PUSH_SOUND";
    private final String TAG_PUSH_DAILY_REPORT = "PUSH_DAILY_REPORT";
    private final String TAG_PUSH_MONTHLY_REPORT = "PUSH_MONTHLY_REPORT";
    private final String TAG_PUSH_AD = "PUSH_AD";
    private final String TAG_AUTO_START = "AUTO_START";
    /**
     * Taken from SyroVoApplication.getAppContext in the constructor; if that returns null at that
     * moment, every later read or write throws.
     */
    private final Context mApplicationContext;
    /**
     * The account password stays in memory only; it is never written to the preference file.
     */
    private String mPassword = "";

    public AppPreference() {
        super();
        mApplicationContext = SyroVoApplication
                .getAppContext();
    }

    /**
     * Callers share state through this instance, but since the constructor is public, a directly
     * built instance keeps its own in-memory password.
     */
    public static synchronized AppPreference getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new AppPreference();
        }
        return uniqueInstance;
    }

    /**
     * Each put helper opens the file, edits one key and calls commit, which writes to disk
     * synchronously on the calling thread. The boolean success result of commit is dropped.
     */
    private void putBoolean(final String keyname, final boolean value) {
        final SharedPreferences config = mApplicationContext
                .getSharedPreferences(TAG_AutoCloud, Context.MODE_PRIVATE);
        final Editor configEditor = config.edit();
        configEditor.putBoolean(keyname, value);
        configEditor.commit();
    }

    /**
     * Used for all integer keys, including the push flags that the getters read as 1 or 0.
     */
    private void putInt(final String keyname, final int value) {
        final SharedPreferences config = mApplicationContext
                .getSharedPreferences(TAG_AutoCloud, Context.MODE_PRIVATE);
        final Editor configEditor = config.edit();
        configEditor.putInt(keyname, value);
        configEditor.commit();
    }

    private void putString(final String keyname, final String value) {
        final SharedPreferences config = mApplicationContext
                .getSharedPreferences(TAG_AutoCloud, Context.MODE_PRIVATE);
        final Editor configEditor = config.edit();
        configEditor.putString(keyname, value);
        configEditor.commit();
    }

    /**
     * Returns the stored value, or the given default when the key is absent. SharedPreferences
     * throws ClassCastException if the key holds a different type.
     */
    private boolean getBoolean(final String keyname, final boolean value) {
        final SharedPreferences prefs = mApplicationContext
                .getSharedPreferences(TAG_AutoCloud, Context.MODE_PRIVATE);
        return prefs.getBoolean(keyname, value);
    }

    /**
     * Reading a key with getInt that was saved through putBoolean, or the other way round, throws
     * rather than returning the default.
     */
    private int getInt(final String keyname, final int value) {
        final SharedPreferences prefs = mApplicationContext
                .getSharedPreferences(TAG_AutoCloud, Context.MODE_PRIVATE);
        return prefs.getInt(keyname, value);
    }

    // The default argument is ignored; missing strings always read as "".
    private String getString(final String keyname, final String value) {
        final SharedPreferences prefs = mApplicationContext
                .getSharedPreferences(TAG_AutoCloud, Context.MODE_PRIVATE);
        return prefs.getString(keyname, "");
    }

    /**
     * Every put commits on its own, so a reset performs one synchronous disk write per key. A
     * failure partway leaves the earlier keys cleared and the later ones unchanged.
     */
    public void clearData() {
        putInt(TAG_LOGIN_TYPE, 0);
        putString(TAG_LOGIN_KEY, "");
        putInt(TAG_USER_UID, 0);
        putString(TAG_DEVICE_TOKEN, "");
        putString(TAG_ID, "");
        putString(TAG_PASSWORD, "");
        // Also blanks the in-memory password, so getPassword returns "" right after a reset.
        mPassword = "";
        putString(TAG_NAME, "");
        putString(TAG_PHONE, "");
        putString(TAG_LOGIN_UID, "");
        putString(TAG_CREATED, "");
        // The popup coordinates reset to -1, matching the default in getPopupx and getPopupy.
        putInt(TAG_POPUPX, -1);
        putInt(TAG_POPUPY, -1);
        // The company uid resets to -1, unlike the product uid, which resets to 0; each matches
        // its own getter's default.
        putInt(TAG_USER_COMPANY_UID, -1);
        putInt(TAG_USER_PRODUCT_UID, 0);
        putInt(TAG_FT_PRES, 0);
        putInt(TAG_RT_PRES, 0);
        putString(TAG_USER_COMPANY_NAME, "");
        putString(TAG_USER_MODEL, "");
        putString(TAG_USER_SUBMODEL, "");
        putString(TAG_USER_MANUFACTURE, "");
        putString(TAG_USER_WHEEL, "");
        putInt(TAG_INFOPRESFRONT, 0);
        putInt(TAG_INFOTEMP, 0);
        putInt(TAG_PRESUNIT, 0);
        putInt(TAG_TEMPUNIT, 0);
        putInt(TAG_INFOPRESREAR, 0);
        putInt(TAG_INFOPRESCHK, 0);
        putInt(TAG_FRONTPRESINIT, 0);
        putInt(TAG_REARPRESINIT, 0);
        // The five push flags go back to 1, the same value their getters return when the key is
        // missing.
        putInt(TAG_PUSH_ENABLE, 1);
        putInt(TAG_PUSH_SOUND, 1);
        putInt(TAG_PUSH_DAILY_REPORT, 1);
        putInt(TAG_PUSH_MONTHLY_REPORT, 1);
        putInt(TAG_PUSH_AD, 1);
    }

    /**
     * Returns 0 both when the key was never written and after clearData.
     */
    public int getLogin_Type() {
        return getInt(TAG_LOGIN_TYPE, 0);
    }

    public void setLogin_Type(final int login_Type) {
        putInt(TAG_LOGIN_TYPE, login_Type);
    }

    /**
     * getString ignores the "" passed here, but it supplies "" itself, so the result is the same.
     */
    public String getLogin_Key() {
        return getString(TAG_LOGIN_KEY, "");
    }

    public void setLogin_Key(final String login_Key) {
        putString(TAG_LOGIN_KEY, login_Key);
    }

    public int getUser_uID() {
        return getInt(TAG_USER_UID, 0);
    }

    public void setUser_uID(final int user_uID) {
        putInt(TAG_USER_UID, user_uID);
    }

    public String getDevice_Token() {
        return getString(TAG_DEVICE_TOKEN, "");
    }

    public void setDevice_Token(final String device_Token) {
        putString(TAG_DEVICE_TOKEN, device_Token);
    }

    public String getID() {
        return getString(TAG_ID, "");
    }

    public void setID(final String ID) {
        putString(TAG_ID, ID);
    }

    /**
     * Comes from the field, not the file, so it returns "" after the process restarts until
     * setPassword is called again.
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * Changes only this object's field; nothing is committed to the preference file.
     */
    public void setPassword(final String password) {
        mPassword = password;
    }

    public String getName() {
        return getString(TAG_NAME, "");
    }

    public void setName(final String name) {
        putString(TAG_NAME, name);
    }

    public String getPhone() {
        return getString(TAG_PHONE, "");
    }

    public void setPhone(final String phone) {
        putString(TAG_PHONE, phone);
    }

    public String getLogin_uid() {
        return getString(TAG_LOGIN_UID, "");
    }

    public void setLogin_uid(final String login_uid) {
        putString(TAG_LOGIN_UID, login_uid);
    }

    public String getCreated() {
        return getString(TAG_CREATED, "");
    }

    public void setCreated(final String created) {
        putString(TAG_CREATED, created);
    }

    /**
     * Returns -1 when unset or after clearData, so callers can tell -1 apart from a stored
     * coordinate.
     */
    public int getPopupx() {
        return getInt(TAG_POPUPX, -1);
    }

    public void setPopupx(final int popupx) {
        putInt(TAG_POPUPX, popupx);
    }

    public int getPopupy() {
        return getInt(TAG_POPUPY, -1);
    }

    public void setPopupy(final int popupy) {
        putInt(TAG_POPUPY, popupy);
    }

    /**
     * Returns -1 when no company uid is stored, which differs from the 0 default used by
     * getUser_Product_uid.
     */
    public int getUser_Company_uid() {
        return getInt(TAG_USER_COMPANY_UID, -1);
    }

    public void setUser_Company_uid(final int user_mCompany_uid) {
        putInt(TAG_USER_COMPANY_UID, user_mCompany_uid);
    }

    public int getUser_Product_uid() {
        return getInt(TAG_USER_PRODUCT_UID, 0);
    }

    public void setUser_Product_uid(final int user_mProduct_uid) {
        putInt(TAG_USER_PRODUCT_UID, user_mProduct_uid);
    }

    public int getFt_pres() {
        return getInt(TAG_FT_PRES, 0);
    }

    public void setFt_pres(final int ft_pres) {
        putInt(TAG_FT_PRES, ft_pres);
    }

    public int getRt_pres() {
        return getInt(TAG_RT_PRES, 0);
    }

    public void setRt_pres(final int rt_pres) {
        putInt(TAG_RT_PRES, rt_pres);
    }

    public String getUser_Company_name() {
        return getString(TAG_USER_COMPANY_NAME, "");
    }

    public void setUser_Company_name(final String user_mCompany_name) {
        putString(TAG_USER_COMPANY_NAME, user_mCompany_name);
    }

    public String getUser_Model() {
        return getString(TAG_USER_MODEL, "");
    }

    public void setUser_Model(final String user_mModel) {
        putString(TAG_USER_MODEL, user_mModel);
    }

    public String getUser_SubModel() {
        return getString(TAG_USER_SUBMODEL, "");
    }

    public void setUser_SubModel(final String user_mSubModel) {
        putString(TAG_USER_SUBMODEL, user_mSubModel);
    }

    public String getUser_Manufacture() {
        return getString(TAG_USER_MANUFACTURE, "");
    }

    public void setUser_Manufacture(final String user_mManufacture) {
        putString(TAG_USER_MANUFACTURE, user_mManufacture);
    }

    public String getUser_Wheel() {
        return getString(TAG_USER_WHEEL, "");
    }

    public void setUser_Wheel(final String user_mWheel) {
        putString(TAG_USER_WHEEL, user_mWheel);
    }

    public int getInfoPresFront() {
        return getInt(TAG_INFOPRESFRONT, 0);
    }

    public void setInfoPresFront(final int infoPresFront) {
        putInt(TAG_INFOPRESFRONT, infoPresFront);
    }

    public int getInfoTemp() {
        return getInt(TAG_INFOTEMP, 0);
    }

    public void setInfoTemp(final int infoTemp) {
        putInt(TAG_INFOTEMP, infoTemp);
    }

    public int getPresUnit() {
        return getInt(TAG_PRESUNIT, 0);
    }

    public void setPresUnit(final int presUnit) {
        putInt(TAG_PRESUNIT, presUnit);
    }

    public int getTempUnit() {
        return getInt(TAG_TEMPUNIT, 0);
    }

    public void setTempUnit(final int tempUnit) {
        putInt(TAG_TEMPUNIT, tempUnit);
    }

    public int getInfoPresRear() {
        return getInt(TAG_INFOPRESREAR, 0);
    }

    public void setInfoPresRear(final int infoPresRear) {
        putInt(TAG_INFOPRESREAR, infoPresRear);
    }

    /**
     * Despite the is prefix, returns the stored int rather than a boolean; it is 0 when unset.
     */
    public int isInfoPresChk() {
        return getInt(TAG_INFOPRESCHK, 0);
    }

    public void setInfoPresChk(final int infoPresChk) {
        putInt(TAG_INFOPRESCHK, infoPresChk);
    }

    public int getFrontPresInit() {
        return getInt(TAG_FRONTPRESINIT, 0);
    }

    public void setFrontPresInit(final int frontPresInit) {
        putInt(TAG_FRONTPRESINIT, frontPresInit);
    }

    public int getRearPresInit() {
        return getInt(TAG_REARPRESINIT, 0);
    }

    public void setRearPresInit(final int rearPresInit) {
        putInt(TAG_REARPRESINIT, rearPresInit);
    }

    /**
     * The push flags are ints with a default of 1, so a fresh install or a cleared profile reads
     * every one of them as 1.
     */
    public int isPush_enable() {
        return getInt(TAG_PUSH_ENABLE, 1);
    }

    public void setPush_enable(final int push_enable) {
        putInt(TAG_PUSH_ENABLE, push_enable);
    }

    public int isPush_sound() {
        return getInt(TAG_PUSH_SOUND, 1);
    }

    public void setPush_sound(final int push_sound) {
        putInt(TAG_PUSH_SOUND, push_sound);
    }

    public int isPush_daily_report() {
        return getInt(TAG_PUSH_DAILY_REPORT, 1);
    }

    public void setPush_daily_report(final int push_daily_report) {
        putInt(TAG_PUSH_DAILY_REPORT, push_daily_report);
    }

    public int isPush_monthly_report() {
        return getInt(TAG_PUSH_MONTHLY_REPORT, 1);
    }

    public void setPush_monthly_report(final int push_monthly_report) {
        putInt(TAG_PUSH_MONTHLY_REPORT, push_monthly_report);
    }

    /**
     * Like the other push flags, stored through putInt, so it has to be read back with getInt.
     */
    public int isPush_ad() {
        return getInt(TAG_PUSH_AD, 1);
    }

    public void setPush_ad(final int push_ad) {
        putInt(TAG_PUSH_AD, push_ad);
    }

    /**
     * Stored as a boolean, unlike the push flags; it reads true when unset and keeps its value
     * through clearData, because that method never writes this key.
     */
    public boolean isAutoStart() {
        return getBoolean(TAG_AUTO_START, true);
    }

    /**
     * Writes with commit, so the new value is on disk when this returns.
     */
    public void setAutoStart(final boolean autoStart) {
        putBoolean(TAG_AUTO_START, autoStart);
    }

}
