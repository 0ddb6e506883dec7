/*
 * Logs in with a username and password, hashing the password with MD5 before building the phone
 * login request. A returned non-empty user is stored through ProfileHolder together with the
 * hashed password. The result is 1 when a user came back and -1 otherwise. Error codes 1005 and
 * 1006 clear the logged-in user and are never retried, while other codes use AuthTask's handling.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;
import android.util.Log;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.http.HttpRequest;
import cn.briletia.common.util.MD5Utils;
import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.api.HttpsRequestManager;
import cn.briletia.drivers.model.json.User;
import cn.briletia.drivers.utils.ProfileHolder;

/**
 * 用户登录使用的后台任务
 */
public class LoginTask extends AuthTask {

	private String account;

	private String username;
	private String password;

	private User user;

	public LoginTask(Context context, String account) {
		super(context);
		this.account = account;

		// Both constructors share this setup: progress and result messages shown, no cancelling,
		// and texts for success and the two login error codes.
		this.setupMessages();
	}

	public LoginTask(Context context, String username, String password) {
		super(context);
		this.username = username;
		this.password = password;

		this.setupMessages();
	}

	private void setupMessages() {
		setShowProgress(true);
		setShowResultMessage(true);
		setCancelable(false);

		setResultMessage(1, "登录成功");
		setResultMessage(1005, "用户名或密码错误");
		setResultMessage(1006, "微信授权失败，请重试");
	}

	@Override
	protected boolean handleErrorCode(int code) {
		boolean shouldRetry = false;

		switch(code) {
			case 1006: // weixin authorization error
                Log.w("LoginTask", "login fail since weixin auth error. ");
                // Clearing the user here means a failed login leaves no user logged in.
                ProfileHolder.getInstance(context).loginWithUser(null);

                break;
            case 1005:
                Log.w("LoginTask", "login fail since password wrong. ");
                ProfileHolder.getInstance(context).loginWithUser(null);
                break;
            default:
            	shouldRetry = super.handleErrorCode(code);
            	break;
		}

		return shouldRetry;
	}

	@Override
	protected Object requestInBackground() throws CustomException {
		Object result;

        HttpRequest request = null;
		user = null;

        String encodedPassword = null;
        if(StringUtils.isNotEmpty(account)) {
            request = null;
        } else if(StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
            encodedPassword = MD5Utils.md5(password);
            request = ApiRequests.phoneLoginRequest(username, encodedPassword);
        }

        if(request == null) {
            result = -1;
        }else {
            user = (User) HttpsRequestManager.fetchWithCache(request, -1L, -1L);

            if(user != null && !user.isEmpty()) {
                if(encodedPassword == null) {
                    ProfileHolder.getInstance(context).loginWithUser(user);
                } else {
                    ProfileHolder.getInstance(context).updateLogin(user, encodedPassword);
                }
            }

            // A user object that is present but empty still gives 1, though it is not saved to the
            // profile.
            result = user == null ? -1 : 1;
        }

        return result;
	}

	public User getUser() {
		return this.user;
	}
}
