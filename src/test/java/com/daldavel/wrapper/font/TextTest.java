/*
 * Tests text rendering on two paths. The first is the Natives helpers, which set up a Paint from
 * the engine's font size, measure text, and draw it into TextCanvas's shared bitmap and pixel
 * array. The second is CSGLFont, which measures text wrapped in a rect and draws it aligned into
 * its int pixel buffer. Pixel checks go through drawn, reading a row-major ARGB array. Wrap mode 0
 * breaks anywhere and mode 1 between words, and a newline always starts a new line.
 */
package com.daldavel.wrapper.font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.daldavel.homerunbattle2.GameTest;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;

import jni.Natives;
import jni.TextCanvas;

import org.junit.Test;

public class TextTest extends GameTest
{
	/**
	 * Width of the CSGLFont buffers, which is also their row stride.
	 */
	private static final int W = 256;

	/** Whether any of the columns [from, to) of the first rows holds a drawn pixel. */
	private static boolean drawn(int[] arrPixels, int iStride, int iRows, int iFrom, int iTo)
	{
		for (int y = 0; y < iRows; ++y)
			for (int x = iFrom; x < iTo; ++x)
				if ((arrPixels[y * iStride + x] >>> 24) != 0)
					return true;
		return false;
	}

	@Test
	public void engineTextIsMeasuredAndDrawnIntoThePixels()
	{
		SubActivity kGame = start(SubActivity.class);
		Paint kPaint = new Paint();

		kGame.m_fFontScale = 1.5f;
		Natives.createFont(kPaint, 1, 15);
		// Size 15 times font scale 1.5 is 22.5; the fraction is dropped, giving 22.
		assertEquals(22.0f, kPaint.getTextSize(), 0.0f);
		assertTrue(kPaint.isAntiAlias());
		assertTrue(kPaint.getTypeface().isBold());

		int iWidth = Natives.getTextWidth(kPaint, "Home run");
		assertTrue(iWidth > Natives.getTextWidth(kPaint, "Home"));
		// The height is the ceiling of the ascent, which is negative and so negated, plus the
		// ceiling of the descent.
		assertEquals((int)Math.ceil(-kPaint.ascent()) + (int)Math.ceil(kPaint.descent()), Natives.getTextHeight(kPaint));

		Natives.drawTextToCanvas(new TextCanvas(), kPaint, "Home run", iWidth, Natives.getTextHeight(kPaint));
		assertEquals(1024, TextCanvas.s_kBitmapCach.getWidth());
		assertEquals(64, TextCanvas.s_kBitmapCach.getHeight());
		// The returned array has the bitmap's 1024 stride, which the drawn checks below use.
		int[] arrPixels = (int[])Natives.getCanvasData(null);
		assertTrue(drawn(arrPixels, 1024, 64, 0, iWidth));
		// Two columns past the measured width are left for antialiased edges.
		assertFalse(drawn(arrPixels, 1024, 64, iWidth + 2, 1024));
	}

	@Test
	public void wrappedTextBreaksAnywhereOrBetweenWordsAndAtNewlines() throws InterruptedException
	{
		CSGLFont kFont = new CSGLFont(W, 128, "UTF-8");
		int[] arrOne = new int[2];
		kFont.getStringWidthHeightInRect("mmm".getBytes(), 20, 0, W, 0, arrOne);
		int iLine = arrOne[1];
		assertTrue(arrOne[0] > 0 && iLine > 0);

		Paint kPaint = new Paint();
		kPaint.setTextSize(20);
		kPaint.setTypeface(Typeface.create(Typeface.SERIF, 0));
		// With room for 'mmm mm' plus one pixel, breaking anywhere gives 'mmm mm' / 'mmm ii', two
		// lines, while breaking between words gives 'mmm' / 'mmmmm' / 'ii', three lines.
		int iMax = Math.round(kPaint.measureText("mmm mm") + 1);

		int[] arrAnywhere = new int[2];
		kFont.getStringWidthHeightInRect("mmm mmmmm ii".getBytes(), 20, 0, iMax, 0, arrAnywhere);
		assertEquals(2 * iLine, arrAnywhere[1]);

		int[] arrWords = new int[2];
		kFont.getStringWidthHeightInRect("mmm mmmmm ii".getBytes(), 20, 0, iMax, 1, arrWords);
		assertEquals(3 * iLine, arrWords[1]);
		assertTrue(arrWords[0] <= iMax);

		int[] arrNewline = new int[2];
		// The flag value 4 turns on underline in the font's paint.
		kFont.getStringWidthHeightInRect("ab\ncd".getBytes(), 20, 4, W, 0, arrNewline);
		assertEquals(2 * iLine, arrNewline[1]);
		assertTrue(kFont.mPaint.isUnderlineText());

		// The width is that of the widest line drawn, plus one pixel: lines cut at a newline and
		// before a word backed off.
		int[] arrCut = new int[2];
		kFont.getStringWidthHeightInRect("Top\nBottom".getBytes(), 20, 0, 200, 0, arrCut);
		assertEquals(Math.round(kPaint.measureText("Bottom") + 1), arrCut[0]);
		kFont.getStringWidthHeightInRect("Go Tigers".getBytes(), 20, 0, Math.round(kPaint.measureText("Go Tige") + 1), 1, arrCut);
		assertEquals(Math.round(kPaint.measureText("Tigers") + 1), arrCut[0]);
		assertEquals(2 * iLine, arrCut[1]);

		// A glyph wider than the rect takes a line of its own, in both modes; measured on a
		// thread of its own so that an endless loop fails here.
		int iNarrow = Math.round(kPaint.measureText("m"));
		int[] arrWide = new int[2], arrWideWords = new int[2];
		Thread kWide = new Thread(() -> {
			kFont.getStringWidthHeightInRect("mm".getBytes(), 20, 0, iNarrow, 0, arrWide);
			kFont.getStringWidthHeightInRect("mm".getBytes(), 20, 0, iNarrow, 1, arrWideWords);
		});
		kWide.start();
		kWide.join(10000);
		assertEquals(2 * iLine, arrWide[1]);
		assertEquals(2 * iLine, arrWideWords[1]);

		int[] arrKept = { 7, 9 };
		// An unknown charset returns 0 and leaves the out array as it was.
		assertEquals(0, new CSGLFont(W, 128, "NO-SUCH-CHARSET").getStringWidthHeightInRect("ab".getBytes(), 20, 0, W, 0, arrKept));
		assertArrayEquals(new int[] { 7, 9 }, arrKept);
	}

	@Test
	public void wrappedTextIsDrawnAlignedIntoThePixelBufferAndTheBitmapCleared()
	{
		CSGLFont kFont = new CSGLFont(W, 128, "UTF-8");
		int[] arrSize = new int[2];
		kFont.getStringWidthHeightInRect("ab".getBytes(), 20, 0, W, 0, arrSize);
		// Alignment is checked by quarters of the 256-pixel width, 64 columns each.
		int iQuarter = W / 4;

		// Alignment 0 puts the ink at the left.
		kFont.drawTextInRect("ab".getBytes(), 20, 0, 0, W, 0);
		assertTrue(drawn(kFont.mPixelbuffer, W, arrSize[1], 0, iQuarter));
		assertFalse(drawn(kFont.mPixelbuffer, W, arrSize[1], 3 * iQuarter, W));
		int[] arrBitmap = new int[W * 128];
		kFont.mBitmap.getPixels(arrBitmap, 0, W, 0, 0, W, 128);
		// The Bitmap used for drawing is blank afterwards, and the text stays only in the pixel
		// buffer.
		assertFalse(drawn(arrBitmap, W, 128, 0, W));

		// Alignment 1 centres the text, with ink in the middle half only.
		kFont.drawTextInRect("ab".getBytes(), 20, 0, 1, W, 1);
		assertTrue(drawn(kFont.mPixelbuffer, W, arrSize[1], iQuarter, 3 * iQuarter));
		assertFalse(drawn(kFont.mPixelbuffer, W, arrSize[1], 0, iQuarter));

		// Alignment 2 puts the ink at the right.
		kFont.drawTextInRect("ab\nab".getBytes(), 20, 0, 2, W, 0);
		assertTrue(drawn(kFont.mPixelbuffer, W, 2 * arrSize[1], 3 * iQuarter, W));
		assertFalse(drawn(kFont.mPixelbuffer, W, 2 * arrSize[1], 0, iQuarter));
		// The second line is drawn too.
		assertTrue(drawn(java.util.Arrays.copyOfRange(kFont.mPixelbuffer, W * arrSize[1], W * 2 * arrSize[1]), W, arrSize[1], 3 * iQuarter, W));

		// A later line that starts with a glyph wider than the rect draws that glyph, and the
		// text after it follows.
		Paint kPaint = new Paint();
		kPaint.setTextSize(20);
		kPaint.setTypeface(Typeface.create(Typeface.SERIF, 0));
		int iNarrow = Math.round(kPaint.measureText("m"));
		for (int iMode = 0; iMode < 2; ++iMode)
		{
			CSGLFont kNarrow = new CSGLFont(W, 128, "UTF-8");
			kNarrow.drawTextInRect(" \nmm".getBytes(), 20, 0, 0, iNarrow, iMode);
			// The buffer is read with the rect width as its stride; after the line holding the
			// space, rows 1 and 2 each hold one 'm'.
			for (int iRow = 1; iRow < 3; ++iRow)
				assertTrue(drawn(java.util.Arrays.copyOfRange(kNarrow.mPixelbuffer, iNarrow * iRow * arrSize[1], iNarrow * (iRow + 1) * arrSize[1]), iNarrow, arrSize[1], 0, iNarrow));
		}
	}
}
