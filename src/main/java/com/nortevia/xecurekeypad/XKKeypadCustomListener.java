package com.nortevia.xecurekeypad;

/**
 * Implemented by the app: XKKeypadView calls it for a touch above the keypad (or above the top
 * strip when it is shown).
 */
public interface XKKeypadCustomListener
{
	public void onTouch(XKEditText aXKEditText);
}
