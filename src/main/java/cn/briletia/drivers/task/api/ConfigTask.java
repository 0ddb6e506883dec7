/*
 * Fetches the config for a city without a progress indicator or a result message.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.Request;
import cn.briletia.drivers.api.ApiRequests;

public class ConfigTask extends BaseRequestTask {

	/**
	 * The cityId is passed straight to getConfigRequest.
	 */
	public ConfigTask(Context context, int cityId) {
		this(context, ApiRequests.getConfigRequest(cityId));
	}

	public ConfigTask(Context context, Request request) {
		super(context, request);
		setShowProgress(false);
		setShowResultMessage(false);
	}
}
