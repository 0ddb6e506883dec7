/*
 * Drives the home screen against the shared web API server: the picked city's banners and tiles,
 * pull-to-refresh, reloading when the city changes, the cached answer when a request fails, the
 * bottom strip or guide chosen by config, where each tile leads, and the new-message dot. Tests
 * that need other answers edit server.data() while holding the server's lock, then put the old
 * value back in finally, so later tests see the data unchanged. Most checks poll with waitFor
 * because the screen fills in from HTTP answers after setup returns.
 */
package cn.briletia.drivers.life;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.briletia.common.location.LocationManager;
import cn.briletia.drivers.R;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.activity.life.EmergencyPhoneActivity;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.drivers.activity.life.TailLimitRemindActivity;
import cn.briletia.drivers.activity.profile.MoreActivity;
import cn.briletia.drivers.database.MessageDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the home screen for the picked city, its refresh, its tiles and the new-message dot. */
public class LifeHomeTest extends WebApiTestCase {

	/**
	 * Fails the test when nothing was started; each call takes one intent off the queue.
	 */
	static Intent next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	@Test
	public void showsBannerAndServiceGroupsOfPickedCity() {
		LifeActivity life = openHome(2);
		// texts gathers the strings shown under a view, here the banner pager's article titles.
		List<String> banner = texts(life.findViewById(R.id.pager));
		assertTrue(banner.toString(), banner.contains("冬季行车安全提示") && banner.contains("周末洗车优惠"));
		assertFalse(banner.contains("尾号限行轮换说明")); // city 2 has its own two articles
		List<String> metro = texts(life.findViewById(R.id.metro));
		// Group headers and tile titles are checked together, since both are text inside the metro
		// view.
		for (String shown : new String[] {"热门服务", "尾号限行", "紧急电话", "车主服务", "洗车", "便民工具", "帮助", "司机专用"}) {
			assertTrue(shown + " in " + metro, metro.contains(shown));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the text as drawn
	public void tileTitlesShowWholeInRowOfThree() {
		View row = (View) openHome(2).findViewById(R.id.metro).findViewById(R.id.item3).getParent();
		for (int id : new int[] {R.id.item1, R.id.item2, R.id.item3}) {
			TextView title = (TextView) row.findViewById(id).findViewById(R.id.title);
			assertEquals(title.getText().toString(), 0, title.getLayout().getEllipsisCount(0));
		}
	}

	@Test
	public void pullRefreshesFromStandIn() throws Exception {
		LifeActivity life = openHome(2);
		// Walks the server's data tree from life to banners; the city key is the string "2" and
		// its value is a list of article ids.
		Map<String, Object> banners = (Map<String, Object>) ((Map<String, Object>) server.data().get("life")).get("banners");
		Object before = banners.get("2");
		synchronized (server) {
			// The ids are Long to match the rest of the data tree, and the list is mutable so
			// later edits to it still work.
			banners.put("2", new ArrayList<Object>(List.of(3L)));
		}
		try {
			View scroll = life.findViewById(R.id.scrollview);
			long t = SystemClock.uptimeMillis();
			// One down at y = 50, then moves every 20 px from 60 to 1200, then up at 1200: a long
			// downward drag, so the pull-to-refresh view starts a refresh.
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
			for (int y = 60; y <= 1200; y += 20) {
				scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
			// The new article appearing shows the refresh reached the server; the next line checks
			// the old list was replaced rather than merged.
			assertTrue(waitFor(() -> texts(life.findViewById(R.id.pager)).contains("尾号限行轮换说明")));
			assertFalse(texts(life.findViewById(R.id.pager)).contains("周末洗车优惠"));
		} finally {
			synchronized (server) {
				banners.put("2", before);
			}
		}
	}

	@Test
	public void cityChangeReloadsAndBackTwiceExits() {
		LifeActivity life = openHome(2);
		LocationManager cities = LocationManager.getInstance(life);
		// Changing the selected city on the shared LocationManager is enough for the open home
		// screen to reload; it is not reopened.
		cities.setSelectedCity(cities.getCityList().findCity(1));
		assertTrue(waitFor(() -> texts(life.findViewById(R.id.pager)).contains("尾号限行轮换说明")));
		// 北京's own services and config: its guide in place of the default's bottom strip
		assertTrue(waitFor(() -> texts(life.findViewById(R.id.metro)).contains("进京证")));
		// The new city's services replace the default set instead of adding to it, so the
		// default's car-wash tile is gone.
		assertFalse(texts(life.findViewById(R.id.metro)).contains("洗车"));
		assertTrue(waitFor(() -> life.findViewById(R.id.text_bottom_guide).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, life.findViewById(R.id.ll_download_weiche_container).getVisibility());
		// The first back press only warns and leaves the activity open; the second one finishes
		// it.
		life.onBackPressed();
		assertFalse(life.isFinishing());
		life.onBackPressed();
		assertTrue(life.isFinishing());
	}

	@Test
	public void cachedAnswerShownWhenStandInFails() {
		// This first load stores city 2's answers before the server is made to fail.
		openHome(2);
		Map<String, Object> banners = (Map<String, Object>) ((Map<String, Object>) server.data().get("life")).get("banners");
		Object before = banners.get("2");
		synchronized (server) {
			banners.put("2", new ArrayList<Object>(List.of(999L))); // no such article: the stand-in answers 404
		}
		try {
			// A fresh activity tries the failing request; the checks below show it keeps the
			// stored banners and tiles and no error panel appears.
			LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
			View scroll = life.findViewById(R.id.scrollview);
			assertTrue(waitFor(() -> !((PullToRefreshBase<?>) scroll).isRefreshing()));
			assertTrue(texts(life.findViewById(R.id.pager)).contains("周末洗车优惠"));
			assertTrue(texts(life.findViewById(R.id.metro)).contains("便民工具"));
			assertEquals(View.GONE, life.findViewById(R.id.net_error_container).getVisibility());
		} finally {
			synchronized (server) {
				banners.put("2", before);
			}
		}
	}

	@Test
	public void bottomStripOrGuideFromConfig() {
		LifeActivity life = openHome(2);
		// Config "0" holds bottom_ad by default, so the download strip shows and the guide stays
		// hidden.
		assertTrue(waitFor(() -> life.findViewById(R.id.ll_download_weiche_container).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, life.findViewById(R.id.text_bottom_guide).getVisibility());

		Map<String, Object> config = (Map<String, Object>) ((Map<String, Object>) server.data().get("config")).get("0");
		Object ad = config.get("bottom_ad");
		synchronized (server) {
			config.remove("bottom_ad");
		}
		try {
			LifeActivity again = Robolectric.buildActivity(LifeActivity.class).setup().get();
			TextView guide = (TextView) again.findViewById(R.id.text_bottom_guide);
			assertTrue(waitFor(() -> guide.getVisibility() == View.VISIBLE));
			assertEquals(View.GONE, again.findViewById(R.id.ll_download_weiche_container).getVisibility());
			assertEquals("试试尾号限行提醒", guide.getText().toString());
			guide.performClick();
			// Tapping the guide opens the help page in the web view and hides the guide at once.
			assertEquals(server.getBaseUrl() + "pages/help.html", next(again).getStringExtra("extra_url"));
			assertEquals(View.GONE, guide.getVisibility());
			LifeActivity third = Robolectric.buildActivity(LifeActivity.class).setup().get();
			// A condition that never holds makes waitFor wait its whole time, so the third
			// screen's loading has settled before its guide is checked.
			waitFor(() -> false);
			// The guide stays hidden on a later screen, so having seen it is remembered across
			// activities.
			assertEquals(View.GONE, third.findViewById(R.id.text_bottom_guide).getVisibility()); // seen once
		} finally {
			synchronized (server) {
				config.put("bottom_ad", ad);
			}
		}
	}

	@Test
	public void eachKindOfTileOpensItsScreen() {
		LifeActivity life = openHome(2);
		View metro = life.findViewById(R.id.metro);
		click(metro, "尾号限行");
		assertEquals(TailLimitRemindActivity.class.getName(), next(life).getComponent().getClassName());
		click(metro, "紧急电话");
		assertEquals(EmergencyPhoneActivity.class.getName(), next(life).getComponent().getClassName());
		click(metro, "帮助");
		Intent web = next(life);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "pages/help.html", web.getStringExtra("extra_url"));
		click(metro, "洗车");
		assertEquals(server.getBaseUrl() + "pages/service.html", next(life).getStringExtra("extra_url"));
		// The settings icon is not in the metro view, so it is clicked by id.
		life.findViewById(R.id.iv_settings).performClick();
		assertEquals(MoreActivity.class.getName(), next(life).getComponent().getClassName());
	}

	@Test
	public void newMessageOnStandInShowsDot() {
		// Reads the same message store the app writes, so the test can see which messages have
		// arrived.
		MessageDao stored = new MessageDao(RuntimeEnvironment.getApplication());
		LifeActivity life = openHome(2);
		// Waits until the highest stored message id reaches 3, the point after which the dot is
		// checked.
		assertTrue(waitFor(() -> stored.getMaxId() >= 3)); // the stand-in's messages are in
		// Opening settings marks the messages as seen, which hides the dot.
		life.findViewById(R.id.iv_settings).performClick(); // seen: the dot goes
		assertEquals(View.GONE, life.findViewById(R.id.iv_new_message).getVisibility());

		LifeActivity again = Robolectric.buildActivity(LifeActivity.class).setup().get();
		waitFor(() -> false);
		assertEquals(View.GONE, again.findViewById(R.id.iv_new_message).getVisibility()); // nothing new

		List<Object> messages = (List<Object>) server.data().get("messages");
		// Copies the first message as a template and gives it an id one past the stored maximum,
		// so the app counts it as new.
		Map<String, Object> message = new LinkedHashMap<>((Map<String, Object>) messages.get(0));
		long id = stored.getMaxId() + 1;
		message.put("message_id", id);
		synchronized (server) {
			messages.add(message);
		}
		try {
			LifeActivity third = Robolectric.buildActivity(LifeActivity.class).setup().get();
			// Only the added message can make the dot show here, since everything stored before
			// was already seen.
			assertTrue(waitFor(() -> third.findViewById(R.id.iv_new_message).getVisibility() == View.VISIBLE));
		} finally {
			synchronized (server) {
				// Removes the added map again so the other tests see the original message list.
				messages.remove(message);
			}
		}
	}
}
