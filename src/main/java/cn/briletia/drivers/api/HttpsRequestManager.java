/*
 * Every network call ends in send. It opens an HttpURLConnection, through NetworkUtils when a
 * context exists, adds the sid cookie, writes the POST entity, and reads the whole body. It then
 * wraps status, headers and body as an Apache BasicHttpResponse inside HttpResult. fetchData turns
 * that result into a bean through toBean. The cache variants wrap fetchData, keyed by getCacheKey:
 * they store the raw body after a successful parse and read it back through parseCached. Error
 * code 1003 also resyncs the clock offset. Everything is static and depends on
 * StartupHelper.getContext() for the session, preferences and cache.
 */
package cn.briletia.drivers.api;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.exception.HttpException;
import cn.briletia.common.http.BaseHttpRequest;
import cn.briletia.common.http.HttpResult;
import cn.briletia.common.http.NetworkUtils;
import cn.briletia.common.http.Request;
import cn.briletia.common.http.StartupHelper;
import cn.briletia.common.http.StringHttpRequest;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.json.JsonParser;
import cn.briletia.common.util.CacheService;
import cn.briletia.common.util.NtpTimeManager;
import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.exception.APIException;
import cn.briletia.drivers.model.json.ErrorResp;
import cn.briletia.drivers.utils.ProfileHolder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends the API requests with the session cookie, turns the answers into the requests' beans or
 * an APIException carrying the server's error code, and keeps answers in CacheService.
 */
public class HttpsRequestManager {
	private static final String TAG = "HttpsRequestManager";

	/**
	 * Sends the request and returns the answer as it came, whatever its status.
	 */
	public static HttpResult fetchRaw(BaseHttpRequest request) throws CustomException {
		// A StringHttpRequest, or a request whose two getFullUrl forms differ, is sent as POST;
		// any other goes as a GET to getFullUrl(false).
		boolean post = request instanceof StringHttpRequest
				|| !request.getFullUrl(true).equals(request.getFullUrl(false));
		return send(request, post);
	}

	/**
	 * Sends the request and returns its answer as the request's bean; an error answer throws
	 * APIException with the server's code.
	 */
	public static JSONBean fetchData(Request request) throws CustomException {
		// Here the method comes from Request.isPost, not from the test fetchRaw uses.
		HttpResult result = send(request.build(), request.isPost());
		return toBean(request, result.body, result);
	}

	/**
	 * With a time range (either end not -1), a cached answer written within it is returned
	 * without sending; otherwise the answer is fetched and cached. Without a range it is fetched.
	 */
	public static JSONBean fetchWithCache(Request request, long startTime, long endTime) throws CustomException {
		// Any negative value, not only -1, counts as an open end; both open means no cache lookup.
		if (startTime < 0 && endTime < 0) {
			return fetchData(request);
		}
		// read fills this Date with the entry's write time; it starts at 0 for the case where
		// nothing is found.
		Date date = new Date(0);
		String cached = getCache().read(request.getCacheKey(), date);
		// Both ends are inclusive. With startTime 1000 and endTime -1, an entry written at 1500 is
		// used, while one written at 900 is fetched again.
		if (cached != null && (startTime < 0 || date.getTime() >= startTime)
				&& (endTime < 0 || date.getTime() <= endTime)) {
			JSONBean bean = parseCached(request, cached);
			// An empty or unparseable cached body falls through to the network.
			if (bean != null) {
				return bean;
			}
		}
		return fetchAndCache(request);
	}

	/**
	 * useCache keeps the fetched answer in the cache; allowStale returns the cached answer, however
	 * old, when the request cannot be sent or answered (an error answer from the server is thrown).
	 */
	public static JSONBean fetchWithCacheFlags(Request request, boolean useCache, boolean allowStale) throws CustomException {
		try {
			return useCache ? fetchAndCache(request) : fetchData(request);
		} catch (APIException e) {
			throw e;
		} catch (CustomException e) {
			if (allowStale) {
				// A null Date asks for the entry regardless of its age.
				JSONBean bean = parseCached(request, getCache().read(request.getCacheKey(), null));
				if (bean != null) {
					return bean;
				}
			}
			throw e;
		}
	}

	/**
	 * The cached answer when it is at most maxAge ms old, else null. Sends nothing.
	 */
	public static JSONBean fetchWithMaxAge(Request request, long maxAge) {
		Date date = new Date(0);
		String cached = getCache().read(request.getCacheKey(), date);
		// Age is the synced clock minus the write time. With maxAge 60000, an entry 90000 ms old
		// gives null, and one 30000 ms old is parsed.
		if (cached == null || NtpTimeManager.currentTimeMillis() - date.getTime() > maxAge) {
			return null;
		}
		return parseCached(request, cached);
	}

	/**
	 * Sets the clock offset from the answer's Date header. False when it has none.
	 */
	public static boolean syncTimeFromResponse(HttpResult response) {
		// The lowercase lookup is a second try, for results whose headers were not normalized by
		// send.
		String header = response == null ? null : response.getHeader("Date");
		if (header == null && response != null) {
			header = response.getHeader("date");
		}
		Date serverDate = header == null ? null : DateUtils.parseDate(header);
		Context context = StartupHelper.getContext();
		// Past this point the stored offset is server time minus local time; a server 5000 ms
		// ahead gives 5000. It is stored together with the local time it was taken at, and commit
		// writes synchronously.
		if (serverDate == null || context == null) {
			return false;
		}
		// The keys NtpTimeManager reads its offset from.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("pre_key_ntp_time_offset", serverDate.getTime() - System.currentTimeMillis())
				.putLong("pre_key_save_system_time", System.currentTimeMillis())
				.commit();
		return true;
	}

	private static JSONBean fetchAndCache(Request request) throws CustomException {
		HttpResult result = send(request.build(), request.isPost());
		JSONBean bean = toBean(request, result.body, result);
		// Runs only when toBean returned without throwing, so error answers and unparseable bodies
		// never replace a cached entry.
		getCache().update(request.getCacheKey(), result.body);
		return bean;
	}

	private static JSONBean toBean(Request request, String body, HttpResult result) throws CustomException {
		// Any status other than 200, including other 2xx codes, is handled as an error.
		if (result.statusCode != HttpURLConnection.HTTP_OK) {
			ErrorResp error = null;
			try {
				error = (ErrorResp) JsonParser.parse(ErrorResp.class, body);
			} catch (CustomException e) {
				// A body that is not an error JSON becomes an HttpException carrying the status
				// and the raw body.
				throw new HttpException("HTTP " + result.statusCode + ": " + body, e);
			}
			// Only for code 1003 is the clock offset reset from this answer's Date header, and
			// that happens before the exception is thrown.
			if (error.code == 1003) {
				syncTimeFromResponse(result);
			}
			throw new APIException(error);
		}
		return JsonParser.parse(request.getResultClass(), body);
	}

	private static JSONBean parseCached(Request request, String cached) {
		// A missing or empty entry yields null, which callers take as a cue to fetch.
		if (StringUtils.isEmpty(cached)) {
			return null;
		}
		try {
			return JsonParser.parse(request.getResultClass(), cached);
		} catch (CustomException e) {
			return null;
		}
	}

	private static CacheService getCache() {
		return CacheService.getInstance(StartupHelper.getContext());
	}

	/**
	 * The header name in its usual spelling ("set-cookie" gives "Set-Cookie"), as HttpResult and
	 * its readers look names up case-sensitively.
	 */
	private static String headerName(String name) {
		StringBuilder result = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Uppercases the first character and any character following a hyphen, and lowercases
			// the rest, so content-TYPE becomes Content-Type.
			result.append(i == 0 || name.charAt(i - 1) == '-' ? Character.toUpperCase(c) : Character.toLowerCase(c));
		}
		return result.toString();
	}

	private static HttpResult send(BaseHttpRequest request, boolean post) throws CustomException {
		Context context = StartupHelper.getContext();
		HttpURLConnection conn = null;
		try {
			// A POST goes to the bare URL with its data in the entity; a GET carries everything in
			// the full URL.
			URL url = new URL(post ? request.getUrl() : request.getFullUrl(false));
			conn = context != null ? NetworkUtils.openConnection(context, url)
					: (HttpURLConnection) url.openConnection();
			if (context != null) {
				String sid = ProfileHolder.getInstance(context).getSessionId();
				// The cookie is sent only when a session id is present, and only when a context
				// exists to read it from.
				if (StringUtils.isNotEmpty(sid)) {
					conn.setRequestProperty("Cookie", "sid=" + sid);
				}
			}
			if (post) {
				HttpEntity entity = request.getEntity();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Content-Type is set only when the entity declares one.
				if (entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int status = conn.getResponseCode();
			// Status 400 and above is read from the error stream, because getInputStream throws
			// for those. A null stream leaves the body empty.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int count;
				// read returns -1 at the end of the stream; any positive count is copied.
				while ((count = in.read(buffer)) > 0) {
					body.write(buffer, 0, count);
				}
				in.close();
			}

			BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, conn.getResponseMessage());
			for (Iterator it = conn.getHeaderFields().entrySet().iterator(); it.hasNext();) {
				Map.Entry header = (Map.Entry) it.next();
				// HttpURLConnection lists the status line under a null key; it is skipped because
				// BasicHttpResponse already holds the status.
				if (header.getKey() != null) {
					for (Object value : (List) header.getValue()) {
						response.addHeader(headerName((String) header.getKey()), (String) value);
					}
				}
			}
			ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
			String contentType = conn.getContentType();
			// When the server gives no charset, text/plain with UTF-8 is substituted, so the body
			// is decoded as UTF-8.
			entity.setContentType(contentType != null && contentType.contains("charset")
					? contentType : "text/plain; charset=UTF-8");
			Header encoding = response.getFirstHeader("Content-Encoding");
			if (encoding != null) {
				entity.setContentEncoding(encoding);
			}
			response.setEntity(entity);
			return new HttpResult(response);
		} catch (IOException e) {
			// Only I/O failures are caught here; they are logged at debug level and rethrown as
			// HttpException.
			Log.d(TAG, "request failed: " + request, e);
			throw new HttpException("request failed: " + request, e);
		} finally {
			if (conn != null) {
				// Runs on every path. The body has been fully copied into memory by then, so the
				// returned HttpResult no longer needs the connection.
				conn.disconnect();
			}
		}
	}
}
