/*
 * A lazily made singleton that parses the raw resource into a flat list and a province-to-cities
 * map holding the same City objects. Every getter calls init, so the file is read on first use,
 * under the instance lock, by whichever thread comes first.
 */
package cn.briletia.common.location;

import android.content.Context;

import cn.briletia.drivers.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's city list, read once from res/raw/cities. Each line holds "id name province",
 * separated by single spaces; the ids are the web API's city ids. The first lines are the hot
 * cities ChooseCity shows; getProvinceCities orders provinces as they first appear in the file.
 */
public class CityFactory {
	private static CityFactory instance;

	private Context context;
	private List cities;
	private Map provinceCities;

	private CityFactory(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CityFactory getInstance(Context context) {
		if (instance == null) {
			instance = new CityFactory(context);
		}
		return instance;
	}

	/**
	 * Reads the list once; later calls do nothing. The getters call it too, so a caller that comes
	 * before the start-up init still finds the cities.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void init() {
		if (cities != null) {
			return;
		}
		List list = new ArrayList();
		Map map = new LinkedHashMap();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.cities)));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines trim to one empty field and are skipped, and fields past the third
				// are ignored. For example, "12 A B extra" gives id 12, name A and province B.
				String[] values = line.trim().split(" ");
				if (values.length < 3) {
					continue;
				}
				City city = new City(Integer.parseInt(values[0]), values[1], values[2]);
				list.add(city);
				// The LinkedHashMap keeps provinces in first-seen order, and each province's list
				// keeps file order.
				List inProvince = (List) map.get(city.getProvince());
				if (inProvince == null) {
					inProvince = new ArrayList();
					map.put(city.getProvince(), inProvince);
				}
				inProvince.add(city);
			}
			reader.close();
		} catch (IOException e) {
		}
		// cities is assigned last because its being non-null tells init that both collections are
		// ready. After a read error, the lines read so far are kept and never read again.
		provinceCities = map;
		cities = list;
	}

	/**
	 * All cities in file order.
	 */
	public List getCities() {
		init();
		return cities;
	}

	/**
	 * Province name to its list of City, in province order.
	 */
	public Map getProvinceCities() {
		init();
		return provinceCities;
	}

	/**
	 * Null when no city has the id.
	 */
	public City findCity(int cityId) {
		// A linear scan in file order, so when ids repeat, the first line wins.
		for (Iterator iterator = getCities().iterator(); iterator.hasNext();) {
			City city = (City) iterator.next();
			if (city.getId() == cityId) {
				return city;
			}
		}
		return null;
	}

	public City getCity(int cityId) {
		return findCity(cityId);
	}

	/**
	 * Matches the name as listed or with the suffix "市" that geocoders give, e.g. "北京市".
	 */
	public City getCityByName(String name) {
		if (name == null) {
			return null;
		}
		for (Iterator iterator = getCities().iterator(); iterator.hasNext();) {
			City city = (City) iterator.next();
			// Scans in file order, so the first city whose name matches wins.
			if (name.equals(city.getName()) || name.equals(city.getName() + "市")) {
				return city;
			}
		}
		return null;
	}
}
