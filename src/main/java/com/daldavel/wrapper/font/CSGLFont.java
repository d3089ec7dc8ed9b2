/*
 * Wraps text to a maximum pixel width, measuring or drawing it with the paint, canvas and bitmap
 * that CFont provides. Both public methods decode the bytes with the inherited encoding, set the
 * size, serif typeface and underline on the shared paint, and break lines the same way: they find
 * the longest prefix that fits, cut at a newline, and in mode 1 avoid splitting Latin words.
 * Measuring with the same arguments therefore predicts the height that drawing covers. Paint
 * settings, including alignment, stay set after each call.
 */
package com.daldavel.wrapper.font;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;

public class CSGLFont extends CFont
{
    public CSGLFont(int bitmapWidth, int bitmapHeight,  String encodingType)
    {
    	super(bitmapWidth, bitmapHeight, 1, encodingType);
    }

	/**
	 * Returns the widest line and writes width into wh[0] and total height into wh[1], so wh needs
	 * at least two slots. A decode failure returns 0 without touching wh, and a mode other than 0
	 * or 1 reports 0 by 0.
	 */
	public int getStringWidthHeightInRect(byte[] text, int sizeValue, int typeValue, int wMax, int mode, int[] wh)
    {
		boolean bUnderline = false;
		int iString = 0;
    	int w = 0, h = 0;
    	String strData;
		
    	try 
    	{
    		strData = new String(text, mTextEncodingType);
        	
        	if((typeValue&4) !=0 )
        		bUnderline = true;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		return 0;
    	}
        
	    // The value 4 is the underline flag. Clearing it leaves a Typeface style, so typeValue 5
	    // gives underlined bold text.
	    typeValue &= ~4;
	    iString = strData.length();
	    
	    int lineLength;
	    int autoWidth = 1;
	    
		CharSequence cs = strData.subSequence(0, iString);
	    int 	start = 0;
	    Typeface tf = Typeface.create(Typeface.SERIF, typeValue);

	    mPaint.setTextSize(sizeValue);
		mPaint.setTypeface(tf);
		mPaint.setUnderlineText(bUnderline);

	    Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
	    int baseline = -fm.top;
	    int lineSpacing = fm.descent + (fm.top - fm.ascent) + 2;
	    // keep the total line height even
	    if( ( ( baseline + lineSpacing ) % 2 ) != 0 )
	    	++lineSpacing;
	    
	    if( mode == 0 )
	    {
		    while (start < iString)
		    {
		    	h += baseline;
		    	
		        int charbuffer = 0;
		        // binary search for the number of characters that fit into wMax
		        int b = start, e = iString, end = 0, m = 0, a = 0;
		        // m is the midpoint of b and e and counts characters taken from start, capped at
		        // the string end; end keeps the largest count that fit. While the last try was too
		        // wide, the loop keeps narrowing even after b passes e, by pulling b down to e.
		        while ((b <= e) || (a > wMax)) {
		            if (b > e) b = e;

		            m = (b + e) >> 1;
		            a = Math.round(mPaint.measureText(cs, start, Math.min(start + m, iString)) + autoWidth);
		            if (a <= wMax) {
		                end = m;
		                b = m + 1;
		            }
		            else
		            {
		                e = m - 1;
		            }
		        }
		        charbuffer = end;
		        // Nothing fits: the character at start takes the line alone, as drawTextInRect
		        // draws it, so start still advances.
		        if( 0 == charbuffer )
		        	charbuffer = 1;
		        
		        int limit = charbuffer;
		        if( charbuffer + start > iString )
		        {
		        	limit = iString - start;
		        }

		        lineLength = 0;
		    	// Counts characters before the first newline within the line. For "ab\ncd" the
		    	// count is 2, charbuffer becomes 3 so the newline is consumed, and the next line
		    	// starts at 'c'.
		    	while( lineLength < limit )
		    	{
		            if( '\n' == strData.charAt(lineLength+start))
		            {
		            	break;
		            }
		    		++lineLength;
		    	}
		    	if( lineLength < charbuffer )
		    		charbuffer = lineLength + 1;
		    	
                // The width excludes the newline and adds one pixel, matching the drawing offset.
                a = Math.round(mPaint.measureText(cs, start, Math.min(start + lineLength, iString)) + autoWidth);
		    	
		    	if( w < a )
		    		w = a;
		    	start += charbuffer;
		        h += lineSpacing;
		    }
    	}
    	else if( mode == 1 )
    	{
		    while (start < iString)
		    {
		    	h += baseline;
		    	
		        int charbuffer = 0;
		        // binary search for the number of characters that fit into wMax
		        int b = start, e = iString, end = 0, m = 0, a = 0;
		        while ((b <= e) || (a > wMax)) {
		            if (b > e) b = e;

		            m = (b + e) >> 1;
		            a = Math.round(mPaint.measureText(cs, start, Math.min(start + m, iString)) + autoWidth);
		            if (a <= wMax) {
		                end = m;
		                b = m + 1;
		            }
		            else
		            {
		                e = m - 1;
		            }
		        }
		        charbuffer = end;

		        // do not break inside a Latin word
				while( charbuffer > 1 )
				{
					// Steps the break back while the next line would start with a Latin non-space
					// character. For "hello world" with eight characters fitting, it backs past
					// 'r', 'o' and 'w' and stops at the space.
					if( start+charbuffer < iString && true == isLatin(strData.charAt(start+charbuffer)) && !Character.isWhitespace(strData.charAt(start+charbuffer)) )
					{
						--charbuffer;
						continue;
					}
					break;
				}
				
		    	// Pulls a following space onto this line, so "hello world" splits as "hello " and
		    	// "world".
		    	if( start+charbuffer < iString && true == Character.isWhitespace(strData.charAt(start+charbuffer)) )
				{
					++charbuffer;
				}
		    	// Nothing fits: as in mode 0, the character at start takes the line alone.
		    	if( 0 == charbuffer )
		    		charbuffer = 1;
				
		        int limit = charbuffer;
				if( charbuffer + start > iString )
		        {
		        	limit = iString - start;
		        }
				
		    	lineLength = 0;
		    	while( lineLength < limit )
		    	{
		            if( '\n' == strData.charAt(lineLength+start))
		            {
		            	break;
		            }
		    		++lineLength;
		    	}
		    	if( lineLength < charbuffer )
		    		charbuffer = lineLength + 1;
		    	
                a = Math.round(mPaint.measureText(cs, start, Math.min(start + lineLength, iString)) + autoWidth);
		    	
		    	if( w < a )
		    		w = a;
		    	// Mode 1 clamps the reported width to wMax even when a single forced character is
		    	// wider.
		    	if( w > wMax )
		    		w = wMax;
		    	start += charbuffer;
		        h += lineSpacing;
		    }
    	}

    	wh[0] = w;
    	wh[1] = h;
    	
    	return wh[0];
    }
    
	/**
	 * Draws the wrapped lines onto the canvas from the top, copies the covered rows into
	 * mPixelbuffer, then clears the canvas. It returns 0 both on success and when decoding fails.
	 */
	public int drawTextInRect(byte[] text, int sizeValue, int typeValue, int alignValue, int wMax, int mode)
    {
		boolean bUnderline = false;
		int iString = 0;
		
       	if((typeValue&4) !=0 )
    		bUnderline = true;
        
    	typeValue &= ~4;
    	
    	String strData;
		try {
			strData = new String(text, mTextEncodingType);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	    iString = strData.length();
	    
	    int lineLength;
	    int autoWidth = 1;
	    
		CharSequence cs = strData.subSequence(0, iString);
	    int 	start = 0;
	    Typeface tf = Typeface.create(Typeface.SERIF, typeValue);

	    mPaint.setTextSize(sizeValue);
		mPaint.setTypeface(tf);
		mPaint.setUnderlineText(bUnderline);
		
		int x = 0;
		// Alignment values 0, 1 and 2 anchor the text at the left edge, the centre or the right
		// edge of wMax. Any other value keeps the paint's earlier alignment with x at 0.
		if( alignValue == 0 )
		{
			mPaint.setTextAlign(Paint.Align.LEFT);
			x = 0;
		}
		else if( alignValue == 1 )
		{
			mPaint.setTextAlign(Paint.Align.CENTER);
			x = wMax/2;
		}else if( alignValue == 2 )
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			x = wMax;
		}
	    
	    Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
	    int baseline = -fm.top;
	    int lineSpacing = fm.descent + (fm.top - fm.ascent) + 2;
	    // keep the total line height even
	    if( ( ( baseline + lineSpacing ) % 2 ) != 0 )
	    	++lineSpacing;
	    
	    int y = 0;
	    
	    if( mode == 0 )
	    {
		    while (start < iString)
		    {
		    	y += baseline;
		    	
		        int charbuffer = 0;
		        // binary search for the number of characters that fit into wMax
		        int b = start, e = iString, end = 0, m = 0, a = 0;
		        while ((b <= e) || (a > wMax)) {
		            if (b > e) b = e;

		            m = (b + e) >> 1;
		            a = Math.round(mPaint.measureText(cs, start, Math.min(start + m, iString)) + autoWidth);
		            if (a <= wMax) {
		                end = m;
		                b = m + 1;
		            }
		            else
		            {
		                e = m - 1;
		            }
		        }
		        charbuffer = end;
		        
		        int limit = charbuffer;
		        if( charbuffer + start > iString )
		        {
		        	limit = iString - start;
		        }

		        lineLength = 0;
		    	while( lineLength < limit )
		    	{
		            if( '\n' == strData.charAt(lineLength+start))
		            {
		            	break;
		            }
		    		++lineLength;
		    	}
		    	// characters drawn on this line vs. characters consumed (including a newline)
		    	int advance;
		    	// With a newline, only the text before it is drawn, but start also skips the
		    	// newline: "ab\ncd" draws "ab" and advances 3.
		    	if( lineLength < charbuffer )
		    	{
		    		advance = lineLength + 1;
		    		charbuffer = lineLength;
		    	}
		    	else
		    	{
		    		advance = charbuffer;
		    	}
		    	
				// Nothing fits and there is no newline: the character at start is drawn alone on
				// this line, so start still advances.
				if( 0 == advance )
				{
					mCanvas.drawText(strData, start, start + 1, x, ( y - fm.descent ) + autoWidth, mPaint);
					advance = 1;
				}
		    	
		    	mCanvas.drawText(cs, start, (start+charbuffer), x, ( y - fm.descent ) + autoWidth, mPaint);
		    	
		    	start += advance;
		        y += lineSpacing;
		    }
    	}
    	else if( mode == 1 )
    	{
		    while (start < iString)
		    {
		    	y += baseline;
		    	
		        int charbuffer = 0;
		        // binary search for the number of characters that fit into wMax
		        int b = start, e = iString, end = 0, m = 0, a = 0;
		        while ((b <= e) || (a > wMax)) {
		            if (b > e) b = e;

		            m = (b + e) >> 1;
		            a = Math.round(mPaint.measureText(cs, start, Math.min(start + m, iString)) + autoWidth);
		            if (a <= wMax) {
		                end = m;
		                b = m + 1;
		            }
		            else
		            {
		                e = m - 1;
		            }
		        }
		        charbuffer = end;

		        // do not break inside a Latin word
				while( charbuffer > 1 )
				{
					if( start+charbuffer < iString && true == isLatin(strData.charAt(start+charbuffer)) && !Character.isWhitespace(strData.charAt(start+charbuffer)) )
					{
						--charbuffer;
						continue;
					}
					break;
				}
				
		    	if( start+charbuffer < iString && true == Character.isWhitespace(strData.charAt(start+charbuffer)) )
				{
					++charbuffer;
				}
				
		        int limit = charbuffer;
				if( charbuffer + start > iString )
		        {
		        	limit = iString - start;
		        }
				
		    	lineLength = 0;
		    	while( lineLength < limit )
		    	{
		            if( '\n' == strData.charAt(lineLength+start))
		            {
		            	break;
		            }
		    		++lineLength;
		    	}
		    	// characters drawn on this line vs. characters consumed (including a newline)
		    	int advance;
		    	if( lineLength < charbuffer )
		    	{
		    		advance = lineLength + 1;
		    		charbuffer = lineLength;
		    	}
		    	else
		    	{
		    		advance = charbuffer;
		    	}
		    	
		    	// Mode 1 has no earlier fallback to one character, so when nothing fits this step
		    	// alone draws the single character at start and keeps the loop moving.
		    	if( 0 == advance )
				{
					mCanvas.drawText(strData, start, start + 1, x, ( y - fm.descent ) + autoWidth, mPaint);
					advance = 1;
				}
		    	
		    	mCanvas.drawText(cs, start, (start+charbuffer), x, ( y - fm.descent ) + autoWidth, mPaint);
		    	
		    	start += advance;
		        y += lineSpacing;
		    }
    	}
	    
	    // Copies a region wMax wide and y tall, using row stride wMax. y equals the height the
	    // measuring method reports for the same arguments, so the buffer and bitmap must hold at
	    // least wMax times that many pixels.
	    mBitmap.getPixels(mPixelbuffer, 0, wMax, 0, 0, wMax, y);
	    
	    // Clearing to transparent lets the next call draw onto an empty canvas.
	    mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		
    	return 0;
    }
	
	/**
	 * Covers Basic Latin through Latin Extended-B, Latin Extended Additional, and Latin Extended-C
	 * and -D, so digits and most ASCII punctuation also count as word characters. A hyphen is
	 * excluded, so a line may break right before one.
	 */
	private boolean isLatin(Character c)
	{
		if( '-' == c )
		{
			return false;
		}
		if( ( c >= 0x0000 && c <= 0x024f ) || ( c >= 0x1E00 && c <= 0x1EFF ) || ( c >= 0x2C60 && c <= 0x2C7F ) || ( c >= 0xA720 && c <= 0xA7FF ) )
		{
			return true;
		}
		return false;
	}

}
