/*
 * Handles a tap on a city tag in one of two modes fixed at construction. In remove mode it takes
 * the tag view out of its container and the id out of owner.selectedIds. Otherwise it adds the id,
 * or shows a toast if the id is already there. In multiple-choice mode an add puts a removable tag
 * in selectedContainer and scrolls to the top; in single choice it finishes the activity with the
 * result.
 */
package cn.briletia.drivers.activity;

import android.view.View;
import android.view.ViewGroup;

import cn.briletia.common.widget.TextToast;

class ChooseCityTagClickListener implements View.OnClickListener {
	final ChooseCity owner;
	final boolean removeMode;
	final ViewGroup container;
	final View cityView;
	final int cityId;
	ChooseCityTagClickListener (ChooseCity activity, boolean removeMode, ViewGroup container, View selectedCityView, int cityId) {
		owner = activity;
		this.removeMode = removeMode;
		this.container = container;
		cityView = selectedCityView;
		this.cityId = cityId;
	}
	@Override
	public void onClick(View v) {
		if (removeMode) {
			container.removeView(cityView);
			owner.selectedIds.remove(cityId);
		} else {
			if (owner.selectedIds.contains(cityId)) {
				TextToast.showText(owner.context,
						"该城市已经添加过了").show();
			} else {
				// The id is recorded before finishWithResult runs, so the single-choice result
				// already holds it.
				owner.selectedIds.add(cityId);
				if (owner.multipleChoice) {
					owner.addCityView(owner.selectedContainer, cityId, true);
					owner.scrollToTop();
				} else {
					owner.finishWithResult();
				}
			}
		}
	}
}
