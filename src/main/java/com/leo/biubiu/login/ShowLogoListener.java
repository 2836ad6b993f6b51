/*
 * Makes the fragment's logo image visible when the watched animation ends, including after a
 * cancel, since Android then also calls onAnimationEnd; the start, repeat and cancel callbacks do
 * nothing.
 */
package com.leo.biubiu.login;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.view.View;

final class ShowLogoListener implements AnimatorListener {
	final LoginAndResisterFragment fragment;
	ShowLogoListener (LoginAndResisterFragment fragment) {this.fragment = fragment;}

	@Override
	public final void onAnimationCancel(Animator animation) {

	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		fragment.mBiubiuLogoImg.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {

	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
