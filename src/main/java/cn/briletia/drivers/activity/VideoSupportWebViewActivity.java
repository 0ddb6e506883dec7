/*
 * Web view screen that turns on hardware acceleration for its window from Honeycomb onward. It
 * also forwards the activity's pause and resume to the web view's own onPause and onResume. Those
 * methods are looked up by reflection on the web view's runtime class, and any failure, such as
 * the method not existing, is only logged at verbose level.
 */
package cn.briletia.drivers.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class VideoSupportWebViewActivity extends WebViewActivity {
    public static final String LOG_TAG = "VideoSupportWeb";

    @Override
    protected void onCreate(Bundle icicle) {
        // The flag is set before super.onCreate so that it is already in place when the parent
        // builds its content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        super.onCreate(icicle);
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // getMethod finds only public methods, including inherited ones, and throws if none
            // matches; the catch below turns that into a log entry.
            final Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView);
        } catch (Exception e) {
            Log.v(LOG_TAG, "", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            final Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView);
        } catch (Exception e) {
            Log.v(LOG_TAG, "", e);
        }
    }
}
