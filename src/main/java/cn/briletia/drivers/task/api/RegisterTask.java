/*
 * Registers a phone number with a password and a verification code, then logs the new user in. The
 * password is MD5-hashed before it is sent, and the same hash goes to ProfileHolder along with the
 * returned user. Server result codes map to the messages registered in the constructor.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;
import android.util.Log;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.util.MD5Utils;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.api.HttpsRequestManager;
import cn.briletia.drivers.model.json.User;
import cn.briletia.drivers.utils.ProfileHolder;

public class RegisterTask extends AuthTask {

	private User user;

	private String phone;
	private String password;
	private String verifyCode;
	private Context context;

	public RegisterTask(Context context, String phone, String password,
			String verifyCode) {
		super(context);
		this.context = context;
		this.phone = phone;
		this.password = password;
		this.verifyCode = verifyCode;

		setResultMessage(1005, "密码格式错误");
		setResultMessage(1, "注册成功");
		setResultMessage(-1, "注册失败，请稍后再试");
		setResultMessage(1023, "验证码错误，请重新输入");
		setResultMessage(1010, "请输入正确的手机号");

		setShowResultMessage(true);
		setShowProgress(false);
		setCancelable(false);

	}

	@Override
	protected boolean handleErrorCode(int code) {
		switch (code) {
		// A duplicate user clears the stored login through loginWithUser(null) and returns false
		// instead of falling through to the base handler.
		case 1008:
			Log.w("RegisterTask", "regist fail since duplicate user. ");
			ProfileHolder.getInstance(context).loginWithUser(null);
			return false;
		default:
			return super.handleErrorCode(code);
		}
	}

	@Override
	protected Object requestInBackground() throws CustomException {
		// Cleared first, so a fetch that throws leaves no user from an earlier run.
		this.user = null;
		String md5Pwd = MD5Utils.md5(password);
		user = (User) HttpsRequestManager.fetchWithCache(
				ApiRequests.phoneBindRequest(phone, md5Pwd, verifyCode), -1L,
				-1L);

		if (user != null) {
			ProfileHolder.getInstance(context).updateLogin(user, md5Pwd);
		}
		// The values 1 and -1 match the success and failure messages registered in the
		// constructor.
		return user == null ? -1 : 1;
	}
}
