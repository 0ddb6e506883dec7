/*
 * Pull-to-refresh callback for the comment screen: each pull reloads the activity's comment list
 * by calling its refresh with false.
 */
package cn.briletia.drivers.activity.life;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ArticleCommentRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final ArticleCommentActivity activity;

	ArticleCommentRefreshListener(ArticleCommentActivity articleCommentActivity) {
		this.activity = articleCommentActivity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		activity.commentList.refresh(false);
	}

}
