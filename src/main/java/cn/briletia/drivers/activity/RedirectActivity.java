/*
 * Turns an incoming URI into an in-app screen. The URI host picks a RedirectUtils.CustomUrl, and
 * RedirectUtils.resolveRedirect builds the target intent. This activity then finishes itself and
 * starts that intent with a flag marking it as entered from push. handleIntent runs from both
 * onCreate and onNewIntent, so a reused instance handles each new URI the same way.
 */
package cn.briletia.drivers.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;
import cn.briletia.drivers.utils.RedirectUtils;

public class RedirectActivity extends Activity {
    private void handleIntent() {
        Uri data = getIntent().getData();
        // A missing URI or an unrecognised host ends the activity without any feedback.
        if (data == null) {
            finish();
            return;
        }

        final RedirectUtils.CustomUrl customUrl = RedirectUtils.CustomUrl
                .getUrlByName(data.getHost());
        if (customUrl == null) {
            finish();
            return;
        }

        final Intent intent = RedirectUtils.resolveRedirect(this, data);
        // Alert hosts get 0, so an alert that resolves to no intent closes silently. Every other
        // known host gets 1, which shows the text toast when no intent is resolved.
        final int showNotSupportedMessage;
        switch (customUrl) {
            case Alert:
                showNotSupportedMessage = 0;
                break;
            default:
                showNotSupportedMessage = 1;
                break;
        }
        // Every path past the host check finishes the activity, whether or not a target screen is
        // started.
        finish();
        if (intent != null) {
            intent.putExtra("extra_enter_from_push", true);
            startActivity(intent);
            overrideTransition(customUrl);
        } else if (showNotSupportedMessage != 0) {
            TextToast.showText(this, "\u60a8\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u6b64\u8fde\u63a5\uff0c\u8bf7\u5347\u7ea7\u81f3\u6700\u65b0\u7248\u672c").show();
        }
    }

    /**
     * Only Login and NewUser slide the new screen up from the bottom; every other host keeps the
     * default transition.
     */
    private void overrideTransition(RedirectUtils.CustomUrl customUrl) {
        switch (customUrl) {
            case Login:
                overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                break;
            case NewUser:
                overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() inside handleIntent return the new URI rather than the one
        // that first created the activity.
        setIntent(intent);
        handleIntent();
    }
}
