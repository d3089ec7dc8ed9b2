/*
 * Smooths the three values of each sensor event into one shared array with a low-pass filter whose
 * weight grows with the time since the previous event. The orientation and rotation set at
 * construction choose the axis mapping: portrait copies the values in order, while landscape swaps
 * the first two and negates the second. getGyro returns the same array that every event updates in
 * place.
 */
package com.daldavel.wrapper;

import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

public class GyroManager implements SensorEventListener
{
	private long g_preTime = 0;
	private long g_curTime = 0;
	private float[] gyro = new float[3];
	private int mRotation = 0; // Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270
	private int mOrientation = 0; // Configuration.ORIENTATION_PORTRAIT = 1, Configuration.ORIENTATION_LANDSCAPE = 2

	/**
	 * Defaults to orientation 1 and rotation 0, which onSensorChanged sends to the portrait
	 * mapping.
	 */
	public GyroManager() 
	{
		this(1);
	}
	
	public GyroManager(int orient) 
	{
		this(orient, 0);
	}

	public GyroManager(int orient, int rotat) {
		mOrientation = orient;
		mRotation = rotat;
	}

	public void onAccuracyChanged(Sensor sensor, int arg1) 
	{
	}

	public void onResume()
	{
		// With the timestamp at zero, the next filter call sets both times to now, so its
		// coefficient is about zero and the first event after a pause barely moves gyro.
		g_curTime = 0;
	}
	
	public float[] getGyro()
	{
		return gyro;
	}
	
	public void onSensorChanged(SensorEvent evt)
	{
		// An orientation other than portrait or landscape, or a rotation outside the four Surface
		// constants, leaves gyro unchanged.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			switch (mRotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				PortraitSenser(evt);
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:	
				LandscapeSenser(evt);
				break;
			}
		} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			switch (mRotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				LandscapeSenser(evt);
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				PortraitSenser(evt);
				break;
			}		
		}
	}

	private void PortraitSenser(SensorEvent evt)
	{
		float y = evt.values[0];
		float p = evt.values[1];
		float r = evt.values[2];

		// Low-pass filter weighted by the time elapsed since the last event
		float fCoe = 0.007F;
		if( g_curTime == 0 )
		{
			g_curTime = System.currentTimeMillis();
		}
		g_preTime = g_curTime;
		g_curTime = System.currentTimeMillis();

		// With fCoe 0.007, a 100 ms gap gives 0.7, so the new sample gets 70 percent of the
		// weight; gaps of about 143 ms or more clamp to 1, and gyro becomes the newest sample.
		float fCoefficient = ( g_curTime - g_preTime ) * fCoe;
		fCoefficient = Math.min(fCoefficient, 1);

		gyro[0] = gyro[0] * ( 1.f - fCoefficient )  + y * (fCoefficient);
		gyro[1] = gyro[1] * ( 1.f - fCoefficient )  + p * (fCoefficient);
		gyro[2] = gyro[2] * ( 1.f - fCoefficient )  + r * (fCoefficient);
	}

	private void LandscapeSenser(SensorEvent evt)
	{
		float y = evt.values[1];
		float p = evt.values[0];
		float r = evt.values[2];
		
		// Low-pass filter weighted by the time elapsed since the last event
		float fCoe = 0.007F;
		if( g_curTime == 0 )
		{
			g_curTime = System.currentTimeMillis();
		}
		g_preTime = g_curTime;
		g_curTime = System.currentTimeMillis();

		float fCoefficient = ( g_curTime - g_preTime ) * fCoe;
		fCoefficient = Math.min(fCoefficient, 1);

		gyro[0] = gyro[0] * ( 1.f - fCoefficient )  + y * (fCoefficient);
		gyro[1] = gyro[1] * ( 1.f - fCoefficient )  - p * (fCoefficient);
		gyro[2] = gyro[2] * ( 1.f - fCoefficient )  + r * (fCoefficient);
	}
}
