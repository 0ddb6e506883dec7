package cn.briletia.drivers.activity.life;

import android.text.InputFilter;
import android.text.Spanned;

import cn.briletia.common.util.StringUtils;

/**
 * Refuses newlines that would leave an empty line. Returning "" drops the typed text; returning
 * null keeps it.
 */
class CommentInputFilter implements InputFilter {
	final CommentDialog dialog;
	
	CommentInputFilter(CommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Anything, a newline included, may be typed into an empty field.
		if (dest == null || dest.length() == 0)
			return null;
		if (StringUtils.isEmpty(dest.toString())
				&& dialog.endsWithNewline(source))
			return "";
		if (dest.charAt(dest.length() - 1) == '\n'
				&& dialog.endsWithNewline(source))
			return "";

		int index = dest.toString().lastIndexOf("\n");
		if (index >= 0) {
			// Covers the text from the last newline to the end. For "ab\n  " this is "\n  ", which is
			// blank, so a newline is refused.
			CharSequence lastPart = dest.subSequence(index, dest.length());
			if (StringUtils.isEmpty(lastPart.toString())
					&& dialog.endsWithNewline(source))
				return "";
		}

		return null;
	}
}
