/*
 * A lazily created singleton holding an in-memory list of City objects, which callers fill through
 * getCities and search by id.
 */
package cn.briletia.drivers.utils;

import cn.briletia.drivers.model.json.City;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityHolder {
	private static CityHolder instance;
	
	private List cities;
	
	public static CityHolder getInstance() {
		if (instance == null) {
			instance = new CityHolder();
		}
		return instance;
	}
	
	/**
	 * Scans the list in order and returns the first city whose id matches, or null when none does
	 * or the list is empty.
	 */
	public City findCityById(int cityId) {
		Iterator iterator = getCities().iterator();
		
		City city;
		
		while (iterator.hasNext()) {
			city = (City)iterator.next();
			
			if (city.getCity_id() == cityId) {
				return city;
			}
		}
		
		return null;
	}
	
	/**
	 * Creates the backing list on first access, so the return value is never null.
	 */
	public List getCities() {
		if (cities == null) {
			cities = new ArrayList();
		}
		return cities;
	}
}
