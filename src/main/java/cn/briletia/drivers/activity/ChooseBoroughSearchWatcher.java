/*
 * Keeps the borough search box limited to what UrlTemplateUtils.stripInvalidChars lets through,
 * and passes the final text as a String to the activity's onSearchTextChanged after each edit.
 */
package cn.briletia.drivers.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.briletia.drivers.utils.UrlTemplateUtils;

class ChooseBoroughSearchWatcher implements TextWatcher {
	final ChooseBoroughActivity owner;
	ChooseBoroughSearchWatcher(ChooseBoroughActivity activity) {
		owner = activity;
	}
	@Override
	public void afterTextChanged(Editable input) {
		owner.onSearchTextChanged(input.toString());
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String content = s.toString();
		String newContent = UrlTemplateUtils.stripInvalidChars(content);
		if (!content.equals(newContent)) {
			// Writing the cleaned text back fires this watcher again; that second pass finds
			// nothing to strip, which ends the cycle.
			owner.searchEdit.setText(newContent);
		}
		// Moves the cursor to the end after every change, including after the rewrite above.
		owner.searchEdit.setSelection(owner.searchEdit.length());
	}
}
