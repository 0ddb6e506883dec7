/*
 * Listens to a like-comment task. The like is marked before the task runs, so success needs
 * nothing. Failure removes the mark, so the icon shows unselected on the next bind.
 */
package cn.briletia.drivers.activity.life;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.model.ArticleUpdateManager;

class LikeCallback implements TaskListener {
	final long articleId;
	final int commentId;
	final CommentAdapter adapter;

	LikeCallback(CommentAdapter adapter, long articleId, int commentId) {
		this.adapter = adapter;
		this.articleId = articleId;
		this.commentId = commentId;
	}

	@Override
	public void onSuccess(Task task, Object result) {
	}

	@Override
	public void onFailure(Task task, Object result) {
		ArticleUpdateManager.getInstance(adapter.activity.context)
				.unmarkLiked(articleId, commentId);
	}
}
