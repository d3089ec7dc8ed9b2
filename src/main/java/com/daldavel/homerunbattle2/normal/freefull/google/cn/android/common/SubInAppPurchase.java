/*
 * Purchase class whose constructor and methods all have empty bodies, so calls have no effect.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common;

import android.app.Activity;

public class SubInAppPurchase {
	
	public void RunInAppPurchase(String pid, String tid) {
	}
	
	public static void ShowChargePage() {
	}

	public SubInAppPurchase(Activity activity) {
	}
}
