/*
 * Checks the LookAround service and its Natives controls: start and bind, handing over the block
 * lists, stop and unbind, and the checker thread that finishes the game while a listed process
 * runs. The service's binder is registered with the shadow application before
 * Natives.startService, since Robolectric hands out only binders set up this way. The second test
 * sends a list through the ILookAroundBind proxy, so the list is written to and read from a
 * Parcel.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;

import jni.ILookAroundBind;
import jni.LookAround;
import jni.Natives;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class LookAroundTest extends GameTest
{
	@Test
	public void serviceEndsTheGameWhenAListedProcessRuns() throws Exception
	{
		SubActivity kGame = start(SubActivity.class);
		Application kApp = RuntimeEnvironment.getApplication();

		// The system's part: the service runs and hands out its binder.
		Set<Thread> kBefore = Thread.getAllStackTraces().keySet();
		// Threads alive before this start are held in kBefore, so checkers counts only the threads
		// the service adds.
		ServiceController<LookAround> kController = Robolectric.buildService(LookAround.class).create().startCommand(0, 1);
		LookAround kService = kController.get();
		IBinder kBinder = kService.onBind(null);
		shadowOf(kApp).setComponentNameAndServiceForBindService(new ComponentName(kApp, LookAround.class), kBinder);

		Natives.startService();
		idle();
		assertEquals(LookAround.class.getName(), shadowOf(kApp).getNextStartedService().getComponent().getClassName());
		// Natives holds the connection it bound with, and the unbind check later matches against
		// that same object.
		assertTrue(shadowOf(kApp).getBoundServiceConnections().contains(Natives.s_kLookAroundConnection));

		String[] arrInstall = { "no.such.package", kGame.getPackageName() };
		try
		{
			// The game's own process is listed: the checker ends the game within its next pass.
			Natives.UpdateBlockList(new String[] { "homerunbattle2" }, arrInstall);
			assertArrayEquals(new String[] { "homerunbattle2" }, kService.m_strBlockProcessList);
			// The install list stays in Natives as the same array, while the process list goes to
			// the service.
			assertSame(arrInstall, Natives.s_strBlockInstallList);
			// Waits up to 60 × 50 ms, about three seconds, for the checker's next pass.
			for (int i = 0; i < 60 && !kGame.isFinishing(); ++i)
				Thread.sleep(50);
			assertTrue(kGame.isFinishing());
		}
		finally
		{
			// Empties the process list so the still-running checker cannot end the game in later
			// tests.
			Natives.UpdateBlockList(new String[0], arrInstall);
		}

		Natives.stopService();
		assertEquals(LookAround.class.getName(), shadowOf(kApp).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(kApp).getUnboundServiceConnections().contains(Natives.s_kLookAroundConnection));

		// Started again, the service keeps its one checker, which ends when the service does.
		kController.startCommand(0, 2);
		assertEquals(1, checkers(kBefore));
		kController.destroy();
		// Waits up to 40 × 50 ms for the checker to exit once the service is destroyed.
		for (int i = 0; i < 40 && checkers(kBefore) > 0; ++i)
			Thread.sleep(50);
		assertEquals(0, checkers(kBefore));
	}

	/** The service's checker threads that run now and did not before. */
	private static long checkers(Set<Thread> kBefore)
	{
		// Threads are matched by the nested class's binary name, and threads from before are
		// excluded so leftovers from other tests don't count.
		return Thread.getAllStackTraces().keySet().stream().filter(kThread -> !kBefore.contains(kThread) && kThread.getClass().getName().equals("jni.LookAround$LookThread")).count();
	}

	@Test
	public void blockListCrossesTheBinderThroughItsProxy() throws RemoteException
	{
		LookAround kService = Robolectric.buildService(LookAround.class).create().startCommand(0, 1).get();
		final IBinder kStub = kService.onBind(null);
		try
		{
			// A binder from another process: no local interface, so calls go through the proxy.
			IBinder kRemote = new Binder()
			{
				@Override
				protected boolean onTransact(int iCode, Parcel kData, Parcel kReply, int iFlags) throws RemoteException
				{
					// Forwards the raw transaction, so the stub unmarshals what the proxy
					// marshalled.
					return kStub.transact(iCode, kData, kReply, iFlags);
				}
			};
			ILookAroundBind kProxy = ILookAroundBind.Stub.asInterface(kRemote);
			// asInterface returns the Stub when the binder has a local interface; this Binder has
			// none, so a proxy comes back.
			assertFalse(kProxy instanceof ILookAroundBind.Stub);

			kProxy.UpdateBlockList(new String[] { "a.b", "c.d" });
			assertArrayEquals(new String[] { "a.b", "c.d" }, kService.m_strBlockProcessList);
		}
		finally
		{
			// Resets the list through the local stub so it is empty for later tests.
			ILookAroundBind.Stub.asInterface(kStub).UpdateBlockList(new String[0]);
		}
	}
}
