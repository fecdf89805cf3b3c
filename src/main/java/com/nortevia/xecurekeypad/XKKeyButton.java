package com.nortevia.xecurekeypad;

import android.content.Context;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * One key of a keypad. It carries the core's index of the character it stands for: one index on
 * the number keypad; on the qwerty keypads a first (lower case, number or added symbol), a second
 * (shift) and a symbol-mode index. -1 marks a blank.
 */
public class XKKeyButton extends Button
{
	private int mIndex = -1;
	private int mShiftOffIndex = -1;
	private int mSymbolIndex = -1;
	private int mClickedImageID = 0;
	private boolean mShiftMode = false;
	private boolean mSymbolMode = false;

	private PopupWindow mPopupWindow = null;				// 확대 팝업
	private int mPopupPositionX = 0;
	private int mPopupPositionY = 0;

	public XKKeyButton(Context aContext)
	{
		super(aContext);
	}

	public void initKeyButton()
	{
		mIndex = -1;
		mShiftOffIndex = -1;
		mSymbolIndex = -1;
		mClickedImageID = 0;
		mShiftMode = false;
		mSymbolMode = false;
	}

	public void setIndex(int aIndex)
	{
		mIndex = aIndex;
	}

	public void setIndex(int aIndex, int aShiftOffIndex, int aSymbolIndex)
	{
		mIndex = aIndex;
		mShiftOffIndex = aShiftOffIndex;
		mSymbolIndex = aSymbolIndex;
	}

	public int getIndex()
	{
		if(mSymbolMode)
			return mSymbolIndex;
		if(mShiftMode)
			return mShiftOffIndex;
		return mIndex;
	}

	public void setClickedImageID(int aClickedImageID)
	{
		mClickedImageID = aClickedImageID;
	}

	public int getClickedImageID()
	{
		return mClickedImageID;
	}

	public void setShiftMode(boolean aShiftMode)
	{
		mShiftMode = aShiftMode;
	}

	public void setSymbolMode(boolean aSymbolMode)
	{
		mSymbolMode = aSymbolMode;
	}

	public void setPopupWindow(PopupWindow aPopupWindow, int aX, int aY)
	{
		mPopupWindow = aPopupWindow;
		mPopupPositionX = aX;
		mPopupPositionY = aY;
	}

	/**
	 * Shows the magnifier as a drop-down of this key, moved by the offsets given with it.
	 */
	public void showPopupWindow()
	{
		if(mPopupWindow != null)
			mPopupWindow.showAsDropDown(this, mPopupPositionX, mPopupPositionY);
	}

	public void dismissPopupWindow()
	{
		if(mPopupWindow != null)
			mPopupWindow.dismiss();
	}
}
