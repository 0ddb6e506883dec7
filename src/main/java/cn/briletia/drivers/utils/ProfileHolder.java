/*
 * Holds the signed-in state: the user, the login token, the cookie and the session id. Each is
 * cached in memory, loaded lazily from preferences and written back when it changes. initialise
 * sends the signed init request, stores any Set-Cookie header, then logs in with the returned user
 * or clears the stored state depending on the server's answer. setUser posts changes to the main
 * looper, where UserChangeNotifier calls each registered listener. The singleton keeps only the
 * application context.
 */
package cn.briletia.drivers.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import cn.briletia.common.exception.JSONParseException;
import cn.briletia.common.http.HttpRequest;
import cn.briletia.common.http.HttpResult;
import cn.briletia.common.json.JsonParser;
import cn.briletia.common.task.TaskListener;
import cn.briletia.common.util.DeviceInfo;
import cn.briletia.common.util.LogUtil;
import cn.briletia.common.util.PrefStore;
import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.activity.profile.LoginToken;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.api.HttpsRequestManager;
import cn.briletia.drivers.model.json.ErrorResp;
import cn.briletia.drivers.model.json.User;
import cn.briletia.drivers.task.api.UpdateSessionTask;

import java.util.ArrayList;
import java.util.List;

public class ProfileHolder {
	private Context appContext;
	/**
	 * A null value means "not yet read from preferences". The getters load it on demand and turn a
	 * missing value into "".
	 */
	private volatile String cookie;
	private volatile String sessionId;
	private User user;
	private LoginToken loginToken;
	private UpdateSessionTask refreshTask;
	/**
	 * Read by UserChangeNotifier on the main thread when a user change is posted.
	 */
	List listeners;
	private Handler handler;
	
	private static volatile ProfileHolder instance;
	
	private ProfileHolder(Context context) {
		appContext = context.getApplicationContext();
		listeners = new ArrayList();
		handler = new Handler(context.getMainLooper());
	}
	
	public static ProfileHolder getInstance(Context context) {
		if (instance == null) {
			synchronized (ProfileHolder.class) {
				if (instance == null) {
					instance = new ProfileHolder(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * An empty or null value removes the preference key instead of storing an empty string.
	 */
	private synchronized void saveCookie(String value) {
		cookie = value;
		if (StringUtils.isEmpty(value)) {
			PrefStore.getInstance(appContext).remove(getCookieKey());
		} else {
			PrefStore.getInstance(appContext).putString(getCookieKey(), value);
		}
	}
	
	private synchronized void saveSessionId(String value) {
		sessionId = value;
		if (StringUtils.isEmpty(value)) {
			PrefStore.getInstance(appContext).remove(getSessionIdKey());
		} else {
			PrefStore.getInstance(appContext).putString(getSessionIdKey(), value);
		}
	}
	
	private String getSessionIdKey() {
		return "PREF_KEY_SESSION_ID";
	}
	
	private String getCookieKey() {
		return "PREF_KEY_COOKIE";
	}
	
	/**
	 * Returns 1 when the attempt loop ends, or -1 when no response arrives or a 200 body cannot be
	 * parsed. Example with 3: the first pass leaves retries at 2. Error 1003 with a successful
	 * time sync loops again. If the third pass also gets 1003, retries is 0, so the loop stops and
	 * returns 1.
	 */
	public Object initialise(int retries) {
		boolean retry;
		do {
			HttpResult resp = null;
			int code = 0;
			
			// This check only stops a call whose starting count is zero or less. Later passes
			// happen only when the 1003 branch saw retries above zero.
			retry = retries-- > 0;
			if (!retry) {
				return Integer.valueOf(1);
			}
			
			try {
				HttpRequest req = ApiRequests.initRequest(appContext);
				ApiRequests.signRequest(appContext, req);
				
				resp = HttpsRequestManager.fetchRaw(req.build());
			} catch (Exception e) {
				Log.d("ProfileHolder", "initialise failed. ", e);
			}
			
			if (resp == null || resp.statusCode <= 0) {
				return Integer.valueOf(-1);
			}
			
			try {
				// Both header spellings are tried because the lookup may be case-sensitive.
				String cookieHeader = resp.getHeader("Set-Cookie");
				if (StringUtils.isEmpty(cookieHeader)) {
					cookieHeader = resp.getHeader("set-cookie");
				}
				
				if (!StringUtils.isEmpty(cookieHeader)) {
					getInstance(appContext).updateCookie(cookieHeader);
				}
			} catch (Exception e) {}
			
			code = resp.statusCode;
			User user = null;
			ErrorResp error = null;
			
			try {
				if (code == 200) {
					user = (User) JsonParser.parse(User.class, resp.body);
				} else {
					error = (ErrorResp) JsonParser.parse(ErrorResp.class, resp.body);
				}
			} catch (JSONParseException e) {
				Log.v("ProfileHolder", "initialise return illegal json. ", e);
			} catch (Exception e) {
				Log.d("ProfileHolder", "parse failed. ", e);
			}
			
			LogUtil.warn("initialise result: user=" + user + ", error=" + error + ", resp=" + resp.body);
			// No error and no user means a 200 response whose body did not parse.
			if (error == null) {
				if (user == null) {
					return Integer.valueOf(-1);
				}
				
				// For an empty user with no stored token, everything is cleared. If a token
				// exists, only the cookie and session are dropped and the token is kept.
				if (!user.isEmpty()) {
					Log.v("ProfileHolder", "login by cache successfully.");
					loginWithUser(user);
				} else {
					Log.v("ProfileHolder", "empty user. clear cached token. ");
					if (getLoginToken().isEmpty()) {
						loginWithUser(null);
					} else {
						updateCookie(null);
					}
				}
				retry = false;
			} else {
				code = error.code;
				switch (code) {
					case 1003:
						Log.v("ProfileHolder", "time out of sync when init.");
						if (HttpsRequestManager.syncTimeFromResponse(resp)) {
							retry = retries > 0 ? true : false;
						} else {
							retry = false;
						}
						break;
					// Falls through to default after clearing the login, so these codes never
					// retry.
					case 1005: case 1006:
						Log.v("ProfileHolder", "token illegal when init. clear cached token.");
						loginWithUser(null);
					default:
						retry = false;
				}
			}
		} while (retry);
		
		return Integer.valueOf(1);
	}
	
	/**
	 * Synchronized so that the lazy load and the null check see one consistent value.
	 */
	public synchronized String getCookie() {
		if (cookie == null) {
			cookie = PrefStore.getInstance(appContext).getString(getCookieKey());
		}
		return cookie == null ? "" : cookie;
	}
	
	/**
	 * Starts a new UpdateSessionTask only when none is running. While one runs, the call and its
	 * listener are ignored. The SessionUpdateListener is always the primary listener, and the
	 * caller's listener is secondary.
	 */
	public void refreshSession(Context context, boolean clearSession, TaskListener listener) {
		if (refreshTask == null || refreshTask.getStatus() != AsyncTask.Status.RUNNING) {
			refreshTask = new UpdateSessionTask(context);
			refreshTask.setListener(new SessionUpdateListener(this, clearSession, context));
			
			if (listener != null) {
				refreshTask.setSecondaryListener(listener);
			}
			
			refreshTask.execute(new Void[0]);
		}
	}
	
	/**
	 * Null becomes an empty User. Preferences are written and listeners notified only when the new
	 * user differs from the current one by equals.
	 */
	public synchronized void setUser(User user) {
		if (user == null) {
			user = new User();
		}
		
		if (!user.equals(this.user)) {
			this.user = user;
			User.writeToPref(appContext, user);
			notifyUserChanged(user);
		}
	}
	
	/**
	 * The phone number becomes the token's username only when a non-empty password is given;
	 * otherwise both are null. The WeChat id is always carried over.
	 */
	public void updateLogin(User user, String password) {
		String username = null;
		
		if (user != null && !user.isEmpty()) {
			LoginToken token = getLoginToken();
			String tokenUsername = token.username;
			String tokenPwdMd5 = token.pwdMd5;
			if (StringUtils.isEmpty(password)) {
				password = null;
			} else {
				username = user.getUser_phone();
			}
			
			setLoginToken(new LoginToken(username, password, user.getWeixin_id()));
			setUser(user);
		} else {
			setUser(null);
			setLoginToken(null);
		}
	}
	
	/**
	 * Example: "sid=abc; Path=/" gives start 0 and end 7, and the session id "abc" is saved along
	 * with the whole cookie string. A value with no "sid=", no ';' after it, or an empty id such
	 * as "sid=;" changes nothing.
	 */
	public void updateCookie(String cookieValue) {
		if (StringUtils.isEmpty(cookieValue)) {
			saveCookie(null);
			saveSessionId(null);
			LogUtil.debug("clear cookie and session");
		} else {
			int start = cookieValue.indexOf("sid=");
			if (start >= 0) {
				int end = cookieValue.indexOf(";", start);
				if (end >= 0 && end - start > 4) {
					start += 4;
					String sid = cookieValue.substring(start, end);
					LogUtil.debug("update cookie with session");
					saveCookie(cookieValue);
					saveSessionId(sid);
				}
			}
		}
	}
	
	/**
	 * Returns true without writing when the token is unchanged; otherwise returns the result of
	 * writing it to preferences.
	 */
	public synchronized boolean setLoginToken(LoginToken loginToken) {
		boolean saved;
		if (loginToken == null) {
			loginToken = new LoginToken();
		}
		
		if (loginToken.equals(this.loginToken)) {
			saved = true;
		} else {
			this.loginToken = loginToken;
			saved = LoginToken.writeToPref(appContext, loginToken);
		}
		
		return saved;
	}
	
	public synchronized String getSessionId() {
		if (sessionId == null) {
			sessionId = PrefStore.getInstance(appContext).getString(getSessionIdKey());
		}
		return sessionId == null ? "" : sessionId;
	}
	
	/**
	 * The stored username and password hash are kept only when the username matches the user's
	 * phone number. Otherwise the new token carries just the WeChat id.
	 */
	public void loginWithUser(User user) {
		String pwd = null;
		
		if (user != null && !user.isEmpty()) {
			LoginToken token = getLoginToken();
			String username = token.username;
			String pwdMd5 = token.pwdMd5;
			if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(pwdMd5)) {
				if (!username.equals(user.getUser_phone())) {
					username = null;
				} else {
					pwd = pwdMd5;
				}
			} else {
				username = null;
			}
			
			setLoginToken(new LoginToken(username, pwd, user.getWeixin_id()));
			setUser(user);
		} else {
			setUser(null);
			setLoginToken(null);
		}
	}
	
	/**
	 * Both the token and the user must be non-empty.
	 */
	public boolean isLoggedIn(Context context) {
		boolean logged = false;
		
		LoginToken loginToken = getLoginToken();
		User user = getUser();
		
		if (!loginToken.isEmpty() && !user.isEmpty()) {
			logged = true;
		}
		
		return logged;
	}
	
	/**
	 * Never returns null; a missing preference yields an empty token.
	 */
	public synchronized LoginToken getLoginToken() {
		if (loginToken == null) {
			loginToken = LoginToken.readFromPref(appContext);
		}
		if (loginToken == null) {
			loginToken = new LoginToken();
		}
		return loginToken;
	}
	
	/**
	 * Uses the phone number, then the WeChat id as text, and falls back to the device id when not
	 * logged in.
	 */
	public String getUserIdentifier(Context context) {
		String identifier;
		if (isLoggedIn(context)) {
			User user = getUser();
			if (StringUtils.isNotEmpty(user.getUser_phone())) {
				identifier = user.getUser_phone();
			} else {
				identifier = "" + user.getWeixin_id();
			}
		} else {
			identifier = DeviceInfo.getDeviceId(context);
		}
		
		return identifier;
	}
	
	/**
	 * Posting keeps listener calls on the main thread, whatever thread changed the user.
	 */
	public void notifyUserChanged(User user) {
		handler.post(new UserChangeNotifier(this, user));
	}
	
	public synchronized User getUser() {
		if (user == null) {
			user = User.readFromPref(appContext);
		}
		if (user == null) {
			user = new User();
		}
		return user;
	}
	
	/**
	 * Allows up to three attempts, with retries happening only after a time-sync error.
	 */
	public Object initialiseWithRetry() {
		return initialise(3);
	}
}
