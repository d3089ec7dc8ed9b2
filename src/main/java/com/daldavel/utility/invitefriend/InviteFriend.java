/*
 * Fetches an invitation title and body from a web endpoint, then opens the SMS or email composer
 * with them, reporting each outcome to native code as an integer. The constructor must run first,
 * since every path reads the static activity and glSurfaceView it sets. sendToSMS and sendToEmail
 * set type and start a worker thread that calls sendToServer. They launch the intent only if that
 * call left connected true, and sendToServer fills the shared title and body fields. Results reach
 * resultPostInviteFriend through postInviteFriendCallBack on the GL thread.
 */
package com.daldavel.utility.invitefriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class InviteFriend {
	
	public static final int VERSION = 101; 

	private static Activity activity;
	
	private static GLSurfaceView glSurfaceView;
	
	private static String type = "sms";
	
	private static boolean testMode = false;
	private static String testAppId = "com.example.test";
	
	private static Thread thread;
	
	private static String title = "";
	private static String body = "";
	
	private static boolean connected;
	
	public static boolean LOG = false;
	
	public InviteFriend(Activity activity, GLSurfaceView glSurfaceView) {
		this.activity = activity;
		this.glSurfaceView = glSurfaceView;
	}
	
	/**
	 * A test value of 1 selects the dev endpoint and the test app id; a non-empty appID replaces
	 * that id. Code 1 is posted in every case.
	 */
	public static void inviteFriendInitialize(int test, String appID) {
		testMode = test == 1;
		if(testMode) {
			testAppId = (appID != null && !appID.equals(""))? appID : testAppId;
			
			LogI("TestAppID : " + testAppId);
			
			LogI("Use Test Server");
		}
		
		postInviteFriendCallBack(1);
	}

	public static void sendToSMS() {
		type = "sms";
		LogI("Send To " + type);
		
		// Network I/O runs off the calling thread. Success posts 2 and an exception here posts -2.
		// Most failure paths inside sendToServer post their own code and leave connected false, so
		// the intent is skipped.
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					sendToServer(0);
					if(connected) {
						Uri smsUri = Uri.parse("smsto:");
						Intent sa = new Intent(Intent.ACTION_SENDTO, smsUri);
				        sa.putExtra("sms_body", body);
				        activity.startActivity(sa);
				        
				        postInviteFriendCallBack(2);
			        }
			    } catch(Exception e) {
			    	e.printStackTrace();
			    	postInviteFriendCallBack(-2);
			    }
			}
		});
		thread.start();
	}
	
	public static void sendToEmail() {
		type = "email";
		LogI("Send To " + type);
		
		// Follows the same flow as SMS but posts 3 on success and -3 on an exception; the subject
		// and text come from the last server response.
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					sendToServer(0);
					if(connected) {
						Intent sa = new Intent(Intent.ACTION_SEND);
						sa.setType("plain/text");
						sa.putExtra(Intent.EXTRA_SUBJECT, title);
						sa.putExtra(Intent.EXTRA_TEXT, body);
				        activity.startActivity(sa);
				        
				        postInviteFriendCallBack(3);
			        }
			    } catch(Exception e) {
			    	e.printStackTrace();
			    	postInviteFriendCallBack(-3);
			    }
			}
		});
		thread.start();
	}

	/**
	 * queueEvent runs the native callback on the GL rendering thread, not on the worker thread
	 * that produced the result.
	 */
	private static void postInviteFriendCallBack(final int error) {
		glSurfaceView.queueEvent(new Runnable(){
		    public void run() {
		    	resultPostInviteFriend(error);
		    }});
	}
	
	/**
	 * Formats each digest byte as two lowercase hex digits, so a 20-byte SHA-1 digest becomes a
	 * 40-character string.
	 */
	private static String getHashHex(byte[] input, String algorithm) {
    	byte[] hash = getHash(input, algorithm);
    	String out = "";
    	for(int i = 0; i < hash.length; i++) {
    		out += String.format("%02x", hash[i]);
    	}
    	return out;
	}
	
	private static byte[] getHash(byte[] input, String algorithm) {
		byte[] result = null;
		try {
			MessageDigest digester = MessageDigest.getInstance(algorithm);
			digester.update(input);
			result = digester.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static void sendToServer(int Request) throws Exception {
    	// Reset first so every early return or failure leaves connected false and the caller skips
    	// the intent.
    	connected = false;
    	try {
    		String UrlRequestStr = "";
    		String verifyString = "";
    		
    		ConnectivityManager connectivityManager =  
    				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    		
    		JSONObject object = new JSONObject();
    		
        	// With no active network, posts -5 without attempting the request.
        	if(connectivityManager.getActiveNetworkInfo() == null) {
        		connected = false;
        		postInviteFriendCallBack(-5);
        		return ;
        	} else {
        		LogI("Network Active");
        	}
        	
        	// Only a request (0) builds a URL and payload; other values leave both empty
        	if(Request == 0) {
	        	try {
	        		// The payload carries appid, a fixed ver of 1, the device id, the lowercased
	        		// locale country code and the send type.
	        		if(testMode) {
	        			UrlRequestStr = "http://dev.api.example/common/recommend/request.c2s";
	        			object.put("appid", testAppId);
	        		} else {
	        			UrlRequestStr = "https://api.example/common/recommend/request.c2s";
	        			object.put("appid", activity.getPackageName());
	        		}
	        		object.put("ver", 1);
	        		object.put("udid", getUDID());
	        		object.put("language", activity.getResources().getConfiguration().locale.getCountry().toLowerCase());
	        		object.put("type", type);
	        		verifyString = object.toString();
	        		LogI("verifyString : " + verifyString);
	        	} catch(Exception e) {
	        		// A failure while building the JSON returns with connected false and no
	        		// callback posted.
	        		e.printStackTrace();
	        		LogI("create json data Failed");
	        		return ;
	        	}
        	}
        		
    		String responseStr = null;
    		// The header value is the SHA-1 hex of the exact JSON text sent as the body, computed
    		// from the string's default-charset bytes.
    		String verifyResultStr = getHashHex(verifyString.getBytes(), "SHA-1");
    		try {
    			HttpParams httpParameters = new BasicHttpParams();
        		// Connect and socket-read timeouts are both 3000 ms, so a slow server ends in -4.
        		HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        		HttpConnectionParams.setSoTimeout(httpParameters, 3000);
        		
        		StringEntity entity = new StringEntity(verifyString, "UTF-8");
        		
        		HttpClient httpClient = new DefaultHttpClient(httpParameters);
        		HttpPost httpPost = new HttpPost(UrlRequestStr);
        		httpPost.setHeader("Content-type", "text/html");
        		httpPost.addHeader("C2S_DATA_VERIFY", verifyResultStr);
        		LogI("verifyResultStr : " + verifyResultStr);
        		
        		httpPost.setEntity(entity);

        		HttpResponse response = httpClient.execute(httpPost);
        		
        		responseStr = EntityUtils.toString(response.getEntity());
        	} catch(Exception e) {
        		e.printStackTrace();
        		if(Request == 0) {
        			LogI("REQUEST To Server Failed");
        		} else {
        			LogI("Send To Server Failed");
        		}
        		// Any transport or read failure posts -4 and returns with connected false.
        		postInviteFriendCallBack(-4);
        		return ;
        	}
        	
        	if(Request == 0) {
	        	try {
	        		// The response must be a JSON object with string fields title and body;
	        		// anything else posts -6. If only body is missing, title has already been
	        		// overwritten.
	        		JSONObject content = new JSONObject(responseStr);
	        		title = content.getString("title");
	        		body = content.getString("body");
	        		LogI("Title : " + title);
		        	LogI("Body : " + body);
	        	} catch(Exception e) {
	        		e.printStackTrace();
	        		LogI("REQUEST To Server Failed");
	        		postInviteFriendCallBack(-6);
	        		return ;
	        	}
	        }
        	LogI("responseStr : " + responseStr);
        	
        	connected = true;
        	LogI("connectResult : " + connected);
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Other failures post -2 for sms or -3 for email, matching the codes the senders use.
    		if(type.equals("sms")) {
    			postInviteFriendCallBack(-2);
    		} else if(type.equals("email")) {
    			postInviteFriendCallBack(-3);
    		}
    	}
    }
	
	private static Object getUDID() {
		String imei = null;

	    // Uses the telephony device id, substituting the literal NULLERROR when none is returned.
	    imei = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if(imei == null) {
			imei = "NULLERROR";
		}
		
		return imei;
	}
	
	/**
	 * Output goes to the debug log only while LOG is true, which Utility.setLog controls.
	 */
	private static void LogI(String log) {
		if(!LOG)
			return;
		
		Log.d("InviteFriend", log);
	}

	public native static void resultPostInviteFriend(int error);
	
	public int getVersion() {
		return VERSION;
	}
}
