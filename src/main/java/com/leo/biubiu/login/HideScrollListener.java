/*
 * Hides the fragment's scroll layout by setting it GONE when the watched animation ends. Android
 * also calls onAnimationEnd after a cancel, so a cancelled animation hides it too; the other
 * callbacks do nothing.
 */
package com.leo.biubiu.login;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.view.View;

final class HideScrollListener implements AnimatorListener {
	final LoginAndResisterFragment fragment;
	HideScrollListener (LoginAndResisterFragment fragment) {this.fragment = fragment;}

	@Override
	public final void onAnimationCancel(Animator animation) {

	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		fragment.mScrollLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {

	}

	@Override
	public final void onAnimationStart(Animator animation) {

	}
}
