package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the game under Robolectric and reads what reached the engine stand-in, which prints each
 * call through System.out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
	private static final PrintStream s_kOut = System.out;
	private ByteArrayOutputStream m_kEngine;

	@Before
	public void captureEngine()
	{
		m_kEngine = new ByteArrayOutputStream();
		final ByteArrayOutputStream kEngine = m_kEngine;
		System.setOut(new PrintStream(new java.io.OutputStream()
		{
			public synchronized void write(int b)
			{
				kEngine.write(b);
				s_kOut.write(b);
			}
		}, true));
		MainActivity.s_kTextQueue.clear();
	}

	@After
	public void releaseEngine()
	{
		System.setOut(s_kOut);
	}

	/**
	 * Creates, starts and resumes a game activity, as the launcher does, on a device that has the
	 * messaging app whose size the game reads.
	 */
	protected static <T extends Activity> T start(Class<T> kClass)
	{
		return launch(kClass).get();
	}

	protected static <T extends Activity> ActivityController<T> launch(Class<T> kClass)
	{
		PackageInfo kMms = new PackageInfo();
		kMms.packageName = "com.android.mms";
		PackageStats kStats = new PackageStats("com.android.mms");
		kStats.codeSize = 4096;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(kMms, kStats);
		ActivityController<T> kController = Robolectric.buildActivity(kClass).setup();
		idle();
		return kController;
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the engine stand-in printed so far in this test. */
	protected String engine()
	{
		synchronized (m_kEngine)
		{
			return m_kEngine.toString();
		}
	}

	protected boolean engineGot(String strCall)
	{
		return engine().contains("engine: " + strCall + "\n");
	}

	/** Waits up to five seconds for a call that another thread makes. */
	protected void awaitEngine(String strCall) throws InterruptedException
	{
		for (int i = 0; i < 100 && !engineGot(strCall); ++i)
			Thread.sleep(50);
		assertTrue("engine did not get " + strCall + " in:\n" + engine(), engineGot(strCall));
	}
}
