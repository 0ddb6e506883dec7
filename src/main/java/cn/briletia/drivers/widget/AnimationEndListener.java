/*
 * Forwards the end of an animation to the dialog fragment it was built with, which dismisses it;
 * start and repeat events are ignored.
 */
package cn.briletia.drivers.widget;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	final CustomDialogFragment panel;

	AnimationEndListener(CustomDialogFragment panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.panel.dismissPanel();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
