package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3;

/**
 * Stand-in for the billing helper's Base64: hands on to the platform's encoder.
 */
public class Base64
{
	public static String encode(byte[] source)
	{
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
