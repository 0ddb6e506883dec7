/*
 * JSON array type of City beans. getGenericClass names City, and add casts, so any other bean type
 * throws ClassCastException.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;

import java.util.ArrayList;

public class CityList extends ArrayList implements JSONArrayBean {

	private static final long serialVersionUID = -4929135722333248203L;

	@Override
	public Class getGenericClass() {
		return City.class;
	}

	@Override
	public boolean add(JSONBean bean) {
		return super.add((City) bean);
	}
}
