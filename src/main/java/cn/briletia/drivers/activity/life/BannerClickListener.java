/*
 * Click handler for one banner page: it holds the adapter and the article bound to that page, and
 * hands each click to the adapter's onArticleClick.
 */
package cn.briletia.drivers.activity.life;

import android.view.View;

import cn.briletia.drivers.model.json.Article;

class BannerClickListener implements View.OnClickListener {

	final LifeBannerAdapter adapter;
	final Article article;

	BannerClickListener(LifeBannerAdapter adapter, Article article) {
		this.adapter = adapter;
		this.article = article;
	}

	@Override
	public void onClick(View view) {
		adapter.onArticleClick(view, article);
	}

}
