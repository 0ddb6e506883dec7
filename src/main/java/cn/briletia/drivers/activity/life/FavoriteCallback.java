/*
 * Applies a successful favorite or unfavorite request to the article detail screen. It updates the
 * activity flag and the article, animates and shows or hides the favorite icon, and adds the
 * article to the favorites store or removes it by original id. A failure changes nothing.
 */
package cn.briletia.drivers.activity.life;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;

class FavoriteCallback implements TaskListener {
	final ArticleDetailActivity activity;
	final boolean favorite;

	FavoriteCallback(ArticleDetailActivity activity, boolean favorite) {
		this.activity = activity;
		this.favorite = favorite;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		activity.favorite = favorite;
		// Favoriting plays the reverse animation and unfavoriting the forward one.
		int animationId = favorite ? R.anim.anim_favorate_reverse
				: R.anim.anim_favorate;
		final Animation animation = AnimationUtils.loadAnimation(activity,
				animationId);
		activity.favoriteIcon.startAnimation(animation);
		activity.favoriteIcon.setVisibility(favorite ? View.VISIBLE
				: View.GONE);
		activity.article.setFavorite(favorite);
		if (favorite) {
			TextToast.showText(activity, "收藏成功").show();
			activity.favoriteDao.saveArticle(activity.article);
		} else {
			TextToast.showText(activity, "取消收藏").show();
			activity.favoriteDao.deleteById(activity.article
					.getOriginal_id());
		}
		// The article is saved in both cases, so the stored copy carries the new favorite flag.
		activity.articleRepository.saveArticle(activity.article);
	}

	@Override
	public void onFailure(Task task, Object result) {
	}
}
