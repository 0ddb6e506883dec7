/*
 * Strips characters that UrlTemplateUtils.stripInvalidChars rejects from the city search box as
 * the user types. After every edit it hands the Editable to the activity's onSearchTextChanged.
 */
package cn.briletia.drivers.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.briletia.drivers.utils.UrlTemplateUtils;

class ChooseCitySearchWatcher implements TextWatcher {
	final ChooseCity owner;
	ChooseCitySearchWatcher(ChooseCity activity) {
		owner = activity;
	}
	@Override
	public void afterTextChanged(Editable s) {
		owner.onSearchTextChanged(s);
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
			// setText re-enters this watcher, but the cleaned text comes back unchanged, so no
			// further rewrite happens.
			owner.searchEdit.setText(newContent);
		}
		owner.searchEdit.setSelection(owner.searchEdit.length());
	}
}
