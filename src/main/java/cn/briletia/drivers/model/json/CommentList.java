/*
 * Holds a list of Comment records. CommentList is a raw ArrayList that also implements
 * JSONArrayBean: its add override narrows each incoming JSONBean to Comment before storing it, and
 * getGenericClass names Comment as the element class. Comment itself is a plain bean of private
 * fields, each with a matching getter and setter whose snake_case names follow the field names.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;

import java.util.ArrayList;

public class CommentList extends ArrayList implements JSONArrayBean {

	private static final long serialVersionUID = -6154758578672336696L;

	/**
	 * Casts before adding, so a JSONBean that is not a Comment throws ClassCastException and the
	 * list is left unchanged.
	 */
	@Override
	public boolean add(JSONBean comment) {
		return super.add((Comment) comment);
	}

	/**
	 * Returns Comment.class so callers working through JSONArrayBean can tell which bean type the
	 * list holds; it must agree with the cast in add.
	 */
	@Override
	public Class getGenericClass() {
		return Comment.class;
	}

	public static class Comment implements JSONBean {

		private static final long serialVersionUID = -4186088008120722186L;

		/**
		 * article_id is the only long field; the other ids and counters are int.
		 */
		private long article_id;
		private int comment_id;
		private String comment;
		private String name;
		private String head_image_url;
		private int hot;
		private int order_id;
		private int create_time;
		private int deleted;
		private int like_count;

		public long getArticle_id() {
			return article_id;
		}

		public String getComment() {
			return comment;
		}

		public int getComment_id() {
			return comment_id;
		}

		public int getCreate_time() {
			return create_time;
		}

		public int getDeleted() {
			return deleted;
		}

		public String getHead_image_url() {
			return head_image_url;
		}

		public int getHot() {
			return hot;
		}

		public int getLike_count() {
			return like_count;
		}

		public String getName() {
			return name;
		}

		public int getOrder_id() {
			return order_id;
		}

		public void setArticle_id(long article_id) {
			this.article_id = article_id;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setComment_id(int comment_id) {
			this.comment_id = comment_id;
		}

		public void setCreate_time(int create_time) {
			this.create_time = create_time;
		}

		public void setDeleted(int deleted) {
			this.deleted = deleted;
		}

		public void setHead_image_url(String head_image_url) {
			this.head_image_url = head_image_url;
		}

		public void setHot(int hot) {
			this.hot = hot;
		}

		public void setLike_count(int like_count) {
			this.like_count = like_count;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setOrder_id(int order_id) {
			this.order_id = order_id;
		}
	}
}
