package com.daldavel.wrapper.kernel;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.WindowManager;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.R;
import com.daldavel.module.manager.ModuleManager;

/**
 * Base activity of the game: a full-screen window holding the GL view that the engine draws into.
 */
public class CWrapperActivity extends Activity
{
	protected Activity mActivity = null;
	protected GLSurfaceView mGLSurfaceView = null;

	/**
	 * Set when an edit box has taken a back key; the next back key is then swallowed and the flag
	 * cleared, so closing an edit box never quits the game.
	 */
	public boolean m_bEatBackKey = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		mActivity = this;
		mGLSurfaceView = (GLSurfaceView)findViewById(R.id.glsurfaceview);
		mGLSurfaceView.setRenderer(new CRenderer());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mGLSurfaceView.onPause();
	}

	@Override
	public void onBackPressed()
	{
		if( m_bEatBackKey )
		{
			m_bEatBackKey = false;
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Hook for the game to set up its modules.
	 */
	protected void onModuleManagerInitialize(ModuleManager manager)
	{
	}
}
