/*
 * XKE2EServer - stand-in for the keypad E2E server, written only from what the keypad core
 * stand-in (stubs/xkcore/XKCore_jni.c, makeIndexE2E) sends and the Java side
 * (XKCoreWrapper.makeIndexE2E) reads. It is not the real server.
 *
 * How it works: plain HTTP on the loopback address (com.sun.net.httpserver, JDK only). Every GET
 * (any path) with query parameter type=number (10 entries) or type=qwertysmart (95 entries)
 * opens a session and answers 200 text/plain "sessionID|index|token|seconds":
 *   sessionID = random number of 1 to 8 digits, not padded
 *   index     = that many distinct random numbers 0..9999, comma-separated
 *   token     = 16 random bytes as hex
 *   seconds   = the configured session time
 * A missing or unknown type answers 400. Nothing is kept about the sessions.
 *
 * Run: java stubs/e2e-server/XKE2EServer.java PORT [SECONDS]   (SECONDS defaults to 180)
 */
package com.nortevia.xecurekeypad.e2e;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.Set;

public class XKE2EServer
{
	private static final int INDEX_RANGE = 10000;

	private final HttpServer mServer;
	private final int mSessionSeconds;
	private final SecureRandom mRandom = new SecureRandom();
	private String mLastQuery = null;
	private String mLastAnswer = null;

	/** Binds to the loopback address; port 0 picks a free port. */
	public XKE2EServer(int pPort, int pSessionSeconds) throws IOException
	{
		mSessionSeconds = pSessionSeconds;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), pPort), 0);
		mServer.createContext("/", this::handle);
	}

	public int getPort()
	{
		return mServer.getAddress().getPort();
	}

	public void start()
	{
		mServer.start();
	}

	public void stop()
	{
		mServer.stop(0);
	}

	/** Raw query string of the last request, null before any. */
	public synchronized String getLastQuery()
	{
		return mLastQuery;
	}

	/** Last answer body sent, null before any. */
	public synchronized String getLastAnswer()
	{
		return mLastAnswer;
	}

	private synchronized void handle(HttpExchange pExchange) throws IOException
	{
		try
		{
			String aType = null;
			int aCount = 0;

			mLastQuery = pExchange.getRequestURI().getRawQuery();
			aType = getParameter(mLastQuery, "type");
			if("number".equals(aType))
				aCount = 10;
			else if("qwertysmart".equals(aType))
				aCount = 95;
			else
			{
				answer(pExchange, 400, "unknown keypad type");
				return;
			}

			answer(pExchange, 200, makeSessionID() + "|" + makeIndex(aCount) + "|" + makeToken() + "|" + mSessionSeconds);
		}
		finally
		{
			pExchange.close();
		}
	}

	private void answer(HttpExchange pExchange, int pStatus, String pBody) throws IOException
	{
		byte[] aBytes = pBody.getBytes(StandardCharsets.UTF_8);

		mLastAnswer = pBody;
		pExchange.getResponseHeaders().set("Content-Type", "text/plain");
		pExchange.sendResponseHeaders(pStatus, aBytes.length);
		try(OutputStream aOutput = pExchange.getResponseBody())
		{
			aOutput.write(aBytes);
		}
	}

	/** Value of the first pName=... in a raw query, or null. */
	private static String getParameter(String pQuery, String pName)
	{
		if(pQuery == null)
			return null;
		for(String aPair : pQuery.split("&"))
		{
			int aEquals = aPair.indexOf('=');
			String aName = URLDecoder.decode(aEquals < 0 ? aPair : aPair.substring(0, aEquals), StandardCharsets.UTF_8);

			if(aName.equals(pName))
				return aEquals < 0 ? "" : URLDecoder.decode(aPair.substring(aEquals + 1), StandardCharsets.UTF_8);
		}
		return null;
	}

	/** 1 to 8 random digits' worth: nextInt(10^digits). */
	private String makeSessionID()
	{
		int aDigits = 1 + mRandom.nextInt(8);
		int aLimit = 1;

		for(int aDigit = 0; aDigit < aDigits; aDigit++)
			aLimit *= 10;
		return Integer.toString(mRandom.nextInt(aLimit));
	}

	/** pCount distinct random numbers, comma-separated. */
	private String makeIndex(int pCount)
	{
		Set<Integer> aIndex = new LinkedHashSet<>();
		StringBuilder aText = new StringBuilder();

		while(aIndex.size() < pCount)
			aIndex.add(mRandom.nextInt(INDEX_RANGE));
		for(Integer aValue : aIndex)
		{
			if(aText.length() > 0)
				aText.append(',');
			aText.append(aValue);
		}
		return aText.toString();
	}

	/** 16 random bytes as hex. */
	private String makeToken()
	{
		byte[] aBytes = new byte[16];
		StringBuilder aText = new StringBuilder();

		mRandom.nextBytes(aBytes);
		for(byte aByte : aBytes)
			aText.append(String.format("%02x", aByte & 0xff));
		return aText.toString();
	}

	public static void main(String[] pArgs) throws IOException
	{
		if(pArgs.length < 1)
		{
			System.err.println("usage: java XKE2EServer.java PORT [SECONDS]");
			System.exit(2);
		}
		int aPort = Integer.parseInt(pArgs[0]);
		int aSeconds = pArgs.length > 1 ? Integer.parseInt(pArgs[1]) : 180;
		XKE2EServer aServer = new XKE2EServer(aPort, aSeconds);

		aServer.start();
		System.out.println("XKE2EServer listening on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + aServer.getPort() + "/ (session " + aSeconds + " s)");
	}
}
