package com.daldavel.wrapper.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Holds the bitmap that text is drawn into and the pixel buffer handed on to the engine.
 */
public class CFont
{
	protected Bitmap mBitmap;
	protected Canvas mCanvas;
	protected Paint mPaint;
	/**
	 * Filled by drawTextInRect, row by row.
	 */
	protected int[] mPixelbuffer;
	/**
	 * Charset name used to decode the engine's text bytes.
	 */
	protected String mTextEncodingType;

	public CFont(int bitmapWidth, int bitmapHeight, int iFontType, String encodingType)
	{
		mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPixelbuffer = new int[bitmapWidth * bitmapHeight];
		mTextEncodingType = encodingType;
	}
}
