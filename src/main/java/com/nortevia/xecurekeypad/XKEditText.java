package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * The library's entry point in an app: a field that never opens the system keyboard. A tap opens
 * XKKeypadView for it; the field only shows masks, and the input is read from its XKCoreWrapper.
 */
public class XKEditText extends EditText
{
	private XKCoreWrapper mXKCoreWrapper						= null;					// 입력 index를 받을 wrapper
	private int mXKKeypadType									= XKConstants.XKKeypadType.XKKeypadTypeNumber;
	private boolean mUseSymbolKeypad							= false;				// qwerty에 특수문자 줄 추가 (XKQwertySymbolKeypad)
	private String mMaskString									= null;
	private int mLayoutIdentifier								= android.R.id.content;	// 키패드에 가려지면 올릴 layout
	private XKKeypadCustomListener mXKKeypadCustomListener		= null;
	private XKKeypadCustomInterface mXKKeypadCustomInterface	= null;
	private boolean mTopViewOnOff								= true;
	private int mXKLanguageType									= XKConstants.XKLanguageType.XKeypadLangNon;
	private View mViewIncludeEditText							= null;
	private String mE2EURL										= null;
	private int mKeypadViewType									= XKConstants.XKViewType.XKViewTypeNormalView;
	private boolean mUseInputButton								= true;
	private int mKeypadMaxLength								= XKConstants.XKKeypadDefaultMaxLength;
	private Drawable mBlankLogoImage							= null;
	private float mNVDimAmount									= -1;
	private int mBackgroundColor								= -1;
	private Activity mXKKeypadViewActivity						= null;					// 열려 있는 키패드 화면

	public XKEditText(Context aContext)
	{
		super(aContext);
		setShowSoftInputOnFocus(false);
	}

	public XKEditText(Context aContext, AttributeSet aAttributeSet)
	{
		super(aContext, aAttributeSet);
		setShowSoftInputOnFocus(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent aEvent)
	{
		boolean aResult = super.onTouchEvent(aEvent);

		if(aEvent.getAction() == MotionEvent.ACTION_UP)
			showXKKeypad();

		return aResult;
	}

	/**
	 * Opens the keypad screen from the caller activity (the field's context). The parameters
	 * travel in XKParcelableParams, which hands the objects themselves on.
	 */
	private void showXKKeypad()
	{
		Activity aCallerActivity = (Activity)getContext();
		Intent aIntent = new Intent(aCallerActivity, XKKeypadView.class);

		aIntent.putExtra(XKConstants.XKKeypadParcelableParams, new XKParcelableParams(mXKCoreWrapper, this, aCallerActivity
				, mBlankLogoImage, mNVDimAmount, mBackgroundColor));
		aCallerActivity.startActivityForResult(aIntent, XKConstants.XKKeypadRequestCode);
	}

	/**
	 * Called when the keypad closes: the field takes its focus back, unless the previous/next
	 * buttons moved it to another field. Focus alone does not open the keypad.
	 */
	public void setFocus()
	{
		View aFocusedView = getRootView().findFocus();

		if(aFocusedView == null || aFocusedView == this)
			requestFocus();
	}

	public void setXKKeypadViewActivity(Activity aXKKeypadViewActivity){ mXKKeypadViewActivity = aXKKeypadViewActivity; }

	public void setXKCoreWrapper(XKCoreWrapper aXKCoreWrapper){ mXKCoreWrapper = aXKCoreWrapper; }
	public void setXKKeypadType(int aXKKeypadType){ mXKKeypadType = aXKKeypadType; }
	public int getXKKeypadType(){ return mXKKeypadType; }
	public void setUseSymbolKeypad(boolean aUseSymbolKeypad){ mUseSymbolKeypad = aUseSymbolKeypad; }
	public boolean getUseSymbolKeypad(){ return mUseSymbolKeypad; }
	public void setMaskString(String aMaskString){ mMaskString = aMaskString; }
	public String getMaskString(){ return mMaskString; }
	public void setLayoutIdentifier(int aLayoutIdentifier){ mLayoutIdentifier = aLayoutIdentifier; }
	public int getLayoutIdentifier(){ return mLayoutIdentifier; }
	public void setXKKeypadCustomListener(XKKeypadCustomListener aListener){ mXKKeypadCustomListener = aListener; }
	public XKKeypadCustomListener getXKKeypadCustomListener(){ return mXKKeypadCustomListener; }
	public void setXKKeypadCustomInterface(XKKeypadCustomInterface aInterface){ mXKKeypadCustomInterface = aInterface; }
	public XKKeypadCustomInterface getXKKeypadCustomInterface(){ return mXKKeypadCustomInterface; }
	public void setTopViewOnOff(boolean aTopViewOnOff){ mTopViewOnOff = aTopViewOnOff; }
	public boolean getTopViewOnOff(){ return mTopViewOnOff; }
	public void setXKLanguageType(int aXKLanguageType){ mXKLanguageType = aXKLanguageType; }
	public int getXKLanguageType(){ return mXKLanguageType; }
	public void setViewIncludeEditText(View aView){ mViewIncludeEditText = aView; }
	public View getViewIncludeEditText(){ return mViewIncludeEditText; }
	public void setE2EURL(String aE2EURL){ mE2EURL = aE2EURL; }
	public String getE2EURL(){ return mE2EURL; }
	public void setKeypadViewType(int aKeypadViewType){ mKeypadViewType = aKeypadViewType; }
	public int getKeypadViewType(){ return mKeypadViewType; }
	public void setUseInputButton(boolean aUseInputButton){ mUseInputButton = aUseInputButton; }
	public boolean getUseInputButton(){ return mUseInputButton; }
	public void setKeypadMaxLength(int aKeypadMaxLength){ mKeypadMaxLength = aKeypadMaxLength; }
	public int getKeypadMaxLength(){ return mKeypadMaxLength; }
	public void setXKBlankLogoImage(Drawable aBlankLogoImage){ mBlankLogoImage = aBlankLogoImage; }
	/** -1 gives 0.5 */
	public void setNVDimAmount(float aNVDimAmount){ mNVDimAmount = aNVDimAmount; }
	/** -1 keeps the keypad's own background */
	public void setXKBackgroundColor(int aBackgroundColor){ mBackgroundColor = aBackgroundColor; }
}
