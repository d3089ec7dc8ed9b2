/*
 * Reads only productId and developerPayload, unlike the billing helper's Purchase, which also
 * reads order id, token, time and state.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in purchase: read from the store's purchase JSON and its signature.
 */
public class Purchase
{
	private String mSku;
	private String mDeveloperPayload;
	private String mOriginalJson;
	private String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }
}
