/*
 * Extends CWrapper; the constructor takes an activity and GL view but passes neither to super.
 */
package com.daldavel.homerunbattle2;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.daldavel.wrapper.kernel.CWrapper;

public class CUserDefined extends CWrapper
{
	public CUserDefined( Activity kActivity, GLSurfaceView kGLSurfaceView )
	{
		super();
	}
}
