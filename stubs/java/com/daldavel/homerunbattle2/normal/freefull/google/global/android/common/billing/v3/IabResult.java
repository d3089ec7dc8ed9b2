/*
 * Holds a response code and message, with the raw code appended instead of the helper's
 * description text.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3;

/**
 * Stand-in billing result: a response code (0 is success) and its message.
 */
public class IabResult
{
	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse() { return mResponse; }
	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }

	public String toString() { return "IabResult: " + mMessage; }
}
