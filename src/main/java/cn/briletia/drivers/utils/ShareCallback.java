/*
 * Share listener that shows a toast for each outcome, using friendlier wording when the share is a
 * recommendation. After a successful share of a page, it starts a ShareChannelTask with the
 * channel, the page and the page ID.
 */
package cn.briletia.drivers.utils;

import android.content.Context;

import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.model.json.APIShareChannel;
import cn.briletia.drivers.model.json.SharePage;
import cn.briletia.drivers.task.api.ShareChannelTask;
import cn.briletia.share.ShareListener;
import cn.briletia.share.ShareResult;

public class ShareCallback implements ShareListener {
    private Context context;
    private SharePage page;
    private long pageId;
    private boolean recommend;

    public ShareCallback(Context context, SharePage page, long pageId, boolean recommend) {
        this.context = context;
        this.page = page;
        this.pageId = pageId;
        this.recommend = recommend;
    }

    @Override
    public void onShareSuccess(ShareResult shareResult, String shareUrl) {
        TextToast.showText(context, recommend ? "推荐成功啦~朋友们会很感激你!" : "分享成功").show();
        // Only shares tied to a page are reported. With a null page, the success toast is shown
        // and nothing else happens.
        if (page != null) {
            APIShareChannel channel = ShareUtils.toApiChannel(shareResult);
            new ShareChannelTask(context, channel, page, pageId).execute();
        }
    }

    @Override
    public void onShareFailed(ShareResult shareResult, String msg) {
        TextToast.showText(context, recommend ? "分享出了状况，马上再试一次吧!" : "分享失败").show();
    }

    @Override
    public void onShareCancelled(ShareResult shareResult, String msg) {
        TextToast.showText(context, recommend ? "怎么取消了？朋友们都在翘首以盼啊！" : "分享已取消").show();
    }


    @Override
    public void onAppNotInstalled(ShareResult result, String error) {
        // Uses the static ShareUtils.appContext instead of the stored context, so ShareUtils.init
        // must have run before this callback fires.
        TextToast.showText(ShareUtils.appContext, "应用不存在或版本低，请下载最新版应用").show();
    }

    @Override
    public void onShareStart(ShareResult shareResult, String msg) {

    }
}
