/*
 * Share payload tied to a SharePage and a page id that builds an ACTION_SEND intent. wrapIntent
 * attaches the local image as a stream when its file exists and otherwise sends plain text. Either
 * way it adds text from mergeAllText, which fits the summary into the length left by the title and
 * URL.
 */
package cn.briletia.drivers.model;

import android.content.Intent;
import android.net.Uri;

import cn.briletia.drivers.model.json.SharePage;
import cn.briletia.share.ShareEntity;

import java.io.File;
import java.io.Serializable;

public class ShareContent extends ShareEntity implements Serializable {

	private static final long serialVersionUID = 1217412706900499504L;

	private final static int MAX_TEXT_LENGTH = 137;

	public SharePage page;

	public long pageId;

	public ShareContent() {
		// Every constructor runs this, so the type is IMAGE even when no image is set; wrapIntent
		// then falls back to text/plain.
		super(ShareEntity.Type.IMAGE);
	}

	public ShareContent(SharePage page, long pageId) {
		this();
		this.page = page;
		this.pageId = pageId;
	}

	public ShareContent(SharePage page, long pageId, String summary, String title) {
		this();
		this.page = page;
		this.pageId = pageId;
		setTitle(title);
		setSummary(summary);
	}

	public Uri getImageUri() {
		Image image = getImage();
		if (image != null && image.mLocalImagePath != null) {
			File file = new File(image.mLocalImagePath);
			if (file != null && file.exists() && file.isFile()) {
				return Uri.fromFile(file);
			}
		}
		return null;
	}

	public String mergeAllText() {
		return mergeAllText(MAX_TEXT_LENGTH);
	}

	/**
	 * Title and URL are kept whole and only the summary is cut; the added newlines are not
	 * counted. With a budget of 137, a 20-char title and a 30-char URL leave 87, so a 100-char
	 * summary becomes its first 84 chars plus "...". If the title and URL use up the budget, the
	 * summary is dropped and the result can exceed it.
	 */
	public String mergeAllText(int maxLength) {
		StringBuilder linesBuilder = new StringBuilder();
		String title = getTitle();
		String summary = getSummary();
		String url = getUrl();

		int titleLength = title == null ? 0 : title.length();
		int summaryLength = summary == null ? 0 : summary.length();
		int urlLength = url == null ? 0 : url.length();
		int maxSummaryLength = maxLength - titleLength - urlLength;

		if (title != null) {
			linesBuilder.append(title).append("\n");
		}
		if (summary != null && maxSummaryLength > 0) {
			if (summaryLength > maxSummaryLength) {
				// With only 1 to 3 chars left, max(0, ...) keeps the end index valid, and the
				// summary line is just "...".
				linesBuilder.append(summary.substring(0, Math.min(Math.max(0, maxSummaryLength - 3), summaryLength))).append("...").append("\n");
			} else {
				linesBuilder.append(summary.substring(0, Math.min(maxSummaryLength, summaryLength))).append("\n");
			}
		}
		if (url != null) {
			linesBuilder.append(url);
		}

		return linesBuilder.toString();
	}

	public Intent wrapIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		Uri uri = getImageUri();
		if (uri == null) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		intent.putExtra(Intent.EXTRA_TEXT, mergeAllText());
		return intent;
	}

}
