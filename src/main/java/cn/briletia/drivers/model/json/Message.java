/*
 * Models one message: a subject, content and button text, an int time, an optional Image, a long
 * id, two URL strings and a direct_open flag, all exposed through getters and setters. equals
 * compares every field and treats two null strings or two null images as equal. It hands the image
 * comparison to Image.equals, which compares width, height and url.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

public class Message implements JSONBean {

	private static final long serialVersionUID = -2515607515911349861L;

	/**
	 * direct_open is read through isDirect_open, following the boolean bean convention, while
	 * every other field uses a get prefix.
	 */
	private boolean direct_open;
	private String button;
	private String subject;
	private String content;
	/**
	 * time is an int, unlike message_id, which is a long.
	 */
	private int time;
	private Image image;
	private long message_id;
	private String command_url;
	private String share_url;

	/**
	 * Checks identity, null and exact class first, so an instance of a subclass never equals a
	 * Message. It then compares the fields in alphabetical order and stops at the first
	 * difference.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Message other = (Message) obj;
		if (button == null) {
			if (other.button != null)
				return false;
		} else if (!button.equals(other.button))
			return false;
		if (command_url == null) {
			if (other.command_url != null)
				return false;
		} else if (!command_url.equals(other.command_url))
			return false;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		if (direct_open != other.direct_open)
			return false;
		// Null images match only each other; otherwise Image.equals decides, so two messages
		// holding separately built but identical images still compare equal.
		if (image == null) {
			if (other.image != null)
				return false;
		} else if (!image.equals(other.image))
			return false;
		if (message_id != other.message_id)
			return false;
		if (share_url == null) {
			if (other.share_url != null)
				return false;
		} else if (!share_url.equals(other.share_url))
			return false;
		if (subject == null) {
			if (other.subject != null)
				return false;
		} else if (!subject.equals(other.subject))
			return false;
		if (time != other.time)
			return false;
		return true;
	}

	public String getButton() {
		return button;
	}

	public String getCommand_url() {
		return command_url;
	}

	public String getContent() {
		return content;
	}

	public Image getImage() {
		return image;
	}

	public long getMessage_id() {
		return message_id;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getSubject() {
		return subject;
	}

	public int getTime() {
		return time;
	}

	public boolean isDirect_open() {
		return direct_open;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public void setCommand_url(String command_url) {
		this.command_url = command_url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDirect_open(boolean direct_open) {
		this.direct_open = direct_open;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setMessage_id(long message_id) {
		this.message_id = message_id;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Nested and static, so an Image needs no enclosing Message; it is the type of the image
	 * field.
	 */
	public static class Image implements JSONBean {
		private static final long serialVersionUID = 5782844447496493686L;

		private int width;
		private int height;
		private String url;

		/**
		 * Same shape as the outer equals: exact class match, then height, url and width, with a
		 * null url equal only to another null url.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Image other = (Image) obj;
			if (height != other.height)
				return false;
			if (url == null) {
				if (other.url != null)
					return false;
			} else if (!url.equals(other.url))
				return false;
			if (width != other.width)
				return false;
			return true;
		}

		public int getHeight() {
			return height;
		}

		public String getUrl() {
			return url;
		}

		public int getWidth() {
			return width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}
}
