/*
 * Shows the splash screen and then routes the user on. onCreate posts two delayed runnables on one
 * Handler: advertRunnable after 900 ms, only if the layout has an advert view (which starts
 * hidden), and the activity itself after 2500 ms. When run fires, a selected city leads straight
 * to LifeActivity; without one, ChooseSelectedCity is opened for a result, and its return then
 * opens LifeActivity. The finish override removes the pending 2500 ms post so that the routing
 * does not fire after the splash closes.
 */
package cn.briletia.drivers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.briletia.common.location.LocationManager;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.life.LifeActivity;

public class SplashActivity extends BaseActivity implements View.OnClickListener, Runnable {

    Context context;
    Handler handler = new Handler();
    View advertView;
    ImageView advertImage;

    private Runnable advertRunnable = new SplashImageRunnable(this);

    @Override
    protected int getExitAnimation() {
        return R.anim.fade_out_fast;
    }

    private void chooseCity() {
        Intent intent = new Intent(this, ChooseSelectedCity.class);
        intent.putExtra("extra_title", "\u521d\u6b21\u4f7f\u7528\uff0c\u8bf7\u9009\u62e9\u57ce\u5e02");
        // Request code 0 is the only thing onActivityResult checks, so LifeActivity opens whatever
        // result code comes back.
        startActivityForResult(intent, 0);
    }

    private void proceed() {
        openLifeActivity();
    }

    private void openLifeActivity() {
        Intent intent = new Intent(this, LifeActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing LifeActivity in the task and
        // clears the activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Through the finish override, this also cancels the pending city check.
        finish();
    }

    private void cancelDelayedStart() {
        // Removes only pending posts of this runnable (the city check); advertRunnable stays queued.
        handler.removeCallbacks(this);
    }

    @Override
    public void finish() {
        cancelDelayedStart();
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            proceed();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        advertView = findViewById(R.id.advert);
        advertImage = (ImageView) findViewById(R.id.advert_image);
        if (advertView != null) {
            advertView.setVisibility(View.GONE);
            handler.postDelayed(advertRunnable, 900);
        }

        // After 2500 ms, run() decides where to go; this is the post that cancelDelayedStart
        // removes.
        handler.postDelayed(this, 2500);
    }


    @Override
    public void run() {
        // Without a selected city the user has to pick one first
        if (LocationManager.getInstance(this).getSelectedCity(true, false) != null) {
            proceed();
        } else {
            chooseCity();
        }
    }
}
