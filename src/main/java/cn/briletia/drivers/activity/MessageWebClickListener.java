/*
 * Opens WebViewActivity at the message's command URL, with the message title. When MessageDetails
 * holds a share URL, it also passes a web-page ShareContent and turns sharing on. That
 * ShareContent is built from the stored title, content, image path and share URL, read at click
 * time, so they reflect the row bound last.
 */
package cn.briletia.drivers.activity;

import android.content.Intent;
import android.view.View;

import cn.briletia.drivers.model.ShareContent;
import cn.briletia.drivers.model.json.SharePage;
import cn.briletia.drivers.utils.UrlTemplateUtils;
import cn.briletia.share.ShareEntity;

class MessageWebClickListener implements View.OnClickListener {
	final MessageDetailAdapter owner;
	final String url;
	MessageWebClickListener(MessageDetailAdapter adapter, String url) {
		owner = adapter;
		this.url = url;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.owner.activity, WebViewActivity.class);
		if (UrlTemplateUtils.isNotEmpty(owner.owner.shareUrl)) {
			ShareContent shareContent = new ShareContent(
					SharePage.MESSAGE,
					owner.owner.messageId);
			shareContent.setSummary(owner.owner.message)
					.setTitle(owner.owner.title)
					.setImageByLocalRes(
							owner.owner.imagePath)
					.setUrl(owner.owner.shareUrl).setType(ShareEntity.Type.WEBVIEW);
			intent.putExtra("extra_share_content",
					shareContent);
			// Without a share URL neither share extra is added, so only the URL and title go to
			// the web screen.
			intent.putExtra("extra_share_enabled", true);
		}
		intent.putExtra("extra_url", url);
		intent.putExtra("extra_title",
				owner.owner.title);
		owner.owner.startActivity(intent);

	}
}
