/*
 * Passes a click on an image emoji cell to the adapter's EmoticonSelectListener with the cell's
 * code and null text; clicks on -2 placeholder cells are ignored.
 */
package com.leo.biubiu.emotion;

import android.view.View;

final class EmoticonClickListener implements View.OnClickListener {
	final EmoticonAdapter adapter;
	final int emoticonCode;

	EmoticonClickListener(EmoticonAdapter adapter,
			int emoticonCode) {
		this.adapter = adapter;
		this.emoticonCode = emoticonCode;
	}

	public final void onClick(View view) {

		if (emoticonCode != -2)// 不是占位则点击有效
			this.adapter.listener.onEmoticonSelected(emoticonCode, null);
	}
}
