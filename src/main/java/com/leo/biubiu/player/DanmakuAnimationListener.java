/*
 * Finishes a sent danmaku bubble. When its slide animation ends, the bubble's TextView is removed
 * from the video layout. The same text, rebuilt with emoji and given the bubble's color, is then
 * passed to the danmaku view as the user's new danmaku.
 */
package com.leo.biubiu.player;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.widget.TextView;

import com.leo.biubiu.danmaku.model.DanmakuItem;
import com.leo.biubiu.emotion.EmojiData;

final class DanmakuAnimationListener implements Animator.AnimatorListener {
	final VideoPlayerView outer;
	final TextView textView;
	final String text;
	final int textSize;
	final AnimatorSet animatorSet;

	DanmakuAnimationListener(VideoPlayerView outer, TextView textView, String text, int textSize, AnimatorSet animatorSet) {
		this.outer = outer;
		this.textView = textView;
		this.text = text;
		this.textSize = textSize;
		this.animatorSet = animatorSet;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		outer.videoLayout.removeView(textView);
		DanmakuItem item = new DanmakuItem();
		
		item.content = EmojiData.getEmojiText(outer.activity, this.text, textSize);
		// The color is uppercase hex of the TextView's default color with alpha included, so
		// opaque white gives #FFFFFFFF.
		item.color = String.format("#%X", new Object[] { Integer.valueOf(this.textView.getTextColors()
				.getDefaultColor()) });
		this.outer.danmakuView.addMyNewDanmaku(item);
		// Removing the set keeps animators limited to bubbles that are still moving.
		this.outer.animators.remove(this.animatorSet);
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
