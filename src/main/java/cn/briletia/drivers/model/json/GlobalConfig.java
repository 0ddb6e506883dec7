/*
 * Plain JSON beans for the per-city config. The nested AdList tells the JSON layer its element
 * class through getGenericClass and accepts parsed beans through add(JSONBean). SimpleGuidance can
 * test its own time window against the device clock.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;

import java.util.ArrayList;

/**
 * The per-city configuration from api/config: splash ads, background image, JS file, referral
 * share, the life page's bottom ad and guidance, and the daily-push flag.
 */
public class GlobalConfig implements JSONBean {
	private static final long serialVersionUID = 1L;

	private AdList ads;
	private String background_image;
	private String js_url;
	private ShareConfig referral_share_config;
	/**
	 * The one field with a setter, so the daily-push value can be changed locally after parsing.
	 */
	private int onroad_daily_push;
	private BottomAd bottom_ad;
	private SimpleGuidance life_homepage_guidance;

	public AdList getAds() {
		return ads;
	}

	public String getBackground_image() {
		return background_image;
	}

	public String getJs_url() {
		return js_url;
	}

	public ShareConfig getReferral_share_config() {
		return referral_share_config;
	}

	public int getOnroad_daily_push() {
		return onroad_daily_push;
	}

	public BottomAd getBottom_ad() {
		return bottom_ad;
	}

	public SimpleGuidance getLife_homepage_guidance() {
		return life_homepage_guidance;
	}

	public void setOnroad_daily_push(int onroad_daily_push) {
		this.onroad_daily_push = onroad_daily_push;
	}

	/**
	 * A splash ad, shown while start_time <= now < end_time (Unix seconds).
	 */
	public static class Ad implements JSONBean {
		private static final long serialVersionUID = 1L;

		/**
		 * Ad only carries its window; nothing here checks start_time or end_time against the
		 * clock.
		 */
		private String ad_pic_url;
		private int start_time;
		private int end_time;

		public String getAd_pic_url() {
			return ad_pic_url;
		}

		public int getStart_time() {
			return start_time;
		}

		public int getEnd_time() {
			return end_time;
		}
	}

	/**
	 * JSON array of Ad.
	 */
	public static class AdList extends ArrayList<Ad> implements JSONArrayBean {
		private static final long serialVersionUID = 1L;

		@Override
		public Class getGenericClass() {
			// Ad.class is the element type reported to whatever fills this list from a JSON array.
			return Ad.class;
		}

		@Override
		public boolean add(JSONBean bean) {
			// The cast means adding any JSONBean that is not an Ad throws ClassCastException.
			return super.add((Ad) bean);
		}
	}

	/**
	 * The guidance line at the bottom of the life page: head and url open a web page, content is
	 * the text shown; valid while start_time <= now <= end_time (Unix seconds).
	 */
	public static class SimpleGuidance implements JSONBean {
		private static final long serialVersionUID = 1L;

		private int guidance_id;
		private String head;
		private String content;
		private String url;
		private int start_time;
		private int end_time;

		public int getGuidance_id() {
			return guidance_id;
		}

		public String getHead() {
			return head;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * Both ends are inclusive. For example, with start_time 100 and end_time 200, now 100 and
		 * now 200 are valid, but 201 is not.
		 */
		public boolean isTimeValid() {
			// Milliseconds are turned into whole Unix seconds, which matches the int fields.
			int now = (int) (System.currentTimeMillis() / 1000);
			return start_time <= now && now <= end_time;
		}
	}
}
