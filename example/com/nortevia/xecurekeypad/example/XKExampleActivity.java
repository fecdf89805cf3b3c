/*
 * Caller activity for the example: two XKEditText fields in a vertical layout, each bound to its
 * own XKCoreWrapper session and keypad type, with focus links between them. onCreate initializes
 * the native core library and onDestroy releases it, so the library lives as long as this
 * activity. When the keypad returns under XKKeypadRequestCode with RESULT_OK, onActivityResult
 * takes the wrapper from the returned parameters. It prints the field's mask text, the unpacked
 * and packed data, and data encrypted with a fresh 16-byte random value.
 */
package com.nortevia.xecurekeypad.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.nortevia.xecurekeypad.XKConstants;
import com.nortevia.xecurekeypad.XKCoreWrapper;
import com.nortevia.xecurekeypad.XKCoreWrapperToJni;
import com.nortevia.xecurekeypad.XKEditText;
import com.nortevia.xecurekeypad.XKParcelableParams;

import java.security.SecureRandom;

/**
 * The app's part of the example: a caller activity with a number and a qwerty field, each with
 * its own XKCoreWrapper. It prints what the keypad leaves in the field's wrapper.
 */
public class XKExampleActivity extends Activity
{
	/**
	 * Fixed ids let XKExample find each field and let the fields' next-focus links name each
	 * other.
	 */
	public static final int NUMBER_FIELD_ID = 1001;
	public static final int QWERTY_FIELD_ID = 1002;

	@Override
	protected void onCreate(Bundle aSavedInstanceState)
	{
		LinearLayout aLayout = null;
		XKEditText aNumberEditText = null;
		XKEditText aQwertyEditText = null;

		super.onCreate(aSavedInstanceState);
		XKCoreWrapperToJni.initializeLibrary(this);

		aNumberEditText = new XKEditText(this);
		aNumberEditText.setId(NUMBER_FIELD_ID);
		aNumberEditText.setXKCoreWrapper(new XKCoreWrapper("number-session"));
		aNumberEditText.setXKKeypadType(XKConstants.XKKeypadType.XKKeypadTypeNumber);
		// Down from the number field leads to the qwerty field, and up from the qwerty field leads
		// back. XKEditText.setFocus leaves focus where these moves put it.
		aNumberEditText.setNextFocusDownId(QWERTY_FIELD_ID);

		aQwertyEditText = new XKEditText(this);
		aQwertyEditText.setId(QWERTY_FIELD_ID);
		aQwertyEditText.setXKCoreWrapper(new XKCoreWrapper("qwerty-session"));
		aQwertyEditText.setXKKeypadType(XKConstants.XKKeypadType.XKKeypadTypeQwerty);
		aQwertyEditText.setNextFocusUpId(NUMBER_FIELD_ID);

		aLayout = new LinearLayout(this);
		aLayout.setOrientation(LinearLayout.VERTICAL);
		aLayout.addView(aNumberEditText);
		aLayout.addView(aQwertyEditText);
		setContentView(aLayout);
	}

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
	{
		XKParcelableParams aParams = null;
		XKCoreWrapper aXKCoreWrapper = null;
		byte[] aRandom = new byte[16];

		super.onActivityResult(aRequestCode, aResultCode, aData);
		// Results of other requests are ignored here.
		if(aRequestCode != XKConstants.XKKeypadRequestCode)
			return;
		// Any other code, such as RESULT_CANCELED after Back or the keypad's MakeIndexError,
		// prints only the code.
		if(aResultCode != RESULT_OK)
		{
			System.out.println("keypad result: " + aResultCode + " (no input)");
			return;
		}

		// The wrapper is read from the returned parameters rather than from the field on this
		// screen.
		aParams = aData.getParcelableExtra(XKConstants.XKKeypadParcelableParams);
		aXKCoreWrapper = aParams.getXKCoreWrapper();
		// A fresh random value per result, so the encrypted output differs from run to run; it is
		// printed in hex beside the cipher text so both can be checked together.
		new SecureRandom().nextBytes(aRandom);

		System.out.println("field:     " + aParams.getXKEditText().getText());
		System.out.println("unpacked:  " + aXKCoreWrapper.getUnpackedData());
		System.out.println("packed:    " + aXKCoreWrapper.getpackedData());
		System.out.println("random:    " + toHex(aRandom));
		System.out.println("encrypted: " + aXKCoreWrapper.getEncryptedData(aRandom));
	}

	@Override
	protected void onDestroy()
	{
		XKCoreWrapperToJni.releaseLibrary();
		super.onDestroy();
	}

	private static String toHex(byte[] aBytes)
	{
		StringBuilder aHex = new StringBuilder();

		// For a Byte, %02x prints the unsigned value, so -1 becomes "ff". Sixteen bytes give 32
		// hex characters.
		for(byte aByte : aBytes)
			aHex.append(String.format("%02x", aByte));
		return aHex.toString();
	}
}
