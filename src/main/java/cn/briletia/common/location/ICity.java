/*
 * City implements it and returns the same field from getId and getCityId.
 */
package cn.briletia.common.location;

/**
 * A city of the app's city list. getId() and getCityId() are the same id, the one the web API
 * uses.
 */
public interface ICity {
	public int getId();

	public int getCityId();

	public String getName();
}
