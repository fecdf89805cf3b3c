/*
 * Runs one keypad session end to end under Robolectric, driven by system properties. It installs
 * the native libraries, builds the caller activity and sets up the chosen field. It then opens the
 * keypad by tapping the field, presses the listed keys, saves a picture of the keypad and closes
 * it with the completion key or Back. XKHost.deliverResult hands the keypad's result to the
 * caller, whose onActivityResult prints the field's data. The caller is then driven through pause,
 * stop and destroy.
 */
package com.nortevia.xecurekeypad.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nortevia.xecurekeypad.XKEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The user's part of the example, from options on the command line (see README):
 * xk.field number|qwerty, xk.symbolRow true (qwerty with the added symbol row), xk.keys (keys
 * by their character or a word: shift symbol delete refresh space), xk.viewType 0|1|2,
 * xk.language 1 (Korean)|2 (English), xk.e2e URL of the E2E server, xk.finish complete|cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class XKExample
{
	@Test
	public void run() throws IOException
	{
		String aField = System.getProperty("xk.field", "number");
		String aKeys = System.getProperty("xk.keys", "1 2 3");
		ActivityController<XKExampleActivity> aCaller = null;
		XKEditText aXKEditText = null;
		Activity aKeypadActivity = null;

		// Must run before setup: the caller's onCreate initializes the native library, and the
		// library folder is set on the application's info here.
		XKHost.installNativeLibraries();
		aCaller = Robolectric.buildActivity(XKExampleActivity.class).setup();
		aXKEditText = aCaller.get().findViewById("qwerty".equals(aField) ? XKExampleActivity.QWERTY_FIELD_ID : XKExampleActivity.NUMBER_FIELD_ID);
		// Boolean.getBoolean is true only for the text "true", ignoring case. Integer.getInteger
		// falls back to 0 when the property is absent or not a number, and an unset xk.e2e passes
		// null.
		aXKEditText.setUseSymbolKeypad(Boolean.getBoolean("xk.symbolRow"));
		aXKEditText.setKeypadViewType(Integer.getInteger("xk.viewType", 0));
		aXKEditText.setXKLanguageType(Integer.getInteger("xk.language", 0));
		aXKEditText.setE2EURL(System.getProperty("xk.e2e"));

		aKeypadActivity = XKHost.openKeypad(aCaller.get(), aXKEditText).get();
		// Trimming first keeps leading blanks from giving an empty first key. An all-blank xk.keys
		// still yields one empty string, which the isEmpty check skips.
		for(String aKey : aKeys.trim().split("\\s+"))
		{
			// Once a key such as "complete" has finished the keypad, the remaining keys are not
			// pressed.
			if(!aKey.isEmpty() && !aKeypadActivity.isFinishing())
				XKHost.pressKey(aKeypadActivity, aKey);
		}
		// When the listed keys already closed the keypad, there is no screenshot and no second
		// closing step.
		if(!aKeypadActivity.isFinishing())
		{
			saveScreenshot(aKeypadActivity.getWindow().getDecorView(), "target/xk-keypad.png");
			if("cancel".equals(System.getProperty("xk.finish")))
				aKeypadActivity.onBackPressed();
			else
				XKHost.pressKey(aKeypadActivity, "complete");
		}
		// Hands the finished keypad's result code and intent to the caller's onActivityResult,
		// which prints them.
		XKHost.deliverResult(aCaller.get(), aKeypadActivity);
		aCaller.pause().stop().destroy();
	}

	private static void saveScreenshot(View aView, String aPath) throws IOException
	{
		// The bitmap takes the decor view's laid-out size. A width or height of 0 makes
		// createBitmap throw.
		Bitmap aBitmap = Bitmap.createBitmap(aView.getWidth(), aView.getHeight(), Bitmap.Config.ARGB_8888);

		aView.draw(new Canvas(aBitmap));
		try(OutputStream aOut = new FileOutputStream(aPath))
		{
			// PNG is lossless, so the quality value 100 has no effect here.
			aBitmap.compress(Bitmap.CompressFormat.PNG, 100, aOut);
		}
		System.out.println("screenshot: " + aPath);
	}
}
