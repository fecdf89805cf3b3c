/*
 * Base for the keypad tests. Before each test it installs the native libraries, builds a fresh
 * caller activity and a fresh core wrapper, and points the caller's fields at that wrapper so
 * tests can read back what the keypad typed. The helpers open a keypad from a field, press keys by
 * name, drive the main looper's clock, and read the keypad's rows, blanks and drawables. Rows,
 * blanks and key lookups read the live view tree, so they reflect any refresh or mode switch at
 * the moment they are called.
 */
package com.nortevia.xecurekeypad;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nortevia.xecurekeypad.example.XKExampleActivity;
import com.nortevia.xecurekeypad.example.XKHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An app's caller activity (the example's) with the native stand-ins loaded by
 * initializeLibrary, and the keypad activity built from the intent the field starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class XKTestCase
{
	/**
	 * Rebuilt before every test; its fields are the ones the tests type into.
	 */
	protected XKExampleActivity mCaller;
	/**
	 * Both fields write into this wrapper through field(), so its data reflects whichever keypad
	 * was used last.
	 */
	protected XKCoreWrapper mXKCoreWrapper;

	@Before
	public void startCaller() throws IOException
	{
		// Runs before the caller activity is built and set up.
		XKHost.installNativeLibraries();
		mCaller = Robolectric.buildActivity(XKExampleActivity.class).setup().get();
		mXKCoreWrapper = new XKCoreWrapper("test-session");
	}

	/** a field of the caller, typing into mXKCoreWrapper */
	private XKEditText field(int aFieldID)
	{
		XKEditText aField = mCaller.findViewById(aFieldID);

		// The wrapper is set each time the field is fetched, so a test's keypad always writes into
		// that test's wrapper.
		aField.setXKCoreWrapper(mXKCoreWrapper);
		return aField;
	}

	protected XKEditText numberField()
	{
		return field(XKExampleActivity.NUMBER_FIELD_ID);
	}

	protected XKEditText qwertyField()
	{
		return field(XKExampleActivity.QWERTY_FIELD_ID);
	}

	protected ActivityController<XKKeypadView> openController(XKEditText aField)
	{
		return XKHost.openKeypad(mCaller, aField);
	}

	protected XKKeypadView open(XKEditText aField)
	{
		return openController(aField).get();
	}

	protected static void press(XKKeypadView aKeypad, String... aKeyNames)
	{
		// Keys are pressed one at a time, in the order given.
		for(String aKeyName : aKeyNames)
			XKHost.pressKey(aKeypad, aKeyName);
	}

	protected static View key(XKKeypadView aKeypad, String aDescription)
	{
		return XKHost.findKey(aKeypad.getWindow().getDecorView(), aDescription);
	}

	protected static void idle()
	{
		// Runs the tasks already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(int aSeconds)
	{
		// Moves the main looper's clock forward by the given seconds and runs every task that
		// falls due along the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(aSeconds));
	}

	/** a finger held down on the view for a second, then lifted */
	protected static void longPress(View aView)
	{
		long aTime = SystemClock.uptimeMillis();

		// The up event is stamped 1000 ms after the down event, and the looper clock advances one
		// second between them, so both event times and posted callbacks see a held press.
		aView.dispatchTouchEvent(MotionEvent.obtain(aTime, aTime, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idleFor(1);
		aView.dispatchTouchEvent(MotionEvent.obtain(aTime, aTime + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** the keypad's rows (LinearLayouts of keys) */
	protected static List<ViewGroup> rows(XKKeypadView aKeypad)
	{
		ViewGroup aXKKeypad = aKeypad.findViewById(R.id.xk_keypad);
		List<ViewGroup> aRows = new ArrayList<ViewGroup>();

		for(int aRow = 0; aRow < aXKKeypad.getChildCount(); aRow++)
			aRows.add((ViewGroup)aXKKeypad.getChildAt(aRow));
		return aRows;
	}

	/** the blanks (keys with no description) of a row */
	protected static List<View> blanks(ViewGroup aRow)
	{
		List<View> aBlanks = new ArrayList<View>();

		for(int aKey = 0; aKey < aRow.getChildCount(); aKey++)
		{
			// A key without a content description counts as a blank.
			if(aRow.getChildAt(aKey).getContentDescription() == null)
				aBlanks.add(aRow.getChildAt(aKey));
		}
		return aBlanks;
	}

	protected static int[] blanksPerRow(XKKeypadView aKeypad)
	{
		List<ViewGroup> aRows = rows(aKeypad);
		int[] aBlanks = new int[aRows.size()];

		for(int aRow = 0; aRow < aRows.size(); aRow++)
			aBlanks[aRow] = blanks(aRows.get(aRow)).size();
		return aBlanks;
	}

	/** whether the drawable shows the drawable resource (its pixels, at the drawable's size) */
	protected boolean shows(Drawable aDrawable, int aResourceID)
	{
		// The drawable must be a BitmapDrawable, or the cast throws.
		Bitmap aShown = ((BitmapDrawable)aDrawable).getBitmap();
		Bitmap aResource = BitmapFactory.decodeResource(mCaller.getResources(), aResourceID);

		// The resource is scaled with filtering to the shown bitmap's size before sameAs compares
		// them; for example, a 96×96 resource checked against a 48×48 shown bitmap is first scaled
		// to 48×48.
		return aShown.sameAs(Bitmap.createScaledBitmap(aResource, aShown.getWidth(), aShown.getHeight(), true));
	}
}
