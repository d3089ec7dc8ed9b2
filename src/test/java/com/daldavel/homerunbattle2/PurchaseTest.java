/*
 * Tests the in-app purchase path that Natives.OpenAppStoreDialog starts in SubInAppPurchase. It
 * covers the BillingObject rows in the purchase database and their states, the TextEvents queued
 * for the engine, consuming owned items, and passing activity results to the billing helper.
 * TestHelper replaces the instance's mHelper. Its launchPurchaseFlow either answers a failure code
 * or adds the purchase to its inventory and reports it paid, after noting the rows as they stood
 * at launch. When the helper built at start-up is left in place, a purchase ends in ERROR_OCCURED
 * with EVENT_APPSTORE_ERROR queued.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubInAppPurchase;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3.BillingObject;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3.IabHelper;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3.IabResult;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3.Purchase;
import com.daldavel.wrapper.WrapperUserDefined;

import jni.Natives;
import jni.TextEvent;

import org.junit.Before;
import org.junit.Test;

public class PurchaseTest extends GameTest
{
	/**
	 * Purchase JSON with the product id and the payload, which carries the transaction id.
	 */
	private static final String PURCHASE_JSON = "{\"productId\":\"%s\",\"developerPayload\":\"%s\"}";

	private SubActivity m_kGame;
	private SubInAppPurchase m_kInApp;

	/**
	 * Test code only: the billing stand-in made paid (or made to answer a response code), which
	 * notes the row that the game wrote before the flow.
	 */
	static class TestHelper extends IabHelper
	{
		/**
		 * Any code other than BILLING_RESPONSE_RESULT_OK is reported as a failure with no
		 * purchase.
		 */
		int m_iResponse;
		Object[] m_arrRowsAtLaunch;
		/**
		 * Stays -1 until handleActivityResult is called.
		 */
		int m_iHandledRequest = -1;

		TestHelper(Context kContext, int iResponse)
		{
			super(kContext, "");
			m_iResponse = iResponse;
		}

		void own(String strSku, String strPayload) throws Exception
		{
			// The signature is 'sig-' plus the payload, so own("item_b", "tid-2") signs as
			// sig-tid-2.
			mInventory.addPurchase(new Purchase(String.format(PURCHASE_JSON, strSku, strPayload), "sig-" + strPayload));
		}

		@Override
		public void launchPurchaseFlow(Activity kActivity, String strSku, int iRequestCode, OnIabPurchaseFinishedListener kListener, String strPayload)
		{
			m_arrRowsAtLaunch = ((SubInAppPurchase)WrapperUserDefined.getInstance()).GetDeriveryList();
			if (m_iResponse != BILLING_RESPONSE_RESULT_OK)
			{
				kListener.onIabPurchaseFinished(new IabResult(m_iResponse, "test"), null);
				return;
			}
			try
			{
				own(strSku, strPayload);
				// Takes the first purchase, which is the one just added as long as the inventory
				// held none before.
				kListener.onIabPurchaseFinished(new IabResult(m_iResponse, "test"), mInventory.getAllPurchases().get(0));
			}
			catch (Exception e)
			{
				// Wraps the checked exception, since the overridden signature declares none.
				throw new RuntimeException(e);
			}
		}

		@Override
		public boolean handleActivityResult(int iRequestCode, int iResultCode, Intent kData)
		{
			m_iHandledRequest = iRequestCode;
			return true;
		}
	}

	@Before
	public void startGame()
	{
		m_kGame = start(SubActivity.class);
		m_kInApp = (SubInAppPurchase)WrapperUserDefined.getInstance();
	}

	/**
	 * Fails unless exactly one row exists, then returns that row.
	 */
	private BillingObject onlyRow()
	{
		Object[] arrRows = m_kInApp.GetDeriveryList();
		assertNotNull(arrRows);
		assertEquals(1, arrRows.length);
		return (BillingObject)arrRows[0];
	}

	@Test
	public void unpaidPurchaseIsMarkedFailedAndQueuesEvent12()
	{
		// A null product id or a null transaction id writes no row, and an empty table reads back
		// as null rather than an empty array.
		Natives.OpenAppStoreDialog(null, "tid-1", 5);
		Natives.OpenAppStoreDialog("item_gold_100", null, 5);
		assertNull(m_kInApp.GetDeriveryList());

		Natives.OpenAppStoreDialog("item_gold_100", "tid-1", 5);
		assertEquals(0, m_kInApp.getItemNumber());
		assertEquals("item_gold_100", m_kInApp.getItemID());
		BillingObject kRow = onlyRow();
		assertEquals("tid-1", kRow.m_strTID);
		assertEquals(BillingObject.PurchaseState.ERROR_OCCURED.ordinal(), kRow.m_iState);
		assertEquals(TextEvent.EVENT_APPSTORE_ERROR, ((TextEvent)Natives.GetTextEvent()).m_iEventType);

		// The store's response 1 is the player cancelling.
		m_kInApp.mHelper = new TestHelper(m_kGame, 1);
		Natives.OpenAppStoreDialog("item_gold_100", "tid-1", 5);
		// The same tid updates the existing row rather than adding a second one, so onlyRow still
		// finds exactly one.
		assertEquals(BillingObject.PurchaseState.USER_CANCELED.ordinal(), onlyRow().m_iState);
	}

	@Test
	public void paidPurchaseIsKeptConsumedAndDelivered() throws Exception
	{
		TestHelper kHelper = new TestHelper(m_kGame, IabHelper.BILLING_RESPONSE_RESULT_OK);
		m_kInApp.mHelper = kHelper;

		Natives.OpenAppStoreDialog("item_gold_100", "tid-1", 5);

		// Before the flow: one REQUESTED row keyed by the payload, holding the product id.
		BillingObject kRequested = (BillingObject)kHelper.m_arrRowsAtLaunch[0];
		assertEquals("tid-1", kRequested.m_strTID);
		assertEquals("item_gold_100", kRequested.m_strPID);
		assertEquals(BillingObject.PurchaseState.REQUESTED.ordinal(), kRequested.m_iState);

		String strJson = String.format(PURCHASE_JSON, "item_gold_100", "tid-1");
		// Rows keep the signed data as the Base64 of the purchase JSON, without line breaks.
		String strSigned = android.util.Base64.encodeToString(strJson.getBytes(), android.util.Base64.NO_WRAP);
		BillingObject kRow = onlyRow();
		assertEquals(BillingObject.PurchaseState.PURCHASED.ordinal(), kRow.m_iState);
		assertEquals("item_gold_100", kRow.m_strPID);
		assertEquals(strSigned, kRow.m_strSignedData);
		assertEquals("sig-tid-1", kRow.m_strSignature);

		TextEvent kDelivered = (TextEvent)Natives.GetTextEvent();
		assertEquals(TextEvent.EVENT_APPSTORE_COMPLETE, kDelivered.m_iEventType);
		assertEquals(strSigned, ((BillingObject)kDelivered.m_kData).m_strSignedData);

		// Finishing the only row leaves the table empty, which reads back as null.
		m_kInApp.FinishDerivery("tid-1");
		assertNull(m_kInApp.GetDeriveryList());
	}

	@Test
	public void removeDeriveryConsumesWhatIsOwnedAndDropsItsRows() throws Exception
	{
		TestHelper kHelper = new TestHelper(m_kGame, IabHelper.BILLING_RESPONSE_RESULT_OK);
		m_kInApp.mHelper = kHelper;
		// Three PURCHASED rows are written straight to the database, with no purchase flow.
		m_kInApp.m_kPurchaseDB.updatePurchase("tid-1", BillingObject.PurchaseState.PURCHASED, "item_a", "{}", "s");
		m_kInApp.m_kPurchaseDB.updatePurchase("tid-2", BillingObject.PurchaseState.PURCHASED, "item_b", "{}", "s");
		m_kInApp.m_kPurchaseDB.updatePurchase("tid-3", BillingObject.PurchaseState.PURCHASED, "item_c", "{}", "s");
		kHelper.own("item_b", "tid-2");

		// Only tid-3 is left afterwards, so the named row tid-1 is dropped as well.
		m_kInApp.RemoveDerivery("tid-1");

		// tid-2 was owned, so consumed and removed; tid-3 was not owned and stays.
		assertEquals("tid-3", onlyRow().m_strTID);
		m_kInApp.FinishDerivery("tid-3");
	}

	@Test
	public void activityResultsReachTheHelper()
	{
		TestHelper kHelper = new TestHelper(m_kGame, IabHelper.BILLING_RESPONSE_RESULT_OK);
		m_kInApp.mHelper = kHelper;
		Intent kStore = new Intent("store.purchase");
		m_kGame.startActivityForResult(kStore, SubInAppPurchase.INAPP_REQUEST_CODE);

		// The result reaches the activity's onActivityResult, which passes the request code on to
		// the helper.
		shadowOf(m_kGame).receiveResult(kStore, Activity.RESULT_OK, new Intent());

		assertEquals(SubInAppPurchase.INAPP_REQUEST_CODE, kHelper.m_iHandledRequest);
	}
}
