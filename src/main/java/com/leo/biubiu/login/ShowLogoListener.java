package com.leo.biubiu.login;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.view.View;

final class ShowLogoListener implements AnimatorListener {
	final LoginAndResisterFragment fragment;
	ShowLogoListener (LoginAndResisterFragment f) {fragment = f;}

	@Override
	public final void onAnimationCancel(Animator arg0) {

	}

	@Override
	public final void onAnimationEnd(Animator arg0) {
		// The logo is made visible only when the animation ends, not when it starts.
		fragment.mBiubiuLogoImg.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public final void onAnimationStart(Animator arg0) {
	}
}
