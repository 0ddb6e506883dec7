package cn.briletia.drivers.api;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.common.util.CacheService;
import cn.briletia.common.util.NtpTimeManager;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.model.ArticleUpdateManager;
import cn.briletia.drivers.model.json.Article;
import cn.briletia.drivers.model.json.LifeLatestInfo;
import cn.briletia.drivers.model.json.ServiceGroupType;
import cn.briletia.drivers.model.json.TailLimitCity;
import cn.briletia.drivers.model.json.TailLimitCityList;
import cn.briletia.drivers.model.json.TailLimitRule;
import cn.briletia.drivers.model.json.TailLimitVehicleList;
import cn.briletia.drivers.profile.AppState;
import cn.briletia.drivers.task.PeriodicTask;
import cn.briletia.drivers.task.api.DefaultTask;
import cn.briletia.drivers.task.api.LifeInfoTask;
import cn.briletia.drivers.task.api.LoginTask;
import cn.briletia.drivers.task.api.SimpleRequestTask;
import cn.briletia.drivers.task.api.UpdateSessionTask;
import cn.briletia.drivers.utils.ProfileHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 3: requests built by ApiRequests, run by the app's task classes, come back from the stand-in as beans,
 * error codes, or cached answers.
 */
public class DataLayerTest extends WebApiTestCase {

	private Activity activity;

	/** Records what a task told its listener: "ok:RESULT" or "fail:RESULT". */
	static class Outcome implements TaskListener {
		final List<String> calls = new ArrayList<>();

		@Override
		public void onSuccess(Task task, Object result) {
			calls.add("ok:" + result);
		}

		@Override
		public void onFailure(Task task, Object result) {
			calls.add("fail:" + result);
		}
	}

	@Before
	public void setUp() throws ReflectiveOperationException {
		AppState.reset();
		for (Class<?> singleton : new Class<?>[] {CacheService.class, NtpTimeManager.class}) {
			java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Outcome run(Task task) {
		Outcome outcome = new Outcome();
		task.setListener(outcome);
		task.execute();
		assertTrue(waitFor(() -> !outcome.calls.isEmpty()));
		return outcome;
	}

	@Test
	public void listAnswerFillsNestedBeans() {
		DefaultTask task = new DefaultTask(activity); // the tail-limit city list, as TailLimitRemindActivity runs it
		assertEquals(List.of("ok:1"), run(task).calls);
		TailLimitCityList cities = (TailLimitCityList) task.getResult();
		TailLimitCity beijing = (TailLimitCity) cities.get(0);
		assertEquals("北京", beijing.getCity_name());
		assertEquals(7, beijing.getTail_limit_rules().size());
		TailLimitRule monday = (TailLimitRule) beijing.getTail_limit_rules().get(0);
		assertEquals(1, monday.getDay_of_week());
		assertEquals("^.*[16]$", monday.getRule_re());
	}

	@Test
	public void loginErrorCodeComesBackAsFailureWithItsMessage() {
		Outcome wrong = run(new LoginTask(activity, "13800000000", "wrong-password"));
		assertEquals(List.of("fail:1005"), wrong.calls);
		assertEquals("用户名或密码错误", AppState.latestToast());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull("login shows its progress dialog", progress);
		assertFalse(progress.isShowing());
		assertFalse(ProfileHolder.getInstance(activity).isLoggedIn(activity));

		LoginTask login = new LoginTask(activity, "13800000000", "123456");
		assertEquals(List.of("ok:1"), run(login).calls);
		assertEquals("13800000000", login.getUser().getUser_phone());
		assertEquals("13800000000", ProfileHolder.getInstance(activity).getUser().getUser_phone());
	}

	@Test
	public void unknownSessionIsRenewedAndTheRequestRetried() {
		ProfileHolder profile = ProfileHolder.getInstance(activity);
		profile.updateCookie("sid=expired; Path=/");
		SimpleRequestTask task = new SimpleRequestTask(activity, ApiRequests.getTailLimitVehiclesRequest());
		assertEquals(List.of("ok:1"), run(task).calls);
		assertTrue(task.getResult() instanceof TailLimitVehicleList);
		assertNotEquals("expired", profile.getSessionId());
	}

	@Test
	public void clockOutOfSyncIsSetFromTheAnswerAndRetried() {
		// The device clock's saved NTP offset is an hour wrong: the signed init is refused with 1003.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putLong("pre_key_ntp_time_offset", 3600000L)
				.putLong("pre_key_save_system_time", System.currentTimeMillis()).commit();
		NtpTimeManager.getInstance(activity);
		assertEquals(List.of("ok:1"), run(new UpdateSessionTask(activity)).calls); // as ProfileHolder.refreshSession
		assertTrue(Math.abs(NtpTimeManager.currentTimeMillis() - System.currentTimeMillis()) < 2000);
		assertFalse(ProfileHolder.getInstance(activity).getSessionId().isEmpty());
	}

	@Test
	public void fetchedAnswerIsReadBackFromTheCache() {
		LifeInfoTask task = new LifeInfoTask(activity, 1); // as LifeActivity: fetch with the cache flags on
		task.setCacheFlags(true, true);
		assertEquals(List.of("ok:1"), run(task).calls);
		LifeLatestInfo fetched = (LifeLatestInfo) task.getResult();
		assertFalse(fetched.getBanner().isEmpty());

		// LifeActivity's next start shows the cached answer before fetching.
		LifeLatestInfo cached = new LifeInfoTask(activity, 1).getCachedLifeInfo();
		assertNotNull(cached);
		assertEquals(fetched.getBanner().size(), cached.getBanner().size());
		assertEquals(fetched.getService_groups().size(), cached.getService_groups().size());
		int recruit = 0;
		for (Object group : cached.getService_groups()) {
			recruit += ((LifeLatestInfo.ServiceGroup) group).getService_group_type() == ServiceGroupType.DRIVERS_RECRUIT ? 1 : 0;
		}
		assertEquals(1, recruit);
		assertNull("another city's answer is not cached", new LifeInfoTask(activity, 5).getCachedLifeInfo());
	}

	@Test
	public void recordedShareIsUploadedAsJsonAndCounted() throws Exception {
		long before = ((Article) HttpsRequestManager.fetchData(ApiRequests.getArticleRequest(2))).getShare_count();
		ArticleUpdateManager updates = ArticleUpdateManager.getInstance(activity);
		updates.recordShare(2);
		updates.recordShare(2);
		updates.uploadUpdates();
		assertTrue(waitFor(() -> {
			try {
				return ((Article) HttpsRequestManager.fetchData(ApiRequests.getArticleRequest(2))).getShare_count() == before + 2;
			} catch (Exception e) {
				return false;
			}
		}));
	}

	@Test
	public void periodicTaskAnswersFromItsCacheWithinMaxAge() {
		// As GlobalConfigManager runs its config fetch: a forced first run, then runs within the day.
		SimpleRequestTask first = new SimpleRequestTask(activity, ApiRequests.getConfigRequest(1));
		Outcome firstOutcome = new Outcome();
		first.setListener(firstOutcome);
		PeriodicTask periodic = new PeriodicTask(activity, first);
		periodic.setMaxAge(86400000L);
		periodic.setForceRefresh(true);
		assertEquals(List.of("ok:1"), run(periodic).calls);
		assertEquals(List.of("ok:1"), firstOutcome.calls);
		assertNotNull("the delegate fetched", first.getResult());

		SimpleRequestTask second = new SimpleRequestTask(activity, ApiRequests.getConfigRequest(1));
		Outcome secondOutcome = new Outcome();
		second.setListener(secondOutcome);
		periodic = new PeriodicTask(activity, second);
		periodic.setMaxAge(86400000L);
		assertEquals(List.of("ok:1"), run(periodic).calls);
		assertEquals(List.of("ok:1"), secondOutcome.calls);
		assertNull("within the max age the delegate is not run", second.getResult());

		periodic = new PeriodicTask(activity, second);
		periodic.setMaxAge(0);
		run(periodic);
		assertNotNull("past the max age it is run again", second.getResult());
	}
}
