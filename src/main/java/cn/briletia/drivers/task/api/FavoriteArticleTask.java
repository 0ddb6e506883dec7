/*
 * Sends the favorite request for an article, showing progress and the result message. toFavorite
 * is passed through, so one task type serves both values.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.HttpRequest;
import cn.briletia.drivers.api.ApiRequests;

/**
 * 主要可以用来收藏
 */
public class FavoriteArticleTask extends BaseRequestTask {

	/**
	 * Builds the favorite request for the article id, passing toFavorite through unchanged.
	 */
	public FavoriteArticleTask(Context context, long articleId, boolean toFavorite) {
		this(context, ApiRequests.favoriteArticleRequest(articleId, toFavorite));
	}

	/**
	 * The settings apply to both constructors, because the first one delegates here.
	 */
	public FavoriteArticleTask(Context context, HttpRequest request) {
		super(context, request);
		setShowProgress(true);
		setShowResultMessage(true);
	}

}
