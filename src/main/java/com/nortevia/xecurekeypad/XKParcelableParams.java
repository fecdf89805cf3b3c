package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class XKParcelableParams implements Parcelable {
        
    /**
     * All fields are static, so every instance shares the values of the most recent constructor
     * call.
     */
    private static XKCoreWrapper mXKCoreWrapper 		= null;
	private static XKEditText mXKEditText 				= null;
    private static Activity mActivity 					= null;
    private static Drawable mBlankLogoImage 			= null;
    private static int mBackgroundColor 				= 0;
    /**
     * -1 marks that no dim amount was given; XKKeypadView then uses 0.5.
     */
    private static float mNVDimAmount 					= -1;
    
	static XKParcelableParams mXKParcelableParams 		= null;
    
    XKParcelableParams(XKCoreWrapper aXKCoreWrapper
    				 , XKEditText aXKEditText
    				 , Activity aActivity
    				 , Drawable aBlankLogoImage
    				 , float aNVDimAmount
    				 , int aBackgroundColor) 
    {
        mXKCoreWrapper 			= aXKCoreWrapper;
        mXKEditText 			= aXKEditText;
        mActivity 				= aActivity;
        mBlankLogoImage 		= aBlankLogoImage;
        mNVDimAmount 			= aNVDimAmount;
        mBackgroundColor 		= aBackgroundColor;
        mXKParcelableParams 	= this;
    }
    
    public XKCoreWrapper getXKCoreWrapper(){ return mXKCoreWrapper; }
    public XKEditText getXKEditText(){ return mXKEditText; }
    public Activity getActivity(){ return mActivity; }
    public Drawable getBlankLogoImage(){ return mBlankLogoImage; }
    public int getBackgroundColor(){ return mBackgroundColor; }
    public float getNVDimAount(){ return mNVDimAmount; }
    
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Nothing is written; no value travels through the Parcel.
	 */
	@Override
	public void writeToParcel(Parcel aParamParcel, int aParamInt) {
		
	}

	 public static final Creator<XKParcelableParams> CREATOR = new Creator<XKParcelableParams>() {

         @Override
         public XKParcelableParams createFromParcel(Parcel aParamParcel) {         
             // The Parcel is ignored and the last constructed instance is returned. Unmarshalling
             // therefore works only in the same process, and gives null if none was built.
             return mXKParcelableParams;
         }

         @Override
         public XKParcelableParams[] newArray(int aParamInt) {
             return new XKParcelableParams[aParamInt];
         }
	 };
}
