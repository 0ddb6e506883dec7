/*
 * Tests image loading and several widgets. Covered: the home banner through AsyncImageView and
 * BitmapCache, the banner pager's auto scroll, BitmapUtil's file handling, a ZoomImageView fling,
 * the hot-service pager adapter, the pageable list, and the web screen's progress bar. images,
 * shown and assertShowsImages walk a view tree to find AsyncImageViews showing a bitmap. fetches
 * reads the server's per-file download counts. Those counts persist across tests, so each test
 * compares against values taken at its start.
 */
package cn.briletia.drivers.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import cn.briletia.common.cache.BitmapCache;
import cn.briletia.common.util.BitmapUtil;
import cn.briletia.common.widget.ZoomImageView;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.drivers.R;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.drivers.model.json.Service;
import cn.briletia.drivers.widget.loopviewpager.LoopViewPager;
import cn.briletia.drivers.widget.smoothprogressbar.SmoothProgressBar;
import cn.briletia.host.AppProcess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ImageCacheTest extends WebApiTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Depth-first walk that collects AsyncImageViews. It does not descend into an AsyncImageView's
	 * own children.
	 */
	private static void images(View v, List<AsyncImageView> out) {
		if (v instanceof AsyncImageView) out.add((AsyncImageView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) images(((ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * A picture counts as shown only when the drawable is a BitmapDrawable, so a placeholder of
	 * any other Drawable type does not count.
	 */
	private static boolean shown(AsyncImageView v) {
		return v.getImageView().getDrawable() instanceof BitmapDrawable;
	}

	/** Waits until the views under root hold at least the given number of images, each showing its picture. */
	private static void assertShowsImages(int count, View root) {
		List<AsyncImageView> found = new ArrayList<>();
		// The tree is walked again on each poll, because pages can be added after the first look.
		// clear keeps views from being counted twice.
		assertTrue(waitFor(() -> {
			found.clear();
			images(root, found);
			return found.size() >= count && found.stream().allMatch(ImageCacheTest::shown);
		}));
	}

	/**
	 * A file never fetched counts as 0.
	 */
	private int fetches(String name) {
		return server.staticFetches.getOrDefault(name, 0);
	}

	/** Draws the screen as the system would, once. */
	private static void draw(android.app.Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a width or height of 0, which a view has before layout, so
		// each side is at least 1 px.
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void homeBannerShowsServedImagesFetchedOnceAndLoops() throws IOException {
		// Baselines: earlier tests may already have fetched these files.
		int banner1 = fetches("banner1.png"), banner2 = fetches("banner2.png");
		LifeActivity life = openHome(2);
		LoopViewPager pager = (LoopViewPager) life.findViewById(R.id.pager);
		// two banner pages and their two loop copies, each showing a picture the stand-in served
		assertShowsImages(3, pager);
		draw(life);
		// Each picture was fetched exactly once, although the two real pages and their loop copies
		// all show it.
		assertEquals(banner1 + 1, fetches("banner1.png"));
		assertEquals(banner2 + 1, fetches("banner2.png"));
		// The cache file is keyed by the full URL of the picture.
		assertNotNull(BitmapCache.getInstance().getCachedFile(server.getBaseUrl() + "static/banner1.png"));

		// the banner scrolls on its own every 3 s and after the last page comes back to the first
		List<Integer> pages = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			// 3000 ms reaches the next auto scroll, and another 700 ms covers the 600 ms scroll
			// animation.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
			pager.computeScroll(); // frames drawn after the scroll's 600 ms
			pager.computeScroll();
			pages.add(pager.getCurrentItem());
		}
		// pager items: 1 and 2 are the real pages, 0 and 3 the loop copies it must never stay on
		for (int i = 1; i < pages.size(); i++) {
			// Each sampled page must be a real one (1 or 2) and differ from the previous sample.
			// With two pages the samples run 1, 2, 1, 2; landing on 0 or 3 fails.
			assertTrue(pages.toString(), pages.get(i) >= 1 && pages.get(i) <= 2 && !pages.get(i).equals(pages.get(i - 1)));
		}

		// a new start (empty memory cache) reads the pictures from the cache folder
		AppProcess.restart();
		assertShowsImages(2, openHome(2).findViewById(R.id.pager));
		assertEquals(banner1 + 1, fetches("banner1.png"));
		assertEquals(banner2 + 1, fetches("banner2.png"));

		// reading a picture file leaves no descriptor open on it
		File copy = new File(app.getCacheDir(), "banner1-copy.png");
		// The copy is a file that only decodeFile opens, so any open descriptor on it comes from
		// that call.
		Files.copy(BitmapCache.getInstance().getCachedFile(server.getBaseUrl() + "static/banner1.png").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertNotNull(BitmapUtil.decodeFile(app, copy, 1000, null));
		String path = copy.getCanonicalPath();
		// /proc/self/fd lists this process's open descriptors as links to their files. The
		// canonical path is used so it matches the link targets.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			assertFalse(fds.anyMatch(fd -> target(fd).equals(path)));
		}
	}

	private static String target(Path fd) {
		try {
			return Files.readSymbolicLink(fd).toString();
		} catch (IOException e) {
			return ""; // closed meanwhile
		}
	}

	@Test
	public void zoomImageFlungPastItsLastFrameStaysInView() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZoomImageView zoom = new ZoomImageView(activity);
		activity.setContentView(zoom);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Down at x 50, move to 70 and up at 90, 50 ms apart, so the touch ends with speed for a
		// fling.
		zoom.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		zoom.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 70, 100, 0));
		zoom.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 100, 0));
		ShadowSystemClock.advanceBy(Duration.ofMillis(400)); // its next frame comes after the fling's 300 ms
		shadowOf(Looper.getMainLooper()).idle();
		// offsetX is private, so it is read by reflection.
		Field offsetX = ZoomImageView.class.getDeclaredField("offsetX");
		offsetX.setAccessible(true);
		float x = offsetX.getFloat(zoom);
		assertTrue(String.valueOf(x), x > 20 && x < 10000); // dragged 20 px, then flung on
	}

	@Test
	public void hotServicePagesAndPagedListKeepTheirViewsAndAdapter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HotServiceViewPager hot = new HotServiceViewPager(activity);
		List<Service> services = new ArrayList<>();
		for (int i = 0; i < 12; i++) services.add(new Service());
		hot.services = services;
		HotServicePagerAdapter adapter = new HotServicePagerAdapter(hot);
		FrameLayout pages = new FrameLayout(activity);
		// 12 services give at least three pages. Pages 0 and 2 are built into the same container.
		Object first = adapter.instantiateItem(pages, 0), third = adapter.instantiateItem(pages, 2);
		hot.services = services.subList(0, 4); // one page now: the pager destroys page 2
		adapter.destroyItem(pages, 2, third);
		assertEquals(1, pages.getChildCount());
		// Destroying page 2 removed only its own view; the first page's view is still there.
		assertSame(first, pages.getChildAt(0));

		// a list that has its adapter before paging is added keeps it
		List<Object> rows = new ArrayList<>(List.of("a", "b"));
		class Rows extends ArrayAdapter<Object> implements PageableAdapter {
			Rows() {
				super(activity, android.R.layout.simple_list_item_1, rows);
			}

			/**
			 * Returns the very list the adapter was built on, so assertSame shows that
			 * PageableListView hands back the adapter's items and not a copy.
			 */
			public List getItems() {
				return rows;
			}
		}
		ListView list = new ListView(activity);
		list.setAdapter(new Rows());
		assertSame(rows, new PageableListView(list).getItems());
	}

	@Test
	public void webPageProgressBar() {
		String page = server.getBaseUrl() + "pages/help.html";
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, page)).setup().get();
		SmoothProgressBar bar = (SmoothProgressBar) web.findViewById(R.id.progressbar);
		WebView view = (WebView) web.findViewById(R.id.web);
		// Starting a load shows the bar and starts its progress.
		shadowOf(view).getWebViewClient().onPageStarted(view, page, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(bar.isProgressStarted());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
		assertEquals(40, bar.getProgress());
		draw(web);
		// At 100 the bar resets its progress to 0.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(0, bar.getProgress());
		shadowOf(view).getWebViewClient().onPageFinished(view, page);
		// 1100 ms covers the delay before the bar hides and stops after the page finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(bar.isProgressStarted());
	}
}
