/*
 * Handles the result of the add-comment task for the comment dialog. On success it closes the
 * dialog with RESULT_OK, clears the draft and the anonymous setting, and stores the article the
 * task returned. On failure only code 1015 is acted on: the typed text is saved as a draft and the
 * title turns red with a rule-violation message.
 */
package cn.briletia.drivers.activity.life;

import android.app.Activity;
import android.graphics.Color;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.model.json.Article;
import cn.briletia.drivers.task.api.AddCommentTask;
import cn.briletia.drivers.utils.ProfileHolder;

class CommentSubmitCallback implements TaskListener {
	final CommentDialog dialog;
	final AddCommentTask task;

	CommentSubmitCallback(CommentDialog dialog, AddCommentTask task) {
		this.dialog = dialog;
		this.task = task;
	}

	@Override
	public void onSuccess(Task t, Object result) {
		TextToast.showText(dialog, "评论成功").show();
		dialog.setResult(Activity.RESULT_OK);
		dialog.dismissDialog();

		// 删除草稿
		dialog.updateManager.clearCommentDraft();
		// Resets anonymous so the next comment starts out named.
		dialog.updateManager.setAnonymous(false);

		// The article is saved even for guests; a favorite copy is refreshed only when the user is
		// logged in.
		Article article = task.getArticle();
		if (article != null) {
			dialog.articleRepository.saveArticle(article);
			if(ProfileHolder.getInstance(dialog.context).isLoggedIn(dialog.context)){
				dialog.favoriteDao.updateIfFavorite(article);
			}
		}
	}

	@Override
	public void onFailure(Task t, Object result) {
		// A non-Integer result keeps -1, so such failures leave the dialog unchanged.
		int code = -1;
		if (result instanceof Integer) {
			code = ((Integer) result).intValue();
		}

		if (code == 1015) {
			String content = dialog.commentInput.getText().toString();
			dialog.updateManager.setCommentDraft(content);
			dialog.titleText.setTextColor(Color.RED);
			dialog.titleText.setText("内容违反相关规定");
		}
	}
}
