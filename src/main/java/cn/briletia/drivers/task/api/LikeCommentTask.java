/*
 * Sends the comment-like request and shows no progress or message, so a failure is not surfaced
 * here.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.HttpRequest;
import cn.briletia.common.thread.ThreadPools;
import cn.briletia.drivers.api.ApiRequests;

import java.util.concurrent.Executor;

/**
 * Sends the comment like request on the low-priority executor, with no progress or message.
 */
public class LikeCommentTask extends BaseRequestTask {

	public LikeCommentTask(Context context, long articleId, int commentId) {
		this(context, ApiRequests.likeCommentRequest(articleId, commentId));
	}

	public LikeCommentTask(Context context, HttpRequest request) {
		super(context, request);

		setShowResultMessage(false);
		setShowProgress(false);
	}

	/**
	 * Only this task moves to the low-priority pool; other tasks keep whatever executor
	 * BaseRequestTask supplies.
	 */
	@Override
	protected Executor getExecutor() {
		return ThreadPools.getLowPriorityExecutor();
	}

}
