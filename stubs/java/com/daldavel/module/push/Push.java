package com.daldavel.module.push;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push service: no push server is reached; the settings and the start are only
 * logged under the tag "Push".
 */
public class Push
{
	private static final String TAG = "Push";
	private static Push instance = null;

	public static Push getInstance(Context context)
	{
		if( instance == null )
			instance = new Push();
		return instance;
	}

	public void setLogged(boolean logged) { Log.d(TAG, "setLogged " + logged); }
	public void setUseTestServer(boolean useTestServer) { Log.d(TAG, "setUseTestServer " + useTestServer); }
	public void setExtendsSenderIDs(String senderIDs) { Log.d(TAG, "setExtendsSenderIDs " + senderIDs); }
	public void setUseThirdPartyPush(boolean useThirdPartyPush) { Log.d(TAG, "setUseThirdPartyPush " + useThirdPartyPush); }

	public void start()
	{
		Log.d(TAG, "start");
	}
}
