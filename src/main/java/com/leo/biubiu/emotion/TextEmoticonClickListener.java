package com.leo.biubiu.emotion;

import android.view.View;

/**
 * Reports the tapped code together with the text captured at bind time. Placeholder cells do
 * nothing.
 */
final class TextEmoticonClickListener implements View.OnClickListener {
	final TextEmoticonAdapter adapter;
	/**
	 * Unboxed in onClick, so a null code would throw NullPointerException.
	 */
	final Integer emoticonCode;
	final String text;
	TextEmoticonClickListener(TextEmoticonAdapter paramTextEmoticonAdapter, Integer paramInt,String paramStr) {
		this.adapter = paramTextEmoticonAdapter;
		this.emoticonCode = paramInt;
		this.text=paramStr;
	}

	public final void onClick(View paramView) {

		if (emoticonCode.intValue() != -2)// 不是占位则点击有效
			this.adapter.listener.onEmoticonSelected(emoticonCode,text);
	}
}
