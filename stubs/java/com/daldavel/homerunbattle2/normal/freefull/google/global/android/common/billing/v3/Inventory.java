/*
 * Keeps purchases by sku only, without the billing helper's sku details.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in inventory: the purchases the player owns, by sku.
 */
public class Inventory
{
	private Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public List<Purchase> getAllPurchases()
	{
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	public void addPurchase(Purchase purchase)
	{
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	boolean erasePurchase(String sku)
	{
		return mPurchaseMap.remove(sku) != null;
	}
}
