/*
 * Sorts Map.Entry objects by their Integer key in ascending order, which lets the tail-limit
 * adapter order its city entries by city id.
 */
package cn.briletia.drivers.activity.life;

import java.util.Comparator;
import java.util.Map;

class CityRuleComparator implements Comparator {

	final TailLimitAdapter adapter;
	final TailLimitRemindActivity activity;

	CityRuleComparator(TailLimitAdapter adapter, TailLimitRemindActivity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	public int compareByCityId(Map.Entry object1, Map.Entry object2) {
		// Returns a negative, zero or positive value as the first id is smaller than, equal to or
		// larger than the second. For ids 3 and 10 it returns -7.
		return ((Integer) object1.getKey()).intValue() - ((Integer) object2.getKey()).intValue();
	}

	@SuppressWarnings("unchecked")
	@Override
	public int compare(Object object1, Object object2) {
		return compareByCityId((Map.Entry) object1, (Map.Entry) object2);
	}

}
