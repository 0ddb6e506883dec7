/*
 * Runs the given request through BaseRequestTask with no extra setup or result handling.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.HttpRequest;

public class SimpleRequestTask extends BaseRequestTask {

	public SimpleRequestTask(Context context, HttpRequest request) {
		super(context, request);
	}

}
