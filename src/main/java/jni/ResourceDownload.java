/*
 * Fetches a URL over HTTP and streams the body to native code in chunks. It also has small helpers
 * that pick a storage folder and report the active network type. HTTPStartFileRecv reports only
 * through native callbacks: first the content length, then each chunk through Recv, then Finish or
 * Error with a stage code. HTTPStartFileRecvKeyData takes the same steps with 20-byte chunks
 * through RecvKeyData and returns its outcome as a boolean instead. Both block the calling thread
 * until the body is read or a step fails.
 */
package jni;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.daldavel.homerunbattle2.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ResourceDownload {
	public static native void Finish();
	public static native void Error(int iErrorMsg);

	public static native void FileSize(int iFileSize);
	public static native void Recv(byte[] arrBuf, int iLenth);
	public static native void GetJVE();

	public static native void RecvKeyData(byte[] arrBuf, int iLenth);

	public static void HTTPStartFileRecv(final String strFileName)
	{
		URL url = null;
		HttpURLConnection oConn = null;

		try
		{
			url = new URL(strFileName);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			// Error codes mark the failing stage: 0 bad URL, 1 open, 2 response code, 3 status
			// other than 200, 4 input stream, 5 read.
			ResourceDownload.Error(0);
			return;
		}

		try
		{
			oConn = (HttpURLConnection)url.openConnection();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ResourceDownload.Error(1);
			return;
		}

		oConn.setConnectTimeout(20000);
		oConn.setReadTimeout(20000);
		oConn.setUseCaches(false);

		int iFileSize;
		// This can be -1 when the server sends no length. It reaches native code before the status
		// is checked, so FileSize is called even for a request that later fails.
		iFileSize = oConn.getContentLength();
		ResourceDownload.FileSize(iFileSize);

		int iResCode;

		try 
		{
			iResCode = oConn.getResponseCode();
		}
		catch (Exception e)
		{
			Error(2);
			return;
		}

		if (HttpURLConnection.HTTP_OK != iResCode)
		{
			ResourceDownload.Error(3);
			oConn.disconnect();
			return;
		}

		InputStream is = null;

		try
		{
			is = oConn.getInputStream();
		}
		catch (IOException e)
		{
			ResourceDownload.Error(4);
			oConn.disconnect();
			return;
		}

		BufferedInputStream bis = new BufferedInputStream(is);

		// One 64 KiB buffer is reused for every read. Recv gets the same array each time with only
		// the first iReadLen bytes valid, so native code has to copy them before the next read
		// overwrites them.
		byte[] byOutput = new byte[0x10000];
		int iReadLen = 0;

		try
		{
			while ( -1 != ( iReadLen = bis.read( byOutput ) ) )
			{
				ResourceDownload.Recv(byOutput, iReadLen);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			oConn.disconnect();
			ResourceDownload.Error(5);
			return;
		}

		try {is.close();}
		catch (IOException e) {e.printStackTrace();}
		oConn.disconnect();
		ResourceDownload.Finish();
	}

	public static boolean HTTPStartFileRecvKeyData(final String strFileName)
	{
		Log.d("HB3D2", "tester] HTTPStartFileRecvKeyData strFileName : " + strFileName);
		URL url = null;
		HttpURLConnection oConn = null;

		try
		{
		    url = new URL(strFileName);
		}
		catch (MalformedURLException e)
		{
		    e.printStackTrace();
		    return false;
		}

		try
		{
		    oConn = (HttpURLConnection) url.openConnection();
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		    return false;
		}

		oConn.setConnectTimeout(20000);
		oConn.setReadTimeout(20000);
		oConn.setUseCaches(false);

		int iResCode;

		try
		{
		    iResCode = oConn.getResponseCode();
		}
		catch (Exception e)
		{
		    return false;
		}

		if (HttpURLConnection.HTTP_OK != iResCode)
		{
		    oConn.disconnect();
		    return false;
		}

		InputStream is = null;

		try
		{
		    is = oConn.getInputStream();
		}
		catch (IOException e)
		{
		    oConn.disconnect();
		    return false;
		}

		final BufferedInputStream bis = new BufferedInputStream(is);

		// Same contract as the 64 KiB loop above, but with at most 20 bytes per call.
		final byte[] byOutput = new byte[20];
		int iReadLen = 0;

		try
		{
		    while ( -1 != ( iReadLen = bis.read( byOutput ) ) )
		    {
		        ResourceDownload.RecvKeyData(byOutput, iReadLen);
		    }
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		    oConn.disconnect();
		    return false;
		}

		try {
		    is.close();
		}
		catch (IOException e) 
		{
		    e.printStackTrace();
		}

		oConn.disconnect();
		return true;
	}


	// Store path: app's external files dir if external storage is used, else the data directory
	public static String GetDownloadPath()
	{
		String strPath;
		
		if (MainActivity.mainactivity.m_bIsExternalStorage)
		{
			strPath = MainActivity.mainactivity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
			Log.i("TAG_KSI","DOWNLOAD PATH : " + strPath);
			System.out.println("DEV-CDN  ResourceDownload - PATH if -"+strPath);
			return strPath;
		}
		File fiPath = Environment.getDataDirectory();
		// With the data directory at /data this gives /data/data/, which ends in a slash, unlike
		// the external branch.
		strPath = fiPath.getAbsolutePath() + "/data/";			
		System.out.println("DEV-CDN  ResourceDownload - PATH else -"+strPath);
		return strPath;
	}

	// wifi -> mobile -> wimax
	public static int CheckActiveConnection()
	{
		// Returns 1 for Wi-Fi, 0 for mobile, 2 for WiMAX and -1 when none is connected. The checks
		// run in that order, so Wi-Fi wins when several networks are up.
		ConnectivityManager connManager = (ConnectivityManager) MainActivity.mainactivity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
			return 1;

		networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
			return 0;

		networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
			return 2;

		return -1;
	}
}
