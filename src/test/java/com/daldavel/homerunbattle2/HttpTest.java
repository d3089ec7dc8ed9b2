/*
 * Checks the HTTP helpers the native layer calls, against a local HttpServer started for each
 * test. It covers a plain GET into a string, a GET and a signed POST reported to the engine in
 * steps, chunked file downloads and the download folder choice. It also checks the JSON helpers,
 * which answer -1 or null instead of throwing. Results are read from the engine calls that
 * GameTest captures.
 */
package com.daldavel.homerunbattle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.SubActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import jni.Natives;
import jni.ResourceDownload;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTest extends GameTest
{
	private HttpServer m_kServer;
	private String m_strBase;

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, and the real one is read back into m_strBase
		// after start.
		m_kServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /text serves two lines, /post echoes the C2S-VERIFY header, a bar and the request body,
		// /file serves 150000 bytes of 7, and any other path answers 404.
		m_kServer.createContext("/", kExchange -> {
			String strPath = kExchange.getRequestURI().getPath();
			byte[] arrBody;
			int iStatus = 200;
			if (strPath.equals("/text"))
				arrBody = "line one\nline two\n".getBytes(StandardCharsets.UTF_8);
			else if (strPath.equals("/post"))
				arrBody = (kExchange.getRequestHeaders().getFirst("C2S-VERIFY") + "|" + new String(kExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			else if (strPath.equals("/file"))
			{
				arrBody = new byte[150000];
				Arrays.fill(arrBody, (byte)7);
			}
			else
			{
				iStatus = 404;
				arrBody = "missing".getBytes(StandardCharsets.UTF_8);
			}
			// The length goes out before the body, and closing the response stream ends the
			// exchange.
			kExchange.sendResponseHeaders(iStatus, arrBody.length);
			try (OutputStream kOut = kExchange.getResponseBody())
			{
				kOut.write(arrBody);
			}
		});
		m_kServer.start();
		m_strBase = "http://127.0.0.1:" + m_kServer.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		m_kServer.stop(0);
	}

	private HttpURLConnection open(String strPath) throws Exception
	{
		return (HttpURLConnection)new URL(m_strBase + strPath).openConnection();
	}

	/**
	 * Adds up the digits of every engine line for the given call, so each line must carry exactly
	 * one number; Recv(100000) and Recv(50000) sum to 150000.
	 */
	private int sumOf(String strCall)
	{
		int iSum = 0;
		for (String strLine : engine().split("\n"))
			if (strLine.startsWith("engine: " + strCall + "("))
				iSum += Integer.parseInt(strLine.replaceAll("\\D", ""));
		return iSum;
	}

	@Test
	public void getFromHttpReturnsTheBodyOrNothing()
	{
		// The lines of the body are joined with their breaks dropped; a 404 and an unparsable URL
		// both give an empty string.
		assertEquals("line oneline two", Natives.GetFromHTTP(m_strBase + "/text"));
		assertEquals("", Natives.GetFromHTTP(m_strBase + "/nothing"));
		assertEquals("", Natives.GetFromHTTP("not a url"));
	}

	@Test
	public void getReportsResponseDataAndFinishToTheEngine() throws Exception
	{
		// Response carries the id and status, Data the joined body, and Finalize the id; a 404
		// sends no Data step.
		Natives.HTTPURLConnection_Get(open("/text"), 7);
		assertTrue(engine(), engine().contains("engine: HTTPURLConnectionResponse(7, 200)\nengine: HTTPURLConnectionData(7, line oneline two)\nengine: HTTPURLConnectionFinalize(7)\n"));

		Natives.HTTPURLConnection_Get(open("/nothing"), 8);
		assertTrue(engine(), engine().contains("engine: HTTPURLConnectionResponse(8, 404)\nengine: HTTPURLConnectionFinalize(8)\n"));
	}

	@Test
	public void postSignsTheBodyAndReportsTheAnswer() throws Exception
	{
		String strBody = "{\"uid\":42}";
		Natives.HTTPURLConnection_Post(open("/post"), strBody, 2);
		// Because the server echoes the header, this shows that C2S-VERIFY holds the SHA-1 of the
		// body and that status, echo and id reach the engine.
		assertTrue(engine(), engineGot("HTTPURLConnectionPostFinalize(200, " + Natives.sha1(strBody) + "|" + strBody + ", 2)"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Natives.sha1("abc"));

		// With the server stopped the connection fails, which is reported as status 500 with a
		// null body.
		m_kServer.stop(0);
		Natives.HTTPURLConnection_Post(open("/post"), strBody, 3);
		assertTrue(engine(), engineGot("HTTPURLConnectionPostFinalize(500, null, 3)"));
	}

	@Test
	public void downloadsReportSizeChunksAndFinishOrTheirError() throws Exception
	{
		ResourceDownload.HTTPStartFileRecv(m_strBase + "/file");
		// The announced size and the sum of all Recv chunks must both be 150000, and Finish must
		// be the last engine call.
		assertTrue(engine(), engineGot("ResourceDownload.FileSize(150000)"));
		assertEquals(150000, sumOf("ResourceDownload.Recv"));
		assertTrue(engine().endsWith("engine: ResourceDownload.Finish()\n"));

		// An unparsable URL ends with Error(0), and a 404 ends with Error(3).
		ResourceDownload.HTTPStartFileRecv("bad url");
		assertTrue(engine().endsWith("engine: ResourceDownload.Error(0)\n"));
		ResourceDownload.HTTPStartFileRecv(m_strBase + "/nothing");
		assertTrue(engine().endsWith("engine: ResourceDownload.Error(3)\n"));

		// The key-data download returns true and receives all 18 bytes of the two-line body; a 404
		// and a bad URL return false.
		assertTrue(ResourceDownload.HTTPStartFileRecvKeyData(m_strBase + "/text"));
		assertEquals(18, sumOf("ResourceDownload.RecvKeyData"));
		assertFalse(ResourceDownload.HTTPStartFileRecvKeyData(m_strBase + "/nothing"));
		assertFalse(ResourceDownload.HTTPStartFileRecvKeyData("bad url"));
	}

	@Test
	public void downloadPathIsTheExternalFilesFolderOrTheDataFolder()
	{
		SubActivity kGame = start(SubActivity.class);
		// The flag on the running game picks the folder: the system data directory plus /data/
		// with a trailing slash, or the external files folder without one.
		kGame.m_bIsExternalStorage = false;
		assertEquals(android.os.Environment.getDataDirectory().getAbsolutePath() + "/data/", ResourceDownload.GetDownloadPath());
		kGame.m_bIsExternalStorage = true;
		assertEquals(kGame.getExternalFilesDir(null).getAbsolutePath(), ResourceDownload.GetDownloadPath());
	}

	@Test
	public void jsonHelpersAnswerValuesOrMinusOneOrNull()
	{
		// A mixed array tests each getter at its matching index. An int read of a string, or of an
		// index past the end, gives -1, and every other wrong read gives null.
		Object kArray = Natives.CreateJSONArray("[5, \"five\", [6], {\"k\": 7}]");
		assertEquals(5, Natives.JSONArray_GetInt(kArray, 0));
		assertEquals("five", Natives.JSONArray_GetString(kArray, 1));
		assertEquals(6, ((JSONArray)Natives.JSONArray_GetJSONArray(kArray, 2)).optInt(0));
		assertEquals(7, ((JSONObject)Natives.JSONArray_GetJSONObject(kArray, 3)).optInt("k"));
		assertEquals(-1, Natives.JSONArray_GetInt(kArray, 1));
		assertEquals(-1, Natives.JSONArray_GetInt(kArray, 9));
		assertNull(Natives.JSONArray_GetString(kArray, 9));
		assertNull(Natives.JSONArray_GetJSONArray(kArray, 0));
		assertNull(Natives.JSONArray_GetJSONObject(kArray, 0));
		// Malformed JSON makes both create helpers return null.
		assertNull(Natives.CreateJSONArray("{"));

		Object kObject = Natives.CreateJSONObject("{\"n\": 3, \"s\": \"x\", \"a\": [1], \"o\": {}}");
		assertEquals(3, Natives.JSONObject_GetInt(kObject, "n"));
		assertEquals("x", Natives.JSONObject_GetString(kObject, "s"));
		assertEquals(1, ((JSONArray)Natives.JSONObject_GetJSONArray(kObject, "a")).length());
		assertEquals(0, ((JSONObject)Natives.JSONObject_GetJSONObject(kObject, "o")).length());
		assertEquals(-1, Natives.JSONObject_GetInt(kObject, "s"));
		assertNull(Natives.JSONObject_GetString(kObject, "none"));
		assertNull(Natives.JSONObject_GetJSONArray(kObject, "n"));
		assertNull(Natives.JSONObject_GetJSONObject(kObject, "none"));
		assertNull(Natives.CreateJSONObject("["));
	}
}
