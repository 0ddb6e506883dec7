/*
 * Click handler that shares the bound content on the ShareResult.WEIXIN_FRIENDS channel through
 * ShareUtils.share. A null callback makes share build a default one from the activity and the
 * content's page.
 */
package cn.briletia.drivers.utils;

import android.app.Activity;
import android.view.View;

import cn.briletia.drivers.model.ShareContent;
import cn.briletia.share.ShareListener;
import cn.briletia.share.ShareResult;

final class WeixinFriendsClickListener implements View.OnClickListener {
    final Activity activity;
    final ShareContent content;
    final ShareListener callback;

    WeixinFriendsClickListener(Activity activity, ShareContent content, ShareListener callback) {
        this.activity = activity;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        ShareUtils.share(activity, content, ShareResult.WEIXIN_FRIENDS, callback);
    }
}
