/*
 * Resolves every keypad drawable by name once, at construction, and hands the IDs to callers. Key
 * images are looked up by a prefix plus a position number, in normal and clicked sets for digits,
 * lower and upper letters and symbols. Control keys use fixed names. Array getters return copies,
 * so callers cannot change the stored IDs. getIdentifier returns 0 for a name with no matching
 * drawable, so a missing image shows up as ID 0, not as an exception.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;

public class XKKeypadResources
{
	/**
	 * Used only during construction, for the package name and the resources.
	 */
	private Activity mActivity = null;
	
	/**
	 * The array lengths fix how many images are looked up: 10 digits, 26 letters in each case and
	 * 32 symbols.
	 */
	private int[] mNumberImageIDs = new int[10];
	private int[] mNumberQwertyImageIDs = new int[10];
	private int[] mLowerQwertyImageIDs = new int[26];
	private int[] mUpperQwertyImageIDs = new int[26];
	private int[] mSymbolImageIDs = new int[32];
	
	/**
	 * Clicked counterparts of the arrays above, position for position, except the digit set, whose
	 * names are shifted.
	 */
	private int[] mClickedNumberImageIDs = new int[10];
	private int[] mClickedNumberQwertyImageIDs = new int[10];
	private int[] mClickedLowerQwertyImageIDs = new int[26];
	private int[] mClickedUpperQwertyImageIDs = new int[26];
	private int[] mClickedSymbolImageIDs = new int[32];
	
	/**
	 * Each fixed-name ID stays 0 if its drawable does not exist.
	 */
	private int mClickedSpaceImageID = 0;
	private int mClickedBlankImageID = 0;
	
	private int mBlankImageID = 0;
	private int mSpaceImageID = 0;
	private int mRefreshImageID = 0;
	private int mDeleteImageID = 0;
	private int mCloseImageID = 0;
	private int mShiftImageOnID = 0;
	private int mShiftImageOffID = 0;
	private int mSymbolImageID = 0;
	private int mEnglishImageID = 0;
	private int mNumberRefreshImageID = 0;
	private int mNumberDeleteImageID = 0;
	private int mNumberCloseImageID = 0;
	private int mNumberBlankImageID = 0;
	
	private int mCloseImageEngID = 0;
	private int mNumberCloseImageEngID = 0;
	
	private int mQwertyCenterMagImageID = 0;
	private int mQwertyRightMagImageID = 0;
	private int mQwertyLeftMagImageID = 0;

	
	public XKKeypadResources(Activity aActivity)
	{
		mActivity = aActivity;
		
		// All lookups run here, so a null Activity throws NullPointerException at construction.
		initKeypadImageResources();
	}
	
	
	/**
	 * Builds each name as prefix plus index and resolves it as a drawable in the app's own
	 * package, for example "qwerty_l_0" through "qwerty_l_25" for the lower-case letters.
	 */
	private void initKeypadImageResources()
	{
		int aNumberImageCount = 0, aQwertyImageCount = 0, aSymbolImageCount = 0;
		String aPackageName = null;
		String aResourceName = null;
		
		// 현재 Package 이름을 가져옵니다.
		aPackageName = mActivity.getPackageName();
		
		for(aNumberImageCount = 0; aNumberImageCount < mNumberImageIDs.length; aNumberImageCount++)
		{
			// Plain digits use the "number_" prefix. The clicked digits below use "qwerty_c_n_",
			// the same images as the clicked qwerty digits.
			aResourceName = "number_" + aNumberImageCount;
			mNumberImageIDs[aNumberImageCount] = mActivity.getResources().getIdentifier(aResourceName, "drawable", aPackageName);
			
			aResourceName = "qwerty_n_" + aNumberImageCount;
			mNumberQwertyImageIDs[aNumberImageCount] = mActivity.getResources().getIdentifier(aResourceName, "drawable", aPackageName);
			
			aResourceName = "qwerty_c_n_" + aNumberImageCount;
			mClickedNumberQwertyImageIDs[aNumberImageCount] = mActivity.getResources().getIdentifier(aResourceName, "drawable", aPackageName);
			
			// Clicked number images are shifted by one; index 0 takes the last image.
			if(aNumberImageCount == 0)
				aResourceName = "qwerty_c_n_" + (mNumberImageIDs.length - 1);
			else
				aResourceName = "qwerty_c_n_" + (aNumberImageCount - 1);
			// With 10 digits, index 0 resolves "qwerty_c_n_9" and index k resolves "qwerty_c_n_"
			// plus k-1, so clicked digit 5 shows image 4.
			mClickedNumberImageIDs[aNumberImageCount] = mActivity.getResources().getIdentifier(aResourceName, "drawable", aPackageName);
		}
		
		// One loop fills all four letter arrays, which relies on the lower and upper sets both
		// having 26 entries.
		for(aQwertyImageCount = 0; aQwertyImageCount < mLowerQwertyImageIDs.length; aQwertyImageCount++)
		{
			aResourceName = "qwerty_l_" + aQwertyImageCount;
			mLowerQwertyImageIDs[aQwertyImageCount] = mActivity.getResources().getIdentifier(aResourceName, "drawable", aPackageName);
			
			aResourceName = "qwerty_c_l_" + aQwertyImageCount;
			mClickedLowerQwertyImageIDs[aQwertyImageCount] = mActivity.getResources().getIdentifier(aResourceName, "drawable", aPackageName);
			
			aResourceName = "qwerty_u_" + aQwertyImageCount;
			mUpperQwertyImageIDs[aQwertyImageCount] = mActivity.getResources().getIdentifier(aResourceName, "drawable", aPackageName);
			
			aResourceName = "qwerty_c_u_" + aQwertyImageCount;
			mClickedUpperQwertyImageIDs[aQwertyImageCount] = mActivity.getResources().getIdentifier(aResourceName, "drawable", aPackageName);
		}
		
		// Normal and clicked symbol images share indexes 0 through 31.
		for(aSymbolImageCount = 0; aSymbolImageCount < mSymbolImageIDs.length; aSymbolImageCount++)
		{
			aResourceName = "qwerty_s_" + aSymbolImageCount;
			mSymbolImageIDs[aSymbolImageCount] = mActivity.getResources().getIdentifier(aResourceName, "drawable", aPackageName);
			
			aResourceName = "qwerty_c_s_" + aSymbolImageCount;
			mClickedSymbolImageIDs[aSymbolImageCount] = mActivity.getResources().getIdentifier(aResourceName, "drawable", aPackageName);
		}
		
		// The space and blank keys get clicked images here; the control keys below have only one
		// image each.
		mClickedSpaceImageID = mActivity.getResources().getIdentifier("qwerty_c_space", "drawable", aPackageName);
		mClickedBlankImageID = mActivity.getResources().getIdentifier("qwerty_c_blank", "drawable", aPackageName);
		
		mBlankImageID = mActivity.getResources().getIdentifier("qwerty_blank", "drawable", aPackageName);
		mSpaceImageID = mActivity.getResources().getIdentifier("qwerty_space", "drawable", aPackageName);
		mRefreshImageID = mActivity.getResources().getIdentifier("qwerty_refresh", "drawable", aPackageName);
		mDeleteImageID = mActivity.getResources().getIdentifier("qwerty_delete", "drawable", aPackageName);
		mCloseImageID = mActivity.getResources().getIdentifier("qwerty_ok", "drawable", aPackageName);
		mShiftImageOnID = mActivity.getResources().getIdentifier("qwerty_shift_on", "drawable", aPackageName);
		mShiftImageOffID = mActivity.getResources().getIdentifier("qwerty_shift_off", "drawable", aPackageName);
		mSymbolImageID = mActivity.getResources().getIdentifier("qwerty_symbol", "drawable", aPackageName);
		mEnglishImageID = mActivity.getResources().getIdentifier("qwerty_en", "drawable", aPackageName);
		mNumberRefreshImageID = mActivity.getResources().getIdentifier("number_refresh", "drawable", aPackageName);
		mNumberDeleteImageID = mActivity.getResources().getIdentifier("number_delete", "drawable", aPackageName);
		mNumberCloseImageID = mActivity.getResources().getIdentifier("number_ok", "drawable", aPackageName);
		mNumberBlankImageID = mActivity.getResources().getIdentifier("number_blank", "drawable", aPackageName);
		
		// Alternate close images, kept apart from mCloseImageID and mNumberCloseImageID and
		// returned by their own getters.
		mCloseImageEngID = mActivity.getResources().getIdentifier("qwerty_ok_e", "drawable", aPackageName);
		mNumberCloseImageEngID = mActivity.getResources().getIdentifier("number_ok_e", "drawable", aPackageName);
		
		// Suffixes 1, 2 and 3 go to left, center and right, which is not the order the fields are
		// declared in.
		mQwertyLeftMagImageID = mActivity.getResources().getIdentifier("qwerty_mag_1", "drawable", aPackageName);
		mQwertyCenterMagImageID = mActivity.getResources().getIdentifier("qwerty_mag_2", "drawable", aPackageName);
		mQwertyRightMagImageID = mActivity.getResources().getIdentifier("qwerty_mag_3", "drawable", aPackageName);
	}
	
	/**
	 * Copies element by element into a new array of the same length. A null source throws
	 * NullPointerException.
	 */
	public int[] getCopyArray(int[] aSourceArray)
	{
		int aLength = aSourceArray.length;
		int[] aCopyArray = new int[aLength];
		
		for(int i = 0; i < aLength; i++)
			aCopyArray[i] = aSourceArray[i];
		
		return aCopyArray;
	}
	
	/**
	 * Each array getter returns a fresh copy, so writes by a caller never reach the stored IDs.
	 */
	public int[] getNumberImageIDs()
	{
		return getCopyArray(mNumberImageIDs);
	}
	
	public int[] getNumberQwertyImageIDs()
	{
		return getCopyArray(mNumberQwertyImageIDs);
	}
	
	public int[] getLowerQwertyImageIDs()
	{
		return getCopyArray(mLowerQwertyImageIDs);
	}
	
	public int[] getUpperQwertyImageIDs()
	{
		return getCopyArray(mUpperQwertyImageIDs);
	}
	
	public int[] getSymbolImageIDs()
	{
		return getCopyArray(mSymbolImageIDs);
	}
	
	public int[] getClickedNumberImageIDs()
	{
		return getCopyArray(mClickedNumberImageIDs);
	}
	
	public int[] getClickedNumberQwertyImageIDs()
	{
		return getCopyArray(mClickedNumberQwertyImageIDs);
	}
	
	public int[] getClickedLowerQwertyImageIDs()
	{
		return getCopyArray(mClickedLowerQwertyImageIDs);
	}
	
	public int[] getClickedUpperQwertyImageIDs()
	{
		return getCopyArray(mClickedUpperQwertyImageIDs);
	}
	
	public int[] getClickedSymbolImageIDs()
	{
		return getCopyArray(mClickedSymbolImageIDs);
	}
	
	public int getClickedSpaceImageID()
	{
		return mClickedSpaceImageID;
	}
	
	public int getClickedBlankImageID()
	{
		return mClickedBlankImageID;
	}
	
	public int getBlankImageID()
	{
		return mBlankImageID;
	}
	
	public int getSpaceImageID()
	{
		return mSpaceImageID;
	}
	
	public int getRefreshImageID()
	{
		return mRefreshImageID;
	}
	
	public int getDeleteImageID()
	{
		return mDeleteImageID;
	}
	
	public int getCloseImageID()
	{
		return mCloseImageID;
	}
	
	public int getShiftImageOnID()
	{
		return mShiftImageOnID;
	}
	
	/**
	 * Returns the off-state counterpart of getShiftImageOnID.
	 */
	public int getmShiftImageOffID()
	{
		return mShiftImageOffID;
	}
	
	public int getSymbolImageID()
	{
		return mSymbolImageID;
	}
	
	public int getEnglishImageID()
	{
		return mEnglishImageID;
	}
	
	public int getNumberRefreshImageID()
	{
		return mNumberRefreshImageID;
	}
	
	public int getNumberDeleteImageID()
	{
		return mNumberDeleteImageID;
	}
	
	public int getNumberCloseImageID()
	{
		return mNumberCloseImageID;
	}
	
	public int getNumberBlankImageID()
	{
		return mNumberBlankImageID;
	}
	
	/**
	 * Returns the ID resolved from "qwerty_ok_e", as opposed to getCloseImageID's "qwerty_ok".
	 */
	public int getmCloseImageEngID()
	{
		return mCloseImageEngID;
	}
	
	/**
	 * Returns the ID resolved from "number_ok_e", as opposed to getNumberCloseImageID's
	 * "number_ok".
	 */
	public int getmNumberCloseImageEngID()
	{
		return mNumberCloseImageEngID;
	}
	
	public int getQwertyLeftMagImageID()
	{
		return mQwertyLeftMagImageID;
	}
	
	public int getQwertyCenterMagImageID()
	{
		return mQwertyCenterMagImageID;
	}
	
	/**
	 * Resolved from "qwerty_mag_3"; see the suffix mapping in initKeypadImageResources.
	 */
	public int getQwertyRightMagImageID()
	{
		return mQwertyRightMagImageID;
	}
}
