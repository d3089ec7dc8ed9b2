/*
 * Static bridge that native game code calls into and that calls back into native code. It opens
 * store pages, posts window requests to MainActivity's handler, measures and renders text, runs
 * blocking HTTP requests, wraps org.json values as plain Objects, and reports locale, network and
 * hardware details. Every method reaches the app through MainActivity.mainactivity, so that field
 * must be set before any call. HTTP results go back through the native HTTPURLConnection
 * callbacks. Shared static state includes the LookAround service binding (s_kServiceBind), the
 * install block list, the pixels buffer and m_iCustomData0.
 */
package jni;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;

import com.daldavel.homerunbattle2.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Natives
{
	/**
	 * Package names that checkBlockInstallList compares against every installed package;
	 * UpdateBlockList replaces the whole array rather than merging.
	 */
	public static String[] s_strBlockInstallList = { "idv.aqua.bulldog", "com.android.xxx" };
	/**
	 * Remote interface of the LookAround service; it is null until onServiceConnected runs and
	 * null again after a disconnect, so every use has to check it first.
	 */
	static public ILookAroundBind s_kServiceBind;
	/**
	 * The same connection instance goes to bindService in startService and to unbindService in
	 * stopService; unbinding needs the exact object that was bound.
	 */
	static public ServiceConnection s_kLookAroundConnection=new ServiceConnection() {
	     public void onServiceConnected(ComponentName className, IBinder service) {
		     s_kServiceBind = ILookAroundBind.Stub.asInterface(service);
	     }
	     public void onServiceDisconnected(ComponentName className) {
	         s_kServiceBind = null;
	    }
	};

	/**
	 * Converts a missing-algorithm failure from sha1 into a null return, so callers must handle
	 * null rather than an exception.
	 */
	public static String calcSHA1(String kText)
	{
		try {
			return sha1(kText);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String sha1(String text) throws NoSuchAlgorithmException 
	{
	        MessageDigest md = MessageDigest.getInstance("SHA1");
	        // getBytes() with no argument encodes with the platform default charset, so the digest
	        // of non-ASCII text depends on that setting.
	        md.update(text.getBytes());
	        byte[] sha1hash = md.digest();
	        String strSHA1 = "";
	        // Each of the 20 digest bytes becomes two lowercase hex digits, giving a 40-character
	        // result; %02x prints a negative byte as unsigned, so the byte -85 appears as "ab".
	        for (int i = 0; i < sha1hash.length; ++i) {
	            strSHA1 += String.format("%02x", sha1hash[i]);
	        }
	        return strSHA1;
	}
	
	/**
	 * Update requests for most store ids fall through to ShowReviewPage. The KT ids ask a service
	 * to update and then close the app, and the LG ids launch an external update activity. Ids
	 * with no case, such as APPSTORE_SAMSUNG_CES, do nothing.
	 */
	public static void ShowUpdateAppPage(int id)
	{
		switch(id)
		{
		case APPSTORE_SKT:
		case APPSTORE_SKT_FREE: // skt
		case APPSTORE_GOOGLE: // google
		case APPSTORE_SAMSUNG_LOCAL: // samsung
		case APPSTORE_SAMSUNG_GLOBAL: // samsung
		case APPSTORE_GOOGLE_CHINA: // google china
		{
			ShowReviewPage(id);
			break;
		}
		case APPSTORE_KT:
		case APPSTORE_KT_FREE: // kt
			{
				// The intent work is posted with runOnUiThread, so it runs on the UI thread
				// whatever thread made the call.
				MainActivity.mainactivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
					        Intent intent = new Intent("com.kt.olleh.intent.action.UPDATE");
					        intent.putExtra("type", "APP");
					        intent.putExtra("package_name", MainActivity.mainactivity.getPackageName());
					        MainActivity.mainactivity.startService(intent);	
					        
							// appExit finishes the activity only after startService has been
							// issued inside the same runnable, so the update request is sent
							// before the app closes.
							appExit();
						}
					}
				);	
				break;
			}
		case APPSTORE_LG:
			{
				MainActivity.mainactivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							// The store's launch intent is used as the base when the package is
							// installed, otherwise a blank intent; setClassName below overrides
							// the target component in both cases.
							Intent intent = null;            	
			            	PackageManager pm = MainActivity.mainactivity.getPackageManager();
			                if (pm != null)
			                	intent = pm.getLaunchIntentForPackage("android.lgt.appstore");
			                if (intent == null) 
			                	intent = new Intent();
			
			                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			                intent.setClassName("android.lgt.appstore", "android.lgt.appstore.ExternalUpdate");
			                // The PID extra comes from GetAppStoreAID for the same store id, so
			                // that table needs a matching case or the extra is an empty string.
			                intent.putExtra("PID",  GetAppStoreAID(APPSTORE_LG));
			                MainActivity.mainactivity.startActivity(intent);
						}
					}
				);					
				break;
			}
		case APPSTORE_LG_FREE:
			{
				MainActivity.mainactivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							Intent intent = null;            	
			            	PackageManager pm = MainActivity.mainactivity.getPackageManager();
			                if (pm != null)
			                	intent = pm.getLaunchIntentForPackage("android.lgt.appstore");
			                if (intent == null) 
			                	intent = new Intent();
			
			                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			                intent.setClassName("android.lgt.appstore", "android.lgt.appstore.ExternalUpdate");
			                intent.putExtra("PID",  GetAppStoreAID(APPSTORE_LG_FREE));
			                MainActivity.mainactivity.startActivity(intent);
						}
					}
				);						
				break;
			}
		}
	}
	
	/**
	 * Opens the product or review page for a store id: activity intents for the SKT, Google and
	 * Samsung ids, and web links for the KT and LG ids. Unknown ids and APPSTORE_SAMSUNG_CES are
	 * ignored.
	 */
	public static void ShowReviewPage(int id)
	{
		switch(id)
		{
		case APPSTORE_SKT: // skt paid
			{
				MainActivity.mainactivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
						    Intent intent = null;
						    PackageManager pm = MainActivity.mainactivity.getPackageManager();
						    if(pm != null)
						    	intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");

					        if(intent == null) 
					        	intent = new Intent();	 
					        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					        intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
					        intent.setAction("COLLAB_ACTION");
					        // The collaboration URI extra is passed as a byte array, not a String.
					        intent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/TSTORE_PRODUCT_ID_PLACEHOLDER/0"  .getBytes());
					        intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
					        MainActivity.mainactivity.startActivity(intent);			
						}
					}
				);	
				break;
			}
		case APPSTORE_SKT_FREE:
			{
				MainActivity.mainactivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
					    Intent intent = null;
					    PackageManager pm = MainActivity.mainactivity.getPackageManager();
					    if(pm != null)
					    	intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");

				        if(intent == null) 
				        	intent = new Intent();	 
				        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				        intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
				        intent.setAction("COLLAB_ACTION");
				        intent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/TSTORE_FREE_PRODUCT_ID_PLACEHOLDER/0"  .getBytes());
				        intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
				        MainActivity.mainactivity.startActivity(intent);			
					}
				}
				);	
				break;
			}
		case APPSTORE_KT: // kt paid
			{			
				// openURL calls startActivity directly on the calling thread, unlike the
				// runOnUiThread branches.
				openURL("http://store-link.example/r?c=2141");
				break;
			}
		case APPSTORE_KT_FREE: // kt free
			{
				openURL("http://store-link.example/r?c=2128");
				break;
			}
		case APPSTORE_LG: // oz paid
			{
				openURL("http://store-link.example/r?c=2140");
				break;
			}
		case APPSTORE_LG_FREE: // oz free
			{				
				openURL("http://store-link.example/r?c=2129");
				break;
			}
		case APPSTORE_GOOGLE: // google
			{
				MainActivity.mainactivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							final Intent intent = new Intent(Intent.ACTION_VIEW);
							// The package id in this market URI matches
							// GetAppStoreID(APPSTORE_GOOGLE); the two literals must change
							// together.
							intent.setData(Uri.parse("market://details?id=com.daldavel.homerunbattle2.normal.freefull.google.global.android.common"));
							MainActivity.mainactivity.startActivity(intent);
						}
					}
				);
				
				break;
			}
		case APPSTORE_SAMSUNG_LOCAL: // samsung
			{
				MainActivity.mainactivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							final Intent intent = new Intent();
							// The product detail URI is built from GetAppStoreID, so changing that
							// table also changes this link; NEW_TASK with CLEAR_TOP starts the
							// store in its own task.
							intent.setData(Uri.parse(String.format("samsungapps://ProductDetail/%s", GetAppStoreID(APPSTORE_SAMSUNG_LOCAL))));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							MainActivity.mainactivity.startActivity(intent);
						}
					}
				);
				break;
			}
		case APPSTORE_SAMSUNG_GLOBAL: // samsung
			{
				MainActivity.mainactivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						final Intent intent = new Intent();
						intent.setData(Uri.parse(String.format("samsungapps://ProductDetail/%s", GetAppStoreID(APPSTORE_SAMSUNG_GLOBAL))));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						MainActivity.mainactivity.startActivity(intent);
					}
				}
				);
				break;
			}
		case APPSTORE_GOOGLE_CHINA: // google china
			{
				MainActivity.mainactivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
			    		final Intent intent = new Intent(Intent.ACTION_VIEW);
			    		// This package id matches GetAppStoreID(APPSTORE_GOOGLE_CHINA) and must be
			    		// kept in step with it.
			    		intent.setData(Uri.parse("market://details?id=com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common"));
			    		MainActivity.mainactivity.startActivity(intent);
					}
				}
				);
				break;
			}
		}
	}

	public static void OpenAppStoreDialog(String strTitle, String strDesc, int iVCID)
	{
		Log.i("InApp", "OpenAppStoreDialog");
		// Passes 0 as the first argument, followed by the title, the description and iVCID,
		// unchanged.
		MainActivity.mainactivity.runInAppPurchase(0, strTitle, strDesc, iVCID);
	}
	static public void showSignUp(boolean bShow)
	{
		// The message's what value is SHOW_WINDOW or CLOSE_WINDOW combined by bitwise OR with a
		// window bit, so the handler must decode both the action and the window from that one int.
		MainActivity.mainactivity.m_kHandler.sendEmptyMessage((bShow ? MainActivity.SHOW_WINDOW : MainActivity.CLOSE_WINDOW) | MainActivity.SIGN_UP_WINDOW);
	}
	static public void showLogIn(boolean bShow, String strID)
	{
		// arg1 and arg2 are 0; the ID string is attached as obj only when showing, so a close
		// message carries a null obj.
		Message kMessage = Message.obtain(MainActivity.mainactivity.m_kHandler, (bShow ? MainActivity.SHOW_WINDOW : MainActivity.CLOSE_WINDOW) | MainActivity.LOGIN_WINDOW, 0, 0);
		if( bShow )
			kMessage.obj = strID;

		MainActivity.mainactivity.m_kHandler.sendMessage(kMessage);
	}
	static public void removeAllTouchEvent()
	{
		
	}
	static public void openURL(String strURL)
	{
		// startActivity throws ActivityNotFoundException if no installed activity handles the URI.
		MainActivity.mainactivity.startActivity(new Intent("android.intent.action.VIEW",Uri.parse(strURL)));
	}
	static public float getDensity()
	{
		return MainActivity.mainactivity.getResources().getDisplayMetrics().density;
	}
	static public void createFont(Paint kPaint, int iBold, int iFontSize)
	{
		// The requested size is scaled by m_fFontScale and truncated, e.g. 15 × 1.3 = 19.5 becomes
		// 19.
		iFontSize = (int)(iFontSize * MainActivity.mainactivity.m_fFontScale);    	
    	kPaint.setTextSize(iFontSize);
    	kPaint.setAntiAlias(true);
    	// Text is drawn opaque black; this call sets alpha, red, green and blue.
    	kPaint.setARGB(0xff, 0, 0, 0);

    	int iStyle = Typeface.NORMAL;
		// 1 selects bold, 2 selects italic, and any other value falls back to normal.
		if (iBold==1)
			iStyle=Typeface.BOLD;
		else if (iBold==2)
			iStyle=Typeface.ITALIC;
		// A null family name selects the default typeface in the chosen style.
		Typeface kTypeface = Typeface.create((String)null, iStyle);
		
    	kPaint.setTypeface(kTypeface);
    	kPaint.setTextAlign(Paint.Align.LEFT);
	}
	static public void drawTextToCanvas(TextCanvas kTextCanvas, Paint kPaint, String kText, int iClientWidth, int iClientHeight)
	{
		// The canvas is created at the client size before drawing. The baseline sits at
		// ceil(-ascent) - 1, so the tallest glyphs start near row 0: with ascent -14.2 the
		// baseline is at y = 14.
		kTextCanvas.Create(iClientWidth, iClientHeight);		
		kTextCanvas.mCanvas.drawText(kText, 0, (int)Math.ceil(-kPaint.ascent())-1, kPaint);
	}
	static public int getTextWidth(Paint kPaint, String strText)
	{
		// Rounds up so a fractional width never under-reports, e.g. 31.2 becomes 32.
		return (int)Math.ceil(kPaint.measureText(strText));
	}
	static public int getTextHeight(Paint kPaint)
	{
		// ascent is negative above the baseline, so height is ceil(-ascent) + ceil(descent):
		// ascent -14.2 and descent 3.6 give 15 + 4 = 19.
		return (int)Math.ceil(-kPaint.ascent()) + (int)Math.ceil(kPaint.descent());
	}
	static public Object getCanvasData(TextCanvas kTextCanvas)
	{
		// Pixels are copied from the shared static bitmap TextCanvas.s_kBitmapCach with a row
		// stride equal to its width. The static pixels array must already hold at least width ×
		// height ints before this call.
		TextCanvas.s_kBitmapCach.getPixels(pixels, 0, TextCanvas.s_kBitmapCach.getWidth(), 0, 0, TextCanvas.s_kBitmapCach.getWidth(), TextCanvas.s_kBitmapCach.getHeight());
		return pixels;
	}
	
	/**
	 * Blocking GET that returns the body, or "" for a malformed URL, a failure to open, a non-200
	 * status or a read error; a 200 with an empty body also returns "", so callers cannot tell it
	 * from a failure.
	 */
	static public String GetFromHTTP(String strURL)
	{
		URL kURL;
		try {
			kURL = new URL(strURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "";
		}
		HttpURLConnection kConn;
		try {
			kConn = (HttpURLConnection)kURL.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		kConn.setConnectTimeout(20000);
		kConn.setUseCaches(false);

		// 500 is the default so that a failed getResponseCode call, such as a timeout, takes the
		// non-200 path.
		int iResponse = 500;
		try {
			iResponse = kConn.getResponseCode();	
		}
		catch(Exception e)
		{
		}
		if( iResponse == 200 )
		{
			String strRecvStream = "";
			boolean bResult = false;
			StringBuilder kBuilder = new StringBuilder();
			try {
				BufferedReader kReader = new BufferedReader(new InputStreamReader(kConn.getInputStream()));
				String strLine;
				// readLine drops line terminators and lines are joined with no separator, so a
				// body of "a\nb" comes back as "ab".
				while ((strLine = kReader.readLine()) != null) 
					kBuilder.append(strLine);

				kReader.close();
				bResult = true;
			}
			catch(Exception e)
			{
			}
			if( bResult )
			{
				strRecvStream = kBuilder.toString();
			}
	
			kConn.disconnect();
			return strRecvStream;
		}		
		
		kConn.disconnect();
		return "";
	}	
	
	/**
	 * Runs a GET on a connection the caller already created. Native callbacks keyed by iID arrive
	 * in a fixed order: Response once with the status (500 if it could not be read), Data only
	 * after a 200 that was read fully, then Finalize once after disconnect.
	 */
	static public void HTTPURLConnection_Get(HttpURLConnection kConn, long iID)
	{
		kConn.setConnectTimeout(20000);
		kConn.setUseCaches(false);

		int iResponse = 500;
		try {
			iResponse = kConn.getResponseCode();
		}
		catch(Exception e)
		{
		}
		HTTPURLConnectionResponse(iID, iResponse);
		if( iResponse == 200 )
		{			
			boolean bResult = false;
			StringBuilder kBuilder = new StringBuilder();
			try {
				BufferedReader kReader = new BufferedReader(new InputStreamReader(kConn.getInputStream()));
				String strLine;
				while ((strLine = kReader.readLine()) != null) 
					kBuilder.append(strLine);

				kReader.close();
				bResult = true;
			}
			catch(Exception e)
			{
			}
			if( bResult )
			{
				String strRecvStream = kBuilder.toString();				
				HTTPURLConnectionData(iID, strRecvStream);
			}			
		}
		
		kConn.disconnect();
		HTTPURLConnectionFinalize(iID);
	}
	
	/**
	 * Sends strPostString as a UTF-8 POST with its SHA-1 hex in the C2S-VERIFY header. Each setup
	 * failure reports (500, null, postType) through HTTPURLConnectionPostFinalize and returns.
	 * Otherwise that callback fires once with the status and the body, which is null unless the
	 * status was 200 and the read succeeded. The first argument carries a status code.
	 */
	static public void HTTPURLConnection_Post(HttpURLConnection kConn, String strPostString, int postType)
	{
		try {
			// The method must be set before the connection is made; HttpURLConnection rejects the
			// change once connected.
			kConn.setRequestMethod("POST");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("InApp","HTTPURLConnectionPostFinalize 1 ");
			HTTPURLConnectionPostFinalize(500, null, postType);
			return;
		}
		kConn.setConnectTimeout(20000);
		kConn.setUseCaches(false);

		String strHash;
		try {
			strHash = sha1(strPostString);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("InApp","HTTPURLConnectionPostFinalize 2 ");
			HTTPURLConnectionPostFinalize(500, null, postType);
			return;
		}
		
		kConn.setRequestProperty("C2S-VERIFY", strHash);
		kConn.setRequestProperty("Content-Type", "text/html");
		kConn.setRequestProperty("charset", "UTF-8");
		// setDoOutput must be true before getOutputStream, or the stream request fails.
		kConn.setDoOutput(true);
		
		try {
			OutputStream os = kConn.getOutputStream();
			os.write(strPostString.getBytes("UTF-8"));
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("InApp","HTTPURLConnectionPostFinalize 3 ");
			HTTPURLConnectionPostFinalize(500, null, postType);
			return;
		}
		
		int iResponse = 500;
		try {
			// A failure here is only logged and leaves iResponse at 500, which still reaches the
			// final callback.
			iResponse = kConn.getResponseCode();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		String strRecvStream = null;
		if( iResponse == 200 )
		{			
			boolean bResult = false;
			StringBuilder kBuilder = new StringBuilder();
			try {
				BufferedReader kReader = new BufferedReader(new InputStreamReader(kConn.getInputStream()));
				String strLine;
				while ((strLine = kReader.readLine()) != null) 
					kBuilder.append(strLine);

				kReader.close();
				bResult = true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			if( bResult )
			{
				strRecvStream = kBuilder.toString();
			}			
		}
		
		kConn.disconnect();
		Log.i("InApp","HTTPURLConnectionPostFinalize 4 ");
		HTTPURLConnectionPostFinalize(iResponse, strRecvStream, postType);
	}

	/**
	 * Returns 1 for Wi-Fi, 0 for mobile, 2 for WiMAX and -1 for none. The first match in that
	 * order wins, so a device with both Wi-Fi and mobile reports 1.
	 */
	static public int CheckActiveConnection()
	{
	    ConnectivityManager connectivityMng = (ConnectivityManager) MainActivity.mainactivity.getSystemService(Context.CONNECTIVITY_SERVICE);

	    // getNetworkInfo returns null for network types the device lacks, which is why each check
	    // tests for null before using the result.
	    NetworkInfo network_info = connectivityMng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    boolean wifi_connected  = network_info != null && network_info.isAvailable() && network_info.isConnected();

	    network_info = connectivityMng.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    boolean mobile_connected    = network_info != null && network_info.isAvailable() && network_info.isConnected();

	    network_info = connectivityMng.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
	    boolean wimax_connected     = network_info != null && network_info.isAvailable() && network_info.isConnected();

	    network_info = connectivityMng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    boolean any2_connected      = network_info != null && network_info.isAvailable() && network_info.isConnected(); 

	    if(wifi_connected)
	        return 1;
	    else if(mobile_connected)
	        return 0;		//	3G
	    else if(wimax_connected)
	        return 2;
	    else if(any2_connected)
	        return 2;
	
	    return -1;   
	}
	
	/**
	 * The JSON helpers pass org.json values to native code as plain Objects; a parse failure
	 * returns null instead of throwing.
	 */
	static public Object CreateJSONArray(String strJson)
	{
		try {
			return new JSONArray(strJson);
		} catch (JSONException e) {
			return null;
		}
	}
	static public int JSONArray_GetInt(Object kJson, int iIndex)
	{
		// -1 is returned when the index is missing or the value is not an int, so a stored -1
		// looks the same as a failure; a non-JSONArray argument throws ClassCastException, which
		// is not caught.
		int i=-1;
		try {			
			i=((JSONArray)kJson).getInt(iIndex);
		} catch (JSONException e) {
		}

		return i;	
	}
	static public Object JSONArray_GetString(Object kJson, int iIndex)
	{
		String str=null;
		try {
			// getString coerces non-string values such as numbers to text; a missing index yields
			// null.
			str=((JSONArray)kJson).getString(iIndex);			
		} catch (JSONException e) {
		}

		return str;
	}
	static public Object JSONArray_GetJSONArray(Object kJson, int iIndex)
	{
		JSONArray kArray=null;
		try {
			kArray=((JSONArray)kJson).getJSONArray(iIndex);			
		} catch (JSONException e) {
		}

		return kArray;		
	}
	static public Object JSONArray_GetJSONObject(Object kJson, int iIndex)
	{
		JSONObject kObject=null;
		try {
			kObject=((JSONArray)kJson).getJSONObject(iIndex);			
		} catch (JSONException e) {
		}

		return kObject;		
	}
	static public Object CreateJSONObject(String strJson)
	{
		try {
			return new JSONObject(strJson);
		} catch (JSONException e) {
			return null;
		}
	}
	static public int JSONObject_GetInt(Object kJson, String strName)
	{
		// -1 signals a missing or non-numeric key here, just as in JSONArray_GetInt.
		int i=-1;
		try {			
			i=((JSONObject)kJson).getInt(strName);
		} catch (JSONException e) {
		}

		return i;	
	}
	static public Object JSONObject_GetString(Object kJson, String strName)
	{
		String str=null;
		try {
			str=((JSONObject)kJson).getString(strName);			
		} catch (JSONException e) {
		}

		return str;
	}
	static public Object JSONObject_GetJSONArray(Object kJson, String strName)
	{
		JSONArray kArray = null;
		try {
			kArray=((JSONObject)kJson).getJSONArray(strName);			
		} catch (JSONException e) {
		}

		return kArray;		
	}
	static public Object JSONObject_GetJSONObject(Object kJson, String strName)
	{
		JSONObject kObject = null;
		try {
			kObject=((JSONObject)kJson).getJSONObject(strName);			
		} catch (JSONException e) {
		}

		return kObject;		
	}
	
	/**
	 * Device class codes, numbered 0 to 10 with no gaps.
	 */
	public static final int WVGA  = 0;
	public static final int WVGA_WIFI  = 0x01;
	public static final int WSVGA = 2;
	public static final int WSVGA_WIFI = 0x03;
	public static final int WXGA = 4;
	public static final int WXGA_TABLET = 5;
	public static final int WXGA_TABLET_WIFI = 6;
	public static final int HD = 0x07;
	public static final int WSVGA_NEW_TABLET = 0x08;
	public static final int WSVGA_NEW_TABLET_WIFI = 0x09;
	public static final int PREMIUN_HD = 0x0A;
	
	/**
	 * Text categories numbered 0 to 7.
	 */
	public static final int TEXT_TYPE_POPUP = 0;
	public static final int TEXT_TYPE_MESSAGE = 1;
	public static final int TEXT_TYPE_AGREE = 2;
	public static final int TEXT_TYPE_ASSIGNMENT = 3;
	public static final int TEXT_TYPE_AIM = 4;
	public static final int TEXT_TYPE_KEYBOARD = 5;
	public static final int TEXT_TYPE_TIP = 6;
	public static final int TEXT_TYPE_ABILITY = 7;	

	public static final int KEYBOARD_NONE = 0;
	public static final int KEYBOARD_NICKNAME_REG = 1;
	public static final int KEYBOARD_NICKNAME_EDIT = 2;
	public static final int KEYBOARD_RIVAL_REG = 3;		
	
	public static final int KEYBOARD_ROOMCREATE_PASSWORD = 4;		
	public static final int KEYBOARD_ROOMJOIN_PASSWORD = 5;		
	public static final int KEYBOARD_CHATTING = 6;	
	
	/**
	 * One past the highest keyboard type (7), which makes it usable as a count or array size.
	 */
	public static final int MAX_KEYBOARD = KEYBOARD_CHATTING + 1;
	
	/**
	 * Store ids 0 to 10 index the switches in ShowUpdateAppPage, ShowReviewPage and the
	 * GetAppStore* and GetSamsungApps* methods; a new id needs a case in each of them.
	 */
	public static final int APPSTORE_SKT = 0;
	public static final int APPSTORE_KT = 1;
	public static final int APPSTORE_LG = 2;
	public static final int APPSTORE_GOOGLE = 3;
	public static final int APPSTORE_SAMSUNG_LOCAL = 4;
	public static final int APPSTORE_SAMSUNG_GLOBAL = 5;
	public static final int APPSTORE_SAMSUNG_CES = 6;
	public static final int APPSTORE_GOOGLE_CHINA = 7;	
	public static final int APPSTORE_SKT_FREE = 8;
	public static final int APPSTORE_LG_FREE = 9;
	public static final int APPSTORE_KT_FREE = 10;	

	static public void appExit()
	{
		MainActivity.mainactivity.finish();
	}
	
	static public void startService()
	{
		// The block-list check runs before the service starts, using whatever list is current at
		// that point.
		checkBlockInstallList();
		// The service is bound only when startService returns a component, so s_kServiceBind stays
		// null if the service could not start.
		ComponentName kServiceObj = MainActivity.mainactivity.startService(new Intent(MainActivity.mainactivity, LookAround.class));
		if( kServiceObj != null )
		{
			// Bind to the service
			MainActivity.mainactivity.bindService(new Intent(MainActivity.mainactivity, LookAround.class), s_kLookAroundConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	static public void stopService()
	{
		// Unbinds before stopping; unbindService throws IllegalArgumentException if this
		// connection was never bound.
		MainActivity.mainactivity.unbindService(s_kLookAroundConnection);
		MainActivity.mainactivity.stopService(new Intent(MainActivity.mainactivity, LookAround.class));
	}
	
	/**
	 * strBlockList reaches the service only when it is bound and is otherwise dropped; the install
	 * list always replaces the static array and is rechecked at once.
	 */
	static public void UpdateBlockList(String[] strBlockList, String[] strBlockInstallList)
	{
		if( s_kServiceBind != null )
		{
			try {
				s_kServiceBind.UpdateBlockList(strBlockList);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		s_strBlockInstallList = strBlockInstallList;
		checkBlockInstallList();
	}
	
	static public void checkBlockInstallList()
	{
		PackageManager kPackageManager = MainActivity.mainactivity.getPackageManager();
		// GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
		List<PackageInfo> kPackageList = kPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

		int iLen = kPackageList.size();
		// Compares every installed package with every list entry; on a match it posts a Runnable
		// whose body is empty.
		for( int i=0; i<iLen; ++i )
		{
			PackageInfo kPackageInfo = kPackageList.get(i);
			for( int j=0; j<s_strBlockInstallList.length; ++j )
			{
				if( kPackageInfo.packageName.equals(s_strBlockInstallList[j]) )
				{
					MainActivity.mainactivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
						}
					}
					);
				}
			}
		}
	}
	
	static public String getDateLocal()
	{
		Calendar kCalendar = Calendar.getInstance(MainActivity.mainactivity.getResources().getConfiguration().locale);
		// Calendar.MONTH counts from 0, hence the +1; the output is zero-padded, 24-hour, in the
		// form yyyy-MM-dd HH:mm:ss.
		return String.format("%04d-%02d-%02d %02d:%02d:%02d",kCalendar.get(Calendar.YEAR), kCalendar.get(Calendar.MONTH)+1, kCalendar.get(Calendar.DATE), kCalendar.get(Calendar.HOUR_OF_DAY), kCalendar.get(Calendar.MINUTE), kCalendar.get(Calendar.SECOND));
	}	
	
	static public String getCurrentCurrencyCode()
	{
		Currency kCurrency = null;
		try
		{
			kCurrency = Currency.getInstance(MainActivity.mainactivity.getResources().getConfiguration().locale);
		}
		catch (IllegalArgumentException e)
		{
			// a locale without a country, or with one that has no ISO currency
		}
		// Falls back to "USD" when the locale has no usable currency, so the result is never null.
		if( kCurrency == null || kCurrency.getCurrencyCode().length() == 0 )
			return "USD";
		return kCurrency.getCurrencyCode();
	}
	
	static public String getCurrentCountryCode()
	{
		Locale kLocale = MainActivity.mainactivity.getResources().getConfiguration().locale;
		// Falls back to "US" when the locale has no country.
		if( kLocale.getCountry() == null || kLocale.getCountry().length() == 0 )
			return "US";
		return kLocale.getCountry();
	}
	
	static public String getCurrentLanguageCode()
	{
		Locale kLocale = MainActivity.mainactivity.getResources().getConfiguration().locale;
		String strLanguage = "zh";
		String strLanguage3 = "zho";
		// Chinese is recognised by its two- or three-letter code. Taiwan gives "zh-Hant" and
		// mainland China gives "zh-Hans"; any other Chinese region returns null. Every other
		// language returns its own code.
		if( strLanguage.equals(kLocale.getLanguage()) || strLanguage3.equals(kLocale.getLanguage()) )
		{
			strLanguage = null;
			if( "TWN".equalsIgnoreCase(kLocale.getISO3Country()) )
			{
				strLanguage = "zh-Hant";
			}
			
			// The null test keeps "zh-Hant" if it was already chosen, so only one variant is ever
			// set.
			if( strLanguage == null && "CHN".equalsIgnoreCase(kLocale.getISO3Country()) )
			{
				strLanguage = "zh-Hans";
			}					
		}
		else
			strLanguage = kLocale.getLanguage();
		
		return strLanguage;
	}	
	
	static public native void OnCreated(int iWidth, int iHeight, int iDeviceType, boolean bGameServ);
	
	/**
	 * Written by the observer in PrepareCustomData and read by GetCustomData0; it stays 0 until
	 * that callback runs.
	 */
	static public long m_iCustomData0 = 0;
	static public void PrepareCustomData()
	{
		PackageManager kPM = MainActivity.mainactivity.getPackageManager();
		Method kMethod;
		try {
			// getPackageSizeInfo is looked up by reflection on the runtime PackageManager class;
			// if it is absent or access is denied, the method returns and m_iCustomData0 keeps its
			// old value.
			kMethod = kPM.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
		} catch (SecurityException e) {
			e.printStackTrace();
			return;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return;
		}

		try {
			// The lookup is asynchronous. The observer later stores the code size of
			// "com.android.mms", so a GetCustomData0 call made before that callback still sees 0.
			kMethod.invoke(kPM, "com.android.mms", new IPackageStatsObserver.Stub() {
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException 
				{
					m_iCustomData0 = pStats.codeSize;
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	static public void TNKAdActionCompleted()
	{
	}
	
	static public long GetCustomData0()
	{
		return m_iCustomData0;
	}

	/**
	 * Computes a CRC32 over the app's own package file from getPackageCodePath. It returns 0 if
	 * the file cannot be opened or read, so 0 also signals an error.
	 */
	static public long GetCustomData1()
	{
        FileInputStream fis;
        String strPath = MainActivity.mainactivity.getPackageCodePath();

		try {
			fis = new FileInputStream(new File(strPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	    CRC32 kCRC = new CRC32();
        CheckedInputStream kCheckInputStream = new CheckedInputStream(fis, kCRC);
        
        // The buffer only sets the read chunk size; CheckedInputStream updates the CRC with every
        // byte read, whatever the chunk size.
        byte[] buffer = new byte[80];
        while(true) {
            try {
				if (kCheckInputStream.read(buffer)<0)
					break;
			} catch (IOException e) {
				e.printStackTrace();
				try {
					kCheckInputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return 0;
			}
        }
    
        // The CRC is an unsigned 32-bit value held in a long, from 0 to 4294967295.
        long lVal = kCRC.getValue();
        try {
        	kCheckInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return lVal;
	}
	
	static public native void SaveToDiskABC(Object oABC);

	static public int GetSamsungAppsGroupType()
	{
		return 0;
	}	
	
	/**
	 * With bApp true, each of the 11 store ids has its own app group string. With bApp false only
	 * some ids do: APPSTORE_GOOGLE, SKT_FREE, LG_FREE, SAMSUNG_GLOBAL and unknown ids all return
	 * "".
	 */
	static public String GetSamsungAppsGroupID(boolean bApp, int iStoreID)
	{
		if(bApp==true) {			
			switch(iStoreID) {
				case APPSTORE_SKT: // skt paid
					return "SAMSUNG_APP_GROUP_ID_SKT";
				case APPSTORE_KT: // kt
					return "SAMSUNG_APP_GROUP_ID_KT";
				case APPSTORE_LG: // oz
					return "SAMSUNG_APP_GROUP_ID_LG";
				case APPSTORE_GOOGLE: // google global
					return "SAMSUNG_APP_GROUP_ID_GOOGLE";
				case APPSTORE_SAMSUNG_LOCAL: // samsung local
					return "SAMSUNG_APP_GROUP_ID_SAMSUNG_LOCAL";
				case APPSTORE_SAMSUNG_GLOBAL: // samsung global
					return "SAMSUNG_APP_GROUP_ID_SAMSUNG_GLOBAL";
				case APPSTORE_SAMSUNG_CES: // samsung ces
					return "SAMSUNG_APP_GROUP_ID_SAMSUNG_CES";
				case APPSTORE_GOOGLE_CHINA: // google china
					return "SAMSUNG_APP_GROUP_ID_GOOGLE_CHINA";
				case APPSTORE_SKT_FREE: // sktfree
					return "SAMSUNG_APP_GROUP_ID_SKT_FREE";
				case APPSTORE_LG_FREE: // lgfree
					return "SAMSUNG_APP_GROUP_ID_LG_FREE";
				case APPSTORE_KT_FREE: // ktfree
					return "SAMSUNG_APP_GROUP_ID_KT_FREE";
			}
		} else {
			if(iStoreID==APPSTORE_SKT)//paid
				return "SAMSUNG_GROUP_ID_SKT";
			else if(iStoreID==APPSTORE_KT)
				return "SAMSUNG_GROUP_ID_KT";
			else if(iStoreID==APPSTORE_LG)
				return "SAMSUNG_GROUP_ID_LG";
			else if(iStoreID==APPSTORE_SAMSUNG_LOCAL)
				return "SAMSUNG_GROUP_ID_SAMSUNG_LOCAL";
			else if(iStoreID==APPSTORE_GOOGLE) { // free
				return ""; 
			} else if(iStoreID==APPSTORE_KT_FREE) // ktfree
				return "SAMSUNG_GROUP_ID_KT_FREE";
			else if(iStoreID==APPSTORE_SAMSUNG_CES)
				return "SAMSUNG_GROUP_ID_SAMSUNG_CES";
			else if(iStoreID==APPSTORE_GOOGLE_CHINA)
				return "SAMSUNG_GROUP_ID_GOOGLE_CHINA";
		}
		return "";
	}

	static public void Break(String strText)
	{

	}

	static public void Vibrate(int iMS)
	{
		Vibrator kVibrator = (Vibrator) MainActivity.mainactivity.getSystemService(Context.VIBRATOR_SERVICE);
		// vibrate needs the VIBRATE permission and otherwise throws SecurityException.
		kVibrator.vibrate(iMS);
	}
	
	static public boolean IsDebuggable()
	{
		return MainActivity.mainactivity.IsDebuggable();
	}
	
	static public native Object GetTextString(int iTextType, int iID);
    static public boolean IsTablet()
    {
    	// Device kind is read from bit flags in m_iDeviceType, so several of these checks can be
    	// true at once.
    	return (MainActivity.mainactivity.m_iDeviceType & MainActivity.DEVICE_TYPE_TABLET) != 0;
    }

    /**
     * The galaxy tab bit is one of the two tablet bits, so IsGT being true implies IsTablet is
     * true.
     */
    static public boolean IsGT()
    {
		return (MainActivity.mainactivity.m_iDeviceType & MainActivity.DEVICE_TYPE_GALAXY_TAB) != 0;
    }
    
    static public boolean IsGalaxyNote()
    {
    	return (MainActivity.mainactivity.m_iDeviceType & MainActivity.DEVICE_TYPE_GALAXY_NOTE) != 0;
    }
    /**
     * The package id for each store; unknown ids give "". ShowReviewPage builds store links from
     * these entries.
     */
    static public String GetAppStoreID(int iStoreID)
    {
    	switch(iStoreID)
    	{
    	case APPSTORE_SKT:
    		return "com.daldavel.homerunbattle2.normal.paidfull.tstore.kr.android.common";
    	case APPSTORE_KT:
    		return "com.daldavel.homerunbattle2.normal.paidfull.olleh.kr.android.common";
    	case APPSTORE_LG:
    		return "com.daldavel.homerunbattle2.normal.paidfull.oz.kr.android.common";
    	case APPSTORE_GOOGLE:
    		return "com.daldavel.homerunbattle2.normal.freefull.google.global.android.common";
    	case APPSTORE_SAMSUNG_LOCAL:
    		return "com.daldavel.homerunbattle2.l.tryandbuy.samsungapps.kr.android.samsung";
    	case APPSTORE_SAMSUNG_GLOBAL:
    		return "com.daldavel.homerunbattle2.l.tryandbuy.samsungapps.global.android.samsung";
    	case APPSTORE_SAMSUNG_CES:
    		return "com.daldavel.homerunbattle2.normal.demo.ces.global.android.samsung";
    	case APPSTORE_GOOGLE_CHINA:
    		return "com.daldavel.homerunbattle2.normal.freefull.google.cn.android.common";
    	case APPSTORE_SKT_FREE:
    		return "com.daldavel.homerunbattle2.normal.freefull.tstore.kr.android.common";
    	case APPSTORE_LG_FREE:
    		return "com.daldavel.homerunbattle2.normal.freefull.oz.kr.android.common";
    	case APPSTORE_KT_FREE:
    		return "com.daldavel.homerunbattle2.normal.freefull.olleh.kr.android.common";
    	}
    	
    	return "";
    }
    
    /**
     * Only the SKT, KT and LG ids and their free variants have an AID. Google, the Samsung ids and
     * Google China give "".
     */
    static public String GetAppStoreAID(int iStoreID)
    {
    	switch(iStoreID)
    	{
    	case APPSTORE_SKT:
    		return "TSTORE_AID_PLACEHOLDER";
    	case APPSTORE_KT:
    		return "OLLEH_AID_PLACEHOLDER";
    	case APPSTORE_LG:
    		return "OZSTORE_AID_PLACEHOLDER";
    	case APPSTORE_GOOGLE:
    		return "";
    	case APPSTORE_KT_FREE:
    		return "OLLEH_FREE_AID_PLACEHOLDER";
    	case APPSTORE_LG_FREE:
    		return "OZSTORE_FREE_AID_PLACEHOLDER";
		case APPSTORE_SKT_FREE:
			return "TSTORE_FREE_AID_PLACEHOLDER";
    	}
   	
    	return "";
    }
    
    /**
     * Only the two LG ids have an ARM id; every other store gives "".
     */
    static public String GetAppStoreARMID(int iStoreID)
    {
    	switch(iStoreID)
    	{
    	case APPSTORE_LG:
    		return "OZSTORE_ARM_ID_PLACEHOLDER";
    	case APPSTORE_LG_FREE:
    		return "OZSTORE_FREE_ARM_ID_PLACEHOLDER";
    	}    	
    	return "";
    }
    
    /**
     * All 11 store ids have a code, so the default 1069 is returned only for ids outside 0 to 10.
     */
    static public int GetAppStoreGameCode(int iStoreID)
    {
    	switch(iStoreID)
    	{
    	case APPSTORE_SAMSUNG_GLOBAL:
    	    return 1333;
    	case APPSTORE_SAMSUNG_LOCAL:
    		return 1325;
    	case APPSTORE_SAMSUNG_CES:
    		return 1360;
    	case APPSTORE_GOOGLE:
    		return 2019;
    	case APPSTORE_SKT:
    		return 1276;
    	case APPSTORE_KT:
    		return 1277;
    	case APPSTORE_LG:
    		return 1278;
    	case APPSTORE_GOOGLE_CHINA:
    		return 2042;
    	case APPSTORE_SKT_FREE:
    		return 2048;
    	case APPSTORE_LG_FREE:
    		return 2056;
    	case APPSTORE_KT_FREE:
    		return 2055;
    	}    	
    	return 1069;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    static public native void HTTPURLConnectionResponse(long iID, int iResponse);
    /**
     * Native callbacks used by HTTPURLConnection_Get, all keyed by the iID the caller supplied;
     * Finalize marks the end of one request.
     */
    static public native void HTTPURLConnectionData(long iID, String strData);
    static public native void HTTPURLConnectionFinalize(long iID);
    
    /**
     * HTTPURLConnection_Post calls this with an HTTP status (or 500) as its first argument and a
     * body that may be null.
     */
    static public native void HTTPURLConnectionPostFinalize(long iID, String strData, int postType);
    
    /**
     * Native entry points for actions in the login and sign-up windows; their Java signatures must
     * match the native implementations.
     */
    static public native void LogInWindowLogIn(String strEmail, String strPassword);
    static public native void LogInWindowForgot();
    static public native void LogInWindowExit(boolean bSignedUp);   
    
    static public native void SignUpWindowSignUp();
    static public native void SignUpWindowLogin();
    
    ///////////////////
    
	public static void CreateKeyboardBox(int x, int y, int w, int h, int iKeyboardType, boolean bRotate)
	{
		// The descriptor travels as the message's obj, and the handler reads the fields on its own
		// thread.
		KeyboardBoxDesc kKeyboardBoxDesc = new KeyboardBoxDesc();
		kKeyboardBoxDesc.iWidth = w;
		kKeyboardBoxDesc.iHeight = h;
		kKeyboardBoxDesc.iOriginX = x;
		kKeyboardBoxDesc.iOriginY = y;	
		kKeyboardBoxDesc.iKeyboardType = iKeyboardType;
		kKeyboardBoxDesc.bRotate = bRotate;
			
		Message kMessage = new Message();
		// RemoveKeyboardBox sends the matching CLOSE_WINDOW | TEXTINPUT_WINDOW message.
		kMessage.what = MainActivity.SHOW_WINDOW | MainActivity.TEXTINPUT_WINDOW;
		kMessage.obj = kKeyboardBoxDesc;
		MainActivity.mainactivity.m_kHandler.sendMessage(kMessage);		
	}
		
	public static void RemoveKeyboardBox()
	{		
		MainActivity.mainactivity.m_kHandler.sendEmptyMessage(MainActivity.CLOSE_WINDOW | MainActivity.TEXTINPUT_WINDOW);
	}

	public static void CreateProgress(boolean bCenter)
	{
		ProgressDesc kProgressDesc = new ProgressDesc();
		kProgressDesc.bCenter = bCenter;
		
		Message kMessage = new Message();
		kMessage.what = MainActivity.SHOW_WINDOW | MainActivity.PROGRESS_WINDOW;
		// RemoveProgress sends the matching CLOSE_WINDOW | PROGRESS_WINDOW message.
		kMessage.obj = kProgressDesc;
		MainActivity.mainactivity.m_kHandler.sendMessage(kMessage);		
	}
		
	public static void RemoveProgress()
	{		
		MainActivity.mainactivity.m_kHandler.sendEmptyMessage(MainActivity.CLOSE_WINDOW | MainActivity.PROGRESS_WINDOW);
	}
	
	public static Object GetTextEvent()
	{
		return MainActivity.GetTextEvent();
	}
	
	/**
	 * Returns total RAM in MB from the first line of /proc/meminfo, or 0 if the file cannot be
	 * opened.
	 */
	public static int readTotalRam()
	{
		RandomAccessFile kReader = null;
		try 
		{
			kReader = new RandomAccessFile("/proc/meminfo", "r");
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			return 0;
		}

		String strLine =null;
		int iRamValue = 0;
		try 
		{
			// Cutting at " kB" and taking the last space-separated token turns "MemTotal:  1860000
			// kB" into "1860000".
			strLine = kReader.readLine().split(" kB")[0];
			String[] value = strLine.split(" ");
			iRamValue=Integer.parseInt(value[value.length-1]);
			// Integer division runs before Math.round, so 1860000 / 1024 = 1816.4 truncates to
			// 1816 MB.
			iRamValue=Math.round(iRamValue/1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if( kReader != null )
		{
			try {
				kReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	
		return iRamValue;
	}
	
	/**
	 * Returns the first BogoMIPS value in /proc/cpuinfo, or 0 if there is none or the file cannot
	 * be opened. The key must be exactly "BogoMIPS" before the single tab-colon-space separator,
	 * e.g. "BogoMIPS\t: 38.40" gives 38.4.
	 */
	public static float readCPUClock()
	{
		RandomAccessFile kReader = null;
		try 
		{
			kReader = new RandomAccessFile("/proc/cpuinfo", "r");
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			return 0;
		}

		String strLine =null;
		float fClock = 0.0f;

		try 
		{
			strLine = kReader.readLine();
			while( strLine != null )
			{
				// Lines without the separator, such as blank lines, split into one part and are
				// skipped.
				String[] value = strLine.split("\t: ");

				if( value.length > 1 )
				{
					if( value[0].equalsIgnoreCase("BogoMIPS") )
					{
						fClock = Float.parseFloat(value[1]);
						// Setting the line to null ends the loop, so only the first match counts.
						strLine = null;
					}
					else
						strLine = kReader.readLine();
				}
				else
					strLine = kReader.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if( kReader != null )
		{
			try {
				kReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}		

		return fClock;		
	}
			
	/**
	 * Shared output buffer for getCanvasData; it must be sized to at least the cached bitmap's
	 * width × height before that call.
	 */
	public static int[] pixels;
}
