/*
 * Drives account flows through the real screens: registration with the SMS code the server
 * recorded, login validation and errors, logout with its confirmation, password change, and reset
 * with a temporary code. Login state is read from ProfileHolder rather than from a screen. Because
 * most actions answer asynchronously, each step waits with waitFor before the next one. Each test
 * registers its own phone number, so registrations never collide, and the static helpers next,
 * type and openSettings are shared with SettingsTest.
 */
package cn.briletia.drivers.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.briletia.drivers.R;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.drivers.activity.profile.ChangePassword;
import cn.briletia.drivers.activity.profile.LoginActivity;
import cn.briletia.drivers.activity.profile.MoreActivity;
import cn.briletia.drivers.activity.profile.RegistActivity;
import cn.briletia.drivers.activity.profile.ResetPassword;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.host.AppProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16: register, log in and out, change and reset the password, from the home screen's settings button. */
public class AccountTest extends WebApiTestCase {

	/**
	 * Consumes the next intent started by from, checks its target class, and builds that activity
	 * from the same intent so the new screen gets its extras; if nothing was started it fails with
	 * "<SimpleName> not started".
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The cast to TextView also covers the screens' edit fields, which are TextView subclasses.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static MoreActivity openSettings() {
		LifeActivity home = Robolectric.buildActivity(LifeActivity.class).setup().get();
		home.findViewById(R.id.iv_settings).performClick();
		return next(home, MoreActivity.class);
	}

	private boolean loggedIn() {
		// An activity that is built but not set up is enough to give ProfileHolder a Context; the
		// null argument is passed exactly as shown.
		return ProfileHolder.getInstance(Robolectric.buildActivity(Activity.class).get()).isLoggedIn(null);
	}

	/** Registers the phone from the registration screen with the SMS code the stand-in issued. */
	private RegistActivity register(RegistActivity regist, String phone, String password) {
		type(regist, R.id.phone, phone);
		regist.findViewById(R.id.btn_get_verification_code).performClick();
		// The code is taken from the server's record, so this wait also proves that the request
		// reached the server.
		assertTrue("no SMS code issued", waitFor(() -> server.smsCode(phone) != null));
		type(regist, R.id.edit_msg_verification_code, server.smsCode(phone));
		((CheckBox) regist.findViewById(R.id.cb_agreement)).setChecked(true);
		type(regist, R.id.password, password);
		// The agreement box must be checked and every field filled before the register button is
		// pressed.
		regist.findViewById(R.id.register).performClick();
		// Registering must log the user in, so the wait ends only when ProfileHolder reports a
		// login.
		assertTrue("not logged in after registering", waitFor(this::loggedIn));
		return regist;
	}

	/**
	 * Does not wait: callers check the toast or the login state that follows.
	 */
	private LoginActivity login(LoginActivity login, String phone, String password) {
		type(login, R.id.phone, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	private void logout(MoreActivity more) {
		more.findViewById(R.id.logout).performClick();
		// Logging out asks for confirmation first; the positive button confirms it.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until both the holder reports no login and the settings screen shows its login
		// button again.
		assertTrue("still logged in", waitFor(() -> !loggedIn() && more.findViewById(R.id.login).getVisibility() == View.VISIBLE));
	}

	@Test
	public void newPhoneRegistersAndIsLoggedIn() {
		MoreActivity more = openSettings();
		// A fresh run starts logged out, so the login button shows.
		assertEquals(View.VISIBLE, more.findViewById(R.id.login).getVisibility());
		more.findViewById(R.id.login).performClick();
		LoginActivity login = next(more, LoginActivity.class);
		login.findViewById(R.id.register).performClick();
		RegistActivity regist = register(next(login, RegistActivity.class), "13911110001", "secret1");
		assertTrue(waitFor(() -> "注册成功".equals(latestToast())));

		// the settings screen shows the account on return, also after the app restarts
		AppProcess.restart();
		ActivityController<MoreActivity> again = Robolectric.buildActivity(MoreActivity.class).setup();
		assertEquals("13911110001", ((TextView) again.get().findViewById(R.id.text_user_name)).getText().toString());
		assertEquals(View.VISIBLE, again.get().findViewById(R.id.logout).getVisibility());
		assertEquals(View.GONE, again.get().findViewById(R.id.login).getVisibility());
		// The registration screen hands RESULT_OK back to the screen that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
	}

	@Test
	public void logoutThenWrongPasswordRefusedAndRightOneLogsIn() {
		register(Robolectric.buildActivity(RegistActivity.class).setup().get(), "13911110002", "secret2");
		MoreActivity more = openSettings();
		logout(more);

		more.findViewById(R.id.login).performClick();
		// "1391111000" has only ten digits, one short of the number used below, and is refused as
		// invalid.
		LoginActivity login = login(next(more, LoginActivity.class), "1391111000", "secret2");
		assertEquals("您输入的手机号码无效，请重新输入", latestToast());
		// "short" has 5 characters, below the 6 to 18 that are allowed.
		login(login, "13911110002", "short");
		assertEquals("密码长度必须在6 - 18个字符之间", latestToast());
		// Counting dialogs first shows that the wrong-password attempt opens exactly one progress
		// dialog, which is closed again once the answer arrives.
		int dialogs = ShadowDialog.getShownDialogs().size();
		login(login, "13911110002", "wrong22");
		assertTrue(waitFor(() -> "用户名或密码错误".equals(latestToast())));
		assertEquals("login shows its progress dialog", dialogs + 1, ShadowDialog.getShownDialogs().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(loggedIn());
		// A refused login leaves the login screen open and the user logged out.
		assertFalse(login.isFinishing());

		login(login, "13911110002", "secret2");
		// The right password logs in, closes the screen and returns RESULT_OK.
		assertTrue(waitFor(() -> loggedIn() && login.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void passwordChangedAndNewOneLogsIn() {
		register(Robolectric.buildActivity(RegistActivity.class).setup().get(), "13911110003", "secret3");
		MoreActivity more = openSettings();
		more.findViewById(R.id.change_password).performClick();
		ChangePassword change = next(more, ChangePassword.class);

		type(change, R.id.et_old_password, "wrong33");
		type(change, R.id.et_password, "newpass3");
		change.findViewById(R.id.bt_confirm).performClick();
		// A wrong current password is refused before the new one is accepted.
		assertTrue(waitFor(() -> "当前密码输入错误".equals(latestToast())));

		type(change, R.id.et_old_password, "secret3");
		change.findViewById(R.id.bt_confirm).performClick();
		// A successful change is confirmed with a MessageDialog.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof cn.briletia.drivers.activity.profile.MessageDialog));

		logout(more);
		more.findViewById(R.id.login).performClick();
		login(next(more, LoginActivity.class), "13911110003", "newpass3");
		assertTrue(waitFor(this::loggedIn));
	}

	@Test
	public void resetCodeLogsInAndSetsNewPassword() {
		register(Robolectric.buildActivity(RegistActivity.class).setup().get(), "13911110004", "secret4");
		MoreActivity more = openSettings();
		logout(more);
		more.findViewById(R.id.login).performClick();
		LoginActivity login = next(more, LoginActivity.class);
		login.findViewById(R.id.reset_password).performClick();
		ResetPassword reset = next(login, ResetPassword.class);
		type(reset, R.id.phone, "13911110004");
		reset.findViewById(R.id.ok).performClick();
		// A successful reset starts the next screen; peek leaves that intent in place so next can
		// consume it below.
		assertTrue(waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null));
		assertNotNull(server.tempCode("13911110004"));

		ChangePassword change = next(reset, ChangePassword.class);
		// The temporary code from the server takes the place of the old password.
		type(change, R.id.et_old_password, server.tempCode("13911110004"));
		type(change, R.id.et_password, "newpass4");
		change.findViewById(R.id.bt_confirm).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof cn.briletia.drivers.activity.profile.MessageDialog));
		// The reset flow itself logs the user in.
		assertTrue(loggedIn());

		logout(more);
		more.findViewById(R.id.login).performClick();
		login(next(more, LoginActivity.class), "13911110004", "newpass4");
		assertTrue(waitFor(this::loggedIn));
	}

	@Test
	public void resetErrorAnswers() {
		ResetPassword reset = Robolectric.buildActivity(ResetPassword.class).setup().get();
		type(reset, R.id.phone, "13911110077");
		reset.findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> "该手机号尚未注册".equals(latestToast())));

		register(Robolectric.buildActivity(RegistActivity.class).setup().get(), "13911110005", "secret5");
		type(reset, R.id.phone, "13911110005");
		// Three resets succeed, and each starts a screen; the first two intents are discarded, and
		// the third is kept for next below.
		for (int i = 0; i < 3; i++) {
			reset.findViewById(R.id.ok).performClick();
			assertTrue(waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null));
			if (i < 2) shadowOf(reset).getNextStartedActivity();
		}
		reset.findViewById(R.id.ok).performClick();
		// A fourth reset on the same day is refused.
		assertTrue(waitFor(() -> "一天最多只能重置三次密码".equals(latestToast())));

		ChangePassword change = next(reset, ChangePassword.class);
		// Putting "x" in front makes the code wrong whatever the server issued.
		type(change, R.id.et_old_password, "x" + server.tempCode("13911110005"));
		type(change, R.id.et_password, "newpass5");
		change.findViewById(R.id.bt_confirm).performClick();
		assertTrue(waitFor(() -> "更改密码失败，请检查临时码是否正确".equals(latestToast())));
		assertFalse(loggedIn());
	}
}
