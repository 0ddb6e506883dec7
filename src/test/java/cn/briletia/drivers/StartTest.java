/*
 * Drives the app's start-up end to end under Robolectric against the local WebApiServer. The first
 * test follows a fresh install: the splash starts the city picker, the picker's result is fed back
 * to the splash, and the splash starts LifeActivity. AppProcess.restart then simulates a new
 * launch, where the saved city must lead straight home and the home screen must request that
 * city's data. The second test caches the config's advert before the splash is built and expects
 * the splash to show it.
 */
package cn.briletia.drivers;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.briletia.drivers.activity.ChooseSelectedCity;
import cn.briletia.drivers.activity.SplashActivity;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.host.AppProcess;
import cn.briletia.drivers.utils.GlobalConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends WebApiTestCase {

	@Test
	public void firstRunPicksCityThenHomeAndRestartGoesStraightHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// waitFor runs the main looper until the splash has started a screen. The peek leaves that
		// intent queued for getNextStartedActivity.
		assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		Intent pick = shadowOf(splash).getNextStartedActivity();
		assertEquals(ChooseSelectedCity.class.getName(), pick.getComponent().getClassName());

		// The picker: "shenz" typed into the search field, the one match tapped.
		ChooseSelectedCity picker = Robolectric.buildActivity(ChooseSelectedCity.class, pick).setup().get();
		((EditText) picker.findViewById(R.id.et_search)).setText("shenz");
		ListView list = (ListView) picker.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(picker.isFinishing());
		// Robolectric does not pass results between activities on its own, so the picker's code
		// and intent are handed to the splash by hand, keyed by the intent the splash started.
		shadowOf(splash).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(LifeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// Started again: the splash reads the saved city and goes on to the home screen of 深圳 (id 4).
		AppProcess.restart();
		// Requests logged before the restart are skipped by taking the sublist from this index, so
		// only the new launch's home request is matched.
		int before = server.cityRequests.size();
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
		Intent home = shadowOf(again).getNextStartedActivity();
		assertEquals(LifeActivity.class.getName(), home.getComponent().getClassName());
		Robolectric.buildActivity(LifeActivity.class, home).setup();
		assertTrue(waitFor(() -> server.cityRequests.subList(before, server.cityRequests.size())
				.contains("api/life/latest 4")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the launcher draws: the cached picture is decoded from its file
	public void splashShowsCachedAdvert() {
		GlobalConfigManager config = GlobalConfigManager.getInstance(RuntimeEnvironment.getApplication());
		// Runs the config task and waits until the advert drawable is cached, so the splash finds
		// it when it is created.
		config.startConfigTask(true, null);
		assertTrue(waitFor(() -> config.getAdDrawable() != null));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View advert = splash.findViewById(R.id.advert);
		// The advert may become visible only after setup, so visibility is polled; once it is
		// shown, the image view must hold a drawable.
		assertTrue(waitFor(() -> advert.getVisibility() == View.VISIBLE));
		assertNotNull(((ImageView) splash.findViewById(R.id.advert_image)).getDrawable());
	}
}
