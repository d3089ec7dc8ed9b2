/*
 * A text field that reacts to a key-down of Back or Menu before the input method sees it. It tells
 * native code the log-in window is being exited and marks the key as consumed on the activity,
 * while other keys keep the default behavior.
 */
package jni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.daldavel.homerunbattle2.MainActivity;

public class EditTextEx2 extends EditText {

	public EditTextEx2(final Context context) {
        super(context);
	}

	public EditTextEx2(final Context context, final AttributeSet kAttr) {
        super(context, kAttr);
	}

    public boolean onKeyPreIme(int keyCode, final KeyEvent kKeyEvent)
	{
        if (kKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch ( keyCode )
            {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    Natives.LogInWindowExit(true);
                    MainActivity.mainactivity.m_bEatBackKey = true;
            		return true;
            }
        }
        return super.onKeyPreIme(keyCode, kKeyEvent);
    }
	}
