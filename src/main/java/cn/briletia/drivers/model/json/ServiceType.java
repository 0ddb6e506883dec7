/*
 * Assigns each service kind an int code from -1 to 10. from looks the code up among all constants
 * and falls back to NONE, so an unknown code such as 11 never yields null.
 */
package cn.briletia.drivers.model.json;

import java.util.EnumSet;

public enum ServiceType {
	NONE(-1),
	WEB(0),
	ARTICLE(1),
	ORDER(2),
	VIOLATION_PAYMENT(3),
	OIL_COUPON(4),
	ONROAD(5),
	TAIL_LIMIT(6),
	EMERGENCY_TELEPHONE(7),
	WEICHE_OIL_STATION(8),
	NEARBY_ILLEGAL_PARKING_ADDRESSES(9),
	REFERRAL_PROGRAM(10);
	
	private final int value;

	ServiceType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	/**
	 * Does a linear scan over EnumSet.allOf on each call; with twelve constants the cost stays
	 * small.
	 */
	public static ServiceType from(int value) {
		for(ServiceType type : EnumSet.allOf(ServiceType.class)) {
			if(type.getValue() == value) {
				return type;
			}
		}
		return NONE;
	}
}
