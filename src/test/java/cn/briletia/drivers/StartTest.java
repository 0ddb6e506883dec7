package cn.briletia.drivers;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.briletia.drivers.activity.ChooseSelectedCity;
import cn.briletia.drivers.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends WebApiTestCase {

	@Test
	public void firstRunOpensCityPicker() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ChooseSelectedCity.class.getName(), next.getComponent().getClassName());
	}
}
