/*
 * Handles a tap on a comment's like icon. Only an unselected icon reacts: it becomes selected, the
 * shown count rises by one, the like is sent through the adapter and the comment's count is raised
 * to match.
 */
package cn.briletia.drivers.activity.life;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briletia.drivers.model.json.CommentList;

class LikeClickListener implements View.OnClickListener {
	final ImageView likeIcon;
	final TextView likeCount;
	final CommentList.Comment comment;
	final TextView plusView;
	final Animation animation;
	final CommentAdapter adapter;
	
	LikeClickListener(CommentAdapter adapter, ImageView likeIcon, TextView likeCount, CommentList.Comment comment, TextView plusView, Animation animation) {
		this.adapter = adapter;
		this.likeIcon = likeIcon;
		this.likeCount = likeCount;
		this.comment = comment;
		this.plusView = plusView;
		this.animation = animation;
	}

	@Override
	public void onClick(View v) {
		// A selected icon means already liked, so repeated taps do nothing.
		if (!likeIcon.isSelected()) {
			likeIcon.setSelected(true);
			// The text is computed from the old count before the model is incremented, so both end
			// up equal. For example, 4 shows 5 and the comment stores 5.
			likeCount.setText((comment.getLike_count() + 1) + "");
			adapter.likeComment(comment.getArticle_id(),
					comment.getComment_id());
			comment.setLike_count(comment.getLike_count() + 1);
			plusView.startAnimation(animation);
		}		
	}
}
