/*
 * Posts a comment and then fetches the article again, one after the other in requestInBackground,
 * so the caller gets the updated article from getArticle. Error code 1015 is handled here; every
 * other code goes to AuthTask.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.http.HttpRequest;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.api.HttpsRequestManager;
import cn.briletia.drivers.model.json.Article;

/**
 * 增加评论，然后重新获取文章详情的Task
 */
public class AddCommentTask extends AuthTask {

	private Article article;
	private HttpRequest commentRequest;
	private HttpRequest detailRequest;

	public AddCommentTask(Context context, boolean anonymous, String content, long articleId) {
		super(context);
		// Stays null until requestInBackground has fetched the detail.
		article = null;

		// Both requests are built up front from the same articleId, so the fetched detail is for
		// the article that was commented on.
		commentRequest = ApiRequests.addCommentRequest(context, anonymous, content, articleId);
		detailRequest = ApiRequests.getArticleRequest(articleId);
		setShowProgress(true);
		setShowResultMessage(true);
	}

	@Override
	protected boolean handleErrorCode(int code) {
		// The value returned is passed back to the base task's error handling. True is the
		// default, and only 1015 sets it to false here.
		boolean tryNext = true;
		switch (code) {
			case 1015:
				// Code 1015 gets an empty message, so no toast, and is not retried.
				setResultMessage(1015, "");
				tryNext = false;
				break;

			default:
				tryNext = super.handleErrorCode(code);
				break;
		}

		return tryNext;
	}

	@Override
	protected Object requestInBackground() throws CustomException {
		// The comment response is discarded. An error thrown here skips the detail fetch.
		HttpsRequestManager.fetchData(commentRequest);
		article = (Article) HttpsRequestManager.fetchData(detailRequest);

		// Returns 1 even if the detail came back null, so check getArticle.
		return 1;
	}

	/**
	 * Null before the task runs, or when the detail fetch throws.
	 */
	public Article getArticle() {
		return article;
	}
}
