/*
 * Checks the keypad activity as an app sets it up through an XKEditText: the top strip's previous
 * and next buttons, key preview and session timer, the full-view layouts with their masked copy of
 * the field, touches above the keypad, key sizing on rotation, and the app's logo, colour, dim and
 * language settings. Each test takes fields from the caller activity and opens keypads through the
 * base class helpers. It then reads state back from views, the window, the activity result and the
 * core wrapper it shares with the field.
 */
package com.nortevia.xecurekeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.nortevia.xecurekeypad.example.XKHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

public class XKKeypadViewTest extends XKTestCase
{
	@Test
	public void topStripMovesFocusToTheNextAndPreviousFieldsAndPreviewsTheLastKey() throws InterruptedException
	{
		XKEditText aNumberField = numberField();
		XKEditText aQwertyField = qwertyField();
		XKKeypadView aKeypad = open(aNumberField);
		XKKeypadTopLayout aTopLayout = aKeypad.findViewById(R.id.xk_keypad_top_layout);

		// nothing above the number field
		assertFalse(aTopLayout.getPreviousButton().isClickable());
		assertTrue(aTopLayout.getNextButton().isClickable());

		// Pressing 7 previews entry 7 of the clicked-number table, which is qwerty_c_n_6 because
		// (7 + 9) % 10 = 6, as the last test checks for every digit.
		press(aKeypad, "7");
		assertTrue(shows(aTopLayout.getInputImageView().getDrawable(), R.drawable.qwerty_c_n_6));
		// Sleeps 3.3 s of real time and then runs the main looper's queued work; after that the
		// preview must be back to the space image.
		Thread.sleep(3300);
		idle();
		assertTrue(shows(aTopLayout.getInputImageView().getDrawable(), R.drawable.qwerty_c_space));

		// Next both finishes this keypad and moves focus to the qwerty field.
		aTopLayout.getNextButton().performClick();
		assertTrue(aKeypad.isFinishing());
		assertTrue(aQwertyField.isFocused());

		// through the view that holds the fields
		aQwertyField.setViewIncludeEditText(aNumberField.getRootView());
		// With that root set, the qwerty field is the last field, so next is off and previous
		// leads back to the number field.
		aKeypad = open(aQwertyField);
		aTopLayout = aKeypad.findViewById(R.id.xk_keypad_top_layout);
		assertFalse(aTopLayout.getNextButton().isClickable());
		aTopLayout.getPreviousButton().performClick();
		assertTrue(aKeypad.isFinishing());
		assertTrue(aNumberField.isFocused());

		// a top strip given a fixed height keeps it
		aTopLayout = new XKKeypadTopLayout(mCaller);
		// The strip gets a fixed height of 60 before init and resize, and the assertion below
		// requires resizeKeypadTopLayout to keep it.
		aTopLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
		aTopLayout.initKeypadTopLayout(2);
		aTopLayout.resizeKeypadTopLayout();
		assertEquals(60, aTopLayout.getLayoutParams().height);
	}

	@Test
	public void fullViewsShowTheMaskedFieldWithItsButtonsAndTheCloseButton()
	{
		XKEditText aField = numberField();
		XKKeypadView aKeypad = null;
		ViewGroup aEditTextButtonLayout = null;
		EditText aDummyEditText = null;

		// With the full view and mask "#", each typed key shows as one "#" in both the keypad's
		// dummy field and the app's field, while the core keeps the real digits.
		aField.setKeypadViewType(XKConstants.XKViewType.XKViewTypeFullView);
		aField.setMaskString("#");
		aKeypad = open(aField);
		aEditTextButtonLayout = aKeypad.findViewById(R.id.edittext_button_layout);
		aDummyEditText = aKeypad.findViewById(R.id.dummy_edittext);
		assertEquals(View.VISIBLE, aEditTextButtonLayout.getVisibility());
		assertEquals(View.VISIBLE, aKeypad.findViewById(R.id.cancel_button).getVisibility());
		press(aKeypad, "1", "2");
		assertEquals("##", aDummyEditText.getText().toString());
		assertEquals("##", aField.getText().toString());
		// The complete button is found by its tag inside the edittext button layout; tapping it
		// sets RESULT_OK and leaves "12" in the core.
		XKHost.tap(aEditTextButtonLayout.findViewWithTag("input_complete_button"));
		assertEquals(Activity.RESULT_OK, shadowOf(aKeypad).getResultCode());
		assertEquals("12", mXKCoreWrapper.getUnpackedData());

		aKeypad = open(aField);
		press(aKeypad, "3");
		// Cancelling after typing 3 gives RESULT_CANCELED and leaves the core's index count at 0,
		// so the earlier 12 is not counted either.
		XKHost.tap(aKeypad.findViewById(R.id.cancel_button));
		assertTrue(aKeypad.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(aKeypad).getResultCode());
		assertEquals(0, mXKCoreWrapper.getIndexCount());

		// view type 2: the masked field only
		aField.setKeypadViewType(XKConstants.XKViewType.XKViewTypeFullViewCustom);
		aKeypad = open(aField);
		aEditTextButtonLayout = aKeypad.findViewById(R.id.edittext_button_layout);
		assertEquals(View.VISIBLE, aEditTextButtonLayout.getVisibility());
		// The custom full view keeps the masked field but drops the cancel button and any child
		// tagged input_button_layout.
		assertEquals(View.GONE, aKeypad.findViewById(R.id.cancel_button).getVisibility());
		assertNull(aEditTextButtonLayout.findViewWithTag("input_button_layout"));
		press(aKeypad, "5");
		assertEquals("#", ((EditText)aKeypad.findViewById(R.id.dummy_edittext)).getText().toString());
	}

	@Test
	public void aTouchAboveTheKeypadReachesTheAppsListener()
	{
		XKEditText aField = numberField();
		List<XKEditText> aTouched = new ArrayList<XKEditText>();
		XKKeypadView aKeypad = null;
		View aKeypadView = null;
		int[] aTopLocation = new int[2];
		long aTime = SystemClock.uptimeMillis();

		aField.setXKKeypadCustomListener(aTouched::add);
		aKeypad = open(aField);
		aKeypadView = aKeypad.findViewById(R.id.xk_keypad_view);
		aKeypad.findViewById(R.id.xk_keypad_top_layout).getLocationInWindow(aTopLocation);
		// The strip must start more than 20 px down, so y = 10 lies above it and y = top + 10 lies
		// on it.
		assertTrue(aTopLocation[1] > 20);

		// A down event above the strip reaches the custom listener together with the field that
		// opened the keypad.
		aKeypadView.dispatchTouchEvent(MotionEvent.obtain(aTime, aTime, MotionEvent.ACTION_DOWN, aKeypadView.getWidth() / 2, 10, 0));
		assertEquals(1, aTouched.size());
		assertSame(aField, aTouched.get(0));
		// A down event on the strip does not reach the listener, so the count stays at 1.
		aKeypadView.dispatchTouchEvent(MotionEvent.obtain(aTime, aTime, MotionEvent.ACTION_DOWN, aKeypadView.getWidth() / 2, aTopLocation[1] + 10, 0));
		assertEquals(1, aTouched.size());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void rotationResizesTheKeysWithoutRecreatingTheKeypad()
	{
		ActivityController<XKKeypadView> aController = openController(numberField());
		XKKeypadView aKeypad = aController.get();
		// The same key view is read again after rotation, so its layout params must be updated in
		// place.
		View aKey = key(aKeypad, "5");

		// 30% of 640 less 5 gaps of 1, in 4 rows
		assertEquals(46, aKey.getLayoutParams().height);
		RuntimeEnvironment.setQualifiers("+land");
		aController.configurationChange();
		// The activity is not recreated; in landscape 0.45 × 360 = 162, 162 − 5 = 157, 157 / 4 =
		// 39.25, kept as 39.
		assertSame(aKeypad, aController.get());
		// 45% of 360 less 5 gaps of 1, in 4 rows
		assertEquals(39, aKey.getLayoutParams().height);
	}

	@Test
	public void theAppSetsTheBlankLogoBackgroundDimLanguageAndTopStrip()
	{
		XKEditText aField = numberField();
		Drawable aLogo = new ColorDrawable(Color.MAGENTA);
		XKKeypadView aKeypad = null;
		WindowManager.LayoutParams aWindow = null;

		// Sets a logo for the blank keys, a background colour, a dim of 0.8, Korean labels and no
		// top strip, all before opening.
		aField.setXKBlankLogoImage(aLogo);
		aField.setXKBackgroundColor(Color.YELLOW);
		aField.setNVDimAmount(0.8f);
		aField.setXKLanguageType(XKConstants.XKLanguageType.XKeypadLangKor);
		aField.setTopViewOnOff(false);
		aKeypad = open(aField);
		// Each of the two blanks must show the very drawable object that was given.
		for(View aBlank : blanks(aKeypad))
			assertSame(aLogo, aBlank.getBackground());
		assertEquals(Color.YELLOW, ((ColorDrawable)aKeypad.findViewById(R.id.xk_keypad).getBackground()).getColor());
		aWindow = aKeypad.getWindow().getAttributes();
		assertEquals(0.8f, aWindow.dimAmount, 0);
		// The dim needs both the amount and FLAG_DIM_BEHIND on the keypad's window.
		assertTrue((aWindow.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		// The key described as 입력완료 exists in both languages; its image is number_ok with Korean
		// labels and number_ok_e with English ones.
		assertTrue(shows(key(aKeypad, "입력완료").getBackground(), R.drawable.number_ok));
		assertEquals(View.GONE, aKeypad.findViewById(R.id.xk_keypad_top_layout).getVisibility());
		// Back closes this keypad before the default values are opened and checked.
		aKeypad.onBackPressed();

		// -1 keeps the keypad's own colour and gives 0.5
		aField.setXKBlankLogoImage(null);
		aField.setXKBackgroundColor(-1);
		aField.setNVDimAmount(-1);
		aField.setXKLanguageType(XKConstants.XKLanguageType.XKeypadLangEng);
		aField.setTopViewOnOff(true);
		aKeypad = open(aField);
		// With a null logo the blanks fall back to the number_blank image.
		for(View aBlank : blanks(aKeypad))
			assertTrue(shows(aBlank.getBackground(), R.drawable.number_blank));
		assertEquals(0xFFE5E7EB, ((ColorDrawable)aKeypad.findViewById(R.id.xk_keypad).getBackground()).getColor());
		assertEquals(0.5f, aKeypad.getWindow().getAttributes().dimAmount, 0);
		assertTrue(shows(key(aKeypad, "입력완료").getBackground(), R.drawable.number_ok_e));
		assertEquals(View.VISIBLE, aKeypad.findViewById(R.id.xk_keypad_top_layout).getVisibility());
	}

	@Test
	public void sessionTimerTextCountsMinutesAndSecondsInEnglishAndKorean()
	{
		XKEditText aField = numberField();
		XKKeypadTopLayout aTopLayout = open(aField).findViewById(R.id.xk_keypad_top_layout);

		// 65 s shows as minutes and zero-padded seconds, 1 : 05; the text follows the looper
		// clock, so idleFor drives it.
		aTopLayout.refreshSessionTimer(65);
		idle();
		assertEquals("Session Time 1 : 05", aTopLayout.getTimerTextView().getText().toString());
		// After 56 s, 9 s are left; under a minute only the seconds show, padded to two digits,
		// with the sec suffix.
		idleFor(56);
		assertEquals("Session Time 09sec", aTopLayout.getTimerTextView().getText().toString());
		// Ten more seconds pass zero, and the timeout text shows.
		idleFor(10);
		assertEquals("Session Timeout", aTopLayout.getTimerTextView().getText().toString());

		aField.setXKLanguageType(XKConstants.XKLanguageType.XKeypadLangKor);
		aTopLayout = open(aField).findViewById(R.id.xk_keypad_top_layout);
		// In Korean the same rules hold: 70 s reads 1 : 10, after 59 s the remaining 11 shows with
		// the Korean suffix, and after 12 more the expired text shows.
		aTopLayout.refreshSessionTimer(70);
		idle();
		assertEquals("보안 세션 1 : 10", aTopLayout.getTimerTextView().getText().toString());
		idleFor(59);
		assertEquals("보안 세션 11초", aTopLayout.getTimerTextView().getText().toString());
		idleFor(12);
		assertEquals("보안 세션 만료", aTopLayout.getTimerTextView().getText().toString());
	}

	@Test
	public void numberPadPressedImagesAreTheQwertyDigitImagesRotatedByOne()
	{
		int[] aClickedNumberImageIDs = new XKKeypadResources(mCaller).getClickedNumberImageIDs();

		// Entry d must be qwerty_c_n_((d + 9) % 10), so digit 0 maps to image 9, digit 1 to image
		// 0 and digit 7 to image 6.
		for(int aDigit = 0; aDigit < 10; aDigit++)
			assertEquals(mCaller.getResources().getIdentifier("qwerty_c_n_" + (aDigit + 9) % 10, "drawable", mCaller.getPackageName()), aClickedNumberImageIDs[aDigit]);
	}

	/**
	 * Gathers the blanks of every row and requires exactly 2 in the whole keypad; callers then
	 * check each blank's background.
	 */
	private static List<View> blanks(XKKeypadView aKeypad)
	{
		List<View> aBlanks = new ArrayList<View>();

		for(ViewGroup aRow : rows(aKeypad))
			aBlanks.addAll(blanks(aRow));
		assertEquals(2, aBlanks.size());
		return aBlanks;
	}
}
