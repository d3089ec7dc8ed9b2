/*
 * Checks the bridge between the host game activity and the SDK screens. HiveActivity passes the
 * host's lifecycle to registered listeners and tracks the recent activity and the concurrent-user
 * log. HiveUiActivity, launched with a listener, hands its own lifecycle to that listener and
 * takes its orientation from the host. Each launch is read back from the application's or host's
 * shadow, then built as a real activity by launched.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;
import com.galvivo.HiveActivity;
import com.galvivo.analytics.AnalyticsImpl;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.HiveUiNonClearActivity;
import com.galvivo.ui.OnActivityLifecycle;
import com.prilerex.hivecore.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HiveUiTest extends GameTest
{
	private SubActivity m_kGame;

	/** Notes each lifecycle call it gets, with its own name in front. */
	static class Recorder extends OnActivityLifecycle
	{
		final String m_strName;
		final List<String> m_arrCalls;

		Recorder(String strName, List<String> arrCalls)
		{
			m_strName = strName;
			m_arrCalls = arrCalls;
		}

		/**
		 * Only these six callbacks are recorded; the others keep the empty defaults, so a call
		 * such as onRestart never shows in the list.
		 */
		@Override public void onCreate(Activity a, Bundle b) { m_arrCalls.add(m_strName + ".onCreate"); }
		@Override public void onStart(Activity a) { m_arrCalls.add(m_strName + ".onStart"); }
		@Override public void onResume(Activity a) { m_arrCalls.add(m_strName + ".onResume"); }
		@Override public void onPause(Activity a) { m_arrCalls.add(m_strName + ".onPause"); }
		@Override public void onStop(Activity a) { m_arrCalls.add(m_strName + ".onStop"); }
		@Override public void onDestroy(Activity a) { m_arrCalls.add(m_strName + ".onDestroy"); }
	}

	@Before
	public void startHost()
	{
		m_kGame = start(SubActivity.class);
	}

	/** The activity that the last launch asked the system for, built as the system would. */
	private ActivityController<? extends HiveUiActivity> launched(Intent kIntent)
	{
		// The class to build is taken from the started intent's component name, and setup runs the
		// activity through create, start and resume.
		Class<? extends HiveUiActivity> kClass = kIntent.getComponent().getClassName().equals(HiveUiNonClearActivity.class.getName())
			? HiveUiNonClearActivity.class : HiveUiActivity.class;
		return Robolectric.buildActivity(kClass, kIntent).setup();
	}

	@Test
	public void hostLifecycleReachesListenersInOrderAndCountsShownActivities()
	{
		List<String> arrCalls = new ArrayList<>();
		Recorder kFirst = new Recorder("first", arrCalls);
		Recorder kSecond = new Recorder("second", arrCalls);
		// Listeners are called in registration order, which the expected list checks at each step.
		HiveActivity.registerHiveActivityLifecycleListeners(kFirst);
		HiveActivity.registerHiveActivityLifecycleListeners(kSecond);
		try
		{
			// The host's callbacks are driven by hand here, apart from the activity's own
			// lifecycle.
			HiveActivity.onCreate(m_kGame, null);
			HiveActivity.onStart(m_kGame);
			HiveActivity.onStop(m_kGame);
			assertEquals(List.of("first.onCreate", "second.onCreate", "first.onStart", "second.onStart", "first.onStop", "second.onStop"), arrCalls);
			// After these calls the host is the recent activity and Configuration holds the SDK
			// version.
			assertSame(m_kGame, HiveActivity.INSTANCE.getRecentActivity());
			assertEquals("14.5.0", Configuration.INSTANCE.getSdkVersion());
		}
		finally
		{
			// Unregistering in finally keeps these recorders from receiving calls in later tests.
			HiveActivity.unregisterHiveActivityLifecycleListeners(kFirst);
			HiveActivity.unregisterHiveActivityLifecycleListeners(kSecond);
		}

		// The first activity shown turns the concurrent-user log on, the last one stopped off.
		ActivityController<SubActivity> kOther = Robolectric.buildActivity(SubActivity.class).create().start();
		// kOther is only created and started, never resumed; the flag is read right after start
		// and again after stop.
		assertTrue(AnalyticsImpl.INSTANCE.isConcurrentUserLogActive());
		kOther.stop();
		assertFalse(AnalyticsImpl.INSTANCE.isConcurrentUserLogActive());
	}

	@Test
	public void launchStartsTheScreenForItsListenerUntilFinish()
	{
		HiveActivity.onCreate(m_kGame, null);
		List<String> arrCalls = new ArrayList<>();
		Recorder kListener = new Recorder("ui", arrCalls);

		// Starting from the application context rather than an activity needs
		// FLAG_ACTIVITY_NEW_TASK, which the assertion below requires.
		HiveUiActivity.Companion.launch(RuntimeEnvironment.getApplication(), kListener);
		// Idling the main looper lets any start request posted there run before it is read.
		idle();
		Intent kIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HiveUiActivity.class.getName(), kIntent.getComponent().getClassName());
		assertTrue((kIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		ActivityController<? extends HiveUiActivity> kUi = launched(kIntent);
		// The activity built from the intent alone reaches the listener, which then sees create,
		// start and resume in order.
		assertEquals(List.of("ui.onCreate", "ui.onStart", "ui.onResume"), arrCalls);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, kUi.get().getRequestedOrientation());
		kUi.get().finish();
		// Finishing the screen sets the listener's isCalledFinish flag.
		assertTrue(kListener.isCalledFinish());

		// The non-clear variant.
		HiveUiActivity.Companion.launch(m_kGame, new Intent().putExtra(HiveUiActivity.IS_HIVE_UI_NOT_CLEAR_BACKGROUND, true), new Recorder("x", arrCalls));
		idle();
		// Launched from the host with the not-clear-background extra set to true, the intent names
		// the non-clear class instead.
		assertEquals(HiveUiNonClearActivity.class.getName(), shadowOf(m_kGame).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launchForResultKeepsTheHostsOrientationAsItsSensorVariant()
	{
		HiveActivity.onCreate(m_kGame, null);
		// A fixed landscape request on the host must become the sensor landscape variant on the
		// launched screen.
		m_kGame.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		List<String> arrCalls = new ArrayList<>();

		// The launch goes through the host with request code 5 and a null intent.
		HiveUiActivity.Companion.launchForResult(m_kGame, null, 5, new Recorder("ui", arrCalls));
		idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult kStarted = shadowOf(m_kGame).getNextStartedActivityForResult();
		assertEquals(5, kStarted.requestCode);
		// A new task would send the host a cancelled result at once.
		assertEquals(0, kStarted.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, launched(kStarted.intent).get().getRequestedOrientation());
		// Only the first listener call is checked here.
		assertEquals("ui.onCreate", arrCalls.get(0));

		// With no listener for its index the screen finishes at once.
		HiveUiActivity kOrphan = Robolectric.buildActivity(HiveUiActivity.class, new Intent()).create().get();
		// A plain intent carries no listener index, and create alone leaves the screen finishing.
		assertTrue(kOrphan.isFinishing());
	}
}
