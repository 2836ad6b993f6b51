/*
 * Completes enterSmallMode once its slide animation ends. It shows the danmaku input row and opens
 * the soft keyboard on its edit field. It then clears the view's busy flag so other mode changes
 * can run, and marks the input as shown globally.
 */
package com.leo.biubiu.player;

import android.animation.Animator;
import android.view.View;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.util.AppUtils;

final class ShowAnimationListener implements Animator.AnimatorListener {
	
	final VideoPlayerView outer;

	ShowAnimationListener(VideoPlayerView outer) {
		this.outer = outer;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		outer.danmaLayout.setVisibility(View.VISIBLE);
		AppUtils.showSoftKeyboard(outer.activity, outer.danmaEdit);
		outer.busy = false;
		AppConstants.danmakuInputShown = true;
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
