/*
 * Shows one message to the current user. onCreate reads the message id from the launching intent,
 * adds a share button to the title bar only when isShareEnabled() is true, and then calls
 * initViews. initViews queries the message by that id and the user's identifier, binds the cursor
 * to the list through MessageDetailAdapter, and marks the message read.
 */
package cn.briletia.drivers.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.briletia.drivers.R;
import cn.briletia.drivers.database.MessageDao;
import cn.briletia.drivers.utils.ProfileHolder;

public class MessageDetails extends FrameActivity {

    private ListView listView;
    private MessageDetailAdapter adapter;
    MessageDao dao;
    Activity activity;
    long messageId;
    String title, message, shareUrl;
    String imagePath = null;
    View shareButton;

    private void initViews() {
        dao = new MessageDao(this);
        String receiverId = ProfileHolder.getInstance(this).getUserIdentifier(this);
        Cursor cursor = dao.queryByIdAndReceiver(receiverId, messageId);
        adapter = new MessageDetailAdapter(this, this, cursor);
        listView.setAdapter(adapter);
        // Clears the unread flag for the same receiver and id pair that the cursor was queried
        // with.
        dao.setUnread(receiverId, messageId, false);
    }

    private void initShareButton() {
        if (isShareEnabled()) {
            shareButton = addTitleImageButton(R.id.share, R.drawable.btn_share);
            shareButton.setOnClickListener(new MessageDetailShareClickListener(this));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_list;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        listView = (ListView) findViewById(android.R.id.list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        // If the intent has no "extra_id", messageId is -1, and that value is passed unchanged to
        // the query and to setUnread.
        messageId = intent.getLongExtra("extra_id", -1);
        initShareButton();
        // Must run after messageId is read, because both the query and the read flag use it.
        initViews();
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return false;
    }

}
