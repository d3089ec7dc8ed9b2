/*
 * Checks Dictionary's static URL-query helpers. queryDictionary percent-decodes values and splits
 * each pair at its first '='. The login-scheme and all-scheme variants keep values raw and drop
 * any pair without exactly one '='. isNumeric takes an optional minus sign and digits with an
 * optional fraction.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldavel.peppermint.Dictionary;

import org.junit.Test;

public class HubUrlTest extends GameTest
{
	@Test
	public void hubSchemeQueriesAreDecodedAndSplitAtTheFirstEquals()
	{
		// The bare 'flag' has no '=' and is dropped, so two pairs remain, and 'token=a=b' keeps
		// 'a=b'.
		Dictionary kQuery = Dictionary.queryDictionary("c2shub://hub/run?name=Kim%20Lee&token=a=b&flag");
		assertEquals(2, kQuery.length());
		assertEquals("Kim Lee", kQuery.optString("name"));
		assertEquals("a=b", kQuery.optString("token"));
		// A URL with no '?' gives null, yet a string with no scheme gives an empty dictionary, so
		// callers must handle both.
		assertNull(Dictionary.queryDictionary("c2shub://hub/run"));
		assertEquals(0, Dictionary.queryDictionary("no scheme at all").length());
	}

	@Test
	public void loginAndAllSchemesKeepOnlyPlainPairs()
	{
		Dictionary kLogin = Dictionary.queryDictionaryForHandleLoginScheme("c2shub://hub/login?uid=7&sig=a=b&flag&name=Kim%20Lee");
		assertEquals(2, kLogin.length());
		assertEquals("7", kLogin.optString("uid"));
		// Unlike queryDictionary, this variant leaves the value percent-encoded.
		assertEquals("Kim%20Lee", kLogin.optString("name"));
		assertEquals(0, Dictionary.queryDictionaryForHandleLoginScheme("c2shub://hub/run?uid=7").length());
		// A second '/login?' in the string yields no pairs at all.
		assertEquals(0, Dictionary.queryDictionaryForHandleLoginScheme("a/login?x=1&b/login?y=2").length());

		Dictionary kAll = Dictionary.queryDictionaryForAllScheme("game://any/path?a=1&b=2");
		assertEquals("1", kAll.optString("a"));
		assertEquals("2", kAll.optString("b"));
		assertEquals(0, Dictionary.queryDictionaryForAllScheme("game://any?a=1?b=2").length());
		assertEquals(0, Dictionary.queryDictionaryForAllScheme("game://any").length());
	}

	@Test
	public void numbersMayBeSignedWithDecimals()
	{
		assertTrue(Dictionary.isNumeric("42"));
		assertTrue(Dictionary.isNumeric("-12.5"));
		assertFalse(Dictionary.isNumeric("12."));
		assertFalse(Dictionary.isNumeric("1e3"));
		assertFalse(Dictionary.isNumeric(""));
	}
}
