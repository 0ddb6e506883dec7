/*
 * Describes one service entry and turns a click on it into navigation. Most fields are plain bean
 * values; the exceptions are service_type, kept as an int and mapped to ServiceType on read, and
 * tip, marked @OptionalField. equals and hashCode both cover all fifteen instance fields.
 * onServiceClick reads the mapped type and then opens the url with the title, starts one of two
 * activities, or does nothing.
 */
package cn.briletia.drivers.model.json;

import android.content.Context;
import android.content.Intent;

import cn.briletia.common.json.JSONBean;
import cn.briletia.common.json.OptionalField;
import cn.briletia.drivers.activity.life.EmergencyPhoneActivity;
import cn.briletia.drivers.activity.life.TailLimitRemindActivity;
import cn.briletia.drivers.utils.RedirectUtils;

public class Service implements JSONBean {

	private static final long serialVersionUID = -3547867388959703326L;

	private int service_id;

	private String title;
	private String url;
	private String small_image_url;
	private String big_image_url;

	/**
	 * Stored raw; getService_type maps it on each call, and any int without a matching constant
	 * reads as ServiceType.NONE.
	 */
	private int service_type;
	private String summary;
	
	private int update_time;
	
	private String badge_url;
	
	private int hot_order;
	private String hot_title;
	private String hot_icon_url;
	private String hot_url;
	
	/**
	 * The annotation marks tip as optional. When unset it stays null, and equals treats a null tip
	 * as matching only another null tip.
	 */
	@OptionalField
	private ServiceTip tip;
	
	private String extra_small_image_url;

	/**
	 * Exact-class check, then a field-by-field comparison. Each reference field is equal when both
	 * sides are null or its equals accepts the other, and tip is compared through
	 * ServiceTip.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Service other = (Service) obj;
		if (badge_url == null) {
			if (other.badge_url != null)
				return false;
		} else if (!badge_url.equals(other.badge_url))
			return false;
		if (big_image_url == null) {
			if (other.big_image_url != null)
				return false;
		} else if (!big_image_url.equals(other.big_image_url))
			return false;
		if (hot_icon_url == null) {
			if (other.hot_icon_url != null)
				return false;
		} else if (!hot_icon_url.equals(other.hot_icon_url))
			return false;
		if (hot_order != other.hot_order)
			return false;
		if (hot_title == null) {
			if (other.hot_title != null)
				return false;
		} else if (!hot_title.equals(other.hot_title))
			return false;
		if (hot_url == null) {
			if (other.hot_url != null)
				return false;
		} else if (!hot_url.equals(other.hot_url))
			return false;
		if (service_id != other.service_id)
			return false;
		if (service_type != other.service_type)
			return false;
		if (small_image_url == null) {
			if (other.small_image_url != null)
				return false;
		} else if (!small_image_url.equals(other.small_image_url))
			return false;
		if (summary == null) {
			if (other.summary != null)
				return false;
		} else if (!summary.equals(other.summary))
			return false;
		if (tip == null) {
			if (other.tip != null)
				return false;
		} else if (!tip.equals(other.tip))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (update_time != other.update_time)
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (extra_small_image_url == null) {
			if (other.extra_small_image_url != null)
				return false;
		} else if (!extra_small_image_url.equals(other.extra_small_image_url))
			return false;
		return true;
	}

	/**
	 * Hashes the fields that equals compares, so equal services, and services with equal tips, hash alike.
	 */
	@Override
	public int hashCode() {
		return java.util.Objects.hash(badge_url, big_image_url, hot_icon_url, hot_order, hot_title, hot_url, service_id,
				service_type, small_image_url, summary, tip, title, update_time, url, extra_small_image_url);
	}

	public String getBadge_url() {
		return badge_url;
	}

	public String getBig_image_url() {
		return big_image_url;
	}

	public String getExtra_small_image_url() {
		return extra_small_image_url;
	}

	public String getHot_icon_url() {
		return hot_icon_url;
	}

	public int getHot_order() {
		return hot_order;
	}

	public String getHot_title() {
		return hot_title;
	}

	public String getHot_url() {
		return hot_url;
	}

	public int getService_id() {
		return service_id;
	}

	/**
	 * Maps on every call rather than caching the result, so a change made through setService_type
	 * shows up at once.
	 */
	public ServiceType getService_type() {
		return ServiceType.from(service_type);
	}

	public String getSmall_image_url() {
		return small_image_url;
	}

	public String getSummary() {
		return summary;
	}

	public ServiceTip getTip() {
		return tip;
	}

	public String getTitle() {
		return title;
	}

	public int getUpdate_time() {
		return update_time;
	}

	public String getUrl() {
		return url;
	}
	
	/**
	 * Dispatches on the mapped type, which is never null because from falls back to NONE. For
	 * example, service_type 0 maps to WEB and opens url with title through RedirectUtils, passing
	 * 1 as the last argument. 7 maps to EMERGENCY_TELEPHONE and 6 to TAIL_LIMIT, and each starts
	 * its activity from the given context. Every other type, including NONE for unknown ints,
	 * leads to no action.
	 */
	public void onServiceClick(Context context) {
		ServiceType type = getService_type();
		switch (type) {
		case WEB:
			RedirectUtils.openUrlWithTitle(context, this.url, this.title, 1);
			break;
		case EMERGENCY_TELEPHONE:{
			Intent intent = new Intent(context, EmergencyPhoneActivity.class);
			context.startActivity(intent);
		}
			break;
		case TAIL_LIMIT:{
			Intent intent = new Intent(context, TailLimitRemindActivity.class);
			context.startActivity(intent);
		}
		default:
			break;
		} 
	}

	public void setBadge_url(String badge_url) {
		this.badge_url = badge_url;
	}

	public void setBig_image_url(String big_image_url) {
		this.big_image_url = big_image_url;
	}

	public void setExtra_small_image_url(String extra_small_image_url) {
		this.extra_small_image_url = extra_small_image_url;
	}

	public void setHot_icon_url(String hot_icon_url) {
		this.hot_icon_url = hot_icon_url;
	}
	
	public void setHot_order(int hot_order) {
		this.hot_order = hot_order;
	}
	
	public void setHot_title(String hot_title) {
		this.hot_title = hot_title;
	}

	public void setHot_url(String hot_url) {
		this.hot_url = hot_url;
	}

	public void setService_id(int service_id) {
		this.service_id = service_id;
	}

	public void setService_type(int service_type) {
		this.service_type = service_type;
	}

	public void setSmall_image_url(String small_image_url) {
		this.small_image_url = small_image_url;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTip(ServiceTip tip) {
		this.tip = tip;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
