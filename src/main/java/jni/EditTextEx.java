/*
 * A text field that catches the Back key before the soft keyboard consumes it, clears its text and
 * closes text input through the activity. Outside chat mode it queues an edit-view-close event and
 * closes the keyboard. In chat mode it hides the input method only when three things hold: no
 * close is already under way, the text input image has a zero top margin, and the keyboard was not
 * opened in the last 2000 ms on screens 480 pixels wide or less.
 */
package jni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.daldavel.homerunbattle2.MainActivity;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.R;

public class EditTextEx extends EditText
{
	public EditTextEx(final Context context)
	{
        super(context);
	}

	public EditTextEx(final Context context, final AttributeSet kAttr)
	{
        super(context, kAttr);
	}

    public boolean onKeyPreIme(int iKeyCode, final KeyEvent kKeyEvent)
	{
        // Only the key-down half of Back is handled here. The key-up and every other key fall
        // through to the default handling at the end.
        if (kKeyEvent.getAction() == KeyEvent.ACTION_DOWN && iKeyCode == KeyEvent.KEYCODE_BACK)
        {
            setText("");
            if(!MainActivity.mainactivity.m_bIsChatting)
            {
                MainActivity.AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_CLOSE, ""));
                MainActivity.mainactivity.CloseKeyboard();
            }
            else
            {
                if(!MainActivity.mainactivity.m_bKeyboardCloseBegin)
                {
                    ImageView imgView = (ImageView)MainActivity.mainactivity.getGameWindow(MainActivity.TEXTINPUT_WINDOW).findViewById(R.id.imageViewTextinput);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imgView.getLayoutParams();
                    // A nonzero top margin leaves the keyboard open with only the text cleared.
                    // This early return also skips setting m_bEatBackKey below.
                    if(params.topMargin != 0)
                        return true;

                    // For example, on a 480-pixel screen a Back press 1500 ms after the keyboard
                    // began opening returns here and is swallowed.
                    if( MainActivity.mainactivity.m_iScreenWidth <= 480 && MainActivity.mainactivity.m_iKeyboardOpenBegin + 2000 > System.currentTimeMillis())
                        return true;

                    InputMethodManager imm = (InputMethodManager)MainActivity.mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    MainActivity.mainactivity.CloseKeyboard();
                }
            }
            // Set on every handled Back press except the two early returns above, so the activity
            // can tell the key was taken by this field.
            MainActivity.mainactivity.m_bEatBackKey = true;
            return true;
        }

        return super.onKeyPreIme(iKeyCode, kKeyEvent);
    }
}
