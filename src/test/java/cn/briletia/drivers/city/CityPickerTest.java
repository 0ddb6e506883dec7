/*
 * Tests the city picker screens against the app's city list and the local server. The helpers set
 * the search field, tap an adapter row, and read the saved city id from the key_selected_city
 * preference. The tests cover search by typed initials or name, picking by province and then a
 * filtered borough, offering a located city from a simulated network fix and geocoder answer, and
 * back navigation before and after a city is saved. They also cover changing the city from
 * MoreActivity, which must trigger a config request for the new city.
 */
package cn.briletia.drivers.city;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.briletia.common.location.LocationDispatcher;
import cn.briletia.common.location.LocationManager;
import cn.briletia.drivers.R;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.ChooseBoroughActivity;
import cn.briletia.drivers.activity.ChooseSelectedCity;
import cn.briletia.drivers.activity.profile.MoreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CityPickerTest extends WebApiTestCase {
	/**
	 * Robolectric's application for this test; each test gets a new one.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private static ListView list(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.listview);
	}

	/**
	 * The tests read the adapter straight after this call, so the filter takes effect without
	 * running the looper.
	 */
	private static void search(android.app.Activity activity, String text) {
		((EditText) activity.findViewById(R.id.et_search)).setText(text);
	}

	private static void tapRow(ListView list, int position) {
		// Passes the position as both position and id. performItemClick calls the item listener
		// with a row built by the adapter, whether or not that row is laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private int savedCity() {
		// Returns -1 when no city has been saved.
		return PreferenceManager.getDefaultSharedPreferences(app).getInt("key_selected_city", -1);
	}

	@Test
	public void cityTypedByNameOrInitialsIsPicked() {
		ChooseSelectedCity picker = Robolectric.buildActivity(ChooseSelectedCity.class).setup().get();
		TextView label = (TextView) picker.findViewById(R.id.tv_label);
		// A search with no match empties the adapter and changes the label text.
		search(picker, "xyz");
		assertEquals(0, list(picker).getAdapter().getCount());
		assertEquals("没有该城市", label.getText().toString());
		// Typed initials match as well; the first row's name view must show the expected entry.
		search(picker, "cd");
		assertEquals("成都(四川)", ((TextView) list(picker).getAdapter().getView(0, null, list(picker))
				.findViewById(R.id.tv_name)).getText().toString());
		search(picker, "杭");
		assertEquals(1, list(picker).getAdapter().getCount());
		tapRow(list(picker), 0);
		assertTrue(picker.isFinishing());
		assertEquals(6, savedCity());
	}

	@Test
	public void cityPickedByProvinceAndFilteredBorough() {
		ChooseSelectedCity picker = Robolectric.buildActivity(ChooseSelectedCity.class).setup().get();
		ListView provinces = list(picker);
		int guangdong = 0;
		// Scans adapter items by value, so the test does not depend on where the province sits in
		// the list.
		while (!"广东".equals(provinces.getAdapter().getItem(guangdong))) {
			guangdong++;
		}
		tapRow(provinces, guangdong);
		// Tapping a province saves nothing yet; it starts ChooseBoroughActivity and waits for its
		// result.
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(ChooseBoroughActivity.class.getName(), next.getComponent().getClassName());

		// The borough list filtered to 佛山 (id 33): the row on screen is the one picked.
		ChooseBoroughActivity borough = Robolectric.buildActivity(ChooseBoroughActivity.class, next).setup().get();
		// The province's list has four entries before the search narrows it to one.
		assertEquals(4, list(borough).getAdapter().getCount());
		search(borough, "fo");
		assertEquals(1, list(borough).getAdapter().getCount());
		tapRow(list(borough), 0);
		assertTrue(borough.isFinishing());
		// The borough's result is handed back by hand; the picker then saves the city and finishes
		// as well.
		shadowOf(picker).receiveResult(next, shadowOf(borough).getResultCode(), shadowOf(borough).getResultIntent());
		assertTrue(picker.isFinishing());
		assertEquals(33, savedCity());
	}

	@Test
	public void locatedCityIsOfferedAndPicked() throws Exception {
		// Enables the network provider on the platform location service's shadow so that a fix can
		// be delivered.
		android.location.LocationManager platform = (android.location.LocationManager) app.getSystemService("location");
		shadowOf(platform).setProviderEnabled("network", true);
		// The dispatcher's private geocoder field is read by reflection so its reverse lookup can
		// be stubbed with one address; getInstance makes the dispatcher exist before the picker is
		// built.
		Field field = LocationDispatcher.class.getDeclaredField("geocoder");
		field.setAccessible(true);
		Address address = new Address(Locale.CHINA);
		address.setLocality("南京市");
		shadowOf((Geocoder) field.get(LocationDispatcher.getInstance(app))).setFromLocation(Arrays.asList(address));

		ChooseSelectedCity picker = Robolectric.buildActivity(ChooseSelectedCity.class).setup().get();
		TextView located = (TextView) picker.findViewById(R.id.tv_located_city);
		assertEquals("正在定位...", located.getText().toString());
		android.location.Location fix = new android.location.Location("network");
		fix.setLatitude(32.06);
		fix.setLongitude(118.79);
		fix.setTime(System.currentTimeMillis());
		// The fix reaches the listeners the picker registered, and the label is polled until it
		// shows the city from the geocoder's locality.
		shadowOf(platform).simulateLocation(fix);
		assertTrue(waitFor(() -> "南京".equals(located.getText().toString())));
		// Tapping the located city picks it the same way a list row does.
		located.performClick();
		assertTrue(picker.isFinishing());
		assertEquals(18, savedCity());
	}

	@Test
	public void backLeavesFirstRunPickerOnlyOnceACityIsSaved() {
		// With no city saved, back is swallowed, so the first-run picker cannot be left without a
		// choice.
		ChooseSelectedCity picker = Robolectric.buildActivity(ChooseSelectedCity.class).setup().get();
		picker.onBackPressed();
		assertFalse(picker.isFinishing());

		LocationManager.getInstance(app).setSelectedCity(LocationManager.getInstance(app).getCityList().findCity(1));
		// Once city 1 is saved, the same back press finishes the picker.
		picker.onBackPressed();
		assertTrue(picker.isFinishing());
	}

	@Test
	public void cityChangedFromSettingsIsSavedAndItsConfigFetched() {
		// Starts from a saved city so that MoreActivity has a name to show.
		LocationManager.getInstance(app).setSelectedCity(LocationManager.getInstance(app).getCityList().findCity(1));
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
		MoreActivity more = controller.get();
		TextView cityText = (TextView) more.findViewById(R.id.city_text);
		assertEquals("北京", cityText.getText().toString());
		more.findViewById(R.id.city).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(ChooseSelectedCity.class.getName(), next.getComponent().getClassName());

		ChooseSelectedCity picker = Robolectric.buildActivity(ChooseSelectedCity.class, next).setup().get();
		// The request count is taken before the pick, so only requests caused by it are searched.
		int before = server.cityRequests.size();
		search(picker, "wuxi");
		tapRow(list(picker), 0);
		assertTrue(picker.isFinishing());
		// The new city makes the app fetch the config for its id, which the server logs as
		// "api/config 20".
		assertTrue(waitFor(() -> server.cityRequests.subList(before, server.cityRequests.size()).contains("api/config 20")));
		assertEquals(20, savedCity());
		// MoreActivity updates its city label on resume, so the controller pauses and resumes it.
		controller.pause().resume();
		assertEquals("无锡", cityText.getText().toString());
	}
}
