package com.daldavel.homerunbattle2;

import android.opengl.GLSurfaceView;

public class CGLSurfaceViewCaller
{
	public CGLSurfaceViewCaller( GLSurfaceView kView )
	{
		m_kView = kView;
	}
	
	private GLSurfaceView	m_kView;
	
	public void Process( )
	{
		// Posts an empty runnable to the GL rendering thread, so nothing happens when it runs.
		m_kView.queueEvent( new Runnable()
		{
			public void run()
			{
			}
		});
	}

	/** 최상위 레이어가 아닌 다른 레이어에 있을 때 호출 된다 */
	public void onResume( )
	{
		m_kView.onResume();
	}

	/** 최상위 레이어가 아닌 다른 레이어로 갈때 호출 된다 */
	public void onPause( )
	{
		m_kView.onPause();
	}
}
