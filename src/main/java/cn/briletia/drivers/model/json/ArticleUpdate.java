/*
 * JSON bean for one article's pending changes: id, view count, favorite flag and share count,
 * defaulting to 0 and false. ArticleUpdateManager and ArticleUpdateCallback set only article_id
 * and share_count; toString prints all four fields.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

public class ArticleUpdate implements JSONBean {

	private static final long serialVersionUID = -192100513178249944L;

	private long article_id;

	private int view_count = 0;

	private boolean favorite = false;

	/**
	 * No setter bounds it; ArticleUpdateCallback lowers it by the count sent once an upload
	 * succeeds.
	 */
	private int share_count = 0;

	public long getArticle_id() {
		return article_id;
	}

	public int getShare_count() {
		return share_count;
	}

	public int getView_count() {
		return view_count;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setArticle_id(long article_id) {
		this.article_id = article_id;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setShare_count(int share_count) {
		this.share_count = share_count;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

	@Override
	public String toString() {
		return "ArticleUpdate{" +
				"article_id=" + article_id +
				", view_count=" + view_count +
				", favorite=" + favorite +
				", share_count=" + share_count +
				'}';
	}
}
