/*
 * Starts each store build of the game activity under Robolectric and checks what start-up sets up.
 * This covers the engine calls with screen size and store number, the screen and font fields, and
 * the pixel array. It also covers the hidden overlay windows, the purchase wrapper with its
 * helper, the hub bridge, and the push and offer-wall logs.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubInAppPurchase;
import com.daldavel.peppermint.HubBridge;
import com.daldavel.wrapper.WrapperUserDefined;

import jni.Natives;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameTest
{
	@Test
	public void globalStoreBuildStarts()
	{
		SubActivity kGame = start(SubActivity.class);

		// Robolectric's screen is 320x470: the engine gets it in landscape order, store 3.
		assertTrue(engine(), engineGot("nativeReadAssetsNative(AssetManager)"));
		assertTrue(engine(), engineGot("OnCreated(470, 320, 3, false)"));
		assertTrue(engine(), engineGot("utilityInitialize()"));
		assertEquals(470, kGame.m_iScreenWidth);
		assertEquals(MainActivity.DEVICE_TYPE_BASE, kGame.m_iDeviceType);
		assertEquals(1.0f, kGame.m_fFontScale, 0.0f);
		// 512 × 256 = 131072 ints in the shared pixel array.
		assertEquals(512 * 256, Natives.pixels.length);
		// The static mainactivity points at the instance just started.
		assertTrue(MainActivity.mainactivity == kGame);

		// All four overlay windows start GONE, not merely INVISIBLE.
		for (int iWindow : new int[] { MainActivity.SIGN_UP_WINDOW, MainActivity.LOGIN_WINDOW, MainActivity.TEXTINPUT_WINDOW, MainActivity.PROGRESS_WINDOW })
			assertEquals(View.GONE, kGame.getGameWindow(iWindow).getVisibility());

		assertTrue(WrapperUserDefined.getInstance() instanceof SubInAppPurchase);
		assertNotNull(((SubInAppPurchase)WrapperUserDefined.getInstance()).mHelper);
		assertNotNull(HubBridge.getPeppermint());
		assertTrue(ShadowLog.getLogsForTag("Push").stream().anyMatch(l -> l.msg.equals("start")));
	}

	@Test
	public void chinaStoreBuildStartsWithItsOfferWallAndDropsBadPurchases()
	{
		com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common.SubActivity kGame =
			start(com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common.SubActivity.class);

		// Same screen size, with store number 7 for this build.
		assertTrue(engine(), engineGot("OnCreated(470, 320, 7, false)"));
		assertFalse(ShadowLog.getLogsForTag("Offerwall").isEmpty());

		// The first call has a null item id and the second a null transaction id; each is refused
		// with one 'app store error' log, two in all.
		kGame.runInAppPurchase(0, null, "tid-1", 1);
		kGame.runInAppPurchase(0, "item", null, 1);
		assertEquals(2, ShadowLog.getLogsForTag("app store error").size());
	}
}
