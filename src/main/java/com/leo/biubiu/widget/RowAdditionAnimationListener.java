/*
 * Both calls come from RowPreDrawListener's AnimatorSet: start when it begins, end after the
 * snapshots are cleared.
 */
package com.leo.biubiu.widget;

/**
 * Told when InsertionListView starts and ends the animation of a row added at the top.
 */
public interface RowAdditionAnimationListener
{
	void onRowAdditionAnimationStart();

	void onRowAdditionAnimationEnd();
}
