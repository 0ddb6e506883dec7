/*
 * Builds every HttpRequest the app sends. Each one has a path appended to the base URL, a GET or
 * POST method, the bean class its answer parses into, and its parameters. The requests are only
 * built here; sending happens elsewhere. signRequest is applied separately and signs only the
 * parameters present when it runs, so it must come after all other puts. The base URL is resolved
 * once and then reused by every builder.
 */
package cn.briletia.drivers.api;

import android.content.Context;

import cn.briletia.common.http.FeedbackRequest;
import cn.briletia.common.http.HttpRequest;
import cn.briletia.common.http.StartupHelper;
import cn.briletia.common.json.JsonParser;
import cn.briletia.common.util.DeviceInfo;
import cn.briletia.common.util.MD5Utils;
import cn.briletia.common.util.NtpTimeManager;
import cn.briletia.drivers.R;
import cn.briletia.drivers.model.json.APIShareChannel;
import cn.briletia.drivers.model.json.AppUpdateInfo;
import cn.briletia.drivers.model.json.Article;
import cn.briletia.drivers.model.json.ArticleUpdateList;
import cn.briletia.drivers.model.json.CityList;
import cn.briletia.drivers.model.json.CommentList;
import cn.briletia.drivers.model.json.EmptyJson;
import cn.briletia.drivers.model.json.GlobalConfig;
import cn.briletia.drivers.model.json.LifeLatestInfo;
import cn.briletia.drivers.model.json.MessageList;
import cn.briletia.drivers.model.json.SharePage;
import cn.briletia.drivers.model.json.TailLimitCityList;
import cn.briletia.drivers.model.json.TailLimitVehicle;
import cn.briletia.drivers.model.json.TailLimitVehicleList;
import cn.briletia.drivers.model.json.User;
import cn.briletia.drivers.utils.PushManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the web API's requests. Paths are relative to getBaseUrl().
 */
public class ApiRequests {
	/**
	 * Null until a source yields a value; while it stays null, every getBaseUrl call tries again.
	 */
	private static String baseUrl;

	/**
	 * The system property api.base.url, else the api_base_url string resource; read once.
	 */
	public static synchronized String getBaseUrl() {
		if (baseUrl == null) {
			// A set system property overrides the string resource.
			baseUrl = System.getProperty("api.base.url");
			// Without a startup context and without the property, nothing is cached. Requests
			// should therefore not be built that early.
			if (baseUrl == null && StartupHelper.getContext() != null) {
				baseUrl = StartupHelper.getContext().getString(R.string.api_base_url);
			}
		}
		return baseUrl;
	}

	private static HttpRequest get(String path, Class resultClass) {
		// Paths have no leading slash, so the base URL is expected to end with one.
		return new HttpRequest(HttpRequest.GET, getBaseUrl() + path, resultClass);
	}

	private static HttpRequest post(String path, Class resultClass) {
		return new HttpRequest(HttpRequest.POST, getBaseUrl() + path, resultClass);
	}

	public static HttpRequest initRequest(Context context) {
		return post("api/init", User.class)
				.put("device_id", DeviceInfo.getDeviceId(context))
				.put("version", DeviceInfo.getVersionName(context))
				.put("channel", DeviceInfo.getChannel(context))
				.put("push_id", PushManager.getInstance(context).getRegId());
	}

	/**
	 * Adds timestamp (the synced clock, ms) and sign: the hex MD5 of the parameters' k=v pairs
	 * sorted by key and joined with '&amp;'.
	 */
	public static void signRequest(Context context, HttpRequest request) {
		// The timestamp is put before signing, so it is itself covered by the signature.
		request.put("timestamp", NtpTimeManager.currentTimeMillis());
		StringBuilder pairs = new StringBuilder();
		// The TreeMap copy sorts by key. Params {phone=1, password=x, timestamp=5} yield
		// password=x&phone=1&timestamp=5. The sign parameter is added only afterwards, so it is
		// not part of its own hash.
		for (Iterator it = new TreeMap(request.getParams()).entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// The separator goes only before the second and later pairs; keys and values are
			// written through their toString.
			pairs.append(pairs.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
		}
		request.put("sign", MD5Utils.md5(pairs.toString()));
	}

	public static HttpRequest phoneLoginRequest(String phone, String passwordMd5) {
		// The password arrives already hashed by the caller, as passwordMd5, and is sent as given.
		return post("api/user/login", User.class).put("phone", phone).put("password", passwordMd5);
	}

	public static HttpRequest phoneBindRequest(String phone, String passwordMd5, String smsCode) {
		// Binding a phone goes to the register endpoint, with the SMS code added to the login
		// fields.
		return post("api/user/register", User.class).put("phone", phone).put("password", passwordMd5)
				.put("sms_code", smsCode);
	}

	public static HttpRequest smsCaptchaRequest(String mobile, String imgCode, String captchaId, int type, String useCase) {
		// The image captcha's answer and its id travel together with the SMS type and use case.
		return post("api/sms_captcha", EmptyJson.class).put("mobile", mobile).put("captcha", imgCode)
				.put("captcha_id", captchaId).put("type", type).put("use_case", useCase);
	}

	public static HttpRequest passwordResetRequest(String phone) {
		return post("api/user/reset_password", EmptyJson.class).put("phone", phone);
	}

	public static HttpRequest changePasswordRequest(String oldPassword, String newPassword) {
		return post("api/user/change_password", User.class).put("old_password", oldPassword)
				.put("new_password", newPassword);
	}

	public static HttpRequest getCitiesRequest() {
		return get("api/cities", CityList.class);
	}

	public static HttpRequest checkUpdateRequest(String versionName, String channel) {
		return get("api/update", AppUpdateInfo.class).put("version", versionName).put("channel", channel);
	}

	public static HttpRequest getConfigRequest(int cityId) {
		return get("api/config", GlobalConfig.class).put("city_id", cityId);
	}

	public static HttpRequest getLifeLatestRequest(int cityId) {
		return get("api/life/latest", LifeLatestInfo.class).put("city_id", cityId);
	}

	public static HttpRequest getArticleRequest(long articleId) {
		// The article id sits in the path; there are no parameters.
		return get("api/articles/" + articleId, Article.class);
	}

	public static HttpRequest addCommentRequest(Context context, boolean anonymous, String content, long articleId) {
		// anonymous is sent as 1 or 0.
		return post("api/articles/" + articleId + "/comments", EmptyJson.class).put("content", content)
				.put("anonymous", anonymous ? 1 : 0);
	}

	public static HttpRequest getCommentsRequest(long articleId, int minCommentId, int count) {
		// Pages comments by min_id and count, both passed straight through.
		return get("api/articles/" + articleId + "/comments", CommentList.class).put("min_id", minCommentId)
				.put("count", count);
	}

	public static HttpRequest likeCommentRequest(long articleId, int commentId) {
		// The comment id goes in the path and the article id is sent as a parameter.
		return post("api/comments/" + commentId + "/like", EmptyJson.class).put("article_id", articleId);
	}

	public static HttpRequest favoriteArticleRequest(long articleId, boolean favorite) {
		// favorite is sent as 1 to set and 0 to clear.
		return post("api/articles/" + articleId + "/favorite", EmptyJson.class).put("favorite", favorite ? 1 : 0);
	}

	/**
	 * Sends the updates as a JSON array body.
	 */
	public static HttpRequest updateArticlesRequest(ArticleUpdateList updates) {
		// The updates travel as the serialized body; no parameters are put.
		HttpRequest request = post("api/articles/update", EmptyJson.class);
		request.setBody(JsonParser.toJson(updates));
		return request;
	}

	public static HttpRequest getMessagesRequest(long maxLocalId) {
		// The highest local message id is sent as from.
		return get("api/messages", MessageList.class).put("from", maxLocalId);
	}

	public static HttpRequest pushMessageRequest(Context context, String pushId) {
		return post("api/push/ack", EmptyJson.class).put("push_id", pushId);
	}

	public static HttpRequest shareRequest(APIShareChannel channel, SharePage page, long id) {
		// channel and page are sent as their getValue codes, not their names.
		return post("api/share", EmptyJson.class).put("channel", channel.getValue()).put("page", page.getValue())
				.put("id", id);
	}

	public static HttpRequest getTailLimitCitiesRequest() {
		return get("api/tail_limit/cities", TailLimitCityList.class);
	}

	public static HttpRequest getTailLimitVehiclesRequest() {
		return get("api/tail_limit/vehicles", TailLimitVehicleList.class);
	}

	public static HttpRequest addTailLimitVehicleRequest(String plate, List cityIds) {
		// City ids are sent as one comma list, for example [3, 17] becomes 3,17.
		return post("api/tail_limit/vehicles/add", TailLimitVehicle.class).put("license_plate_num", plate)
				.put("city_ids", join(cityIds));
	}

	public static HttpRequest updateTailLimitVehicleRequest(String plate, List cityIds) {
		return post("api/tail_limit/vehicles/update", TailLimitVehicle.class).put("license_plate_num", plate)
				.put("city_ids", join(cityIds));
	}

	public static HttpRequest deleteTailLimitVehicleRequest(String plate) {
		return post("api/tail_limit/vehicles/delete", EmptyJson.class).put("license_plate_num", plate);
	}

	public static FeedbackRequest createFeedbackRequest(String content, String contact) {
		// Feedback uses its own request class, given the full URL rather than a path.
		return new FeedbackRequest(getBaseUrl() + "api/feedback", content, contact);
	}

	private static String join(List items) {
		StringBuilder joined = new StringBuilder();
		// An empty list gives an empty string. Items go through toString with no escaping, so an
		// item containing a comma would split.
		for (Object item : items) {
			joined.append(joined.length() > 0 ? "," : "").append(item);
		}
		return joined.toString();
	}
}
