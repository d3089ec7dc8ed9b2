package com.daldavel.homerunbattle2;

public class CGLSurfaceViewCallerUserBridge
{
	public CGLSurfaceViewCallerUserBridge( CGLSurfaceViewBridge kBridge )
	{
		m_kBridge = kBridge;
	}

	private CGLSurfaceViewBridge	m_kBridge;

	public void Process()
	{
		// Same as CGLSurfaceViewCaller.Process, but goes through the bridge; the posted runnable
		// is empty.
		m_kBridge.queueEvent( new Runnable()
		{
			public void run()
			{
			}
		} );
	}

	/** 최상위 레이어가 아닌 다른 레이어에 있을 때 호출 된다 */
	public void onResume()
	{
		m_kBridge.onResume();
	}

	/** 최상위 레이어가 아닌 다른 레이어로 갈때 호출 된다 */
	public void onPause()
	{
		m_kBridge.onPause();
	}

}
