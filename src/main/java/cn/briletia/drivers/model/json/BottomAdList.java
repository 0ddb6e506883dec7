/*
 * List of BottomAd beans. isValid is true as soon as one ad's time window holds the current time,
 * and false for an empty list or when none does.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;

import java.util.ArrayList;

public class BottomAdList extends ArrayList implements JSONArrayBean {
	private static final long serialVersionUID = 1L;

	@Override
	public Class getGenericClass() {
		return BottomAd.class;
	}

	@Override
	public boolean add(JSONBean bean) {
		return super.add((BottomAd) bean);
	}

	public boolean isValid() {
		if (!isEmpty()) {
			for (int i = 0; i < size(); i++) {
				BottomAd ad = (BottomAd) get(i);
				if (ad.isTimeValid()) {
					return true;
				}
			}
		}
		return false;
	}
}
