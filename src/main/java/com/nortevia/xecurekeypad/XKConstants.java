/*
 * Shared constant values for the keypad: the request code, bundle key and default maximum input
 * length, plus nested groups of integer codes for keypad type, view type, orientation, language
 * and error.
 */
package com.nortevia.xecurekeypad;

public class XKConstants {
	
	public static int XKKeypadRequestCode = 50000;
	public static String XKKeypadParcelableParams = "KeypadParcelableParams";
	public static int XKKeypadDefaultMaxLength = 100;
	
	public static class XKKeypadType
	{
		/**
		 * XKCoreWrapper.getKeypadType maps the integer type codes below to these strings before
		 * calling the native layer.
		 */
		public static final String NUMBER = "number";
		public static final String QWERTY = "qwertysmart";
	
		public static final int XKKeypadTypeNumber = 0;
		public static final int XKKeypadTypeQwerty = 1;
	}

	public static class XKViewType
	{
		public static final int XKViewTypeNormalView = 0;
		public static final int XKViewTypeFullView = 1;
		public static final int XKViewTypeFullViewCustom = 2;
		
	}
	
	public static class XKViewOrientation
	{
		public static final int XKViewPortrait = 0;
		public static final int XKViewLandscape = 1;
	}

	public static class XKLanguageType
	{
		public static final int XKeypadLangNon = 0;
		public static final int XKeypadLangKor = 1;
		public static final int XKeypadLangEng = 2;
	}
	
	public static class XKKeypadError
	{
		public static final int MakeIndexError = 200000;
	}
}
