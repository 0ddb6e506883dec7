/*
 * Common base for the app's screens. onCreate sets the subclass layout, reads the share flag from
 * resources, then calls the afterCreate hook, so subclasses can rely on their views existing
 * there. Starting and finishing activities adds transition animations chosen by overridable hooks.
 * Back from a task's only activity goes to a home screen when one is given. Resume and pause
 * report to the Umeng analytics agent and switch the application's debuggable flag on and off.
 */
package cn.briletia.drivers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import cn.briletia.drivers.Application;
import cn.briletia.drivers.R;
import cn.briletia.drivers.widget.CustomDialogClickListener;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, CustomDialogClickListener {

	public static final String EXTRA_ENTER_FROM_PUSH = "extra_enter_from_push";
	public static final int REQUEST_CODE = 121;

	private boolean shareEnabled = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
		}
	}

	/**
	 * Any failure reading the boolean resource leaves the default of true in place.
	 */
	private void readShareEnabled() {
		try {
			shareEnabled = getResources().getBoolean(R.bool.property_enable_share);
		} catch (Exception e) {
		}
	}

	protected String getPageName() {
		return "";
	}

	@Override
	public void onDialogClick(int viewId) {
	}

	/**
	 * A null title keeps the current text, but the icon is always applied; iconId 0 removes the
	 * left drawable.
	 */
	protected void setTitleWithIcon(CharSequence title, int iconId) {
		TextView titleView = (TextView) findViewById(R.id.title);
		if (titleView != null) {
			if (title != null)
				titleView.setText(title);
			titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		}
	}

	/**
	 * The transition override has to follow the finish call; an enter animation of 0 means the
	 * screen that reappears does not animate.
	 */
	@Override
	public void finish() {
		super.finish();
		if (isTransitionEnabled())
			overridePendingTransition(0, getExitAnimation());
	}

	protected void initContentView() {
		if (getLayoutResId() != 0)
			setContentView(getLayoutResId());
	}

	protected abstract int getLayoutResId();

	protected void afterCreate() {
	}

	protected boolean isEnterFromPush() {
		return getIntent().getBooleanExtra(EXTRA_ENTER_FROM_PUSH, false);
	}

	/**
	 * When this activity is alone in its task and a home class is given, back launches that class
	 * instead of leaving the app. CLEAR_TOP together with SINGLE_TOP reuses an existing home
	 * instance and drops whatever is above it.
	 */
	@Override
	public void onBackPressed() {
		if (getHomeActivityClass() != null && isTaskRoot()) {
			Intent intent = new Intent(this, getHomeActivityClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			BaseActivity.this.finish();
		} else {
			finish();
		}
	}

	protected Class getHomeActivityClass() {
		return null;
	}

	protected boolean isShareEnabled() {
		return shareEnabled;
	}

	protected boolean isTransitionEnabled() {
		return true;
	}

	protected int getExitAnimation() {
		return 0;
	}

	@Override
	public void setTitle(CharSequence title) {
		setTitleWithIcon(title, 0);
	}

	@Override
	public void startActivity(Intent intent) {
		// The new screen enters with getEnterAnimation while this one fades out.
		super.startActivity(intent);
		if (isTransitionEnabled())
			overridePendingTransition(getEnterAnimation(),
					R.anim.fade_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (isTransitionEnabled())
			overridePendingTransition(getEnterAnimation(),
					R.anim.fade_out);
	}

	protected int getEnterAnimation() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		readShareEnabled();
		afterCreate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Puts a fixed entry into the bundle before the framework adds its own state, so the saved
		// bundle is never empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the calls in onPause, so the debuggable flag is true only between resume and
		// pause.
		MobclickAgent.onResume(this);
		((Application) getApplication()).setDebuggable(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		((Application) getApplication()).setDebuggable(false);
	}
}
