/*
 * Drives the qwerty keypad through the caller's qwerty field, both plain and with the extra row
 * set by setUseSymbolKeypad. The tests check row and key counts, the magnifier popup, shift and
 * symbol modes, typing into the core, clearing by long press, and how many blanks each row keeps
 * across mode switches and refreshes. shownCharacters gathers the one-character key descriptions
 * so that a mode's whole character set can be compared at once.
 */
package com.nortevia.xecurekeypad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class XKQwertyKeypadTest extends XKTestCase
{
	/**
	 * The 32 ASCII punctuation marks in ascending code order, so the string equals its own sorted
	 * form and can be compared with shownCharacters directly.
	 */
	private static final String SYMBOLS = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

	@Test
	public void qwertyKeypadTypesLettersShiftedLettersSymbolsAndSpaceWithTheMagnifier()
	{
		XKEditText aField = qwertyField();
		XKKeypadView aKeypad = open(aField);
		View aKey = null;
		PopupWindow aPopup = null;
		long aTime = SystemClock.uptimeMillis();

		assertEquals(5, rows(aKeypad).size());
		for(int aRow = 0; aRow < 4; aRow++)
			assertEquals(11, rows(aKeypad).get(aRow).getChildCount());

		// the magnifier shows while the key is down
		aKey = key(aKeypad, "q");
		// The down event alone shows the magnifier; after the up event and an idle, it is hidden.
		aKey.dispatchTouchEvent(MotionEvent.obtain(aTime, aTime, MotionEvent.ACTION_DOWN, 1, 1, 0));
		aPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(aPopup.isShowing());
		aKey.dispatchTouchEvent(MotionEvent.obtain(aTime, aTime + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		assertFalse(aPopup.isShowing());

		// Shift turns the key descriptions upper case and a second shift turns them back, so the
		// names typed are W and then e.
		press(aKeypad, "shift", "W", "shift", "e", "symbol");
		assertEquals(SYMBOLS, shownCharacters(aKeypad));
		// After switching symbols back, space and 0 are typed; each of the six characters adds one
		// * to the field.
		press(aKeypad, "#", "symbol", "space", "0");
		assertEquals("qWe# 0", mXKCoreWrapper.getUnpackedData());
		assertEquals("******", aField.getText().toString());

		// A long press on the key described as 백스페이스 clears both the core and the field.
		longPress(key(aKeypad, "백스페이스"));
		assertEquals(0, mXKCoreWrapper.getIndexCount());
		assertEquals("", aField.getText().toString());
	}

	@Test
	public void symbolRowKeypadTypesItsAddedSymbolsNumbersLettersAndSymbols()
	{
		XKEditText aField = qwertyField();
		XKKeypadView aKeypad = null;

		aField.setUseSymbolKeypad(true);
		aKeypad = open(aField);
		assertEquals(6, rows(aKeypad).size());
		// The symbol-row keypad shows the first ten of SYMBOLS, the ten digits and the 26
		// lower-case letters, in six rows.
		assertEquals(sorted(SYMBOLS.substring(0, 10) + "0123456789qwertyuiopasdfghjklzxcvbnm"), shownCharacters(aKeypad));

		press(aKeypad, "(", "5", "k", "shift", "K", "shift", "symbol");
		// Its symbol mode shows all 32 symbols and the digits, but no letters.
		assertEquals(sorted(SYMBOLS + "0123456789"), shownCharacters(aKeypad));
		press(aKeypad, "}", "7", "symbol", "space");
		assertEquals("(5kK}7 ", mXKCoreWrapper.getUnpackedData());
	}

	@Test
	public void qwertyBlanksFollowEachRowsCountInEveryMode()
	{
		XKEditText aField = qwertyField();
		XKKeypadView aKeypad = open(aField);

		for(int aTry = 0; aTry < 10; aTry++)
		{
			// Each round checks letter mode, then symbol mode, then switches back and refreshes;
			// the blank count per row stays fixed while the blanks' places may change, and the
			// last row has none.
			assertArrayEquals(new int[] { 1, 1, 2, 2, 0 }, blanksPerRow(aKeypad));
			press(aKeypad, "symbol");
			assertArrayEquals(new int[] { 1, 3, 3, 3, 0 }, blanksPerRow(aKeypad));
			press(aKeypad, "symbol", "refresh");
		}
		aKeypad.onBackPressed();

		aField.setUseSymbolKeypad(true);
		aKeypad = open(aField);
		for(int aTry = 0; aTry < 10; aTry++)
		{
			// The symbol-row keypad has one more row that holds one blank in both modes.
			assertArrayEquals(new int[] { 1, 1, 1, 2, 2, 0 }, blanksPerRow(aKeypad));
			press(aKeypad, "symbol");
			assertArrayEquals(new int[] { 1, 1, 3, 3, 3, 0 }, blanksPerRow(aKeypad));
			press(aKeypad, "symbol", "refresh");
		}
	}

	/** the characters of the shown one-character keys, sorted */
	private static String shownCharacters(XKKeypadView aKeypad)
	{
		StringBuilder aCharacters = new StringBuilder();

		for(ViewGroup aRow : rows(aKeypad))
		{
			for(int aKey = 0; aKey < aRow.getChildCount(); aKey++)
			{
				CharSequence aDescription = aRow.getChildAt(aKey).getContentDescription();

				// Descriptions longer than one character, and blanks, whose description is null,
				// are left out.
				if(aDescription != null && aDescription.length() == 1)
					aCharacters.append(aDescription);
			}
		}
		return sorted(aCharacters.toString());
	}

	private static String sorted(String aCharacters)
	{
		char[] aSorted = aCharacters.toCharArray();

		// Sorts by char code, the same order as SYMBOLS.
		Arrays.sort(aSorted);
		return new String(aSorted);
	}
}
