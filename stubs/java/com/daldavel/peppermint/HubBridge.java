package com.daldavel.peppermint;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the sign-in hub's bridge: no sign-in service is reached; it only keeps the
 * Peppermint that hubInitializeJNI makes.
 */
public class HubBridge
{
	private static Peppermint peppermint = null;

	public static void hubInitializeJNI(Activity activity)
	{
		peppermint = new Peppermint(activity);
		Log.d("HubBridge", "hubInitializeJNI");
	}

	public static Peppermint getPeppermint()
	{
		return peppermint;
	}
}
