package com.daldavel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * Stand-in for the invite server that InviteFriend posts to. It answers
 * /common/recommend/request.c2s with the invitation's title and body, made from the request's appid
 * and type, once the C2S_DATA_VERIFY header matches the SHA-1 hex of the request body.
 */
public class InviteServer
{
	private static HttpServer s_kServer = null;

	/** Listens on 127.0.0.1:80, where the hosts file points the code's host names. */
	public static synchronized void start() throws IOException
	{
		if (s_kServer != null)
			return;
		s_kServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		s_kServer.createContext("/common/recommend/request.c2s", InviteServer::answer);
		s_kServer.start();
	}

	public static synchronized void stop()
	{
		if (s_kServer != null)
			s_kServer.stop(0);
		s_kServer = null;
	}

	private static void answer(HttpExchange kExchange) throws IOException
	{
		byte[] arrRequest = kExchange.getRequestBody().readAllBytes();
		int iStatus = 200;
		String strAnswer;
		try
		{
			if (!sha1Hex(arrRequest).equals(kExchange.getRequestHeaders().getFirst("C2S_DATA_VERIFY")))
				throw new IllegalArgumentException("C2S_DATA_VERIFY does not match the body");

			JSONObject kRequest = new JSONObject(new String(arrRequest, StandardCharsets.UTF_8));
			String strAppId = kRequest.getString("appid");
			JSONObject kInvite = new JSONObject();
			kInvite.put("title", "Play " + strAppId);
			kInvite.put("body", "Join me in " + strAppId + ", invited by " + kRequest.getString("type"));
			strAnswer = kInvite.toString();
		}
		catch (Exception e)
		{
			iStatus = 400;
			strAnswer = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
		}

		byte[] arrAnswer = strAnswer.getBytes(StandardCharsets.UTF_8);
		kExchange.sendResponseHeaders(iStatus, arrAnswer.length);
		try (OutputStream kOut = kExchange.getResponseBody())
		{
			kOut.write(arrAnswer);
		}
	}

	private static String sha1Hex(byte[] arrData) throws Exception
	{
		StringBuilder kHex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(arrData))
			kHex.append(String.format("%02x", b));
		return kHex.toString();
	}
}
