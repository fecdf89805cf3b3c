package com.nortevia.xecurekeypad.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nortevia.xecurekeypad.XKEditText;
import com.nortevia.xecurekeypad.XKKeypadView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The host's part (what Android and the installer do for an app), played under Robolectric: the
 * app's native library folder, a real tap, starting XKKeypadView from the caller's intent and
 * handing its result back.
 */
public final class XKHost
{
	/** words for the keys that carry no character, and the content descriptions they stand for */
	private static final String[][] KEY_WORDS = {
		{ "shift", "대문자변경", "소문자변경" },
		{ "symbol", "특수문자변경", "영문변경", "특수문자 전환" },
		{ "delete", "삭제", "백스페이스" },
		{ "refresh", "재배열", "리프레쉬" },
		{ "space", "스페이스" },
		{ "complete", "입력완료", "엔터" }
	};

	/** one copy per Robolectric sandbox: a .so file can be loaded by one class loader only */
	private static String sNativeLibraryDir = null;

	private XKHost() {}

	/**
	 * Installs the stand-ins built into target/native as the app's native libraries.
	 */
	public static void installNativeLibraries() throws IOException
	{
		Path aSourceDir = Paths.get(System.getProperty("xk.native.dir", "target/native"));
		Path aLibraryDir = null;

		if(sNativeLibraryDir == null)
		{
			aLibraryDir = Files.createTempDirectory("xk-native");
			aLibraryDir.toFile().deleteOnExit();
			for(String aName : new String[] { "libXecureCrypto.so", "libXKCore_jni.so" })
			{
				Files.copy(aSourceDir.resolve(aName), aLibraryDir.resolve(aName));
				aLibraryDir.resolve(aName).toFile().deleteOnExit();
			}
			sNativeLibraryDir = aLibraryDir.toAbsolutePath().toString();
		}
		RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = sNativeLibraryDir;
	}

	/**
	 * A finger down and up on the view, then the main looper runs what the touch posted.
	 */
	public static void tap(View aView)
	{
		long aTime = SystemClock.uptimeMillis();

		aView.dispatchTouchEvent(MotionEvent.obtain(aTime, aTime, MotionEvent.ACTION_DOWN, 1, 1, 0));
		aView.dispatchTouchEvent(MotionEvent.obtain(aTime, aTime + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps the field and starts the keypad activity it asked for.
	 */
	public static ActivityController<XKKeypadView> openKeypad(Activity aCallerActivity, XKEditText aXKEditText)
	{
		Intent aIntent = null;

		tap(aXKEditText);
		aIntent = shadowOf(aCallerActivity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(XKKeypadView.class, aIntent).setup();
	}

	/**
	 * The shown view under aView whose content description is aDescription, or null.
	 */
	public static View findKey(View aView, String aDescription)
	{
		View aKey = null;

		if(aView.isShown() && aDescription.contentEquals(String.valueOf(aView.getContentDescription())))
			return aView;
		if(aView instanceof ViewGroup)
		{
			for(int aChild = 0; aKey == null && aChild < ((ViewGroup)aView).getChildCount(); aChild++)
				aKey = findKey(((ViewGroup)aView).getChildAt(aChild), aDescription);
		}
		return aKey;
	}

	/**
	 * Taps the key shown with that character, or the function key named by a word of KEY_WORDS.
	 */
	public static void pressKey(Activity aKeypadActivity, String aKeyName)
	{
		View aDecorView = aKeypadActivity.getWindow().getDecorView();
		View aKey = findKey(aDecorView, aKeyName);

		for(String[] aWord : KEY_WORDS)
		{
			for(int aCount = 1; aKey == null && aWord[0].equals(aKeyName) && aCount < aWord.length; aCount++)
				aKey = findKey(aDecorView, aWord[aCount]);
		}
		if(aKey == null)
			throw new IllegalArgumentException("no key shown for " + aKeyName);
		tap(aKey);
	}

	/**
	 * Hands the finished keypad activity's result to the caller's onActivityResult.
	 */
	public static void deliverResult(Activity aCallerActivity, Activity aKeypadActivity)
	{
		ShadowActivity aShadowKeypad = shadowOf(aKeypadActivity);

		shadowOf(aCallerActivity).receiveResult(aKeypadActivity.getIntent(), aShadowKeypad.getResultCode(), aShadowKeypad.getResultIntent());
	}
}
