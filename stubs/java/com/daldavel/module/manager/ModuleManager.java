package com.daldavel.module.manager;

import android.util.Log;

/**
 * Stand-in for the module manager: it holds no modules; each call is only logged under the tag
 * "ModuleManager".
 */
public class ModuleManager
{
	private static final String TAG = "ModuleManager";
	private static ModuleManager instance = new ModuleManager();

	public static ModuleManager getInstance()
	{
		return instance;
	}

	public void onWindowFocusChanged(boolean hasFocus) { Log.d(TAG, "onWindowFocusChanged " + hasFocus); }
	public void onActivityDestroyed() { Log.d(TAG, "onActivityDestroyed"); }
	public void destroy() { Log.d(TAG, "destroy"); }
}
