/*
 * Carries four share strings, a title, summary, URL and image URL, as private fields with plain
 * getters and setters that neither check nor convert their values.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

public class ShareConfig implements JSONBean {

	/**
	 * The serialization id is fixed at 1L, so it stays the same as fields change unless it is
	 * edited by hand.
	 */
	private static final long serialVersionUID = 1L;

	private String share_title;
	private String share_summary;
	private String share_url;
	private String share_image_url;

	public String getShare_image_url() {
		return share_image_url;
	}

	public String getShare_summary() {
		return share_summary;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_image_url(String share_image_url) {
		this.share_image_url = share_image_url;
	}

	public void setShare_summary(String share_summary) {
		this.share_summary = share_summary;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

}
