/*
 * Passes a click on a text emoji cell to the adapter's listener, with the code and the text looked
 * up when the cell was bound; clicks on -2 placeholder cells are ignored.
 */
package com.leo.biubiu.emotion;

import android.view.View;

final class TextEmoticonClickListener implements View.OnClickListener {
	final TextEmoticonAdapter adapter;
	final Integer emoticonCode;
	final String text;
	TextEmoticonClickListener(TextEmoticonAdapter adapter, Integer emoticonCode,String text) {
		this.adapter = adapter;
		this.emoticonCode = emoticonCode;
		this.text=text;
	}

	public final void onClick(View view) {

		if (emoticonCode.intValue() != -2)// 不是占位则点击有效
			this.adapter.listener.onEmoticonSelected(emoticonCode,text);
	}
}
