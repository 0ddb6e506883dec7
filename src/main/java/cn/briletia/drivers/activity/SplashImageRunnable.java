/*
 * Shows the advert on the splash screen when a drawable is available and both views exist. It
 * cancels any pending post of the activity itself and reposts it, so the activity's own run
 * happens 4000 ms from now, then fades the advert in. With no drawable nothing changes, and any
 * earlier post stays in place.
 */
package cn.briletia.drivers.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.briletia.drivers.R;
import cn.briletia.drivers.utils.GlobalConfigManager;

class SplashImageRunnable implements Runnable {
    final SplashActivity activity;

    SplashImageRunnable(SplashActivity activity) {
        this . activity = activity;
    }

    @Override
    public void run() {
        Drawable drawable = GlobalConfigManager.getInstance(activity . context).getAdDrawable();
        if (drawable != null && activity . advertImage != null && activity . advertView != null) {
            activity . handler . removeCallbacks(activity);
            activity . handler . postDelayed(activity, 4000);
            activity . advertImage . setImageDrawable(drawable);
            Animation animation = AnimationUtils.loadAnimation(activity . context, R.anim.alpha_to_full_solid);
            activity . advertView . startAnimation(animation);
            activity . advertView . setVisibility(View.VISIBLE);
        }
    }
}
