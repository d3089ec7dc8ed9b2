/*
 * Activity variant for the global Google build. It installs SubInAppPurchase as the
 * WrapperUserDefined singleton instance and routes destruction, activity results and purchase
 * requests to it. runInAppPurchase records the item on the singleton and then starts the billing
 * flow on the UI thread.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.daldavel.homerunbattle2.MainActivity;
import com.daldavel.wrapper.WrapperUserDefined;

import jni.Natives;

public class SubActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.d("HB3D2", "SubActivity onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void InApp_onCreate_createInAppPurchase() {
		super.InApp_onCreate_createInAppPurchase();
		WrapperUserDefined.getInstance().setInstance( new SubInAppPurchase(this) );
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WrapperUserDefined.getInstance().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The singleton sees the result before the superclass does, so the billing helper gets its
		// purchase request code.
		WrapperUserDefined.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public int GetSelectedAppStore() {
		return Natives.APPSTORE_GOOGLE;
	}

	@Override
	public void runInAppPurchase(int pidNumber, final String pid, final String tid, int qty){
		Log.i("InApp","runInAppPurchase");
		// Null ids return silently and leave the singleton's item number and id unchanged.
		if(pid == null || tid == null)	return;
		WrapperUserDefined.getInstance().setItemNumber( pidNumber );
		WrapperUserDefined.getInstance().setItemID(pid);
		// The cast relies on the singleton being the SubInAppPurchase installed in
		// InApp_onCreate_createInAppPurchase.
		runOnUiThread(new Runnable(){
			public void run(){
				Log.i("InApp","runOnUiThread");
				((SubInAppPurchase)WrapperUserDefined.getInstance()).RunInAppPurchase( pid, tid );
			}
		});
	}
}
