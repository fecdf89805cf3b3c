/*
 * Checks the core wrapper and keypad plumbing against a local E2E server. The tests cover the
 * index, session id, token and time taken from the server's pipe-separated answer, the session
 * countdown and its callback, zero-padding of short session ids, and the empty result for a
 * malformed answer or a stopped server. They also cover AES encryption of typed text, releasing
 * and reloading the library, which TLS settings are accepted, the refresh flags and
 * XKKeypadInterface's parsing and masking. Helpers at the end start a server, build its URL, pad
 * ids and decrypt.
 */
package com.nortevia.xecurekeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.nortevia.xecurekeypad.e2e.XKE2EServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class XKCoreTest extends XKTestCase
{
	@Test
	public void e2eKeypadTakesItsIndexFromTheServerAndCountsTheSessionDown() throws IOException
	{
		// A 3-second session lets the timer run out within the 4 seconds idled below.
		XKE2EServer aServer = startServer(3);
		XKEditText aField = numberField();
		List<Context> aFinished = new ArrayList<Context>();
		XKKeypadView aKeypad = null;
		XKKeypadTopLayout aTopLayout = null;
		String[] aAnswer = null;

		try
		{
			aField.setE2EURL(url(aServer));
			// Each onFinishSessionTime call adds its context to the list; exactly one call is
			// expected after the timeout.
			aField.setXKKeypadCustomInterface(aFinished::add);
			aKeypad = open(aField);
			aTopLayout = aKeypad.findViewById(R.id.xk_keypad_top_layout);

			// Answer fields as checked below: 0 is the session id, 1 the comma-separated index, 2
			// the token.
			aAnswer = aServer.getLastAnswer().split("\\|");
			assertEquals(padded(aAnswer[0]), mXKCoreWrapper.getE2ESessionID());
			assertEquals(aAnswer[2], mXKCoreWrapper.getE2EToken());
			assertEquals(3, mXKCoreWrapper.getE2ESessionTime());
			assertEquals(aAnswer[1], mXKCoreWrapper.getIndexE2E());
			// Pressing the key shown as "5" stores entry 5 of the server's index as the packed
			// data.
			press(aKeypad, "5");
			assertEquals(aAnswer[1].split(",")[5], mXKCoreWrapper.getpackedData());

			// Allows 0 to 3 seconds, since some of the session may already have elapsed.
			assertTrue(aTopLayout.getTimerTextView().getText().toString().matches("Session Time 0[0-3]sec"));
			idleFor(4);
			assertEquals("Session Timeout", aTopLayout.getTimerTextView().getText().toString());
			assertEquals(1, aFinished.size());
		}
		finally
		{
			aServer.stop();
		}
	}

	@Test
	public void e2eAnswersPadTheSessionIDToEightAndAMissingServerClosesTheKeypad() throws IOException
	{
		XKE2EServer aServer = startServer(180);
		HttpServer aBadServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		XKEditText aField = numberField();
		XKKeypadView aKeypad = null;
		boolean aShortSeen = false, aFullSeen = false;
		String aSessionID = null;

		// The server's ids vary in length. The loop runs up to 200 times, checking the padding
		// each time, until both a shorter id and an eight-character id have been seen; the
		// assertion after it fails otherwise.
		for(int aTry = 0; aTry < 200 && !(aShortSeen && aFullSeen); aTry++)
		{
			// The number keypad's index always has ten entries.
			assertEquals(10, mXKCoreWrapper.makeIndexE2E(XKConstants.XKKeypadType.XKKeypadTypeNumber, url(aServer)).split(",").length);
			aSessionID = aServer.getLastAnswer().split("\\|")[0];
			assertEquals(padded(aSessionID), mXKCoreWrapper.getE2ESessionID());
			aShortSeen |= aSessionID.length() < 8;
			aFullSeen |= aSessionID.length() == 8;
		}
		assertTrue(aShortSeen && aFullSeen);

		// an answer whose session time is no number gives no index
		aBadServer.createContext("/", aExchange -> {
			byte[] aBody = "12|0,1,2,3,4,5,6,7,8,9|token|soon".getBytes(StandardCharsets.US_ASCII);

			aExchange.sendResponseHeaders(200, aBody.length);
			aExchange.getResponseBody().write(aBody);
			aExchange.close();
		});
		aBadServer.start();
		// The malformed answer leaves makeIndexE2E with an empty string.
		assertEquals("", mXKCoreWrapper.makeIndexE2E(XKConstants.XKKeypadType.XKKeypadTypeNumber, "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + aBadServer.getAddress().getPort() + "/"));
		aBadServer.stop(0);

		// With the server stopped, opening the keypad cannot make the index, so the screen
		// finishes with MakeIndexError.
		aServer.stop();
		aField.setE2EURL(url(aServer));
		aKeypad = open(aField);
		assertTrue(aKeypad.isFinishing());
		assertEquals(XKConstants.XKKeypadError.MakeIndexError, shadowOf(aKeypad).getResultCode());
	}

	@Test
	public void encryptedDataDecryptsToTheTypedTextWithTheSessionKeyAndTheRandomIV() throws Exception
	{
		XKCoreWrapper aXKCoreWrapper = new XKCoreWrapper("encryption-session");
		// Index entries and the tab-separated texts line up by position, so a character's position
		// in the text picks its index entry.
		String[] aIndex = aXKCoreWrapper.makeIndex(XKConstants.XKKeypadType.XKKeypadTypeQwerty).split(",");
		List<String> aText = Arrays.asList(aXKCoreWrapper.getIndexText(XKConstants.XKKeypadType.XKKeypadTypeQwerty).split("\t"));
		byte[] aRandom = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
		byte[] aOtherRandom = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
		String aEncrypted = null;

		// The text mixes an upper-case letter, a lower-case letter, a space, a digit and a symbol.
		for(char aCharacter : "Hi 7!".toCharArray())
			aXKCoreWrapper.putIndex(aIndex[aText.indexOf(String.valueOf(aCharacter))]);

		aEncrypted = aXKCoreWrapper.getEncryptedData(aRandom);
		assertEquals("Hi 7!", decrypt(aEncrypted, "encryption-session", aRandom));
		// A different IV gives a different cipher text that still decrypts to the same text.
		assertNotEquals(aEncrypted, aXKCoreWrapper.getEncryptedData(aOtherRandom));
		assertEquals("Hi 7!", decrypt(aXKCoreWrapper.getEncryptedData(aOtherRandom), "encryption-session", aOtherRandom));
		// The external form is the prefix, a colon, then the same hex as getEncryptedData.
		assertEquals("nortevia:" + aEncrypted, aXKCoreWrapper.getExternalEncryptedData("nortevia", aRandom));
	}

	@Test
	public void releaseLibraryLetsTheCryptoModuleGoAndInitializeLibraryLoadsItAgain()
	{
		byte[] aRandom = new byte[16];

		// One entered key gives the encryption something to work on.
		mXKCoreWrapper.putIndex(mXKCoreWrapper.makeIndex(XKConstants.XKKeypadType.XKKeypadTypeNumber).split(",")[0]);
		assertNotEquals("", mXKCoreWrapper.getEncryptedData(aRandom));
		// After release the encryption yields an empty string; initializing again with the caller
		// restores it.
		XKCoreWrapperToJni.releaseLibrary();
		assertEquals("", mXKCoreWrapper.getEncryptedData(aRandom));
		XKCoreWrapperToJni.initializeLibrary(mCaller);
		assertNotEquals("", mXKCoreWrapper.getEncryptedData(aRandom));
	}

	@Test
	public void tlsSettingsKeepSupportedPairsRefuseOthersAndReachTheE2ERequest() throws IOException
	{
		XKConfig aXKConfig = XKConfig.getInstance();
		XKE2EServer aServer = startServer(180);

		try
		{
			// Only this pair is accepted here. The internal module with 1.2, an unsupported
			// version value and module 7 all throw, and the failed calls leave the accepted pair
			// in place.
			aXKConfig.setTlsConfig(XKConfig.TLS_MODULE_EXTERNAL_0, XKConfig.TLS_VERSION_1_2);
			assertThrows(UnsupportedOperationException.class, () -> aXKConfig.setTlsConfig(XKConfig.TLS_MODULE_INTERNAL_0, XKConfig.TLS_VERSION_1_2));
			assertThrows(UnsupportedOperationException.class, () -> aXKConfig.setTlsConfig(XKConfig.TLS_MODULE_EXTERNAL_0, 0x80));
			assertThrows(UnsupportedOperationException.class, () -> aXKConfig.setTlsConfig(7, XKConfig.TLS_VERSION_1_0));
			assertEquals(XKConfig.TLS_MODULE_EXTERNAL_0, aXKConfig.getTlsModule());
			assertEquals(XKConfig.TLS_VERSION_1_2, aXKConfig.getTlsVersion());

			mXKCoreWrapper.makeIndexE2E(XKConstants.XKKeypadType.XKKeypadTypeQwerty, url(aServer));
			// The accepted settings reach the E2E request's query next to the keypad type.
			assertEquals("type=qwertysmart&tlsModule=100&tlsVersion=64", aServer.getLastQuery());
		}
		finally
		{
			aServer.stop();
			// Restores the internal module with TLS 1.0, which the assertion after the block
			// expects.
			aXKConfig.setTlsConfig(XKConfig.TLS_MODULE_INTERNAL_0, XKConfig.TLS_VERSION_1_0);
		}
		assertEquals(XKConfig.TLS_MODULE_INTERNAL_0, aXKConfig.getTlsModule());
	}

	@Test
	public void sessionRefreshFlagsFollowTheRefreshSettings()
	{
		// With no refresh setting, the session id counts as existing and time refresh is off.
		assertTrue(mXKCoreWrapper.isExistSessionID());
		assertFalse(mXKCoreWrapper.useSessionTimeRefresh());

		// a single refresh
		mXKCoreWrapper.setUseRefresh(true);
		assertFalse(mXKCoreWrapper.isExistSessionID());
		assertTrue(mXKCoreWrapper.useSessionTimeRefresh());
		assertTrue(mXKCoreWrapper.isExistSessionID());
		assertFalse(mXKCoreWrapper.useSessionTimeRefresh());

		// a refresh on every session
		mXKCoreWrapper.setUseSessionRefresh(true);
		assertFalse(mXKCoreWrapper.isExistSessionID());
		assertFalse(mXKCoreWrapper.isExistSessionID());
		assertTrue(mXKCoreWrapper.useSessionTimeRefresh());
	}

	@Test
	public void keypadInterfaceParsesTheCoresAnswersAndMasksTheField()
	{
		XKEditText aField = numberField();
		// A session name unique by nanoTime guarantees the core has no index for it yet.
		XKKeypadInterface aXKKeypadInterface = new XKKeypadInterface(aField, new XKCoreWrapper("no-index-" + System.nanoTime()));
		int[] aIndex = new int[11];
		String[] aText = new String[11];
		XKKeyButton aXKKeyButton = new XKKeyButton(mCaller);

		// no index for the session yet: the core gives null
		assertEquals(-1, aXKKeypadInterface.getIndex(aIndex, 10));
		assertEquals(0, aXKKeypadInterface.makeIndex(aIndex, 10, XKConstants.XKKeypadType.XKKeypadTypeNumber));
		assertEquals(0, aXKKeypadInterface.getIndex(aIndex, 10));
		// too few entries
		assertEquals(-1, aXKKeypadInterface.getIndex(aIndex, 11));
		assertEquals(0, aXKKeypadInterface.getIndexText(aText, 10, XKConstants.XKKeypadType.XKKeypadTypeNumber));
		assertEquals("9", aText[9]);
		assertEquals(-1, aXKKeypadInterface.getIndexText(aText, 11, XKConstants.XKKeypadType.XKKeypadTypeNumber));

		// The same key is entered three times. The default and an empty mask both give "*", and
		// "#$" re-masks every character with "#".
		aXKKeyButton.setIndex(aIndex[3]);
		aXKKeypadInterface.getIndexData(aXKKeyButton);
		assertEquals("*", aField.getText().toString());
		aField.setMaskString("");
		aXKKeypadInterface.getIndexData(aXKKeyButton);
		assertEquals("**", aField.getText().toString());
		aField.setMaskString("#$");
		aXKKeypadInterface.getIndexData(aXKKeyButton);
		assertEquals("###", aField.getText().toString());
		// deleteIndex drops one character and clearIndex empties the field.
		aXKKeypadInterface.deleteIndex();
		assertEquals("##", aField.getText().toString());
		aXKKeypadInterface.clearIndex();
		assertEquals("", aField.getText().toString());
	}

	private static XKE2EServer startServer(int aSessionSeconds) throws IOException
	{
		// Port 0 leaves the choice of port to the server; url() reads the actual port back with
		// getPort.
		XKE2EServer aServer = new XKE2EServer(0, aSessionSeconds);

		aServer.start();
		return aServer;
	}

	private static String url(XKE2EServer aServer)
	{
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + aServer.getPort() + "/e2e";
	}

	private static String padded(String aSessionID)
	{
		// Left-pads with zeros to eight characters: "12" becomes "00000012", while ids of eight or
		// more characters stay as they are.
		return String.format("%8s", aSessionID).replace(' ', '0');
	}

	/** AES-128-CBC: key = the session id's bytes zero-padded to 16, IV = the random value */
	private static String decrypt(String aHex, String aSessionID, byte[] aRandom) throws Exception
	{
		// Two hex digits per byte, so 64 hex characters give 32 bytes.
		byte[] aCipherText = new byte[aHex.length() / 2];
		Cipher aCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		for(int aByte = 0; aByte < aCipherText.length; aByte++)
			aCipherText[aByte] = (byte)Integer.parseInt(aHex.substring(aByte * 2, aByte * 2 + 2), 16);
		// Arrays.copyOf pads short ids with zeros and also cuts long ones: "encryption-session" is
		// 18 bytes, so only its first 16 form the key.
		aCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(aSessionID.getBytes(StandardCharsets.UTF_8), 16), "AES"), new IvParameterSpec(aRandom));
		return new String(aCipher.doFinal(aCipherText), StandardCharsets.UTF_8);
	}
}
