package com.daldavel.module.offerwall;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the offer-wall ad service: no ad is fetched or shown; its creation is only logged
 * under the tag "Offerwall".
 */
public class Offerwall
{
	public Offerwall(Activity activity, String userId)
	{
		Log.d("Offerwall", "created for " + activity.getClass().getName());
	}
}
