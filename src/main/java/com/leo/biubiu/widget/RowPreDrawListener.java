/*
 * Takes the bounds and snapshots InsertionListView captured for each item id before the data
 * changed, and on the next pre-draw matches them against the rows now laid out. A row with an old
 * bound slides over its change in top, and a row with none drops from one row height above.
 * Leftover snapshots are drawn by the list from mCellBitmapDrawables while they move, and that
 * list is cleared when the whole set ends. Both maps are emptied as rows are matched, so they
 * serve this one pass only.
 */
package com.leo.biubiu.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs once, on the first draw after InsertionListView.addRow: rows that were on screen slide from
 * their old place to the new one, the added row drops in from above, and rows pushed off the end
 * leave as their snapshots.
 */
final class RowPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final InsertionListView listView;
	final ViewTreeObserver observer;
	final TopicAdapter adapter;
	final HashMap<Long, Rect> prevLocations;
	final HashMap<Long, BitmapDrawable> prevDrawables;

	RowPreDrawListener(InsertionListView listView, ViewTreeObserver observer, TopicAdapter adapter,
			HashMap<Long, Rect> prevLocations, HashMap<Long, BitmapDrawable> prevDrawables) {
		this.listView = listView;
		this.observer = observer;
		this.adapter = adapter;
		this.prevLocations = prevLocations;
		this.prevDrawables = prevDrawables;
	}

	@Override
	public final boolean onPreDraw() {
		// Removed first so the listener runs only once, against the layout that follows addRow.
		observer.removeOnPreDrawListener(this);
		ArrayList<Animator> animators = new ArrayList<Animator>();
		int firstVisible = listView.getFirstVisiblePosition();
		int shift = 0;
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			long id = adapter.getItemId(firstVisible + i);
			Rect oldBounds = prevLocations.remove(id);
			// A row still on screen needs no snapshot; removing it leaves only the rows that went
			// off the end.
			prevDrawables.remove(id);
			if (oldBounds != null) {
				if (oldBounds.top != child.getTop()) {
					// The last row that moved sets shift; for example, rows each pushed down 120
					// px give 120, which the leftover snapshots reuse.
					shift = child.getTop() - oldBounds.top;
					animators.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, -shift, 0));
				}
			} else {
				// No old bound means this is the new row; it moves from minus its height to 0,
				// dropping into place from above.
				animators.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, -child.getHeight(), 0));
			}
		}
		// What is left was pushed off the end; its snapshot moves down by the same shift.
		for (Long id : prevLocations.keySet()) {
			BitmapDrawable drawable = prevDrawables.get(id);
			if (drawable == null) {
				continue;
			}
			Rect start = prevLocations.get(id);
			Rect end = new Rect(start);
			// If no row moved, shift is 0 and the snapshot stays where it was.
			end.offset(0, shift);
			drawable.setBounds(start);
			listView.mCellBitmapDrawables.add(drawable);
			ObjectAnimator animator = ObjectAnimator.ofObject(drawable, "bounds",
					InsertionListView.sBoundsEvaluator, start, end);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Snapshots are not child views, so the list must be redrawn on every frame to
					// paint them.
					listView.invalidate();
				}
			});
			animators.add(animator);
		}
		AnimatorSet set = new AnimatorSet();
		set.setDuration(InsertionListView.NEW_ROW_DURATION);
		set.setInterpolator(listView.sOvershootInterpolator);
		set.playTogether(animators);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (listView.mRowAdditionAnimationListener != null) {
					listView.mRowAdditionAnimationListener.onRowAdditionAnimationStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing stops the list from drawing the snapshots once the rows are in place.
				listView.mCellBitmapDrawables.clear();
				listView.invalidate();
				if (listView.mRowAdditionAnimationListener != null) {
					listView.mRowAdditionAnimationListener.onRowAdditionAnimationEnd();
				}
			}
		});
		set.start();
		return true;
	}
}
