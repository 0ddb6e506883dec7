package cn.briletia.drivers.activity.life;

import android.view.View;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.model.json.CommentList;
import cn.briletia.drivers.task.api.SimpleRequestTask;

class CommentLoadCallback implements TaskListener {

	final ArticleCommentActivity activity;
	final SimpleRequestTask commentTask;

	CommentLoadCallback(ArticleCommentActivity articleCommentActivity, SimpleRequestTask commentTask) {
		this.activity = articleCommentActivity;
		this.commentTask = commentTask;
	}

	@Override
	public void onSuccess(Task task, Object state) {
		// Any success hides the error view, turns load-more back on and resets the footer to state
		// 0.
		activity.netErrorView.setVisibility(View.GONE);
		activity.commentList.setAutoLoad(true);
		activity.commentList.setFooterState(0);
		CommentList comments = (CommentList) commentTask.getResult();
		if (comments.size() > 0) {
			activity.setEmptyVisible(false);

			activity.commentList.setPagination(1000, 40, activity.pageIndex);

			// 更新评论列表
			if (activity.refreshing) {
				activity.commentList.setItems(comments);
			} else {
				activity.commentList.appendItems(activity.pageIndex, comments);
			}
		} else {
			activity.commentList.setFooterState(0);
			// An empty result with refreshing shows the empty view and clears the list.
			if (activity.refreshing) {
				activity.setEmptyVisible(true);
				activity.commentList.setItems(comments);
			}
			// Any empty result marks the last page.
			activity.commentList.setPagination(activity.getCommentCount(), 40);
		}
	}

	@Override
	public void onFailure(Task task, Object state) {
		// The footer goes to state 2 on every failure. The error view and disabled load-more apply
		// only when refreshing is true.
		activity.commentList.setFooterState(2);
		if (activity.refreshing) {
			activity.netErrorView.setVisibility(View.VISIBLE);
			activity.commentList.setAutoLoad(false);
		}
	}

}
