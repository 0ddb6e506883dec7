/*
 * JSON bean for one article: ids, type and type name, counters, a create_time int, favorite and
 * comment flags, image, share and page URLs, title and summary, all with plain getters and
 * setters. equals compares every field, so two copies of one article with different view or share
 * counts are unequal. hashCode folds only article_id, so equal articles hash alike and copies with
 * the same id share a bucket.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

public class Article implements JSONBean {

	private static final long serialVersionUID = 2200907875493387954L;

	/**
	 * The only field hashCode reads.
	 */
	private long article_id;

	private int article_type;

	private String article_type_name;

	private String badge_image_url;

	private int comment_count;

	private int create_time;

	private boolean favorite;

	private boolean forbid_comment;

	private boolean forbid_favorite;

	private String image_url;

	private long original_id;

	private int share_count;

	private String share_url;

	private String summary;

	private String title;

	private String url;

	private int view_count;

	/**
	 * Fields are checked one by one, and the first mismatch returns false. For example, the same
	 * article_id with view_count 10 and 11 gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses getClass, not instanceof, so a subclass instance never equals a plain Article and
		// the check stays symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Article other = (Article) obj;
		if (article_id != other.article_id) {
			return false;
		}
		if (article_type != other.article_type) {
			return false;
		}
		// This null-safe pattern repeats for each string field: null equals only null; otherwise
		// String.equals decides.
		if (article_type_name == null) {
			if (other.article_type_name != null) {
				return false;
			}
		} else if (!article_type_name.equals(other.article_type_name)) {
			return false;
		}
		if (badge_image_url == null) {
			if (other.badge_image_url != null) {
				return false;
			}
		} else if (!badge_image_url.equals(other.badge_image_url)) {
			return false;
		}
		if (comment_count != other.comment_count) {
			return false;
		}
		if (create_time != other.create_time) {
			return false;
		}
		if (favorite != other.favorite) {
			return false;
		}
		if (forbid_comment != other.forbid_comment) {
			return false;
		}
		if (forbid_favorite != other.forbid_favorite) {
			return false;
		}
		if (image_url == null) {
			if (other.image_url != null) {
				return false;
			}
		} else if (!image_url.equals(other.image_url)) {
			return false;
		}
		if (original_id != other.original_id) {
			return false;
		}
		if (share_count != other.share_count) {
			return false;
		}
		if (share_url == null) {
			if (other.share_url != null) {
				return false;
			}
		} else if (!share_url.equals(other.share_url)) {
			return false;
		}
		if (summary == null) {
			if (other.summary != null) {
				return false;
			}
		} else if (!summary.equals(other.summary)) {
			return false;
		}
		if (title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!title.equals(other.title)) {
			return false;
		}
		if (url == null) {
			if (other.url != null) {
				return false;
			}
		} else if (!url.equals(other.url)) {
			return false;
		}
		if (view_count != other.view_count) {
			return false;
		}
		return true;
	}

	/**
	 * Equal articles have the same article_id, so they share this hash.
	 */
	@Override
	public int hashCode() {
		// XORs the high and low 32 bits of the id. For example, id 5 gives 5, and id 4294967297
		// (high 1, low 1) gives 0.
		return (int) (article_id ^ (article_id >>> 32));
	}

	public long getArticle_id() {
		return article_id;
	}

	public int getArticle_type() {
		return article_type;
	}

	public String getArticle_type_name() {
		return article_type_name;
	}

	public String getBadge_image_url() {
		return badge_image_url;
	}

	public int getComment_count() {
		return comment_count;
	}

	public int getCreate_time() {
		return create_time;
	}

	public String getImage_url() {
		return image_url;
	}

	public long getOriginal_id() {
		return original_id;
	}

	public int getShare_count() {
		return share_count;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getView_count() {
		return view_count;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public boolean isForbid_comment() {
		return forbid_comment;
	}

	public boolean isForbid_favorite() {
		return forbid_favorite;
	}

	/**
	 * Changing article_id changes hashCode, so do not change it while the article sits in a
	 * HashSet or as a HashMap key.
	 */
	public void setArticle_id(long article_id) {
		this.article_id = article_id;
	}

	public void setArticle_type(int article_type) {
		this.article_type = article_type;
	}

	public void setArticle_type_name(String article_type_name) {
		this.article_type_name = article_type_name;
	}

	public void setBadge_image_url(String badge_image_url) {
		this.badge_image_url = badge_image_url;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setForbid_comment(boolean forbid_comment) {
		this.forbid_comment = forbid_comment;
	}

	public void setForbid_favorite(boolean forbid_favorite) {
		this.forbid_favorite = forbid_favorite;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setOriginal_id(long original_id) {
		this.original_id = original_id;
	}

	/**
	 * share_count counts in equals but not in hashCode, so changing it keeps the hash but can
	 * break equality with an earlier copy.
	 */
	public void setShare_count(int share_count) {
		this.share_count = share_count;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

}
