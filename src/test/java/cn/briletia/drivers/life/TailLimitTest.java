/*
 * Covers the tail-limit reminder list and the screen that adds, edits and deletes a vehicle, all
 * under the session the app holds with the shared web API server. Each test uses its own random
 * plate ending in 6, so vehicles saved in one run don't collide with another's. openRemind, rows
 * and vehicle turn the list's adapter into city rows and vehicle lines, while standInVehicles and
 * direct HTTP calls read or change the server's vehicles outside the app. pickCity carries a city
 * picker's result back by hand, because activities built with Robolectric are not linked to each
 * other.
 */
package cn.briletia.drivers.life;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.briletia.common.location.LocationManager;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.life.AddTailLimitVehicleActivity;
import cn.briletia.drivers.activity.life.ChooseTailLimitCityActivity;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.drivers.activity.life.TailLimitRemindActivity;
import cn.briletia.drivers.utils.ProfileHolder;

import static cn.briletia.drivers.life.ArticleTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the tail-limit reminder list and its vehicles, from the home screen's tile (city 北京). */
public class TailLimitTest extends WebApiTestCase {

	/**
	 * Index 0 is Sunday, matching DAY_OF_WEEK - 1 as used below.
	 */
	private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/** A plate of this run's own ending in 6: 北京 limits it on Monday, 天津 on Wednesday. */
	private final String plate = "A" + (1000 + Math.floorMod(System.nanoTime(), 9000)) + "6";

	static TailLimitRemindActivity openRemind(Intent intent) {
		TailLimitRemindActivity remind = Robolectric.buildActivity(TailLimitRemindActivity.class, intent).setup().get();
		// A condition that never holds makes waitFor wait its whole time, so the cities and
		// vehicles have loaded before rows are read.
		waitFor(() -> false); // the stand-in's cities and vehicles
		return remind;
	}

	/** City name to that city's row, built by the list's adapter. */
	static Map<String, View> rows(TailLimitRemindActivity remind) {
		ListView list = (ListView) remind.findViewById(R.id.lv_container);
		ListAdapter adapter = list.getAdapter();
		Map<String, View> rows = new HashMap<>();
		// An adapter that is still null gives an empty map; rows are keyed by city name, so a
		// repeated name keeps only its last row.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.put(((TextView) row.findViewById(R.id.tv_city)).getText().toString(), row);
		}
		return rows;
	}

	/** The vehicle line for the plate in a city's row, or null. */
	static View vehicle(View row, String plate) {
		ViewGroup vehicles = (ViewGroup) row.findViewById(R.id.ll_vehicles);
		for (int i = 0; i < vehicles.getChildCount(); i++) {
			View v = vehicles.getChildAt(i);
			if (plate.equals(((TextView) v.findViewById(R.id.tv_license_num)).getText().toString())) return v;
		}
		return null;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The vehicles the stand-in holds for the app's session. */
	static String standInVehicles(Activity app) throws Exception {
		// Sends the app's session id as the sid cookie so the server answers for that session, and
		// returns the raw JSON text for contains checks.
		HttpURLConnection get = (HttpURLConnection) new URL(server.getBaseUrl() + "api/tail_limit/vehicles").openConnection();
		get.setRequestProperty("Cookie", "sid=" + ProfileHolder.getInstance(app).getSessionId());
		try (InputStream in = get.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Taps a city's tag (the hot list adds, the selected list removes) on the picker the add screen opens, after
	 * removing the dropped cities, and returns.
	 */
	static void pickCity(AddTailLimitVehicleActivity add, int tags, String tag, String... dropped) {
		add.findViewById(R.id.add_city).performClick();
		Intent intent = started(ChooseTailLimitCityActivity.class);
		ChooseTailLimitCityActivity picker = Robolectric.buildActivity(ChooseTailLimitCityActivity.class, intent).setup().get();
		// Dropped cities are removed from the selected container before the new tag is tapped.
		for (String city : dropped) click(picker.findViewById(R.id.selected_city_container), city);
		click(picker.findViewById(tags), tag);
		picker.onBackPressed();
		assertTrue(picker.isFinishing());
		// Robolectric doesn't route results between separately built activities, so the picker's
		// result code and intent are handed to the add screen here.
		shadowOf(add).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** From the home screen's tile to the list, then the add screen with 北京 (selected) and 天津 and the plate. */
	private AddTailLimitVehicleActivity addScreen(TailLimitRemindActivity remind) {
		remind.findViewById(R.id.add_taillimit_vehicle).performClick();
		AddTailLimitVehicleActivity add = Robolectric.buildActivity(AddTailLimitVehicleActivity.class,
				started(AddTailLimitVehicleActivity.class)).setup().get();
		// The alias turning to 京 shows the add screen has taken the selected city, 北京, before 天津
		// is added.
		assertTrue(waitFor(() -> text(add.getWindow().getDecorView(), R.id.city_alias).equals("京")));
		pickCity(add, R.id.hot_city_container, "天津(天津)");
		((EditText) add.findViewById(R.id.license_plate_text)).setText(plate);
		return add;
	}

	private TailLimitRemindActivity fromHomeTile() {
		// City 1 is 北京, as the class comment says.
		LifeActivity life = openHome(1);
		click(life.findViewById(R.id.metro), "尾号限行");
		return openRemind(started(TailLimitRemindActivity.class));
	}

	/** Saves the plate under 北京 and 天津 from the home screen's tile; returns the closed add screen. */
	private AddTailLimitVehicleActivity addVehicle() {
		AddTailLimitVehicleActivity add = addScreen(fromHomeTile());
		add.findViewById(R.id.tv_save).performClick();
		// Finishing only after the save call answers shows the server accepted the vehicle.
		assertTrue(waitFor(add::isFinishing));
		return add;
	}

	@Test
	public void addedVehicleShowsUnderBothCitiesWithWeekFromToday() throws Exception {
		AddTailLimitVehicleActivity add = addVehicle();
		// The server stores the plate with the city alias in front, as 京 followed by the plate.
		assertTrue(standInVehicles(add).contains("\"京" + plate + "\""));

		Map<String, View> rows = rows(openRemind(started(TailLimitRemindActivity.class)));
		// DAY_OF_WEEK is 1 for Sunday, so subtracting one gives 0 for Sunday through 6 for
		// Saturday.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1; // 0 = Sunday
		String[] days = {"周一限行", "周三限行"};
		String[] cities = {"北京", "天津"};
		for (int c = 0; c < 2; c++) {
			View row = rows.get(cities[c]);
			assertNotNull(cities[c] + " in " + rows.keySet(), row);
			View line = vehicle(row, "京" + plate);
			assertNotNull(line);
			assertEquals(days[c], text(line, R.id.tv_taillimit_info));
			// 北京 limits on Monday (1) and 天津 on Wednesday (3); on a Monday, for example, the 北京
			// line reads 限行 and the 天津 line 不限行.
			boolean limitedToday = today == (c == 0 ? 1 : 3);
			assertEquals(limitedToday ? "限行" : "不限行", text(line, R.id.tv_today_taillimit));
		}
		// the week starts at today: 今天, 明天, then the names of the days after
		View beijing = rows.get("北京");
		beijing.findViewById(R.id.tv_rules).performClick();
		Intent rules = started(WebViewActivity.class);
		assertEquals(server.getBaseUrl() + "pages/tail_limit.html", rules.getStringExtra("extra_url"));
		// The cells are named after weekdays, yet they hold the days from today on: the monday
		// cell is always today.
		int[] cells = {R.id.ll_monday_taillimit_info, R.id.ll_tuesday_taillimit_info, R.id.ll_wednesday_taillimit_info,
				R.id.ll_thursday_taillimit_info, R.id.ll_friday_taillimit_info, R.id.ll_saturday_taillimit_info, R.id.ll_sunday_taillimit_info};
		String[] beijingRules = {"不限行", "1和6", "2和7", "3和8", "4和9", "5和0", "不限行"}; // by day, Sunday first
		for (int i = 0; i < 7; i++) {
			View cell = beijing.findViewById(cells[i]);
			// For example, with today Thursday (4) the names read 今天, 明天, 周六, 周日, 周一, 周二, 周三 and
			// the rules start at beijingRules[4], 4和9.
			String name = i == 0 ? "今天" : i == 1 ? "明天" : WEEKDAYS[(today + i) % 7];
			assertEquals(name, text(cell, R.id.tv_week_num));
			assertEquals(beijingRules[(today + i) % 7], text(cell, R.id.tv_taillimit_num));
		}
	}

	@Test
	public void duplicatePlateIsRefused() throws Exception {
		addVehicle();
		// The same plate goes in a second time under the same session, so the save must be
		// refused.
		AddTailLimitVehicleActivity again = addScreen(openRemind(started(TailLimitRemindActivity.class)));
		again.findViewById(R.id.tv_save).performClick();
		assertTrue(waitFor(() -> "您已经添加过相同的车辆".equals(latestToast())));
		// A refused save leaves the add screen open.
		assertFalse(again.isFinishing());
	}

	@Test
	public void editAndDeleteReachStandInAndList() throws Exception {
		addVehicle();
		// edit: 天津 dropped
		Map<String, View> rows = rows(openRemind(started(TailLimitRemindActivity.class)));
		// Tapping a vehicle line opens the add screen in edit mode, which the 删除 label on the next
		// lines shows.
		vehicle(rows.get("天津"), "京" + plate).performClick();
		AddTailLimitVehicleActivity edit = Robolectric.buildActivity(AddTailLimitVehicleActivity.class,
				started(AddTailLimitVehicleActivity.class)).setup().get();
		assertEquals("删除", text(edit.getWindow().getDecorView(), R.id.tv_delete_or_cancle));
		// Tapping 天津 in the selected container takes it off the vehicle.
		pickCity(edit, R.id.selected_city_container, "天津(天津)");
		edit.findViewById(R.id.tv_save).performClick();
		assertTrue(waitFor(edit::isFinishing));
		// Checks the server's JSON now lists only city 1 for the plate.
		assertTrue(standInVehicles(edit).contains("\"京" + plate + "\",\"city_ids\":[1]"));
		rows = rows(openRemind(started(TailLimitRemindActivity.class)));
		assertNotNull(vehicle(rows.get("北京"), "京" + plate));
		// Once 天津 has no vehicle its row may be gone, so a missing row counts as well.
		assertTrue(rows.get("天津") == null || vehicle(rows.get("天津"), "京" + plate) == null);

		// delete, after the confirmation
		vehicle(rows.get("北京"), "京" + plate).performClick();
		AddTailLimitVehicleActivity delete = Robolectric.buildActivity(AddTailLimitVehicleActivity.class,
				started(AddTailLimitVehicleActivity.class)).setup().get();
		// Delete first asks for confirmation; the positive button confirms it.
		delete.findViewById(R.id.tv_delete_or_cancle).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(delete::isFinishing));
		assertFalse(standInVehicles(delete).contains("京" + plate));
		rows = rows(openRemind(started(TailLimitRemindActivity.class)));
		assertTrue(rows.get("北京") == null || vehicle(rows.get("北京"), "京" + plate) == null);
	}

	@Test
	public void withoutVehiclesGuideOrTipsAndUnsavedChangesAsk() {
		// A new session has no vehicles, so the add guide shows instead of the tips.
		TailLimitRemindActivity remind = fromHomeTile(); // a new session: no vehicles; 北京 has limits
		assertTrue(waitFor(() -> remind.findViewById(R.id.add_taillimit_vehicle_guide).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, remind.findViewById(R.id.taillimit_tips).getVisibility());

		AddTailLimitVehicleActivity add = addScreen(remind);
		// Going back with entries unsaved asks first; the positive button below discards them and
		// finishes.
		add.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertFalse(add.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(add::isFinishing));
		remind.findViewById(R.id.add_taillimit_vehicle).performClick(); // 北京 swapped for 天津: its alias, and back asks
		AddTailLimitVehicleActivity swap = Robolectric.buildActivity(AddTailLimitVehicleActivity.class,
				started(AddTailLimitVehicleActivity.class)).setup().get();
		assertTrue(waitFor(() -> text(swap.getWindow().getDecorView(), R.id.city_alias).equals("京")));
		// Swapping 北京 for 天津 changes the plate alias to 津, and since this is again unsaved, back
		// only asks.
		pickCity(swap, R.id.hot_city_container, "天津(天津)", "北京(北京)");
		assertEquals("津", text(swap.getWindow().getDecorView(), R.id.city_alias));
		swap.onBackPressed();
		assertFalse(swap.isFinishing());

		LocationManager cities = LocationManager.getInstance(remind);
		// City 30 is 武汉, as the comment says, which has no limits, so the tips show and the guide
		// hides.
		cities.setSelectedCity(cities.getCityList().findCity(30)); // 武汉: no limits
		TailLimitRemindActivity other = openRemind(new Intent(remind, TailLimitRemindActivity.class));
		assertEquals(View.VISIBLE, other.findViewById(R.id.taillimit_tips).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.add_taillimit_vehicle_guide).getVisibility());
		other.findViewById(R.id.add_taillimit_vehicle).performClick(); // the add screen opens with no city of its own
		// Only checks that the add screen sets up without a city of its own.
		Robolectric.buildActivity(AddTailLimitVehicleActivity.class, started(AddTailLimitVehicleActivity.class)).setup();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cityWithoutTodaysRuleShowsWholeWeekAndTodayUnlimited() throws Exception {
		LifeActivity life = openHome(1);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1; // 0 = Sunday
		List<Object> rules = new ArrayList<>(); // 广州: a rule for each of the next six days; tomorrow's names 6
		for (int d = 1; d < 7; d++) {
			// Numbers days Monday = 1 to Sunday = 7: with today Monday (1), tomorrow gets (1 + 1 +
			// 6) % 7 + 1 = 2, so the six rules cover every day but today.
			rules.add(Map.of("day_of_week", (long) (today + d + 6) % 7 + 1, "display_rule", d == 1 ? "6" : "1", "rule_re", d == 1 ? "^.*6$" : "^.*1$"));
		}
		List<Object> cities = (List<Object>) server.data().get("tail_limit_cities");
		Map<String, Object> guangzhou = Map.of("city_id", 3L, "city_name", "广州", "tail_limit_rules", rules);
		synchronized (server) {
			cities.add(guangzhou);
		}
		try {
			// Adds the vehicle with a form POST straight to the API, bypassing the add screen.
			HttpURLConnection add = (HttpURLConnection) new URL(server.getBaseUrl() + "api/tail_limit/vehicles/add").openConnection();
			add.setRequestProperty("Cookie", "sid=" + ProfileHolder.getInstance(life).getSessionId());
			add.setDoOutput(true);
			add.getOutputStream().write(("city_ids=3&license_plate_num=" + URLEncoder.encode("粤" + plate, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			assertEquals(200, add.getResponseCode());

			View row = rows(openRemind(new Intent(life, TailLimitRemindActivity.class))).get("广州");
			assertEquals("不限行", text(vehicle(row, "粤" + plate), R.id.tv_today_taillimit));
			// The monday cell is today, which has no rule here, so it reads 不限行.
			assertEquals("不限行", text(row.findViewById(R.id.ll_monday_taillimit_info), R.id.tv_taillimit_num)); // today
			// The tuesday cell is tomorrow, whose rule shows 6.
			assertEquals("6", text(row.findViewById(R.id.ll_tuesday_taillimit_info), R.id.tv_taillimit_num));
			// The sunday cell is six days after today.
			assertEquals(WEEKDAYS[(today + 6) % 7], text(row.findViewById(R.id.ll_sunday_taillimit_info), R.id.tv_week_num));
		} finally {
			synchronized (server) {
				cities.remove(guangzhou);
			}
		}
	}

	@Test
	public void deletingVehicleAlreadyGoneSaysSo() throws Exception {
		addVehicle();
		Map<String, View> rows = rows(openRemind(started(TailLimitRemindActivity.class)));
		vehicle(rows.get("北京"), "京" + plate).performClick();
		AddTailLimitVehicleActivity delete = Robolectric.buildActivity(AddTailLimitVehicleActivity.class,
				started(AddTailLimitVehicleActivity.class)).setup().get();

		// Deletes the vehicle through the API between opening the edit screen and confirming, as
		// if it had been deleted elsewhere.
		HttpURLConnection gone = (HttpURLConnection) new URL(server.getBaseUrl() + "api/tail_limit/vehicles/delete").openConnection();
		gone.setRequestProperty("Cookie", "sid=" + ProfileHolder.getInstance(delete).getSessionId());
		gone.setDoOutput(true);
		gone.getOutputStream().write(("license_plate_num=" + URLEncoder.encode("京" + plate, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		assertEquals(200, gone.getResponseCode()); // deleted elsewhere meanwhile

		delete.findViewById(R.id.tv_delete_or_cancle).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server refuses to delete a vehicle it no longer has, and the app shows that answer
		// as a toast.
		assertTrue(waitFor(() -> "车辆不存在".equals(latestToast())));
	}
}
