package kr.co.gttelecom.vibrationlib;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Bluetooth vibration device's library: no Bluetooth is used, each request is
 * only logged under the tag "BTConnection".
 */
public class BTConnection
{
	private static final String TAG = "BTConnection";

	public BTConnection(Context context)
	{
		Log.d(TAG, "created");
	}

	public void startTry()
	{
		Log.d(TAG, "startTry");
	}

	public void stop()
	{
		Log.d(TAG, "stop");
	}

	public void sendCommand(String command)
	{
		Log.d(TAG, "sendCommand " + command);
	}
}
