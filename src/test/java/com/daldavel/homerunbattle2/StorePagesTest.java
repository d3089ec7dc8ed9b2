/*
 * Checks the Natives store helpers. ShowReviewPage and ShowUpdateAppPage start a per-store intent
 * on the activity: a market details URI, a web link, an explicit component with extras, or a
 * custom scheme. The GetAppStore getters return per-store ids, with fallbacks for stores they have
 * no case for. Each page call is followed by one getNextStartedActivity, which takes that intent
 * off Robolectric's queue.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;

import jni.Natives;

import org.junit.Test;

public class StorePagesTest extends GameTest
{
	@Test
	public void reviewAndUpdatePagesOpenPerStore()
	{
		SubActivity kGame = start(SubActivity.class);

		Natives.ShowReviewPage(Natives.APPSTORE_GOOGLE);
		Intent kIntent = shadowOf(kGame).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, kIntent.getAction());
		assertEquals("market://details?id=com.daldavel.homerunbattle2.normal.freefull.google.global.android.common", kIntent.getDataString());

		Natives.ShowUpdateAppPage(Natives.APPSTORE_GOOGLE_CHINA);
		// The id follows the store constant, not the running package, so the global build opens
		// the cn package's page.
		assertEquals("market://details?id=com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common", shadowOf(kGame).getNextStartedActivity().getDataString());

		Natives.ShowReviewPage(Natives.APPSTORE_KT);
		assertEquals("http://store-link.example/r?c=2141", shadowOf(kGame).getNextStartedActivity().getDataString());

		Natives.ShowReviewPage(Natives.APPSTORE_SKT);
		kIntent = shadowOf(kGame).getNextStartedActivity();
		assertEquals("COLLAB_ACTION", kIntent.getAction());
		assertEquals("com.skt.skaf.A000Z00040.A000Z00040", kIntent.getComponent().getClassName());
		// The URI extra is passed as bytes, not as a String.
		assertArrayEquals("PRODUCT_VIEW/TSTORE_PRODUCT_ID_PLACEHOLDER/0".getBytes(), kIntent.getByteArrayExtra("com.skt.skaf.COL.URI"));

		Natives.ShowReviewPage(Natives.APPSTORE_SAMSUNG_LOCAL);
		assertEquals("samsungapps://ProductDetail/com.daldavel.homerunbattle2.l.tryandbuy.samsungapps.kr.android.samsung", shadowOf(kGame).getNextStartedActivity().getDataString());

		Natives.ShowUpdateAppPage(Natives.APPSTORE_LG_FREE);
		kIntent = shadowOf(kGame).getNextStartedActivity();
		assertEquals("android.lgt.appstore.ExternalUpdate", kIntent.getComponent().getClassName());
		assertEquals("OZSTORE_FREE_AID_PLACEHOLDER", kIntent.getStringExtra("PID"));

		// A store with no case opens nothing.
		Natives.ShowReviewPage(Natives.APPSTORE_SAMSUNG_CES);
		Natives.ShowUpdateAppPage(Natives.APPSTORE_SAMSUNG_CES);
		// One null read covers both calls, since any intent they started would still be queued.
		assertNull(shadowOf(kGame).getNextStartedActivity());

	}

	@Test
	public void storeIdsAnswerPerStoreWithTheirFallbacks()
	{
		assertEquals("com.daldavel.homerunbattle2.normal.freefull.google.global.android.common", Natives.GetAppStoreID(Natives.APPSTORE_GOOGLE));
		// An unknown store, 99, gets an empty id.
		assertEquals("", Natives.GetAppStoreID(99));
		assertEquals("TSTORE_AID_PLACEHOLDER", Natives.GetAppStoreAID(Natives.APPSTORE_SKT));
		assertEquals("", Natives.GetAppStoreAID(Natives.APPSTORE_GOOGLE));
		assertEquals("OZSTORE_ARM_ID_PLACEHOLDER", Natives.GetAppStoreARMID(Natives.APPSTORE_LG));
		assertEquals("", Natives.GetAppStoreARMID(Natives.APPSTORE_KT));
		assertEquals(2019, Natives.GetAppStoreGameCode(Natives.APPSTORE_GOOGLE));
		// For an unknown store the game code falls back to 1069 rather than 0.
		assertEquals(1069, Natives.GetAppStoreGameCode(99));
		// The flag picks between two id sets, and stores without an id in the chosen set get an
		// empty string.
		assertEquals("SAMSUNG_APP_GROUP_ID_GOOGLE", Natives.GetSamsungAppsGroupID(true, Natives.APPSTORE_GOOGLE));
		assertEquals("SAMSUNG_GROUP_ID_SKT", Natives.GetSamsungAppsGroupID(false, Natives.APPSTORE_SKT));
		assertEquals("", Natives.GetSamsungAppsGroupID(false, Natives.APPSTORE_GOOGLE));
		assertEquals("", Natives.GetSamsungAppsGroupID(false, Natives.APPSTORE_SAMSUNG_GLOBAL));
		assertEquals("", Natives.GetSamsungAppsGroupID(true, 99));
	}
}
