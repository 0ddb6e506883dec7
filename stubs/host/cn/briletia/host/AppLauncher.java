/*
 * Stand-in for the device that hosts the app: Robolectric plays the Android host here. It starts the web API
 * stand-in on 127.0.0.1, points the app's base-URL setting at it, lets Robolectric create the Application that the
 * manifest declares, launches the manifest's launcher activity, runs the main looper past the splash (following
 * each activity the screen starts), prints which activity is on screen and writes a PNG of it under target/.
 */
package cn.briletia.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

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

import cn.briletia.stubs.server.WebApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {

	/** How many screens the launcher follows from the launcher activity on. */
	private static final int MAX_SCREENS = 5;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		WebApiServer server = WebApiServer.start(port);
		System.setProperty("api.base.url", server.getBaseUrl());
		System.out.println("Web API stand-in at " + server.getBaseUrl());
		Result result = new JUnitCore().run(AppLauncher.class);
		result.getFailures().forEach(f -> f.getException().printStackTrace());
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Intent intent = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		Activity activity = null;
		for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
			activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
			System.out.println("Started " + activity.getClass().getName());
			intent = runUntilNextScreen(activity);
		}
		System.out.println("On screen: " + activity.getClass().getName());
		String file = "target/screen-" + activity.getClass().getSimpleName() + ".png";
		writePng(activity.getWindow().getDecorView(), file);
		System.out.println("Screenshot: " + file);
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
