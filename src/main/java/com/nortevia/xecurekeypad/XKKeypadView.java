package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class XKKeypadView extends Activity 
{

	private int mLayoutIdentifier								= 0;					// resize할 layout id
	private Activity mCallerActivity							= null;					// 키패드를 호출한 activity
	private Drawable mBlankLogoImage							= null;					// blank logo 이미지
	private int mBackgroundColor								= 0;					// xkkeypad background color
	private	XKEditText		mXKEditText							= null;					// XKEditText
	private XKKeypadTopLayout mKeypadTopViewLayout				= null;					// 상단의 toplayout
	private RelativeLayout mKeypadViewLayout					= null;					// xk_keypad_view layout
	private XKCoreWrapper mXKCoreWrapper						= null;					// mK library wrapper
	private XKKeypad mXKKeypad									= null;					// xkkeypad custom view
	private XKKeypadCustomListener mXKKeypadCustomListener		= null;					// XKeypad event listener
   
    	
	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		WindowManager.LayoutParams aLayoutParams				= null;
		WindowManager.LayoutParams aCallerLayoutParams			= null;
		Intent aIntent 											= null;
		XKParcelableParams aXKParcelableParams					= null;
		View aViewIncludeEditText								= null;
		int aNextFocusUpID										= 0;
		int aNextFocusDownID									= 0;
		
		aIntent 												= getIntent();
		// The parameters come through a Parcelable that holds the caller's objects, so this works
		// only in the process that built them.
		aXKParcelableParams 									= aIntent.getParcelableExtra(XKConstants.XKKeypadParcelableParams);
		
		super.onCreate(aSavedInstanceState);
		// 프로세스가 다시 만들어져 호출 화면의 객체가 없으면 키패드를 닫는다 (RESULT_CANCELED)
		if(aXKParcelableParams == null)
		{
			super.finish();
			return;
		}
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mCallerActivity 										= aXKParcelableParams.getActivity();
		
		aCallerLayoutParams										= mCallerActivity.getWindow().getAttributes(); 
		aLayoutParams 											= new WindowManager.LayoutParams();
		// The window starts from the caller's flags so it behaves like the caller's window.
		// FLAG_SECURE blocks screenshots and screen recording of the keypad, and FLAG_DIM_BEHIND
		// dims the caller beneath it.
		aLayoutParams.flags 									= aCallerLayoutParams.flags;
		aLayoutParams.flags 								   |= WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		
		// -1 means no dim amount was given, and 0.5 is used instead.
		if (aXKParcelableParams.getNVDimAount() != -1)
	 		aLayoutParams.dimAmount 							= aXKParcelableParams.getNVDimAount();
	 	else 
	 		aLayoutParams.dimAmount 							= 0.5f;
	 	
		getWindow().setAttributes(aLayoutParams);
		// xkkeypad xml 설정
		setContentView(getResources().getIdentifier("xk_keypad_view_activity", "layout", getPackageName()));
				
		mXKEditText 											= aXKParcelableParams.getXKEditText();
		mXKCoreWrapper 											= aXKParcelableParams.getXKCoreWrapper();
		mBlankLogoImage 										= aXKParcelableParams.getBlankLogoImage();
		mBackgroundColor 										= aXKParcelableParams.getBackgroundColor();
		mLayoutIdentifier 										= mXKEditText.getLayoutIdentifier();
		mXKKeypadCustomListener 								= mXKEditText.getXKKeypadCustomListener();
        
		// xkeypad custom view 불러옴
		mKeypadViewLayout 										= findViewById(getResources().getIdentifier("xk_keypad_view", "id", getPackageName()));
		
		// keypad의 상단 영역의 touch event처리
		mKeypadViewLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// location[1] is the top edge, in window coordinates, of the top layout when it is
				// shown, otherwise of the keypad. mXKKeypad is read at touch time; it is assigned
				// at the end of onCreate.
				int [] location = new int[2];
				
				// xtoken 화면이 있는 경우 toplayout의 위쪽 부분에, 없는 경우 키패드의 위쪽 부분에
				// touch event처리하여 이벤트 요청
				if(mXKEditText.getTopViewOnOff())
				{
					// toplayout의 위치값 반환
					mKeypadTopViewLayout.getLocationInWindow(location);
				}
				else
				{
					// 키패드의 위치값 반환
					mXKKeypad.getLocationInWindow(location);
				}
				
				// Only an ACTION_DOWN at or above that edge reaches the listener. event.getY() is
				// measured relative to mKeypadViewLayout.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// toplayout or 키패드를 제외한 위쪽 부분에 touch event 처리
					if(location[1] >= event.getY())
					{
						// 사용자가 onTouchListener를 정의했다면 call		
						if(mXKKeypadCustomListener != null)
						{
							mXKKeypadCustomListener.onTouch(mXKEditText);
						}
					}
				}
				
				// Returning false leaves the touch unconsumed, so other handlers still receive it.
				return false;
			}
		});
		
		// topview 처리할 xml ID 불러옴
		mKeypadTopViewLayout = findViewById(getResources().getIdentifier("xk_keypad_top_layout", "id", getPackageName()));
		
		// The top layout is optional in the XML. Without it, the buttons, timer and custom
		// interface are never set up.
		if(mKeypadTopViewLayout != null)
		{
			// topview 초기화
			mKeypadTopViewLayout.initKeypadTopLayout(mXKEditText.getXKLanguageType());
			
			// 이전 버튼 이벤트 처리
			// nextFocus가 없는 경우 버튼을 disable처리
			aViewIncludeEditText = mXKEditText.getViewIncludeEditText();
			aNextFocusUpID = mXKEditText.getNextFocusUpId();
			aNextFocusDownID = mXKEditText.getNextFocusDownId();

			// -1 means there is no next-focus id on that side, so the button is shown disabled.
			if(aNextFocusUpID != -1)
			{
				if(aViewIncludeEditText != null)
				{
					mKeypadTopViewLayout.setPreviousButtonEvent(this, mCallerActivity, aViewIncludeEditText, aNextFocusUpID);
				}
				else
				{
					mKeypadTopViewLayout.setPreviousButtonEvent(this, mCallerActivity, aNextFocusUpID);
				}
			}
			else
			{
				mKeypadTopViewLayout.setPreviousButtonDisable();
			}

			// 다음 버튼 이벤트 처리
			// nextFocus가 없는 경우 버튼을 disable처리			
			if(aNextFocusDownID != -1)
			{
				
				if(aViewIncludeEditText != null)
				{
					mKeypadTopViewLayout.setNextButtonEvent(this, mCallerActivity, aViewIncludeEditText, aNextFocusDownID);
				}
				else
				{
					mKeypadTopViewLayout.setNextButtonEvent(this, mCallerActivity, aNextFocusDownID);
				}
			}
			else
			{
				mKeypadTopViewLayout.setNextButtonDisable();				
			}
			
			mKeypadTopViewLayout.setAboveKeypad(getResources().getIdentifier("xk_keypad","id",getPackageName()));

            // set custom listener
            mKeypadTopViewLayout.setXKKeypadCustomInterface(mXKEditText.getXKKeypadCustomInterface());
            
		}
		
		mXKEditText.setXKKeypadViewActivity(this);
		
		mXKKeypad												= findViewById(getResources().getIdentifier("xk_keypad","id",getPackageName()));
		
		mXKKeypad.setXKCoreWrapper(mXKCoreWrapper);
		mXKKeypad.setXKEditText(mXKEditText);
		mXKKeypad.setCallerActivity(mCallerActivity);
		mXKKeypad.setXKBlankLogoImage(mBlankLogoImage);
		
		// -1 keeps the keypad's own background.
		if(mBackgroundColor != -1)
			mXKKeypad.setBackgroundColor(mBackgroundColor);
		
		mXKKeypad.showXKKeypad();

	}

	/**
	 * 키패드화면을 종료한다
	 **/
	@Override
	public void finish() 
	{
		XKKeypad aXKKeypad	= null;
		
		// 키패드 화면이 사라지면서 사라진만큼 layout을 originHeight가 0인 상태로부터 현재 value값으로 layout을 설정한다
		mCallerActivity.findViewById(mLayoutIdentifier).layout(	mCallerActivity.findViewById(mLayoutIdentifier).getLeft()
															, 0
															, mCallerActivity.findViewById(mLayoutIdentifier).getRight()
															, mCallerActivity.getWindow().getDecorView().getRootView().getHeight());
		mXKEditText.setFocus();

		
		if (mKeypadTopViewLayout != null){
            mKeypadTopViewLayout.setVisibility(View.INVISIBLE);
            mKeypadTopViewLayout.setEnabled(false);
        }

		// e2e인 경우 e2e 세션 타이머도 같이 소멸
		if(mKeypadTopViewLayout != null && mXKEditText.getE2EURL() != null)
		{
			mKeypadTopViewLayout.endSessionTimer();
		}
		
		aXKKeypad = findViewById(getResources().getIdentifier("xk_keypad","id",getPackageName()));

		if(aXKKeypad != null)
		{
			aXKKeypad.setVisibility(View.INVISIBLE);
			aXKKeypad.setEnabled(false);
		}
		
		// 상위 종료 함수 호출
		super.finish();
	}
	
	@Override
	public void onBackPressed() 
	{		
        // Back discards input: the field text and the core index are cleared before closing.
        mXKEditText.setText("");
        mXKCoreWrapper.clearIndex();
		finish();
	}

    
}
