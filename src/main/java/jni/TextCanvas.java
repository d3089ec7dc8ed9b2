/*
 * Gives each instance a Canvas that draws onto one shared static bitmap. The bitmap is created
 * once, at 1024x64 on screens up to 1024 pixels wide and 2048x128 otherwise, and it is wiped to
 * transparent whenever a new canvas is made.
 */
package jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.daldavel.homerunbattle2.MainActivity;

public class TextCanvas
{
    public static Bitmap s_kBitmapCach;
	public Canvas mCanvas = null;

	public void Create(final int iWidth, final int iHeight)
	{
		// A second Create on the same instance keeps its canvas and does not clear the bitmap. The
		// width and height arguments never affect the bitmap size.
		if (mCanvas != null)
		{
			return;
		}
		
		// 기존 캐쉬 메모리를 재사용한다. 
		{
    		if (s_kBitmapCach == null)
    		{
    			Bitmap.Config bmpCfg = Bitmap.Config.ARGB_8888;
    			if (MainActivity.mainactivity.m_iScreenWidth <= 1024)
    				s_kBitmapCach = Bitmap.createBitmap(1024, 64, bmpCfg);
    			else
    				s_kBitmapCach = Bitmap.createBitmap(2048, 128, bmpCfg);
    		}

    		s_kBitmapCach.eraseColor(0x00000000);
    		mCanvas = new Canvas(s_kBitmapCach);
		}
	}
}
