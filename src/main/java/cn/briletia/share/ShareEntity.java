/*
 * A serializable share description with common values for type, title, summary, URL and image,
 * plus per-ShareResult overrides in four maps. The setters return this so calls can be chained.
 * The getters that take a ShareResult return the override when that key is present, and the common
 * value otherwise; the getters without arguments always return the common value.
 */
package cn.briletia.share;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What to share: a type, title, summary, URL and image, each of which a channel may replace with
 * its own (setCustomElement).
 */
public class ShareEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Type {
		/** the image is the content */
		IMAGE,
		/** a link to a web page */
		WEBVIEW
	}

	public static class Title implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Package-private, so ShareEntity reads it directly in getTitle(result).
		 */
		String mTitle;

		public void setTitle(String title) {
			mTitle = title;
		}
	}

	public static class Summary implements Serializable {
		private static final long serialVersionUID = 1L;
		String mSummary;

		public void setSummary(String summary) {
			mSummary = summary;
		}
	}

	/**
	 * A local image: a file path, or a drawable resource id when the path is null.
	 */
	public static class Image implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mLocalImagePath;
		public int mLocalImageRes;

		/**
		 * The resource id stays 0 here, and the path stays null in the int overload.
		 */
		public static Image fromLocalImage(String path) {
			Image image = new Image();
			image.mLocalImagePath = path;
			return image;
		}

		public static Image fromLocalImage(int resId) {
			Image image = new Image();
			image.mLocalImageRes = resId;
			return image;
		}
	}

	private Type mType;
	private String mTitle;
	private String mSummary;
	private String mUrl;
	private Image mImage;
	private String mToken;
	/**
	 * containsKey is used rather than a null check, so a channel mapped to null gets null and not
	 * the common value. Because getTitle(result) and getSummary(result) then read a field of the
	 * stored object, a custom Title or Summary must not be null.
	 */
	private HashMap<ShareResult, Type> mCustomTypes = new HashMap<ShareResult, Type>();
	private HashMap<ShareResult, Title> mCustomTitles = new HashMap<ShareResult, Title>();
	private HashMap<ShareResult, Summary> mCustomSummaries = new HashMap<ShareResult, Summary>();
	private HashMap<ShareResult, Image> mCustomImages = new HashMap<ShareResult, Image>();

	/**
	 * The type is the only value required up front; the others stay null until set.
	 */
	public ShareEntity(Type type) {
		mType = type;
	}

	public ShareEntity setType(Type type) {
		mType = type;
		return this;
	}

	public ShareEntity setTitle(String title) {
		mTitle = title;
		return this;
	}

	public ShareEntity setSummary(String summary) {
		mSummary = summary;
		return this;
	}

	public ShareEntity setUrl(String url) {
		mUrl = url;
		return this;
	}

	public ShareEntity setToken(String token) {
		mToken = token;
		return this;
	}

	public ShareEntity setImageByLocalRes(String path) {
		mImage = Image.fromLocalImage(path);
		return this;
	}

	public ShareEntity setImageByLocalRes(int resId) {
		mImage = Image.fromLocalImage(resId);
		return this;
	}

	/**
	 * A repeated call for the same ShareResult replaces the earlier override, because the map
	 * keeps one value per key.
	 */
	public ShareEntity setCustomElement(ShareResult result, Type type) {
		mCustomTypes.put(result, type);
		return this;
	}

	public ShareEntity setCustomElement(ShareResult result, Title title) {
		mCustomTitles.put(result, title);
		return this;
	}

	public ShareEntity setCustomElement(ShareResult result, Summary summary) {
		mCustomSummaries.put(result, summary);
		return this;
	}

	public ShareEntity setCustomElement(ShareResult result, Image image) {
		mCustomImages.put(result, image);
		return this;
	}

	/**
	 * Ignores all overrides. Use getTitle(result) for the value a channel actually gets.
	 */
	public String getTitle() {
		return mTitle;
	}

	public String getSummary() {
		return mSummary;
	}

	public String getUrl() {
		return mUrl;
	}

	public Image getImage() {
		return mImage;
	}

	/** The channel's own type, else the common one. */
	public Type getType(ShareResult result) {
		return mCustomTypes.containsKey(result) ? mCustomTypes.get(result) : mType;
	}

	public String getTitle(ShareResult result) {
		// Example: after setTitle("A") and a custom Title "B" for one result, that result gets "B"
		// and every other result gets "A".
		return mCustomTitles.containsKey(result) ? mCustomTitles.get(result).mTitle : mTitle;
	}

	public String getSummary(ShareResult result) {
		return mCustomSummaries.containsKey(result) ? mCustomSummaries.get(result).mSummary : mSummary;
	}

	public Image getImage(ShareResult result) {
		return mCustomImages.containsKey(result) ? mCustomImages.get(result) : mImage;
	}
}
