package com.nortevia.xecurekeypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Numeric keypad of 10 digits and 2 randomly placed blanks in a 3×4 grid, with a row of refresh,
 * delete and complete keys below. Call setXKEditText and setXKCoreWrapper first. Then call
 * initKeypad, makeXKKeypadIndex, setXKKeypad and setXKKeypadButtonImage.
 */
public class XKNumberKeypad{
	//XKNumberKeypad
	private final int NUMBER_KEYPAD_KEY_COUNT = 10;			//키패드 키 개수
	private final int NUMBER_KEYPAD_BLANK_COUNT = 2;		//키패드 빈칸 개수 (Random)
	private final int NUMBER_KEYPAD_FUNCTION_KEY_COUNT = 4; //키패드 기능키 개수
	private int mXKLanguageType = 0;						//언어
	private int mXKViewType = 0;							//키패드 형태
	private int mKeypadRowCount = 0;						//키패드 Row 개수
	private int mKeypadColumnCount = 0;						//키패드 Column 개수
	
	private int [] mXKKeypadIndex = null;					//키패드 인덱스
	private int mXKKeypadHeight = 0;						//키패드뷰 전체 높이
	private int mXKKeyWidth = 0;							//키패드 키 너비
	private int mXKKeyHeight = 0;							//키패드 키 높이
	private int mXKKeyWidthMargin = 0;						//키패드 키 너비 여백
	private int mXKKeyHeightMargin = 0;						//키패드 키 높이 여백

	private String[] mXKKeypadIndexText = null;				//키패드 인덱스 문자열
	private ImageView mInputImageView = null;				//키패드 탑뷰 이미지 뷰
	private Drawable mXKBlankLogoImage = null;				//키패드 빈칸 이미지
		
	private XKEditText mXKEditText = null;					//XKEditText
	private XKCoreWrapper mXKCoreWrapper = null;			//XKCoreWrapper
	private XKKeypadResources mXKKeypadResources = null;	//XKKeypadResources
	private XKKeypadInterface mXKKeypadInterface = null;	//XKKeypadInterface
	
	private XKKeypadTopLayout mXKKeypadTopLayout = null;	//XKKeypadTopLayout
	private Timer mInputKeyTimer = null;	//Timer객체, 3초후 기본이미지 변경
		
	private EditText mDummyEditText = null;					//더미 입력창(문자열 갯수만큼 *표 입력)
	private StringBuffer mDummyBuffer = new StringBuffer();
	
	private ArrayList<LinearLayout> mKeypadLayoutList =null;//키패드 Row별 레이아웃 리스트
	private ArrayList<XKKeyButton> mXKKeyList = null;		//키의 블럭정보 , 인풋이벤트 등 관리
	private XKKeyButton mDeleteButton = null;				//삭제 버튼
	private XKKeyButton mRefreshButton = null;				//재배열 버튼
	private XKKeyButton mCompleteButton = null;			//입력완료 버튼
	
	private Context mContext = null;	
	private Activity mActivity = null;
	private String mMaskLetter = null;

	/** 
    * <pre>
    * description : 숫자패드 생성자
    * 
    * @param pContext Context객체
    * </pre> 
    */
	public XKNumberKeypad(Context pContext){
		this.mContext = pContext;
		// The Context must be an Activity, or this cast throws ClassCastException.
		this.mActivity = (Activity)mContext;
	}
	

	/** 
    * <pre>
    * description : 키패드 초기화 - 레이아웃 및 객체 생성
    * 
    * </pre> 
    */
	public void initKeypad(){
		// mXKEditText must be set by setXKEditText beforehand.
		mXKLanguageType = mXKEditText.getXKLanguageType();    			//언어 설정
		mXKViewType = mXKEditText.getKeypadViewType();					//키패드 형태 설정
		mMaskLetter = mXKEditText.getMaskString();    				//마스크 문자열 설정
		
		mXKKeypadResources = new XKKeypadResources(mActivity);			//키패드 이미지 객체 생성
		// mXKCoreWrapper is passed in here, so setXKCoreWrapper must be called before initKeypad.
		mXKKeypadInterface = new XKKeypadInterface(mXKEditText,mXKCoreWrapper);//키패드 인터페이스 객체 생성
		mXKKeypadInterface.clearIndex();								//키패드 인덱스 클리어
		
		// XKKeypad System Layout
		mXKKeypadTopLayout = mActivity.findViewById(mActivity.getResources()
				.getIdentifier("xk_keypad_top_layout", "id", mActivity.getPackageName()));    	//KeypadTopLayout 찾기
		if(mXKKeypadTopLayout != null){
			mInputImageView = mXKKeypadTopLayout.getInputImageView();  	//키패드 탑뷰 이미지 뷰 설정
			mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());		//키패드 탑뷰 이미지 설정 -> 기본이미지
		}
		
		//EditText+Button Layout	
		if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView) {
			ImageButton aCancelButton = mActivity.
					findViewById(mActivity.getResources().
							getIdentifier("cancel_button", "id", mActivity.getPackageName()));
			if(aCancelButton != null){
				aCancelButton.setContentDescription("닫기");					//~화면에 표시될 content description입니다.
				aCancelButton.setOnClickListener(new View.OnClickListener() {	//닫기 버튼 리스너

						public void onClick(View v) {	//닫기 버튼 클릭시
							inputCancel();
						}
					});
			}
		}

		//KeyPad Layout
		mKeypadLayoutList = new ArrayList<LinearLayout>();	//키패드 Row별 레이아웃 리스트 객체 생성
		mKeypadRowCount = 3;								//숫자 입력패드는 무조건 3개
		// 3 rows × 4 columns = 12 cells, which is 10 digits and 2 blanks.
		mKeypadColumnCount = (NUMBER_KEYPAD_KEY_COUNT + NUMBER_KEYPAD_BLANK_COUNT) / mKeypadRowCount; 				//3X4 형태(3개의 row, 4개의 column)
		// The row count is raised only after the column count is worked out, so (10 + 2) / 3 = 4
		// columns. From here on there are four rows, and the last one holds the function keys.
		// initKeypadButton divides the keypad height by this value of 4.
		mKeypadRowCount++;					//기능 키Row 추가

		//KeypadButton생성
		initKeypadButton();	

		LinearLayout aKeypadRowLayout = null;				//Row Layout
		RelativeLayout.LayoutParams aRowLayoutParams = null;

		//LinearLayoutRow생성
		for(int aRowCount = 0; aRowCount < mKeypadRowCount;aRowCount++ ){
			aKeypadRowLayout = new LinearLayout(mContext);
			aRowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			
			if(aRowCount != 0){     //맨 처음 Row는 그 위의 Row가 없기 때문(RelativeLayout내에 배치되므로)
				// Requires the previous row's id, which was set before that row was added to the
				// list.
				aRowLayoutParams.addRule(RelativeLayout.BELOW ,mKeypadLayoutList.get(aRowCount - 1).getId());
			}
			
			aRowLayoutParams.topMargin = mXKKeyHeightMargin; //Row간 간격 (button별 수평 간격은 initKeypadButton에서 설정)
			// Each row needs an id so the next row can be placed BELOW it. The id is taken from
			// the params object's hashCode.
			aKeypadRowLayout.setId(aRowLayoutParams.hashCode());	
			aKeypadRowLayout.setLayoutParams(aRowLayoutParams);
			// Only the last row gets bottom padding, so the space under the function keys matches
			// the gaps between rows.
			if(aRowCount == mKeypadRowCount - 1){        //마지막 row 일 경우
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, mXKKeyHeightMargin); 
			}
			else{
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, 0); 	
			}
			mKeypadLayoutList.add(aKeypadRowLayout);
			}
	}

	
	/** 
	* <pre>
	* description : 키패드 초기화 - 버튼 레이아웃 및 키 버튼 생성
	* 
	* </pre> 
	*/
	private void initKeypadButton(){
		float aWidthMarginPercent = 0;      //키버튼 사잇 간 수평간격 - 비율
		float aHeightMarginPercent = 0;		//키버튼 사잇 간 수직간격 - 비율	
		int aHeightPercent = 0;				//키패드 높이 비율
		
		//Button Layout 설정 부분
		int aOrientation = mActivity.getResources().getConfiguration().orientation;   	//돌렸을 때 가로세로 판별 상수값	
		
		if(aOrientation == Configuration.ORIENTATION_PORTRAIT) {    	//세로일 때 버튼간 수평,수직 간격 0.2%, 키패드 높이 비율 30%
			aWidthMarginPercent = 0.20f;
			aHeightMarginPercent = 0.20f;
			aHeightPercent = 30;
		} else{													//가로일 때 버튼간 수평,수직 간격 0.4%, 키패드 높이 비율 45%

			aWidthMarginPercent = 0.40f;
			aHeightMarginPercent = 0.40f;
			aHeightPercent = 45;
		}

		int aDeviceWidth = 0;           //디바이스의 스크린 픽셀 너비
		int aDeviceHeight = 0;       	//디바이스의 스크린 픽셀 높이 
		DisplayMetrics aDisplayMetrics = new DisplayMetrics();  		//특정 디스플레이에 대한 디스플레이 메트릭스를 받아옴
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(aDisplayMetrics);	//현재 액티비티의 디스플레이 정보와 관련된 필드들이 들어간 DisplayMetrics(ex:widthPixels...)
		aDeviceWidth = aDisplayMetrics.widthPixels;
		aDeviceHeight = aDisplayMetrics.heightPixels;
		

		//여백설정 - 디바이스의 스크린 픽셀크기 * 디바이스에 따른 수직,수평 비율
		//margin 설정
		mXKKeyWidthMargin = (int)(aDeviceWidth * aWidthMarginPercent) / 100;    //버튼간 수평간격
		mXKKeyHeightMargin =(int) (aDeviceHeight * aHeightMarginPercent) / 100;//버튼간 수직간격
		
		//height설정 (여기서는 key Button의 높이를 설정)
		int aXKKeypadHeight = aDeviceHeight * aHeightPercent / 100;	//키패드 높이 = 디바이스 높이에 대한 비율
		mXKKeypadHeight = aXKKeypadHeight;	//키패드뷰 전체 높이
		// Five vertical gaps for four rows: the top margin of every row, plus the bottom padding
		// of the last row. At 1920 px high in portrait the keypad is 576 px, so 576 - 5 * 3 = 561
		// px, and each key is 561 / 4 = 140 px.
		aXKKeypadHeight -= (mKeypadRowCount+1) * mXKKeyHeightMargin; //키패드의 높이 - (키Row개수+1)*수직간격
		mXKKeyHeight = aXKKeypadHeight / mKeypadRowCount; //키패드의 높이 / 행개수 => 키 버튼 높이
		

		//width설정
		int aXKKeypadWidth = aDeviceWidth - (mKeypadColumnCount + 1) * mXKKeyWidthMargin; //디바이스 너비 - (키Column개수+1)*수평간격
		mXKKeyWidth = aXKKeypadWidth / mKeypadColumnCount; 	//키패드 전체 너비/열개수 => 키 버튼 너비
		
		
		LinearLayout.LayoutParams aKeyButtonLayoutParams = null;
		LinearLayout.LayoutParams aFunctionKeyButtonLayoutParams = null;
		
		mXKKeyList = new ArrayList<XKKeyButton>();
		XKKeyButton aXKKeyButton = null;
		
		//재배열 버튼(이미지 설정은 setXKKeypadButtonImage())
		aFunctionKeyButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mXKKeyHeight);
		// Weight 1 with WRAP_CONTENT splits the leftover width evenly among the keys in a row.
		aFunctionKeyButtonLayoutParams.weight = 1f;
		aFunctionKeyButtonLayoutParams.gravity = Gravity.CENTER; //버튼 아이콘 위치 설정 (가로, 세로 중앙!)
		
		//기능키 레이아웃 변경
		mRefreshButton= new XKKeyButton(mContext);
		mDeleteButton = new XKKeyButton(mContext);
		mCompleteButton = new XKKeyButton(mContext);
		
		aFunctionKeyButtonLayoutParams.rightMargin = mXKKeyWidthMargin; 
		// The refresh and delete buttons share one LayoutParams object, so any change to it
		// affects both.
		mRefreshButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
		
		//삭제 버튼(이미지 설정은 setXKKeypadButtonImage())
		mDeleteButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
		
		//입력완료 버튼(이미지 설정은 setXKKeypadButtonImage())
		aFunctionKeyButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mXKKeyHeight);
		aFunctionKeyButtonLayoutParams.weight = 1f;
		aFunctionKeyButtonLayoutParams.gravity = Gravity.CENTER; //버튼 아이콘 위치 설정 (가로, 세로 중앙!)
		aFunctionKeyButtonLayoutParams.rightMargin = 0;
		mCompleteButton.setLayoutParams(aFunctionKeyButtonLayoutParams);
		
		
		int aTotalKeySize = NUMBER_KEYPAD_KEY_COUNT + NUMBER_KEYPAD_BLANK_COUNT;


		for (int aKeyCount = 0; aKeyCount < aTotalKeySize; aKeyCount++) {


			aKeyButtonLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, mXKKeyHeight);

			aKeyButtonLayoutParams.weight = 1f;				
			aKeyButtonLayoutParams.gravity = Gravity.CENTER;
			
			// The first key in each row gets no left margin, because the row's left padding
			// already gives that gap.
			if( (aKeyCount % mKeypadColumnCount) == 0){		//Row의 첫 번째 자식 ( 0, 4, 8)
				aKeyButtonLayoutParams.leftMargin = 0;
			}
			else{
				aKeyButtonLayoutParams.leftMargin = mXKKeyWidthMargin;     //버튼 사잇 간 수평간격 		
			}



				aXKKeyButton = new XKKeyButton(mContext);	//숫자키 Button객체 생성
				aXKKeyButton.initKeyButton();	//키 버튼 초기화
				aXKKeyButton.setLayoutParams(aKeyButtonLayoutParams);
				mXKKeyList.add(aXKKeyButton);
		}
	}
	

	/** 
	* <pre>
	* description : 만들어진 Layout과 버튼을 키패드 형태에 맞추어 총 정렬한다.
	* 
	* </pre> 
	*/
	public void setXKKeypad() {

		int aRowCount = 0;	//초기화..row index
		LinearLayout aKeypadRowLayout = null; 
		
		//E2E 옵션 사용시 세션 타이머 작동
		String aE2EURL = mXKEditText.getE2EURL();	//E2E 옵션 체크
		if(aE2EURL != null && mXKKeypadTopLayout != null){
			mXKKeypadTopLayout.refreshSessionTimer(mXKCoreWrapper.getE2ESessionTime());	//타이머작동
		}
		
		
		/*Row Layout Add*/
		for(int aIndexCount=0 ; aIndexCount < NUMBER_KEYPAD_KEY_COUNT + NUMBER_KEYPAD_BLANK_COUNT;){	//숫자 키와 빈칸을 돈다.
			aKeypadRowLayout = mKeypadLayoutList.get(aRowCount);	//현재 Row를 받아온다
			aKeypadRowLayout.addView(mXKKeyList.get(aIndexCount));	//XK버튼을 Row에 추가한다.
			aIndexCount++;
			if(aIndexCount % mKeypadColumnCount == 0){	
				aRowCount++;	//Column 개수만큼 채워질 때마다 row가 증가
			}
		}

		// The function keys go into the last row. Calling this again would add views that already
		// have a parent.
		aKeypadRowLayout = this.mKeypadLayoutList.get(mKeypadRowCount - 1);	//기능키 Row
		//기능키 가로배치 (새로고침, 삭제, 입력완료 순)
		aKeypadRowLayout.addView(mRefreshButton);
		aKeypadRowLayout.addView(mDeleteButton);		
		aKeypadRowLayout.addView(mCompleteButton);
	}
	
	/** 
	* <pre>
	* description : 키버튼의 index속성들 설정 (빈칸 버튼 두개 포함)
	* 
	* @param pKeyIndex 설정할 인덱스배열
	* </pre> 
	*/
	private void setKeyIndex(int [] pKeyIndex) {

		for(int aKeyCount = 0; aKeyCount < mXKKeyList.size(); aKeyCount++){
			// Clears whatever state each button held from the previous layout.
			mXKKeyList.get(aKeyCount).initKeyButton();	//전 화면에 사용된 정보를 다시 초기화
		}

		int aRealIndex = 0;		//키정보 배열용 인덱스
		int aIndex=0;    		//키의 블럭정보 인덱스
		int [] aNumberBlankIndex = null;
		aNumberBlankIndex = new int[NUMBER_KEYPAD_BLANK_COUNT];	//빈칸 갯수

		mXKKeypadInterface.initRandom();  	//난수 초기화
		// The two ranges do not overlap, so the blanks land on different cells as long as each
		// result stays inside its range. One blank falls in cells 0 to 5 and one in cells 6 to 11.
		// Exactly ten cells then read from pKeyIndex, so it must hold at least ten entries.
		aNumberBlankIndex[0] = mXKKeypadInterface.getRandom(0, 5); // 0~5사이로 하나
		aNumberBlankIndex[1] = mXKKeypadInterface.getRandom(6, 11);// 6~11사이로 하나

		for (int aKeyCount = 0; aKeyCount < NUMBER_KEYPAD_KEY_COUNT + NUMBER_KEYPAD_BLANK_COUNT; aKeyCount++) {
			if (isBlankIndex(aNumberBlankIndex, NUMBER_KEYPAD_BLANK_COUNT, aKeyCount)) { //나온 수 중에서 있는지 판별 - true - 빈칸
				// -1 marks a blank. The image, focus and click code all test for it.
				aIndex = -1;
			}
			else {
				// Digits are taken from pKeyIndex in order, skipping the blank cells.
				aIndex = pKeyIndex[aRealIndex];
				aRealIndex++;
			}
			mXKKeyList.get(aKeyCount).setIndex(aIndex);  //XKButton안의 property변경
		}
	}


	/** 
    * <pre>
    * description : 빈칸인지 아닌지 판별
    * 
    * @return boolean 빈칸 여부
    * </pre> 
    */
	private boolean isBlankIndex(int[] aBlankIndexArray, int aArrayLength, int aValue) {

		boolean aIsBlank = false;
		for( int aBlankIndexCount = 0; aBlankIndexCount < aArrayLength; aBlankIndexCount++){
			if(aBlankIndexArray[aBlankIndexCount] == aValue){ //빈칸 인덱스 중 지금 키버튼 인덱스와 겹치는게 있으면 
				aIsBlank =true;
				break;
			}
		}


		return aIsBlank;
	}

	

	/** 
	* <pre>
	* description : 키패드 버튼에 이미지를 설정한다.
	* 
	* </pre> 
	*/
	public void setXKKeypadButtonImage() {
		int [] aNumberImagesIDs = null;					//일반 이미지 배열
		int [] aClickedNumberImageIDs = null;		//클릭 이미지 배열
		int aRealIndex = 0;								//키정보 배열용 인덱스

		boolean aUseInputButton = mXKEditText.getUseInputButton();
		// The complete and cancel buttons beside the edit text exist only in view type 1 with
		// input buttons enabled.
		if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView && aUseInputButton == true) {
			setButtonLayout(); //전송, 취소 버튼 레이아웃 설정
		}
		
		aNumberImagesIDs = mXKKeypadResources.getNumberImageIDs();
		aClickedNumberImageIDs = mXKKeypadResources.getClickedNumberImageIDs();

		Drawable aNumberButtonDrawable = null;
		Drawable aBlankDrawable = null;		//빈칸 이미지...

		// aRealIndex counts only the non-blank keys. It walks in the same order as in setKeyIndex,
		// so the n-th digit key gets image n, clicked image n and text n. mXKKeypadIndexText must
		// already be filled by makeXKKeypadIndex.
		for(int aIndexCount=0 ; aIndexCount < NUMBER_KEYPAD_KEY_COUNT + NUMBER_KEYPAD_BLANK_COUNT;aIndexCount++ ){
			if(mXKKeyList.get(aIndexCount).getIndex() == -1){       //만약 index가 -1 이면(빈칸)

				// The logo drawable is used as given, without resizing, and both blanks share it.
				if(mXKBlankLogoImage != null)   //만약 빈칸 로고 이미지가 있으면
					aBlankDrawable = mXKBlankLogoImage;     //빈칸에 로고 이미지사용
				//아니면 빈칸 이미지 사용
				else
					aBlankDrawable = resizeBackgroundImage(mXKKeypadResources.getNumberBlankImageID(), mXKKeyWidth, mXKKeyHeight); 	

				// Without a drawable the blank would have no intrinsic size. An explicit key size
				// keeps the grid aligned.
				if(aBlankDrawable == null){	//Drawable 이미지가 null이면
					mXKKeyList.get(aIndexCount).setWidth(mXKKeyWidth);	//Drawable 이미지 대신 버튼에 임의의 너비 주기
					mXKKeyList.get(aIndexCount).setHeight(mXKKeyHeight);
					}
				mXKKeyList.get(aIndexCount).setBackground(aBlankDrawable);	//빈칸 이미지 넣기

				// Blank cells get no spoken description.
				mXKKeyList.get(aIndexCount).setContentDescription(null);
			}
			else{	//빈칸 아닌 곳
				// 일반이미지 resize, 클릭이미지는 그대로 사용
				aNumberButtonDrawable = resizeBackgroundImage(aNumberImagesIDs[aRealIndex], mXKKeyWidth, mXKKeyHeight);
				mXKKeyList.get(aIndexCount).setBackground(aNumberButtonDrawable);	//버튼 배경에 넣기
				mXKKeyList.get(aIndexCount).setClickedImageID(aClickedNumberImageIDs[aRealIndex]);	//버튼 클릭을 위해
				mXKKeyList.get(aIndexCount).setContentDescription(mXKKeypadIndexText[aRealIndex]);	
				aRealIndex++;
			}
		}
		
		DisplayMetrics aDisplayMetrics = null;  //디바이스의 디스플레이 길이를 측정하기 위한 객체
		int aDeviceWidth = 0;				
		int aFunctionButtonWidth = 0;

		aDisplayMetrics = new DisplayMetrics();  //디스플레이 정보
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(aDisplayMetrics);
	
		aDeviceWidth = aDisplayMetrics.widthPixels;  //디바이스의 길이

		// Bitmaps are sized to a quarter of the screen width, and the complete key to half.
		// Example: 1080 px gives 270, 270 and 540.
		aFunctionButtonWidth = aDeviceWidth / NUMBER_KEYPAD_FUNCTION_KEY_COUNT; 

		Drawable aFunctionButtonDrawable = null;
		
		// 재배열 버튼 이미지 resize
		aFunctionButtonDrawable = resizeBackgroundImage(
				mXKKeypadResources.getNumberRefreshImageID(), aFunctionButtonWidth,
						mXKKeyHeight);
		mRefreshButton.setBackground(aFunctionButtonDrawable);
		mRefreshButton.setContentDescription("재배열");

		// 삭제 버튼 이미지 resize
		aFunctionButtonDrawable = resizeBackgroundImage(
				mXKKeypadResources.getNumberDeleteImageID(), aFunctionButtonWidth,
						mXKKeyHeight);
		mDeleteButton.setBackground(aFunctionButtonDrawable);
		mDeleteButton.setContentDescription("삭제");

		// 입력완료 버튼 이미지 resize
		if (mXKLanguageType == XKConstants.XKLanguageType.XKeypadLangKor) {
			aFunctionButtonDrawable = resizeBackgroundImage(
					mXKKeypadResources.getNumberCloseImageID(),
							aFunctionButtonWidth * 2,
									mXKKeyHeight);
		} else { // 영어
			aFunctionButtonDrawable = resizeBackgroundImage(
					mXKKeypadResources.getmNumberCloseImageEngID(),
							aFunctionButtonWidth * 2,
									mXKKeyHeight);
		}
		mCompleteButton.setBackground(aFunctionButtonDrawable);
		mCompleteButton.setContentDescription("입력완료");

		// 클릭이벤트
		setClickedEvent();
	}
	
	
	/** 
    * <pre>
    * description : 입력완료, 입력취소 Button Layout 생성 및 이미지 변경
    * 
    * </pre> 
    */
	private void setButtonLayout() {

		LinearLayout aEditTextButtonLayout = null;
		LinearLayout aEditTextLayout = null;
		LinearLayout aInputButtonLayout = null;
		LinearLayout.LayoutParams aEditTextLayoutParams = null;
		LinearLayout.LayoutParams aInputButtonLayoutParams = null;
		LinearLayout.LayoutParams aButtonLayoutParams = null;
		View aBeforeLayout = null;
		Button aInputCompleteButton = null;
		Button aInputCancelButton = null;
		Configuration aConfiguration = null;

		aConfiguration = mActivity.getResources().getConfiguration();

		aEditTextButtonLayout = mActivity
				.findViewById(mActivity.getResources().getIdentifier(
						"edittext_button_layout", "id", mActivity.getPackageName()));
		// setButtonLayout runs again on every refresh and every rotation. The earlier button row
		// is found by its tag and removed first, so rows do not stack up.
		aBeforeLayout = aEditTextButtonLayout.findViewWithTag("input_button_layout");
		if(aBeforeLayout != null) {
			aEditTextButtonLayout.removeView(aBeforeLayout);
		}

		aEditTextLayout = mActivity.findViewById(mActivity.getResources().getIdentifier(
						"edittext_layout", "id", mActivity.getPackageName()));
		// edittext_layout must sit inside a LinearLayout, because its params are cast to
		// LinearLayout params.
		aEditTextLayoutParams = (LinearLayout.LayoutParams) aEditTextLayout.getLayoutParams();

		aInputButtonLayout = new LinearLayout(mActivity);
		aInputButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		aInputCompleteButton = new Button(mActivity);
		aInputCancelButton = new Button(mActivity);
		aInputCompleteButton.setTag("input_complete_button");
		aInputCancelButton.setTag("input_cancel_button");

		if (aConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			aEditTextButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

			// Width 0 with weight 5, against weight 2 for the button row, gives the edit text 5/7
			// of the row width.
			aEditTextLayoutParams.width = 0;
			aEditTextLayoutParams.weight = 5;
			aEditTextLayout.setLayoutParams(aEditTextLayoutParams);

			aInputButtonLayoutParams = new LinearLayout.LayoutParams(
					0, aEditTextLayoutParams.height, 2);
			aInputButtonLayoutParams.rightMargin = aEditTextLayoutParams.rightMargin;
			aInputButtonLayout.setLayoutParams(aInputButtonLayoutParams);
			aInputButtonLayout.setGravity(Gravity.CENTER);

			aButtonLayoutParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1);
			aInputCancelButton.setLayoutParams(aButtonLayoutParams);
			aButtonLayoutParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1);
			// 5 dp converted to pixels.
			aButtonLayoutParams.leftMargin = (int) (5 * mActivity.getResources()
					.getDisplayMetrics().density);
			aInputCompleteButton.setLayoutParams(aButtonLayoutParams);

			aInputButtonLayout.addView(aInputCancelButton);
			aInputButtonLayout.addView(aInputCompleteButton);

		} else if (aConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {

			aEditTextButtonLayout.setOrientation(LinearLayout.VERTICAL);

			aEditTextLayoutParams.width = LayoutParams.MATCH_PARENT;
			aEditTextLayoutParams.weight = 0;
			aEditTextLayout.setLayoutParams(aEditTextLayoutParams);

			aInputButtonLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, aEditTextLayoutParams.height);
			aInputButtonLayoutParams.leftMargin = aEditTextLayoutParams.leftMargin;
			aInputButtonLayoutParams.rightMargin = aEditTextLayoutParams.rightMargin;
			aInputButtonLayoutParams.topMargin = (int) (10 * mActivity.getResources()
					.getDisplayMetrics().density);
			aInputButtonLayout.setLayoutParams(aInputButtonLayoutParams);
			aInputButtonLayout.setGravity(Gravity.CENTER);

			aButtonLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			aInputCancelButton.setLayoutParams(aButtonLayoutParams);
			aButtonLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			aButtonLayoutParams.leftMargin = (int) (4 * mActivity.getResources()
					.getDisplayMetrics().density);
			aInputCompleteButton.setLayoutParams(aButtonLayoutParams);

			aInputButtonLayout.addView(aInputCancelButton);
			aInputButtonLayout.addView(aInputCompleteButton);

		}

		// This tag is what the next call uses to find and remove this row.
		aInputButtonLayout.setTag("input_button_layout");
		aEditTextButtonLayout.addView(aInputButtonLayout);

		// In landscape, setButtonImage reads the complete button's LayoutParams, so those must be
		// set before this call.
		setButtonImage(aInputCompleteButton, aInputCancelButton);
	}

	
	/** 
    * <pre>
    * description : Button Layout 이미지 변경
    * 
    * </pre> 
    */
	private void setButtonImage(Button pInputCompleteButton,Button pInputCancelButton) {

		int aButtonWidth = 0;
		int aButtonHeight = 0;
		DisplayMetrics aDisplayMetrics = null;
		Drawable aInputCompleteDrawable = null;
		Drawable aInputCancelDrawable = null;
		Configuration aConfiguration = null;
		
		LinearLayout aEditTextLayout = null;
		LinearLayout.LayoutParams aEditTextLayoutParams = null;
		LinearLayout.LayoutParams aButtonLayoutParams = null;
		
		aEditTextLayout = mActivity.findViewById(mActivity.getResources().
				getIdentifier("edittext_layout", "id", mActivity.getPackageName()));
		aEditTextLayoutParams = (LinearLayout.LayoutParams)aEditTextLayout.getLayoutParams();
		
		aButtonHeight = aEditTextLayoutParams.height;
		aConfiguration = mActivity.getResources().getConfiguration();
		
		if(aConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			aButtonLayoutParams = (LinearLayout.LayoutParams)pInputCompleteButton.getLayoutParams();

			aDisplayMetrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().
			getMetrics(aDisplayMetrics);
			
			// Landscape buttons share the 2/7 of the width given to the button row by the 5:2
			// weights. Example: 2100 px gives 600. With edit-text margins of 0 and 10, and a
			// button margin of 10, the result is (600 - 0 - 20 - 10) / 2 = 285 px per button. The
			// right margin is counted twice because the button row copies it.
			aButtonWidth = aDisplayMetrics.widthPixels * 2 / 7;
			aButtonWidth = (aButtonWidth - aEditTextLayoutParams.leftMargin
					- (aEditTextLayoutParams.rightMargin * 2) - aButtonLayoutParams.leftMargin) / 2;
		} else if(aConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait each button is a fixed 163 dp wide.
			aButtonWidth = (int)(163 * mActivity.getResources().getDisplayMetrics().density);
			aButtonHeight = aEditTextLayoutParams.height;
		}
		
		if(mXKLanguageType == XKConstants.XKLanguageType.XKeypadLangKor) {
			aInputCompleteDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier("fullview_ok",
							"drawable", mActivity.getPackageName()), aButtonWidth, aButtonHeight);
		} else {
			aInputCompleteDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier("fullview_ok_e",
							"drawable", mActivity.getPackageName()), aButtonWidth, aButtonHeight);
		}
		

		// A button whose image cannot be loaded is hidden instead of shown blank.
		if (aInputCompleteDrawable != null) {
			pInputCompleteButton.setBackground(aInputCompleteDrawable);
			pInputCompleteButton.setVisibility(View.VISIBLE);
		} else {
			pInputCompleteButton.setVisibility(View.GONE);
		}
		
		if(mXKLanguageType == XKConstants.XKLanguageType.XKeypadLangKor) {
			aInputCancelDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier("fullview_cancel",
							"drawable", mActivity.getPackageName()), aButtonWidth, aButtonHeight);
		} else {
			aInputCancelDrawable = resizeBackgroundImage(mActivity.getResources().getIdentifier("fullview_cancel_e",
							"drawable", mActivity.getPackageName()), aButtonWidth, aButtonHeight);
		}

		if (aInputCancelDrawable != null) {
			pInputCancelButton.setBackground(aInputCancelDrawable);
			pInputCancelButton.setVisibility(View.VISIBLE);
		} else {
			pInputCancelButton.setVisibility(View.GONE);
		}
	}
	private void clearButtonFocus(){
		XKKeyButton aXKKeyButton = null;
		for(int aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++){
			aXKKeyButton = mXKKeyList.get(aIndexCount);
			aXKKeyButton.clearFocus();
		}
	}
	/** 
    * <pre>
    * description : 처음 Button에 Focus를 설정한다.
    * 
    * </pre> 
    */
	public void setFirstButtonFocus() {
		XKKeyButton aXKKeyButton = null;
		// Blank cells cannot take focus, so focus goes to the first digit key.
		for (int aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++) {   //빈칸이 아닌 첫 버튼이 나올때까지 찾는다.
			aXKKeyButton = mXKKeyList.get(aIndexCount);
			if (aXKKeyButton.getIndex() != -1) {
				aXKKeyButton.requestFocus();
				break;

			}
		}
	}


	/** 
	 * <pre>
	 * description : 버튼의 clickedEvent설정
	 * </pre> 
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setClickedEvent() {
		boolean aUseInputButton = mXKEditText.getUseInputButton();

		if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView && aUseInputButton == true) {
			LinearLayout aEditTextButtonLayout = mActivity
					.findViewById(mActivity.getResources().getIdentifier(
							"edittext_button_layout", "id", mActivity.getPackageName()));
			Button aInputCompleteButton = aEditTextButtonLayout.findViewWithTag("input_complete_button");
			Button aInputCancelButton = aEditTextButtonLayout.findViewWithTag("input_cancel_button");

			if(aInputCompleteButton != null) {
				aInputCompleteButton.setOnClickListener(new View.OnClickListener() {	//전송 버튼 클릭시
					public void onClick(View v) {	
						inputComplete();
					}
				});	

				aInputCompleteButton.setOnTouchListener(mTouchEvent);

			}

			if(aInputCancelButton != null) {
				aInputCancelButton.setOnClickListener(new View.OnClickListener() {	//취소 버튼 클릭시
					public void onClick(View v) {	
						inputCancel();
					}
				});
				aInputCancelButton.setOnTouchListener(mTouchEvent);
			}
		}

		XKKeyButton aXKKeyButton = null;
		for (int aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++) {
			aXKKeyButton = mXKKeyList.get(aIndexCount);
			// A cell can change between digit and blank on each refresh. Blanks therefore lose
			// their click listener and cannot be focused or clicked.
			if (aXKKeyButton.getIndex() == -1) {
				aXKKeyButton.setOnClickListener(null);
				aXKKeyButton.setFocusable(false);
				aXKKeyButton.setFocusableInTouchMode(false);
				aXKKeyButton.setClickable(false);
			} else {
				aXKKeyButton.setFocusable(true);
				aXKKeyButton.setFocusableInTouchMode(true);
				aXKKeyButton.setClickable(true);

				aXKKeyButton.setOnClickListener(new View.OnClickListener() { //빈칸이 아닌 숫자 버튼
					public void onClick(View pView) { //pView는 클릭된 인덱스가 들어있는 버튼
						int aKeypadMaxLength = mXKEditText.getKeypadMaxLength();		//최대 입력 길이 가져옴
						TimerTask aInputKeyTimerTask;
						final Handler aHandler = new Handler();

						XKKeyButton aXKKeyButton = (XKKeyButton) pView;

						// Once the stored input reaches the maximum length, further presses do
						// nothing.
						if (mXKCoreWrapper.getIndexCount() == aKeypadMaxLength) {
							return;
						}

						/** 기본이미지 3초 후에 변경 */
						if(mInputKeyTimer != null)	//이전 타이머가 있으면 취소
						{
							mInputKeyTimer.cancel();
							mInputKeyTimer.purge();
							mInputKeyTimer = null;
						}
						mInputKeyTimer = new Timer();

						aInputKeyTimerTask = new TimerTask() {
							@Override
							public void run() {
								// The TimerTask runs on the Timer's own thread, so the image
								// change is posted to a Handler. That Handler was created inside
								// onClick, so it belongs to the UI thread, where views may be
								// changed.
								aHandler.post(new Runnable() {
									public void run() {
										if(mXKKeypadTopLayout != null) {	//기본이미지 삽입
											mInputImageView.setImageResource(mXKKeypadResources.
													getClickedSpaceImageID());
											}
									}

								});
							}
						};
						// The top image goes back to the default 3000 ms after the last press.
						mInputKeyTimer.schedule(aInputKeyTimerTask, 3000);

						if(mXKKeypadTopLayout != null) {
							mInputImageView.setImageResource(aXKKeyButton.getClickedImageID());	//클릭된 키 이미지로 변경
						}

						// The pressed key is recorded, and the dummy text grows by one mask per
						// press.
						mXKKeypadInterface.getIndexData(aXKKeyButton);

						if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView 
								|| mXKViewType == XKConstants.XKViewType.XKViewTypeFullViewCustom) {
							// The mask string is used when it is non-empty. Otherwise "*" is used.
							if(mMaskLetter != null &&
									mMaskLetter.length() != 0) {
								mDummyBuffer.append(mMaskLetter);
							} else {
								mDummyBuffer.append("*");
							}
							mDummyEditText.setText(mDummyBuffer);
						}
					}
				});


				
				aXKKeyButton.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View pView, MotionEvent pMotionEvent) {		//MotionEvent는 터치 이벤트에 관련된 위치,상태 등 정보를 포함하는 객체.
						XKKeyButton aXKKeyButton = (XKKeyButton) pView;
						int aAction = pMotionEvent.getAction();
						
						// A touch with more than one pointer is not consumed. No press colour is
						// applied and no click happens.
						if(pMotionEvent.getPointerCount() > 1) {	//멀티터치일 때는 무시
							return false;
						}
						// This listener returns true, which consumes the touch. The normal click
						// detection never runs, so performClick is called here on release to fire
						// onClick.
						if (aAction == MotionEvent.ACTION_UP) {		//버튼 클릭에서 손을 떼었을 때
							aXKKeyButton.getBackground().clearColorFilter();
							aXKKeyButton.performClick();
						} else if (aAction == MotionEvent.ACTION_DOWN) {	//버튼을 눌렀을 때
							int color = Color.parseColor("#a0a0a0");	//클릭 동작, 회색
							aXKKeyButton.getBackground().setColorFilter(color,Mode.MULTIPLY);	//누르는 동안 회색 사용
						}
						return true;
					}
				});
			}
		}

		// 재배열 버튼 클릭
		mRefreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The digit order stays the same. Only the blank positions are drawn again.
				// setXKKeypadButtonImage then reattaches every listener.
				setKeyIndex(mXKKeypadIndex);	//현재 저장되어있는 인덱스로 키 재배열
				setXKKeypadButtonImage();		//버튼에 이미지 다시 넣는다.
				clearButtonFocus();
				setFirstButtonFocus();       //첫번째 버튼에 포커스 설정

				if(mXKKeypadTopLayout != null) {	//탑뷰 이미지 변경, 기본이미지로...
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
				}

			}
		});

		// 삭제 버튼 클릭
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// EditText+Button에서만 사용
				if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView
						|| mXKViewType == XKConstants.XKViewType.XKViewTypeFullViewCustom) {
					int aInputLength = mDummyBuffer.length();

					if (aInputLength > 0) {
						// The dummy text is only shortened when it is not empty. deleteIndex is
						// still called either way.
						mDummyBuffer.deleteCharAt(aInputLength - 1);  //한글자씩 지운다.
						mDummyEditText.setText(mDummyBuffer);		//마스킹된 *표시 지운다.
					}

				}

				mXKKeypadInterface.deleteIndex();

				if(mXKKeypadTopLayout != null) {	//탑뷰 이미지 변경, 기본이미지로...
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
				}
			}
		});

		// 삭제 버튼 Long클릭
		mDeleteButton.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {

				// EditText+Button에서만 사용
				if (mXKViewType == XKConstants.XKViewType.XKViewTypeFullView
						|| mXKViewType == XKConstants.XKViewType.XKViewTypeFullViewCustom) {
					// A long press clears the dummy text and all stored input together.
					mDummyBuffer.setLength(0);
					mDummyEditText.setText(mDummyBuffer);   //더미표시 초기화
				}

				if(mXKKeypadTopLayout != null) {	//탑뷰 이미지 변경, 기본이미지로...
					mInputImageView.setImageResource(mXKKeypadResources.getClickedSpaceImageID());
				}
				mXKKeypadInterface.clearIndex();
				return false;
			}
		});

		// 입력완료버튼 클릭
		mCompleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		//입력버튼이 작동한다.
				inputComplete();
			}
		});


		//버튼 터치 시 이벤트
		mRefreshButton.setOnTouchListener(mTouchEvent);
		mDeleteButton.setOnTouchListener(mTouchEvent);		
		mCompleteButton.setOnTouchListener(mTouchEvent);
	}

	
	/** 
    * <pre>
    * description : 이미지를 리사이징 하고 그 이미지 Drawable객체 반환.
    * 
    * @param pImageID 이미지ID
	* @param pWidth 가로길이
	* @param pHeight 세로길이
    * @return drawable 반환, 실패시 null
    * </pre> 
    */
	private Drawable resizeBackgroundImage(int pImageID, int pWidth, int pHeight) {
		Bitmap aBitmapImage = null;
		Bitmap aResizedBitmap = null;
		BitmapFactory.Options aBitmapOption = null;
		Drawable aResizedDrawable = null;

		try {
			// 원본 이미지를 ARGB_8888 설정으로 로드
			aBitmapOption = new BitmapFactory.Options();
			// Decodes in ARGB_8888 so the scaled copy keeps full colour and alpha.
			aBitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
			aBitmapImage = BitmapFactory
					.decodeResource(mActivity.getResources(), pImageID, aBitmapOption);

			// 원본 이미지를 리사이즈
			aResizedBitmap = Bitmap.createScaledBitmap(aBitmapImage, pWidth,
					pHeight, true);

			// 리사이즈된 이미지 생성
			aResizedDrawable = new BitmapDrawable(mActivity.getResources(), aResizedBitmap);
		} catch (IllegalArgumentException aException) {
			aResizedDrawable = null;
		} catch (NullPointerException aException) {
			aResizedDrawable = null;
		}

		return aResizedDrawable;
	}

	
	/** 
    * <pre>
    * description : 키패드의 사이즈 변경
    * 
    * </pre> 
    */
	public void changeConfiguration() {

		// Repeats the size formulas of initKeypadButton for the new orientation. It changes the
		// existing params in place and rebuilds no views.
		LinearLayout aKeypadRowLayout = null;
		
		float aWidthMarginPercent = 0;      //버튼 사이 수평간격 비율
		float aHeightMarginPercent = 0;   	//버튼 사이 수직간격 비율
		int aHeightPercent = 0;				//키패드 높이 비율
		
    	int aDeviceWidth = 0;               //디바이스 너비
    	int aDeviceHeight = 0;              //디바이스 높이 
    	
		//Button Layout 설정 부분
		int aOrientation = mActivity.getResources().getConfiguration().orientation;   	//돌렸을 때 가로세로 판별 상수값	
		
		if(aOrientation == Configuration.ORIENTATION_PORTRAIT) {    	//세로일 때 버튼간 수평,수직 간격 0.2%, 키패드 높이 비율 30%
			aWidthMarginPercent = 0.20f;
			aHeightMarginPercent = 0.20f;
			aHeightPercent = 30;
		} else{													//가로일 때 버튼간 수평,수직 간격 0.4%, 키패드 높이 비율 45%
			aWidthMarginPercent = 0.40f;
			aHeightMarginPercent = 0.40f;
			aHeightPercent = 45;
		}
		
		
		DisplayMetrics aDisplayMetrics = new DisplayMetrics();  //디바이스 화면 전체크기 계산을 위한 DisplayMetrics객체 생성
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(aDisplayMetrics);

		aDeviceWidth = aDisplayMetrics.widthPixels;   //디바이스의 너비
		aDeviceHeight = aDisplayMetrics.heightPixels; //디바이스의 높이


		//여백 설정
		mXKKeyWidthMargin = (int)(aDeviceWidth * aWidthMarginPercent) / 100;    	//버튼 사잇 간 수평간격
		mXKKeyHeightMargin = (int)(aDeviceHeight * aHeightMarginPercent) / 100;  	//버튼 사잇 간격 수직간격

		//높이 설정 (여기서는 key Button의 높이를 설정)
		int aXKKeypadHeight = aDeviceHeight * aHeightPercent / 100;			//키패드 높이 계산
		mXKKeypadHeight = aXKKeypadHeight;	//키패드뷰 전체 높이
		aXKKeypadHeight -= (mKeypadRowCount+1) * mXKKeyHeightMargin;  		//키패드 높이 - (키 layout 개수+1)*키 사이의 간격
		mXKKeyHeight = aXKKeypadHeight / mKeypadRowCount;      	   			//키 버튼 높이←키패드 높이/행개수
		
		//너비 설정
		int aXKKeypadWidth = aDeviceWidth - (mKeypadColumnCount + 1) * mXKKeyWidthMargin;	//디바이스 너비 - (열 개수+1)*키사이간간격
		mXKKeyWidth = aXKKeypadWidth / mKeypadColumnCount;		//키버튼 너비←키패드 전체 너비/열개수

		RelativeLayout.LayoutParams aRowLayoutParams = null;
		LinearLayout.LayoutParams aXKButtonLayoutParams = null;

		//KeypadLayout Margin재설정
		for(int aRowCount = 0;aRowCount < mKeypadLayoutList.size();aRowCount++){
			aKeypadRowLayout = mKeypadLayoutList.get(aRowCount);
			aRowLayoutParams = (RelativeLayout.LayoutParams)aKeypadRowLayout.getLayoutParams();

			aRowLayoutParams.topMargin = mXKKeyHeightMargin;
			aKeypadRowLayout.setLayoutParams(aRowLayoutParams);
			if(aRowCount == mKeypadRowCount - 1){    //row 중에서 마지막 번째일 경우
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, mXKKeyHeightMargin); 
			}
			else{
				aKeypadRowLayout.setPadding(mXKKeyWidthMargin, 0, mXKKeyWidthMargin, 0); 	
			}
		}

		//일반 Button 재설정
		for (int aIndexCount = 0; aIndexCount < mXKKeyList.size(); aIndexCount++) {

			aXKButtonLayoutParams = (LinearLayout.LayoutParams)mXKKeyList.get(aIndexCount).getLayoutParams();
			aXKButtonLayoutParams.height = mXKKeyHeight;
			if( (aIndexCount % mKeypadColumnCount) == 0){		//Row의 첫 번째 자식 ( 0, 4, 8)
				aXKButtonLayoutParams.leftMargin = 0;
			}
			else{
				aXKButtonLayoutParams.leftMargin = mXKKeyWidthMargin;     //버튼 사잇 간 수평간격 		
			}
			mXKKeyList.get(aIndexCount).setLayoutParams(aXKButtonLayoutParams);
		}

		//재배열 버튼 설정
		aXKButtonLayoutParams = (LinearLayout.LayoutParams)mRefreshButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.rightMargin = mXKKeyWidthMargin;   //버튼 사잇 간 수평간격
		mRefreshButton.setLayoutParams(aXKButtonLayoutParams);
		
		//삭제버튼 설정
		aXKButtonLayoutParams = (LinearLayout.LayoutParams)mDeleteButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;
		aXKButtonLayoutParams.rightMargin = mXKKeyWidthMargin;   //버튼 사잇 간 수평간격
		mDeleteButton.setLayoutParams(aXKButtonLayoutParams);
		
		//입력완료 버튼 설정
		aXKButtonLayoutParams = (LinearLayout.LayoutParams)mCompleteButton.getLayoutParams();
		aXKButtonLayoutParams.height = mXKKeyHeight;	
		mCompleteButton.setLayoutParams(aXKButtonLayoutParams);

		//버튼 이미지 변경
		setXKKeypadButtonImage();  
	}

	
	/** 
    * <pre>
    * description : 숫자패드 : 키배열 데이터(숫자배열) 생성, 키 버튼에 키배열(화면에 띄워주는 값) 설정, 키배열 데이터의 스트링 설정
    * 
    * @return 성공시 0, 실패시 에러코드
    * </pre> 
    */
	public int makeXKKeypadIndex() {

		int aResult = 0;
		int aKeypadType = XKConstants.XKKeypadType.XKKeypadTypeNumber;
		int aXKKeypadIndexLength = NUMBER_KEYPAD_KEY_COUNT;  // 10 - 숫자버튼 10개


		// Starts as ten zeros, which makeIndex or makeIndexE2E fill in.
		mXKKeypadIndex = new int[aXKKeypadIndexLength];	//초기화, 0으로

		// E2E 옵션 처리
		String aE2EURL = mXKEditText.getE2EURL();
		if(aE2EURL != null) {
			aResult = mXKKeypadInterface.makeIndexE2E(mXKKeypadIndex, 
					aXKKeypadIndexLength, aKeypadType, aE2EURL);
		} else {
			aResult = mXKKeypadInterface.makeIndex(mXKKeypadIndex, 
					aXKKeypadIndexLength, aKeypadType);
		}
		// On failure the keys keep their old indices and no text is created.
		if (aResult != 0) {
			return aResult;
		}

		// Keys are indexed before the text is fetched, so text n matches the n-th non-blank key.
		setKeyIndex(mXKKeypadIndex);
		mXKKeypadIndexText = new String[aXKKeypadIndexLength];

		aResult = mXKKeypadInterface.getIndexText(mXKKeypadIndexText,
				aXKKeypadIndexLength, aKeypadType);

		return aResult;				
	}

	
	/** 
    * <pre>
    * description : 입력완료 버튼을 누르면 키패드 종료
    * 
    * </pre> 
    */
	private void inputComplete() {

		String aE2EURL = null;
		Intent aIntent = null;

		if (mInputKeyTimer != null) {
			mInputKeyTimer.cancel();                  //타이머 종료시킨다.
			mInputKeyTimer.purge();
			mInputKeyTimer = null;
		}

		aE2EURL = mXKEditText.getE2EURL();	//E2E 옵션 체크
		if(mXKKeypadTopLayout != null && aE2EURL != null){	//탑뷰레이아웃이 있고 && E2E옵션 사용
			mXKKeypadTopLayout.endSessionTimer();	//세션타이머 종료
		}

		aIntent = mActivity.getIntent();	// 액티비티의 인텐트 가져오기
		// Returns the activity's own launch intent as the result.
		mActivity.setResult(Activity.RESULT_OK, aIntent);	//인텐트의 결과 값, 상태 설정(완료)
		mActivity.finish();
	}
	
	/** 
    * <pre>
    * description : 입력취소 버튼을 누르면 입력을 지우고 키패드 종료
    * 
    * </pre> 
    */
	
	private void inputCancel() {

		Intent aIntent = null;

		if (mInputKeyTimer != null) {
			mInputKeyTimer.cancel();                  //타이머 종료시킨다.
			mInputKeyTimer.purge();
			mInputKeyTimer = null;
		}

		// Cancel discards the stored input. Complete leaves it for the caller.
		mXKKeypadInterface.clearIndex();

		if(mXKKeypadTopLayout != null && mXKEditText.getE2EURL() != null){
			mXKKeypadTopLayout.endSessionTimer();	//세션타이머 종료
		}

		aIntent = mActivity.getIntent();	//객체 가져오기

		mActivity.setResult(Activity.RESULT_CANCELED, aIntent);		//인텐트의 결과 값, 상태 설정(취소)
		mActivity.finish();
	}

	
	//버튼 터치 시 이벤트
	private OnTouchListener mTouchEvent
	= new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
		// Shared by the function keys and the input buttons. It tints grey while pressed and
		// leaves the events to the view, which clicks on release and long-clicks on a long press.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getBackground().clearColorFilter();  //손을 떼면 색 풀기
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int color = Color.parseColor("#a0a0a0");
			v.getBackground().setColorFilter(color,
					Mode.MULTIPLY);
		}
		return false;
		}
	};    
	    
    
	/**
	 * Set in initKeypadButton and again in changeConfiguration.
	 */
	public int getXKKeypadHeight(){
    	return mXKKeypadHeight;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<LinearLayout> getXKKeypadLayoutList(){
    	return mKeypadLayoutList;
    }
    
    // 변수 설정 관련 함수
    public void setXKEditText(XKEditText pXKEditText, EditText pDummyEditText) {
    	mXKEditText = pXKEditText;
    	mDummyEditText = pDummyEditText;
    }
    public void setXKCoreWrapper(XKCoreWrapper pXKCoreWrapper) {
    	mXKCoreWrapper = pXKCoreWrapper;
    }
    public void setXKBlankLogoImage(Drawable pXKBlankLogoImage) {
    	mXKBlankLogoImage = pXKBlankLogoImage;
    }
}
