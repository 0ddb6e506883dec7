/*
 * Requests the tail-limit city list with a -1, -1 time range and leaves the progress and message
 * settings at the base task's values.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.HttpRequest;
import cn.briletia.drivers.api.ApiRequests;

/**
 * 限号查询城市列表
 */
public class TailLimitCitiesTask extends BaseRequestTask {

	/**
	 * Requests the tail-limit city list.
	 */
	public TailLimitCitiesTask(Context context) {
		this(context, ApiRequests.getTailLimitCitiesRequest());
	}

	public TailLimitCitiesTask(Context context, HttpRequest request) {
		super(context, request);
		setTimeRange(-1L, -1L);

	}
}
