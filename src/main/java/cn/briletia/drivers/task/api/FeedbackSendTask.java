/*
 * Sends a feedback request with a progress indicator, and shows the code-1 success message that
 * BaseRequestTask returns whenever the fetch completes without throwing.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.Request;

public class FeedbackSendTask extends BaseRequestTask {

	public FeedbackSendTask(Context context, Request request) {
		super(context, request);

		setShowResultMessage(true);
		setShowProgress(true);
		setTimeRange(-1, -1);

		setResultMessage(1, "发送成功，谢谢您的反馈");
	}
}
