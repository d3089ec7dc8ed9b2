/*
 * A sticky started service that runs one background thread, which wakes every second. On each pass
 * the thread ends the app through native code when a running process, a task's top activity or a
 * running service has a package name containing a block-list entry. The list starts as a built-in
 * default, and clients bound through ILookAroundBind can replace it at any time. The thread copies
 * the field once per pass, so a swap in the middle of a pass does not mix two lists. Destroying
 * the service interrupts the thread.
 */
package jni;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public class LookAround extends Service
{
	// volatile, so that the checker thread sees a list that the binder thread swaps in
	public volatile String[] m_strBlockProcessList;
	private LookThread m_kLookThread;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The thread is null when onStartCommand never ran, for example when the service was only
		// bound.
		if (m_kLookThread != null)
			m_kLookThread.interrupt();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int nStartId)
	{
		super.onStartCommand(intent, flags, nStartId);
		// Default list, used until UpdateBlockList replaces it through the binder; a later start
		// keeps the list and the one checker thread.
		String[] blockProcessList = {
                "com.cih.gamecih",
                "cn.luomao.gamekiller",
                "cn.maocai.gamekiller",
                "com.cih.game_cih",
                "co.kr.bulldog",
                "com.google.android.gg"
        };
		if (m_strBlockProcessList == null)
			m_strBlockProcessList = blockProcessList;
		if (m_kLookThread == null)
		{
			m_kLookThread = new LookThread();
			m_kLookThread.start();
		}
		
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return mBinder;
	}
	
	/**
	 * Runs on a binder thread and only replaces the reference. The checker picks up the new array
	 * at the start of its next one-second pass.
	 */
	private ILookAroundBind.Stub mBinder = new ILookAroundBind.Stub()
	{
		@Override
		public void UpdateBlockList(String[] strBlockProcessList) throws RemoteException
		{
			m_strBlockProcessList = strBlockProcessList;
		}
	};


	class LookThread extends Thread
	{
		@Override
        public void run()
        {
			for (;;)
			{
				try
				{
					// onDestroy interrupts the thread, which then ends.
					sleep(1000);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();             
					return;
				}
	
				String[] strBlackList = m_strBlockProcessList;
	            ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(
	                                	Context.ACTIVITY_SERVICE);
	
	            // Exit the app if any blocked package is running
				List <ActivityManager.RunningAppProcessInfo> liProcessList =
	                                am.getRunningAppProcesses();
	
			    for (int i = 0; i < liProcessList.size(); i++)
	            {
		            for(int j = 0; j < strBlackList.length; j++)
               	 	{
                        // A name matches when it contains the entry anywhere, not only when it is
                        // equal.
                        if (liProcessList.get(i).processName.contains(
                        	strBlackList[j]))
	                	{
                            Natives.appExit();
	                	}
                   	}
	            }

	            List <ActivityManager.RunningTaskInfo> liTaskList =
				am.getRunningTasks(100);
	            for (int i = 0; i < liTaskList.size(); i++)
	            {
	            	for(int j = 0; j < strBlackList.length; j++)
	               	{
	            		if (liTaskList.get(i).topActivity.getPackageName().contains(
	                    	strBlackList[j]))
	                    {
	            			 Natives.appExit();
	                    }
	               	}
	            }
			    
	            List <ActivityManager.RunningServiceInfo> liServiceList =
	                                am.getRunningServices(100);
	            for (int i = 0; i < liServiceList.size(); i++)
	            {
	            	for(int j = 0; j < strBlackList.length; j++)
	               	{
						if (liServiceList.get(i).service.getPackageName().contains(
	                    	strBlackList[j]))
	                    {
                    	 	Natives.appExit();
	                    }
	               	}
	            }
	        }
        }	
	}
}
