/*
 * Because finish is called inside onCreate, the platform never shows this screen, and onStart and
 * onResume do not run for the instance.
 */
package cn.briletia.share.weibo;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen the Weibo app comes back to after a share. Shares go to Weibo through the platform's
 * send intent, which brings nothing back, so it closes at once.
 */
public class BaseWeiboTransferActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
