/*
 * Shows the about page. afterCreate sets the title and fills the version line from DeviceInfo.
 * onClick sends logo taps to onLogoClick and hands every other view to the base handler.
 */
package cn.briletia.drivers.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.util.DeviceInfo;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.FrameActivity;

public class AboutUsActivity extends FrameActivity {
    
    private TextView versionText;

    private void onLogoClick() {
        
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();

        setTitle("关于我们");

        versionText = (TextView) findViewById(R.id.version);
        versionText.setText("Version "+ DeviceInfo.getVersionName(this));
        
    }
    @Override
    public void onClick(View view) {
        // A null view returns here, before view.getId() is reached.
        if (view == null)
            return;
        
        switch (view.getId()) {
        case R.id.logo:
            onLogoClick();
            break;
        // Every id other than the logo falls back to FrameActivity's handler.
        default:
            super.onClick(view);
            break;
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }

    @Override
    protected int getExitAnimation() {
        return R.anim.slide_out_to_right;
    }

    /**
     * Slides in from the right and out to the right, the same pair FeedbackActivity uses.
     */
    @Override
    protected int getEnterAnimation() {
        return R.anim.slide_in_from_right;
    }

}
