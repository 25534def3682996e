/*
 * Scale animation that sets its duration and target view when it is built. When asked, it hides
 * the view from inside the per-frame callback, so no animation listener is needed.
 */
package com.brivatia.ui.common;

import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a view from its top left corner. With hideAtEnd the view is gone once the
 * animation is over, whatever listener the caller sets.
 */
public class SizeAnimation extends ScaleAnimation {

	private final View target;
	private final boolean hideAtEnd;

	public SizeAnimation(float fromX, float toX, float fromY, float toY, int durationMillis, View target,
			boolean hideAtEnd) {
		super(fromX, toX, fromY, toY);
		setDuration(durationMillis);
		this.target = target;
		this.hideAtEnd = hideAtEnd;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// The check runs on every frame after the scale is applied. The first frame whose
		// interpolated time reaches 1.0 sets the view GONE. With hideAtEnd false, visibility is
		// never touched.
		if (hideAtEnd && interpolatedTime >= 1.0f) {
			target.setVisibility(View.GONE);
		}
	}
}
