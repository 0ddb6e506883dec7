/*
 * Builds a POST whose answer is parsed into EmptyJson. A null content or contact is left out of
 * the form.
 */
package cn.briletia.common.http;

import cn.briletia.drivers.model.json.EmptyJson;

/**
 * Sends the user's feedback text and contact as a form POST.
 */
public class FeedbackRequest extends HttpRequest {

	public FeedbackRequest(String url, String content, String contact) {
		super(POST, url, EmptyJson.class);
		put("content", content);
		put("contact", contact);
	}
}
