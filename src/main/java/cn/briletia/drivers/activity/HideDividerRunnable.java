/*
 * Hides FrameActivity's divider after the delay set in flashDivider, fading it out; if the divider
 * is already not visible, it does nothing.
 */
package cn.briletia.drivers.activity;

import android.view.View;

class HideDividerRunnable implements Runnable {
    final FrameActivity activity;

    HideDividerRunnable(FrameActivity activity) {
        this . activity = activity;
    }

    @Override
    public void run() {
        if (activity . dividerView . getVisibility() == View.VISIBLE) {
            activity . dividerView . setVisibility(View.INVISIBLE);
            if (activity . fadeOutAnimation != null) {
                activity . dividerView . startAnimation(activity . fadeOutAnimation);
            }
        }
    }
}
