/*
 * Holds one city's id, name and province with no setters. getId and getCityId return the same
 * field, as do getProvince and getProvinceName.
 */
package cn.briletia.common.location;

import java.io.Serializable;

/**
 * One entry of the app's city list (res/raw/cities): id, name and province.
 */
@SuppressWarnings("serial")
public class City implements ICity, Serializable {
	private int id;
	private String name;
	private String province;

	public City(int id, String name, String province) {
		this.id = id;
		this.name = name;
		this.province = province;
	}

	/**
	 * Copies all three fields of another city.
	 */
	public City(City city) {
		this(city.id, city.name, city.province);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getCityId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getProvince() {
		return province;
	}

	public String getProvinceName() {
		return province;
	}
}
