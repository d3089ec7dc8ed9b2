/*
 * Holds one purchase record as plain public fields, keeping its state as an int ordinal of
 * PurchaseState so the value can be stored and passed around without the enum.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3;

public class BillingObject {
	public static enum PurchaseState {
		REQUESTED,
		PURCHASED, 
		USER_CANCELED, 
		ERROR_OCCURED,
		WAIT_CONSUME;
		/**
		 * Maps a stored ordinal back to a constant; any out-of-range value, such as -1 or 5,
		 * yields ERROR_OCCURED instead of throwing.
		 */
		public static PurchaseState valueOf(int ordinal) {
			PurchaseState[] arrPS = PurchaseState.values();
			if (ordinal >= 0 && ordinal < arrPS.length) {
				return arrPS[ordinal];
			} 
			return ERROR_OCCURED;
		}
	}

	public String m_strSignedData;
	public String m_strSignature;
	public String m_strTID;
	public String m_strPID;

	public int m_iState; // PurchaseState

	public BillingObject(String strSignedData, String strSignature, String strDevPayload, String strPID, int iPurchaseState)
	{
		m_strSignedData = strSignedData;
		m_strSignature = strSignature;
		m_strTID = strDevPayload;
		m_strPID = strPID;
		m_iState = iPurchaseState;
	}
}
