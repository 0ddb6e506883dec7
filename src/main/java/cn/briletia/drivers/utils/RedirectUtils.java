/*
 * Turns app-specific URIs into Intents and opens ordinary URLs. resolveRedirect matches the URI
 * host to a CustomUrl constant, builds an Intent through one of the per-screen helpers and adds
 * FLAG_ACTIVITY_REORDER_TO_FRONT, returning null when nothing matches. openUrl and its variants
 * fill the screen-width and platform placeholders, then open network URLs in WebViewActivity or in
 * a browser depending on bit 1 of the flags.
 */
package cn.briletia.drivers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import cn.briletia.common.util.BrowserUtils;
import cn.briletia.common.util.DisplayUtil;
import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.activity.MessageBox;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.activity.life.EmergencyPhoneActivity;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.drivers.activity.profile.FeedbackActivity;
import cn.briletia.drivers.activity.profile.LoginActivity;
import cn.briletia.drivers.activity.profile.RegistActivity;
import cn.briletia.drivers.model.ShareContent;
import cn.briletia.share.ShareEntity;

import java.net.URLDecoder;
import java.util.EnumSet;
import java.util.Iterator;

public class RedirectUtils {
	/**
	 * CLEAR_TOP removes the activities above an existing MessageBox so that instance is reused;
	 * the url argument is not read.
	 */
	public static Intent messageListIntent(Activity activity, Uri url) {
		Intent intent = new Intent(activity, MessageBox.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * SINGLE_TOP together with CLEAR_TOP reuses an existing LifeActivity brought to the top
	 * instead of recreating it.
	 */
	public static Intent lifeMainPageIntent(Activity activity, Uri url) {
		Intent intent = new Intent(activity, LifeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static Intent loginIntent(Activity activity, Uri url) {
		return new Intent(activity, LoginActivity.class);
	}

	public static Intent newUserIntent(Activity activity, Uri url) {
		return new Intent(activity, RegistActivity.class);
	}

	public static Intent feedbackIntent(Activity activity, Uri url) {
		return new Intent(activity, FeedbackActivity.class);
	}

	/**
	 * Reads the url, share, title and description query parameters. The url value is URL-decoded,
	 * so an address sent encoded arrives plain in extra_url. Sharing is switched on only when
	 * share parses to exactly 1.
	 */
	public static Intent webIntent(Activity activity, Uri url) {
		Intent intent = new Intent(activity, WebViewActivity.class);

		try {
			String encodedUrl = url.getQueryParameter("url");
			String shareEnabled = url.getQueryParameter("share");
			String title = url.getQueryParameter("title");
			String summary = url.getQueryParameter("description");

			// If the url parameter is missing, decode throws; the catch then leaves extra_url
			// unset and the method returns null.
			String decodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");

			if (!StringUtils.isEmpty(decodedUrl)) {
				intent.putExtra("extra_url", decodedUrl);
				intent.putExtra("extra_back_to_main_enabled",
						activity.isTaskRoot());
				intent.putExtra("extra_title", title);

				// If share is missing or not a number, Integer.valueOf throws after extra_url is
				// already set, so the page still opens, just without sharing.
				boolean enabled = Integer.valueOf(shareEnabled) == 1 ? true
						: false;
				if (enabled) {
					ShareContent content = new ShareContent();

					content.setSummary(summary).setTitle(title)
							.setUrl(decodedUrl).setType(ShareEntity.Type.WEBVIEW);

					intent.putExtra("extra_share_content", content);
					intent.putExtra("extra_share_enabled", true);
				}
			}
		} catch (Exception e) {

		}
		// A link without a usable url gives no screen rather than a blank one.
		return intent.hasExtra("extra_url") ? intent : null;
	}

	public static Intent emergencyPhoneIntent(Activity activity, Uri url) {
		return new Intent(activity, EmergencyPhoneActivity.class);
	}

	/**
	 * Returns null for a null URI, an unknown host, or any constant whose case builds no intent.
	 * Of the constants, only MessageList, Login, NewUser, Web, FeedBack, LifeEmergencyPhone and
	 * LifeMainPage produce an Intent.
	 */
	public static Intent resolveRedirect(Activity activity, Uri url) {
		if (url == null) {
			return null;
		}

		Intent intent = null;
		CustomUrl customUrl = CustomUrl.getUrlByName(url.getHost());
		if (customUrl != null) {

			switch (customUrl) {
			case Mainpage:
				intent = null;
				break;
			case Nearby:
				break;
			case ViolationList:

				break;
			case Violation:

				break;
			case MessageList:

				intent = messageListIntent(activity, url);
				break;
			case OnroadTimeline:

				break;
			case OnroadWeekly:

				break;
			case OnroadDrivingDetail:

				break;
			case OnroadShake:

				break;
			case Login:
				intent = loginIntent(activity, url);
				break;
			case NewUser:
				intent = newUserIntent(activity, url);
				break;
			case AddVehicle:

				break;
			case UpdateVehicle:

				break;
			case LifeArticles:

				break;
			case LifeTailLimit:

				break;
			case Alert:

				break;
			case Web:
				intent = webIntent(activity, url);
				break;
			case FeedBack:
				intent = feedbackIntent(activity, url);
				break;
			case LifeEmergencyPhone:
				intent = emergencyPhoneIntent(activity, url);
				break;
			case LifeMainPage:
				intent = lifeMainPageIntent(activity, url);
				break;
			case LifeOrders:
				break;
			case LifeViolationPayment:
				break;
			case MemberCards:
				break;
			case OilPaymentOilStations:
				break;
			case OilStationPayment:
				break;
			case OilStationsList:
				break;
			case OilStationsMap:
				break;
			case PaymentAccount:
				break;
			default:
				intent = null;
				break;
			}
		}

		if (intent != null) {
			// Brings an existing instance of the target activity to the front instead of stacking
			// a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}

		return intent;
	}

	public static void openUrl(Context context, String url) {
		// The flag value 1 selects the in-app WebViewActivity.
		openUrlWithFlags(context, url, 1);
	}

	public static void openUrlWithFlags(Context context, String url, int flags) {
		openUrlWithTitle(context, url, null, flags);
	}

	public static void openUrlWithTitle(Context context, String url,
			String title, int flags) {
		if (url == null) {
			return;
		}

		url = fillPlaceholders(context, url);

		// Non-network URLs always go to BrowserUtils, whatever the flags say.
		if (URLUtil.isNetworkUrl(url)) {
			// Only the lowest bit of flags is read; for example, flags 3 still opens
			// WebViewActivity and flags 2 opens the browser.
			boolean useInnerBrowser = (flags & 1) != 0;
			if (useInnerBrowser) {
				final Intent intent = new Intent(context,
						WebViewActivity.class);
				intent.putExtra("extra_url", url);
				if (title != null) {
					intent.putExtra("extra_title", title);
				}

				context.startActivity(intent);
			} else {
				BrowserUtils.openUrl(context, url);
			}
		} else {
			BrowserUtils.openUrl(context, url);
		}
	}

	private static final String fillPlaceholders(Context context, String url) {
		if (url == null) {
			return null;
		}

		// Replaces plain substrings wherever they occur, not delimited tokens: every _screen_width
		// becomes the screen width, then every _platform becomes android.
		url = url.replace("_screen_width", "" + DisplayUtil.getScreenWidth(context));
		url = url.replace("_platform", "android");

		return url;
	}

	/**
	 * Hosts recognised in redirect URIs. The constant names themselves are matched against the
	 * host, so renaming a constant changes which links resolve.
	 */
	public enum CustomUrl {
		Mainpage, Nearby, ViolationList, Violation, MessageList, OnroadTimeline, OnroadWeekly, OnroadDrivingDetail, OnroadShake, Login, NewUser, FeedBack, AddVehicle, UpdateVehicle, LifeArticles, LifeTailLimit, LifeEmergencyPhone, Alert, Web, LifeMainPage, LifeViolationPayment, LifeOrders, MemberCards, OilStationsList, OilStationsMap, OilStationPayment, OilPaymentOilStations, ScanQr, PaymentAccount;

		public static CustomUrl getUrlByName(String name) {
			if (name == null) {
				return null;
			}

			// Hosts are compared case-insensitively with underscores removed; for example,
			// message_list and MESSAGELIST both become messagelist and match MessageList.
			name = name.toLowerCase().replace("_", "");
			EnumSet<CustomUrl> set = EnumSet.allOf(CustomUrl.class);
			Iterator<CustomUrl> it = set.iterator();
			while (it.hasNext()) {
				CustomUrl url = it.next();
				if (url.name().toLowerCase().equals(name)) {
					return url;
				}
			}

			return null;
		}
	}
}
