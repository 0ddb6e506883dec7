/*
 * Maps the int group codes -1 to 3 onto constants. from scans every constant for a matching value
 * and returns NONE for any other int, so it never returns null.
 */
package cn.briletia.drivers.model.json;

import java.util.EnumSet;

public enum ServiceGroupType {
	NONE(-1),
	HOT(0),
	NORMAL(1),
	LIFE_SERVICE(2),
	DRIVERS_RECRUIT(3);
	
	private final int value;

	ServiceGroupType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	/**
	 * For example, from(2) gives LIFE_SERVICE and from(9) gives NONE, which is also what -1 maps
	 * to.
	 */
	public static ServiceGroupType from(int value) {
		for(ServiceGroupType type : EnumSet.allOf(ServiceGroupType.class)) {
			if(type.getValue() == value) {
				return type;
			}
		}
		return NONE;
	}
}
