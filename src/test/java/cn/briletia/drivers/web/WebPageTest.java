/*
 * Exercises WebViewActivity by calling its own WebViewClient and WebChromeClient directly. Before
 * each test, open starts the screen on the help page with sharing on and keeps the WebView and its
 * client. Each test then feeds load, error or command callbacks and reads the results: the
 * shadow's last loaded URL, goBack and reload counts, view visibility, and activities started.
 * launchRefreshDone reaches into ProfileHolder so that the session check runs only once no refresh
 * is pending.
 */
package cn.briletia.drivers.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import cn.briletia.drivers.R;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.activity.profile.LoginActivity;
import cn.briletia.drivers.model.ShareContent;
import cn.briletia.drivers.utils.GlobalConfigManager;
import cn.briletia.drivers.utils.PreferenceUtils;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.drivers.utils.PushManager;
import cn.briletia.share.ShareEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 15: the web screen on the stand-in's pages. Robolectric's WebView loads nothing, so the test plays the
 * WebView's part: it calls the screen's WebViewClient as a loading page would and reads what the screen asked
 * the WebView to load.
 */
public class WebPageTest extends WebApiTestCase {

	/**
	 * These fields are filled anew by open before every test.
	 */
	private WebViewActivity screen;
	private WebView web;
	private WebViewClient client;
	private String page;

	@Before
	public void open() {
		page = server.getBaseUrl() + "pages/help.html";
		// The page URL is given both as the URL to load and as the URL of the share content.
		Intent intent = new Intent().putExtra("extra_url", page).putExtra("extra_title", "帮助").putExtra("extra_share_enabled", true)
				.putExtra("extra_share_content", new ShareContent().setTitle("帮助").setUrl(page).setType(ShareEntity.Type.WEBVIEW));
		// setup runs the screen through to resume, and its first load is recorded by the shadow
		// WebView.
		screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		web = (WebView) screen.findViewById(R.id.web);
		// The client the screen installed: calling it runs the screen's own load handling.
		client = shadowOf(web).getWebViewClient();
	}

	private ShadowWebView shadow() {
		return shadowOf(web);
	}

	@Test
	public void stubPageOpens() {
		assertEquals(page, shadow().getLastLoadedUrl());
		// The screen appends its own suffix to the user agent string.
		assertTrue(web.getSettings().getUserAgentString().endsWith(" cn.briletia.drivers/1.0"));
		assertTrue(web.getSettings().getJavaScriptEnabled());
		client.onPageStarted(web, page, null);
		client.onPageFinished(web, page);
		// Runs the UI changes the finished load posted to the main looper.
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.error_page).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.share).getVisibility());
		screen.setTitle(R.string.app_name); // a title given by its string id shows as the title text
		assertEquals("车主", ((TextView) screen.findViewById(R.id.title)).getText().toString());

		// with the global config loaded, its script is injected after the page
		GlobalConfigManager config = GlobalConfigManager.getInstance(screen);
		// The config is fetched in the background, so the wait below holds until its script URL is
		// known.
		config.refreshConfig(true);
		assertTrue(waitFor(() -> config.getJsUrl() != null));
		client.onPageFinished(web, page);
		// The injection is a javascript: URL loaded into the WebView after the page finishes. Its
		// exact text is what the server's config supplies.
		assertTrue(waitFor(() -> "javascript:window.__injected = true;".equals(shadow().getLastLoadedUrl())));
	}

	@Test
	public void backGoesBackInThePageThenCloses() {
		View close = screen.findViewById(R.id.close);
		// The close button stays hidden until the user has gone back within the page once.
		assertEquals(View.INVISIBLE, close.getVisibility());
		shadow().setCanGoBack(true);
		screen.onBackPressed();
		// With history present, back goes back in the WebView once and keeps the screen open.
		assertEquals(1, shadow().getGoBackInvocations());
		assertEquals(View.VISIBLE, close.getVisibility());
		assertFalse(screen.isFinishing());
		shadow().setCanGoBack(false);
		// With no history left, back finishes the screen.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void failingPageShowsErrorAndTapReloads() {
		client.onPageStarted(web, page, null);
		// An error reported between start and finish marks the load as failed, even though
		// onPageFinished follows.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "not found", page);
		client.onPageFinished(web, page);
		View error = screen.findViewById(R.id.error_page);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.share).getVisibility());

		// Tapping the error page reloads. A following clean start and finish then hide it again.
		error.performClick();
		assertEquals(1, shadow().getReloadInvocations());
		client.onPageStarted(web, page, null);
		client.onPageFinished(web, page);
		assertEquals(View.INVISIBLE, error.getVisibility());
	}

	/** True once the session refresh that the push registration starts at launch is over (a refresh asked for meanwhile is dropped). */
	private boolean launchRefreshDone() {
		// An empty registration id means the push registration has not yet started the refresh, so
		// the refresh is not over.
		if (PushManager.getInstance(screen).getRegId().isEmpty()) return false;
		try {
			// Reads the private field refreshTask by reflection. If the field is renamed, this
			// throws IllegalStateException instead of returning false.
			java.lang.reflect.Field f = ProfileHolder.class.getDeclaredField("refreshTask");
			f.setAccessible(true);
			AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) f.get(ProfileHolder.getInstance(screen));
			// No task, or a finished one, means no refresh is running.
			return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void webviewCommandsOpenAnswerAndClose() {
		// popup: the screen asked for, and the back URL loaded on return
		String back = server.getBaseUrl() + "pages/article_1.html";
		// bd-webview URLs are commands: the client handles them and returns true so the WebView
		// loads nothing. The back URL is encoded because it holds its own ://, / and ? characters.
		assertTrue(client.shouldOverrideUrlLoading(web, "bd-webview://popup?to=Login&back=" + Uri.encode(back)));
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The command itself loads nothing; the last load is still the help page.
		assertEquals(page, shadow().getLastLoadedUrl());
		// A RESULT_OK from the login screen makes the screen load the back URL.
		shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(back, shadow().getLastLoadedUrl());

		// get_ssid: the session handed to the page's callback
		assertTrue(waitFor(this::launchRefreshDone));
		assertTrue(client.shouldOverrideUrlLoading(web, "bd-webview://get_ssid?callback=onSsid&args=help"));
		assertTrue(waitFor(() -> shadow().getLastLoadedUrl().startsWith("javascript:")));
		String sid = ProfileHolder.getInstance(screen).getSessionId();
		assertFalse(sid.isEmpty());
		// The callback runs as __invokeJS with the callback name, the session id and the args,
		// each single-quoted. For example: __invokeJS('onSsid','<sid>','help').
		assertEquals("javascript:__invokeJS('onSsid','" + sid + "','help')", shadow().getLastLoadedUrl());

		assertFalse(screen.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(web, "bd-webview://close_webview"));
		assertTrue(screen.isFinishing());
	}

	/** The device's media store, which the platform asks to scan the camera's output file: it answers with a content Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Any method call gets the same content Uri under EXTRA_STREAM. Every other operation
		 * returns null or 0.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
		/**
		 * Returning true marks the provider as started.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraPhotoGoesToTheFileField() {
		// Registers the provider under the authority media, so calls to that authority reach it.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		// A one-element holder lets the lambda store the chosen Uris.
		Uri[][] chosen = new Uri[1][];
		shadow().getWebChromeClient().onShowFileChooser(web, (ValueCallback<Uri[]>) value -> chosen[0] = value, null);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // 相机拍摄
		Intent camera = shadowOf(screen).getNextStartedActivity();
		// The result data carries no Uri, so the screen must answer with the file it told the
		// camera to write.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent()); // a camera that answers with an empty intent
		String photo = chosen[0][0].toString(); // the file the camera was told to write
		// The photo path is passed as the assertion message, so a failure shows which Uri came
		// back.
		assertTrue(photo, photo.startsWith("file:" + new File(PreferenceUtils.imageDir).getPath() + "/") && photo.endsWith(".jpg"));
	}

	@Test
	public void shareButtonOffersFourChannels() {
		screen.findViewById(R.id.share).performClick();
		// Runs the fragment commit that the click posted, so the tagged dialog exists.
		ShadowLooper.idleMainLooper();
		DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_share");
		assertNotNull(dialog);
		View root = dialog.getDialog().getWindow().getDecorView();
		// The four channel buttons must all exist in the dialog's window and be visible.
		for (int id : new int[] {R.id.weixin, R.id.friend_circle, R.id.weibo, R.id.qq}) {
			assertNotNull(root.findViewById(id));
			assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
		}
	}
}
