/*
 * Starts RestartService when it receives either the service's own restart broadcast or the
 * boot-completed broadcast.
 */
package syrovo.com.syrovo.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RestartReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{

		Log.i("000 RestartService", "RestartService called : " + intent.getAction());

		// This action string must match the one set in RestartService.registerRestartAlarm, or the
		// one-second restart alarm would reach this receiver and do nothing.
		if (intent.getAction().equals("ACTION.RESTART.RestartService"))
		{
			Log.i("000 RestartService", "ACTION.RESTART.PersistentService ");

			{
				Intent i = new Intent(context, RestartService.class);
				context.startService(i);
			}
		}
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
		{
			Log.i("RestartService", "ACTION_BOOT_COMPLETED");
			{
				Intent i = new Intent(context, RestartService.class);
				context.startService(i);
			}
		}

	}
}
