/*
 * Sends a share request quietly, with no progress indicator and no result message. The second
 * constructor builds the request from a channel, a page and a page id. Both constructors set the
 * range to -1, -1, so the cache-flag fetch path runs.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.Request;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.model.json.APIShareChannel;
import cn.briletia.drivers.model.json.SharePage;

public class ShareChannelTask extends BaseRequestTask {

	public ShareChannelTask(Context context, Request request) {
		super(context, request);
		setShowProgress(false);
		setShowResultMessage(false);
		setTimeRange(-1, -1);
	}

	public ShareChannelTask(Context context, APIShareChannel channel,
			SharePage page, long pageId) {
		this(context, ApiRequests.shareRequest(channel, page, pageId));
	}
}
