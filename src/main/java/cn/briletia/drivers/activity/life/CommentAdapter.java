/*
 * Lists an article's comments under section headers, and treats the hot comments as the leading
 * run of the list. countHotComments measures that run. getCount and getView use it to put the
 * hot-comment header on row 0, a placeholder row when no comment is hot, and the latest-comment
 * header on the first non-hot row. Each bound row gets a LikeClickListener that calls likeComment.
 * likeComment marks the like locally before its task runs, and LikeCallback undoes the mark if the
 * task fails.
 */
package cn.briletia.drivers.activity.life;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briletia.common.util.DateUtils;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.drivers.R;
import cn.briletia.drivers.model.ArticleUpdateManager;
import cn.briletia.drivers.model.json.CommentList;
import cn.briletia.drivers.task.api.LikeCommentTask;
import cn.briletia.drivers.widget.PageableAdapter;

import java.util.Iterator;
import java.util.List;

class CommentAdapter extends BaseAdapter implements PageableAdapter {
	/**
	 * Hot comments are expected first, because only the leading run of hot entries is counted.
	 */
	private List comments;
	/**
	 * Number of leading hot comments; zero switches the adapter into the one-row-offset layout
	 * with a placeholder row.
	 */
	private int hotCount = 0;
	final ArticleCommentActivity activity;
	
	public CommentAdapter(ArticleCommentActivity activity, List comments) {
		this.activity = activity;
		this.comments = comments;
		countHotComments();
	}
	
	/**
	 * The like is recorded locally before the request starts, so the icon stays selected when rows
	 * rebind; a failed task removes the mark again.
	 */
	final void likeComment(long articleId, int commentId) {
		ArticleUpdateManager.getInstance(activity.context).markLiked(articleId, commentId);
		LikeCommentTask task = new LikeCommentTask(activity.context, articleId, commentId);
		task.setListener(new LikeCallback(this, articleId, commentId));
		task.execute();
	}

	public CommentList.Comment getComment(int position) {
		// Outside zero to getCount()-1 this returns null instead of throwing, and getView relies
		// on that to skip binding.
		return position < getCount() && position >= 0 ? (CommentList.Comment)comments.get(position) : null;
	}

	public void countHotComments() {
		hotCount = 0;
		Iterator iterator = comments.iterator();
		// Counts hot flags until the first non-hot comment. For flags 1, 1, 0, 1 the result is 2,
		// and the later hot entry is not counted.
		for (CommentList.Comment comment = null; (iterator.hasNext()) && ((comment = (CommentList.Comment)iterator.next()).getHot() == 1); hotCount += 1);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public List getItems() {
		return comments;
	}

	@Override
	public int getCount() {
		// An empty or null list gives zero rows, so not even the headers are shown.
		if ((comments == null) || (comments.size() == 0))
			return 0;

		// One extra row holds the no-hot-comment placeholder. For example, 3 comments with none
		// hot give 4 rows: row 0 is the placeholder and rows 1 to 3 show comments 0 to 2.
		if (hotCount == 0)
			return 1 + comments.size();
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_article_comment, null);
		}

		TextView dividerText = (TextView) convertView.findViewById(R.id.divider_text);
		
		View noHotCommentView = convertView.findViewById(R.id.tv_no_hot_comment);
		
		View commentContainer = convertView
				.findViewById(R.id.rl_commment_container);
		
		TextView praiseText = (TextView) convertView.findViewById(R.id.tv_praise);
		ImageView praiseIcon = (ImageView) convertView.findViewById(R.id.iv_praise);
		
		TextView plusView = (TextView) convertView.findViewById(R.id.plus);
		TextView commentText = (TextView) convertView.findViewById(R.id.comment);
		
		// Row 0 always carries the hot header, whether it holds a hot comment or the placeholder.
		if (position == 0) {
			dividerText.setVisibility(View.VISIBLE);
			dividerText.setText("热门评论");
			dividerText.setTextColor(activity.getResources().getColor(R.color.text_green));
			if (hotCount == 0){
				commentContainer.setVisibility(View.INVISIBLE);
				commentText.setVisibility(View.INVISIBLE);
				noHotCommentView.setVisibility(View.VISIBLE);
				// The placeholder row returns before any comment is bound.
				return convertView;
			}else{
				// Recycled rows may have been the placeholder, so visibility is restored here.
				commentText.setVisibility(View.VISIBLE);
				commentContainer.setVisibility(View.VISIBLE);
				noHotCommentView.setVisibility(View.INVISIBLE);
			}
		} else if (((hotCount > 0) && (position == hotCount))
				|| ((hotCount == 0) && (position == 1))) {
			// This is the first non-hot row: index hotCount when hot comments exist, or row 1 just
			// after the placeholder.
			dividerText.setVisibility(View.VISIBLE);
			dividerText.setText("最新评论");
			dividerText.setTextColor(activity.getResources().getColor(R.color.text_gray));
		} else {
			dividerText.setVisibility(View.GONE);
		}
		// These are reset for every row, because a recycled view may still hold a deleted
		// comment's or the placeholder's hidden state.
		commentText.setVisibility(View.VISIBLE);
		commentContainer.setVisibility(View.VISIBLE);
		noHotCommentView.setVisibility(View.INVISIBLE);

		// Shifts past the placeholder row when no comment is hot. With hotCount 0, row 1 maps to
		// comment 0.
		CommentList.Comment comment = getComment(hotCount == 0 ? position - 1
				: position);
		AsyncImageView avatar;
		TextView name;
		TextView floor;
		TextView time;

		if (comment != null) {
			avatar = (AsyncImageView) convertView.findViewById(R.id.avatar);
			name = (TextView) convertView.findViewById(R.id.name);
			floor = (TextView) convertView.findViewById(R.id.floor);
			time = (TextView) convertView.findViewById(R.id.time);
			floor.setText(comment.getOrder_id() + "楼");
			
			// A deleted comment keeps its floor number but shows a fixed icon and name, and hides
			// time, likes and text.
			if (comment.getDeleted() == 1) {
				avatar.setImageResource(R.drawable.ic_police);
				name.setText("该评论已被删除");
				name.setTextColor(Color.BLACK);
				time.setVisibility(View.INVISIBLE);
				praiseText.setVisibility(View.INVISIBLE);
				praiseIcon.setVisibility(View.INVISIBLE);
				commentText.setVisibility(View.GONE);
			} else {
				avatar.setImageUrl(comment.getHead_image_url());
				name.setText(comment.getName());
				name.setTextColor(activity.getResources().getColor(R.color.blue));
				// create_time is treated as seconds and scaled to milliseconds for formatting.
				long timestamp = comment.getCreate_time() * 1000L;
				time.setVisibility(View.VISIBLE);
				time.setText(DateUtils.formatTime(timestamp));
				
				praiseText.setVisibility(View.VISIBLE);
				praiseText.setText(comment.getLike_count()+"");
				
				final Animation animation = AnimationUtils.loadAnimation(activity.context, R.anim.anim_plus_one);
				// 判断是否赞过
				boolean like = ArticleUpdateManager.getInstance(activity)
						.isLiked(comment.getArticle_id(),
								comment.getComment_id());
				// 注册点击事件
				praiseIcon.setVisibility(View.VISIBLE);
				// The selected state comes from the stored like marks, and LikeClickListener uses
				// it to allow only one like per comment.
				praiseIcon.setSelected(like);
				// A new listener is attached on each bind so it refers to this row's comment and
				// views, not those of a recycled row.
				praiseIcon.setOnClickListener(new LikeClickListener(this, praiseIcon, praiseText, comment, plusView, animation));
				commentText.setVisibility(View.VISIBLE);
				commentText.setText(comment.getComment());
			}
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row is clickable as a whole; only the like icon inside a row reacts.
		return false;
	}

	@Override
	public void notifyDataSetChanged() {
		// hotCount is recomputed on every data change, before the observers are told, because
		// getCount and getView both depend on it.
		countHotComments();
		super.notifyDataSetChanged();
	}
}
