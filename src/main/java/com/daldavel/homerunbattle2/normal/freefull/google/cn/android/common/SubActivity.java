/*
 * Activity variant for the Chinese Google build: it creates an Offerwall on startup, creates no
 * in-app purchase object, returns the Google China store constant from Natives, and only checks
 * the purchase arguments.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common;

import android.os.Bundle;
import android.util.Log;

import com.daldavel.homerunbattle2.MainActivity;
import com.daldavel.module.offerwall.Offerwall;

import jni.Natives;

public class SubActivity extends MainActivity {

	Offerwall offerwall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		offerwall = new Offerwall(this, null);
	}
	
	@Override
	public void InApp_onCreate_createInAppPurchase() {
		// No in-app purchase object is created for this store
	}

	@Override
	public int GetSelectedAppStore() {
		return Natives.APPSTORE_GOOGLE_CHINA;
	}

	@Override
	public void runInAppPurchase(int pidNumber, final String pid, final String tid, int qty){
		// A null pid or tid logs an error and returns before anything is posted to the UI thread.
		if(pid == null || tid == null){
			Log.e("app store error", "invalid pid, tid");
			return;
		}
		runOnUiThread(new Runnable(){
			public void run(){
			}
		});
	}
}
