/*
 * Drives the message box screen against the messages the test server holds: it opens the box from
 * the settings screen, lists messages after a refresh, marks rows read, opens details or a page
 * directly, deletes a message, and follows bd-martin links through RedirectActivity. Every message
 * test starts from openBox, which returns only once the list adapter holds exactly three entries.
 * Intents are read with getNextStartedActivity, which consumes them, so each check reads the
 * intent that the click just before it started.
 */
package cn.briletia.drivers.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.briletia.drivers.R;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.MessageBox;
import cn.briletia.drivers.activity.MessageDetails;
import cn.briletia.drivers.activity.RedirectActivity;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.activity.life.EmergencyPhoneActivity;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.drivers.activity.profile.FeedbackActivity;
import cn.briletia.drivers.activity.profile.LoginActivity;
import cn.briletia.drivers.activity.profile.MoreActivity;
import cn.briletia.drivers.activity.profile.RegistActivity;
import cn.briletia.drivers.model.json.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: the message box against the stand-in's messages, and the bd-martin links. */
public class MessageBoxTest extends WebApiTestCase {

	/** The box opened from the settings screen, refreshed with its title button until it lists the three seeded messages. */
	private static ActivityController<MessageBox> openBox() {
		// The box is opened the way the app opens it: the settings screen's message button must
		// start MessageBox, and that same intent builds the box, so the box gets whatever extras
		// the app passes.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.message).performClick();
		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(MessageBox.class.getName(), intent.getComponent().getClassName());
		ActivityController<MessageBox> c = Robolectric.buildActivity(MessageBox.class, intent).setup();
		MessageBox box = c.get();
		// The list fills only after the refresh answer arrives, so the test polls. waitFor returns
		// false if the adapter never reaches three entries, and the test then fails with "messages
		// not listed".
		box.findViewById(R.id.refresh).performClick();
		ListView list = (ListView) box.findViewById(android.R.id.list);
		assertTrue("messages not listed", waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		return c;
	}

	/**
	 * Reads the Message model behind a position rather than drawn text, so the order checks do not
	 * depend on the row layout.
	 */
	private static String subject(ListView list, int position) {
		return ((Message) list.getAdapter().getItem(position)).getSubject();
	}

	/**
	 * Draws a new row with no view to recycle, so each call reflects the adapter's current read
	 * state; tests call it again after read state changes instead of keeping an old view.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void boxListsMessagesAfterRefresh() {
		ListView list = (ListView) openBox().get().findViewById(android.R.id.list);
		// The other tests rely on this fixed order: position 0 is the direct-open message and
		// position 1 is the one that has a details screen.
		assertEquals("洗车优惠", subject(list, 0));
		assertEquals("限行提醒", subject(list, 1));
		assertEquals("欢迎使用", subject(list, 2));
		View first = row(list, 0);
		assertEquals("洗车优惠", "" + ((TextView) first.findViewById(R.id.title)).getText());
		// A freshly listed first row shows both its unread mark and its image.
		assertEquals(View.VISIBLE, first.findViewById(R.id.unread).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.image).getVisibility());
	}

	@Test
	public void messageOpensWithTextAndDetailsLink() {
		ActivityController<MessageBox> c = openBox();
		MessageBox box = c.get();
		ListView list = (ListView) box.findViewById(android.R.id.list);
		// Position 1 with id 1 selects the second message, which opens MessageDetails rather than
		// a web page.
		list.performItemClick(row(list, 1), 1, 1);
		Intent intent = shadowOf(box).getNextStartedActivity();
		assertEquals(MessageDetails.class.getName(), intent.getComponent().getClassName());
		// Stopping and restarting the box makes it redraw, and only then does the message just
		// opened count as read.
		c.pause().stop().restart().start().resume(); // back in the box: read now
		// Read rows hide the unread mark with INVISIBLE, not GONE, so the row keeps the space for
		// it; the untouched row 0 stays unread.
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.unread).getVisibility());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.unread).getVisibility());
		// a read row drawn into the view of an unread one shows its arrow again
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, row(list, 0), list).findViewById(R.id.ic_arrow).getVisibility());
		// A new settings screen counts unread messages: three seeded minus the one just read gives
		// "2条未读".
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("2条未读", "" + ((TextView) more.findViewById(R.id.message_text)).getText());

		// The details screen is built from the intent the row click started, so it shows the
		// message that was clicked.
		MessageDetails details = Robolectric.buildActivity(MessageDetails.class, intent).setup().get();
		ListView detailList = (ListView) details.findViewById(android.R.id.list);
		assertEquals(1, detailList.getAdapter().getCount());
		View item = detailList.getAdapter().getView(0, null, detailList);
		assertEquals("明天起执行新一轮尾号限行。", "" + ((TextView) item.findViewById(R.id.content)).getText());
		assertEquals("查看详情", "" + ((TextView) item.findViewById(R.id.web_text)).getText());
		item.findViewById(R.id.web).performClick();
		Intent web = shadowOf(details).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The link in the details resolves against the server's base URL, so the expected page is
		// built from getBaseUrl and not written out in full.
		assertEquals(server.getBaseUrl() + "pages/article_3.html", web.getStringExtra("extra_url"));

		// a direct_open message opens its page at once
		list.performItemClick(row(list, 0), 0, 0);
		// No details screen comes between the click and the web page here.
		Intent direct = shadowOf(box).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), direct.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "pages/article_2.html", direct.getStringExtra("extra_url"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void directMessageWithoutImageOpensItsPage() {
		// The third entry of the server's messages list is the washing offer that the box lists
		// first, which is why row 0 is clicked below.
		Map<String, Object> washing = (Map<String, Object>) ((List<Object>) server.data().get("messages")).get(2);
		Object image;
		synchronized (server) {
			// put returns the old image value, which the finally block writes back even if an
			// assertion fails; both edits are made holding the server's lock.
			image = washing.put("image", null);
		}
		try {
			MessageBox box = openBox().get();
			ListView list = (ListView) box.findViewById(android.R.id.list);
			list.performItemClick(row(list, 0), 0, 0);
			assertEquals(server.getBaseUrl() + "pages/article_2.html", shadowOf(box).getNextStartedActivity().getStringExtra("extra_url"));
		} finally {
			synchronized (server) {
				washing.put("image", image);
			}
		}
	}

	@Test
	public void deletedMessageStaysGoneAfterRefresh() {
		MessageBox box = openBox().get();
		ListView list = (ListView) box.findViewById(android.R.id.list);
		// The long-click handler must report the click as consumed (true) and show a confirmation
		// whose positive button deletes the message.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper's pending work lets the deletion take effect before the count is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());

		// Refreshing replaces the adapter, so a change of adapter identity shows that the refresh
		// finished even though the count stays at 2.
		ListAdapter before = list.getAdapter();
		box.findViewById(R.id.refresh).performClick();
		assertTrue(waitFor(() -> list.getAdapter() != before));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("洗车优惠", subject(list, 0));
		assertEquals("欢迎使用", subject(list, 1));
	}

	/**
	 * Opens a link the way the system would, with ACTION_VIEW. RedirectActivity must finish at
	 * once, and the result is whatever it started, or null when it started nothing.
	 */
	private static Intent follow(String link) {
		RedirectActivity a = Robolectric.buildActivity(RedirectActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void linksOpenTheirScreens() {
		// Each pair is a link host and the screen that host must open.
		Object[][] links = {{"message_list", MessageBox.class}, {"login", LoginActivity.class}, {"new_user", RegistActivity.class},
				{"feed_back", FeedbackActivity.class}, {"life_emergency_phone", EmergencyPhoneActivity.class},
				{"life_main_page", LifeActivity.class}};
		for (Object[] link : links) {
			Intent intent = follow("bd-martin://" + link[0]);
			assertNotNull((String) link[0], intent);
			assertEquals((String) link[0], ((Class<?>) link[1]).getName(), intent.getComponent().getClassName());
		}
		// The url parameter is encoded so its own colon and slashes stay one query value; share=1
		// must come through as a true boolean extra, and the title as a string extra.
		Intent web = follow("bd-martin://web?url=" + Uri.encode(server.getBaseUrl() + "pages/help.html") + "&share=1&title=帮助");
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "pages/help.html", web.getStringExtra("extra_url"));
		assertEquals("帮助", web.getStringExtra("extra_title"));
		assertTrue(web.getBooleanExtra("extra_share_enabled", false));

		// a link this version can't open says so
		assertNull(follow("bd-martin://life_tail_limit"));
		// The refusal is shown as a toast, not by opening a screen.
		assertEquals("您当前版本不支持此连接，请升级至最新版本", latestToast());
	}
}
