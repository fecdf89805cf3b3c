package com.nortevia.xecurekeypad;

import android.content.Context;

/**
 * Implemented by the app: XKKeypadTopLayout calls it when the E2E session timer ends.
 */
public interface XKKeypadCustomInterface
{
	public void onFinishSessionTime(Context aContext);
}
