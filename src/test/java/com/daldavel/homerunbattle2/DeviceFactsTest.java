/*
 * Checks the device facts the native layer asks Java for: memory and CPU clock read from /proc,
 * the active network type, and the locale-based date, currency, country and language codes. It
 * also covers device type and density, taken from the screen or the model, plus vibration, the
 * debug flag, package-derived custom data and SHA-1 hashing. Tests that change the locale or
 * screen set Robolectric qualifiers and then start SubActivity again so the new values apply.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Calendar;

import jni.Natives;
import jni.ResourceDownload;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class DeviceFactsTest extends GameTest
{
	/**
	 * Returns the first line of a text file whose lowercased form starts with strStart, so
	 * strStart must be written in lower case. It returns null when no line matches, and the reader
	 * is closed either way.
	 */
	private static String firstLine(String strFile, String strStart) throws Exception
	{
		try (BufferedReader kReader = new BufferedReader(new FileReader(strFile)))
		{
			for (String strLine; (strLine = kReader.readLine()) != null; )
				if (strLine.toLowerCase().startsWith(strStart))
					return strLine;
		}
		return null;
	}

	@Test
	public void memoryAndClockAreReadFromProc() throws Exception
	{
		// /proc/meminfo gives MemTotal in kB, so stripping every non-digit and dividing by 1024
		// gives whole megabytes; for example 8047136 kB becomes 7858.
		String strMem = firstLine("/proc/meminfo", "memtotal:");
		assertEquals(Integer.parseInt(strMem.replaceAll("\\D", "")) / 1024, Natives.readTotalRam());

		// A machine with no bogomips line in this exact spacing expects a clock of 0; otherwise
		// the number after ': ' must match exactly.
		String strBogo = firstLine("/proc/cpuinfo", "bogomips\t: ");
		assertEquals(strBogo == null ? 0.0f : Float.parseFloat(strBogo.split(": ")[1]), Natives.readCPUClock(), 0.0f);
	}

	/**
	 * Builds an available network record of the given type with subtype 0, either fully connected
	 * or disconnected.
	 */
	private static NetworkInfo network(int iType, boolean bConnected)
	{
		return ShadowNetworkInfo.newInstance(bConnected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
			iType, 0, true, bConnected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/**
	 * All three types are set on every call so nothing from the previous case lingers.
	 */
	private static void networks(ConnectivityManager kManager, boolean bWifi, boolean bMobile, boolean bWimax)
	{
		shadowOf(kManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, bWifi));
		shadowOf(kManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, bMobile));
		shadowOf(kManager).setNetworkInfo(ConnectivityManager.TYPE_WIMAX, network(ConnectivityManager.TYPE_WIMAX, bWimax));
	}

	@Test
	public void activeConnectionPrefersWifiThenMobileThenWimax()
	{
		SubActivity kGame = start(SubActivity.class);
		ConnectivityManager kManager = (ConnectivityManager)kGame.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Each row is wifi, mobile and wimax. Wifi wins with 1 even when all are up, mobile
		// without wifi gives 0, wimax alone gives 2, and no connection gives -1; both bridge
		// classes must agree.
		boolean[][] arrCases = { { true, true, true }, { false, true, true }, { false, false, true }, { false, false, false } };
		int[] arrExpected = { 1, 0, 2, -1 };
		for (int i = 0; i < arrCases.length; ++i)
		{
			networks(kManager, arrCases[i][0], arrCases[i][1], arrCases[i][2]);
			assertEquals(arrExpected[i], Natives.CheckActiveConnection());
			assertEquals(arrExpected[i], ResourceDownload.CheckActiveConnection());
		}
	}

	@Test
	public void dateCurrencyCountryAndLanguageFollowTheLocale()
	{
		// Qualifiers are set before start so the new activity sees the locale; the date is checked
		// only for its shape and the current year.
		RuntimeEnvironment.setQualifiers("en-rUS");
		start(SubActivity.class);
		assertTrue(Natives.getDateLocal().matches(Calendar.getInstance().get(Calendar.YEAR) + "-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("USD", Natives.getCurrentCurrencyCode());
		assertEquals("US", Natives.getCurrentCountryCode());
		assertEquals("en", Natives.getCurrentLanguageCode());

		RuntimeEnvironment.setQualifiers("zh-rTW");
		start(SubActivity.class);
		assertEquals("zh-Hant", Natives.getCurrentLanguageCode());
		assertEquals("TWD", Natives.getCurrentCurrencyCode());

		RuntimeEnvironment.setQualifiers("zh-rCN");
		start(SubActivity.class);
		assertEquals("zh-Hans", Natives.getCurrentLanguageCode());

		// Chinese with the Singapore region gets no language code at all.
		RuntimeEnvironment.setQualifiers("zh-rSG");
		start(SubActivity.class);
		assertNull(Natives.getCurrentLanguageCode());

		// With a language but no region, the test expects country US and currency USD.
		RuntimeEnvironment.setQualifiers("ko");
		start(SubActivity.class);
		assertEquals("US", Natives.getCurrentCountryCode());
		assertEquals("USD", Natives.getCurrentCurrencyCode());
	}

	@Test
	public void deviceTypeComesFromTheModelOrTheScreen()
	{
		// With default qualifiers the device is a plain phone with density 1.
		start(SubActivity.class);
		assertFalse(Natives.IsTablet() || Natives.IsGT() || Natives.IsGalaxyNote());
		assertEquals(1.0f, Natives.getDensity(), 0.0f);

		// A 1280 by 800 dp landscape mdpi screen counts as a Galaxy Tab, with font scale 2.5, a
		// 512 by 512 pixel buffer and OnCreated(1280, 800, 3, false) sent to the engine.
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land-mdpi");
		SubActivity kTab = start(SubActivity.class);
		assertEquals(MainActivity.DEVICE_TYPE_GALAXY_TAB, kTab.m_iDeviceType);
		assertTrue(Natives.IsTablet() && Natives.IsGT());
		assertEquals(2.5f, kTab.m_fFontScale, 0.0f);
		assertEquals(512 * 512, Natives.pixels.length);
		assertTrue(engineGot("OnCreated(1280, 800, 3, false)"));

		// Only the height changes here: tablet stays true while the GT answer turns false.
		RuntimeEnvironment.setQualifiers("w1280dp-h752dp-land-mdpi");
		start(SubActivity.class);
		assertTrue(Natives.IsTablet());
		assertFalse(Natives.IsGT());

		// The model decides before the screen does.
		String strModel = Build.MODEL;
		// The tablet-sized qualifiers from the previous step still apply while this model is set.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "GT-I9220");
		try
		{
			start(SubActivity.class);
			assertTrue(Natives.IsGalaxyNote());
			assertFalse(Natives.IsTablet());
		}
		finally
		{
			// Build.MODEL is static, so it is restored in finally to keep later tests on the real
			// model.
			ReflectionHelpers.setStaticField(Build.class, "MODEL", strModel);
		}
	}

	@Test
	public void vibrationDebuggableCustomDataHashesAndExpiry() throws Exception
	{
		SubActivity kGame = start(SubActivity.class);

		// The vibrator shadow records the duration of the last request in milliseconds.
		Natives.Vibrate(120);
		assertEquals(120, shadowOf((Vibrator)kGame.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		assertFalse(Natives.IsDebuggable());
		// 4096 is the code size GameTest gives the messaging app's package, so custom data 0 comes
		// from that package's size.
		assertEquals(4096, Natives.GetCustomData0());

		// Custom data 1 must be the CRC32 of the whole package file, or 0 when the file can't be
		// read.
		java.io.File kPackage = new java.io.File(kGame.getPackageCodePath());
		long lExpected = 0;
		if (kPackage.canRead())
		{
			java.util.zip.CRC32 kCRC = new java.util.zip.CRC32();
			kCRC.update(java.nio.file.Files.readAllBytes(kPackage.toPath()));
			lExpected = kCRC.getValue();
		}
		assertEquals(lExpected, Natives.GetCustomData1());

		// The expected value is lowercase hex, and the two hash helpers must give the same answer.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Natives.calcSHA1("abc"));
		assertEquals(Natives.sha1(""), Natives.calcSHA1(""));

		// The expiry check stays in force: past 2012 it answers false.
		assertFalse(MainActivity.OTACheck());
	}
}
