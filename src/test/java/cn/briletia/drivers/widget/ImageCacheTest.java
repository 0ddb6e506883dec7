package cn.briletia.drivers.widget;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.briletia.common.cache.BitmapCache;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.drivers.R;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.drivers.widget.loopviewpager.LoopViewPager;
import cn.briletia.drivers.widget.smoothprogressbar.SmoothProgressBar;
import cn.briletia.host.AppProcess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ImageCacheTest extends WebApiTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	private static void images(View v, List<AsyncImageView> out) {
		if (v instanceof AsyncImageView) out.add((AsyncImageView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) images(((ViewGroup) v).getChildAt(i), out);
	}

	private static boolean shown(AsyncImageView v) {
		return v.getImageView().getDrawable() instanceof BitmapDrawable;
	}

	/** Waits until the views under root hold at least the given number of images, each showing its picture. */
	private static void assertShowsImages(int count, View root) {
		List<AsyncImageView> found = new ArrayList<>();
		assertTrue(waitFor(() -> {
			found.clear();
			images(root, found);
			return found.size() >= count && found.stream().allMatch(ImageCacheTest::shown);
		}));
	}

	private int fetches(String name) {
		return server.staticFetches.getOrDefault(name, 0);
	}

	/** Draws the screen as the system would, once. */
	private static void draw(android.app.Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void homeBannerShowsServedImagesFetchedOnceAndLoops() {
		int banner1 = fetches("banner1.png"), banner2 = fetches("banner2.png");
		LifeActivity life = openHome(2);
		LoopViewPager pager = (LoopViewPager) life.findViewById(R.id.pager);
		// two banner pages and their two loop copies, each showing a picture the stand-in served
		assertShowsImages(3, pager);
		draw(life);
		assertEquals(banner1 + 1, fetches("banner1.png"));
		assertEquals(banner2 + 1, fetches("banner2.png"));
		assertNotNull(BitmapCache.getInstance().getCachedFile(server.getBaseUrl() + "static/banner1.png"));

		// the banner scrolls on its own every 3 s and after the last page comes back to the first
		List<Integer> pages = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
			pager.computeScroll(); // frames drawn after the scroll's 600 ms
			pager.computeScroll();
			pages.add(pager.getCurrentItem());
		}
		// pager items: 1 and 2 are the real pages, 0 and 3 the loop copies it must never stay on
		for (int i = 1; i < pages.size(); i++) {
			assertTrue(pages.toString(), pages.get(i) >= 1 && pages.get(i) <= 2 && !pages.get(i).equals(pages.get(i - 1)));
		}

		// a new start (empty memory cache) reads the pictures from the cache folder
		AppProcess.restart();
		assertShowsImages(2, openHome(2).findViewById(R.id.pager));
		assertEquals(banner1 + 1, fetches("banner1.png"));
		assertEquals(banner2 + 1, fetches("banner2.png"));
	}

	@Test
	public void webPageProgressBar() {
		String page = server.getBaseUrl() + "pages/help.html";
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, page)).setup().get();
		SmoothProgressBar bar = (SmoothProgressBar) web.findViewById(R.id.progressbar);
		WebView view = (WebView) web.findViewById(R.id.web);
		shadowOf(view).getWebViewClient().onPageStarted(view, page, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(bar.isProgressStarted());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
		assertEquals(40, bar.getProgress());
		draw(web);
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(0, bar.getProgress());
		shadowOf(view).getWebViewClient().onPageFinished(view, page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(bar.isProgressStarted());
	}
}
