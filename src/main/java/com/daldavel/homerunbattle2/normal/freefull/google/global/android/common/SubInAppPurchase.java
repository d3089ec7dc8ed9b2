/*
 * Wraps the in-app billing helper and a local purchase database that tracks each purchase by its
 * transaction id. A purchase is stored as REQUESTED before the flow starts. The purchase listener
 * then marks it PURCHASED, USER_CANCELED or ERROR_OCCURED and consumes successful ones, and each
 * successful single consume posts a completion text event. At setup, and whenever a delivery is
 * removed, the inventory is queried, every owned purchase is consumed in a batch, and the records
 * for successful consumes are deleted.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.daldavel.homerunbattle2.MainActivity;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3.Base64;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3.BillingObject;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3.IabHelper;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3.IabResult;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3.Inventory;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3.Purchase;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3.PurchaseDatabase;
import com.daldavel.wrapper.WrapperUserDefined;

import java.util.List;

import jni.TextEvent;

public class SubInAppPurchase extends WrapperUserDefined {
	/**
	 * Request code for the purchase flow; results that reach onActivityResult are handed to
	 * mHelper.
	 */
	public static final int INAPP_REQUEST_CODE = 249358401;
	public static final boolean DEBUG = false;
	private static final String TAG = "InApp";

	public IabHelper mHelper;

	public PurchaseDatabase m_kPurchaseDB;

	/**
	 * Returns the database's purchase list; the failure listener casts each entry to
	 * BillingObject.
	 */
	public Object[] GetDeriveryList() {
		return m_kPurchaseDB.GetPurchasedList();
	}

	/**
	 * Besides deleting the record, this re-queries inventory, so any purchase still owned is
	 * consumed again through consumeAll.
	 */
	public void RemoveDerivery( String str ) {
		m_kPurchaseDB.removePurchase( str );
		mHelper.queryInventoryAsync( mGotInventoryListener );
	}
	
	/**
	 * Unlike RemoveDerivery, this deletes only the database record and does not query inventory.
	 */
	public void FinishDerivery(String str)
	{
		m_kPurchaseDB.removePurchase( str );
	}

	/**
	 * The transaction id is saved as REQUESTED and also passed as the developer payload, which the
	 * listeners later use as the database key.
	 */
	public void RunInAppPurchase( String pid, String tid ) {
		Log.e("InApp","SubInAppPurchase:RunInAppPurchase");
		m_kPurchaseDB.updatePurchase( tid, BillingObject.PurchaseState.REQUESTED, pid, null, null );
		//Try to purchase
		mHelper.launchPurchaseFlow( MainActivity.mainactivity, pid, INAPP_REQUEST_CODE, mPurchaseFinishedListener, tid);
	}

	public SubInAppPurchase(Activity kActivity) {

		m_kPurchaseDB = new PurchaseDatabase(kActivity);

		/* App-specific public key used by the in-app billing helper */
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		mHelper = new IabHelper( kActivity, base64EncodedPublicKey );

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup( new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished( IabResult result ) {

				if ( !result.isSuccess() ) {
					return;
				}

				// Checks whether onDestroy has already set mHelper to null before the asynchronous
				// setup finished.
				if ( mHelper == null ) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				mHelper.queryInventoryAsync( mGotInventoryListener );
			}
		});
	}

	/**
	 * On success every owned purchase is consumed; a failed query just returns, with no retry.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished( IabResult result, Inventory inventory ) {
			// Is it a failure?
			if ( result.isFailure() ) {
				return;
			}

			consumeAll(inventory);
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished( IabResult result, Purchase purchase ) {
			if ( result.isFailure() ) {
				// With a non-empty payload only that transaction is updated: response 1 is stored
				// as USER_CANCELED and any other failure as ERROR_OCCURED.
				if ( purchase != null && purchase.getDeveloperPayload()!= null && purchase.getDeveloperPayload().length() >= 1)
				{
					m_kPurchaseDB.updatePurchase( purchase.getDeveloperPayload(),
							result.getResponse() == 1 ? BillingObject.PurchaseState.USER_CANCELED : BillingObject.PurchaseState.ERROR_OCCURED,
							null, null, null );
				}
				else
				{
					// Without a usable payload the failed transaction can't be identified, so
					// every record still in REQUESTED state gets the same cancel or error state.
					Object[] kObjectArray = GetDeriveryList();
					for ( Object kObject : kObjectArray )
					{
						BillingObject kBillingObject = (BillingObject) kObject;
						if ( kBillingObject.m_iState == BillingObject.PurchaseState.REQUESTED.ordinal() )
						{
							m_kPurchaseDB.updatePurchase( kBillingObject.m_strTID,
									result.getResponse() == 1 ? BillingObject.PurchaseState.USER_CANCELED : BillingObject.PurchaseState.ERROR_OCCURED,
									null, null, null );
						}
					}
				}

				// The error event is posted on every failure path, after the database update.
				MainActivity.AddTextEvent( new TextEvent( TextEvent.EVENT_APPSTORE_ERROR, "" ) );
				return;
			}

			// The SKU, original JSON and signature are stored under the payload key before
			// consuming, so the record remains if consumption later fails.
			m_kPurchaseDB.updatePurchase( purchase.getDeveloperPayload()
					, BillingObject.PurchaseState.PURCHASED
					, purchase.getSku()
					, purchase.getOriginalJson()
					, purchase.getSignature() );

			mHelper.consumeAsync( purchase, mConsumeFinishedListener );
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =  new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished( Purchase purchase, IabResult result ) {
			if ( result.isSuccess() )
			{
				Log.i("InApp", "inapp : OnConsumeFinishedListener");

				// The completion event carries the Base64-encoded original JSON and the signature;
				// this listener does not remove the database record.
				String strOrgJson = Base64.encode(purchase.getOriginalJson().getBytes());
				BillingObject kBillingObject = new BillingObject( strOrgJson, purchase.getSignature(), null, null, 0 );
				MainActivity.AddTextEvent( new TextEvent( TextEvent.EVENT_APPSTORE_COMPLETE, kBillingObject ) );
			}
		}
	};

	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener =  new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished( List<Purchase> purchases, List<IabResult> results) {
			// note: purchases[i] corresponds to results[i]. Note that some may succeed and some may fail.
			int i=0;

			// The counter i pairs each result with the purchase at the same position; only
			// successful consumes delete the record keyed by its payload.
			for (IabResult result : results) {
				Purchase purchase = purchases.get(i);
				i++;
				if (result.isSuccess()) {
					m_kPurchaseDB.removePurchase( purchase.getDeveloperPayload() );
				}
			}
		}
	};

	/**
	 * Disposes mHelper, sets it to null and then closes the database; the setup callback checks
	 * for that null before querying inventory.
	 */
	public void onDestroy() {
		super.onDestroy();

		if (mHelper != null)
		{
			mHelper.dispose();
		}
		mHelper = null;
		m_kPurchaseDB.close();
	}

	public boolean onActivityResult( int requestCode, int resultCode, Intent data ) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Returns true only when mHelper reports that it handled the result.
		if ( !mHelper.handleActivityResult( requestCode, resultCode, data ) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Consumes every purchase in the inventory in one batch call; the outcomes arrive in
	 * mConsumeMultiFinishedListener.
	 */
	public void consumeAll(Inventory inventory) {
	    List<Purchase> list = inventory.getAllPurchases();
		mHelper.consumeAsync( list, mConsumeMultiFinishedListener );
	}
}
