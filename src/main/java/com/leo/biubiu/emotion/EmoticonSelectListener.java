/*
 * Receives a chosen emoji code and, for text emoji, its text.
 */
package com.leo.biubiu.emotion;

public abstract interface EmoticonSelectListener
{
	public abstract void onEmoticonSelected(Integer code,String txtEmoji);
}
