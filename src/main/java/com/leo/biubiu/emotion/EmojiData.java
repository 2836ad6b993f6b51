/*
 * Builds lookup maps once, when the class loads, by scanning R.drawable's field names, plus a
 * table of text emoticons. getResId resolves a code point through those maps. It prefers the
 * emojiPrefix drawable and falls back to the textEmojiPrefix one. addEmojis walks a range of text
 * code point by code point and lays an ImageSpan over each one that resolves. getEmojiText,
 * EmojiEditText and EmojiTextView all go through addEmojis, so they recognise the same set.
 */
package com.leo.biubiu.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The emoticons. An image emoticon is a Unicode code point drawn with the drawable named
 * AppConstants.emojiPrefix plus the code point in lower-case hex of at least four digits (e.g.
 * emoji_1f600), or else with the one named AppConstants.textEmojiPrefix plus the same hex. Text
 * emoticons are plain text under the codes 1001 to 1063.
 */
public final class EmojiData
{
	/**
	 * Every code point that has a drawable, in ascending order.
	 */
	public static ArrayList<Integer> emojiList = new ArrayList<Integer>();
	/**
	 * Code point to its emoji_ drawable, 0 when it has only a textemoji_ one.
	 */
	public static HashMap<Integer, Integer> emojiResIds = new HashMap<Integer, Integer>();
	/**
	 * Code point to its textemoji_ drawable.
	 */
	public static HashMap<Integer, Integer> extraEmojiResIds = new HashMap<Integer, Integer>();
	/**
	 * Text emoticon code to its text.
	 */
	public static HashMap<Integer, String> textEmojis = new HashMap<Integer, String>();

	/**
	 * Index i is stored under code 1001 + i, so inserting an entry shifts the code of every entry
	 * after it; the 63 entries end at 1063.
	 */
	private static final String[] TEXT_EMOTICONS = {
			"(^_^)", "(^o^)", "(*^_^*)", "(>_<)", "(T_T)", "(-_-)", "(=_=)", "(o_o)", "(O_O)",
			"(@_@)", "(^_~)", "(*_*)", "(>_>)", "(<_<)", "(._.)", "(;_;)", "(^^;)", "(-_-;)",
			"(^-^)/", "\\(^o^)/", "(^_^)v", "(^3^)", "(>.<)", "(-.-)zzZ", "(+_+)", "(x_x)",
			"(^_^)b", "(*^o^*)", "(^_^;)", "(>o<)", "(^.^)", "(-_-)b", "(=^_^=)", "(^_-)",
			"(~_~)", "(o^-^o)", "(*-*)", "(>_<)!", "(?_?)", "(!_!)", "(^_^)/~", "(T^T)",
			"(^o^)/", "(>3<)", "(*^^)v", "(-_-)/", "(^_^)ノ", "(°_°)", "(¬_¬)", "(^ω^)",
			"(・_・)", "(・∀・)", "(´・ω・`)", "(>ω<)", "(ˇ_ˇ)", "(^▽^)", "(≧▽≦)", "(╥_╥)",
			"(╯°□°)╯", "(￣▽￣)", "(￣_￣)", "(⊙_⊙)", "(ง •_•)ง"
	};

	static {
		// getInt(null) reads each static field's resource id; the fields come back in no fixed
		// order.
		for (Field field : R.drawable.class.getFields()) {
			String name = field.getName();
			try {
				// The text prefix is tested first and the branches are exclusive, so a name
				// starting with textEmojiPrefix never reaches the emojiPrefix test.
				if (name.startsWith(AppConstants.textEmojiPrefix)) {
					Integer code = parseCode(name.substring(AppConstants.textEmojiPrefix.length()));
					if (code != null) {
						extraEmojiResIds.put(code, field.getInt(null));
						// A code point with only a text drawable gets a 0 placeholder so it still
						// lands in emojiList; an emojiPrefix field for it, read earlier or later,
						// ends up as the stored value.
						if (!emojiResIds.containsKey(code)) {
							emojiResIds.put(code, 0);
						}
					}
				} else if (name.startsWith(AppConstants.emojiPrefix)) {
					Integer code = parseCode(name.substring(AppConstants.emojiPrefix.length()));
					if (code != null) {
						emojiResIds.put(code, field.getInt(null));
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// The keys include the 0 placeholders, so the list holds every code point with either
		// drawable; HashMap order is arbitrary, hence the sort.
		emojiList.addAll(emojiResIds.keySet());
		Collections.sort(emojiList);
		for (int i = 0; i < TEXT_EMOTICONS.length; i++) {
			textEmojis.put(1001 + i, TEXT_EMOTICONS[i]);
		}
	}

	private EmojiData() {
	}

	/**
	 * Null for names that are not four or more hex digits of a valid code point, such as the
	 * toolbar's emoji_c and emoji_u.
	 */
	private static Integer parseCode(String hex) {
		// For example "1f600" passes on to parsing, while a one- to three-character suffix is
		// rejected here without parsing.
		if (hex.length() < 4) {
			return null;
		}
		try {
			int code = Integer.parseInt(hex, 16);
			// "110000" parses to 0x110000, which is above the last code point, so it gives null;
			// "ffffffff" overflows int and is caught below.
			return Character.isValidCodePoint(code) ? Integer.valueOf(code) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The drawable for a code point, or 0 when it is not an emoticon.
	 */
	public static int getResId(int code) {
		Integer resId = emojiResIds.get(code);
		if (resId == null) {
			return 0;
		}
		// 0 is the text-only placeholder, so the id comes from extraEmojiResIds instead.
		if (resId.intValue() == 0) {
			resId = extraEmojiResIds.get(code);
		}
		return resId.intValue();
	}

	/**
	 * The text with every emoticon code point drawn as its image, size pixels square.
	 */
	public static SpannableString getEmojiText(Context context, String text, int size) {
		// Null text becomes an empty string, so the result is never null.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		addEmojis(context, spannable, size, 0, spannable.length());
		return spannable;
	}

	/**
	 * Returns exactly what getEmojiText returns for the same arguments.
	 */
	public static SpannableString getEmojiDrawable(Context context, String text, int size) {
		return getEmojiText(context, text, size);
	}

	/**
	 * Puts an image span over each emoticon code point in text from start for length chars.
	 */
	public static void addEmojis(Context context, Spannable text, int size, int start, int length) {
		// end is clamped to the text length, so a length running past the end stops at the last
		// char.
		int end = Math.min(text.length(), start + length);
		int i = start;
		while (i < end) {
			// Walking by code point keeps a surrogate pair such as U+1F600 together: count is 2
			// and the span covers both chars, while a BMP char has count 1.
			int code = Character.codePointAt(text, i);
			int count = Character.charCount(code);
			int resId = getResId(code);
			if (resId != 0) {
				Drawable drawable = context.getResources().getDrawable(resId);
				// ImageSpan draws the drawable at its bounds, so without setBounds it would not be
				// drawn at the requested size.
				drawable.setBounds(0, 0, size, size);
				text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + count,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += count;
		}
	}
}
