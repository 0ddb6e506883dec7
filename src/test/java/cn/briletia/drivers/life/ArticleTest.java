/*
 * Tests the article flow reached from the home banner: the detail page, favourites, comments,
 * likes, comment paging, banner labels and share counting. Most tests open LifeActivity for city 2
 * through openHome, click a banner title, and build ArticleDetailActivity from the intent that
 * click started. Login, the comment dialog and the comment list are followed the same way, with
 * results handed back by hand. The server is shared by all tests, so counts are checked as lower
 * bounds or against a value read first, and posted comments carry System.nanoTime() to stay
 * unique.
 */
package cn.briletia.drivers.life;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.briletia.common.location.LocationManager;
import cn.briletia.drivers.R;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.life.ArticleCommentActivity;
import cn.briletia.drivers.activity.life.ArticleDetailActivity;
import cn.briletia.drivers.activity.life.CommentDialog;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.drivers.activity.profile.LoginActivity;
import cn.briletia.drivers.database.ArticleUpdateDao;
import cn.briletia.drivers.database.CommentDao;
import cn.briletia.drivers.model.ArticleUpdateManager;
import cn.briletia.drivers.model.json.ArticleUpdate;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.drivers.widget.PageableListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: an article from the home banner, its favourite, its comments and likes. */
public class ArticleTest extends WebApiTestCase {

	/** The home screen for city 2 (banner: articles 1 and 2), then the banner page with the title. */
	static ActivityController<ArticleDetailActivity> openFromBanner(String title) {
		// openHome waits until the home screen is ready, then the title is clicked within the
		// banner pager.
		LifeActivity life = openHome(2);
		click(life.findViewById(R.id.pager), title);
		Intent intent = started(ArticleDetailActivity.class);
		return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup();
	}

	/** The next screen started of that class (screens started before it are passed over). */
	static Intent started(Class<?> screen) {
		// Each intent leaves the application's queue as it is read, and that queue collects starts
		// from every activity, so skipped screens are gone for later calls.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (intent.getComponent().getClassName().equals(screen.getName())) return intent;
		}
		// Fails with the screen's name once the queue runs dry.
		throw new AssertionError(screen.getName() + " not started");
	}

	/** Logs the seed user in on the login screen that was opened, handing the result back to from if given. */
	static void logIn(Activity from) {
		// The screen before this call must have just started LoginActivity.
		Intent intent = started(LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText("13800000000");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		// Login makes a request, so the test waits for the screen to finish and then checks that
		// it ended with RESULT_OK.
		assertTrue(waitFor(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The result goes to the opener only when one is given; the comment dialog callers pass
		// null and press submit again instead.
		if (from != null) shadowOf(from).receiveResult(intent, Activity.RESULT_OK, null);
	}

	@Test
	public void bannerOpensArticle() {
		ArticleDetailActivity detail = openFromBanner("冬季行车安全提示").get();
		WebView web = (WebView) detail.findViewById(R.id.web);
		// The page is loaded from the server's pages path, named by the article id.
		assertEquals(server.getBaseUrl() + "pages/article_1.html", shadowOf(web).getLastLoadedUrl());
		// the stand-in's counts (article 1: 3 shares, 4 comments; more if other tests added some)
		assertTrue(texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("([3-9]|\\d\\d+) 分享")));
		// Likewise at least 4, since other tests add comments.
		assertTrue(Integer.parseInt(((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString()) >= 4);
	}

	@Test
	public void favouriteSurvivesLeavingAndComingBack() {
		ArticleDetailActivity detail = openFromBanner("周末洗车优惠").get();
		View favourite = detail.findViewById(R.id.iv_favorate);
		// Starts unfavourited; the end of this test removes the favourite again so that this holds
		// on the next run.
		assertEquals(View.INVISIBLE, favourite.getVisibility());
		detail.findViewById(R.id.fl_favorate_background).performClick(); // asks to log in first
		logIn(detail);
		// The favourite request runs after login, so the icon is polled.
		assertTrue(waitFor(() -> favourite.getVisibility() == View.VISIBLE));
		assertEquals("收藏成功", latestToast());
		// Finishing means the next openFromBanner builds a new detail screen that must load the
		// favourite state afresh.
		detail.finish();

		ArticleDetailActivity again = openFromBanner("周末洗车优惠").get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_favorate).getVisibility());
		again.findViewById(R.id.fl_favorate_background).performClick(); // and back
		assertTrue(waitFor(() -> again.findViewById(R.id.iv_favorate).getVisibility() != View.VISIBLE));
		again.finish();
		// A third open checks that the removal stuck.
		assertEquals(View.INVISIBLE, openFromBanner("周末洗车优惠").get().findViewById(R.id.iv_favorate).getVisibility());
	}

	/** The comment dialog the article's comment box opens. */
	static CommentDialog openDialog(ArticleDetailActivity detail) {
		// The comment box opens CommentDialog as an activity, which is taken from the started
		// queue.
		detail.findViewById(R.id.tv_comment).performClick();
		Intent intent = started(CommentDialog.class);
		return Robolectric.buildActivity(CommentDialog.class, intent).setup().get();
	}

	/** The comment rows the list shows, by their text. */
	static View row(ArticleCommentActivity list, String text) {
		// Only rows laid out as children are searched, so a comment scrolled out of view gives
		// null; allRows asks the adapter instead.
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView comment = (TextView) rows.getChildAt(i).findViewById(R.id.comment);
			if (comment != null && text.equals(comment.getText().toString())) return rows.getChildAt(i);
		}
		return null;
	}

	@Test
	public void writtenCommentAppearsInList() {
		ArticleDetailActivity detail = openFromBanner("周末洗车优惠").get();
		CommentDialog dialog = openDialog(detail);
		// nanoTime keeps this comment distinct from those of earlier runs against the same server.
		String text = "评论" + System.nanoTime();
		((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
		dialog.findViewById(R.id.iv_submit).performClick(); // asks to log in first
		// There is no opener to notify; after login, submit is pressed again.
		logIn(null);
		dialog.findViewById(R.id.iv_submit).performClick();
		assertTrue(waitFor(dialog::isFinishing));
		assertEquals("评论成功", latestToast());
		// The detail screen gets the dialog's result and then starts the comment list, as the next
		// started intent shows.
		shadowOf(detail).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), null);

		Intent next = started(ArticleCommentActivity.class);
		ArticleCommentActivity list = Robolectric.buildActivity(ArticleCommentActivity.class, next).setup().get();
		// Rows arrive after the list's request, so the new row is polled.
		assertTrue(waitFor(() -> row(list, text) != null));
	}

	@Test
	public void emptyBlankOrRefusedCommentIsNotSent() {
		ActivityController<ArticleDetailActivity> screen = openFromBanner("周末洗车优惠");
		ArticleDetailActivity detail = screen.get();
		CommentDialog dialog = openDialog(detail);
		TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		EditText input = (EditText) dialog.findViewById(R.id.et_comment);
		// Empty input sets the dialog's title to a prompt instead of sending anything.
		dialog.findViewById(R.id.iv_submit).performClick();
		assertEquals("说点什么吧", title.getText().toString());
		// Whitespace-only input counts as invalid and sets a different title.
		input.setText("   ");
		dialog.findViewById(R.id.iv_submit).performClick();
		assertEquals("您输入的内容不合法", title.getText().toString());
		assertNull(shadowOf(dialog).getNextStartedActivity()); // refused before the login step

		input.setText("第一行\n");
		input.append("\n"); // no blank lines
		assertEquals("第一行\n", input.getText().toString());

		// The server refuses this text after login; the refusal appears in the title and the
		// dialog stays open.
		input.setText("这是广告");
		dialog.findViewById(R.id.iv_submit).performClick();
		logIn(null);
		dialog.findViewById(R.id.iv_submit).performClick();
		assertTrue(waitFor(() -> "内容违反相关规定".equals(title.getText().toString())));
		assertFalse(dialog.isFinishing());
		// Back closes the dialog. After a pause and resume, the detail screen's comment box shows
		// the unsent text marked as a draft.
		dialog.onBackPressed();
		assertTrue(waitFor(dialog::isFinishing));
		// RESULT_CANCELED is handed over, as the platform would report after back.
		shadowOf(detail).receiveResult(dialog.getIntent(), Activity.RESULT_CANCELED, null);
		screen.pause().resume();
		assertEquals("[草稿]这是广告", ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
	}

	/** Opens the article's comment list from its comment-count button and waits for the row. */
	static ArticleCommentActivity openComments(ArticleDetailActivity detail, String text) {
		// The comment-count container opens the list; the wait is on the adapter's rows, not the
		// laid-out children.
		detail.findViewById(R.id.tv_commment_container).performClick();
		ArticleCommentActivity list = Robolectric.buildActivity(ArticleCommentActivity.class, started(ArticleCommentActivity.class)).setup().get();
		assertTrue(waitFor(() -> allRows(list).stream().anyMatch(r -> r.contains(text))));
		return list;
	}

	@Test
	public void likeCountsOnce() throws Exception {
		String text = "赞我" + System.nanoTime(); // a comment of this test's own, posted by another user
		// Posted over HTTP before the list opens, so the first fetch already includes it.
		postComment(2, text);
		ArticleDetailActivity detail = openFromBanner("周末洗车优惠").get();
		View row = row(openComments(detail, text), text);
		TextView count = (TextView) row.findViewById(R.id.tv_praise);
		assertEquals("0", count.getText().toString());
		// Two presses leave the count at 1: the second press neither adds a like nor takes it
		// back.
		row.findViewById(R.id.iv_praise).performClick();
		row.findViewById(R.id.iv_praise).performClick();
		assertEquals("1", count.getText().toString());
		waitFor(() -> false); // the like reaches the stand-in

		// Reopening reads the like back: the count is still 1 and the icon is selected.
		View again = row(openComments(detail, text), text);
		assertEquals("1", ((TextView) again.findViewById(R.id.tv_praise)).getText().toString());
		assertTrue(again.findViewById(R.id.iv_praise).isSelected());
		// Pressing an already liked comment leaves the server's count unchanged.
		again.findViewById(R.id.iv_praise).performClick();
		waitFor(() -> false);
		assertEquals("1", ((TextView) row(openComments(detail, text), text).findViewById(R.id.tv_praise)).getText().toString());
	}

	/** Posts a comment to the stand-in as another user would. */
	static void postComment(long articleId, String text) throws Exception {
		// A plain form POST; reading the response code completes the request.
		HttpURLConnection post = (HttpURLConnection) new URL(server.getBaseUrl() + "api/articles/" + articleId + "/comments").openConnection();
		post.setDoOutput(true);
		// The content field is form-encoded in UTF-8.
		post.getOutputStream().write(("content=" + URLEncoder.encode(text, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		assertEquals(200, post.getResponseCode());
	}

	/** The texts of every row the list's adapter makes. */
	static List<String> allRows(ArticleCommentActivity list) {
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		List<String> out = new ArrayList<>();
		// Header and footer views wrap the comment rows in the adapter and are skipped; each row
		// becomes its shown texts joined by |.
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			out.add(String.join("|", texts(rows.getAdapter().getView(i, null, rows))));
		}
		return out;
	}

	@Test
	public void hotCommentsFirstDeletedMarkedAndPagedBy40() throws Exception {
		ArticleDetailActivity detail = openFromBanner("冬季行车安全提示").get();
		// Waits for a known comment of article 1, the article this banner title opens.
		List<String> rows = allRows(openComments(detail, "很实用，谢谢提醒。"));
		// Row 0 starts with the first section's label and holds the known comment; row 1 starts
		// with the second section's label.
		assertTrue(rows.get(0), rows.get(0).startsWith("热门评论|") && rows.get(0).contains("很实用，谢谢提醒。"));
		assertTrue(rows.get(1), rows.get(1).startsWith("最新评论|"));
		// A deleted comment is shown as a marker text together with its position label.
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.equals("该评论已被删除|3楼")));

		String mark = "页" + System.nanoTime() + "-";
		// 45 comments for article 3, which is more than one page of 40.
		for (int i = 1; i <= 45; i++) postComment(3, mark + i);
		// Opens the list directly through extra_article_id, without the detail screen.
		Intent intent = new Intent(detail, ArticleCommentActivity.class).putExtra("extra_article_id", 3L);
		ArticleCommentActivity list = Robolectric.buildActivity(ArticleCommentActivity.class, intent).setup().get();
		// pages of 40: the newest 40, then the 5 older than the last one shown, once each and in order
		assertTrue(waitFor(() -> allRows(list).stream().filter(r -> r.contains(mark)).count() == 45));
		List<String> paged = allRows(list);
		// Row 0 is a header row and is skipped. Row i+1 must end with mark+(45-i), so row 1 ends
		// with 45 and row 45 with 1: newest first, with nothing repeated across the page boundary.
		for (int i = 0; i < 45; i++) assertTrue(paged.get(i + 1), paged.get(i + 1).endsWith("|" + mark + (45 - i)));
	}

	@Test
	public void firstPageComingLateIsCountedRightAndShownOnce() {
		ArticleDetailActivity detail = openFromBanner("冬季行车安全提示").get();
		detail.findViewById(R.id.tv_commment_container).performClick();
		Intent intent = started(ArticleCommentActivity.class);
		List<Integer> counted = new ArrayList<>();
		ArticleCommentActivity list;
		synchronized (server) { // the first page comes once the list is on screen, and two more pages are asked for
			list = Robolectric.buildActivity(ArticleCommentActivity.class, intent).setup().get();
			ListAdapter rows = ((ListView) list.findViewById(android.R.id.list)).getAdapter();
			rows.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// Records the adapter count at every change; the last recorded count must
					// equal the final one, so a late first page cannot leave a stale count.
					counted.add(rows.getCount());
				}
			});
			// A throwaway PageableListView, used only to call onLoadMore for pages 1 and 2.
			PageableListView pages = new PageableListView(new ListView(list));
			list.onLoadMore(pages, 1);
			list.onLoadMore(pages, 2);
		}
		// Waits the full 10 s so that every queued answer lands.
		waitFor(() -> false);
		List<String> rows = allRows(list);
		// This comment must appear exactly once even though three page requests overlap.
		assertEquals(rows.toString(), 1, rows.stream().filter(r -> r.endsWith("|雪天还是少开车。")).count());
		assertEquals(((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount(), (int) counted.get(counted.size() - 1));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void bannerLabelOfOtherArticleType() {
		// Reaches into the server's data map; entry "2" of the banners belongs to city 2, the home
		// screen opened below.
		Map<String, Object> banners = (Map<String, Object>) ((Map<String, Object>) server.data().get("life")).get("banners");
		Object before = banners.get("2");
		// Changed under the server's lock, and the old entry is put back in finally so later tests
		// see the original banner.
		synchronized (server) {
			banners.put("2", new ArrayList<Object>(List.of(5L))); // type 3
		}
		try {
			LifeActivity life = openHome(2);
			assertTrue(waitFor(() -> texts(life.findViewById(R.id.pager)).contains("新能源车通行说明")));
			assertTrue(texts(life.findViewById(R.id.pager)).contains("专题"));
		} finally {
			synchronized (server) {
				banners.put("2", before);
			}
		}
	}

	/** The article's share count on the stand-in. */
	static long standInShares(long articleId) throws Exception {
		// Reads the article's JSON as raw text and pulls share_count out with a regex, so no JSON
		// parser is needed.
		try (InputStream in = new URL(server.getBaseUrl() + "api/articles/" + articleId).openStream()) {
			Matcher m = Pattern.compile("\"share_count\":(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			return Long.parseLong(m.group(1));
		}
	}

	@Test
	public void shareIsCountedAndUploadedWhenHomeResumes() throws Exception {
		// Read before sharing, because other tests also share article 2.
		long before = standInShares(2);
		// The controller is kept so the home screen can be stopped and later resumed, which is
		// when uploads happen.
		ActivityController<LifeActivity> home = Robolectric.buildActivity(LifeActivity.class);
		LocationManager cities = LocationManager.getInstance(RuntimeEnvironment.getApplication());
		cities.setSelectedCity(cities.getCityList().findCity(2));
		LifeActivity life = home.setup().get();
		assertTrue(waitFor(() -> texts(life.findViewById(R.id.pager)).contains("周末洗车优惠")));
		click(life.findViewById(R.id.pager), "周末洗车优惠");
		ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, started(ArticleDetailActivity.class)).setup().get();
		// Home goes to the background while the detail screen shows, so its later resume is a real
		// return.
		home.pause().stop();
		// Registers a package with the channel's package name so that ShareHandler's installed
		// check passes.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(detail.getPackageManager()).installPackage(weixin);

		detail.findViewById(R.id.share).performClick();
		// The share dialog is polled until its channel button exists, then that button is clicked.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.weixin) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
		// The on-screen count rises by one right away.
		assertTrue(waitFor(() -> texts(detail.getWindow().getDecorView()).contains((before + 1) + " 分享")));
		detail.finish();

		home.restart().resume(); // back on the home screen: the count goes up
		// The server's count rises only after the home screen has resumed and uploaded.
		assertTrue(waitFor(() -> {
			try {
				return standInShares(2) == before + 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}));
	}

	/** The user's stored pending shares, as "article:count". */
	static String storedShares(String user) {
		// Sorted so the text does not depend on query order; for example, rows 3:1 and 2:1 give
		// "[2:1, 3:1]".
		List<String> out = new ArrayList<>();
		for (Object u : new ArticleUpdateDao(RuntimeEnvironment.getApplication()).queryUpdates(user)) {
			out.add(((ArticleUpdate) u).getArticle_id() + ":" + ((ArticleUpdate) u).getShare_count());
		}
		out.sort(null);
		return out.toString();
	}

	@Test
	public void sharesMadeDuringAnUploadAndOtherUsersRowsStayStored() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		long before = standInShares(2);
		ArticleUpdateManager manager = ArticleUpdateManager.getInstance(app);
		// One share is recorded before the upload starts.
		manager.recordShare(2);
		manager.uploadUpdates(); // its answer is handled on the main looper, after these shares
		manager.recordShare(2);
		manager.recordShare(3);
		// Store rows are queried with the identifier ProfileHolder gives for this app.
		String device = ProfileHolder.getInstance(app).getUserIdentifier(app);
		// Only the share made before the upload is cleared; the later share of article 2 and the
		// one of article 3 remain, one each.
		assertTrue(waitFor(() -> "[2:1, 3:1]".equals(storedShares(device))));
		// The server received exactly the one share that was sent.
		assertEquals(before + 1, standInShares(2));

		// liked comments saved for another user on this device leave this user's in place
		CommentDao likes = new CommentDao(app);
		// Saves likes for two identifiers; reading this one's must return only its own, so the
		// other save does not replace it.
		likes.saveComments(device, List.of("11"));
		likes.saveComments("13900000000", List.of("21"));
		assertEquals(List.of("11"), likes.queryComments(device));
	}
}
