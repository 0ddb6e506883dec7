/*
 * The app's ShareManager settings. The share text is taken from the helper on every call, so it
 * can change between shares, while the web URL, app ids and the transfer activity are constants.
 */
package cn.briletia.drivers.utils;

import cn.briletia.drivers.activity.WeiboTransferActivity;
import cn.briletia.share.ShareManager;

/**
 * Share settings for ShareManager. The share text comes from the helper on each call; the URL, app
 * ids and Weibo activity are fixed.
 */
class AppShareManager extends ShareManager {

    /**
     * Set once in the constructor and read on every getShareText call.
     */
    final AppShareHelper helper;

    AppShareManager(AppShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public String getShareText() {
        return helper.getShareText();
    }

    @Override
    public String getWebUrl() {
        return "http://m.app.example/";
    }

    @Override
    public String getWeiboAppKey() {
        return "YOUR_WEIBO_APP_KEY";
    }

    @Override
    public String getWeixinAppId() {
        return "YOUR_WEIXIN_APP_ID";
    }

    @Override
    public String getQqAppId() {
        return "YOUR_QQ_APP_ID";
    }

    @Override
    public Class getWeiboTransferActivity() {
        // The activity class ShareManager receives for the getWeiboTransferActivity setting.
        return WeiboTransferActivity.class;
    }
}
