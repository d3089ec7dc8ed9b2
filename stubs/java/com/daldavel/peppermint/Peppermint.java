package com.daldavel.peppermint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the sign-in hub: it never opens its dialog, and only logs the results handed to
 * it under the tag "Peppermint".
 */
public class Peppermint
{
	private static final String TAG = "Peppermint";

	public Peppermint(Activity activity)
	{
	}

	public Dialog getDialog()
	{
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Log.d(TAG, "onRequestPermissionsResult " + requestCode);
	}
}
