/*
 * Tracks the dialog's closing animation: isClosing is true while it runs and is cleared just
 * before the dialog activity finishes.
 */
package cn.briletia.drivers.activity.life;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener {
	final CommentDialog dialog;
	DismissAnimationListener(CommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		dialog.isClosing = false;
		dialog.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		dialog.isClosing = true;
	}
}
