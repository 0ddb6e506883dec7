package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.HttpRequest;
import cn.briletia.common.thread.ThreadPools;
import cn.briletia.drivers.api.ApiRequests;

import java.util.concurrent.Executor;

/**
 * Sends the comment like request on the low-priority executor, with no progress or message.
 */
public class ExecutorTask extends BaseRequestTask {

	public ExecutorTask(Context context, long commentId, int action) {
		this(context, ApiRequests.likeCommentRequest(commentId, action));
	}

	public ExecutorTask(Context context, HttpRequest request) {
		super(context, request);

		setShowResultMessage(false);
		setShowProgress(false);
	}

	@Override
	protected Executor getExecutor() {
		return ThreadPools.getLowPriorityExecutor();
	}

}
