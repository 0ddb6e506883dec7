/*
 * Lists the user's message subjects from MessageDao through a cursor adapter. A tap marks the
 * message read, then opens either WebViewActivity with share content (when the message is
 * direct-open and has a command URL) or MessageDetails by message id. The base class calls
 * createAdapter, which needs the messageDao that onCreate creates.
 */
package cn.briletia.drivers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.briletia.common.cache.FileCache;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.profile.MoreActivity;
import cn.briletia.drivers.database.MessageDao;
import cn.briletia.drivers.model.ShareContent;
import cn.briletia.drivers.model.json.Message;
import cn.briletia.drivers.model.json.SharePage;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.share.ShareEntity;

import java.io.File;

public class MessageBox extends MessageListActivity implements AdapterView.OnItemClickListener {
	
	private MessageSubjectAdapter messageAdapter;
	MessageDao messageDao;

	@Override
	protected MessageListCursorAdapter createAdapter(String userKey) {
		// Keeps the adapter so that onItemClick can map a list position to its message.
		messageAdapter = new MessageSubjectAdapter(this,
		        this, messageDao.queryMessages(userKey));
		return messageAdapter;

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.simple_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleWithIcon("消息盒子", R.drawable.ic_message_brown);
		addTitleImageButton(R.id.refresh, R.drawable.btn_refresh).setOnClickListener(this);
		// createAdapter dereferences messageDao, so it works only once this line has run.
		messageDao = new MessageDao(this);
	}

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		Message message = messageAdapter
				.getMessageAt(position);
		String userKey = ProfileHolder
				.getInstance(this).getUserIdentifier(this);
		// The message is marked read before either screen opens, whichever branch runs.
		messageDao.setUnread(userKey, message.getMessage_id(), false);
		
		boolean directOpen = message.isDirect_open();
		String commandUrl = message.getCommand_url();
		// Both conditions are needed: a direct-open message without a command URL goes to the
		// details screen instead.
		if (directOpen && commandUrl != null) {
			Intent intent = new Intent(this, WebViewActivity.class);
			ShareContent content = new ShareContent(SharePage.MESSAGE,
			        message.getMessage_id());
			// The share image path is the cached file for the image URL, or null when the message
			// has no image or nothing is cached.
			File imageFile = message.getImage() == null ? null : FileCache.getInstance()
					.getFile(message.getImage().getUrl());
			String localImagePath = imageFile == null ? null : imageFile
					.getAbsolutePath();
			// The share content carries the message text, subject, cached image path and share
			// URL, for the web view's share action.
			content.setSummary(message.getContent())
					.setTitle(message.getSubject())
					.setImageByLocalRes(localImagePath)
					.setUrl(message.getShare_url()).setType(ShareEntity.Type.WEBVIEW);

			intent.putExtra("extra_share_content", content);
			intent.putExtra("extra_share_enabled", true);
			intent.putExtra("extra_url", commandUrl);
			intent.putExtra("extra_title", message.getSubject());
			startActivity(intent);
		} else {
			// The details screen receives only the message id.
			Intent intent = new Intent(this, MessageDetails.class);
			intent.putExtra("extra_id", message.getMessage_id());
			startActivity(intent);
		}
	}

    @Override
    protected Class getHomeActivityClass() {
	    return MoreActivity.class;
    }

    @Override
    protected int getExitAnimation() {
        return R.anim.slide_out_to_right;
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return false;
    }

}
