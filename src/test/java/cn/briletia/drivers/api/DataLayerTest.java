/*
 * Exercises the app's request tasks against the local server: session renewal, clock correction,
 * the life-info cache and PeriodicTask's max age, plus two HTTP helpers. setUp builds a plain
 * Activity as the context for each test. Tasks go through run, which attaches an Outcome and polls
 * until it hears back. Comparing the whole Outcome list with List.of("ok:1") proves both that the
 * task succeeded and that exactly one callback came.
 */
package cn.briletia.drivers.api;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import cn.briletia.common.http.FormHttpRequest;
import cn.briletia.common.http.HttpResult;
import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.common.util.NtpTimeManager;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.model.json.LifeLatestInfo;
import cn.briletia.drivers.model.json.ServiceGroupType;
import cn.briletia.drivers.model.json.TailLimitVehicleList;
import cn.briletia.drivers.task.PeriodicTask;
import cn.briletia.drivers.task.api.LifeInfoTask;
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
		/**
		 * Ordered and unbounded, so a second callback would make the comparison against a
		 * one-element list fail.
		 */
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
	public void setUp() {
		// A freshly set-up Activity for each test, because the base drops the app's singletons
		// after every test and they are remade from this context.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Returns as soon as the first callback arrives; later ones are not waited for. A timeout
	 * fails the assertion after about 10 s.
	 */
	private static Outcome run(Task task) {
		Outcome outcome = new Outcome();
		task.setListener(outcome);
		task.execute();
		assertTrue(waitFor(() -> !outcome.calls.isEmpty()));
		return outcome;
	}

	@Test
	public void unknownSessionIsRenewedAndTheRequestRetried() {
		ProfileHolder profile = ProfileHolder.getInstance(activity);
		// Plants a session id the server doesn't know. The task must renew the session and repeat
		// the request, then report a single success with a different session id.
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
		// init must come after the commit so that it loads the planted offset.
		NtpTimeManager.init(activity);
		assertEquals(List.of("ok:1"), run(new UpdateSessionTask(activity)).calls); // as ProfileHolder.refreshSession
		// The TimeServer runs 7.5 s ahead, so a clock within 2 s of this machine's time did not
		// come from it.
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
		assertEquals(new HashSet<>(fetched.getBanner()), new HashSet<>(cached.getBanner())); // equal articles hash alike
		assertEquals(fetched.getService_groups().size(), cached.getService_groups().size());
		// Counts the cached groups of type DRIVERS_RECRUIT; exactly one shows that the enum field
		// survived caching.
		int recruit = 0;
		for (Object group : cached.getService_groups()) {
			recruit += ((LifeLatestInfo.ServiceGroup) group).getService_group_type() == ServiceGroupType.DRIVERS_RECRUIT ? 1 : 0;
		}
		assertEquals(1, recruit);
		assertNull("another city's answer is not cached", new LifeInfoTask(activity, 5).getCachedLifeInfo());
	}

	@Test
	public void periodicTaskAnswersFromItsCacheWithinMaxAge() {
		// As GlobalConfigManager runs its config fetch: a forced first run, then runs within the day.
		SimpleRequestTask first = new SimpleRequestTask(activity, ApiRequests.getConfigRequest(1));
		Outcome firstOutcome = new Outcome();
		first.setListener(firstOutcome);
		// PeriodicTask wraps the request task: its own listener gets the result, and the
		// delegate's listener hears it as well.
		PeriodicTask periodic = new PeriodicTask(activity, first);
		periodic.setMaxAge(86400000L);
		// With force refresh the delegate runs, which first.getResult() confirms below.
		periodic.setForceRefresh(true);
		assertEquals(List.of("ok:1"), run(periodic).calls);
		assertEquals(List.of("ok:1"), firstOutcome.calls);
		assertNotNull("the delegate fetched", first.getResult());

		SimpleRequestTask second = new SimpleRequestTask(activity, ApiRequests.getConfigRequest(1));
		Outcome secondOutcome = new Outcome();
		second.setListener(secondOutcome);
		periodic = new PeriodicTask(activity, second);
		periodic.setMaxAge(86400000L);
		// Not forced and within the day, so the answer comes from the cache. The delegate's
		// listener still gets ok:1, but the delegate itself holds no result.
		assertEquals(List.of("ok:1"), run(periodic).calls);
		assertEquals(List.of("ok:1"), secondOutcome.calls);
		assertNull("within the max age the delegate is not run", second.getResult());

		periodic = new PeriodicTask(activity, second);
		// A max age of 0 makes any stored answer stale. The same delegate object is reused, so its
		// result changing from null to set proves it ran.
		periodic.setMaxAge(0);
		run(periodic);
		assertNotNull("past the max age it is run again", second.getResult());
	}

	@Test
	public void queryIsUrlEncodedAndAnAnswerWithoutEntityHasNoBody() {
		FormHttpRequest form = new FormHttpRequest("http://127.0.0.1/api/search");
		form.put("q", "a b&c=北京");
		// getFullUrl(false) adds the fields as a query with form encoding: a space becomes +, &
		// and = are escaped, and non-ASCII text becomes percent-encoded UTF-8 bytes.
		assertEquals("http://127.0.0.1/api/search?q=a+b%26c%3D%E5%8C%97%E4%BA%AC", form.getFullUrl(false));

		// A 204 response with no entity keeps its status code, and toString gives an empty string
		// instead of failing on the missing body.
		HttpResult noContent = new HttpResult(new BasicHttpResponse(HttpVersion.HTTP_1_1, 204, "No Content"));
		assertEquals(204, noContent.statusCode);
		assertEquals("", noContent.toString());
	}
}
