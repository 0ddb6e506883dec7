/*
 * Sorts ICity objects by name using plain String.compareTo, which compares code units rather than
 * locale order; compare casts both arguments to ICity.
 */
package cn.briletia.drivers.activity;

import cn.briletia.common.location.ICity;

import java.util.Comparator;

class ChooseCityNameComparator implements Comparator {
	final ChooseCity owner;
	ChooseCityNameComparator (ChooseCity activity) {
		owner = activity;
	}
	public int compareCities(ICity lhs, ICity rhs) {
		return (lhs.getName().compareTo(rhs.getName()));
	}
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareCities((ICity)arg0, (ICity)arg1);
	}
}
