/*
 * Keeps purchase records in a local SQLite table keyed by developer payload, so each payload holds
 * at most one row. The constructor opens a writable database through the inner helper, which
 * creates the table on first use. updatePurchase writes or overwrites a row, removePurchase
 * deletes one by payload, and GetPurchasedList reads all rows back as BillingObject instances. The
 * synchronized methods share the single mDb handle. close should come last, since it closes that
 * handle through the helper.
 */
package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PurchaseDatabase {
    private static final String PURCHASE_HISTORY_TABLE_NAME = "history";
    private static final String TAG = "PurchaseDatabase";
    private static final boolean DEBUG = false;
    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 1;

    static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";
    static final String HISTORY_STATE_COL = "PurchaseState";
    static final String HISTORY_PRODUCT_ID_COL = "ProductId";
    static final String HISTORY_SIGNED_DATA_COL = "SignedData";
    static final String HISTORY_SIGNATURE_COL = "Signature";
    

    /**
     * This column order fixes the cursor indexes 0 to 4 used in LogDatabase and GetPurchasedList,
     * so reordering it means changing both readers.
     */
    private static final String[] HISTORY_COLUMNS = { HISTORY_DEVELOPER_PAYLOAD_COL, HISTORY_STATE_COL, HISTORY_PRODUCT_ID_COL, HISTORY_SIGNED_DATA_COL, HISTORY_SIGNATURE_COL };

    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDb;

    public PurchaseDatabase(Context context) {
    	 mDatabaseHelper = new DatabaseHelper(context);
    	 // getWritableDatabase runs onCreate or onUpgrade as needed, so the table exists before
    	 // any query; it can throw if the database file cannot be opened.
    	 mDb = mDatabaseHelper.getWritableDatabase();
    }
    
    public void close() {
        mDatabaseHelper.close();
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * This class helps open, create, and upgrade the database file.
         */

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createPurchaseTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only when newVersion differs from DATABASE_VERSION is the table dropped and rebuilt,
            // which discards every stored purchase.
            if (newVersion != DATABASE_VERSION) {
                Log.w(TAG, "Database upgrade from old: " + oldVersion + " to: " + newVersion);
                db.execSQL("DROP TABLE IF EXISTS "+ PURCHASE_HISTORY_TABLE_NAME);
                createPurchaseTable(db);
            }
        }
        private void createPurchaseTable(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(PURCHASE_HISTORY_TABLE_NAME).append("(");
            // Making the payload the primary key is what lets replace in insertOrder overwrite an
            // existing row instead of adding a duplicate.
            sb.append(HISTORY_DEVELOPER_PAYLOAD_COL).append(" TEXT PRIMARY KEY, ");
            sb.append(HISTORY_STATE_COL).append(" INTEGER, ");
            sb.append(HISTORY_PRODUCT_ID_COL).append(" TEXT, ");
            sb.append(HISTORY_SIGNED_DATA_COL).append(" TEXT, ");
            sb.append(HISTORY_SIGNATURE_COL).append(" TEXT ");
            sb.append(")");
            db.execSQL(sb.toString());
        }
    }
    
    /**
     * Stores the state as its ordinal, so reordering the PurchaseState constants would change the
     * meaning of rows already saved.
     */
    private void insertOrder(String payload, BillingObject.PurchaseState purchaseState, String productId, String signedData, String signature) {
        ContentValues values = new ContentValues();
        values.put(HISTORY_DEVELOPER_PAYLOAD_COL, payload);
        values.put(HISTORY_STATE_COL, purchaseState.ordinal());
        values.put(HISTORY_PRODUCT_ID_COL,productId);
        values.put(HISTORY_SIGNED_DATA_COL,signedData);
        values.put(HISTORY_SIGNATURE_COL,signature);
        
        // replace removes any row with the same payload and then inserts, so a repeated payload
        // updates in place; on failure it returns -1 rather than throwing.
        mDb.replace(PURCHASE_HISTORY_TABLE_NAME, null, values);
    }
    
    /**
     * Logs one line per stored row with its zero-based index, closing the cursor in finally even
     * if reading fails.
     */
    public void LogDatabase(){
    	Cursor c = mDb.query(PURCHASE_HISTORY_TABLE_NAME, HISTORY_COLUMNS, null, null, null, null, null);
        if (c == null) {
            return;
        }
        int index = 0;
        try {
            while (c.moveToNext()) {
            	Log.i(TAG, "LogDatabase Row : "+index);
                String developerPayload = c.getString(0);
                int state = c.getInt(1);
                String pId = c.getString(2);
                String signeddata = c.getString(3);
                String signature = c.getString(4);
                BillingObject.PurchaseState purchaseState = BillingObject.PurchaseState.valueOf(state);
                
                index++;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns null both when there are no rows and when the query gives no cursor, never an empty
     * array, so callers must check for null; the elements are BillingObject instances typed as
     * Object.
     */
    public synchronized Object[]  GetPurchasedList(){
    	Cursor c = mDb.query(PURCHASE_HISTORY_TABLE_NAME, HISTORY_COLUMNS, null, null, null, null, null);
        if (c == null) {
            return null;
        }
        List<BillingObject> arrayPurchase = new ArrayList<BillingObject>();
        
        try {
            while (c.moveToNext()) {
                String developerPayload = c.getString(0);
                int state = c.getInt(1);
                String pId = c.getString(2);
                String signeddata = c.getString(3);
                String signature = c.getString(4);
                // The state round-trips through valueOf, so an out-of-range stored integer comes
                // back as the ordinal of ERROR_OCCURED.
                BillingObject.PurchaseState purchaseState = BillingObject.PurchaseState.valueOf(state);

                // Signed data is stored as given and passed through Base64.encode on its
                // default-charset bytes only when read out here; a null value stays null.
                if (signeddata != null) {
                	signeddata = Base64.encode(signeddata.getBytes());
                }
                arrayPurchase.add(new BillingObject(signeddata, signature, developerPayload, pId, purchaseState.ordinal()));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        } 
        
        if(arrayPurchase.size() == 0)
        	return null;
       return arrayPurchase.toArray();
    }
    
    /**
     * Both inserting a new record and changing an existing one go through this same replace path.
     */
    public synchronized void updatePurchase(String pPayload , BillingObject.PurchaseState pState, String productId, String signeddata, String signature){
    	insertOrder(pPayload,  pState,  productId, signeddata,signature);
    }
    
    public synchronized void removePurchase(String pPayload){
    	// Deletes by exact payload match with a bound argument; an unknown payload removes
    	// nothing.
    	mDb.delete(PURCHASE_HISTORY_TABLE_NAME, HISTORY_DEVELOPER_PAYLOAD_COL + "=?", new String[] {pPayload});
    }
}
