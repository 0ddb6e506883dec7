/*
 * Hooks the article detail screen into the shared share flow. The parent is built with the page,
 * its id and false. After a successful share the parent's handling runs, then the activity records
 * it. All other share events go to the parent unchanged.
 */
package cn.briletia.drivers.activity.life;

import android.content.Context;

import cn.briletia.drivers.model.json.SharePage;
import cn.briletia.drivers.utils.ShareCallback;
import cn.briletia.share.ShareResult;

/**
 * Adds share recording on top of ShareCallback.
 */
class ArticleShareCallback extends ShareCallback {
	final ArticleDetailActivity activity;

	public ArticleShareCallback(ArticleDetailActivity activity, Context context, SharePage page, long pageId) {
		super(context, page, pageId, false);
		this.activity = activity;
	}
	@Override
	public void onShareSuccess(ShareResult result, String type) {
		// Base handling runs first, then the activity records the result and the share type.
		super.onShareSuccess(result, type);
		activity.recordShare(result, type);
	}
}
