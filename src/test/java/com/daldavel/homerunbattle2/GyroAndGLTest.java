/*
 * Checks how GyroManager turns gyroscope events into values for the screen orientation and
 * rotation. It also checks that the GL bridges forward pause, resume, process and queued events to
 * the game's GL view. Readings go straight into onSensorChanged, with sleeps between them because
 * the smoothing depends on the time between readings.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.R;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;
import com.daldavel.wrapper.GyroManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class GyroAndGLTest extends GameTest
{
	private static final float[] READING = { 1.0f, 2.0f, 3.0f };

	private static SensorEvent reading(float[] arrValues)
	{
		return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)).setValues(arrValues).build();
	}

	/** Two readings far enough apart that the second fully replaces the smoothed values. */
	private static float[] settle(GyroManager kGyro) throws InterruptedException
	{
		// A fresh copy of READING goes in each time, so the constant stays intact whatever happens
		// to an event's values.
		kGyro.onSensorChanged(reading(READING.clone()));
		Thread.sleep(200);
		kGyro.onSensorChanged(reading(READING.clone()));
		// The result is cloned so the array compared is a snapshot taken at this point.
		return kGyro.getGyro().clone();
	}

	@Test
	public void gyroSwapsAxesForTheOrientationAndRotation() throws InterruptedException
	{
		float[] arrAsIs = { 1.0f, 2.0f, 3.0f };
		// A swap maps (x, y, z) to (y, -x, z), so 1, 2, 3 becomes 2, -1, 3; portrait at 90 degrees
		// and landscape at 0 both expect it.
		float[] arrSwapped = { 2.0f, -1.0f, 3.0f };
		assertArrayEquals(arrAsIs, settle(new GyroManager(Configuration.ORIENTATION_PORTRAIT, Surface.ROTATION_180)), 0.0f);
		assertArrayEquals(arrSwapped, settle(new GyroManager(Configuration.ORIENTATION_PORTRAIT, Surface.ROTATION_90)), 0.0f);
		assertArrayEquals(arrSwapped, settle(new GyroManager(Configuration.ORIENTATION_LANDSCAPE, Surface.ROTATION_0)), 0.0f);
		assertArrayEquals(arrAsIs, settle(new GyroManager(Configuration.ORIENTATION_LANDSCAPE, Surface.ROTATION_270)), 0.0f);
		// An undefined orientation leaves every axis at zero.
		assertArrayEquals(new float[3], settle(new GyroManager(Configuration.ORIENTATION_UNDEFINED, Surface.ROTATION_0)), 0.0f);

		// After onResume the next reading carries no weight.
		GyroManager kGyro = new GyroManager(Configuration.ORIENTATION_PORTRAIT, Surface.ROTATION_0);
		settle(kGyro);
		// After this pause the 9s would fully replace the values if onResume did not reset the
		// weighting, so the assertion below would catch that.
		Thread.sleep(200);
		kGyro.onResume();
		kGyro.onSensorChanged(reading(new float[] { 9.0f, 9.0f, 9.0f }));
		assertArrayEquals(arrAsIs, kGyro.getGyro(), 0.0f);
	}

	@Test
	public void glBridgesPassCallsOnToTheGameView() throws InterruptedException
	{
		SubActivity kGame = start(SubActivity.class);
		GLSurfaceView kView = (GLSurfaceView)kGame.findViewById(R.id.glsurfaceview);
		CGLSurfaceViewBridge kBridge = new CGLSurfaceViewBridge(kView);
		CGLSurfaceViewCaller kCaller = new CGLSurfaceViewCaller(kView);
		CGLSurfaceViewCallerUserBridge kUser = new CGLSurfaceViewCallerUserBridge(kBridge);

		// These calls only have to run without throwing.
		kCaller.onPause();
		kCaller.onResume();
		kUser.onPause();
		kUser.onResume();
		kCaller.Process();
		kUser.Process();

		final CountDownLatch kRan = new CountDownLatch(1);
		final String[] arrThread = new String[1];
		// The runnable records its thread's name and opens the latch. The name must start with
		// GLThread, showing that the event ran on the render thread and not on the test thread.
		kBridge.queueEvent(() -> {
			arrThread[0] = Thread.currentThread().getName();
			kRan.countDown();
		});
		assertTrue(kRan.await(5, TimeUnit.SECONDS));
		assertTrue(arrThread[0], arrThread[0].startsWith("GLThread"));
	}
}
