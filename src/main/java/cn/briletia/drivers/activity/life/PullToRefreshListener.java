/*
 * Forwards each pull-to-refresh gesture to the life activity's onPullRefresh and ignores the
 * refresh view argument.
 */
package cn.briletia.drivers.activity.life;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullToRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final LifeActivity activity;
	PullToRefreshListener(LifeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		activity.onPullRefresh();
	}

}
