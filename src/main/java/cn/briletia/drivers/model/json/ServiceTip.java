/*
 * Holds a tip as a start time, an end time and a URL string, built either empty or from all three
 * values at once. equals and hashCode both use exactly these three fields, so equal tips hash
 * alike.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

public class ServiceTip implements JSONBean {
	private static final long serialVersionUID = 2633485690198650521L;

	private int start_time;
	private int end_time;
	private String tip_url;
	
	/**
	 * Leaves both times at 0 and tip_url null, for filling through the setters.
	 */
	public ServiceTip() {
	}

	public ServiceTip(int start_time, int end_time, String tip_url) {
		super();
		this.start_time = start_time;
		this.end_time = end_time;
		this.tip_url = tip_url;
	}
	
	/**
	 * Exact-class check, then end_time, start_time and tip_url, where a null tip_url equals only
	 * another null tip_url.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ServiceTip other = (ServiceTip) obj;
		if (end_time != other.end_time)
			return false;
		if (start_time != other.start_time)
			return false;
		if (tip_url == null) {
			if (other.tip_url != null)
				return false;
		} else if (!tip_url.equals(other.tip_url))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the fields with multiplier 31. With end_time 2, start_time 1 and a null url:
		// 31*1+2 = 33, then 31*33+1 = 1024, then 31*1024+0 = 31744. Int overflow simply wraps.
		final int prime = 31;
		int result = 1;
		result = prime * result + end_time;
		result = prime * result + start_time;
		// A null url contributes 0, in line with equals, where two null urls are equal.
		result = prime * result + ((tip_url == null) ? 0 : tip_url.hashCode());
		return result;
	}



	public int getEnd_time() {
		return end_time;
	}

	public int getStart_time() {
		return start_time;
	}

	public String getTip_url() {
		return tip_url;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public void setTip_url(String tip_url) {
		this.tip_url = tip_url;
	}

}
