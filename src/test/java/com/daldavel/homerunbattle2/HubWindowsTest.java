/*
 * Drives the game activity's overlay windows (sign-up, log-in, text input and progress) through
 * the Natives calls the engine makes, and checks the way back: window visibility, engine calls
 * seen through engineGot, and TextEvents popped from Natives.GetTextEvent. Every Natives show or
 * remove call is followed by idle() before visibility or field contents are checked. Several paths
 * set m_bEatBackKey, which lets the next onBackPressed return without finishing the activity and
 * clears the flag.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.R;
import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;

import jni.Natives;
import jni.TextEvent;

import org.junit.Before;
import org.junit.Test;

public class HubWindowsTest extends GameTest
{
	/**
	 * A fresh activity for each test, started by startGame.
	 */
	private SubActivity m_kGame;

	@Before
	public void startGame()
	{
		m_kGame = start(SubActivity.class);
	}

	/**
	 * True only for VISIBLE, so GONE and INVISIBLE both count as hidden.
	 */
	private boolean shown(int iWindow)
	{
		return m_kGame.getGameWindow(iWindow).getVisibility() == View.VISIBLE;
	}

	private void click(int iButton)
	{
		m_kGame.findViewById(iButton).performClick();
	}

	/**
	 * Pops the next queued event and returns null once the queue is empty, which the chat-height
	 * test relies on.
	 */
	private static TextEvent nextEvent()
	{
		return (TextEvent)Natives.GetTextEvent();
	}

	/**
	 * Sends only an ACTION_DOWN through onKeyPreIme, the hook where an EditText sees back and menu
	 * before the input method does.
	 */
	private static void pressPreIme(EditText kField, int iKeyCode)
	{
		kField.onKeyPreIme(iKeyCode, new KeyEvent(KeyEvent.ACTION_DOWN, iKeyCode));
	}

	@Test
	public void signUpWindowShowsAndItsButtonsReachTheEngine()
	{
		Natives.showSignUp(true);
		idle();
		assertTrue(shown(MainActivity.SIGN_UP_WINDOW));

		click(R.id.imageButtonSignUpSignup);
		assertTrue(engineGot("SignUpWindowSignUp()"));
		// The sign-up button also marks the back key as taken.
		assertTrue(m_kGame.m_bEatBackKey);

		click(R.id.imageButtonSignUpLogin);
		assertTrue(engineGot("SignUpWindowLogin()"));

		click(R.id.imageButtonSignUpGuest);
		// Guest play reaches the engine as a queued event, not as a direct call.
		assertEquals(TextEvent.EVENT_HUB_GUEST_PLAY, nextEvent().m_iEventType);

		Natives.showSignUp(false);
		idle();
		assertFalse(shown(MainActivity.SIGN_UP_WINDOW));
	}

	@Test
	public void logInWindowSendsBothFieldsOnlyWhenFilled()
	{
		EditText kEmail = (EditText)m_kGame.findViewById(R.id.editTextEmail);
		EditText kPassword = (EditText)m_kGame.findViewById(R.id.editTextPassword);

		Natives.showLogIn(true, "player@example.org");
		idle();
		assertTrue(shown(MainActivity.LOGIN_WINDOW));
		assertEquals("player@example.org", kEmail.getText().toString());

		// A second show with no id keeps the earlier one and clears the password.
		kPassword.setText("old");
		Natives.showLogIn(true, "");
		idle();
		assertEquals("player@example.org", kEmail.getText().toString());
		assertEquals("", kPassword.getText().toString());

		// The password was cleared above, so this click sends nothing, and the next click has an
		// empty email; both fields must be filled.
		click(R.id.imageButtonLogin);
		assertFalse(engine().contains("LogInWindowLogIn"));
		kPassword.setText("secret");
		kEmail.setText("");
		click(R.id.imageButtonLogin);
		assertFalse(engine().contains("LogInWindowLogIn"));

		kEmail.setText("player@example.org");
		click(R.id.imageButtonLogin);
		// Passing engine() as the message prints the whole call log if the check fails.
		assertTrue(engine(), engineGot("LogInWindowLogIn(player@example.org, secret)"));

		Natives.showLogIn(false, null);
		idle();
		assertFalse(shown(MainActivity.LOGIN_WINDOW));
	}

	@Test
	public void logInWindowForgotCloseBackAndMenu()
	{
		Natives.showLogIn(true, "player@example.org");
		idle();

		click(R.id.imageButtonForgot);
		assertTrue(engineGot("LogInWindowForgot()"));
		click(R.id.imageButtonClose);
		// Close reports false and the back key below reports true, so the engine can tell them
		// apart.
		assertTrue(engineGot("LogInWindowExit(false)"));

		EditText kEmail = (EditText)m_kGame.findViewById(R.id.editTextEmail);
		pressPreIme(kEmail, KeyEvent.KEYCODE_BACK);
		assertTrue(engineGot("LogInWindowExit(true)"));
		assertTrue(m_kGame.m_bEatBackKey);

		// Cleared so that the check after the menu key proves that key sets the flag again.
		m_kGame.m_bEatBackKey = false;
		pressPreIme((EditText)m_kGame.findViewById(R.id.editTextPassword), KeyEvent.KEYCODE_MENU);
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
		// occurrences: a log ending in two LogInWindowExit(true) calls splits into three pieces,
		// giving 2.
		assertEquals(2, engine().split("LogInWindowExit\\(true\\)", -1).length - 1);
		assertTrue(m_kGame.m_bEatBackKey);
	}

	@Test
	public void textInputBoxTakesTheEnginesHintAndQueuesWhatIsEntered()
	{
		EditText kBox = (EditText)m_kGame.findViewById(R.id.textinputview);

		Natives.CreateKeyboardBox(0, 0, 200, 40, 1, false);
		idle();
		assertTrue(shown(MainActivity.TEXTINPUT_WINDOW));
		assertEquals("text 5-0", kBox.getHint().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT, kBox.getInputType());
		TextEvent kShow = nextEvent();
		assertEquals(TextEvent.EVENT_EDITVIEW_SHOW, kShow.m_iEventType);
		// The show event carries the window view itself, compared by identity.
		assertTrue(kShow.m_kData == m_kGame.getGameWindow(MainActivity.TEXTINPUT_WINDOW));

		kBox.setText("slugger");
		// Done with text queues ADDED with that text and empties the box; Done on an empty box
		// queues CLOSE instead.
		kBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TextEvent kAdded = nextEvent();
		assertEquals(TextEvent.EVENT_EDITVIEW_ADDED, kAdded.m_iEventType);
		assertEquals("slugger", kAdded.m_kData);
		assertEquals("", kBox.getText().toString());

		kBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(TextEvent.EVENT_EDITVIEW_CLOSE, nextEvent().m_iEventType);

		// Entries are capped at 128 characters.
		kBox.setText(new String(new char[200]).replace('\0', 'x'));
		assertEquals(128, kBox.getText().length());

		// Back closes the box, empties it and marks the back key as taken.
		pressPreIme(kBox, KeyEvent.KEYCODE_BACK);
		assertEquals(TextEvent.EVENT_EDITVIEW_CLOSE, nextEvent().m_iEventType);
		assertEquals("", kBox.getText().toString());
		assertTrue(m_kGame.m_bEatBackKey);

		Natives.RemoveKeyboardBox();
		idle();
		assertFalse(shown(MainActivity.TEXTINPUT_WINDOW));
	}

	@Test
	public void textInputBoxTypesGiveNumbersAndTheChatHeight()
	{
		EditText kBox = (EditText)m_kGame.findViewById(R.id.textinputview);

		Natives.CreateKeyboardBox(0, 0, 200, 40, 4, false);
		idle();
		assertEquals(InputType.TYPE_CLASS_NUMBER, kBox.getInputType());
		assertEquals("text 5-3", kBox.getHint().toString());
		assertFalse(m_kGame.m_bIsChatting);
		// Type 4 yields only the show event, which is dropped here; no height event follows when
		// the box is not for chat.
		nextEvent();
		assertNull(nextEvent());

		// Type 6 is the chat box: text input, m_bIsChatting set, and a height event after the show
		// event.
		Natives.CreateKeyboardBox(0, 0, 200, 40, 6, false);
		idle();
		assertEquals(InputType.TYPE_CLASS_TEXT, kBox.getInputType());
		assertEquals("text 5-4", kBox.getHint().toString());
		assertTrue(m_kGame.m_bIsChatting);
		assertEquals(TextEvent.EVENT_EDITVIEW_SHOW, nextEvent().m_iEventType);
		// The 60 px box on a 320 px high screen, scaled to a 320-high reference.
		TextEvent kHeight = nextEvent();
		assertEquals(TextEvent.EVENT_EDITVIEW_HEIGHT, kHeight.m_iEventType);
		assertEquals(60, kHeight.m_kData);
	}

	@Test
	public void progressShowsCentredOrBottomRightWithoutPilingUpRules()
	{
		View kProgress = m_kGame.findViewById(R.id.progressView);

		Natives.CreateProgress(true);
		idle();
		assertTrue(shown(MainActivity.PROGRESS_WINDOW));
		// getRules is indexed by the rule verb, where RelativeLayout.TRUE marks an active rule and
		// 0 an absent one.
		int[] arrRules = ((RelativeLayout.LayoutParams)kProgress.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, arrRules[RelativeLayout.CENTER_IN_PARENT]);

		Natives.CreateProgress(false);
		idle();
		arrRules = ((RelativeLayout.LayoutParams)kProgress.getLayoutParams()).getRules();
		// Showing the progress again at the bottom right must remove the earlier centre rule
		// rather than add to it.
		assertEquals(0, arrRules[RelativeLayout.CENTER_IN_PARENT]);
		assertEquals(RelativeLayout.TRUE, arrRules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(RelativeLayout.TRUE, arrRules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		Natives.RemoveProgress();
		idle();
		assertFalse(shown(MainActivity.PROGRESS_WINDOW));
	}

	@Test
	public void backKeyAfterAnEditBoxTookItDoesNotQuitTheGame()
	{
		// Set by hand, as an edit box would set it; the first back is swallowed and clears the
		// flag, and the second finishes the activity.
		m_kGame.m_bEatBackKey = true;
		m_kGame.onBackPressed();
		assertFalse(m_kGame.isFinishing());
		assertFalse(m_kGame.m_bEatBackKey);

		m_kGame.onBackPressed();
		assertTrue(m_kGame.isFinishing());
	}
}
