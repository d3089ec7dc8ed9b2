/*
 * Runs InviteFriend against the local InviteServer and checks two things: the result codes the
 * engine gets as resultPostInviteFriend calls, and the SMS and mail composer intents started on
 * the activity. Setup runs in order: activity, then server, then inviteFriendInitialize, after
 * which code 1 arrives. Codes 2 and 3 follow a successful SMS or mail request. The codes -4, -6
 * and -5 follow an unreachable server, an answer without title and body, and no active network.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;
import com.daldavel.stubs.InviteServer;
import com.daldavel.utility.invitefriend.InviteFriend;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InviteFriendTest extends GameTest
{
	private SubActivity m_kGame;

	@Before
	public void startGameAndServer() throws Exception
	{
		m_kGame = start(SubActivity.class);
		InviteServer.start();
		InviteFriend.inviteFriendInitialize(1, "com.example.invite");
	}

	@After
	public void stopServer()
	{
		InviteServer.stop();
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about five seconds), since the composer may start after
	 * the send call returns; returns null if nothing started.
	 */
	private Intent nextStarted() throws InterruptedException
	{
		Intent kIntent = null;
		for (int i = 0; i < 100 && kIntent == null; ++i)
		{
			Thread.sleep(50);
			kIntent = shadowOf(m_kGame).getNextStartedActivity();
		}
		return kIntent;
	}

	@Test
	public void smsAndMailCarryTheServersInvitation() throws Exception
	{
		awaitEngine("resultPostInviteFriend(1)");

		InviteFriend.sendToSMS();
		awaitEngine("resultPostInviteFriend(2)");
		Intent kSms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, kSms.getAction());
		// The recipient is left empty, and the invitation text goes in the sms_body extra.
		assertEquals("smsto:", kSms.getDataString());
		assertEquals("Join me in com.example.invite, invited by sms", kSms.getStringExtra("sms_body"));

		InviteFriend.sendToEmail();
		awaitEngine("resultPostInviteFriend(3)");
		Intent kMail = nextStarted();
		assertEquals(Intent.ACTION_SEND, kMail.getAction());
		assertEquals("Play com.example.invite", kMail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Join me in com.example.invite, invited by email", kMail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void noServerNoNetworkAndABadAnswerReportTheirCodes() throws Exception
	{
		InviteFriend.sendToSMS();
		awaitEngine("resultPostInviteFriend(2)");
		// Takes the SMS intent off the queue so the final check sees only what the later, failing
		// calls started.
		nextStarted();

		InviteServer.stop();
		InviteFriend.sendToSMS();
		awaitEngine("resultPostInviteFriend(-4)");

		// An answer without title and body.
		HttpServer kServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		kServer.createContext("/", kExchange -> {
			// A length of 2 matches the two bytes of '{}'.
			kExchange.sendResponseHeaders(200, 2);
			kExchange.getResponseBody().write("{}".getBytes());
			kExchange.close();
		});
		kServer.start();
		try
		{
			InviteFriend.sendToEmail();
			awaitEngine("resultPostInviteFriend(-6)");
		}
		finally
		{
			kServer.stop(0);
		}

		ConnectivityManager kConnectivity = (ConnectivityManager)m_kGame.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the request ends with -5.
		shadowOf(kConnectivity).setActiveNetworkInfo(null);
		InviteFriend.sendToSMS();
		awaitEngine("resultPostInviteFriend(-5)");

		// A failed request opens no composer with the earlier invitation.
		assertEquals(engine(), engine().indexOf("resultPostInviteFriend(2)"), engine().lastIndexOf("resultPostInviteFriend(2)"));
		assertFalse(engine(), engineGot("resultPostInviteFriend(3)"));
		assertNull(shadowOf(m_kGame).getNextStartedActivity());
	}
}
