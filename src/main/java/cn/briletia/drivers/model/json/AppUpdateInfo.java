/*
 * JSON bean for an update's app name, download URL, release note, version code and version name,
 * all held as strings with plain getters and setters. isValid is its only logic.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;
import cn.briletia.drivers.utils.UrlTemplateUtils;

public class AppUpdateInfo implements JSONBean {

	private static final long serialVersionUID = -5077956720472645920L;
	private String app_name;
	private String download_url;
	private String release_note;
	/**
	 * Held as a string, so isValid passes it to isNotEmpty and never reads it as a number.
	 */
	private String version_code;
	private String version_name;

	public String getApp_name() {
		return app_name;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getRelease_note() {
		return release_note;
	}

	public String getVersion_code() {
		return version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	/**
	 * Valid only when the download URL, release note and version code all pass
	 * UrlTemplateUtils.isNotEmpty. The app name and version name are not checked.
	 */
	public boolean isValid() {
		return UrlTemplateUtils.isNotEmpty(download_url) && UrlTemplateUtils.isNotEmpty(release_note) && UrlTemplateUtils.isNotEmpty(version_code);
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public void setRelease_note(String release_note) {
		this.release_note = release_note;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

}
