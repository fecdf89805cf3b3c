package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class XKParcelableParams implements Parcelable {
        
    /**
     * The caller's own objects, which only a Parcel read in the same process gets back.
     */
    private XKCoreWrapper mXKCoreWrapper 		= null;
	private XKEditText mXKEditText 				= null;
    private Activity mActivity 					= null;
    private Drawable mBlankLogoImage 			= null;
    private int mBackgroundColor 				= 0;
    /**
     * -1 marks that no dim amount was given; XKKeypadView then uses 0.5.
     */
    private float mNVDimAmount 					= -1;
    
	/** carries an instance through a Parcel within the process that built it */
	private static class XKParamsBinder extends Binder {
		final XKParcelableParams mParams;
		XKParamsBinder(XKParcelableParams aParams) { mParams = aParams; }
	}
    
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
	 * Writes a Binder that holds this instance.
	 */
	@Override
	public void writeToParcel(Parcel aParcel, int aFlags) {
		aParcel.writeStrongBinder(new XKParamsBinder(this));
	}

	 public static final Creator<XKParcelableParams> CREATOR = new Creator<XKParcelableParams>() {

         @Override
         public XKParcelableParams createFromParcel(Parcel aParcel) {         
             // The instance that wrote the Parcel. Another process (the caller's, before this one
             // was recreated) gives no instance, and so null.
             IBinder aBinder = aParcel.readStrongBinder();

             return aBinder instanceof XKParamsBinder ? ((XKParamsBinder)aBinder).mParams : null;
         }

         @Override
         public XKParcelableParams[] newArray(int aSize) {
             return new XKParcelableParams[aSize];
         }
	 };
}
