/*
 * Drives the number keypad through the caller's number field: the intent the field starts, the key
 * grid and its two moving blanks, typing, masking, deleting, clearing, the length limit,
 * completion and cancellation. Results are read from the field's text, the activity result and the
 * core wrapper the base class shares with the field. blankCells turns the blank positions into
 * text so that layouts can be compared across refreshes.
 */
package com.nortevia.xecurekeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.nortevia.xecurekeypad.example.XKHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

public class XKNumberKeypadTest extends XKTestCase
{
	@Test
	public void numberKeypadTypesDigitsAndReturnsThemToTheCaller()
	{
		XKEditText aField = numberField();
		IntentForResult aStarted = null;
		XKKeypadView aKeypad = null;
		String[] aIndex = null;

		XKHost.tap(aField);
		// Tapping the field starts the keypad for a result with XKKeypadRequestCode, and the test
		// builds the keypad from that same intent.
		aStarted = shadowOf(mCaller).getNextStartedActivityForResult();
		assertEquals(XKConstants.XKKeypadRequestCode, aStarted.requestCode);
		aKeypad = Robolectric.buildActivity(XKKeypadView.class, aStarted.intent).setup().get();

		// 3x4 digits and blanks, then refresh, delete and complete
		assertEquals(4, rows(aKeypad).size());
		assertEquals(2, Arrays.stream(blanksPerRow(aKeypad)).sum());
		assertEquals(3, rows(aKeypad).get(3).getChildCount());

		press(aKeypad, "4", "0", "7");
		assertEquals("***", aField.getText().toString());
		assertEquals("407", mXKCoreWrapper.getUnpackedData());
		aIndex = mXKCoreWrapper.getIndex().split(",");
		// The packed data is the core's index entries picked by each digit typed, in order: for 4,
		// 0, 7 it is index[4],index[0],index[7].
		assertEquals(aIndex[4] + "," + aIndex[0] + "," + aIndex[7], mXKCoreWrapper.getpackedData());

		press(aKeypad, "complete");
		assertTrue(aKeypad.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(aKeypad).getResultCode());
		// Delivering the result back to the caller still leaves the typed digits in the core.
		XKHost.deliverResult(mCaller, aKeypad);
		assertEquals("407", mXKCoreWrapper.getUnpackedData());
		assertNotEquals("", mXKCoreWrapper.getEncryptedData(new byte[16]));
	}

	@Test
	public void theParamsThroughAParcelAreTheFieldsOwnAndWithoutThemTheKeypadCloses()
	{
		XKEditText aField = numberField();
		Intent aIntent = null;
		Parcel aParcel = Parcel.obtain();
		XKParcelableParams aParams = null;
		XKKeypadView aKeypad = null;

		// the intent as Android hands it on: marshalled, while the other field opens its keypad
		XKHost.tap(aField);
		aIntent = shadowOf(mCaller).getNextStartedActivityForResult().intent;
		// Only the params extra is marshalled; the second field's tap comes between writing and
		// reading, yet the read must still give the first field and its activity.
		aParcel.writeParcelable(aIntent.getParcelableExtra(XKConstants.XKKeypadParcelableParams), 0);
		XKHost.tap(qwertyField());
		// Rewinds the parcel so that reading starts at the object just written.
		aParcel.setDataPosition(0);
		aParams = aParcel.readParcelable(XKParcelableParams.class.getClassLoader());
		assertSame(aField, aParams.getXKEditText());
		assertSame(mCaller, aParams.getActivity());
		aParcel.recycle();

		// the caller's process was recreated: no params
		aKeypad = Robolectric.buildActivity(XKKeypadView.class, new Intent(mCaller, XKKeypadView.class)).setup().get();
		// Without the params extra, the keypad finishes at once with RESULT_CANCELED.
		assertTrue(aKeypad.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(aKeypad).getResultCode());
	}

	@Test
	public void editingDeletesClearsRefreshesStopsAtTheMaxLengthAndBackCancels()
	{
		XKEditText aField = numberField();
		XKKeypadView aKeypad = null;
		String aBlanks = null;

		// With a limit of 3, the fourth digit is dropped.
		aField.setKeypadMaxLength(3);
		aKeypad = open(aField);

		press(aKeypad, "1", "2", "3", "4");
		assertEquals("***", aField.getText().toString());
		assertEquals("123", mXKCoreWrapper.getUnpackedData());

		press(aKeypad, "delete");
		assertEquals("**", aField.getText().toString());
		assertEquals("12", mXKCoreWrapper.getUnpackedData());

		// A long press on the key described as 삭제 clears both the field and the core's index
		// count.
		longPress(key(aKeypad, "삭제"));
		assertEquals("", aField.getText().toString());
		assertEquals(0, mXKCoreWrapper.getIndexCount());

		// refresh moves the blanks; the keys still type their digits
		aBlanks = blankCells(aKeypad);
		// Refreshes up to 50 times until the blank cells change, since a single refresh need not
		// move them.
		for(int aTry = 0; aTry < 50 && aBlanks.equals(blankCells(aKeypad)); aTry++)
			press(aKeypad, "refresh");
		assertNotEquals(aBlanks, blankCells(aKeypad));
		// After the move, the same key names still type 9 and 8.
		press(aKeypad, "9", "8");
		assertEquals("98", mXKCoreWrapper.getUnpackedData());

		// Back clears the field and the core and finishes with RESULT_CANCELED.
		aKeypad.onBackPressed();
		assertEquals("", aField.getText().toString());
		assertEquals(0, mXKCoreWrapper.getIndexCount());
		assertTrue(aKeypad.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(aKeypad).getResultCode());
	}

	@Test
	public void numberBlanksFallOneInEachHalfOfTheGrid()
	{
		XKKeypadView aKeypad = open(numberField());
		String aBlanks = null;

		// Over twenty layouts the cells are listed in ascending order, so the first blank must lie
		// in cells 0-5 and the second in cells 6-11, for example "2,9".
		for(int aTry = 0; aTry < 20; aTry++)
		{
			aBlanks = blankCells(aKeypad);
			assertEquals(2, aBlanks.split(",").length);
			assertTrue(aBlanks, Integer.parseInt(aBlanks.split(",")[0]) < 6);
			assertTrue(aBlanks, Integer.parseInt(aBlanks.split(",")[1]) >= 6);
			press(aKeypad, "refresh");
		}
	}

	/** the cells of the 3x4 grid that are blank, as "i,j" */
	private static String blankCells(XKKeypadView aKeypad)
	{
		StringBuilder aCells = new StringBuilder();

		for(int aRow = 0; aRow < 3; aRow++)
		{
			for(int aColumn = 0; aColumn < 4; aColumn++)
			{
				// A cell is numbered row * 4 + column, so row 1 column 2 is cell 6; a key without
				// a content description is a blank.
				if(rows(aKeypad).get(aRow).getChildAt(aColumn).getContentDescription() == null)
					aCells.append(aCells.length() > 0 ? "," : "").append(aRow * 4 + aColumn);
			}
		}
		return aCells.toString();
	}
}
