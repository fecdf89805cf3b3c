package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * e2e와 connect 후 상단에 toplayout을 그린다
 * */
public class XKKeypadTopLayout extends LinearLayout {
	
	private LinearLayout mImageViewLayout = null;		// 입력 문자 이미지와 동일한 width를 LinearLayout형태로 지정한 곳에 보일 이미지
	private ImageButton mPreviousButton = null;			// 이전 필드 이동 버튼 
	private ImageButton mNextButton = null;				// 다음 필드 이동 버튼
	private ImageView mInputImageView = null;			// 입력한 암호문의 문자 이미지가 나타내질 layout
	private TextView mTimerTextView = null;				// 세션 타이머의 TextView
	private RestTimeCountDownTimer mSessionTimer = null;// 세션 타이머의 CountDownTimer
	/** xk language type (1: 한국어) */
	private int mXKLanguageType = 0;
    private Context mContext = null;                    // context
	/**
	 * xk keypad layout의 고정 높이 사용 여부 <br>
	 * xml에서 xk_keypad_top_layout의 높이를 고정으로 했을경우 resizeKeypadTopLayout()함수 호출시 높이를 고정 시키기 위한 사용
	 * */
	private boolean mUseDefineHeight = false;
	private XKKeypadCustomInterface mXKKeypadCustomInterface = null;

	
	public XKKeypadTopLayout(Context aContext)
	{
		super(aContext);
        mContext = aContext;
	}
	
	public XKKeypadTopLayout(Context aContext, AttributeSet aAttributeSet)
	{
		super(aContext, aAttributeSet);
        mContext = aContext;
	}
	
	/**
	 * Shared by both setPreviousButtonEvent overloads. It enables the button that
	 * initKeypadTopLayout left disabled. A tap then moves focus to aEditText and closes the keypad
	 * activity. The id must resolve to an EditText, or the cast in the caller fails.
	 */
	private void setOnClickPreviousButton(final Activity aCurrentActivity, final Activity aCallerActivity, final EditText aEditText)
	{
		mPreviousButton.setClickable(true);
		mPreviousButton.setEnabled(true);
        mPreviousButton.setContentDescription("이전");
		mPreviousButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String aEditTextClassName					= null;
				String aClassName							= null;
				String[] aSplitStringArray					= null;
			
				aEditTextClassName							= aEditText.getClass().toString();
			
				// getClass().toString() reads like "class a.b.EditText". Splitting on dots and
				// taking the last piece leaves the simple name. So only a class named exactly
				// EditText gets the focus listener below; subclasses with other names do not.
				aSplitStringArray 							= aEditTextClassName.split("\\.");
				aClassName    								= aSplitStringArray[aSplitStringArray.length - 1];
			
				aEditText.setFocusableInTouchMode(true);
				aEditText.setFocusable(true);
			
				if (aClassName.equals("EditText")) {
					aEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// On focus change, the caller window's soft keyboard is forced visible
							// and shown for the field. This applies only to the plain EditText
							// matched above.
							aCallerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
						
							InputMethodManager inputMethodManager =(InputMethodManager)(aCallerActivity).getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.showSoftInput(v, 0);
						}
					});
				}

				// Focus is requested before finish() so the caller field already holds focus when
				// the keypad activity closes.
				aEditText.requestFocus();
				aCurrentActivity.finish();
				
			}
		});
	}

	/**
	 * viewIncludeEditText가 있는 경우 <br>
	 * previousIndex로 이동하기 위한 이전버튼 event를 setting한다 <br> 
	 *
	 * @param aCurrentActivity 	current activity
	 * @param aCallerActivity 	caller activity
	 * @param aView				includeEditText의 view
	 * @param aPreviousEditTextID previousIndex의 id
	 */	
	public void setPreviousButtonEvent(Activity aCurrentActivity, Activity aCallerActivity, View aView, final int aPreviousEditTextID)
	{
		EditText aEditText = null;
		
		aEditText = aView.findViewById(aPreviousEditTextID);
		setOnClickPreviousButton(aCurrentActivity, aCallerActivity, aEditText);
	}	
	
	/**
	 * viewIncludeEditText가 없는 경우 <br>
	 * previousIndex로 이동하기 위한 이전버튼 event를 setting한다 <br>
	 * 
	 * @param aCurrentActivity		current activity 
	 * @param aCallerActivity		caller activity
	 * @param aPreviousEditTextID	previousIndex의 id
	 */
	public void setPreviousButtonEvent(Activity aCurrentActivity, Activity aCallerActivity, final int aPreviousEditTextID)
	{
		EditText aEditText = null;
		
		aEditText = aCallerActivity.findViewById(aPreviousEditTextID);	
		setOnClickPreviousButton(aCurrentActivity, aCallerActivity, aEditText);

	}
	/**
	 * nextIndex로 이동하기 위한 다음버튼 event를 setting <br>
	 *
	 * @param aCurrentActivity
	 * @param aCallerActivity
	 * @param aEditText
	 */
	private void setOnClickNextButton(final Activity aCurrentActivity, final Activity aCallerActivity, final EditText aEditText)
	{
		// This mirrors setOnClickPreviousButton for the next button; keep the two listeners in
		// step.
		mNextButton.setClickable(true);
		mNextButton.setEnabled(true);
        mNextButton.setContentDescription("다음");
		mNextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				String aEditTextClassName					= null;
				String aClassName 							= null;
				String[] aSplitStringArray					= null;
				
				aEditTextClassName							= aEditText.getClass().toString();
				
				aSplitStringArray 							= aEditTextClassName.split("\\.");
				aClassName    								= aSplitStringArray[aSplitStringArray.length - 1];
				
				aEditText.setFocusableInTouchMode(true);
				aEditText.setFocusable(true);
				
				if (aClassName.equals("EditText")) {
					aEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							aCallerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
							
							InputMethodManager inputMethodManager =(InputMethodManager)(aCallerActivity).getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.showSoftInput(v, 0);
						}
					});
				}
				
				aEditText.requestFocus();
				aCurrentActivity.finish();
			}
		});
		
	}

	/**
	 * viewIncludeEditText가 있는 경우 <br>
	 * nextIndex로 이동하기 위한 다음버튼 event를 setting한다 <br>
	 *
	 * @param aCurrentActivity		current activity
	 * @param aCallerActivity		caller activity
	 * @param aView					includeEditText의 view
	 * @param aNextEditTextID		nextIndex의 id
	 */
	public void setNextButtonEvent(Activity aCurrentActivity, Activity aCallerActivity, View aView, final int aNextEditTextID)
	{
		EditText aEditText = null;
		
		aEditText = aView.findViewById(aNextEditTextID);			
		setOnClickNextButton(aCurrentActivity, aCallerActivity, aEditText);
	}
	
	/**
	 * viewIncludeEditText가 없는 경우 <br>
	 * nextIndex로 이동하기 위한 다음버튼 event를 setting한다 <br>
	 *
	 * @param aCurrentActivity		current activity
	 * @param aCallerActivity		caller activity
	 * @param aNextEditTextID		nextIndex의 id
	 */
	public void setNextButtonEvent(Activity aCurrentActivity, Activity aCallerActivity, final int aNextEditTextID)
	{
		EditText aEditText = null;
		
		aEditText = aCallerActivity.findViewById(aNextEditTextID);
		setOnClickNextButton(aCurrentActivity, aCallerActivity, aEditText);
	}
	public TextView getTimerTextView()
	{
		return mTimerTextView;
	}
	public ImageView getInputImageView()
	{
		return mInputImageView;
	}	
	public ImageButton getPreviousButton()
	{		
		return mPreviousButton;
	}
	public ImageButton getNextButton()
	{		
		return mNextButton;
	}
	
	/**
	 * 이전, 다음 이동 버튼을 안보이게 한다
	 * */
	public void setButtonInvisible()
	{
		mPreviousButton.setVisibility(View.INVISIBLE);
		mNextButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * This only blocks clicks and focus and swaps the drawable. The enabled state stays as
	 * initKeypadTopLayout left it, which is false. Drawables are looked up by name; a missing one
	 * yields id 0, which clears the background.
	 */
	public void setPreviousButtonDisable()
	{
		mPreviousButton.setClickable(false);
		mPreviousButton.setFocusable(false);
		mPreviousButton.setFocusableInTouchMode(false);

		mPreviousButton.setBackgroundResource(mContext.getResources().getIdentifier("prev_button_disable", "drawable", mContext.getPackageName()));
	}
	
	public void setNextButtonDisable()
	{
		mNextButton.setClickable(false);
		mNextButton.setFocusable(false);
		mNextButton.setFocusableInTouchMode(false);

		mNextButton.setBackgroundResource(mContext.getResources().getIdentifier("next_button_disable", "drawable", mContext.getPackageName()));
	}
		
	/**
	 * keypad top view layout의 above view를 설정한다<br>
	 * TopViewOnOff(false)인 경우는 호출 되어서는 안된다 <br>
	 * xk_keypad_top_view_layout을 꼭 xml에 정의해야 한다
	 *
	 * @param aKeypadID 
	 */
	public void setAboveKeypad(int aKeypadID)
	{
		RelativeLayout.LayoutParams aLayoutParams = null;
		
		// The cast needs the parent to be a RelativeLayout; any other parent throws
		// ClassCastException. ABOVE places this strip directly over the view with id aKeypadID.
		aLayoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
		aLayoutParams.addRule(RelativeLayout.ABOVE, aKeypadID);
		
		this.setLayoutParams(aLayoutParams);
	}

	/**
	 * keyapd top layout의 view초기화 <br>
	 *
	 * @param aXKLanguageType 
	 */
	public void initKeypadTopLayout(int aXKLanguageType) {
		LinearLayout.LayoutParams aLayoutParams = null;
		ViewGroup.LayoutParams 	aMainLayoutParams = null;

        mXKLanguageType = aXKLanguageType;

		// getLayoutParams is null until the view sits in a parent, so this must run after the
		// layout is inflated. Any XML height other than WRAP_CONTENT, MATCH_PARENT included, marks
		// the height as fixed. The flag is never cleared.
		aMainLayoutParams = getLayoutParams();

		if (aMainLayoutParams.height != LayoutParams.WRAP_CONTENT) {
			mUseDefineHeight = true;
		}

		mPreviousButton = new ImageButton(mContext);
		mNextButton = new ImageButton(mContext);
					
		// One params object serves both buttons, so changing it later changes both. Each button
		// has a base width of 50 and weight 1, and the image area has weight 8. Spare width is
		// split 1:1:8, e.g. 100 spare pixels give 10, 10 and 80.
		aLayoutParams = new LinearLayout.LayoutParams(50, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);	
		mPreviousButton.setLayoutParams(aLayoutParams);
		mPreviousButton.setAdjustViewBounds(true);
		mPreviousButton.setBackgroundResource(mContext.getResources().getIdentifier("prev_button", "drawable", mContext.getPackageName()));
		mPreviousButton.setPadding(0, 0, 0, 0);
		mPreviousButton.setClickable(false);
		mPreviousButton.setEnabled(false);
		
		mNextButton.setLayoutParams(aLayoutParams);
		mNextButton.setAdjustViewBounds(true);
		mNextButton.setBackgroundResource(mContext.getResources().getIdentifier("next_button", "drawable", mContext.getPackageName()));
		mNextButton.setPadding(0, 0, 0, 0);
		mNextButton.setClickable(false);
		mNextButton.setEnabled(false);
		
		// The order of addView sets the left-to-right order: previous, next, image area, timer.
		this.addView(mPreviousButton);
		this.addView(mNextButton);
		
		// 입력한 암호문의 문자 이미지가 나타내질 imageview를 넣을 liner layout을 생성
		mInputImageView = new ImageView(mContext);
		// imageview의 크기를 WRAP_CONTENT로 하여 xk_widget_width만큼 크기로 하여 왼쪽 정렬 됨
		aLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		mInputImageView.setLayoutParams(aLayoutParams);
		// 입력 문자 이미지가 나타나는 layout은 input 필드의 width와 동일하게 하기 위하여 weight를 준다
		mImageViewLayout = new LinearLayout(mContext);
		
		aLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 8.f);

		mImageViewLayout.setGravity(Gravity.CENTER);
		mImageViewLayout.setLayoutParams(aLayoutParams);
		mImageViewLayout.addView(mInputImageView);
		
		this.addView(mImageViewLayout);
		
		// timer textview를 그린다
		mTimerTextView = new TextView(mContext);
		
		aLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mTimerTextView.setLayoutParams(aLayoutParams);
		// timer textview에 색을 준다
		mTimerTextView.setTextColor(Color.BLACK);
		// timer textview에서 text를 오른쪽 아래로 보낸다
		mTimerTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		
		this.addView(mTimerTextView);


	}
	
	/**
	 * soft keypad에 따라 keypad top layout resize 시킨다<br>
	 * keypad top layout height 사용자가 설정한 경우에는 resize시키지 않음 
	 */
	public void resizeKeypadTopLayout() 
	{		
	    ViewGroup.LayoutParams aLayoutParams	= null;
	    int aLayoutHeight						= 0;
	    
	    aLayoutParams = getLayoutParams();

        // getLayoutParams returns null before the view is attached. The catch swallows the
        // resulting NullPointerException, so the call then changes nothing.
        try{
            if (!mUseDefineHeight) {
                // Seven percent of screen height in integer arithmetic: 1920 pixels gives 13440 /
                // 100 = 134.
                aLayoutHeight = mContext.getResources().getDisplayMetrics().heightPixels*7/100;
                aLayoutParams.height = aLayoutHeight;
            }

            setLayoutParams(aLayoutParams);

        }catch (NullPointerException e){

        }
	}
	/**
	 * 세션 타이머를 초기화한다
	 **/
    public void refreshSessionTimer(int aStartTime)
    {
    	  // An existing timer is cancelled and restarted with the duration it was first built
    	  // with; aStartTime is used only on the first call. aStartTime is in seconds: 180 gives
    	  // 180000 ms, ticking every 1000 ms.
    	  if (mSessionTimer != null) {
    	   mSessionTimer.cancel();
    	  }
    	  else {
    	   mSessionTimer = new RestTimeCountDownTimer(1000 * aStartTime, 1000);
    	  }
    	  mSessionTimer.start();
    }
    /**
     * 세션 타이머를 종료한다
     **/
    public void endSessionTimer() {
    	  // Does nothing if refreshSessionTimer was never called.
    	  if (mSessionTimer != null) {
    	   mSessionTimer.cancel(); 
    	  }
    }
    
 public void setXKKeypadCustomInterface(XKKeypadCustomInterface pXKKeypadCustomInterface) {
        mXKKeypadCustomInterface = pXKKeypadCustomInterface;
 }
    
    /**
     * Writes the remaining time into mTimerTextView each second. At zero it shows the expiry text
     * and calls the custom interface if one is set.
     */
    private class RestTimeCountDownTimer extends CountDownTimer 
    {
        // 세션의 잔여 시간을 timer를 활용하여 m, s로 구분하여 text view형태로 화면에 그려준다
        public RestTimeCountDownTimer(long aStartTime, long aInterval) {
            super(aStartTime, aInterval);
        }
        @Override 
        public void onFinish() 
        {
            // Language type 1 selects Korean text; every other value falls back to English.
            if(mXKLanguageType == XKConstants.XKLanguageType.XKeypadLangKor) {
                mTimerTextView.setText("보안 세션 만료");
            } else {
                mTimerTextView.setText("Session Timeout");
            }
            
            // The interface is optional; without it, expiry only changes the text.
            if(mXKKeypadCustomInterface != null) {
                mXKKeypadCustomInterface.onFinishSessionTime(mContext);
            }
        }
        @Override 
        public void onTick(long aMillisUntilFinished) 
        {
            String aRestTime;
            int aSecond;
            int aMinute;
            
            aRestTime                   = new String();                         // timer에 표기될 잔여 시간
			// The time left comes in milliseconds. For example, 125000 ms gives 125 s, which is 2
			// minutes and 5 seconds.
			aSecond 					= (int)(aMillisUntilFinished / 1000);			// 초
		    aMinute						= aSecond / 60;							// 분
            
            // timer에 표시될 text 세팅            
			aSecond 					= aSecond % 60;
			
            if(mXKLanguageType == XKConstants.XKLanguageType.XKeypadLangKor) {
                aRestTime = aRestTime + "보안 세션 ";
			} else {		
				aRestTime = aRestTime + "Session Time ";
			}
            
			// From one minute up the text is "m : ss", e.g. "Session Time 2 : 05". Below a minute
			// it is two-digit seconds with a unit, e.g. 9 s gives "Session Time 09sec" or "보안 세션
			// 09초".
			if (aMinute != 0) {
				aRestTime = aRestTime + aMinute + " : ";

				if (aSecond < 10) {
					aRestTime = aRestTime + "0" + aSecond;
				} else {
					aRestTime = aRestTime + aSecond;
				}

			}
			else {
				if (aSecond < 10) {
					if(mXKLanguageType == XKConstants.XKLanguageType.XKeypadLangKor) {
                        aRestTime = aRestTime + "0" + aSecond + "초";
					} else {		
						aRestTime = aRestTime + "0" + aSecond + "sec";
					}
				}
				else {
					if(mXKLanguageType == XKConstants.XKLanguageType.XKeypadLangKor) {
                        aRestTime = aRestTime + aSecond + "초";
					} else {		
						aRestTime = aRestTime + aSecond + "sec";
					}
				}
			}

            mTimerTextView.setText(aRestTime);
        }
        
    }
}
