/*
 * Builds and runs a six-row on-screen keypad whose keys carry index values from an
 * XKKeypadInterface rather than fixed characters, with blank keys placed by its getRandom. Presses
 * go to that interface; in full view a dummy EditText shows one asterisk per accepted key, and the
 * activity finishes with a result on cancel or complete. The host calls setXKEditText and
 * setXKCoreWrapper, then initKeypad to size keys and create rows, setXKKeypad to place keys into
 * rows, makeXKKeypadIndex to assign indexes and labels, and setXKKeypadButtonImage to draw keys
 * and attach listeners. All listeners share the key list, the two mode flags and the input timer.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class XKQwertySymbolKeypad
{
	/**
	 * Function-key slots are grid positions counted without the extra leading row, and every use
	 * adds mAddSymbolCount; with 11 the shift key lands at slot 44, the first slot of the fifth
	 * row.
	 */
	private final int QWERTY_KEYPAD_SHIFT_INDEX				= 33;
	private final int QWERTY_KEYPAD_SPACE_INDEX				= 42;
	private final int	QWERTY_KEYPAD_DELETE_INDEX			= 43;
	private final int	QWERTY_KEYPAD_REFRESH_INDEX			= 44;
	private final int	QWERTY_KEYPAD_SYMBOL_INDEX			= 45;
	/**
	 * The complete key takes the last grid slot, so setXKKeypad walks 47 + 1 + 11 = 59 slots by
	 * default.
	 */
	private final int	QWERTY_KEYPAD_COMPLETE_INDEX		= 47;
	private final int	QWERTY_KEYPAD_FUNCTION_KEY_COUNT	= 6;

	private final int QWERTY_KEYPAD_NUMBER_KEY_COUNT				= 10;
	private final int QWERTY_KEYPAD_QWERTY_KEY_COUNT				= 26;
	private final int QWERTY_KEYPAD_SYMBOL_KEY_COUNT				= 32;
	private final int	QWERTY_KEYPAD_NUMBER_BLANK_COUNT				= 1;
	private final int	QWERTY_KEYPAD_QWERTY_BLANK_COUNT				= 5;
	private final int QWERTY_KEYPAD_SYMBOL_FIRST_LINE_BLANK_COUNT 	= 1;
	private final int QWERTY_KEYPAD_SYMBOL_SECOND_LINE_BLANK_COUNT 	= 3;
	private final int QWERTY_KEYPAD_SYMBOL_THIRD_LINE_BLANK_COUNT 	= 3;
	private final int QWERTY_KEYPAD_SYMBOL_FOURTH_LINE_BLANK_COUNT 	= 3;


	/**
	 * Symbol-mode blanks outside the leading row; setQwertySymbolKeyIndex sizes its array as this
	 * plus one for the leading row.
	 */
	private final int QWERTY_KEYPAD_SYMBOL_BLANK_COUNT	= 10;
	private final int	QWERTY_KEYPAD_KEY_COUNT					= 36;
	/**
	 * Letter-mode blanks outside the leading row; one more is added for that row, giving seven.
	 */
	private final int	QWERTY_KEYPAD_BLANK_COUNT					= 6;

	private int		mXKViewType				= 0;
	private int		mKeypadRowCount            = 0;
	private int		mKeypadColumnCount         = 0;
	/**
	 * Index table of 95 entries filled by makeXKKeypadIndex; by the offsets used in this class,
	 * digits sit at 0-9, lower letters at 10-35, upper letters at 36-61 and symbols from 62.
	 */
	private int[]	mXKKeypadIndex			= null;
	private int		mXKKeypadHeight			= 0;
	private int		mXKKeyWidth				= 0;
	private int		mXKKeyHeight			= 0;
	private int 	mXKKeyWidthMargin		= 0;
	private int 	mXKKeyHeightMargin		= 0;
	private int		mPopupWindowBackgroundID	= 0;
	/**
	 * Labels aligned with the index table and used as content descriptions; the image setters read
	 * it, so makeXKKeypadIndex must run before any of them.
	 */
	private String[]	mXKKeypadIndexText		= null;
	
	/**
	 * Chooses which map is drawn: digits over symbols when true, symbols over digits and letters
	 * when false.
	 */
	private boolean	mSymbolMode				= false;
	private boolean	mShiftMode				= false;

	/**
	 * Preview of the last pressed key; it is set only when the top layout is found, and every use
	 * is guarded by a null check on mXKKeypadTopLayout.
	 */
	private ImageView mInputImageView			= null;
	/**
	 * When set, this drawable is used as-is for every blank key instead of a resized blank
	 * resource.
	 */
	private Drawable	mXKBlankLogoImage		= null;	
	
    private XKEditText        	mXKEditText            = null;	
    private EditText			mDummyEditText			= null;
    /**
     * Holds one asterisk per accepted press in full view and is mirrored into mDummyEditText, so
     * the visible field shows only the input length.
     */
    private StringBuffer		mDummyBuffer			= new StringBuffer();
    private XKCoreWrapper  		mXKCoreWrapper         = null;
    private XKKeypadInterface   mXKKeypadInterface     = null;
    private XKKeypadResources 	mXKKeypadResources 	   = null;
    private XKKeypadTopLayout 	mXKKeypadTopLayout 	   = null;
	/**
	 * At most one pending 5-second preview reset; each key press replaces it, and complete and
	 * cancel stop it.
	 */
	private Timer 				mInputKeyTimer			= null;
	/**
	 * Non-null while a magnifier is showing; the touch listener checks it so a second ACTION_DOWN
	 * does not open another.
	 */
	private PopupWindow			mXKPopupWindow			= null;
    /**
     * Six row layouts chained top to bottom with RelativeLayout.BELOW; the host gets them through
     * getXKKeypadLayoutList.
     */
    private ArrayList<LinearLayout>	mKeypadLayoutList 		= null;    
    /**
     * Character keys only: with the default 11 these are keys 0-52 plus the space bar at 53.
     * Shift, delete, refresh, symbol and complete are held in separate fields.
     */
    private ArrayList<XKKeyButton>	mXKKeyList				= null;
    private String				mAddSymbolLine			= null;
    /**
     * Width of the leading row; it equals the column count of 11 and fills the first row exactly.
     * Every key and slot index in this class is offset by it.
     */
    private int					mAddSymbolCount			= 11;
    private XKKeyButton			mShiftButton			= null;
    private XKKeyButton			mDeleteButton			= null;
    private XKKeyButton			mRefreshButton			= null;    
    private XKKeyButton			mSymbolButton			= null;
    private XKKeyButton			mCompleteButton		= null;
    private Context				mContext				= null;
    private Activity			mActivity				= null;
    
    /**
     * The context is cast to Activity, so passing any other context throws ClassCastException
     * here.
     */
    public XKQwertySymbolKeypad(Context pContext)
    {
    	mContext	= pContext;    	
    	mActivity	= (Activity)mContext;       	
    }
    
    /**
     * Reads mXKEditText and mXKCoreWrapper, so both setters must be called first. Computes key
     * sizes, creates the key buttons and six empty rows; keys are put into the rows later by
     * setXKKeypad.
     */
    public void initKeypad()
    {
    	int 				aRowCount 					= 0;     
    	ImageButton			aCancelButton				= null;
    	LinearLayout		aKeypadRowLayout 			= null;
    	RelativeLayout.LayoutParams 	aRowLayoutParams 		= null;
    	
		mXKViewType = mXKEditText.getKeypadViewType();
    	mXKKeypadResources = new XKKeypadResources(mActivity);    	
    	mXKKeypadInterface = new XKKeypadInterface(mXKEditText, mXKCoreWrapper);    	
		mXKKeypadInterface.clearIndex();

		// Looked up by resource name at runtime; if it is absent the preview stays null and every
		// preview update is skipped.
		mXKKeypadTopLayout = mActivity.findViewById(mActivity.getResources().getIdentifier("xk_keypad_top_layout", "id", mActivity.getPackageName()));

		if(mXKKeypadTopLayout  != null)
		{
			mInputImageView = mXKKeypadTopLayout.getInputImageView();
			mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
		}
		
        if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView) 
        {
			// The cancel button is wired only in full view and is likewise looked up by name.
			aCancelButton		= mActivity.findViewById(mActivity.getResources().getIdentifier("cancel_button", "id", mActivity.getPackageName()));

			if(aCancelButton != null)
			{
				aCancelButton.setContentDescription("닫기");
				aCancelButton.setOnClickListener(new View.OnClickListener() 
				{					
					@Override
					public void onClick(View v) 
					{				
						Intent aIntent = null;		
						
						// Input Timer Cancel
						if(mInputKeyTimer != null)
						{
							// Stopping the timer before finishing keeps its pending preview reset
							// from running after the activity ends.
							mInputKeyTimer.cancel();
							mInputKeyTimer.purge();
							mInputKeyTimer = null;
						}			
								
						mXKKeypadInterface.clearIndex();					
	
						// E2E 보안 사용 및 Session Time Stop
						if(mXKEditText.getE2EURL() != null)
							mXKKeypadTopLayout.endSessionTimer();
	
						// The activity hands its own launch intent back with RESULT_CANCELED.
						aIntent = mActivity.getIntent();
						mActivity.setResult(Activity.RESULT_CANCELED, aIntent);
						mActivity.finish();		
					}
				});
			}
        }
		
		mKeypadLayoutList = new ArrayList<LinearLayout>();
		// Six rows of 11 columns, ten digit keys plus one blank; initKeypadButton divides by both
		// counts, so they must be set before it runs.
		mKeypadRowCount         = QWERTY_KEYPAD_FUNCTION_KEY_COUNT;
		mKeypadColumnCount      = QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_NUMBER_BLANK_COUNT;

        initKeypadButton();
		for(aRowCount = 0; aRowCount < mKeypadRowCount; aRowCount++)
		{
			aKeypadRowLayout = new LinearLayout(mContext);        
			aRowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if(aRowCount != 0)
			{
				// Each row after the first is placed below the previous row's id; the first row
				// has no rule and sits at the top.
				aRowLayoutParams.addRule(RelativeLayout.BELOW, mKeypadLayoutList.get(aRowCount - 1).getId());
			}
			aRowLayoutParams.topMargin = mXKKeyHeightMargin;
         
			// The id is what the next row's BELOW rule refers to, so it must be set before the
			// next iteration reads it.
			aKeypadRowLayout.setId(aRowLayoutParams.hashCode());
			aKeypadRowLayout.setLayoutParams(aRowLayoutParams); 

			// Only the last row gets bottom padding, which closes the keypad with one height
			// margin below its last row.
			if(aRowCount == (mKeypadRowCount - 1))
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, mXKKeyHeightMargin);
			else
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, 0);
			
			mKeypadLayoutList.add(aKeypadRowLayout);       
		}
    }
    
    /**
     * Sizes the keys from the display and creates the buttons. For a 1080 by 2160 display: width
     * margin (int)(1080*1)/100 = 10, height margin (int)(2160*0.5)/100 = 10, keypad height
     * 2160*45/100 = 972, less 7 margins = 902, so key height 902/6 = 150. Width 1080 - 12*10 =
     * 960, so key width 960/11 = 87. The popup, image and layout code all reuse these fields.
     */
    private void initKeypadButton()
    {
		int				aDeviceHeight				= 0;   
		int				aDeviceWidth				= 0;  
		int 				aHeightPercent				= 0;
		int				aXKKeypadHeight 			= 0;
		int				aXKKeypadWidth				= 0;
		
		float 			aWidthMarginPercent			= 0;
		float 			aHeightMarginPercent		= 0;
		
		DisplayMetrics  								aDisplayMetrics;
		int				aTotalKeySize				= 0; 
		int				aKeyCount					= 0;
		int				aSpaceButtonIndex		 	= 0;
		LinearLayout.LayoutParams		aKeyButtonLayoutParams 		= null;
		LinearLayout.LayoutParams		aFunctionKeyButtonLayoutParams = null;
		XKKeyButton				aXKKeyButton					= null;      

		aWidthMarginPercent = 1;
		aHeightMarginPercent = 0.5f;
		aHeightPercent = 45;

		aDisplayMetrics = new DisplayMetrics();        		
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(aDisplayMetrics);		
		aDeviceWidth = aDisplayMetrics.widthPixels;
		aDeviceHeight = aDisplayMetrics.heightPixels;
		
		mXKKeyWidthMargin = (int)(aDeviceWidth * aWidthMarginPercent) / 100;
		mXKKeyHeightMargin = (int)(aDeviceHeight * aHeightMarginPercent) / 100;
		
		aXKKeypadHeight = (aDeviceHeight * aHeightPercent) / 100;
		mXKKeypadHeight = aXKKeypadHeight;
		
		// Seven margins are subtracted: one top margin per row plus the last row's bottom padding.
		aXKKeypadHeight -= (mKeypadRowCount + 1) * mXKKeyHeightMargin;		
		mXKKeyHeight   = aXKKeypadHeight / mKeypadRowCount;
		// Eleven keys need 10 gaps plus left and right row padding, which is 12 margins, or
		// columns + 1.
		aXKKeypadWidth = aDeviceWidth - ((mKeypadColumnCount + 1) * mXKKeyWidthMargin);		
		mXKKeyWidth = (aXKKeypadWidth / mKeypadColumnCount);

		mXKKeyList = new ArrayList<XKKeyButton>();        

        // Refresh, shift and symbol carry their gap on the right, because each is followed by
        // another key.
        aFunctionKeyButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mXKKeyHeight);
        aFunctionKeyButtonLayoutParams.weight = 1;  
        aFunctionKeyButtonLayoutParams.gravity = Gravity.CENTER;
        mRefreshButton = new XKKeyButton(mContext);
        mDeleteButton = new XKKeyButton(mContext);
        mCompleteButton = new XKKeyButton(mContext);        
        mShiftButton = new XKKeyButton(mContext);
        mSymbolButton = new XKKeyButton(mContext);

        aFunctionKeyButtonLayoutParams.rightMargin = mXKKeyWidthMargin;
        mRefreshButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
        mShiftButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
        mSymbolButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
        
        // Delete and complete carry their gap on the left: delete closes the fifth row, and
        // complete follows the space bar, which has no left margin.
        aFunctionKeyButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mXKKeyHeight);
        aFunctionKeyButtonLayoutParams.weight = 1;  
        aFunctionKeyButtonLayoutParams.gravity = Gravity.CENTER;
        aFunctionKeyButtonLayoutParams.rightMargin = 0;
        aFunctionKeyButtonLayoutParams.leftMargin = mXKKeyWidthMargin;
        mCompleteButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
        mDeleteButton.setLayoutParams(aFunctionKeyButtonLayoutParams);        
        
        // every key up to and including the space bar
        aTotalKeySize = QWERTY_KEYPAD_SPACE_INDEX + mAddSymbolCount + 1;
        aSpaceButtonIndex = QWERTY_KEYPAD_SPACE_INDEX + mAddSymbolCount;          
		// 54 keys with the default count: 53 grid keys plus the space bar.
		for(aKeyCount = 0; aKeyCount < aTotalKeySize; aKeyCount++)
		{        
			aKeyButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mXKKeyHeight);
			aKeyButtonLayoutParams.weight = 1;    
			aKeyButtonLayoutParams.gravity = Gravity.CENTER;
			// Keys whose list index is a multiple of 11 get no left margin, and neither does the
			// space bar. Key 44 is one of them even though the shift key sits before it in the
			// grid; the shift key's right margin supplies that gap.
			if((aKeyCount % mKeypadColumnCount) != 0 && aKeyCount != aSpaceButtonIndex) 
			{
				aKeyButtonLayoutParams.leftMargin = mXKKeyWidthMargin;
			}
			else
			{
				aKeyButtonLayoutParams.leftMargin = 0;
			}
		
			aXKKeyButton = new XKKeyButton(mContext);
			aXKKeyButton.initKeyButton();
			aXKKeyButton.setLayoutParams(aKeyButtonLayoutParams);
			mXKKeyList.add(aXKKeyButton);
		}        
    }
    
    /**
     * Walks grid slots 0 to 58 (with 11) and moves to the next row every 11 slots. Slots 44 and 54
     * take shift and delete, framing nine keys in the fifth row, and slots 55-58 take refresh,
     * symbol, space and complete in the sixth row. Each remaining slot takes the next key from
     * mXKKeyList, so keys 0-43 fill slots 0-43 and keys 44-52 fill slots 45-53.
     */
    public void setXKKeypad()
    {       
    	int aRowCount = 0;  
    	int aRealIndexCount = 0;
    	int aIndexCount = 0;
    	int aTotalCount = 0;
    	int aAddSymbolButtonCount = 0;
    	LinearLayout aKeypadRowLayout = null;
        String aE2EURL = null;
    	
        aE2EURL = mXKEditText.getE2EURL();

        // E2E 보안이 설정되면 Session 만기 시간을 표시.
        if( aE2EURL != null )
        	mXKKeypadTopLayout.refreshSessionTimer( mXKCoreWrapper.getE2ESessionTime() );

    	aAddSymbolButtonCount = mAddSymbolCount;

    	aTotalCount = QWERTY_KEYPAD_COMPLETE_INDEX + 1 + aAddSymbolButtonCount;
    	while(aIndexCount < aTotalCount)
    	{
    		aKeypadRowLayout = mKeypadLayoutList.get(aRowCount);    		
    		
			if(aIndexCount == (QWERTY_KEYPAD_SHIFT_INDEX + aAddSymbolButtonCount))
			{
				aKeypadRowLayout.addView(mShiftButton);
			}
			// the space bar sits between the symbol and complete keys
			else if(aIndexCount == (46 + aAddSymbolButtonCount))
			{
				aKeypadRowLayout.addView(mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX + aAddSymbolButtonCount));
				aRealIndexCount++;
			}
			else if(aIndexCount == (QWERTY_KEYPAD_DELETE_INDEX + aAddSymbolButtonCount))
			{
				aKeypadRowLayout.addView(mDeleteButton);				
			}
			else if(aIndexCount == (QWERTY_KEYPAD_REFRESH_INDEX + aAddSymbolButtonCount))
			{
				aKeypadRowLayout.addView(mRefreshButton);
			} 
			else if(aIndexCount == (QWERTY_KEYPAD_SYMBOL_INDEX + aAddSymbolButtonCount))
			{
				aKeypadRowLayout.addView(mSymbolButton);
			}
			else if(aIndexCount == (QWERTY_KEYPAD_COMPLETE_INDEX + aAddSymbolButtonCount))
			{
				aKeypadRowLayout.addView(mCompleteButton);
			}
			else
			{
				aKeypadRowLayout.addView(mXKKeyList.get(aRealIndexCount));
				aRealIndexCount++;
			}
			
    		aIndexCount++;
    		if((aIndexCount % mKeypadColumnCount) == 0)
    			aRowCount++;  
    	}
    }

	/**
	 * Each writer covers its own slice of mXKKeyList. In symbol mode digits take keys 0-10 and
	 * symbols take 11-52; otherwise symbols take 0-10, digits take 11-21 and letters take 22-52.
	 * The writers push the current mode flags into each key; setClickedEvent then reads getIndex
	 * from every key to decide which ones get listeners.
	 */
	public void setXKKeypadButtonImage()
	{		
		if(mSymbolMode == true)
		{
			setNumberButtonImages();

			setSymbolButtonImages();

			setFunctionButtonImages();

		}
		else
		{
			setSymbolButtonImages();
	
			setNumberButtonImages();

			setCharacterButtonImages();

			setFunctionButtonImages();
		}

		
		setClickedEvent();		
	}
	
	private void clearButtonFocus()
	{
		int aIndexCount = 0;
		XKKeyButton aXKKeyButton = null;
		
		for(aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++)
		{
			aXKKeyButton = mXKKeyList.get(aIndexCount);			
			aXKKeyButton.clearFocus();				 
		}		
	}	

	/**
	 * Focus goes to the first key in list order whose getIndex is not -1; setClickedEvent makes
	 * blank keys unfocusable.
	 */
	public void setFirstButtonFocus()
	{
		int aIndexCount = 0;
		XKKeyButton aXKKeyButton = null;
		
		for(aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++)
		{
			aXKKeyButton = mXKKeyList.get(aIndexCount);			
			if(aXKKeyButton.getIndex() != -1)
			{
				aXKKeyButton.requestFocus();
				break;
			}			
		}		
	}
		
	/**
	 * Keys whose getIndex is -1 lose their click listener and become unfocusable and unclickable;
	 * every other key gets new click and touch listeners. The function-button listeners are also
	 * set here, so each redraw replaces them rather than adding to them.
	 */
	private void setClickedEvent()
	{
		int aIndexCount = 0;
		XKKeyButton aXKKeyButton = null;
		
		for(aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++)
		{
			aXKKeyButton = mXKKeyList.get(aIndexCount);			
			if(aXKKeyButton.getIndex() == -1)
			{
                aXKKeyButton.setOnClickListener(null);
				aXKKeyButton.setFocusable(false);
				aXKKeyButton.setFocusableInTouchMode(false);				
				aXKKeyButton.setClickable(false);
			}
			else
			{
				aXKKeyButton.setFocusable(true);
				aXKKeyButton.setFocusableInTouchMode(true);				
				aXKKeyButton.setClickable(true);
				aXKKeyButton.setOnClickListener(new View.OnClickListener() 
				{					
					@Override
					public void onClick(View pView)					
					{
						int 		aXKInputMaxLength 		= mXKEditText.getKeypadMaxLength();
						TimerTask 	aInputKeyTimerTask 		= null;
						// The Handler binds to the thread running onClick, the UI thread, so the
						// timer's task posts its view update back to that thread instead of
						// touching the view from the Timer thread.
						Handler 	aHandler           		= new Handler();
						XKKeyButton aXKKeyButton;
				
						aXKKeyButton = (XKKeyButton)pView;
						
						// Once the core wrapper's index count reaches the keypad's max length, the
						// press is dropped entirely: no preview, no timer and no asterisk.
						if( mXKCoreWrapper.getIndexCount() == aXKInputMaxLength )
						{
							return;
						}
	
                        // Restarting the timer on every press makes the preview reset 5000 ms
                        // after the last press, not the first.
                        if(mInputKeyTimer != null)
                        {
							mInputKeyTimer.cancel();
							mInputKeyTimer.purge();
							mInputKeyTimer = null;
					  	}	
											
						mInputKeyTimer = new Timer();
						aInputKeyTimerTask = new TimerTask() 
						{
							public void run() 
							{
								aHandler.post(new Runnable() 
								{
									public void run() 
									{
										if(mXKKeypadTopLayout != null)
											mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
									}
								});
							}
						};
						mInputKeyTimer.schedule(aInputKeyTimerTask, 5000);		
		
						if(mXKKeypadTopLayout != null)
							mInputImageView.setImageResource(aXKKeyButton.getClickedImageID());
						
	                    // The press is recorded through XKKeypadInterface using the button itself;
	                    // the visible field in full view gets only an asterisk.
	                    mXKKeypadInterface.getIndexData(aXKKeyButton);

	                    if(mXKViewType == XKConstants.XKViewType.XKViewTypeFullView)
	                    {
							mDummyBuffer.append("*");
	
							mDummyEditText.setText( mDummyBuffer );
	                    }
					}
				});
	
				// Returning true consumes every single-pointer event, so the button's built-in
				// click handling never fires. The click listener runs only through performClick on
				// ACTION_UP, after the magnifier is closed. Multi-pointer events return false and
				// do nothing.
				aXKKeyButton.setOnTouchListener(new View.OnTouchListener() 
				{					        
					public boolean onTouch(View pView, MotionEvent pMotionEvent) 
					{
						int aAction = 0;
						XKKeyButton aXKKeyButton;
				
						aXKKeyButton = (XKKeyButton)pView;						
				
						aAction = pMotionEvent.getAction();                            
			            if (pMotionEvent.getPointerCount() > 1)
			            {
			                return false;
			            }
			            
						// A magnifier opens only when none is showing and the key is not blank;
						// showPopupWindow also skips the space bar.
						if(aAction == MotionEvent.ACTION_DOWN && aXKKeyButton.getIndex() != -1)
						{		
							if(mXKPopupWindow == null)
								showPopupWindow(aXKKeyButton);
						}
						else if(aAction == MotionEvent.ACTION_UP)
						{
							if(mXKPopupWindow != null)
							{
								mXKPopupWindow.dismiss();
								mXKPopupWindow = null;
							}								
							// This runs on every ACTION_UP the view receives, including a release
							// after the finger has slid off the key.
							aXKKeyButton.performClick();	
						}				
						
						return true;
					}
				});
			}

		}

		// Refresh discards all input and reshuffles: it clears the asterisks and the index input,
		// fetches a new index table with new blank positions, redraws every key, moves focus to
		// the first usable key and restarts the E2E session display.
		mRefreshButton.setOnClickListener(new View.OnClickListener() 
		{					
			@Override
			public void onClick(View v) 
			{
				String aE2EURL = null;

				if(mXKViewType == XKConstants.XKViewType.XKViewTypeFullView)
				{
					mDummyBuffer.setLength(0);
					mDummyEditText.setText( mDummyBuffer );
				}
				
				mXKKeypadInterface.clearIndex();
				makeXKKeypadIndex();
				setXKKeypadButtonImage();
				clearButtonFocus();
				setFirstButtonFocus();			

				if(mXKKeypadTopLayout != null)
				{
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());				
					
					//	E2E 보안 시작 및 Session Time 업데이트
					aE2EURL = mXKEditText.getE2EURL();
					if(aE2EURL != null)							
						mXKKeypadTopLayout.refreshSessionTimer( mXKCoreWrapper.getE2ESessionTime() );						
				}
			}
		});

		// One asterisk is removed only when the buffer is not empty, but deleteIndex is called
		// either way; XKKeypadInterface decides what an empty input does.
		mDeleteButton.setOnClickListener(new View.OnClickListener() 
		{					
			@Override
			public void onClick(View v) 
			{
				int	aInputLength	= 0;
				
				if(mXKViewType == XKConstants.XKViewType.XKViewTypeFullView)
				{
					aInputLength = mDummyBuffer.length();

					if( aInputLength > 0 )
					{
						mDummyBuffer.deleteCharAt(aInputLength - 1);
						mDummyEditText.setText( mDummyBuffer );
					}
				}
				
				mXKKeypadInterface.deleteIndex();
				if(mXKKeypadTopLayout != null)
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
			}
		});        
		
		// A long press clears both the asterisks and the whole index input. Returning false leaves
		// the long press unconsumed, so the framework still delivers the normal click on release
		// and the delete listener above runs after the clear.
		mDeleteButton.setOnLongClickListener(new View.OnLongClickListener() 
		{					
			@Override
			public boolean onLongClick(View v) 
			{
				if(mXKViewType == XKConstants.XKViewType.XKViewTypeFullView)
				{
					mDummyBuffer.setLength(0);
					mDummyEditText.setText( mDummyBuffer );
				}				
				
				if(mXKKeypadTopLayout != null)
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
				
				mXKKeypadInterface.clearIndex();

				return false;
			}
		});        
		
		// Complete stops the preview timer and, when E2E is in use, the session timer, then
		// finishes the activity with RESULT_OK and the activity's own intent.
		mCompleteButton.setOnClickListener(new View.OnClickListener() 
		{					
			@Override
			public void onClick(View v) 
			{		
				String aE2EURL   = null; 
				Intent aIntent = null;
				
				if(mInputKeyTimer != null)
				{
					mInputKeyTimer.cancel();
					mInputKeyTimer.purge();
					mInputKeyTimer = null;
				}

				aE2EURL = mXKEditText.getE2EURL();
		
				// E2E 보안 사용 및 Session Time Stop
				if(mXKKeypadTopLayout != null && aE2EURL != null)
					mXKKeypadTopLayout.endSessionTimer();					

				aIntent = mActivity.getIntent();
				mActivity.setResult(Activity.RESULT_OK, aIntent);
				mActivity.finish();			
			}
		});
		
		
		mShiftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				// Shift is ignored in symbol mode, so mShiftMode keeps its value while symbols
				// show and takes effect again when letters return.
				if(mSymbolMode == true)
					return;
				
				mShiftMode = !mShiftMode;
				
				setXKKeypadButtonImage();

				if(mXKKeypadTopLayout != null)
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());				
			}
		});
		
		
		mSymbolButton.setOnClickListener(new View.OnClickListener() 
		{					
			@Override
			public void onClick(View v) 
			{
				// Unlike shift, switching maps also moves focus to the first usable key of the new
				// map.
				mSymbolMode = !mSymbolMode;
				
				setXKKeypadButtonImage();					
				clearButtonFocus();
				setFirstButtonFocus();			
				
				if(mXKKeypadTopLayout != null)
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());				
			}
		});			
	}
	
	/**
	 * Shows a magnifier holding the pressed key's clicked image. In portrait it is 2 key widths by
	 * 2 key heights; in landscape the width is w*65/100 + w, so a key width of 87 gives 56 + 87 =
	 * 143. showAsDropDown puts the popup's top at the key's bottom plus the y offset, so an offset
	 * of minus the popup height spans from one key height above the key down to the key's bottom.
	 */
	private void showPopupWindow(XKKeyButton pXKKeyButton)
	{
		int					aIndex						= 0;
		int					aPopupKeyHeight				= 0;
		int					aPopupKeyWidth				= 0;
		int 					aPopupPositionX				= 0;
		int 					aPopupPositionY				= 0;		
		int 					aAnimationStyle 			= 0;
		int 					aOrientation 				= 0;

		Drawable 				aClickedImage 				= null;
		Drawable 				aBackgrounImage				= null;
		LinearLayout 			aPopupWindowLayout 			= null;
		ImageView 			aClickedImageView 			= null;
		LinearLayout.LayoutParams 	aLayoutParams 				= null;
		LinearLayout.LayoutParams 	aImageViewLayoutParams 		= null;
		
		// Placement uses the key's list index, not its grid slot; from key 44 on the two differ by
		// one because the shift key takes slot 44.
		aIndex = mXKKeyList.indexOf(pXKKeyButton);
		
        // The space bar never gets a magnifier.
        if (aIndex == (QWERTY_KEYPAD_SPACE_INDEX + mAddSymbolCount))
        	return;
        
		aPopupWindowLayout = new LinearLayout(mContext);
		aLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		aPopupWindowLayout.setLayoutParams(aLayoutParams);
		aPopupWindowLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		aPopupWindowLayout.setPadding(0, 10, 0, 0);

		aClickedImage = resizeBackgroundImage(pXKKeyButton.getClickedImageID(), mXKKeyWidth, mXKKeyHeight);
		aClickedImageView = new ImageView(mContext);
		aImageViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		aClickedImageView.setLayoutParams(aImageViewLayoutParams);
		aClickedImageView.setBackgroundDrawable(aClickedImage);
		aPopupWindowLayout.addView(aClickedImageView);
		mXKPopupWindow = new PopupWindow(aPopupWindowLayout);

		aOrientation = mActivity.getResources().getConfiguration().orientation;
		if( aOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			aPopupKeyHeight = (mXKKeyHeight * 2);
			aPopupKeyWidth = (mXKKeyWidth * 65) / 100;
			aPopupKeyWidth += mXKKeyWidth;
			// Landscape 일 경우의 Size 확대판..
		}
		else
		{
			aPopupKeyHeight = (mXKKeyHeight * 2);
			aPopupKeyWidth = mXKKeyWidth * 2;
		}

		aPopupPositionY = 0 - aPopupKeyHeight;

		mXKPopupWindow.setHeight(aPopupKeyHeight);
		mXKPopupWindow.setWidth(aPopupKeyWidth);
		
		// Left-edge keys anchor at x 0 and use the left image. Key 44 is excluded: its list index
		// is a multiple of 11, but in the grid it sits in the second column after shift, so it
		// gets the centered image.
		if((aIndex % mKeypadColumnCount) == 0 && aIndex != (QWERTY_KEYPAD_SHIFT_INDEX + mAddSymbolCount))
		{
			mPopupWindowBackgroundID = mXKKeypadResources.getQwertyLeftMagImageID();
			aPopupPositionX = 0;        		
		}
		else if((aIndex % mKeypadColumnCount) == (mKeypadColumnCount - 1))
		{
			// Right-edge keys shift left by the popup width minus the key width so the right edges
			// line up; in portrait a 2w popup starts at -w.
			mPopupWindowBackgroundID = mXKKeypadResources.getQwertyRightMagImageID();
			if(aOrientation == Configuration.ORIENTATION_LANDSCAPE)
				aPopupPositionX = 0 - (aPopupKeyWidth - mXKKeyWidth);
			else
				aPopupPositionX = 0 - mXKKeyWidth;
		}
		else
		{
			// Center keys are centered: in portrait the 2w popup starts w/2 left of the key, so
			// its middle meets the key's middle. Landscape shifts by half of the extra width.
			mPopupWindowBackgroundID = mXKKeypadResources.getQwertyCenterMagImageID();
			if(aOrientation == Configuration.ORIENTATION_LANDSCAPE)
				aPopupPositionX = 0 - ((aPopupKeyWidth - mXKKeyWidth) / 2);
			else
				aPopupPositionX = 0 - (mXKKeyWidth / 2);
		}
		
		aBackgrounImage = resizeBackgroundImage(mPopupWindowBackgroundID, aPopupKeyWidth, aPopupKeyHeight);					
		aPopupWindowLayout.setBackgroundDrawable(aBackgrounImage);
		mXKPopupWindow.setContentView(aPopupWindowLayout);        

		// The style is looked up by name; getIdentifier returns 0 when no such style exists.
		aAnimationStyle = (mActivity.getResources().getIdentifier("XKKeypadAnimations.PopupWindow", "style", mActivity.getPackageName())); 
		mXKPopupWindow.setAnimationStyle(aAnimationStyle);        
		mXKPopupWindow.showAsDropDown(pXKKeyButton, aPopupPositionX, aPopupPositionY);
	}
	
	/**
	 * Draws the digit row: keys 0-10 in symbol mode and keys 11-21 otherwise. aRealIndex and the
	 * label index advance only on non-blank keys, so with a blank at key 14, digit images 0-2 go
	 * on keys 11-13 and images 3-9 on keys 15-21, with labels taken from text entries 0-9.
	 */
	private void setNumberButtonImages()
	{
		int					aIndexCount 					= 0;
		int					aRealIndex 						= 0;
		int					aRealTextIndex 					= 0;
		int 					aStartIndex           			= 0;
		int                 	aEndIndex              			= 0;
		int[]					aNumberQwertyImagesIDs 			= null;
		int[]				aClickedNumberQwertyImageIDs 	= null;
		Drawable 			aNumberButtonDrawable 			= null;
		Drawable				aBlankDrawable					= null;
		
		if( mSymbolMode )
		{
		    aStartIndex = 0;
		    aEndIndex   = QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_NUMBER_BLANK_COUNT;
		}
        else
        {
			aStartIndex = mAddSymbolCount;
			aEndIndex   = QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_NUMBER_BLANK_COUNT + mAddSymbolCount;
        }

		aNumberQwertyImagesIDs = mXKKeypadResources.getNumberQwertyImageIDs();		
		aClickedNumberQwertyImageIDs =  mXKKeypadResources.getClickedNumberQwertyImageIDs();
		
		for(aIndexCount = aStartIndex; aIndexCount < aEndIndex; aIndexCount++)
		{
			mXKKeyList.get(aIndexCount).setSymbolMode(mSymbolMode);
			if(mXKKeyList.get(aIndexCount).getIndex() == -1)
			{
				// A blank key uses the logo drawable when one is set, otherwise a resized blank
				// image. If that resize returns null, the key's width and height are set directly
				// instead, and its label is cleared.
				if(mXKBlankLogoImage != null)
					aBlankDrawable = mXKBlankLogoImage;
				else				
					aBlankDrawable = resizeBackgroundImage(mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);			        				

				if(aBlankDrawable == null)
				{
					mXKKeyList.get(aIndexCount).setWidth(mXKKeyWidth);
					mXKKeyList.get(aIndexCount).setHeight(mXKKeyHeight);
				}
				
				mXKKeyList.get(aIndexCount).setBackground(aBlankDrawable);				
				mXKKeyList.get(aIndexCount).setContentDescription(null);
			}
			else
			{
				aNumberButtonDrawable = resizeBackgroundImage(aNumberQwertyImagesIDs[aRealIndex], mXKKeyWidth, mXKKeyHeight);
				mXKKeyList.get(aIndexCount).setBackgroundDrawable(aNumberButtonDrawable);
				mXKKeyList.get(aIndexCount).setClickedImageID(aClickedNumberQwertyImageIDs[aRealIndex]);
				mXKKeyList.get(aIndexCount).setContentDescription(mXKKeypadIndexText[aRealTextIndex]);
				
				aRealIndex++;
				aRealTextIndex++;				
			}
		}        
	}    
		
	/**
	 * Draws letters on keys 22-52 (with 11). Labels start at text entry 36 when shift is on and at
	 * 10 when it is off, in step with the upper or lower image arrays. Blank handling matches
	 * setNumberButtonImages.
	 */
	private void setCharacterButtonImages()
	{
		int							aIndexCount					= 0;
		int 						aRealIndex 					= 0;
		int 						aRealTextIndex 				= 0;
		int 						aStartIndex 					= 0;
		int 						aEndIndex 					= 0;
		int[]						aQwertyImageIDs 				= null;
		int[]						aClickedQwertyImageIDs 		= null;
		Drawable 					aCharaterButtonDrawable 		= null;
		Drawable						aBlankDrawable					= null;
				
		aStartIndex = QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_NUMBER_BLANK_COUNT + mAddSymbolCount;
		aEndIndex   = QWERTY_KEYPAD_SPACE_INDEX + mAddSymbolCount;
		
		if(mShiftMode == true)
		{
			aQwertyImageIDs = mXKKeypadResources.getUpperQwertyImageIDs();       
			aClickedQwertyImageIDs =  mXKKeypadResources.getClickedUpperQwertyImageIDs();
			aRealTextIndex = QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_QWERTY_KEY_COUNT; 
		}
		else
		{
			aQwertyImageIDs = mXKKeypadResources.getLowerQwertyImageIDs();
			aClickedQwertyImageIDs =  mXKKeypadResources.getClickedLowerQwertyImageIDs();
			aRealTextIndex = QWERTY_KEYPAD_NUMBER_KEY_COUNT; 
		}
			
		for(aIndexCount = aStartIndex; aIndexCount < aEndIndex; aIndexCount++)
		{
			mXKKeyList.get(aIndexCount).setShiftMode(mShiftMode);   
			mXKKeyList.get(aIndexCount).setSymbolMode(mSymbolMode);

			if(mXKKeyList.get(aIndexCount).getIndex() == -1)
			{
				if(mXKBlankLogoImage != null)
					aBlankDrawable = mXKBlankLogoImage;
				else
					aBlankDrawable = resizeBackgroundImage(mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);
				
				if(aBlankDrawable == null)
				{
					mXKKeyList.get(aIndexCount).setWidth(mXKKeyWidth);
					mXKKeyList.get(aIndexCount).setHeight(mXKKeyHeight);
				}
				
				mXKKeyList.get(aIndexCount).setBackgroundDrawable(aBlankDrawable);
				mXKKeyList.get(aIndexCount).setContentDescription(null);
			}
			else
			{
				aCharaterButtonDrawable = resizeBackgroundImage(aQwertyImageIDs[aRealIndex], mXKKeyWidth, mXKKeyHeight);
				mXKKeyList.get(aIndexCount).setBackgroundDrawable(aCharaterButtonDrawable);						
				mXKKeyList.get(aIndexCount).setClickedImageID(aClickedQwertyImageIDs[aRealIndex]);
				mXKKeyList.get(aIndexCount).setContentDescription(mXKKeypadIndexText[aRealTextIndex]);

				aRealIndex++;
				aRealTextIndex++;				
			}			
		}		
	}
	/**
	 * In symbol mode symbols fill keys 11-52; otherwise they fill only the leading row, keys 0-10.
	 * In both cases images and labels start at the first symbol, text entry 62, so the leading row
	 * shows the same first symbols that begin the symbol map.
	 */
	private void setSymbolButtonImages()
	{
		int					aIndexCount 				= 0;
		int 					aRealIndex 					= 0;
		int 					aRealTextIndex 				= 0;
		int 					aStartIndex  				= 0;
		int 					aEndIndex    				= 0;
		int[]				aSymbolImageIDs 				= null;
		int[]				aClickedSymbolImageIDs 		= null;
		Drawable				aSymbolButtonDrawable			= null;
		Drawable 			aBlankDrawable					= null;
		
		if( mSymbolMode )
		{
			aStartIndex = mAddSymbolCount;		
			aEndIndex   = QWERTY_KEYPAD_SPACE_INDEX + mAddSymbolCount; 
		}
		else
		{
			aRealIndex  = 0;
			aStartIndex = 0;		
			aEndIndex   = mAddSymbolCount; 
		}
		// symbol texts follow the numbers, lower and upper case letters
		aRealTextIndex = QWERTY_KEYPAD_NUMBER_KEY_COUNT + (QWERTY_KEYPAD_QWERTY_KEY_COUNT * 2) + aRealIndex;

		aSymbolImageIDs = mXKKeypadResources.getSymbolImageIDs();
		aClickedSymbolImageIDs =  mXKKeypadResources.getClickedSymbolImageIDs();
		
		for(aIndexCount = aStartIndex; aIndexCount < aEndIndex; aIndexCount++)
		{
			mXKKeyList.get(aIndexCount).setSymbolMode(mSymbolMode);
			if(mXKKeyList.get(aIndexCount).getIndex() == -1)
			{
				if(mXKBlankLogoImage != null)
					aBlankDrawable = mXKBlankLogoImage;
				else
					aBlankDrawable = resizeBackgroundImage(mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);
				
				if(aBlankDrawable == null)
				{
					mXKKeyList.get(aIndexCount).setWidth(mXKKeyWidth);
					mXKKeyList.get(aIndexCount).setHeight(mXKKeyHeight);
				}
				
				mXKKeyList.get(aIndexCount).setBackgroundDrawable(aBlankDrawable);				
				mXKKeyList.get(aIndexCount).setContentDescription(null);
			}
			else
			{			
				aSymbolButtonDrawable = resizeBackgroundImage(aSymbolImageIDs[aRealIndex], mXKKeyWidth, mXKKeyHeight);
				mXKKeyList.get(aIndexCount).setBackgroundDrawable(aSymbolButtonDrawable);
				mXKKeyList.get(aIndexCount).setClickedImageID(aClickedSymbolImageIDs[aRealIndex]);
				mXKKeyList.get(aIndexCount).setContentDescription(mXKKeypadIndexText[aRealTextIndex]);
				aRealIndex++;
				aRealTextIndex++;				
			}				
		}        
	}
	
	/**
	 * Each image is scaled to span whole columns plus the gaps between them: refresh and symbol
	 * take 2 keys + 1 margin, complete 3 + 2, and space 4 + 3. That makes the last row 2+2+4+3 =
	 * 11 columns, matching the rows above. With key width 87 and margin 10, the space image is
	 * 4*87 + 3*10 = 378 px wide.
	 */
	private void setFunctionButtonImages()
	{
		int			aFunctionButtonWidth	= 0;
		Drawable		aFunctionButtonDrawable	= null;
			
		aFunctionButtonWidth = (mXKKeyWidth * 2) + (mXKKeyWidthMargin);		
		
		aFunctionButtonDrawable = resizeBackgroundImage(mXKKeypadResources.getRefreshImageID(), aFunctionButtonWidth, mXKKeyHeight);
		mRefreshButton.setBackgroundDrawable(aFunctionButtonDrawable);
		mRefreshButton.setContentDescription("리프레쉬");
		
		aFunctionButtonDrawable = resizeBackgroundImage(mXKKeypadResources.getSymbolImageID(), aFunctionButtonWidth, mXKKeyHeight);
		mSymbolButton.setBackgroundDrawable(aFunctionButtonDrawable);
		mSymbolButton.setContentDescription	("특수문자 전환");
		
		aFunctionButtonWidth = (mXKKeyWidth * 3) + (mXKKeyWidthMargin * 2);
		aFunctionButtonDrawable = resizeBackgroundImage(mXKKeypadResources.getCloseImageID(), aFunctionButtonWidth, mXKKeyHeight);
		mCompleteButton.setBackground(aFunctionButtonDrawable);
		mCompleteButton.setContentDescription("엔터");

		aFunctionButtonWidth = (mXKKeyWidth * 4) + (mXKKeyWidthMargin * 3);
		aFunctionButtonDrawable = resizeBackgroundImage(mXKKeypadResources.getSpaceImageID(), aFunctionButtonWidth, mXKKeyHeight);
		mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX + mAddSymbolCount).setBackgroundDrawable(aFunctionButtonDrawable);
		mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX + mAddSymbolCount).setClickedImageID(mXKKeypadResources.getClickedSpaceImageID());
		mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX + mAddSymbolCount).setContentDescription("스페이스");

		
		// The shift label names what the next press will do: change to lowercase while shift is
		// on, change to uppercase while it is off.
		if(mShiftMode == true)
		{
			aFunctionButtonDrawable = resizeBackgroundImage(mXKKeypadResources.getShiftImageOnID(), mXKKeyWidth, mXKKeyHeight);
			mShiftButton.setContentDescription("소문자변경");
		}
		else
		{
			aFunctionButtonDrawable = resizeBackgroundImage(mXKKeypadResources.getmShiftImageOffID(), mXKKeyWidth, mXKKeyHeight);
			mShiftButton.setContentDescription("대문자변경");
		}
		
		mShiftButton.setBackground(aFunctionButtonDrawable);		
		
		aFunctionButtonDrawable = resizeBackgroundImage(mXKKeypadResources.getDeleteImageID(), mXKKeyWidth, mXKKeyHeight);
		mDeleteButton.setBackground(aFunctionButtonDrawable);
		mDeleteButton.setContentDescription("백스페이스");				
	}
	
    /**
     * Decodes the resource as ARGB_8888 and scales it with filtering to exactly the requested
     * size, ignoring aspect ratio. Any NullPointerException during decoding or scaling makes it
     * return null; the blank-key code handles null by sizing the key directly.
     */
    private Drawable resizeBackgroundImage(int pImageID, int pWidth, int pHeight)
    {
        Bitmap						aBitmapImage 			= null;
        Bitmap 						aResizedBitmap 			= null;
        BitmapFactory.Options 		aBitmapOption 			= null;
        Drawable 					aResizedDrawable 		= null;
        
        try
        {
        	aBitmapOption = new BitmapFactory.Options();
        
        	aBitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888;        
        	aBitmapImage = BitmapFactory.decodeResource( mActivity.getResources(), pImageID, aBitmapOption);

        	aResizedBitmap = Bitmap.createScaledBitmap(aBitmapImage, pWidth, pHeight, true);        
        	aResizedDrawable = new BitmapDrawable( mActivity.getResources(), aResizedBitmap );    	
        	
        }
        catch(NullPointerException aException)
        {
        	aResizedDrawable = null;
        }
        
		return aResizedDrawable;		
    }	
	
    /**
     * Fetches a fresh 95-entry index table, using the E2E variant when the edit text has an E2E
     * URL, assigns indexes to the keys, then fills the 95 labels. The 95 entries are 10 digits, 26
     * lower and 26 upper letters, and 33 symbols from 62 to 94. After a zero from the index call,
     * the method returns the result of getIndexText.
     */
    public int makeXKKeypadIndex()
    {
        int aResult = 0;
        int aXKType = XKConstants.XKKeypadType.XKKeypadTypeQwerty;
		int aXKKeypadIndexLength = 0;
		String aE2EURL = null;

		aXKKeypadIndexLength = 95;
		mXKKeypadIndex = new int[aXKKeypadIndexLength];

		aE2EURL = mXKEditText.getE2EURL();
		
		if(aE2EURL != null)
			aResult = mXKKeypadInterface.makeIndexE2E(mXKKeypadIndex, aXKKeypadIndexLength, aXKType, aE2EURL);
		else
			aResult = mXKKeypadInterface.makeIndex(mXKKeypadIndex, aXKKeypadIndexLength, aXKType);
	
		// A failed index returns its error before the keys or the text are touched.
		if(aResult != 0)
			return aResult;

		setQwertySymbolKeyIndex(mXKKeypadIndex);		

		mXKKeypadIndexText = new String[aXKKeypadIndexLength];

        aResult = mXKKeypadInterface.getIndexText(mXKKeypadIndexText, aXKKeypadIndexLength, aXKType);
    
        return aResult;
    }
    
    /**
     * Resets every key and picks blank positions for both maps. It then calls setIndex on each of
     * keys 0-53 with three values: the letter-mode index, a second letter-mode value, and the
     * symbol-mode index. Letter-mode blanks are drawn with getRandom over 0-10, 11-21 and 22-32
     * once each, and over 33-43 and 44-52 twice each. Symbol-mode blanks are drawn over the first
     * two ranges once each and over the last three ranges three times each.
     */
    private void setQwertySymbolKeyIndex(int[] pKeyIndex)
    {
    	int			aKeyCount 						= 0;
    	int 			aKeyTotalCount 					= 0;
    	int 			aAddBlankCount 					= 0;
    	int 			aBlankIndex 					= 0;
    	int 			aRealIndex 						= 0;
    	int			aAddSymbolRealIndex				= 0;
    	int 			aAddNumberRealIndex 			= 0;
    	int 			aSymbolRealIndex 				= 0;
    	int			aIndex 							= 0;
    	int			aShiftOffIndex 					= 0;		
    	int			aSymbolIndex 					= 0;
    	int[]			aQwertyBlankIndex 				= null;
    	int[]			aSymbolBlankIndex 				= null;

    	// symbol indexes follow the numbers, lower and upper case letters
    	aAddSymbolRealIndex = QWERTY_KEYPAD_NUMBER_KEY_COUNT + (QWERTY_KEYPAD_QWERTY_KEY_COUNT * 2);
    	aAddBlankCount = 1;
    	aQwertyBlankIndex = new int[QWERTY_KEYPAD_BLANK_COUNT + aAddBlankCount];
		aSymbolBlankIndex = new int[QWERTY_KEYPAD_SYMBOL_BLANK_COUNT + 1];    	

    	for(aKeyCount = 0; aKeyCount < mXKKeyList.size(); aKeyCount++)
    	{
    		mXKKeyList.get(aKeyCount).initKeyButton();
    	}    	
    	
    	// 키패드 숫자, 알파벳, 심볼 키패드 Blank 위치 지정..
    	mXKKeypadInterface.initRandom();
    	setBlankIndex(aQwertyBlankIndex, 0, 10, aBlankIndex, aAddBlankCount);
    	// aBlankIndex advances by each call's count, so the seven slots fill as 0, 1, 2, 3-4 and
    	// 5-6.
    	aBlankIndex += aAddBlankCount;
    	setBlankIndex(aQwertyBlankIndex, 11, 21, aBlankIndex, 1);
    	aBlankIndex += 1;
    	setBlankIndex(aQwertyBlankIndex, 22, 32, aBlankIndex, 1);
    	aBlankIndex += 1;
    	setBlankIndex(aQwertyBlankIndex, 33, 43, aBlankIndex, 2);
    	aBlankIndex += 2;
    	setBlankIndex(aQwertyBlankIndex, 44, 52, aBlankIndex, 2);

    	aSymbolBlankIndex[0] = mXKKeypadInterface.getRandom(0, 10);
		aSymbolBlankIndex[1] = mXKKeypadInterface.getRandom(11, 21);
		aSymbolBlankIndex[2] = mXKKeypadInterface.getRandom(22, 32);
		// Each do-while draws again until the value differs from the blanks already picked in the
		// same range.
		do 
		{ 
			aSymbolBlankIndex[3] = mXKKeypadInterface.getRandom(22, 32);
		} 
		while ((aSymbolBlankIndex[3] == aSymbolBlankIndex[2]));
		do 
		{ 
			aSymbolBlankIndex[4] = mXKKeypadInterface.getRandom(22, 32);
		} 
		while ((aSymbolBlankIndex[4] == aSymbolBlankIndex[2]) || (aSymbolBlankIndex[4] == aSymbolBlankIndex[3]));
    	aSymbolBlankIndex[5] = mXKKeypadInterface.getRandom(33, 43);

		do 
		{ 
			aSymbolBlankIndex[6] = mXKKeypadInterface.getRandom(33, 43);
		} 
		while (aSymbolBlankIndex[6] == aSymbolBlankIndex[5]);
		do 
		{ 
			aSymbolBlankIndex[7] = mXKKeypadInterface.getRandom(33, 43);
		} 
		while ((aSymbolBlankIndex[7] == aSymbolBlankIndex[5]) || (aSymbolBlankIndex[7] == aSymbolBlankIndex[6]));
    	aSymbolBlankIndex[8] = mXKKeypadInterface.getRandom(44, 52);

		do 
		{ 
			aSymbolBlankIndex[9] = mXKKeypadInterface.getRandom(44, 52);
		} 
		while (aSymbolBlankIndex[9] == aSymbolBlankIndex[8]);
		do 
		{ 
			aSymbolBlankIndex[10] = mXKKeypadInterface.getRandom(44, 52);
		} while ((aSymbolBlankIndex[10] == aSymbolBlankIndex[8]) || (aSymbolBlankIndex[10] == aSymbolBlankIndex[9]));

		aSymbolRealIndex = QWERTY_KEYPAD_NUMBER_KEY_COUNT + (QWERTY_KEYPAD_QWERTY_KEY_COUNT * 2);
    	aKeyTotalCount = QWERTY_KEYPAD_SPACE_INDEX + mAddSymbolCount + 1;            
		for(aKeyCount = 0; aKeyCount < aKeyTotalCount; aKeyCount++)
		{
        	if(isBlankIndex(aQwertyBlankIndex, QWERTY_KEYPAD_BLANK_COUNT + aAddBlankCount, aKeyCount))
        	{
        		aIndex = -1;
        		aShiftOffIndex = -1;        		
        	}
        	else
        	{
        		// The space key's letter-mode index is read from the symbol counter before this
        		// key's own symbol step, so its letter and symbol values come from the same entry.
        		// With 32 non-blank symbol keys among keys 11-52, that entry is 62 + 32 = 94, the
        		// last in the table.
        		if(aKeyCount == QWERTY_KEYPAD_SPACE_INDEX + mAddSymbolCount)
        		{        			
        			aIndex = pKeyIndex[aSymbolRealIndex];
        		}
        		else if(aKeyCount < (mAddSymbolCount))
        		{
					// In letter mode, leading-row keys take symbol entries from 62 upward, with
					// both values the same. In symbol mode they take digit entries from 0 (below),
					// so the first row shows symbols in letter mode and digits in symbol mode.
					aIndex = pKeyIndex[aAddSymbolRealIndex];
        			aShiftOffIndex = pKeyIndex[aAddSymbolRealIndex];
        			aAddSymbolRealIndex++;
        		}
        		else
        		{
        			// Remaining keys walk the digits and then the letters: aRealIndex runs 0-9 for
        			// the ten digit keys and 10-35 for the letters. The second value is 26 entries
        			// further on, so a letter at aRealIndex 10 gets entries 10 and 36, the starts
        			// of the lower and upper letter ranges.
        			aIndex = pKeyIndex[aRealIndex];
        			aShiftOffIndex = pKeyIndex[aRealIndex + QWERTY_KEYPAD_QWERTY_KEY_COUNT];
        			aRealIndex++;
        		}
        	}

			if(isBlankIndex(aSymbolBlankIndex, QWERTY_KEYPAD_SYMBOL_BLANK_COUNT + 1, aKeyCount))
        	{
        		aSymbolIndex = -1;
        	}
			else
        	{
				if(aKeyCount < (mAddSymbolCount))
				{
	        		aSymbolIndex = pKeyIndex[aAddNumberRealIndex];
       				aAddNumberRealIndex++;
				}
				else
				{

					aSymbolIndex = pKeyIndex[aSymbolRealIndex];
					aSymbolRealIndex++;
				}
        	}
			mXKKeyList.get(aKeyCount).setIndex(aIndex, aShiftOffIndex, aSymbolIndex);
		}
    }
    
    /**
     * Draws pCount distinct values with getRandom(pStartNumber, pEndNumber), drawing again on
     * repeats, and writes them from pStartIndex onward. The range must hold at least pCount
     * distinct values, or the loop cannot end.
     */
    private void setBlankIndex(int[] pBlankIndexArray, int pStartNumber, int pEndNumber, int pStartIndex, int pCount)
    {
    	int					aIndexCount        		= 0;
		int 					aRandomNumber            = 0;				
		ArrayList<Integer>  	aBlankIdexArray        	= null;		
		
		aBlankIdexArray = new ArrayList<Integer>();
		
		for(aIndexCount = 0; aIndexCount < pCount; aIndexCount++)
		{
			
			do
			{
				aRandomNumber = mXKKeypadInterface.getRandom(pStartNumber, pEndNumber);
			}
			while(aBlankIdexArray.indexOf(aRandomNumber) != -1);
			aBlankIdexArray.add(aRandomNumber);			
		}   				

		for(aIndexCount = 0; aIndexCount < pCount; aIndexCount++)
		{
			pBlankIndexArray[pStartIndex + aIndexCount] = aBlankIdexArray.get(aIndexCount);			
		}    	
    }
    
    /**
     * Recomputes margins and key sizes from the current display with the same percentages and
     * formulas as initKeypadButton; the two copies must stay identical for keys to match after
     * rotation. It updates the existing rows' and keys' layout params in place, then redraws every
     * image at the new size, which needs makeXKKeypadIndex to have run.
     */
    public void changeConfiguration()
    {
		int				aDeviceHeight				= 0;   
		int				aDeviceWidth				= 0;  
		int 				aHeightPercent				= 0;
		int				aXKKeypadHeight 			= 0;
		int				aXKKeypadWidth				= 0;
		int				aIndexCount					= 0;
		int				aRowCount					= 0;
		
		float 			aWidthMarginPercent			= 0;
		float 			aHeightMarginPercent		= 0;
		
		LinearLayout 			aKeypadRowLayout 	 = null;        
		DisplayMetrics  		aDisplayMetrics;
		LinearLayout.LayoutParams		aXKButtonLayoutParams = null;
		RelativeLayout.LayoutParams 	aRowLayoutParams = null;
		
		aWidthMarginPercent = 1;
		aHeightMarginPercent = 0.5f;
		aHeightPercent = 45;

		aDisplayMetrics = new DisplayMetrics();        		
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(aDisplayMetrics);		
		aDeviceWidth = aDisplayMetrics.widthPixels;
		aDeviceHeight = aDisplayMetrics.heightPixels;
		
		mXKKeyWidthMargin = (int)(aDeviceWidth * aWidthMarginPercent) / 100;
		mXKKeyHeightMargin = (int)(aDeviceHeight * aHeightMarginPercent) / 100;
		
		aXKKeypadHeight = (aDeviceHeight * aHeightPercent) / 100;
		mXKKeypadHeight = aXKKeypadHeight;
		
		aXKKeypadHeight -= (mKeypadRowCount + 1) * mXKKeyHeightMargin;		
		mXKKeyHeight   = aXKKeypadHeight / mKeypadRowCount;
		aXKKeypadWidth = aDeviceWidth - ((mKeypadColumnCount + 1) * mXKKeyWidthMargin);		
		mXKKeyWidth = (aXKKeypadWidth / mKeypadColumnCount);
		
		for(aRowCount = 0; aRowCount < mKeypadLayoutList.size(); aRowCount++)
		{
			aKeypadRowLayout = mKeypadLayoutList.get(aRowCount);
			aRowLayoutParams = (RelativeLayout.LayoutParams)aKeypadRowLayout.getLayoutParams();
			aRowLayoutParams.topMargin = mXKKeyHeightMargin;
			aKeypadRowLayout.setLayoutParams(aRowLayoutParams);
			if(aRowCount == (mKeypadRowCount - 1))
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, mXKKeyHeightMargin);
			else
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, 0);
		}		
		
		for(aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++)
		{		
			aXKButtonLayoutParams = (LinearLayout.LayoutParams)mXKKeyList.get(aIndexCount).getLayoutParams();
			aXKButtonLayoutParams.height = mXKKeyHeight;
			
			// Same left-margin rule as initKeypadButton: no margin on list indexes that are
			// multiples of 11 or on the space bar.
			if((aIndexCount % mKeypadColumnCount) != 0 && aIndexCount != (QWERTY_KEYPAD_SPACE_INDEX + mAddSymbolCount))
			{ 
				aXKButtonLayoutParams.leftMargin = mXKKeyWidthMargin;
			}
			else
			{
				aXKButtonLayoutParams.leftMargin = 0;
			}
			
			mXKKeyList.get(aIndexCount).setLayoutParams(aXKButtonLayoutParams);			
		}       

		aXKButtonLayoutParams = (LinearLayout.LayoutParams)mRefreshButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.rightMargin = mXKKeyWidthMargin;
		mRefreshButton.setLayoutParams(aXKButtonLayoutParams);
		
		aXKButtonLayoutParams = (LinearLayout.LayoutParams)mShiftButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.rightMargin = mXKKeyWidthMargin;
		mShiftButton.setLayoutParams(aXKButtonLayoutParams);		

		aXKButtonLayoutParams = (LinearLayout.LayoutParams)mSymbolButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.rightMargin = mXKKeyWidthMargin;
		mSymbolButton.setLayoutParams(aXKButtonLayoutParams);
		
		aXKButtonLayoutParams = (LinearLayout.LayoutParams)mDeleteButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.leftMargin = mXKKeyWidthMargin;
		mDeleteButton.setLayoutParams(aXKButtonLayoutParams);

		aXKButtonLayoutParams = (LinearLayout.LayoutParams)mCompleteButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.leftMargin = mXKKeyWidthMargin;
		mCompleteButton.setLayoutParams(aXKButtonLayoutParams);
        
		setXKKeypadButtonImage();
    }
    
    
	/**
	 * Checks the first aArrayLength entries in order and stops at the first match.
	 */
	private boolean isBlankIndex(int[] aBlankIndexArray, int aArrayLength, int aValue)
	{	
		boolean		aIsBlank			= false;
		int			aBlankIndexCount	= 0;
		
		for(aBlankIndexCount = 0; aBlankIndexCount < aArrayLength; aBlankIndexCount++)
		{
			if(aBlankIndexArray[aBlankIndexCount] == aValue)
			{
				aIsBlank = true;
				break;
			}
		}		

		return aIsBlank;
	}
	
	/**
	 * 45% of the display height from the last sizing pass, including margins; 0 before initKeypad.
	 */
	public int getXKKeypadHeight()
	{
		return mXKKeypadHeight;
	}

    public ArrayList<LinearLayout> getXKKeypadLayoutList()
    {
    	return mKeypadLayoutList;
    }
	   
    public void setXKEditText(XKEditText pXKEditText)
    {
		mXKEditText = pXKEditText;
    }

    /**
     * Full view writes asterisks to the dummy field, so it needs this overload; the one-argument
     * setter leaves mDummyEditText null.
     */
    public void setXKEditText(XKEditText pXKEditText, EditText pDummyEditText)
    {
		mXKEditText = pXKEditText;
		mDummyEditText = pDummyEditText;
    }
    
    public void setXKCoreWrapper(XKCoreWrapper pXKCoreWrapper)
    {
    	mXKCoreWrapper = pXKCoreWrapper;
    }
    
    public void setXKBlankLogoImage(Drawable pXKBlankLogoImage)
    {
		mXKBlankLogoImage = pXKBlankLogoImage;
    }

}
