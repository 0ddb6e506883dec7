/*
 * Covers the settings "other" screen and the registration screen's error answers: feedback
 * validation and submission, the update check against the server's version code, and the captcha,
 * wrong-code and already-registered cases. It reuses the screen helpers from AccountTest.
 */
package cn.briletia.drivers.profile;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.briletia.drivers.R;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.profile.FeedbackActivity;
import cn.briletia.drivers.activity.profile.MessageDialog;
import cn.briletia.drivers.activity.profile.OtherActivity;
import cn.briletia.drivers.activity.profile.RegistActivity;
import cn.briletia.drivers.activity.profile.UpdateRemindDialog;

import static cn.briletia.drivers.profile.AccountTest.next;
import static cn.briletia.drivers.profile.AccountTest.openSettings;
import static cn.briletia.drivers.profile.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 16: feedback, the update check, and the registration screen's error answers. */
public class SettingsTest extends WebApiTestCase {

	private OtherActivity openOther() {
		var more = openSettings();
		more.findViewById(R.id.other).performClick();
		return next(more, OtherActivity.class);
	}

	@Test
	public void feedbackReachesTheServer() {
		OtherActivity other = openOther();
		other.findViewById(R.id.feedback).performClick();
		FeedbackActivity feedback = next(other, FeedbackActivity.class);
		// The count before submitting makes the check independent of feedback sent earlier.
		int sent = server.feedback.size();

		// "太短" has two characters, below the four required.
		type(feedback, R.id.content, "太短");
		type(feedback, R.id.contact, "13911110009");
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("请至少输入4个字", latestToast());
		type(feedback, R.id.content, "限行提醒很好用，谢谢");
		// An empty contact is refused once the content is long enough.
		type(feedback, R.id.contact, "");
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("请输入您的联系方式", latestToast());

		type(feedback, R.id.contact, "13911110009");
		feedback.findViewById(R.id.submit).performClick();
		// A successful submission closes the feedback screen and adds exactly one record at index
		// sent.
		assertTrue(waitFor(feedback::isFinishing));
		assertEquals(sent + 1, server.feedback.size());
		Map<String, String> last = server.feedback.get(sent);
		assertEquals("限行提醒很好用，谢谢", last.get("content"));
		assertEquals("13911110009", last.get("contact"));
	}

	@Test
	public void updateCheckShowsDialogOrLatestToast() {
		OtherActivity other = openOther();
		other.findViewById(R.id.update).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateRemindDialog));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// With the server's version code set to "1", the same check answers with the
		// latest-version toast; the finally block puts back "2" whatever happens.
		server.setUpdateVersionCode("1");
		try {
			// Dismissing and resetting the dialog record keeps the earlier UpdateRemindDialog from
			// satisfying the checks that follow.
			ShadowDialog.getLatestDialog().dismiss();
			ShadowDialog.reset();
			other.findViewById(R.id.update).performClick();
			assertTrue(waitFor(() -> "当前为最新版本".equals(latestToast())));
			assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateRemindDialog);
		} finally {
			server.setUpdateVersionCode("2");
		}
	}

	@Test
	public void registrationErrorAnswers() {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// a second SMS for the same phone needs the image captcha (1025): its box appears
		type(regist, R.id.phone, "13911110008");
		regist.findViewById(R.id.btn_get_verification_code).performClick();
		assertTrue(waitFor(() -> server.smsCode("13911110008") != null));
		View captchaBox = regist.findViewById(R.id.container_img_cerification_code);
		// The first code request for this phone does not show the image captcha box.
		assertEquals(View.GONE, captchaBox.getVisibility());
		// A second screen asks again for the same phone.
		RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(again, R.id.phone, "13911110008");
		again.findViewById(R.id.btn_get_verification_code).performClick();
		View box = again.findViewById(R.id.container_img_cerification_code);
		assertTrue(waitFor(() -> box.getVisibility() == View.VISIBLE));

		// a wrong SMS code (1023) is refused with its message
		type(regist, R.id.edit_msg_verification_code, "000000".equals(server.smsCode("13911110008")) ? "111111" : "000000");
		((android.widget.CheckBox) regist.findViewById(R.id.cb_agreement)).setChecked(true);
		type(regist, R.id.password, "secret8");
		// The typed code always differs from the issued one: "111111" if the issued code was
		// "000000", otherwise "000000".
		regist.findViewById(R.id.register).performClick();
		assertTrue(waitFor(() -> "验证码错误，请重新输入".equals(latestToast())));

		// a phone already registered (1008) offers the password reset
		type(regist, R.id.phone, "13800000000");
		regist.findViewById(R.id.btn_get_verification_code).performClick();
		// The dialog appears on the SMS code request, before any attempt to register.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog));
	}
}
