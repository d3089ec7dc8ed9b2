/*
 * Checks the Bluetooth vibration path by reading what it logs under the BTConnection tag and which
 * broadcast the app sent last. Each vibration type maps to a command string. Pausing and resuming
 * the game activity stop and restart the device, and each step sends its own broadcast.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class BluetoothVibrationTest extends GameTest
{
	private static List<String> device()
	{
		return ShadowLog.getLogsForTag("BTConnection").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	private static String lastBroadcast()
	{
		List<Intent> arrSent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return arrSent.get(arrSent.size() - 1).getAction();
	}

	@Test
	public void vibrationTypesSendTheirCommandsAndPauseStopsTheDevice()
	{
		ActivityController<SubActivity> kGame = launch(SubActivity.class);
		ShadowLog.clear();

		// Types 0 to 9 make ten calls but only eight commands are logged, so not every type sends
		// one; the expected list also fixes their order.
		for (int iType = 0; iType <= 9; ++iType)
			MainActivity.BluetootheVibrate(iType);
		assertEquals(List.of("sendCommand PN04DN02", "sendCommand PN04DN02", "sendCommand PN04DN04", "sendCommand PN04DN02",
			"sendCommand PN04DN02", "sendCommand PN04DS04", "sendCommand PN04DN03", "sendCommand PN04DW04"), device());

		// Clearing the log first leaves only what the pause itself logs.
		ShadowLog.clear();
		kGame.pause();
		assertEquals(List.of("stop"), device());
		assertEquals("com.gt.android.BTService.SppOn", lastBroadcast());

		// Resume only has to log startTry somewhere; other lines may come with it.
		kGame.resume();
		assertTrue(device().contains("startTry"));
		assertEquals("com.gt.android.BTService.SppOff", lastBroadcast());
	}
}
