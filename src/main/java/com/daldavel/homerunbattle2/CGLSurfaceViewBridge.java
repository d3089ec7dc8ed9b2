package com.daldavel.homerunbattle2;

import android.opengl.GLSurfaceView;

/**
 * Thin wrapper that forwards calls to a GLSurfaceView; the no-argument constructor leaves m_kView
 * null.
 */
public class CGLSurfaceViewBridge
{
	public CGLSurfaceViewBridge()
	{
		
	}
	
	public CGLSurfaceViewBridge( GLSurfaceView kView )
	{
		m_kView = kView;
	}
	
	private GLSurfaceView	m_kView;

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
	
	/** 전달받은 런어블을 스레드로 실행한다 */
	public void queueEvent( Runnable kRunnable )
	{
		// The runnable runs later on the view's GL rendering thread.
		m_kView.queueEvent( kRunnable );
	}
}
