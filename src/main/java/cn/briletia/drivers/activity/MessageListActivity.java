/*
 * Base screen for message lists. It owns a MessageDao made in onCreate, a ListView found in
 * afterCreate, and a cursor adapter that subclasses build in createAdapter for the current user
 * key. onStart rebuilds the list from the database when the user identifier matches the last load.
 * Otherwise it starts a MessageListTask, and on success MessageListRefreshListener calls
 * initViews. A long press on a Message row asks for confirmation, then deletes through
 * MessageDeleteClickListener; the refresh button starts a new load.
 */
package cn.briletia.drivers.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;
import cn.briletia.drivers.database.MessageDao;
import cn.briletia.drivers.model.json.Message;
import cn.briletia.drivers.task.api.MessageListTask;
import cn.briletia.drivers.utils.DialogHelper;
import cn.briletia.drivers.utils.ProfileHolder;

/**
 * 消息列表界面基类
 */
public abstract class MessageListActivity extends FrameActivity implements
		OnItemClickListener, OnItemLongClickListener {

	/**
	 * 数据访问层
	 */
	protected MessageDao messageStore;
	/**
	 * Set to this activity in onCreate and used for the empty-list toast.
	 */
	private Context context;

	/**
	 * 消息列表
	 */
	protected ListView listView;
	/**
	 * 消息列表适配器
	 */
	protected MessageListCursorAdapter adapter;

	/**
	 * 消息加载任务
	 */
	private MessageListTask loadTask;

	@Override
	protected void afterCreate() {
		super.afterCreate();
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * 用户Hash
	 */
	private String userKey = null;

	/**
	 * 初始化界面
	 */
	protected void initViews() {
		// Stores the current user key; onStart compares it with the live identifier to choose
		// between a local rebuild and a server load.
		this.userKey = ProfileHolder.getInstance(this).getUserIdentifier(this);

		// With no messages it only shows a toast; the adapter is still rebuilt.
		int messageNum = messageStore.countMessages(userKey);
		if (messageNum <= 0) {
			TextToast.showText(context, "暂无新消息").show();
		}
		if (adapter != null) {
			// closes the cursor of the list being replaced
			adapter.changeCursor(null);
		}
		adapter = createAdapter(userKey);
		listView.setAdapter(adapter);

	}

	/**
	 * 创建适配器
	 */
	protected abstract MessageListCursorAdapter createAdapter(String userHash);

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.refresh:
			refreshMessages(true);
			break;
		}
	}

	/**
	 * 刷新消息
	 */
	protected void refreshMessages(boolean showDialog) {
		// Starts a task only when none is running, so repeated refreshes during a load are
		// dropped; the task is given the store's highest message id.
		if(loadTask==null||loadTask.getStatus()!=AsyncTask.Status.RUNNING){
			loadTask = new MessageListTask(this, messageStore.getMaxId());
			loadTask.setSecondaryListener(new MessageListRefreshListener(this));
			// showDialog goes in as the second cache flag; onStart passes true only when the store
			// has no messages for the user.
			loadTask.setCacheFlags(true, showDialog);
			loadTask.execute();
		}
	}

	/**
	 * 创建界面初始，初始化数据库访问对象
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageStore = new MessageDao(this);
		this.context = this;
	}

	/**
	 * @see OnItemLongClickListener#onItemLongClick
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only rows whose item is a Message open the dialog; other rows return false and leave the
		// long press unhandled.
		Object obj = adapter.getItem(position);
		if (obj instanceof Message) {
			Message message = (Message) obj;
			String key = ProfileHolder.getInstance(this)
					.getUserIdentifier(this);
			DialogInterface.OnClickListener onClickListener = new MessageDeleteClickListener(
					this, key, message);
			Dialog dialog = new AlertDialog.Builder(this).setTitle("删除")
					.setMessage("删除此条消息")
					.setPositiveButton("删除", onClickListener)
					.setNegativeButton("取消", null).create();
			DialogHelper.applyDialogAnimation(dialog);
			dialog.show();
			return true;
		}
		return false;
	}

	/**
	 * @see android.app.Activity#onStart() 界面开启
	 */
	@Override
	protected void onStart() {
		super.onStart();
		String currentHash = ProfileHolder.getInstance(this)
				.getUserIdentifier(this);
		// userKey is set only in initViews, so it is still null on the first start, and that start
		// always takes the refresh path.
		if (userKey != null && userKey.equals(currentHash)) {
			// Already loaded
			initViews();
		} else {
			int messageNum = messageStore.countMessages(currentHash);
			refreshMessages(messageNum == 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
