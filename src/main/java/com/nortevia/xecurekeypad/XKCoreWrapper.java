/*
 * Keeps one keypad session's entered key indexes in order and relays index and data requests to
 * native code through its own XKCoreWrapperToJni. The encryption, unpacking and packing methods
 * join the list with commas, and all but getpackedData pass it with the session ID to native code,
 * replacing a null result with an empty string. makeIndexE2E stores the E2E session ID, token and
 * time from its response for getIndexE2E and the getters, and caller-set refresh flags decide what
 * isExistSessionID reports.
 */
package com.nortevia.xecurekeypad;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class XKCoreWrapper
{
	private String mSessionID = null;
	private String mE2ESessionID = null;
	private String mE2EToken = null;
	private int mE2ESessionTime = 0;
	private ArrayList<String> mInputIndexArray = null;
	private boolean mUseSessionTimeRefresh = false;
	private boolean mUseSessionRefresh = false;
	private boolean mUseRefresh = false;
	
	private XKCoreWrapperToJni mCoreWrapperToJni = null;
	
	public XKCoreWrapper(String pSessionID)
	{
		mSessionID = pSessionID;
		mInputIndexArray = new ArrayList<String>();
		mCoreWrapperToJni = new XKCoreWrapperToJni();
	}
	
	public void putIndex(String aIndex)
	{
		mInputIndexArray.add(aIndex);
	}
	
	/**
	 * Removes only the most recently added index, like a backspace, and does nothing when the list
	 * is empty.
	 */
	public void deleteIndex()
	{
		int aIndexCount = 0;
		
		aIndexCount = getIndexCount();
		if(aIndexCount > 0)
		{
			mInputIndexArray.remove(aIndexCount - 1);
		}
	}
	
	public void clearIndex()
	{
		mInputIndexArray.clear();
	}
	
	public int getIndexCount()
	{
		return mInputIndexArray.size();
	}
	
	public String makeIndex(int aIndexType)
	{
		String aReturnIndex = "";
		
		aReturnIndex = mCoreWrapperToJni.makeIndex(mSessionID, getKeypadType(aIndexType));

		return aReturnIndex;
	}
	
	public String makeIndexE2E(int aIndexType, String aURL)
	{
		int aIndex = 0;
		int aAddCount = 0;
		String aAddString = "";
		String aReturnIndex = "";
		String aE2EResponse = "";
		StringTokenizer aResponseTokenizer = null;
	
		aE2EResponse = mCoreWrapperToJni.makeIndexE2E(getKeypadType(aIndexType), aURL);
	
		try
		{
			// 응답 형식: 세션ID|인덱스|토큰|세션시간
			aResponseTokenizer = new StringTokenizer(aE2EResponse, "|");
			mE2ESessionID = aResponseTokenizer.nextToken();
			// Left-pads the session ID with zeros to eight characters: "123" gives aAddCount 5 and
			// becomes "00000123". An ID of eight or more characters is kept as is, since the count
			// is then zero or negative.
			aAddCount = 8 - mE2ESessionID.length();
			for(aIndex=0; aIndex<aAddCount; aIndex++)
			{
				aAddString += "0";
			}
			if(mE2ESessionID.length() != 8)
			{
				mE2ESessionID = aAddString + mE2ESessionID;
			}
				
			// Fields are assigned as they are parsed, so a failure partway through leaves the
			// earlier ones (such as the session ID) updated while the returned index is empty.
			aReturnIndex = aResponseTokenizer.nextToken();
			mE2EToken = aResponseTokenizer.nextToken();
			mE2ESessionTime = Integer.parseInt(aResponseTokenizer.nextToken());
		}
		// 응답이 없거나, 네 항목이 안 되거나, 세션시간이 숫자가 아니면 빈 index
		catch(NullPointerException | NoSuchElementException | NumberFormatException aException)
		{
			aReturnIndex = "";
		}
	
		return aReturnIndex;
	}
	
	public String getIndex()
	{
		String aReturnIndex = "";
		aReturnIndex = mCoreWrapperToJni.getIndex(mSessionID);
		
		return aReturnIndex;
	}
	
	public String getIndexText(int aIndexType)
	{
		String aReturnIndexText = "";
		aReturnIndexText = mCoreWrapperToJni.getIndexText(getKeypadType(aIndexType));

		return aReturnIndexText;
	}
	
	/**
	 * Uses the E2E session ID stored by the last makeIndexE2E; if no ID has been parsed yet, it is
	 * null.
	 */
	public String getIndexE2E()
	{
		String aReturnIndex = "";
		aReturnIndex = mCoreWrapperToJni.getIndexE2E(mE2ESessionID);

		return aReturnIndex;
	}
	
	public String getE2ESessionID()
	{
		return mE2ESessionID;
	}
	
	public String getE2EToken()
	{
		return mE2EToken;
	}
	
	public int getE2ESessionTime()
	{
		return mE2ESessionTime;
	}
	
	public String getEncryptedData(byte[] pRandomValue)
	{
		String aEncryptedData = null;
		int aIndexArrayLength = 0;
		int aIndexCount = 0;
		StringBuffer aTempString = null;
	
		aTempString = new StringBuffer();
		
		aIndexArrayLength = mInputIndexArray.size();
		// Joins the indexes in entry order with commas and no trailing comma: ["a","b","c"] gives
		// "a,b,c", and an empty list gives "".
		for(aIndexCount=0; aIndexCount<aIndexArrayLength; aIndexCount++)
		{
			String aIndexString = null;
			
			aIndexString = mInputIndexArray.get(aIndexCount);
			aTempString.append(aIndexString);
			if(aIndexCount + 1 < aIndexArrayLength)
			{
				aTempString.append(",");
			}
		}
	
		// A null result from native code becomes an empty string below, so this method does not
		// return null.
		aEncryptedData = mCoreWrapperToJni.getEncryptedData(mSessionID, aTempString.toString(), pRandomValue);
		if(aEncryptedData == null)
		{
			aEncryptedData = "";
		}
	
		return aEncryptedData;
	}
	
	public String getExternalEncryptedData(String pKeypadVendor, byte[] pRandomValue)
	{
		String aEncryptedData = null;
		int aIndexArrayLength = 0;
		int aIndexCount = 0;
		StringBuffer aTempString = null;
	
		aTempString = new StringBuffer();
		
		aIndexArrayLength = mInputIndexArray.size();
		for(aIndexCount=0; aIndexCount<aIndexArrayLength; aIndexCount++)
		{
			String aIndexString = null;
			
			aIndexString = mInputIndexArray.get(aIndexCount);
			aTempString.append(aIndexString);
			if(aIndexCount + 1 < aIndexArrayLength)
			{
				aTempString.append(",");
			}
		}
	
		// Works the same way as getEncryptedData, except that the vendor string is passed as the
		// first native argument.
		aEncryptedData = mCoreWrapperToJni.getExternalEncryptedData(pKeypadVendor, mSessionID, aTempString.toString(), pRandomValue);
		if(aEncryptedData == null)
		{
			aEncryptedData = "";
		}
	
		return aEncryptedData;
	}
	
	public String getUnpackedData()
	{
		int aIndexArrayLength = 0;
		int aIndexCount = 0;
		String aUnpackedString = null;
		StringBuffer aTempString = null;
	
		aTempString = new StringBuffer();
		
		aIndexArrayLength = mInputIndexArray.size();
		for(aIndexCount=0; aIndexCount<aIndexArrayLength; aIndexCount++)
		{
			String aIndexString = null;
			
			aIndexString = mInputIndexArray.get(aIndexCount);
			aTempString.append(aIndexString);
			if(aIndexCount + 1 < aIndexArrayLength)
			{
				aTempString.append(",");
			}
		}
	
		aUnpackedString = mCoreWrapperToJni.getUnpackedData(mSessionID, aTempString.toString());
		if(aUnpackedString == null)
		{
			aUnpackedString = "";
		}
		
		return aUnpackedString;
	}
	
	public String getpackedData()
	{
		int aIndexArrayLength = 0;
		int aIndexCount = 0;
		StringBuffer aTempString = null;
	
		aTempString = new StringBuffer();
		
		aIndexArrayLength = mInputIndexArray.size();
		for(aIndexCount=0; aIndexCount<aIndexArrayLength; aIndexCount++)
		{
			String aIndexString = null;
			
			aIndexString = mInputIndexArray.get(aIndexCount);
			aTempString.append(aIndexString);
			if(aIndexCount + 1 < aIndexArrayLength)
			{
				aTempString.append(",");
			}
		}
		
		// Returns the joined indexes directly, without any native call.
		return aTempString.toString();
	}
	
	/**
	 * Returns false and sets the time-refresh flag when either refresh flag is set; otherwise it
	 * returns true and clears that flag. It always clears mUseRefresh, so that request affects
	 * only the next call, while mUseSessionRefresh stays set until the caller changes it.
	 */
	public boolean isExistSessionID()
	{
		boolean aIsExist = false;
	
		if(mUseSessionRefresh == true || mUseRefresh == true)
		{
			mUseSessionTimeRefresh = true;
			aIsExist = false;
		}
		else
		{
			mUseSessionTimeRefresh = false;
			aIsExist = true;
		}
		
		mUseRefresh = false;
	
		return aIsExist;
	}
	
	/**
	 * Reflects the outcome of the last isExistSessionID call, so that method must be called first.
	 */
	public boolean useSessionTimeRefresh()
	{
		return mUseSessionTimeRefresh;
	}
	
	public void setUseSessionRefresh(boolean aUseSessionRefresh)
	{
		mUseSessionRefresh = aUseSessionRefresh;
	}
	
	public void setUseRefresh(boolean aUseRefresh)
	{
		mUseRefresh = aUseRefresh;
	}
	
	private String getKeypadType(int aKeypadType)
	{
		String aType = null;
		
		switch(aKeypadType)
		{
			case XKConstants.XKKeypadType.XKKeypadTypeNumber:
				aType = XKConstants.XKKeypadType.NUMBER;
				break;
				
			// Any unknown code falls through to qwerty, so only 0 selects the number keypad.
			case XKConstants.XKKeypadType.XKKeypadTypeQwerty:
			default:
				aType = XKConstants.XKKeypadType.QWERTY;
				break;
		}

		return aType;
	}
	
}
