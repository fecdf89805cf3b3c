/*
 * Builds and runs a QWERTY secure keypad inside the host Activity. It sizes 43 key buttons and
 * five function buttons from the display metrics, places them in five rows of 11 columns, and
 * passes each tap to an XKKeypadInterface as the button object, not as text. The shared fields
 * require this call order: setXKEditText and setXKCoreWrapper, then initKeypad (rows, buttons,
 * interface), makeXKKeypadIndex (fills the 95-entry index array, gives it to the buttons around
 * random blank slots, loads the text array), setXKKeypad (adds buttons to rows) and
 * setXKKeypadButtonImage (images, popups, listeners). Shift, symbol and refresh taps change
 * mShiftMode, mSymbolMode or the blank layout, then redraw through setXKKeypadButtonImage. In
 * full-view types a dummy EditText shows one mask character per key, and completing or cancelling
 * finishes the Activity with RESULT_OK or RESULT_CANCELED.
 */
package com.nortevia.xecurekeypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 쿼티형 보안 키패드를 생성하는 클래스
 * 보안키패드 UI를 구성하는 객체들을 생성하고, 
 * 보안 키패드의 화면 배열 및 입력 이벤트 처리
 */
public class XKQwertyKeypad {
	/**
	 * 보안 키패드 index
	 */
	private final int QWERTY_KEYPAD_SHIFT_INDEX = 33;						/**쉬프트 index*/
	/**
	 * Unlike the other indices in this group, 42 is a position in mXKKeyList. Buttons 0-41 are the
	 * character and symbol slots and button 42 is the space key; in the row walk of setXKKeypad
	 * the space button sits at slot 46.
	 */
	private final int QWERTY_KEYPAD_SPACE_INDEX = 42;						/**스페이스 index*/
	/**
	 * Shift (33) and delete (43) are the first and last slots of the fourth row in setXKKeypad's
	 * walk of 11 slots per row. setPopupWindow also compares a list position with 33, where list
	 * button 33 is the first key after the shift button.
	 */
	private final int QWERTY_KEYPAD_DELETE_INDEX = 43;						/**삭제 index*/
	/**
	 * Slots 44-47 form the last row: refresh, symbol, space (slot 46) and complete.
	 * setFunctionButtonImages scales their images to 2, 2, 4 and 3 key widths, which together fill
	 * the 11 columns.
	 */
	private final int QWERTY_KEYPAD_REFRESH_INDEX = 44;						/**재배열 index*/
	private final int QWERTY_KEYPAD_SYMBOL_INDEX = 45;						/**특수문자 index*/
	private final int QWERTY_KEYPAD_COMPLETE_INDEX = 47;					/**입력완료 index*/
	
	private final int QWERTY_KEYPAD_FUNCTION_KEY_COUNT = 6;					/**기능키 개수*/
	/**
	 * 일반모드의 버튼 개수
	 */
	private final int QWERTY_KEYPAD_NUMBER_KEY_COUNT = 10;					/**숫자 모드 버튼 개수*/
	/**
	 * Letter keys use list buttons 11-41, which is 31 slots: these 26 letters plus the five
	 * letter-area blanks.
	 */
	private final int QWERTY_KEYPAD_QWERTY_KEY_COUNT = 26;					/**문자 모드 버튼 개수*/
	/**
	 * Symbol mode reuses list buttons 0-41 (42 slots): 32 symbols plus the ten symbol blanks.
	 */
	private final int QWERTY_KEYPAD_SYMBOL_KEY_COUNT = 32;					/**특수문자 모드 버튼 개수*/
	/**보안 키패드 blank 개수*/
	private final int QWERTY_KEYPAD_NUMBER_BLANK_COUNT = 1;					/**숫자 키패드 blank 개수*/
	/**
	 * setQwertyKeyIndex places these five blanks as one in list range 11-21, two in 22-32 and two
	 * in 33-41.
	 */
	private final int QWERTY_KEYPAD_QWERTY_BLANK_COUNT = 5;					/**문자 키패드 blank 개수*/
	/**
	 * Symbol blanks are drawn as one in 0-10 and three each in 11-21, 22-32 and 33-41.
	 */
	private final int QWERTY_KEYPAD_SYMBOL_BLANK_COUNT = 10;				/**특수문자 키패드 blank 개수*/
	
	private final int QWERTY_KEYPAD_KEY_COUNT = 
			QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_QWERTY_KEY_COUNT;	/**키패드 키 개수*/
	
	/**
	 * 1 + 5 = 6. This sizes the qwerty blank array in setQwertyKeyIndex, so the number-row blank
	 * and the letter blanks are checked in one scan.
	 */
	private final int QWERTY_KEYPAD_BLANK_COUNT = 
			QWERTY_KEYPAD_NUMBER_BLANK_COUNT + QWERTY_KEYPAD_QWERTY_BLANK_COUNT;			/**Blank 개수**/
	
	/**
	 * 보안키패드 언어 및 타입
	 */
	private int mXKLanguageType = 0;										/**키패드 언어 타입*/
	/**
	 * Compared with XKConstants.XKViewType values to decide whether the cancel button, the input
	 * button row and the dummy mask EditText take part.
	 */
	private int mXKViewType = 0;											/**키패드 View 타입*/
	/**
	 * Set to 5 rows and 11 columns in initKeypad before initKeypadButton divides sizes by them.
	 * They stay zero until then.
	 */
	private int mKeypadRowCount = 0;										/**키패드 Row 개수*/
	private int mKeypadColumnCount = 0;										/**키패드 Column 개수*/
	/**
	 * Filled with 95 values by makeXKKeypadIndex. Every refresh reuses this array unchanged and
	 * only draws new blank positions.
	 */
	private int[] mXKKeypadIndex = null;									/**보안키패드 index 배열*/
	
	/**
	 * 보안 키패드 UI 구성
	 */
	private int mXKKeypadHeight = 0;										/**보안키패드 높이*/
	/**
	 * Pixel sizes recomputed from the display on each orientation change. Width and height size
	 * the scaled images and popups, while layout params take only the height.
	 */
	private int mXKKeyWidth = 0;											/**보안키패드 버튼 넓이*/
	private int mXKKeyHeight = 0;											/**보안키패드 버튼 높이*/
	/**
	 * Margins are a fraction of one percent of the screen, 0.2% in portrait and 0.4% otherwise,
	 * truncated to whole pixels.
	 */
	private int mXKKeyWidthMargin = 0;										/**보안키패드 버튼 좌우 마진*/
	private int mXKKeyHeightMargin = 0;										/**보안키패드 버튼 상하 마진*/	
	
	/**
	 * Holds only the most recent popup background; setPopupWindow overwrites it for every key.
	 */
	private int mPopupWindowBackgroundID = 0;								/**팝업 윈도우 배경 이미지 ID*/
	
	/**
	 * Texts are read by offset: 0-9 by the number setter, 10-35 by the letter setter with shift
	 * off, 36-61 with shift on, and 62 onward by the symbol setter.
	 */
	private String[] mXKKeypadIndexText = null;								/**보안키패드 index 텍스트 배열*/
	
	/**
	 * Symbol mode takes precedence: the shift handler returns early while this is true, and the
	 * symbol image pass never reads mShiftMode.
	 */
	private boolean mSymbolMode = false;									/**기능키 - 특수문자모드*/
	private boolean mShiftMode = false;										/**기능키 - 대문자 모드*/
	
	/**
	 * Stays null when the top layout is missing. Every write to it is guarded by a null check on
	 * mXKKeypadTopLayout.
	 */
	private ImageView mInputImageView = null;								/**상단 타이틀바의 입력 이미지 뷰*/
	/**
	 * When set, this one Drawable becomes the background of every blank key as it is, without
	 * resizing.
	 */
	private Drawable mXKBlankLogoImage = null;								/**Blank 버튼 로고 이미지*/
	
	/**
	 * 외부 라이브러리 객체 선언
	 */
	private XKEditText mXKEditText = null;									/**보안 키패드의 EditText 객체*/
	private EditText mDummyEditText = null;									/**더미 이미지를 보여줄 EditText 객체*/
	/**
	 * Gets one mask character per accepted key press in full-view types. Delete removes the last
	 * character and a long delete empties it, so its length tracks the stored input.
	 */
	private StringBuffer mDummyBuffer = new StringBuffer();					/**더미 EditText에 표시할 마스크 문자열*/
	
	private XKCoreWrapper mXKCoreWrapper = null;							/**보안 키패드 Wrapper*/
	private XKKeypadInterface mXKKeypadInterface = null;					/**보안 키패드 Interface*/
	
	private XKKeypadResources mXKKeypadResources = null;					/**보안 키패드 Resource 데이터를 관리하는 객체*/
	private XKKeypadTopLayout mXKKeypadTopLayout = null;					/**보안키패드 상단 타이틀바*/
	/**
	 * At most one timer is live: each accepted press cancels the previous timer before scheduling
	 * a new 3-second reset of the preview image.
	 */
	private Timer mInputKeyTimer = null;									/**보안 키패드 버튼 입력 후 입력 이미지 초기화를 위한 타이머*/
	
	/**
	 * Reassigned for every key on each image pass. Each button receives its own window in
	 * setPopupWindow, so this field refers only to the last one built.
	 */
	private PopupWindow mXKPopupWindow = null;								/**보안 키패드 버튼 입력시 보여지는 팝업 윈도우*/
	private ArrayList<LinearLayout> mKeypadLayoutList = null;				/**보안 키패드의 Row 별 리니어 레이아웃*/
	/**
	 * 43 buttons created in initKeypadButton: positions 0-41 are character and symbol slots, and
	 * 42 is the space key.
	 */
	private ArrayList<XKKeyButton> mXKKeyList = null;						/**보안 키패드의 버튼을 보관하는 리스트*/
	/**
	 * The function buttons live outside mXKKeyList, so index assignment, blank handling and focus
	 * changes never touch them.
	 */
	private XKKeyButton mShiftButton = null;								/**대문자 버튼*/
	private XKKeyButton mDeleteButton = null;								/**지우기 버튼*/
	private XKKeyButton mRefreshButton = null;								/**재배열 버튼*/
	private XKKeyButton mSymbolButton = null;								/**특수문자 버튼*/
	private XKKeyButton mCompleteButton = null;								/**입력완료 버튼*/
	
	private Context mContext = null;										/**컨텍스트 객체*/
	private Activity mActivity = null;										/**액티비티 객체*/
	
	private String mMaskLetter = null;										/**패스워드 뷰 마스크 글자 */
	
	/**
	 * XKKeypadQwerty 생성자
	 * 보안 키패드 표시하기 위한 Activity와 Context 정보
	 * @param pContext Context 객체이며, 보안 키패드를 표시하는 Activity 객체로도 사용
	 */
	public XKQwertyKeypad(Context pContext) {
		// The Context must be an Activity or the cast fails. Every resource and view lookup below
		// goes through mActivity.
		mContext = pContext;
		mActivity = (Activity)mContext;
	}
	
	/**
	 * 쿼티 키패드를 초기화하는 함수
	 */
	public void initKeypad() {
		int aRowCount = 0;
		ImageButton aCancelButton = null;
		LinearLayout aKeypadRowLayout = null;
		RelativeLayout.LayoutParams aRowLayoutParams = null;
		
		// mXKEditText must already be set through setXKEditText. Language, view type and mask are
		// copied once here and not read again.
		mXKLanguageType = mXKEditText.getXKLanguageType();
		mXKViewType = mXKEditText.getKeypadViewType();
		mMaskLetter = mXKEditText.getMaskString();
		
		mXKKeypadResources = new XKKeypadResources(mActivity);
		// The interface pairs the edit text with the core wrapper, so setXKCoreWrapper must be
		// called first. clearIndex starts each keypad session with no stored input.
		mXKKeypadInterface = new XKKeypadInterface(mXKEditText, mXKCoreWrapper);
		mXKKeypadInterface.clearIndex();
		
		// Views are found by resource name at runtime. If the host layout lacks
		// xk_keypad_top_layout, the keypad runs without the input preview.
		mXKKeypadTopLayout = mActivity.findViewById(
				mActivity.getResources().getIdentifier("xk_keypad_top_layout", "id",
						mActivity.getPackageName()));
		if (mXKKeypadTopLayout != null) {
			mInputImageView = mXKKeypadTopLayout.getInputImageView();
			// The clicked space image serves as the idle preview; the timer and every function key
			// restore this same resource.
			mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
		}
		
		// Only the full-view type wires a cancel button, and only if the layout contains one.
		if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView) {
			aCancelButton = mActivity.findViewById(mActivity.getResources().getIdentifier("cancel_button", "id",
					mActivity.getPackageName()));
			if (aCancelButton != null) {
				aCancelButton.setContentDescription("닫기");
				aCancelButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						inputCancel();
					}
				});
			}
		}
		
		mKeypadLayoutList = new ArrayList<LinearLayout>();
		// Both counts must be set before initKeypadButton, which divides the available height and
		// width by them.
		mKeypadRowCount = 5;
		mKeypadColumnCount = 11;
		
		initKeypadButton();
		
		/**Row 별로 Linear Layout 생성 및 리스트 추가*/
		for (aRowCount = 0; aRowCount < mKeypadRowCount; aRowCount++) {
			aKeypadRowLayout = new LinearLayout(mContext);
			aRowLayoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each row after the first is anchored below the previous row, whose id was assigned
			// in the previous iteration. Row 0 has no rule and sits at the top.
			if (aRowCount != 0) {
				aRowLayoutParams.addRule(RelativeLayout.BELOW,
						mKeypadLayoutList.get(aRowCount - 1).getId());
			}
			aRowLayoutParams.topMargin = mXKKeyHeightMargin;
			// The id must be set now, because the next iteration reads it for its BELOW rule.
			aKeypadRowLayout.setId(aKeypadRowLayout.hashCode());
			aKeypadRowLayout.setLayoutParams(aRowLayoutParams);
			// Only the last row gets bottom padding. The vertical gaps therefore total six margins
			// (five top margins plus this one), the same (rows + 1) margins removed when the key
			// height is computed.
			if (aRowCount == mKeypadRowCount - 1) {
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 
						0, mXKKeyWidthMargin, mXKKeyHeightMargin);
			}
			else {
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 
						0, mXKKeyWidthMargin, 0);
			}
			mKeypadLayoutList.add(aKeypadRowLayout);
		}
	}
	
	/**
	 * 보안 키패드 버튼을 초기화하는 함수
	 * 기기 Display 크기를 기준으로 보안 키패드 버튼의 크기를 계산
	 */
	@SuppressWarnings("deprecation")
	private void initKeypadButton() {
		int aOrientation = 0;
		int aDeviceHeight = 0;
		int aDeviceWidth = 0;
		int aHeightPercent = 0;
		int aXKKeypadHeight = 0;
		int aXKKeypadWidth = 0;
		int aTotalKeySize = 0;
		int aKeyCount = 0;
		
		float aWidthMarginPercent = 0;
		float aHeightMarginPercent = 0;
		
		DisplayMetrics aDisplayMetrics = null;
		LinearLayout.LayoutParams aKeyButtonLayoutParams = null;
		LinearLayout.LayoutParams aFunctionKeyButtonLayoutParams = null;
		XKKeyButton aXKKeyButton = null;
		
		aOrientation = mActivity.getResources().getConfiguration().orientation;
		/** 가로, 세로 비율 조정*/
		if (aOrientation == Configuration.ORIENTATION_PORTRAIT) {
			aWidthMarginPercent = 0.2f;
			aHeightMarginPercent = 0.2f;
			aHeightPercent = 41;
		}
		else {
			aWidthMarginPercent = 0.4f;
			aHeightMarginPercent = 0.4f;
			aHeightPercent = 50;
		}
		
		/*기기의 screen 정보를 구한다.*/
		aDisplayMetrics = new DisplayMetrics();
		// Sizes follow the metrics of the default display at call time, so this must run again
		// after a rotation, as changeConfiguration does.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(aDisplayMetrics);
		aDeviceWidth = aDisplayMetrics.widthPixels;
		aDeviceHeight = aDisplayMetrics.heightPixels;
		
		/** 마진 계산*/
		mXKKeyWidthMargin = (int)(aDeviceWidth * aWidthMarginPercent) / 100;
		// The cast applies to the product before the integer division. For a 1080x1920 portrait
		// screen, (int)(1080 * 0.2f) = 216 and 216 / 100 = 2 px wide; the height gives 384 / 100 =
		// 3 px.
		mXKKeyHeightMargin = (int)(aDeviceHeight * aHeightMarginPercent) / 100;
		
		/**키패드 높이 계산*/
		aXKKeypadHeight = (aDeviceHeight * aHeightPercent) / 100;
		// Continuing the 1080x1920 example, 1920 * 41 / 100 = 787 px for the whole keypad. It is
		// stored before margins are removed, and getXKKeypadHeight returns it.
		mXKKeypadHeight = aXKKeypadHeight;
		// Six height margins (5 rows + 1) are removed: 787 - 18 = 769, and 769 / 5 = 153 px per
		// key.
		aXKKeypadHeight = aXKKeypadHeight - (mKeypadRowCount + 1) * mXKKeyHeightMargin;
		mXKKeyHeight = aXKKeypadHeight / mKeypadRowCount;
		
		/**키패드 넓이 계산*/
		aXKKeypadWidth = aDeviceWidth - (mKeypadColumnCount + 1) * mXKKeyWidthMargin;
		// Twelve width margins for 11 columns: 1080 - 24 = 1056, and 1056 / 11 = 96 px per key.
		// Integer division drops the remainders.
		mXKKeyWidth = aXKKeypadWidth / mKeypadColumnCount;
		
		/** 버튼 생성*/
		mXKKeyList = new ArrayList<XKKeyButton>();
		
		/**기능 버튼 생성*/
		aFunctionKeyButtonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mXKKeyHeight);
		// Width is WRAP_CONTENT with weight 1, so the background set later sizes each button and
		// the row's leftover width is shared among its buttons.
		aFunctionKeyButtonLayoutParams.weight = 1;
		aFunctionKeyButtonLayoutParams.gravity = Gravity.CENTER;
		
		mRefreshButton = new XKKeyButton(mContext);
		mDeleteButton = new XKKeyButton(mContext);
		mCompleteButton = new XKKeyButton(mContext);
		mShiftButton = new XKKeyButton(mContext);
		mSymbolButton = new XKKeyButton(mContext);
		// Refresh, shift and symbol share this one params object with its right margin. Changing
		// it through any of the three, as changeConfiguration does, changes all of them.
		aFunctionKeyButtonLayoutParams.rightMargin = mXKKeyWidthMargin;
		mRefreshButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
		mShiftButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
		mSymbolButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
		
		// A second object is needed because complete and delete end their rows on the right and
		// take a left margin instead.
		aFunctionKeyButtonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mXKKeyHeight);
		aFunctionKeyButtonLayoutParams.weight = 1;
		aFunctionKeyButtonLayoutParams.gravity = Gravity.CENTER;
		aFunctionKeyButtonLayoutParams.rightMargin = 0;
		aFunctionKeyButtonLayoutParams.leftMargin = mXKKeyWidthMargin;
		mCompleteButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
		mDeleteButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
		
		/**키패드 버튼 생성*/
		aTotalKeySize = QWERTY_KEYPAD_SPACE_INDEX + 1;
		// Creates 43 buttons at list positions 0-42; position 42 becomes the space key.
		for (aKeyCount = 0; aKeyCount < aTotalKeySize; aKeyCount++) {
			aKeyButtonLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, mXKKeyHeight);
			aKeyButtonLayoutParams.weight = 1;
			aKeyButtonLayoutParams.gravity = Gravity.CENTER;
			// Positions 0, 11, 22 and 33 start a row and get no left margin. Position 33 follows
			// the shift button, whose right margin already gives the gap, and space follows the
			// symbol button's right margin.
			if (aKeyCount % mKeypadColumnCount != 0 && aKeyCount != QWERTY_KEYPAD_SPACE_INDEX) {
				aKeyButtonLayoutParams.leftMargin = mXKKeyWidthMargin;
			}
			else {
				aKeyButtonLayoutParams.leftMargin = 0;
			}
			aXKKeyButton = new XKKeyButton(mContext);
			// Resets the new button's state before setQwertyKeyIndex gives it indices.
			aXKKeyButton.initKeyButton();
			aXKKeyButton.setLayoutParams(aKeyButtonLayoutParams);
			mXKKeyList.add(aXKKeyButton);
		}
		
	}
	
	/**
	 * 키패드를 구성하는 함수
	 */
	public void setXKKeypad() {
		int aRowCount = 0;
		int aRealIndexCount = 0;
		int aIndexCount = 0;
		
		String aE2EURL = null;
		
		LinearLayout aKeypadRowLayout = null;
		
		// E2E 정보가 있을경우 세션 타이머 갱신
		aE2EURL = mXKEditText.getE2EURL();
		// With an E2E URL, the top layout's session timer restarts with the core wrapper's session
		// time.
		if(aE2EURL!=null){
			mXKKeypadTopLayout.refreshSessionTimer(mXKCoreWrapper.getE2ESessionTime());
		}
		
		// Walks 48 slots (0-47), 11 per row, and adds each button once. Re-adding a button that
		// already has a parent throws IllegalStateException, so this runs once per build. Traced:
		// slots 0-32 take list 0-32, slots 34-42 take list 33-41, and slot 46 takes list 42.
		for (aIndexCount = 0; aIndexCount < QWERTY_KEYPAD_COMPLETE_INDEX + 1; aIndexCount++) {
			aKeypadRowLayout = mKeypadLayoutList.get(aRowCount);
			
			if (aIndexCount == QWERTY_KEYPAD_SHIFT_INDEX) {
				// SHIFT 키 버튼
				aKeypadRowLayout.addView(mShiftButton);
			}
			else if (aIndexCount == 46) {
				// SPACE 키 버튼
				aKeypadRowLayout.addView(mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX));
				// Keeps the list counter in step even though space is read at its fixed position.
				aRealIndexCount++;
			}
			else if (aIndexCount == QWERTY_KEYPAD_DELETE_INDEX) {
				// DELETE 키 버튼
				aKeypadRowLayout.addView(mDeleteButton);
			}
			else if (aIndexCount == QWERTY_KEYPAD_REFRESH_INDEX) {
				// REFRESH 키 버튼
				aKeypadRowLayout.addView(mRefreshButton);
			}
			else if (aIndexCount == QWERTY_KEYPAD_SYMBOL_INDEX) {
				// SYMBOL 키 버튼
				aKeypadRowLayout.addView(mSymbolButton);
			}
			else if (aIndexCount == QWERTY_KEYPAD_COMPLETE_INDEX) {
				// 입력완료 버튼
				aKeypadRowLayout.addView(mCompleteButton);
			}
			else {
				// 일반 키패드 버튼
				aKeypadRowLayout.addView(mXKKeyList.get(aRealIndexCount));
				aRealIndexCount++;
			}
			
			// The row advances after slots 10, 21, 32 and 43, giving four rows of 11 slots and a
			// last row of four slots (44-47).
			if ((aIndexCount + 1) % mKeypadColumnCount == 0) {
				aRowCount++;
			}
		}
	}
	
	/**
	 * 보안키패드 버튼의 이미지를 설정하는 함수
	 */
	public void setXKKeypadButtonImage() {
		boolean aUseInputButton = false;
		
		aUseInputButton = mXKEditText.getUseInputButton();
		
		// In full view with input buttons, the complete and cancel pair is rebuilt on every
		// redraw. This happens before setClickedEvent finds those buttons by tag.
		if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView && aUseInputButton) {
			setButtonLayout();
		}
		
		// Symbol mode redraws slots 0-41 from the symbol set. Otherwise slots 0-10 and 11-41 are
		// drawn separately, so the shift state changes only the letters.
		if (mSymbolMode) {
			setSymbolButtonImages();	
			setFunctionButtonImages();	
		}
		else {
			setNumberButtonImages();
			setCharacterButtonImages();
			setFunctionButtonImages();
		}
		
		// Listeners are reattached on every redraw, and setOnClickListener replaces any earlier
		// listener. Clickability is re-evaluated because a slot can hold -1 for one mode's index
		// and a real value for another.
		setClickedEvent();
		
	}
	
	/**
	 * 키패드 재배열시 기존 버튼의 포커스 해제 함수
	 */
	private void clearButtonFocus() {
		int aIndexCount = 0;
		
		XKKeyButton aXKKeyButton = null;
		
		// Covers only list buttons; the function buttons keep their focus state.
		for (aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++) {
			aXKKeyButton = mXKKeyList.get(aIndexCount);
			aXKKeyButton.clearFocus();
		}
	}
	
	/**
	 * 키패드 버튼 중, Blank 가 아닌 첫번째 버튼에 포커스 설정하는 함수
	 */
	public void setFirstButtonFocus() {
		int aIndexCount = 0;
		XKKeyButton aXKKeyButton = null;
		
		// Skips blank buttons (index -1), so focus lands on the first usable key in list order. If
		// every button is blank, nothing gets focus.
		for (aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++) {
			aXKKeyButton = mXKKeyList.get(aIndexCount);
			if(aXKKeyButton.getIndex() != -1) {
				aXKKeyButton.requestFocus();
				break;
			}
		}
	}
	
	/**
	 * 보안 키패드 버튼의 Clicked 이벤트를 설정하는 함수
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setClickedEvent() {
		int aIndexCount = 0;
		boolean aUseInputButton = false;
		
		Button aInputCompleteButton = null;
		Button aInputCancelButton = null;
		LinearLayout aEditTextButtonLayout = null;
		
		XKKeyButton aXKKeyButton = null;
		
		aUseInputButton = mXKEditText.getUseInputButton();
		
		if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView && aUseInputButton) {
			// These lookups expect setButtonLayout to have just run and to have tagged the two
			// buttons with these strings.
			aEditTextButtonLayout = mActivity.findViewById(mActivity.getResources().getIdentifier("edittext_button_layout",
					"id", mActivity.getPackageName()));
			aInputCompleteButton = aEditTextButtonLayout.findViewWithTag("input_complete_button");
			aInputCancelButton = aEditTextButtonLayout.findViewWithTag("input_cancel_button");

			if (aInputCompleteButton != null) {
				aInputCompleteButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						inputComplete();
					}
				});
				aInputCompleteButton.setOnTouchListener(mFunctionTouchEvent);
			}
			if (aInputCancelButton != null) {
				aInputCancelButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						inputCancel();
					}
				});
				aInputCancelButton.setOnTouchListener(mFunctionTouchEvent);
			}
		}
		
		// Covers buttons 0-42, including space. The function buttons get their listeners after
		// this loop.
		for (aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++) {
			aXKKeyButton = mXKKeyList.get(aIndexCount);
			
			/**Blank 키 색상 및 이벤트 처리*/
			if (aXKKeyButton.getIndex() == -1) {
				aXKKeyButton.setOnClickListener(null);
				aXKKeyButton.setClickable(false);
			}
			else {
				aXKKeyButton.setClickable(true);
				aXKKeyButton.setOnClickListener(new OnClickListener() {
					public void onClick(View pView) {
						// Read on each tap, so a changed maximum length on the edit text takes
						// effect right away.
						int aXKInputMaxLength = mXKEditText.getKeypadMaxLength();
						
						TimerTask aInputKeyTimerTask = null;
						// The Handler binds to the thread running onClick, the UI thread. The
						// timer task posts through it, so the image change runs there and not on
						// the Timer's thread.
						final Handler aHandler = new Handler();
						
						XKKeyButton aXKKeyButton = null;
						
						aXKKeyButton = (XKKeyButton)pView;
						
						/* 최대 입력 길이에 도달하면 return 처리*/
						if (mXKCoreWrapper.getIndexCount() == aXKInputMaxLength) {
							return ;
						}
						
						/* 타이머 초기화 처리*/
						if (mInputKeyTimer != null) {
							mInputKeyTimer.cancel();
							mInputKeyTimer.purge();
							mInputKeyTimer = null;
						}
						
						/* 타이머 및 타이머 테스크 설정*/
						mInputKeyTimer = new Timer();
						aInputKeyTimerTask = new TimerTask() {
							public void run() {
								aHandler.post(new Runnable() {
									public void run() {
										if (mXKKeypadTopLayout != null) {
											mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
										}
									}
								});
							}
						};
						// 3000 ms after the last accepted press, the preview returns to the idle
						// image.
						mInputKeyTimer.schedule(aInputKeyTimerTask, 3000L);
						
						if (mXKKeypadTopLayout != null) {
							// Shows the pressed key's clicked image as the preview until the timer
							// resets it.
							mInputImageView.setImageResource(aXKKeyButton.getClickedImageID());
						}
						
						/*xkCore Interface를 호출하여 index를 전달*/
						mXKKeypadInterface.getIndexData(aXKKeyButton);

		    			/*더미 EditText에 마스크 문자 표시*/
						if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView || mXKViewType == XKConstants.XKViewType.XKViewTypeFullViewCustom) {
							// A null or empty mask string falls back to '*'. For example, three
							// presses with mask "#" leave "###" in the dummy field.
							if (mMaskLetter != null && mMaskLetter.length() != 0) 
								mDummyBuffer.append(mMaskLetter);
							else 
								mDummyBuffer.append("*");
							
							mDummyEditText.setText(mDummyBuffer);
						}
					}
				});
				aXKKeyButton.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View pView, MotionEvent pMotionEvent) {
						int aAction = 0;
						XKKeyButton aXKKeyButton = null;
						
						aXKKeyButton = (XKKeyButton)pView;
						aAction = pMotionEvent.getAction();
						
						// Blank keys show no popup when pressed; release always dismisses it.
						// Returning false leaves the click to the click listener above.
						if (aAction == MotionEvent.ACTION_DOWN && aXKKeyButton.getIndex() != -1) {
							aXKKeyButton.showPopupWindow();
						}
						else if (aAction == MotionEvent.ACTION_UP) {
							aXKKeyButton.dismissPopupWindow();
						}
						return false;
					}
				});
			}
		}
		
		/**재배열 키 이벤트 처리*/
		mRefreshButton.setOnClickListener(new OnClickListener() {
			// Gives the same index array new blank slots, redraws every image and popup, and moves
			// focus to the first non-blank key. Images and values are taken in order over
			// non-blank slots, so keys keep their relative order and only shift around the new
			// blanks.
			public void onClick(View v) {
				/*재배열한다.*/
				setQwertyKeyIndex(mXKKeypadIndex);
				setXKKeypadButtonImage();
				clearButtonFocus();
				setFirstButtonFocus();
				if (mXKKeypadTopLayout != null) {
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
				}
			}
		});
		
		/** 삭제 키 이벤트 처리*/
		mDeleteButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int aInputLength = 0;
				
				// The mask buffer is shortened only when it is non-empty; the core deletion below
				// runs either way.
				if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView || mXKViewType == XKConstants.XKViewType.XKViewTypeFullViewCustom) {
					aInputLength = mDummyBuffer.length();
					
					if (aInputLength > 0) {
						mDummyBuffer.deleteCharAt(aInputLength - 1);
						mDummyEditText.setText(mDummyBuffer);
					}
				}
				
				// Removes the last stored index, keeping the core in step with the mask buffer.
				mXKKeypadInterface.deleteIndex();
				
				if (mXKKeypadTopLayout != null) {
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
				}
				
			}
		});
		
		/** 삭제 키 롱클릭 이벤트 처리*/
		mDeleteButton.setOnLongClickListener(new View.OnLongClickListener() {
			// Clears both the mask and every stored index. Because false is returned, the
			// framework still delivers a click on release, so the delete handler then runs on the
			// emptied buffer, where its length check skips the removal.
			public boolean onLongClick(View v) {
				if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView || mXKViewType == XKConstants.XKViewType.XKViewTypeFullViewCustom) {
					mDummyBuffer.setLength(0);
					mDummyEditText.setText(mDummyBuffer);
				}
				if (mXKKeypadTopLayout != null) {
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
				}
				mXKKeypadInterface.clearIndex();
				
				return false;
			}
		});
		
		/**입력완료 키 이벤트 처리*/
		mCompleteButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				inputComplete();
			}
		});
		
		/**shift 키 이벤트 처리**/
		mShiftButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Shift is ignored in symbol mode. Otherwise the toggle redraws every key, but
				// only the letter images change.
				if(mSymbolMode) {
					return;
				}
				mShiftMode = !mShiftMode;
				setXKKeypadButtonImage();
				if (mXKKeypadTopLayout != null) {
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
				}
			}
		});
		
		/**symbol 키 이벤트 처리**/
		mSymbolButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Toggling swaps every slot 0-41 between symbol images and number or letter
				// images, and blanks can move with the mode, so focus is reset to the first
				// non-blank key.
				mSymbolMode = !mSymbolMode;
				setXKKeypadButtonImage();
				clearButtonFocus();
				setFirstButtonFocus();
				if (mXKKeypadTopLayout != null) {
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
				}
			}
		});
	}
	
	/**
	 * 보안 키패드 버튼의 확대 이미지를 생성하는 함수로, 버튼의 위치에 따라 이미지 및 위치를 설정하는 함수
	 * @param pXKKeyButton 수정 할 버튼 객체
	 */
	@SuppressWarnings("deprecation")
	private void setPopupWindow(XKKeyButton pXKKeyButton) {
		int aIndex = 0;
		int aPopupKeyHeight = 0;
		int aPopupKeyWidth = 0;
		int aPopupPositionX = 0;
		int aPopupPositionY = 0;
		int aAnimationStyle = 0;
		int aOrientation = 0;
		Drawable aClickedImage = null;
		Drawable aBackgrounImage = null;
		LinearLayout aPopupWindowLayout = null;
		ImageView aClickedImageView = null;
		LinearLayout.LayoutParams aLayoutParams = null;
		LinearLayout.LayoutParams aImageViewLayoutParams = null;
		
		// indexOf gives the list position used for the edge checks below. Space (42) gets no
		// popup.
		aIndex = mXKKeyList.indexOf(pXKKeyButton);
		
		/**Space 버튼의 경우 팝업 윈도우 출력을 생략한다.*/
		if (aIndex == QWERTY_KEYPAD_SPACE_INDEX) {
			return ;
		}
		
		/**버튼을 중심으로한 위치와 ImageView 생성*/
		aPopupWindowLayout = new LinearLayout(mContext);
		aLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		aPopupWindowLayout.setLayoutParams(aLayoutParams);
		aPopupWindowLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// A 10 px top padding places the enlarged key image inside the magnifier background.
		aPopupWindowLayout.setPadding(0, 10, 0, 0);
		
		// The enlarged image is the key's clicked image, scaled to one key size.
		aClickedImage = resizeBackgroundImage(pXKKeyButton.getClickedImageID(), mXKKeyWidth, mXKKeyHeight);
		aClickedImageView = new ImageView(mContext);
		aImageViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		aClickedImageView.setLayoutParams(aImageViewLayoutParams);
		aClickedImageView.setBackground(aClickedImage);
		aPopupWindowLayout.addView(aClickedImageView);
		
		mXKPopupWindow = new PopupWindow(aPopupWindowLayout);
		
		/**X, Y Position 값 설정*/
		aOrientation = mActivity.getResources().getConfiguration().orientation;
		// Portrait popups are 2 key widths by 2 key heights. Landscape widens only to 1.65 key
		// widths; for example, a 160 px key gives 104 + 160 = 264 px.
		if (aOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			aPopupKeyHeight = mXKKeyHeight * 2;
			aPopupKeyWidth = mXKKeyWidth * 65 / 100;
			aPopupKeyWidth += mXKKeyWidth;
		}
		else {
			aPopupKeyHeight = mXKKeyHeight * 2;
			aPopupKeyWidth = mXKKeyWidth * 2;
		}
		// The Y offset is minus the popup height. It reaches the button together with the window
		// at the end of this method.
		aPopupPositionY = 0 - aPopupKeyHeight;

		mXKPopupWindow.setHeight(aPopupKeyHeight);
		mXKPopupWindow.setWidth(aPopupKeyWidth);
		
		// Left-edge positions 0, 11 and 22 get the left magnifier with a zero X offset. Position
		// 33 is excluded because the shift button sits to its left.
		if (aIndex % mKeypadColumnCount == 0 && aIndex != QWERTY_KEYPAD_SHIFT_INDEX) {
			mPopupWindowBackgroundID = mXKKeypadResources.getQwertyLeftMagImageID();
			aPopupPositionX = 0;
		}
		else if (aIndex % mKeypadColumnCount == mKeypadColumnCount - 1 ) {
			mPopupWindowBackgroundID = mXKKeypadResources.getQwertyRightMagImageID();
			if (aOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				aPopupPositionX = 0 - (aPopupKeyWidth - mXKKeyWidth);
			}
			else {
				aPopupPositionX = 0 - (mXKKeyWidth);
			}
		}
		else {
			// Center keys shift by half the extra width, for example -48 for 96 px portrait keys,
			// so the 192 px popup is centered over the key.
			mPopupWindowBackgroundID = mXKKeypadResources.getQwertyCenterMagImageID();
			if (aOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				aPopupPositionX = 0 - (aPopupKeyWidth - mXKKeyWidth) / 2;
			}
			else {
				aPopupPositionX = 0 - (mXKKeyWidth / 2);
			}
		}
		
		// The chosen background is scaled to the full popup size.
		aBackgrounImage = resizeBackgroundImage(mPopupWindowBackgroundID, aPopupKeyWidth, aPopupKeyHeight);
		aPopupWindowLayout.setBackground(aBackgrounImage);

		mXKPopupWindow.setContentView(aPopupWindowLayout);
		
		/** 등장 애니메이션 설정*/
		aAnimationStyle = mActivity.getResources().getIdentifier(
				"XKKeypadAnimations.PopupWindow", "style", mActivity.getPackageName());
		// The animation style is looked up by name at runtime in the host package.
		mXKPopupWindow.setAnimationStyle(aAnimationStyle);
		
		pXKKeyButton.setPopupWindow(mXKPopupWindow, aPopupPositionX, aPopupPositionY);
	}
	
	/**
	 * FULL 뷰 타입 적용시, editText, 완료버튼, 취소버튼 레이아웃을 설정하는 함수
	 */
	@SuppressWarnings("deprecation")
	private void setButtonLayout() {
		View aBeforeLayout = null;
		
		Button aInputCompleteButton = null;
		Button aInputCancelButton = null;
		
		Configuration aConfiguration = null;
		
		LinearLayout aEditTextButtonLayout = null;
		LinearLayout aEditTextLayout = null;
		LinearLayout aInputButtonLayout = null;
		
		LinearLayout.LayoutParams aEditTextLayoutParams = null;
		LinearLayout.LayoutParams aInputButtonLayoutParams = null;
		LinearLayout.LayoutParams aButtonLayoutParams = null;
		
		aConfiguration = mActivity.getResources().getConfiguration();
		// The host layout must provide edittext_button_layout and edittext_layout; both are used
		// directly.
		aEditTextButtonLayout = mActivity.findViewById(
				mActivity.getResources().getIdentifier("edittext_button_layout",
						"id", mActivity.getPackageName()));
		
		/**이전 등록된 View 제거 작업*/
		aBeforeLayout = aEditTextButtonLayout.findViewWithTag("input_button_layout");
		// This runs on every redraw, so removing the row added by the previous call keeps exactly
		// one button row.
		if (aBeforeLayout != null) {
			aEditTextButtonLayout.removeView(aBeforeLayout);
		}
		
		/** EditText LayoutParams 설정*/
		aEditTextLayout = mActivity.findViewById(mActivity.getResources().getIdentifier(
				"edittext_layout", "id", mActivity.getPackageName()));
		aEditTextLayoutParams = (LinearLayout.LayoutParams)aEditTextLayout.getLayoutParams();

		/** InputButton Layout 생성*/
		aInputButtonLayout = new LinearLayout(mActivity);
		aInputButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		/** 버튼 객체 생성 및 태그 설정*/
		aInputCompleteButton = new Button(mActivity);
		aInputCancelButton = new Button(mActivity);
		aInputCompleteButton.setTag("input_complete_button");
		aInputCancelButton.setTag("input_cancel_button");

		/** InputButtonLayout 속성 설정*/
		if (aConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			/** EditTextButtonLayout 속성 설정*/
			aEditTextButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			/** Edit Layout layout param 적용*/
			aEditTextLayoutParams.width = 0;
			// Landscape splits the row 5:2 between the edit text and the buttons. setButtonImage's
			// width formula uses the same 2/7 share.
			aEditTextLayoutParams.weight = 5;
			aEditTextLayout.setLayoutParams(aEditTextLayoutParams);
			
			/** input button layout parameter 설정*/
			aInputButtonLayoutParams = new LinearLayout.LayoutParams(
	        		0, aEditTextLayoutParams.height, 2);//Edit text width : button layout width
	        aInputButtonLayoutParams.rightMargin = aEditTextLayoutParams.rightMargin;			
			aInputButtonLayout.setLayoutParams(aInputButtonLayoutParams);
			aInputButtonLayout.setGravity(Gravity.CENTER);

			/** 버튼 layout 설정*/
			aButtonLayoutParams = new LinearLayout.LayoutParams(0,
	        		LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			aInputCancelButton.setLayoutParams(aButtonLayoutParams);
			
			aButtonLayoutParams = new LinearLayout.LayoutParams(0,
	        		LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			// Puts a 5 dp gap between cancel and complete, converted to pixels with the display
			// density.
			aButtonLayoutParams.leftMargin = (int)(5 * mActivity.getResources().getDisplayMetrics().density);
			aInputCompleteButton.setLayoutParams(aButtonLayoutParams);
			aInputButtonLayout.addView(aInputCancelButton);
			aInputButtonLayout.addView(aInputCompleteButton);
		}
		else if (aConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			/** EditTextButtonLayout 속성 설정*/
			aEditTextButtonLayout.setOrientation(LinearLayout.VERTICAL);

			// Portrait stacks the buttons below the edit text at full width, 10 dp lower.
			aEditTextLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			aEditTextLayoutParams.weight = 0;
			aEditTextLayout.setLayoutParams(aEditTextLayoutParams);
	        
			/** input button layout parameter 설정*/
			aInputButtonLayoutParams = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.MATCH_PARENT, aEditTextLayoutParams.height);
	        aInputButtonLayoutParams.leftMargin = aEditTextLayoutParams.leftMargin;
	        aInputButtonLayoutParams.rightMargin = aEditTextLayoutParams.rightMargin;
	        aInputButtonLayoutParams.topMargin = (int)(10 * mActivity.getResources().getDisplayMetrics().density);
			aInputButtonLayout.setLayoutParams(aInputButtonLayoutParams);
			aInputButtonLayout.setGravity(Gravity.CENTER);

			/** 버튼 layout 설정*/
			aButtonLayoutParams = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			aInputCancelButton.setLayoutParams(aButtonLayoutParams);
			
			aButtonLayoutParams = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			aButtonLayoutParams.leftMargin = (int)(4 * mActivity.getResources().getDisplayMetrics().density);
			aInputCompleteButton.setLayoutParams(aButtonLayoutParams);
			aInputButtonLayout.addView(aInputCancelButton);
			aInputButtonLayout.addView(aInputCompleteButton);			
		}
		
		// The tag lets the next call find and remove this row; the button tags let setClickedEvent
		// find the buttons.
		aInputButtonLayout.setTag("input_button_layout");
		aEditTextButtonLayout.addView(aInputButtonLayout);
		
		setButtonImage(aInputCompleteButton, aInputCancelButton);
	}
	
	/**
	 * 보안 키패드 완료, 취소 버튼의 이미지를 설정하는 함수
	 * @param pInputCompleteButton 완료버튼 객체
	 * @param pInputCancelButton 취소버튼 객체
	 */
	private void setButtonImage(Button pInputCompleteButton, Button pInputCancelButton) {
		int aButtonWidth = 0;
		int aButtonHeight = 0;
		int aDeviceWidth = 0;
		DisplayMetrics aDisplayMetrics = null;
		
		Drawable aInputCompleteDrawable = null;
		Drawable aInputCancelDrawable = null;
		
		Configuration aConfiguration = null;
		
		LinearLayout aEditTextLayout = null;
		
		LinearLayout.LayoutParams aEditTextLayoutParams = null;
		LinearLayout.LayoutParams aButtonLayoutParams = null;

		aEditTextLayout = mActivity.findViewById(mActivity.getResources().getIdentifier(
				"edittext_layout", "id", mActivity.getPackageName()));
		aEditTextLayoutParams = (LinearLayout.LayoutParams)aEditTextLayout.getLayoutParams();

		// Buttons take the edit text's layout height. A negative height such as MATCH_PARENT or
		// WRAP_CONTENT makes the resize fail, which hides the buttons below.
		aButtonHeight = aEditTextLayoutParams.height;

		aConfiguration = mActivity.getResources().getConfiguration();
		
		if (aConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			aButtonLayoutParams = (LinearLayout.LayoutParams)pInputCompleteButton.getLayoutParams();

			aDisplayMetrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(aDisplayMetrics);
			aDeviceWidth = aDisplayMetrics.widthPixels;
			
			// Landscape uses the 2/7 share of screen width, for example 1920 * 2 / 7 = 548 px. It
			// then subtracts the edit text's left margin, twice its right margin and the complete
			// button's left margin, and halves the rest for the two buttons.
			aButtonWidth = (aDeviceWidth * 2) / 7;
			
			aButtonWidth = aButtonWidth - aEditTextLayoutParams.leftMargin - aEditTextLayoutParams.rightMargin * 2 
					- aButtonLayoutParams.leftMargin;
			aButtonWidth /= 2;
			
		}
		else if (aConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait uses a fixed 163 dp per button, converted with the display density.
			aButtonWidth = (int)(163 * mActivity.getResources().getDisplayMetrics().density);
			aButtonHeight = aEditTextLayoutParams.height;
		}

		// The Korean language type uses fullview_ok; every other type uses fullview_ok_e.
		if (mXKLanguageType == XKConstants.XKLanguageType.XKeypadLangKor) {
			aInputCompleteDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier(
				"fullview_ok", "drawable", mActivity.getPackageName()), aButtonWidth, aButtonHeight);
		}
		else {
			aInputCompleteDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier(
					"fullview_ok_e", "drawable", mActivity.getPackageName()), aButtonWidth, aButtonHeight);
		}
		
		// A failed resize hides the button instead of leaving it without a background.
		if (aInputCompleteDrawable != null) {
			pInputCompleteButton.setBackground(aInputCompleteDrawable);
			pInputCompleteButton.setVisibility(View.VISIBLE);
		}
		else {
			pInputCompleteButton.setVisibility(View.GONE);
		}
		
		if (mXKLanguageType == XKConstants.XKLanguageType.XKeypadLangKor) {
			aInputCancelDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier(
					"fullview_cancel", "drawable", mActivity.getPackageName()), aButtonWidth, aButtonHeight);
		}
		else {
			aInputCancelDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier(
					"fullview_cancel_e", "drawable", mActivity.getPackageName()), aButtonWidth, aButtonHeight);
		}
		
		if (aInputCancelDrawable != null) {
			pInputCancelButton.setBackground(aInputCancelDrawable);
			pInputCancelButton.setVisibility(View.VISIBLE);
		}
		else {
			pInputCancelButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 보안 키패드 숫자 버튼의 이미지를 설정하는 함수
	 * 특수문자 모드가 아닐 때 사용
	 */
	private void setNumberButtonImages() {
		int aIndexCount = 0;
		int aRealIndex = 0;
		
		int[] aNumberQwertyImagesIDs = null;
		int[] aClickedNumberQwertyImageIDs = null;
		 
		Drawable aNumberButtonDrawable = null;
		Drawable aBlankDrawable = null;
		 
		aNumberQwertyImagesIDs = mXKKeypadResources.getNumberQwertyImageIDs();
		aClickedNumberQwertyImageIDs = mXKKeypadResources.getClickedNumberQwertyImageIDs();
		
		// Slots 0-10 hold ten number keys and the one blank of this row.
		for (aIndexCount = 0; aIndexCount < QWERTY_KEYPAD_NUMBER_KEY_COUNT + 1; aIndexCount++) {
			// The mode is set on the button before getIndex is read.
			mXKKeyList.get(aIndexCount).setSymbolMode(mSymbolMode);
			if (mXKKeyList.get(aIndexCount).getIndex() == -1) {
				// A logo image, when provided, replaces the scaled blank image.
				if (mXKBlankLogoImage != null) {
					aBlankDrawable = mXKBlankLogoImage;
				}
				else {					
					aBlankDrawable = resizeBackgroundImage(
							mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);	
				}
				
				// With no drawable at all, a fixed width and height keep the blank slot the size
				// of a key.
				if (aBlankDrawable == null) {
					mXKKeyList.get(aIndexCount).setWidth(mXKKeyWidth);
					mXKKeyList.get(aIndexCount).setHeight(mXKKeyHeight);
				}
				
				mXKKeyList.get(aIndexCount).setBackground(aBlankDrawable);
				mXKKeyList.get(aIndexCount).setContentDescription(null);
			}
			else {
				// aRealIndex counts only non-blank slots, so the n-th non-blank slot gets the n-th
				// image, clicked image and text. For example, with the blank at slot 4, slot 5
				// gets image 4.
				aNumberButtonDrawable = resizeBackgroundImage(
						aNumberQwertyImagesIDs[aRealIndex], mXKKeyWidth, mXKKeyHeight);
				mXKKeyList.get(aIndexCount).setBackground(aNumberButtonDrawable);
				mXKKeyList.get(aIndexCount).setClickedImageID(
						aClickedNumberQwertyImageIDs[aRealIndex]);		
				mXKKeyList.get(aIndexCount).setContentDescription(mXKKeypadIndexText[aRealIndex]);
				aRealIndex++;
			}
			// A popup is built for every slot, blanks included; the touch listener never shows it
			// for index -1.
			setPopupWindow(mXKKeyList.get(aIndexCount));
		}
	}
	
	/**
	 * 보안 키패드 문자 버튼 이미지 설정하는 함수
	 * Shift 모드에 따라 대문자 또는 소문자 이미지를 설정한다.
	 */
	private void setCharacterButtonImages() {
		int aIndexCount = 0;
		int aRealIndex = 0;
		int aRealTextIndex = 0;
		
		int[] aQwertyImageIDs = null;
		int[] aClickedQwertyImageIDs = null;
		
		Drawable aCharaterButtonDrawable = null;
		Drawable aBlankDrawable = null;
		
		/**쉬프트 모드 on 일경우*/
		if (mShiftMode) {
			// Shift on reads texts from 36 (10 + 26) and shift off from 10. Images come from the
			// matching upper or lower set, indexed from 0.
			aQwertyImageIDs = mXKKeypadResources.getUpperQwertyImageIDs();
			aClickedQwertyImageIDs = mXKKeypadResources.getClickedUpperQwertyImageIDs();
			aRealTextIndex = QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_QWERTY_KEY_COUNT;
		}
		/** 쉬프트 모드 off */
		else {
			aQwertyImageIDs = mXKKeypadResources.getLowerQwertyImageIDs();
			aClickedQwertyImageIDs = mXKKeypadResources.getClickedLowerQwertyImageIDs();
			aRealTextIndex = QWERTY_KEYPAD_NUMBER_KEY_COUNT;
		}
		
		// Covers slots 11-41: 26 letters plus five blanks.
		for (aIndexCount = QWERTY_KEYPAD_NUMBER_KEY_COUNT + 1; 
				aIndexCount < QWERTY_KEYPAD_SPACE_INDEX; 
				aIndexCount++) {
			mXKKeyList.get(aIndexCount).setShiftMode(mShiftMode);
			mXKKeyList.get(aIndexCount).setSymbolMode(mSymbolMode);
			if (mXKKeyList.get(aIndexCount).getIndex() == -1) {
				if (mXKBlankLogoImage != null) {
					aBlankDrawable = mXKBlankLogoImage;
				}
				else {					
					aBlankDrawable = resizeBackgroundImage(
							mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);	
				}
				
				if (aBlankDrawable == null) {
					mXKKeyList.get(aIndexCount).setWidth(mXKKeyWidth);
					mXKKeyList.get(aIndexCount).setHeight(mXKKeyHeight);
				}
				mXKKeyList.get(aIndexCount).setBackground(aBlankDrawable);
				mXKKeyList.get(aIndexCount).setContentDescription(null);
			}
			else {
				aCharaterButtonDrawable = resizeBackgroundImage(
						aQwertyImageIDs[aRealIndex], mXKKeyWidth, mXKKeyHeight);
				mXKKeyList.get(aIndexCount).setBackground(aCharaterButtonDrawable);
				mXKKeyList.get(aIndexCount).setClickedImageID(
						aClickedQwertyImageIDs[aRealIndex]);
				mXKKeyList.get(aIndexCount).setContentDescription(mXKKeypadIndexText[aRealTextIndex]);
				aRealIndex++;
				aRealTextIndex++;
			}
			setPopupWindow(mXKKeyList.get(aIndexCount));
		}
	}
	
	/**
	 * 보안 키패드 특수문자 버튼의 이미지를 설정하는 함수
	 * Symbol(특수문자) 모드일 때 사용
	 */
	private void setSymbolButtonImages() {
		int aIndexCount = 0;
		int aRealIndex = 0;
		int aRealTextIndex = 0;
		
		int[] aSymbolImageIDs = null;
		int[] aClickedSymbolImageIDs = null;
		
		Drawable aSymbolButtonDrawable = null;
		Drawable aBlankDrawable = null;
		
		aSymbolImageIDs = mXKKeypadResources.getSymbolImageIDs();
		aClickedSymbolImageIDs = mXKKeypadResources.getClickedSymbolImageIDs();
		// Symbol texts start at 62 (10 + 26 * 2), after the numbers and both letter sets.
		aRealTextIndex = QWERTY_KEYPAD_NUMBER_KEY_COUNT + QWERTY_KEYPAD_QWERTY_KEY_COUNT * 2;
		
		// Covers slots 0-41 and replaces both number and letter images; the shift state is not
		// applied here.
		for (aIndexCount = 0; aIndexCount < QWERTY_KEYPAD_SPACE_INDEX; aIndexCount++) {
			mXKKeyList.get(aIndexCount).setSymbolMode(mSymbolMode);
			if (mXKKeyList.get(aIndexCount).getIndex() == -1) {	
				if (mXKBlankLogoImage != null) {
					aBlankDrawable = mXKBlankLogoImage;
				}
				else {					
					aBlankDrawable = resizeBackgroundImage(
							mXKKeypadResources.getBlankImageID(), mXKKeyWidth, mXKKeyHeight);
				}	
				
				if (aBlankDrawable == null) {
					mXKKeyList.get(aIndexCount).setWidth(mXKKeyWidth);
					mXKKeyList.get(aIndexCount).setHeight(mXKKeyHeight);
				}
				
				mXKKeyList.get(aIndexCount).setBackground(aBlankDrawable);
				mXKKeyList.get(aIndexCount).setContentDescription(null);
			}
			else {
				aSymbolButtonDrawable = resizeBackgroundImage(
						aSymbolImageIDs[aRealIndex], mXKKeyWidth, mXKKeyHeight);
				mXKKeyList.get(aIndexCount).setBackground(aSymbolButtonDrawable);
				mXKKeyList.get(aIndexCount).setClickedImageID(
						aClickedSymbolImageIDs[aRealIndex]);
				mXKKeyList.get(aIndexCount).setContentDescription(mXKKeypadIndexText[aRealTextIndex]);
				aRealIndex++;
				aRealTextIndex++;
			}
			setPopupWindow(mXKKeyList.get(aIndexCount));
		}
	}
	
	/**
	 * 보안 키패드의 기능 버튼 이미지 설정 함수
	 * 버튼 배열에 따라서 가로의 길이를 조정한다.
	 */
	private void setFunctionButtonImages() {
		int aFunctionButtonWidth = 0;
		int aFunctionButtonHeight = 0;
		Drawable aFunctionButtonDrawable = null;
			
		/**재배열 버튼 설정*/
		aFunctionButtonWidth = mXKKeyWidth * 2 + mXKKeyWidthMargin;
		aFunctionButtonHeight = mXKKeyHeight - 10;
		aFunctionButtonDrawable = resizeBackgroundImage(
				mXKKeypadResources.getRefreshImageID(), 
				aFunctionButtonWidth, aFunctionButtonHeight);
		mRefreshButton.setBackground(aFunctionButtonDrawable);
		mRefreshButton.setContentDescription("재배열");
		
		/**특수문자, 영문 버튼 설정*/
		if(mSymbolMode) {
			aFunctionButtonDrawable = resizeBackgroundImage(
					mXKKeypadResources.getSymbolImageID(),
					aFunctionButtonWidth, aFunctionButtonHeight);
			mSymbolButton.setContentDescription("영문변경");
		}
		else {
			aFunctionButtonDrawable = resizeBackgroundImage(
					mXKKeypadResources.getEnglishImageID(),
					aFunctionButtonWidth, aFunctionButtonHeight);
			mSymbolButton.setContentDescription("특수문자변경");
		}	
		mSymbolButton.setBackground(aFunctionButtonDrawable);
		
		/**입력 완료버튼 설정*/
		aFunctionButtonWidth = mXKKeyWidth * 3 + mXKKeyWidthMargin * 2;
		// Complete spans three columns and two inner margins: 3 * 96 + 2 * 2 = 292 px.
		if (mXKLanguageType == XKConstants.XKLanguageType.XKeypadLangKor) {
			aFunctionButtonDrawable = resizeBackgroundImage(
					mXKKeypadResources.getCloseImageID(), 
					aFunctionButtonWidth, aFunctionButtonHeight);
		}
		else {
			aFunctionButtonDrawable = resizeBackgroundImage(
					mXKKeypadResources.getmCloseImageEngID(), 
					aFunctionButtonWidth, aFunctionButtonHeight);
		}
		
		mCompleteButton.setBackground(aFunctionButtonDrawable);
		mCompleteButton.setContentDescription("입력완료");
		
		/**Space버튼 설정*/
		aFunctionButtonWidth = mXKKeyWidth * 4 + mXKKeyWidthMargin * 3;
		// Space spans four columns: 4 * 96 + 3 * 2 = 390 px. Refresh, symbol, space and complete
		// then fill 2 + 2 + 4 + 3 = 11 columns.
		aFunctionButtonDrawable = resizeBackgroundImage(
				mXKKeypadResources.getSpaceImageID(), 
				aFunctionButtonWidth, aFunctionButtonHeight);
		// Space is list button 42, so like other keys it gets a clicked image for the preview, but
		// setPopupWindow builds no popup for it.
		mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX).setBackground(aFunctionButtonDrawable);
		mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX).setClickedImageID(
				mXKKeypadResources.getClickedSpaceImageID());
		mXKKeyList.get(QWERTY_KEYPAD_SPACE_INDEX).setContentDescription("스페이스");
		
		/**Shift 버튼 설정*/
		if(mShiftMode) {
			// Shift and delete are single-column keys, scaled to one key size.
			aFunctionButtonDrawable = resizeBackgroundImage(
					mXKKeypadResources.getShiftImageOnID(), 
					mXKKeyWidth, mXKKeyHeight);
			mShiftButton.setContentDescription("소문자변경");
		}
		else {
			aFunctionButtonDrawable = resizeBackgroundImage(
					mXKKeypadResources.getmShiftImageOffID(), 
					mXKKeyWidth, mXKKeyHeight);
			mShiftButton.setContentDescription("대문자변경");
		}
		mShiftButton.setBackground(aFunctionButtonDrawable);
		
		/**삭제 버튼 설정*/
		aFunctionButtonDrawable = resizeBackgroundImage(
				mXKKeypadResources.getDeleteImageID(), 
				mXKKeyWidth, mXKKeyHeight);
		mDeleteButton.setBackground(aFunctionButtonDrawable);
		mDeleteButton.setContentDescription("백스페이스");
		
		// The shared listener darkens these buttons while pressed. It returns false, so their
		// click and long-click handlers still run.
		mRefreshButton.setOnTouchListener(mFunctionTouchEvent);
		mSymbolButton.setOnTouchListener(mFunctionTouchEvent);
		mCompleteButton.setOnTouchListener(mFunctionTouchEvent);
		mShiftButton.setOnTouchListener(mFunctionTouchEvent);
		mDeleteButton.setOnTouchListener(mFunctionTouchEvent);
	}
	
	/**
	 * 이미지를 지정한 크기로 변경하는 함수
	 * @param pImageID 변경할 대상의 ImageID
	 * @param pWidth 변경할 크기의 Width 값
	 * @param pHeight 변경할 크기의 Height 값
	 * @return 변경된 이미지, 실패시 null
	 */
	@SuppressWarnings("deprecation")
	private Drawable resizeBackgroundImage(int pImageID, int pWidth, int pHeight) {
		Bitmap aBitmapImage = null;
		Bitmap aResizedBitmap = null;
		
		BitmapFactory.Options aBitmapOption = null;
		Drawable aResizedDrawable = null;
		
		try {
			aBitmapOption = new BitmapFactory.Options();
			// ARGB_8888 keeps the alpha channel, so transparent areas stay transparent after
			// scaling.
			aBitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// If the resource cannot be decoded, decodeResource returns null and
			// createScaledBitmap then throws NullPointerException, which is caught below.
			aBitmapImage = BitmapFactory.decodeResource(
					mActivity.getResources(), pImageID, aBitmapOption);
			// A zero or negative width or height makes createScaledBitmap throw
			// IllegalArgumentException, which also returns null.
			aResizedBitmap = Bitmap.createScaledBitmap(aBitmapImage, pWidth, pHeight, true);
			aResizedDrawable = new BitmapDrawable(mActivity.getResources(), aResizedBitmap);
			
		} catch (IllegalArgumentException aException) {
			aResizedDrawable = null;
		} catch (NullPointerException aException) {
			aResizedDrawable = null;
		}
		
		// Callers treat null as no image: blank keys fall back to fixed sizes and input buttons
		// are hidden.
		return aResizedDrawable;
	}
	
	/**
	 * 쿼티 키패드의 index를 설정하는 함수
	 * @param pKeyIndex 전체 키패드 index가 담긴 배열
	 */
	private void setQwertyKeyIndex(int[] pKeyIndex) {
		int aKeyCount = 0;
		int aRealIndex = 0;
		int aSymbolRealIndex = 0;
		int aIndex = 0;
		int aShiftOffIndex = 0;
		int aSymbolIndex = 0;
		
		int[] aQwertyBlankIndex = null;
		int[] aSymbolBlankIndex = null;
		
		aQwertyBlankIndex = new int[QWERTY_KEYPAD_BLANK_COUNT];
		aSymbolBlankIndex = new int[QWERTY_KEYPAD_SYMBOL_BLANK_COUNT];
		
		// Every button is reset first, so no index from the previous arrangement survives.
		for (aKeyCount = 0; aKeyCount < mXKKeyList.size(); aKeyCount++) {
			mXKKeyList.get(aKeyCount).initKeyButton();
		}
		
		mXKKeypadInterface.initRandom();
		
		// Qwerty blanks go one per list row range: 0-10, 11-21, two in 22-32 and two in 33-41. The
		// do-while loops draw again until the values differ, so each range gets distinct
		// positions.
		aQwertyBlankIndex[0] = mXKKeypadInterface.getRandom(0, 10);
		aQwertyBlankIndex[1] = mXKKeypadInterface.getRandom(11, 21);
		aQwertyBlankIndex[2] = mXKKeypadInterface.getRandom(22, 32);

		do {
			aQwertyBlankIndex[3] = mXKKeypadInterface.getRandom(22, 32);
		} while (aQwertyBlankIndex[3] == aQwertyBlankIndex[2]);
		
		aQwertyBlankIndex[4] = mXKKeypadInterface.getRandom(33, 41);
		
		do {
			aQwertyBlankIndex[5] = mXKKeypadInterface.getRandom(33, 41);
		} while (aQwertyBlankIndex[5] == aQwertyBlankIndex[4]);
				
		// Symbol blanks go one in 0-10 and three distinct in each of 11-21, 22-32 and 33-41, ten
		// in total.
		aSymbolBlankIndex[0] = mXKKeypadInterface.getRandom(0, 10);
		aSymbolBlankIndex[1] = mXKKeypadInterface.getRandom(11, 21);
		
		do {
			aSymbolBlankIndex[2] = mXKKeypadInterface.getRandom(11, 21);
		} while (aSymbolBlankIndex[2] == aSymbolBlankIndex[1]);
		
		do {
			aSymbolBlankIndex[3] = mXKKeypadInterface.getRandom(11, 21);
		} while (aSymbolBlankIndex[3] == aSymbolBlankIndex[1] 
				|| aSymbolBlankIndex[3] == aSymbolBlankIndex[2]);
		
		aSymbolBlankIndex[4] = mXKKeypadInterface.getRandom(22, 32);

		do {
			aSymbolBlankIndex[5] = mXKKeypadInterface.getRandom(22, 32);
		} while (aSymbolBlankIndex[5] == aSymbolBlankIndex[4]);
		
		do {
			aSymbolBlankIndex[6] = mXKKeypadInterface.getRandom(22, 32);
		} while (aSymbolBlankIndex[6] == aSymbolBlankIndex[4] 
				|| aSymbolBlankIndex[6] == aSymbolBlankIndex[5]);		
		
		aSymbolBlankIndex[7] = mXKKeypadInterface.getRandom(33, 41);
		
		do {
			aSymbolBlankIndex[8] = mXKKeypadInterface.getRandom(33, 41);
		} while (aSymbolBlankIndex[8] == aSymbolBlankIndex[7]);

		do {
			aSymbolBlankIndex[9] = mXKKeypadInterface.getRandom(33, 41);
		} while (aSymbolBlankIndex[9] == aSymbolBlankIndex[7] 
				|| aSymbolBlankIndex[9] == aSymbolBlankIndex[8]);
		
		// Symbol values start at 62 in pKeyIndex, after the 10 + 26 * 2 non-symbol entries.
		aSymbolRealIndex = QWERTY_KEYPAD_NUMBER_KEY_COUNT 
				+ QWERTY_KEYPAD_QWERTY_KEY_COUNT * 2;
		
		// Walks list buttons 0-42 and gives each three values, two from the qwerty part of
		// pKeyIndex and one from the symbol part.
		for(aKeyCount = 0; aKeyCount < QWERTY_KEYPAD_SPACE_INDEX + 1; 
				aKeyCount++) {
			// A qwerty blank gets -1 for both qwerty values; its symbol value is decided
			// separately below.
			if (isBlankIndex(aQwertyBlankIndex, QWERTY_KEYPAD_BLANK_COUNT, aKeyCount)) {
				aIndex = -1;
				aShiftOffIndex = -1;
			}
			else if (aKeyCount == QWERTY_KEYPAD_SPACE_INDEX) {
				aIndex = pKeyIndex[aSymbolRealIndex];
			}
			else {
				// aRealIndex counts non-blank qwerty slots, and the second value sits 26 entries
				// later. For example, aRealIndex 10 takes pKeyIndex[10] and pKeyIndex[36].
				aIndex = pKeyIndex[aRealIndex];
				aShiftOffIndex = pKeyIndex[aRealIndex + QWERTY_KEYPAD_QWERTY_KEY_COUNT];
				aRealIndex++;
			}
			
			// Space also reaches this step and takes pKeyIndex[94] as its symbol value, which
			// brings aSymbolRealIndex to 95 and uses up the whole array.
			if (isBlankIndex(aSymbolBlankIndex, QWERTY_KEYPAD_SYMBOL_BLANK_COUNT, aKeyCount)) {
				aSymbolIndex = -1;
			}
			else {
				aSymbolIndex = pKeyIndex[aSymbolRealIndex];
				aSymbolRealIndex++;
			}
			mXKKeyList.get(aKeyCount).setIndex(aIndex, aShiftOffIndex, aSymbolIndex);
		}
	}
	
	/**
	 * Configuration 변화에 따라 레이아웃의 설정을 변경해주는 함수
	 */
	@SuppressWarnings("deprecation")
	public void changeConfiguration() {
		// Recomputes sizes with the same rules as initKeypadButton, edits the existing row and
		// button params in place, then redraws images, popups and input buttons through
		// setXKKeypadButtonImage.
		int aOrientation = 0;
		int aDeviceHeight = 0;
		int aDeviceWidth = 0;
		int aHeightPercent = 0;
		int aXKKeypadHeight = 0;
		int aXKKeypadWidth = 0;
		int aIndexCount = 0;
		int aRowCount = 0;
		
		float aWidthMarginPercent = 0;
		float aHeightMarginPercent = 0;
		
		LinearLayout aKeypadRowLayout = null;
		
		DisplayMetrics aDisplayMetrics = null;
		LinearLayout.LayoutParams aXKButtonLayoutParams = null;
		RelativeLayout.LayoutParams aRowLayoutParams = null;
		
		/**Layout 변경에 따른 계산 값 재산출*/
		aOrientation = mActivity.getResources().getConfiguration().orientation;
		
		// The same orientation split and percentages as initKeypadButton; the two must stay in
		// step.
		if (aOrientation == Configuration.ORIENTATION_PORTRAIT) {
			aWidthMarginPercent = 0.2f;
			aHeightMarginPercent = 0.2f;
			aHeightPercent = 41;
		}
		else {
			aWidthMarginPercent = 0.4f;
			aHeightMarginPercent = 0.4f;
			aHeightPercent = 50;
		}
		
		aDisplayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(aDisplayMetrics);
		aDeviceWidth = aDisplayMetrics.widthPixels;
		aDeviceHeight = aDisplayMetrics.heightPixels;
		
		/** 마진 계산*/
		mXKKeyWidthMargin = (int)(aDeviceWidth * aWidthMarginPercent) / 100;
		mXKKeyHeightMargin = (int)(aDeviceHeight * aHeightMarginPercent) / 100;
		
		/**키패드 높이 계산*/
		aXKKeypadHeight = (aDeviceHeight * aHeightPercent) / 100;
		mXKKeypadHeight = aXKKeypadHeight;
		aXKKeypadHeight = aXKKeypadHeight - (mKeypadRowCount + 1) * mXKKeyHeightMargin;
		mXKKeyHeight = aXKKeypadHeight / mKeypadRowCount;
				
		/**키패드 넓이 계산*/
		aXKKeypadWidth = aDeviceWidth - (mKeypadColumnCount + 1) * mXKKeyWidthMargin;
		mXKKeyWidth = aXKKeypadWidth / mKeypadColumnCount;
		
		/**키패드 영역에 적용*/		
		for (aRowCount = 0; aRowCount < mKeypadLayoutList.size(); aRowCount++) {
			aKeypadRowLayout = mKeypadLayoutList.get(aRowCount);
			aRowLayoutParams = (RelativeLayout.LayoutParams)aKeypadRowLayout.getLayoutParams();
			aRowLayoutParams.topMargin = mXKKeyHeightMargin;
			aKeypadRowLayout.setLayoutParams(aRowLayoutParams);
			if (aRowCount == mKeypadRowCount - 1) {
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 
						0, mXKKeyWidthMargin, mXKKeyHeightMargin);
			}
			else {
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 
						0, mXKKeyWidthMargin, 0);
			}
		}
		
		/**버튼에 변경된 레이아웃 설정 적용*/
		for (aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++) {
			aXKButtonLayoutParams = (LinearLayout.LayoutParams)
					mXKKeyList.get(aIndexCount).getLayoutParams();
			aXKButtonLayoutParams.height = mXKKeyHeight;
			if (aIndexCount % mKeypadColumnCount != 0 
					&& aIndexCount != QWERTY_KEYPAD_SPACE_INDEX) {
				aXKButtonLayoutParams.leftMargin = mXKKeyWidthMargin;
			}
			else {
				aXKButtonLayoutParams.leftMargin = 0;
			}
			mXKKeyList.get(aIndexCount).setLayoutParams(aXKButtonLayoutParams);
		}
		
		// Refresh, shift and symbol share one params object, so these three blocks write the same
		// object.
		aXKButtonLayoutParams = (LinearLayout.LayoutParams)
				mRefreshButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.rightMargin = mXKKeyWidthMargin;
		mRefreshButton.setLayoutParams(aXKButtonLayoutParams);
		
		aXKButtonLayoutParams = (LinearLayout.LayoutParams)
				mShiftButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.rightMargin = mXKKeyWidthMargin;
		mShiftButton.setLayoutParams(aXKButtonLayoutParams);
		
		aXKButtonLayoutParams = (LinearLayout.LayoutParams)
				mSymbolButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.rightMargin = mXKKeyWidthMargin;
		mSymbolButton.setLayoutParams(aXKButtonLayoutParams);
		
		// Delete and complete also share one params object.
		aXKButtonLayoutParams = (LinearLayout.LayoutParams)
				mDeleteButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.leftMargin = mXKKeyWidthMargin;
		mDeleteButton.setLayoutParams(aXKButtonLayoutParams);
		
		aXKButtonLayoutParams = (LinearLayout.LayoutParams)
				mCompleteButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.leftMargin = mXKKeyWidthMargin;
		mCompleteButton.setLayoutParams(aXKButtonLayoutParams);
				
		/**Configuration 변경에 따른 레이아웃 설정 적용*/
		setXKKeypadButtonImage();
	}
	
	/**
	 * 배열에 내부 특정 값이 들어있는지 검사하는 함수
	 * @param aBlankIndexArray BlankIndex 정보가 담겨있는 배열
	 * @param aArrayLength 배열의 길이
	 * @param aValue 검사하고자 하는 값
	 * @return 배열 내부에 값이 존재하면 true 값 반환 존재하지 않으면 false 값 반환
	 */
	private boolean isBlankIndex(int[] aBlankIndexArray, int aArrayLength, int aValue) {
		boolean aIsBlank = false;
		int aBlankIndexCount = 0;
		
		// Linear scan of the first aArrayLength entries. Callers pass the declared sizes, 6 and
		// 10.
		for (aBlankIndexCount = 0; aBlankIndexCount < aArrayLength; aBlankIndexCount++) {
			if (aBlankIndexArray[aBlankIndexCount] == aValue) {
				aIsBlank = true;
				break;
			}
		}
		
		return aIsBlank;
	}
	
	/**
	 * xkCore interface 를 호출하여
	 * Index 생성을 유도하고, Index Text 배열로 재구성하는 함수
	 * 내부적으로 XKCore의 Interface 호출하는 부분을 포함한다.
	 * @return 처리 결과 값 (0이 아니면 Index 생성 실패)
	 */
	public int makeXKKeypadIndex() {
		int aResult = 0;
		int aXKType = 0;
		int aXKKeypadIndexLength = 0;
		
		String aE2EURL = null;
		
		// setQwertyKeyIndex uses all 95 entries: 36 qwerty positions and their partners 26 later
		// reach index 61, and 32 symbol slots plus space run from 62 to 94.
		aXKKeypadIndexLength = 95;
		aXKType = XKConstants.XKKeypadType.XKKeypadTypeQwerty;
		mXKKeypadIndex = new int[aXKKeypadIndexLength];
		
		aE2EURL = mXKEditText.getE2EURL();
		// A non-null E2E URL selects E2E index generation; both paths fill mXKKeypadIndex in
		// place.
		if (aE2EURL != null) {
			aResult = mXKKeypadInterface.makeIndexE2E(
					mXKKeypadIndex, aXKKeypadIndexLength, aXKType, aE2EURL);
		}
		else {
			aResult = mXKKeypadInterface.makeIndex(
					mXKKeypadIndex, aXKKeypadIndexLength, aXKType);
		}
		
		// A non-zero result is returned before any button is touched.
		if (aResult != 0) {
			return aResult;
		}
		
		// Buttons get their indices before the text array exists; only the later image passes read
		// the texts.
		setQwertyKeyIndex(mXKKeypadIndex);
		mXKKeypadIndexText = new String[aXKKeypadIndexLength];
		
		// The text result is returned as it is; if it fails, the buttons still hold their indices.
		aResult = mXKKeypadInterface.getIndexText(mXKKeypadIndexText, aXKKeypadIndexLength, aXKType);
		
		return aResult;
	}
	
	/**
	 * 키패드 입력 완료시 Intent 설정 및 Finish 하는 함수
	 */
	private void inputComplete() {
		
		String aE2EURL = null;
		Intent aIntent = null;
		
		// Stopping the timer first keeps its reset task from posting after the Activity finishes.
		if (mInputKeyTimer != null) {
			mInputKeyTimer.cancel();
			mInputKeyTimer.purge();
			mInputKeyTimer = null;
		}

		aE2EURL = mXKEditText.getE2EURL();
		// The E2E session timer is stopped only when there is an E2E URL and a top layout.
		if (mXKKeypadTopLayout != null && aE2EURL != null) {
			mXKKeypadTopLayout.endSessionTimer();
		}
		
		// The launching Intent is passed back as the result data with RESULT_OK.
		aIntent = mActivity.getIntent();
		mActivity.setResult(Activity.RESULT_OK, aIntent);
		mActivity.finish();		
	}
	
	/**
	 * 키패드 입력 취소시 Intent 설정 및 Finish 하는 함수
	 */
	private void inputCancel() {

		Intent aIntent = null;
		
		if (mInputKeyTimer != null) {	
			mInputKeyTimer.cancel();
			mInputKeyTimer.purge();
			mInputKeyTimer = null;
		}
		
		// Unlike completion, cancel discards the stored indices before finishing.
		mXKKeypadInterface.clearIndex();
		
		if (mXKEditText.getE2EURL() != null) {
			mXKKeypadTopLayout.endSessionTimer();	
		}
		
		aIntent = mActivity.getIntent();
		mActivity.setResult(Activity.RESULT_CANCELED, aIntent);
		mActivity.finish();
	}
	
	/**
	 * 기능 동작키 터치 리스너
	 */
	private OnTouchListener mFunctionTouchEvent = new OnTouchListener() {

		// Returning false leaves the events to the view's own touch handling, which clicks on
		// release and long-clicks on a long press. The multiply filter darkens the background
		// while pressed.
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getBackground().clearColorFilter();
			}
			else if(event.getAction() == MotionEvent.ACTION_DOWN) {
				int color = Color.parseColor("#a0a0a0");
				v.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			}
			return false;
		}
	};
	
	/**
	 * 키패드의 높이를 구하는 함수
	 * @return mXKKeypadHeight를 반환하며, 높이를 반환한다.
	 */
	public int getXKKeypadHeight() {
		// The full keypad height before margins are removed, for example 787 px on a 1080x1920
		// portrait screen. changeConfiguration recomputes it.
		return mXKKeypadHeight;
	}
	
	/**
	 * 보안키패드의 레이아웃리스트를 반환하는 함수
	 * @return ArrayList<LinearLayout>형태의 mKeypadLayoutList를 반환한다.
	 */
	public ArrayList<LinearLayout> getXKKeypadLayoutList() {
		// The rows are not added to any parent in this class; this list is how they leave it.
		return mKeypadLayoutList;
	}
	
	/**
	 * XKEditText 객체를 설정하는 함수
	 * @param pXKEditText 설정할 XKEditText 객체
	 */
	public void setXKEditText(XKEditText pXKEditText) {
		// Must be called before initKeypad. Full-view types need the two-argument overload,
		// because the key, delete and long-delete handlers write to mDummyEditText.
		mXKEditText = pXKEditText;
	}
	
	/**
	 * Full view 모드 진행시 viewType 별, XKEditText 객체 및 dummyEditText 객체 설정하는 함수
	 * @param pXKEditText 설정할 XKEditText 객체
	 * @param pDummyEditText Full view 타입에서 패스워드 뷰시 이용할 더미 EditText 객체
	 */
	public void setXKEditText(XKEditText pXKEditText, EditText pDummyEditText) {
		mXKEditText = pXKEditText;
		mDummyEditText = pDummyEditText;
	}
	
	/**
	 * XKCoreWrapper 객체를 설정하는 함수
	 * @param pXKCoreWrapper 설정할 XKCoreWrapper 객체
	 */
	public void setXKCoreWrapper(XKCoreWrapper pXKCoreWrapper) {
		mXKCoreWrapper = pXKCoreWrapper;
	}
	
	/**
	 * Takes effect on the next image pass; null brings back the scaled default blank image.
	 */
	public void setXKBlankLogoImage(Drawable pXKBlankLogoImage) {
		mXKBlankLogoImage = pXKBlankLogoImage;
	}
}
