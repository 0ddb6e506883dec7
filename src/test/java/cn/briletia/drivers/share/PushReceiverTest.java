/*
 * Feeds MiPush callbacks straight into the app through MiPushClient's deliver methods and checks
 * what follows: the registration id is saved and a session refresh reaches the server, a
 * pass-through message posts a notification and is acknowledged, and a notification click opens
 * the screen that its extras point to. message builds every test message with a fixed title,
 * description and notify id 7, a push_id extra, and at most one link extra.
 */
package cn.briletia.drivers.share;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.RedirectActivity;
import cn.briletia.drivers.activity.SplashActivity;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.drivers.utils.PushManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends WebApiTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	private static MiPushMessage message(String pushId, String key, String uri) {
		MiPushMessage m = new MiPushMessage();
		m.setTitle("限行提醒");
		m.setDescription("明天起执行新一轮尾号限行");
		// The pass-through test looks the notification up by this id, 7.
		m.setNotifyId(7);
		Map<String, String> extra = new HashMap<>();
		extra.put("push_id", pushId);
		// A null key leaves out the link extra, which is the case where a click falls back to
		// SplashActivity.
		if (key != null) extra.put(key, uri);
		m.setExtra(extra);
		return m;
	}

	/**
	 * The app's own push registration at start begins a session refresh that may still run, and a refresh asked
	 * for meanwhile is dropped: a new holder has none running.
	 */
	private static void freshProfileHolder() throws ReflectiveOperationException {
		// Clearing the static instance field makes the next ProfileHolder.getInstance create a new
		// holder.
		Field instance = ProfileHolder.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void registerResultSavesIdAndRefreshesSession() throws Exception {
		// the registration the app makes at start is answered first
		shadowOf(Looper.getMainLooper()).idle();
		freshProfileHolder();
		MiPushClient.deliverCommandResult(app, new MiPushCommandMessage("register", Collections.singletonList("tshare-reg-1")));
		assertEquals("tshare-reg-1", PushManager.getInstance(app).getRegId());
		// The server records the id sent in the session refresh, which shows the refresh was made
		// with the new id.
		assertTrue(waitFor(() -> server.initPushIds.contains("tshare-reg-1")));
	}

	@Test
	public void passThroughMessagePostsNotification() {
		String page = server.getBaseUrl() + "pages/article_1.html";
		MiPushClient.deliverPassThroughMessage(app, message("tshare-pt-1", "web_uri", page));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(7);
		assertNotNull(n);
		assertEquals("限行提醒", shadowOf(n).getContentTitle());
		assertEquals("明天起执行新一轮尾号限行", shadowOf(n).getContentText());
		// The notification's intent carries the page as the url parameter of a link whose host is
		// web.
		Intent target = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("web", target.getData().getHost());
		assertEquals(page, target.getData().getQueryParameter("url"));
		// Receiving the message also sends an acknowledgement carrying its push_id.
		assertTrue(waitFor(() -> server.pushAcks.stream().anyMatch(a -> "tshare-pt-1".equals(a.get("push_id")))));
	}

	@Test
	public void clickOpensMessageTarget() {
		String page = server.getBaseUrl() + "pages/article_2.html";
		MiPushClient.deliverNotificationClicked(app, message("tshare-click-1", "web_uri", page));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The click starts only a VIEW link; RedirectActivity then turns it into the
		// WebViewActivity for the page.
		RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class, opened).setup().get();
		Intent web = shadowOf(redirect).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(page, web.getStringExtra("extra_url"));

		MiPushClient.deliverNotificationClicked(app, message("tshare-click-2", "intent_uri", "bd-martin://LifeTailLimit"));
		// An intent_uri link is started unchanged, even one that RedirectActivity would not open.
		assertEquals("bd-martin://LifeTailLimit", shadowOf(app).getNextStartedActivity().getDataString());

		// With no link extra the click opens SplashActivity.
		MiPushClient.deliverNotificationClicked(app, message("tshare-click-3", null, null));
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		MiPushClient.deliverNotificationClicked(app, message(null, null, null)); // extras without a push id
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
