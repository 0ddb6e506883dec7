package cn.briletia.drivers.activity;

import android.view.View;

import cn.briletia.drivers.model.ShareContent;
import cn.briletia.drivers.model.json.SharePage;
import cn.briletia.drivers.utils.ShareUtils;
import cn.briletia.share.ShareEntity;

class MessageDetailShareClickListener implements View.OnClickListener {
	final MessageDetails owner;
	MessageDetailShareClickListener(MessageDetails md) {
		owner = md;
	}
	@Override
	public void onClick(View v) {
		ShareContent shareContent = new ShareContent(SharePage.MESSAGE, owner.messageId);
		shareContent.setSummary(owner.message).setTitle(owner.title)
				.setImageByLocalRes(
						owner.imagePath)
				.setUrl(owner.shareUrl).setType(ShareEntity.Type.WEBVIEW);
		ShareUtils.createShareDialog(
				owner.activity, "分享到", shareContent, true).show(owner.getSupportFragmentManager(), "fragment_share");

	}
}
