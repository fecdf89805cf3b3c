/*
 * Relays keypad input between the key buttons, the core wrapper and the edit field. The index
 * methods get a separated string from the core and parse it into the caller's array. They return 0
 * on success and -1 on failure, and makeIndex and makeIndexE2E clear the old entries first. Each
 * key press, delete or clear goes to the core and then calls setParentEditText, which redraws the
 * field as one mask character per entry the core holds. initRandom must run before getRandom.
 */
package com.nortevia.xecurekeypad;

import java.util.NoSuchElementException;
import java.util.Random;
import java.util.StringTokenizer;

public class XKKeypadInterface
{
	private XKCoreWrapper mXKCoreWrapper = null;
	/**
	 * setParentEditText writes only mask characters to this field.
	 */
	private XKEditText mXKEditText = null;
	
	private Random mRandom = null;
	
	public XKKeypadInterface(XKEditText aXKEditText, XKCoreWrapper aXKCoreWrapper)
	{
		mXKEditText = aXKEditText;
		mXKCoreWrapper = aXKCoreWrapper;
	}
	
	public void initRandom()
	{
		// Until this runs mRandom is null, and getRandom throws NullPointerException.
		mRandom = new Random(System.currentTimeMillis());
	}
	
	public int getRandom(int aStartNumber, int aEndNumber)
	{
		int aRandomNumber = 0;
		
		// Both bounds are inclusive: getRandom(3, 5) is nextInt(3) + 3, so 3, 4 or 5. aEndNumber
		// must not be below aStartNumber, or nextInt rejects the bound.
		aRandomNumber =  mRandom.nextInt(aEndNumber - aStartNumber + 1) + aStartNumber;
		
		return aRandomNumber;
	}

	/**
	 * Fills the first aIndexArrayLength slots from the core's comma-separated string and ignores
	 * extra tokens, so "4,0,7" with length 2 gives [4, 0] and returns 0. A null string or array,
	 * or too few tokens, returns -1 with the earlier slots already written. A non-numeric token
	 * throws NumberFormatException out of the method.
	 */
	public int getIndex(int[] aIndexArray, int aIndexArrayLength)
	{
		int aResult = 0, aIndexCount = 0;
		String aIndex = "";
		StringTokenizer aIndexTokenizer = null;
		
		aIndex = mXKCoreWrapper.getIndex();
		
		try
		{
			
			aIndexTokenizer = new StringTokenizer(aIndex, ",");
			for (aIndexCount = 0; aIndexCount < aIndexArrayLength; aIndexCount++)
				aIndexArray[aIndexCount] = Integer.parseInt(aIndexTokenizer.nextToken());			
		}
		catch (NullPointerException aException)
		{
			aResult = -1;
		}
		catch (NoSuchElementException aException)
		{
			aResult = -1;
		}
		
		return aResult;
	}
	
	/**
	 * Works like getIndex, but splits only on tab and newline and keeps the tokens as strings, so
	 * a label may contain commas or spaces.
	 */
	public int getIndexText(String[] aIndexTextArray, int aIndexTextArrayLength, int aKeypadType)
	{
		int aResult = 0, aIndexCount = 0;
		String aIndexText = "";
		StringTokenizer aIndexTextTokenizer = null;
		
		aIndexText = mXKCoreWrapper.getIndexText(aKeypadType);
		
		try
		{
			
			aIndexTextTokenizer = new StringTokenizer(aIndexText, "\t\n");
			for (aIndexCount = 0; aIndexCount < aIndexTextArrayLength; aIndexCount++)
				aIndexTextArray[aIndexCount] = aIndexTextTokenizer.nextToken();
		}
		catch (NullPointerException aException)
		{
			aResult = -1;
		}
		catch (NoSuchElementException aException)
		{
			aResult = -1;
		}
		
		return aResult;
	}
	
	public int makeIndex(int[] aIndexArray, int aIndexArrayLength, int aKeypadType)
	{
		int aResult = 0, aIndexCount = 0;
		String aIndex = "";
		StringTokenizer aIndexTokenizer = null;
		
		// A new index drops the entries typed under the old one, and the field's masks with them.
		clearIndex();
		aIndex = mXKCoreWrapper.makeIndex(aKeypadType);
		
		try
		{
			aIndexTokenizer = new StringTokenizer(aIndex, ",");
			for (aIndexCount = 0; aIndexCount < aIndexArrayLength; aIndexCount++)
				aIndexArray[aIndexCount] = Integer.parseInt(aIndexTokenizer.nextToken());			
		}
		catch (NullPointerException aException)
		{
			aResult = -1;
		}
		catch (NoSuchElementException aException)
		{
			aResult = -1;
		}
		
		return aResult;
	}
	
	public int getIndexE2E(int[] aIndexArray, int aIndexArrayLength)
	{
		int aResult = 0, aIndexCount = 0;
		String aIndex = "";
		StringTokenizer aIndexTokenizer = null;
		
		aIndex = mXKCoreWrapper.getIndexE2E();
		
		try
		{
			
			aIndexTokenizer = new StringTokenizer(aIndex, ",");
			for (aIndexCount = 0; aIndexCount < aIndexArrayLength; aIndexCount++)
				aIndexArray[aIndexCount] = Integer.parseInt(aIndexTokenizer.nextToken());			
		}
		catch (NullPointerException aException)
		{
			aResult = -1;
		}
		catch (NoSuchElementException aException)
		{
			aResult = -1;
		}
		
		return aResult;
	}
	
	/**
	 * Clears first, passes aURL to the core with the keypad type, then parses like getIndex.
	 */
	public int makeIndexE2E(int[] aIndexArray, int aIndexArrayLength, int aKeypadType, String aURL)
	{
		int aResult = 0, aIndexCount = 0;
		String aIndex = "";
		StringTokenizer aIndexTokenizer = null;
		
		clearIndex();
		aIndex = mXKCoreWrapper.makeIndexE2E(aKeypadType,aURL);
		
		try
		{
			aIndexTokenizer = new StringTokenizer(aIndex, ",");
			for (aIndexCount = 0; aIndexCount < aIndexArrayLength; aIndexCount++)
				aIndexArray[aIndexCount] = Integer.parseInt(aIndexTokenizer.nextToken());			
		}
		catch (NullPointerException aException)
		{
			aResult = -1;
		}
		catch (NoSuchElementException aException)
		{
			aResult = -1;
		}
		
		return aResult;
	}
	
	/**
	 * Sends the button's index to the core as decimal text, then refreshes the mask and returns
	 * that index.
	 */
	public int getIndexData(XKKeyButton aXKKeyButton)
	{
		String aIndex = null;
		
		aIndex = String.valueOf(aXKKeyButton.getIndex());
		mXKCoreWrapper.putIndex(aIndex);
		
		setParentEditText();
		
		return aXKKeyButton.getIndex();
	}
	
	public void deleteIndex()
	{
		mXKCoreWrapper.deleteIndex();
		
		setParentEditText();
	}
	
	public void clearIndex()
	{
		mXKCoreWrapper.clearIndex();
		
		setParentEditText();
	}
	
	public void setParentEditText()
	{
		int aIndexCount = 0;
		String aText = "";		
		
		String aMaskLetter = mXKEditText.getMaskString();

		aIndexCount = mXKCoreWrapper.getIndexCount();
		
		// The zero case is handled on its own because "%0s" would throw. With 3 entries and no
		// mask letter, "%3s" gives three spaces that become "***". With mask "#x", only '#' is
		// used.
		if(aIndexCount == 0)
			aText = "";
		else if ((aMaskLetter == null) || (aMaskLetter.length() == 0))
			aText = String.format("%" + aIndexCount + "s", "").replace(' ', '*');
		else
			aText = String.format("%" + aIndexCount + "s", "").replace(' ', aMaskLetter.charAt(0));
			
		
		mXKEditText.setText(aText);
		// Puts the cursor after the last mask character.
		mXKEditText.setSelection(aIndexCount);
	}
}
