/*
 * Wires an Activity and GL view into the native layer: the constructor stores both in static
 * fields, runs the native initializer, then creates the InviteFriend helper with the same pair.
 */
package com.daldavel.utility;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.daldavel.utility.invitefriend.InviteFriend;

public class Utility {
	
	public static final int VERSION = 102; 
	
	private static Activity activity;
	private static GLSurfaceView glSurfaceView;
	
	protected static InviteFriend inviteFriend;
	
	public static boolean LOG = false;
	
	public Utility(Activity activity, GLSurfaceView glSurfaceView) {
		this.activity = activity;
		this.glSurfaceView = glSurfaceView;
		
		utilityInitialize();
		
		inviteFriend = new InviteFriend(this.activity, this.glSurfaceView);
		
		LogI("Utility Version : v" + getVersion());
	}
	
	/**
	 * A value of 1 turns debug logging on for this class and InviteFriend; any other value turns
	 * it off.
	 */
	public static void setLog(int log) {
		LOG = log == 1;
		InviteFriend.LOG = log == 1;
	}
	
	public native static void utilityInitialize();
	
	public int getVersion() {
		return VERSION;
	}
	
	private static void LogI(String log) {
		if(!LOG)
			return;
		
		Log.d("Utility", log);
	}
	
}
