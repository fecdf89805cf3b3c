/*
 * Fills the keypad area of XKKeypadView. showXKKeypad chooses the number, qwerty or
 * qwerty-with-symbol-row builder from the field's settings and runs the same steps on it:
 * initialize, make the index, lay out the keys, set their images, add the rows here and focus the
 * first key. If the index cannot be made, the keypad screen finishes with MakeIndexError.
 * Otherwise the top strip's height is added when it is shown, and the caller's layout is lifted so
 * the field stays above the keypad. The field, wrapper and caller setters must run before
 * showXKKeypad, which reads them.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The keypad area of XKKeypadView (xk_keypad). It builds the keypad for the field's keypad type
 * and holds its rows.
 */
public class XKKeypad extends RelativeLayout
{
	/**
	 * The constructor casts the context, so this view must be inflated by an activity.
	 */
	private Activity mActivity									= null;					// XKKeypadView
	private Activity mCallerActivity							= null;
	private XKCoreWrapper mXKCoreWrapper						= null;
	private XKEditText mXKEditText								= null;
	private Drawable mXKBlankLogoImage							= null;

	/**
	 * showXKKeypad sets one of these three builders. onConfigurationChanged checks them in this
	 * order.
	 */
	private XKNumberKeypad mXKNumberKeypad						= null;
	private XKQwertyKeypad mXKQwertyKeypad						= null;
	private XKQwertySymbolKeypad mXKQwertySymbolKeypad			= null;

	public XKKeypad(Context aContext, AttributeSet aAttributeSet)
	{
		super(aContext, aAttributeSet);
		mActivity = (Activity)aContext;
	}

	public void setXKCoreWrapper(XKCoreWrapper aXKCoreWrapper){ mXKCoreWrapper = aXKCoreWrapper; }
	public void setXKEditText(XKEditText aXKEditText){ mXKEditText = aXKEditText; }
	public void setCallerActivity(Activity aCallerActivity){ mCallerActivity = aCallerActivity; }
	public void setXKBlankLogoImage(Drawable aXKBlankLogoImage){ mXKBlankLogoImage = aXKBlankLogoImage; }

	private View findLayoutView(String aName)
	{
		// Ids are looked up by resource name in the keypad activity's package, so any layout that
		// names its views this way is found.
		return mActivity.findViewById(getResources().getIdentifier(aName, "id", mActivity.getPackageName()));
	}

	/**
	 * 필드의 키패드 타입에 맞는 키패드를 만들어 보인다
	 */
	public void showXKKeypad()
	{
		int aResult = 0;
		int aViewType = mXKEditText.getKeypadViewType();
		int aKeypadHeight = 0;
		// The dummy field goes to the builder together with the real field.
		EditText aDummyEditText = (EditText)findLayoutView("dummy_edittext");
		XKKeypadTopLayout aTopLayout = (XKKeypadTopLayout)findLayoutView("xk_keypad_top_layout");

		// 전체화면(1, 2)에서만 입력창을 보이고, 닫기 버튼은 1에서만 보인다
		findLayoutView("edittext_button_layout").setVisibility(aViewType == XKConstants.XKViewType.XKViewTypeFullView
				|| aViewType == XKConstants.XKViewType.XKViewTypeFullViewCustom ? View.VISIBLE : View.GONE);
		findLayoutView("cancel_button").setVisibility(aViewType == XKConstants.XKViewType.XKViewTypeFullView ? View.VISIBLE : View.GONE);

		if(mXKEditText.getXKKeypadType() == XKConstants.XKKeypadType.XKKeypadTypeNumber)
		{
			mXKNumberKeypad = new XKNumberKeypad(mActivity);
			mXKNumberKeypad.setXKEditText(mXKEditText, aDummyEditText);
			mXKNumberKeypad.setXKCoreWrapper(mXKCoreWrapper);
			mXKNumberKeypad.setXKBlankLogoImage(mXKBlankLogoImage);
			mXKNumberKeypad.initKeypad();
			// 0 means the index was made. Any other value skips building the keys and closes the
			// screen below.
			aResult = mXKNumberKeypad.makeXKKeypadIndex();
			if(aResult == 0)
			{
				mXKNumberKeypad.setXKKeypad();
				mXKNumberKeypad.setXKKeypadButtonImage();
				addRows(mXKNumberKeypad.getXKKeypadLayoutList());
				mXKNumberKeypad.setFirstButtonFocus();
			}
			// The height is read even when the index failed, but it is then unused because the
			// method returns before moving anything.
			aKeypadHeight = mXKNumberKeypad.getXKKeypadHeight();
		}
		else if(!mXKEditText.getUseSymbolKeypad())
		{
			mXKQwertyKeypad = new XKQwertyKeypad(mActivity);
			mXKQwertyKeypad.setXKEditText(mXKEditText, aDummyEditText);
			mXKQwertyKeypad.setXKCoreWrapper(mXKCoreWrapper);
			mXKQwertyKeypad.setXKBlankLogoImage(mXKBlankLogoImage);
			mXKQwertyKeypad.initKeypad();
			aResult = mXKQwertyKeypad.makeXKKeypadIndex();
			if(aResult == 0)
			{
				mXKQwertyKeypad.setXKKeypad();
				mXKQwertyKeypad.setXKKeypadButtonImage();
				addRows(mXKQwertyKeypad.getXKKeypadLayoutList());
				mXKQwertyKeypad.setFirstButtonFocus();
			}
			aKeypadHeight = mXKQwertyKeypad.getXKKeypadHeight();
		}
		else
		{
			mXKQwertySymbolKeypad = new XKQwertySymbolKeypad(mActivity);
			mXKQwertySymbolKeypad.setXKEditText(mXKEditText, aDummyEditText);
			mXKQwertySymbolKeypad.setXKCoreWrapper(mXKCoreWrapper);
			mXKQwertySymbolKeypad.setXKBlankLogoImage(mXKBlankLogoImage);
			mXKQwertySymbolKeypad.initKeypad();
			aResult = mXKQwertySymbolKeypad.makeXKKeypadIndex();
			if(aResult == 0)
			{
				mXKQwertySymbolKeypad.setXKKeypad();
				mXKQwertySymbolKeypad.setXKKeypadButtonImage();
				addRows(mXKQwertySymbolKeypad.getXKKeypadLayoutList());
				mXKQwertySymbolKeypad.setFirstButtonFocus();
			}
			aKeypadHeight = mXKQwertySymbolKeypad.getXKKeypadHeight();
		}

		// index를 만들지 못하면 키패드 화면을 닫는다
		if(aResult != 0)
		{
			// Sends the keypad's own launch intent back with the error code, so the caller sees a
			// code other than RESULT_OK.
			mActivity.setResult(XKConstants.XKKeypadError.MakeIndexError, mActivity.getIntent());
			mActivity.finish();
			return;
		}

		// The top strip is optional in the layout, and its height counts only while it is shown.
		if(aTopLayout != null)
		{
			if(mXKEditText.getTopViewOnOff())
			{
				aTopLayout.resizeKeypadTopLayout();
				// Read after resizeKeypadTopLayout so the height added is the resized one.
				aKeypadHeight += aTopLayout.getLayoutParams().height;
			}
			else
			{
				aTopLayout.setVisibility(View.GONE);
			}
		}

		// Reached only when the index was made, with the keypad height plus any top strip.
		moveCallerLayout(aKeypadHeight);
	}

	private void addRows(ArrayList<LinearLayout> aLayoutList)
	{
		// Rows are added as children in list order; an empty list adds nothing.
		for(int aRowCount = 0; aRowCount < aLayoutList.size(); aRowCount++)
			addView(aLayoutList.get(aRowCount));
	}

	/**
	 * 필드가 키패드에 가려지면 호출한 화면의 layout을 가려진 만큼 올린다 (XKKeypadView.finish()에서 되돌림)
	 */
	private void moveCallerLayout(int aKeypadHeight)
	{
		int[] aLocation = new int[2];
		// The screen height is taken as the height of the caller window's root view.
		int aScreenHeight = mCallerActivity.getWindow().getDecorView().getRootView().getHeight();
		int aOffset = 0;
		View aCallerLayout = mCallerActivity.findViewById(mXKEditText.getLayoutIdentifier());

		mXKEditText.getLocationInWindow(aLocation);
		// Offset is how far the field's bottom falls below the keypad's top. Example: field top
		// 900, height 100, screen 1280, keypad 500 gives 900 + 100 - 780 = 220, so the layout is
		// placed from -220 to 1060. A result of 0 or less moves nothing.
		aOffset = aLocation[1] + mXKEditText.getHeight() - (aScreenHeight - aKeypadHeight);

		// The layout given by getLayoutIdentifier must exist in the caller; findViewById returns
		// null otherwise.
		if(aOffset > 0)
			aCallerLayout.layout(aCallerLayout.getLeft(), -aOffset, aCallerLayout.getRight(), aScreenHeight - aOffset);
	}

	/**
	 * 회전 시 키 크기를 다시 계산한다 (activity는 다시 만들지 않는다)
	 */
	@Override
	protected void onConfigurationChanged(Configuration aNewConfig)
	{
		super.onConfigurationChanged(aNewConfig);

		// Resizes whichever builder showXKKeypad created, even one whose index failed.
		if(mXKNumberKeypad != null)
			mXKNumberKeypad.changeConfiguration();
		else if(mXKQwertyKeypad != null)
			mXKQwertyKeypad.changeConfiguration();
		else if(mXKQwertySymbolKeypad != null)
			mXKQwertySymbolKeypad.changeConfiguration();
	}
}
