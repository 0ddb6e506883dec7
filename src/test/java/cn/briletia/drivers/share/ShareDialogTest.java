/*
 * Tests the share dialog on the more screen and on a message's detail screen. Each test builds the
 * screen with Robolectric and registers the target packages in the shadow package manager. The
 * share helper then opens the dialog, taps one channel button and returns the intent the screen
 * started. Share reports land in server.shares, which the server side fills while the test reads
 * it, so reported holds the server's lock while scanning. Reports and toasts arrive
 * asynchronously, so each check on them goes through waitFor.
 */
package cn.briletia.drivers.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.briletia.drivers.R;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.MessageDetails;
import cn.briletia.drivers.activity.profile.MoreActivity;
import cn.briletia.drivers.database.MessageDao;
import cn.briletia.drivers.task.api.MessageListTask;
import cn.briletia.drivers.utils.ProfileHolder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareDialogTest extends WebApiTestCase {

	/**
	 * Packages the channel buttons target. The screen finds each app only after install has
	 * registered it for that activity.
	 */
	private static final String WEIXIN = "com.tencent.mm", WEIBO = "com.sina.weibo", QQ = "com.tencent.mobileqq";

	/**
	 * Each PackageInfo carries only packageName: no version and no activities. It is registered
	 * with the package manager of the given activity.
	 */
	private static void install(Activity activity, String... packages) {
		for (String name : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
	}

	/** Opens the screen's share dialog, clicks its button and returns the intent started, or null. */
	private static Intent share(Activity activity, int buttonId) {
		// The dialog appears asynchronously, so the wait holds until a dialog exists and that
		// dialog has the wanted button.
		activity.findViewById(R.id.share).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(buttonId) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(buttonId).performClick();
		// Runs the work the click posted to the main looper, so the share intent is already
		// started when it is read below.
		shadowOf(Looper.getMainLooper()).idle();
		// Closes the dialog so that the next call opens a fresh one.
		dialog.dismiss();
		// Takes the intent off the started-activity queue, so each call sees only its own share.
		// The result is null when the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A report matches only when all three fields are equal; for example, reported("2", "13", "0")
	 * needs a report with channel 2, page 13 and id 0.
	 */
	private static boolean reported(String channel, String page, String id) {
		synchronized (server) {
			for (Map<String, String> s : server.shares) {
				if (s.get("channel").equals(channel) && s.get("page").equals(page) && s.get("id").equals(id)) return true;
			}
		}
		return false;
	}

	@Test
	public void moreScreenSharesToEachApp() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		install(more, WEIXIN, WEIBO, QQ);
		// The link the screen appends to the share text. The weixin and weibo shares are checked
		// only by this suffix.
		String url = "http://dl.app.example/share/settings-recommend";

		Intent weixin = share(more, R.id.weixin);
		assertEquals(Intent.ACTION_SEND, weixin.getAction());
		assertEquals(WEIXIN, weixin.getComponent().getPackageName());
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", weixin.getComponent().getClassName());
		assertTrue(weixin.getStringExtra(Intent.EXTRA_TEXT).startsWith("和我一起用”易驾”吧\n易驾不仅仅是查违章工具"));
		assertTrue(weixin.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
		// A resource Uri made of the app package and the drawable's numeric id, compared as a
		// string.
		assertEquals("android.resource://cn.briletia.drivers/" + R.drawable.ic_logo_share,
				String.valueOf(weixin.getParcelableExtra(Intent.EXTRA_STREAM)));

		// the timeline has its own type (a picture: no link), summary, empty title and picture
		Intent timeline = share(more, R.id.friend_circle);
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().getClassName());
		assertEquals("易驾——不仅仅是查违章工具，也是防贴条利器，更是智能行车助手哟~ @易驾 免费下载→→",
				timeline.getStringExtra(Intent.EXTRA_TEXT));
		// The empty title reaches the intent as no subject extra at all, not as an empty string.
		assertNull(timeline.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("android.resource://cn.briletia.drivers/" + R.drawable.img_share_loading,
				String.valueOf(timeline.getParcelableExtra(Intent.EXTRA_STREAM)));

		Intent weibo = share(more, R.id.weibo);
		assertEquals(WEIBO, weibo.getPackage());
		assertTrue(weibo.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));

		// QQ gets the logo saved in the cache folder
		Intent qq = share(more, R.id.qq);
		assertEquals(QQ, qq.getPackage());
		// Any file Uri whose path ends in /logo.jpg passes, wherever the cache folder is.
		assertTrue(String.valueOf(qq.getParcelableExtra(Intent.EXTRA_STREAM)).matches("file:.*/logo\\.jpg"));

		// page 13 = SHARE_WEICHE; channels 2 friends, 1 timeline, 0 weibo, 3 qq
		assertTrue(waitFor(() -> reported("2", "13", "0") && reported("1", "13", "0")
				&& reported("0", "13", "0") && reported("3", "13", "0")));
		// The toast is read only after all four reports are in, and latestToast gives only the
		// most recent toast shown.
		assertEquals("推荐成功啦~朋友们会很感激你!", latestToast());
	}

	@Test
	public void missingAppIsReportedAndNothingSent() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Only WEIXIN is present, so the weibo and qq buttons find no app.
		install(more, WEIXIN);
		// server.shares is not emptied between tests, so the count before the clicks is kept as a
		// baseline.
		int shares = server.shares.size();
		for (int id : new int[] {R.id.weibo, R.id.qq}) {
			// Clears earlier toasts so that latestToast shows this click's message and not the
			// previous loop's.
			ShadowToast.reset();
			assertNull(share(more, id));
			assertEquals("应用不存在或版本低，请下载最新版应用", latestToast());
		}
		assertNotNull(share(more, R.id.weixin));
		// only the share that was sent is reported
		assertTrue(waitFor(() -> server.shares.size() > shares));
		// Exactly one new report: with a baseline of 5, the count must become 6. This shows the
		// two failed shares sent nothing.
		assertEquals(shares + 1, server.shares.size());
	}

	@Test
	public void shareDialogOfARecreatedScreenCloses() {
		// its buttons' listeners can't be restored with it
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class).setup();
		more.get().findViewById(R.id.share).performClick();
		// The dialog fragment is committed asynchronously, so its presence is waited for before
		// recreating.
		assertTrue(waitFor(() -> more.get().getSupportFragmentManager().findFragmentByTag("fragment_share") != null));
		more.recreate();
		// Lets the recreated screen finish its posted work before the fragment manager is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(more.get().getSupportFragmentManager().findFragmentByTag("fragment_share"));
	}

	@Test
	public void messageScreenSharesTheMessage() {
		// Loads the message list from the server into the local database in the background.
		new MessageListTask(RuntimeEnvironment.getApplication(), 0).execute();
		MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication());
		String receiver = ProfileHolder.getInstance(RuntimeEnvironment.getApplication()).getUserIdentifier(RuntimeEnvironment.getApplication());
		// At least two messages must be stored before the detail screen opens message id 2.
		assertTrue(waitFor(() -> dao.countMessages(receiver) >= 2));
		MessageDetails details = Robolectric.buildActivity(MessageDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageDetails.class).putExtra("extra_id", 2L)).setup().get();
		install(details, WEIXIN);

		Intent sent = share(details, R.id.weixin);
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
		assertEquals("限行提醒", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text is the title, the body and the article URL on the server, joined by
		// newlines.
		assertEquals("限行提醒\n明天起执行新一轮尾号限行。\n" + server.getBaseUrl() + "pages/article_3.html",
				sent.getStringExtra(Intent.EXTRA_TEXT));
		// page 0 = MESSAGE, with the message's id
		assertTrue(waitFor(() -> reported("2", "0", "2")));
	}
}
