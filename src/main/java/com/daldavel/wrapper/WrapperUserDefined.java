/*
 * Keeps a static singleton and a static activity reference for the wrapper layer, and holds in-app
 * purchase state (item number, item ID, state, error value and error code) with accessors and a
 * reset. In this class, the lifecycle hooks and RemoveView do nothing, and requestPayment and
 * onActivityResult return false.
 */
package com.daldavel.wrapper;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.homerunbattle2.MainActivity;
import com.daldavel.wrapper.kernel.CWrapper;

// =================================
// USER DEFINED VARIABLE - START
// =================================
public class WrapperUserDefined extends CWrapper {
	
	private static MainActivity activity = null;
	
	private static WrapperUserDefined wrapperUserDefined = new WrapperUserDefined();

	public static WrapperUserDefined getInstance() {
		return wrapperUserDefined;
	}
	
	/**
	 * Replaces the static instance that getInstance returns to every later caller.
	 */
	public void setInstance(WrapperUserDefined value) { 
		wrapperUserDefined = value;
	}

	/**
	 * An instance method that writes a static field, so GetActivity returns the last activity set
	 * through any instance, or null before the first call.
	 */
	public void setActivity(MainActivity value) { 
		activity = value;
	}

	// ADD YOUR JNI INTERFACE APIS FOR CUSTOM
	public static void YOUR_CUSTOM_FUNCTION() {
		System.out.println("THIS IS YOUR_CUSTOM_FUNCTION()!!!!!!");
	}	
	
	// FOR IN-APP
	public static final int INAPP_SUCCESS = 0;
	public static final int INAPP_ERROR	= 1;
	public static final int INAPP_CANCEL	= 2;
	
	private int 	curInAppItemNumber = -1;
	private String 	curInAppItemID = null;
	/**
	 * These are protected so subclasses can set the state and error values, which this class only
	 * reads and resets.
	 */
	protected int 	curInAppState = -1;
	protected int 	curInAppErrorValue = 0;
	protected int 	curInAppErrorCode = 0;
	
	/**
	 * Restores the start values: -1 for item number and state, a null ID, and zero for error value
	 * and code.
	 */
	public void clearInAppPurchase() {
		curInAppItemNumber = -1;
		curInAppItemID = null;
		curInAppState = -1;
		curInAppErrorValue = 0;
		curInAppErrorCode = 0;
	}
	
	public void setItemNumber(int itemNumber) { curInAppItemNumber = itemNumber; }
	public int getItemNumber() { return curInAppItemNumber; }

	public void setItemID(String itemID) { curInAppItemID = itemID; }
	public String getItemID() { return curInAppItemID; }
	
	public int getInAppState() { return curInAppState; }
	public int getInAppErrorValue() { return curInAppErrorValue; }
	public int getInAppErrorCode() { return curInAppErrorCode; }

	// FOR IN-APP
	public boolean requestPayment(String itemID, String itemName, String itemPrice, String eventCategory, String eventAction) { return false; }

	public static Activity GetActivity() { return activity; }

	// ADD ADDITIONAL ANDROID ACTIVITY APIS FOR LIFE-CYCLE HERE!!!!
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}

	public void RemoveView() {}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
// =================================
// USER DEFINED VARIABLE - END
// =================================
