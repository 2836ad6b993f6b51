package com.leo.biubiu.widget;

import android.view.KeyEvent;
import android.widget.EditText;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.emotion.EmoticonSelectListener;

final class EmojiInsertListener implements EmoticonSelectListener
{
	final EmoticonPanel panel;

	EmojiInsertListener(EmoticonPanel panel) {
		this.panel = panel;
	}

	public final void onEmoticonSelected(Integer code, String txtEmoji) {
		// Negative codes, such as the -2 fillers, send a delete key press to the field.
		if (code < 0) {
			KeyEvent event = new KeyEvent(0L, 0L,
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
					KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			panel.inputEditText.dispatchKeyEvent(event);
		} else {
			EditText editText = null;
			int index = 0;
			// In mode 1001, code is a Unicode code point inserted at the cursor. Values above
			// 0xFFFF need a surrogate pair; for example, 0x1F600 becomes two chars. In other
			// modes, txtEmoji is inserted as text.
			if (AppConstants.emoticonType == 1001) {
				editText = panel.inputEditText;
				index = editText.getSelectionStart();
				char codeChar = (char) (int) code;
				if (code > Character.MAX_VALUE) {
					String emojiString = "";
					if (Character.charCount(code) == 1) {
						emojiString = String.valueOf(code);
					} else {
						emojiString = new String(Character.toChars(code));
					}
					editText.getText().insert(index, "" + emojiString);
				} else {
					editText.getText().insert(index, "" + codeChar); // 插入编辑框
				}
			} else {
				editText = panel.inputEditText;
				index = editText.getSelectionStart();
				editText.getText().insert(index, "" + txtEmoji);
			}
		}
	}

}
