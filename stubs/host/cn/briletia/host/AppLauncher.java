/*
 * Stand-in for the device that hosts the app: Robolectric plays the Android host here. It starts the web API and
 * time server stand-ins on 127.0.0.1, points the app's base-URL and NTP settings at them, lets Robolectric create
 * the Application that the manifest declares, launches the manifest's launcher activity, runs the main looper past
 * the splash (following each activity the screen starts), prints which activity is on screen and writes a PNG of
 * it under target/.
 * Given a city (second argument, e.g. "0 shenz"), it types that into the city picker's search field and taps the
 * first match, as a person would, then starts the app again (a new process: the app's singletons dropped, its
 * preferences and files kept) to show where a second start goes.
 */
package cn.briletia.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import cn.briletia.drivers.R;
import cn.briletia.stubs.server.TimeServer;
import cn.briletia.stubs.server.WebApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {

	/** How many screens the launcher follows from the launcher activity on. */
	private static final int MAX_SCREENS = 5;

	/** What a person types into the city picker's search field; null leaves the picker on screen. */
	private String city;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		if (args.length > 1) {
			System.setProperty("launcher.city", args[1]);
		}
		WebApiServer server = WebApiServer.start(port);
		System.setProperty("api.base.url", server.getBaseUrl());
		TimeServer timeServer = new TimeServer();
		System.setProperty("ntp.server", timeServer.getAddress());
		System.out.println("Web API stand-in at " + server.getBaseUrl());
		Result result = new JUnitCore().run(AppLauncher.class);
		result.getFailures().forEach(f -> f.getException().printStackTrace());
		server.stop();
		timeServer.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		// Passed as a property: Robolectric loads this class again in its sandbox, so statics set in main are not seen.
		city = System.getProperty("launcher.city");
		launchApp();
		if (city != null) {
			System.out.println("Starting the app again");
			AppProcess.restart();
			launchApp();
		}
	}

	private void launchApp() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Intent intent = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		Activity activity = null;
		for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
			Activity caller = activity;
			activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
			System.out.println("Started " + activity.getClass().getName());
			if (city != null && caller != null && pickCity(activity)) {
				// The picker finished: its result goes back to the screen that opened it, which goes on from there.
				shadowOf(caller).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				activity = caller;
			}
			intent = runUntilNextScreen(activity);
		}
		System.out.println("On screen: " + activity.getClass().getName());
		String file = "target/screen-" + activity.getClass().getSimpleName() + ".png";
		writePng(activity.getWindow().getDecorView(), file);
		System.out.println("Screenshot: " + file);
	}

	/** On a screen with the city search field and list, types the city and taps the first match. */
	private boolean pickCity(Activity activity) {
		View search = activity.findViewById(R.id.et_search);
		View list = activity.findViewById(R.id.listview);
		if (!(search instanceof EditText) || !(list instanceof ListView)) {
			return false;
		}
		((EditText) search).setText(city);
		ListView listView = (ListView) list;
		if (listView.getAdapter().getCount() == 0) {
			System.out.println("No city matches " + city);
			return false;
		}
		View row = listView.getAdapter().getView(0, null, listView);
		listView.performItemClick(row, 0, 0);
		System.out.println("Typed " + city + " into the city search, tapped " + ((TextView) row.findViewById(R.id.tv_name)).getText());
		return activity.isFinishing();
	}

	/** Runs the main looper, with time for background work, until the activity starts another or 6 s pass. */
	private static Intent runUntilNextScreen(Activity activity) throws InterruptedException {
		for (int step = 0; step < 60; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static void writePng(View view, String file) throws Exception {
		int width = view.getWidth() > 0 ? view.getWidth() : 480;
		int height = view.getHeight() > 0 ? view.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
