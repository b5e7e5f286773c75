/*
 * Holds the latest readings of four sensors in static arrays and saves temperature, pressure,
 * index mapping and log number in a private SharedPreferences file named by TAG. setData parses a
 * comma-separated message, optionally scales pressure through Convert, stores the values and
 * raises a warning code against the front or rear reference pressure from AppPreference. loadInfo
 * restores the saved values; warnings, sensor ids and init_pres live only in memory.
 */
package syrovo.com.syrovo.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import syrovo.com.syrovo.libs.AppPreference;

@SuppressLint("DefaultLocale")
public class TPMSInfo
{
	private static String TAG = "TPMSInfo";

	/**
	 * setWarnnig_Code stores the literals 1, 2 and 3, which match LOW_PRES_WARN, LOW_PRES_CAUTION
	 * and HIGH_TEMP.
	 */
	public static final int NORMAL = 0;
	public static final int LOW_PRES_WARN = 1;
	public static final int LOW_PRES_CAUTION = 2;
	public static final int HIGH_TEMP = 3;
	public static final int BALENCE = 4;
	public static final int REDUCE_PRES = 5;

	static Context mContext;
	private static int[] Index = {0,1,2,3};
	private static String[] TempData = {"0", "0", "0", "0"} ;
	private static String[] PresData = {"0", "0", "0", "0"};
	private static String[] sensorid = {"", "", "", ""};
	/**
	 * -1 when no log number has been saved.
	 */
	private static int Log_Num = -1;
	private static double[] init_pres = {0, 0, 0, 0};
	private static int[] is_warnning = {0,0,0,0};


	private static AppPreference mPreference = AppPreference.getInstance();



	/**
	 * Always returns 0. Missing keys fall back to the same defaults as the field initialisers, so
	 * on a fresh install nothing changes.
	 */
	public static long loadInfo(Context context)
	{
		SharedPreferences sharedPref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

		for(int i=0; i<4; i++)
		{
			Index[i] = sharedPref.getInt("index" + i, i);
			TempData[i] = sharedPref.getString("tempdata" + i, "0");
			PresData[i] = sharedPref.getString("presdata" + i, "0");
		}

		Log_Num = sharedPref.getInt("log_num", -1);


		return 0;
	}

	/**
	 * mindex needs at least four entries; each one is committed to storage synchronously.
	 */
	public static void setIndex(Context context, int[] mindex)
	{
		for (int i = 0; i < 4; i++)
		{
			Index[i] = mindex[i];
			SharedPreferences sharedPref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();

			editor.putInt("index"+i, Index[i]);
			editor.commit();
		}
	}

	public static int getIndex(int idx)
	{
		return Index[idx];
	}

	/**
	 * Memory and storage are updated under the TempData lock, so getTempData never sees a value in
	 * between.
	 */
	public static void setTempData(Context context, int idx, String temp)
	{
		synchronized (TempData)
		{
			if ((idx <= 4) && (idx >= 0))
			{
				TempData[idx] = temp;

				SharedPreferences sharedPref =
					context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();

				editor.putString("tempdata" + idx, TempData[idx]);
				editor.commit();
			}
		}
	}

	public static String getTempData(int idx)
	{
		synchronized (TempData)
		{
			return TempData[idx];
		}
	}

	public static void setPresData(Context context, int idx, String pres)
	{
		synchronized (PresData)
		{
			if ((idx <= 4) && (idx >= 0))
			{
				PresData[idx] = pres;

				SharedPreferences sharedPref =
					context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();

				editor.putString("presdata" + idx, PresData[idx]);
				editor.commit();
			}
		}
	}

	public static String getPresData(int idx)
	{
		synchronized (PresData)
		{
			return PresData[idx];
		}
	}

	/**
	 * Filled only by setData as a hex string; stays "" until a message for that index arrives.
	 */
	public static String getSenorid(int idx)
	{
		synchronized (sensorid)
		{

			return sensorid[idx];
		}
	}

	public static int getIs_warnning(int idx)
	{
		return is_warnning[idx];
	}

	public static void setIs_warnning(int idx, int is_warnning)
	{
		TPMSInfo.is_warnning[idx] = is_warnning;
	}

	public static int getLog_Num()
	{
		return Log_Num;
	}

	public static void setLog_Num(Context context, int log_Num)
	{
		Log_Num = log_Num;
		SharedPreferences sharedPref =
			context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putInt("log_num", Log_Num);
		editor.commit();
	}

	/**
	 * Expects fields as index, decimal sensor id, raw pressure, temperature and, with 7 or 8
	 * fields, a decimal type value in field 6. Returns the index 0 to 3 on success, or -1 for a
	 * short message, an index out of range, an unknown pressure type, an all-zero reading or any
	 * parse exception.
	 */
	public static int setData(Context context, String strMsg)
	{
        int i = 0;
		try
		{
			mContext = context;

			String[] info = strMsg.split(",");


			Log.i(TAG, strMsg);
			if (info.length < 6)
			{
				return -1;
			}

			// sensor index
			i = Integer.parseInt(info[0]);
			if ((i > 3) || (i < 0))
			{
				return -1;
			}

			// sensor id
			long tempid = Long.parseLong(info[1]);
			// For example, id "255" is stored as "ff".
			String id = Long.toHexString(tempid);
			sensorid[i] = id;

			// temperature
			String temp = info[3];

			String pres;

			// pressure
			if((info.length==7) || (info.length==8))
			{
				// For example, field 6 "17" becomes hex "11", then binary "00010001", which
				// selects factor 0.4.
				long temppres = Long.parseLong(info[6]);
				String p = Long.toHexString(temppres);
				String b = Convert.hexToBin(p);

				pres = Convert.calcPres(b, info[2]);

				if(pres.equals("-1.0"))
				{
					return -1;
				}
			}
			else
			{
				// Six-field messages keep the raw pressure text unchanged.
				pres = info[2];
			}


			// A reading with both temperature and pressure zero ("0", or "0.0" once scaled) is
			// dropped as empty.
			if (temp.equals("0") && Double.parseDouble(pres) == 0)
			{
				return -1;
			}

			// Temperature is stored before the warning is computed because setWarnnig_Code reads
			// it back through getTempData.
			setTempData(context, i, temp);
			setPresData(context, i, pres);
			setWarnnig_Code(context, i, Double.parseDouble(pres));

		}
		catch (Exception e)
		{
			return -1;
		}

		return i;
	}

	/**
	 * With a reference of 30: below 27 sets 2, below 24 sets 1, and a temperature above 65 sets 3,
	 * but only when pressure is below 27. A pressure at or above 90 % leaves the earlier code as
	 * it was; only init_warinning and setIs_warnning lower it.
	 */
	private static void setWarnnig_Code(Context context, int idx, double pres)
	{
		synchronized (PresData)
		{
			if ((idx <= 4) && (idx >= 0))
			{
				double normal;

                // 앞 타이어라면
                if (idx == 0 || idx == 1)
                {
                    normal = mPreference.getInfoPresFront();
                }
                else
                {
                    normal = mPreference.getInfoPresRear();
                }


                if (pres < normal * 0.9)
                {
                    is_warnning[idx] = 2;

                    if (pres < normal * 0.8)
                    {
                        is_warnning[idx] = 1;
                    }

                    // A temperature that is not an integer, such as "25.5", throws here; setData
                    // then returns -1 even though the temperature and pressure are already stored.
                    if(Integer.parseInt(getTempData(idx)) > 65)
                    {
                    	is_warnning[idx] = 3;
                    }
                }
			}
		}
	}

	/**
	 * Writes directly, bypassing setData's rejection of all-zero readings; Index, Log_Num and
	 * warnings are left as they are.
	 */
	public static void ResetData(Context context)
	{
		for(int i=0; i<4 ; i++)
		{
			setTempData(context, i, "0");
			setPresData(context, i, "0");
		}
	}

	/**
	 * Empties the storage only; the in-memory arrays keep their values until loadInfo reloads the
	 * defaults.
	 */
	public static void ClearData(Context context)
	{
		SharedPreferences sharedPref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.clear();
		editor.commit();
	}

	public static void setInit_pres(int idx, double pres)
	{
		synchronized(init_pres)
		{
			init_pres[idx] = pres;
		}
	}

	public static double getinit_pres(int idx)
	{
		synchronized(init_pres)
		{
			return init_pres[idx];
		}
	}

	public static void init_warinning()
	{
		for(int i = 0 ; i<4 ; i++)
			is_warnning[i] = 0;
	}
}
