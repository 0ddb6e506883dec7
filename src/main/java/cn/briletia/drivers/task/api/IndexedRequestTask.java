package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.Request;
import cn.briletia.drivers.api.ApiRequests;

public class IndexedRequestTask extends BaseRequestTask {

	public IndexedRequestTask(Context context, int index) {
		this(context, ApiRequests.getConfigRequest(index));
	}

	public IndexedRequestTask(Context context, Request request) {
		super(context, request);
		setShowProgress(false);
		setShowResultMessage(false);
	}
}
