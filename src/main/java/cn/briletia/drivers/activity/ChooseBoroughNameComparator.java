/*
 * Orders ICity objects by name with String.compareTo, which compares UTF-16 code units rather than
 * using locale collation; compare casts both arguments to ICity and fails on anything else.
 */
package cn.briletia.drivers.activity;

import cn.briletia.common.location.ICity;

import java.util.Comparator;

class ChooseBoroughNameComparator implements Comparator {
	final ChooseBoroughActivity owner;
	ChooseBoroughNameComparator (ChooseBoroughActivity activity) {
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
