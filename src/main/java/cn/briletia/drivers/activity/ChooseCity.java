/*
 * Main city picker: shows the located city, chips for the selected and "hot" cities, and one
 * ListView that shows either provinces or search results. Tapping a province starts
 * ChooseBoroughActivity with request code 10, and onActivityResult merges the ids it returns into
 * selectedIds. Tapping a search result or the located city adds an id directly. The
 * showingProvinces flag tells onItemClick whether a position indexes provinces or filteredCities.
 * finishWithResult returns selectedIds as "extra_result_city": in single-choice mode right after a
 * pick, in multiple-choice mode when back is pressed.
 */
package cn.briletia.drivers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.briletia.common.location.CityFactory;
import cn.briletia.common.location.CityLocationListener;
import cn.briletia.common.location.ICity;
import cn.briletia.common.location.LocationDispatcher;
import cn.briletia.common.location.LocationManager;
import cn.briletia.common.util.SpellConverter;
import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;
import cn.briletia.drivers.model.json.City;
import cn.briletia.drivers.utils.CityHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseCity extends FrameActivity implements AdapterView.OnItemClickListener {
	/**
	 * CitySpell wrappers for every city in the location manager's list; they feed both the hot
	 * chips and the search.
	 */
	protected List cities;

	/**
	 * Province names taken from the factory map's keys in its iteration order; a position in the
	 * province list indexes straight into this list.
	 */
	private List provinces = new ArrayList();
	/**
	 * Integer city ids that are both the result and the ids shown as checked chips in
	 * selectedContainer.
	 */
	protected HashSet selectedIds = new HashSet();

	ListView listView;
	/**
	 * A single reused list: filterCities clears and refills it, and onSearchTextChanged hands this
	 * same instance to the adapter.
	 */
	List filteredCities;
	EditText searchEdit;
	protected LocationManager locationManager;
	private TextView labelView;
	private TextView locatedCityView;
	private LinearLayout hotContainer;
	LinearLayout selectedContainer;

	boolean showTips;
	boolean multipleChoice;
	/**
	 * True while the list shows provinces and false while it shows search results; onItemClick
	 * picks its source list from this flag.
	 */
	boolean showingProvinces;

	private View upContainer;
	private ChooseCityAdapter cityAdapter;
	Context context;

	private ScrollView scrollView;

	private CityLocationListener locationListener = new ChooseCityLocationListener(
			this);

	/**
	 * Sets showingProvinces so that the first clicks are read as province picks.
	 */
	private void loadProvinces() {
		CityFactory cityFactory = CityFactory.getInstance(this);
		Map map = cityFactory.getProvinceCities();
		provinces.addAll(map.keySet());
		showingProvinces = true;
		cityAdapter.setProvinces(provinces);
	}

	/**
	 * initCityList must run first because populateHot reads cities. cityAdapter must exist before
	 * loadProvinces hands it the province list.
	 */
	private void setupViews() {
		filteredCities = new ArrayList();
		initCityList();

		populateSelected();
		populateHot();

		cityAdapter = new ChooseCityAdapter(this, this);
		cityAdapter.registerDataSetObserver(new ChooseCityDataObserver(this));
		listView.setAdapter(cityAdapter);
		loadProvinces();
	}

	/**
	 * Draws a checked chip for each id passed in by the caller; if there are none, the container
	 * keeps its layout children.
	 */
	private void populateSelected() {
		populateChips(selectedContainer, selectedIds, true);
	}

	/**
	 * Scans the first getCityCount() entries of cities in list order. It keeps those with no
	 * CityHolder entry or flagged as supported: with 10 scanned and 3 unsupported, 7 chips show.
	 */
	private void populateHot() {
		HashSet hotIds = new HashSet();
		// Scans min(getCityCount(), cities.size()) entries, so a list of 4 cities scans all 4.
		for (int i = 0; i < getCityCount() && i < cities.size(); ++i) {
			CitySpell citySpell = (CitySpell) cities.get(i);
			int cityId = citySpell.getId();
			City city = CityHolder.getInstance().findCityById(cityId);
			if (city == null || city.isIs_support()) {
				hotIds.add(cityId);
			}
		}

		populateChips(hotContainer, hotIds, false);
	}

	/**
	 * Shows a placeholder text until the location manager has a located city.
	 */
	final void updateLocatedCity() {
		ICity locatedCity = locationManager.getLocatedCity();
		if (locatedCity != null) {
			locatedCityView.setText(locatedCity.getName());
		} else {
			locatedCityView.setText("正在定位...");
		}
	}

	final void scrollToTop() {
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Does nothing until a city is located. In single-choice mode the selection is replaced by the
	 * located id and the activity returns; in multiple-choice mode a chip is added only if the id
	 * is not already selected.
	 */
	private void onLocatedCityClick() {
		ICity locatedCity = locationManager.getLocatedCity();
		if (locatedCity != null) {
			if (!multipleChoice) {
				selectedIds.clear();
				selectedIds.add(locatedCity.getId());
				finishWithResult();
			} else {
				if (!selectedIds.contains(locatedCity.getId())) {
					selectedIds.add(locatedCity.getId());
					addCityView(selectedContainer, locatedCity.getId(), true);
				}
			}
		}
	}

	/**
	 * A null or empty set returns before removeAllViews, so any existing chips stay. Otherwise the
	 * container is cleared and one chip is added per id, in the set's iteration order.
	 */
	private void populateChips(ViewGroup container, Set cityIds,
			boolean checked) {
		if (container == null || cityIds == null || cityIds.isEmpty()) {
			return;
		}

		container.removeAllViews();
		for (Iterator iterator = cityIds.iterator(); iterator.hasNext();) {
			Integer id = (Integer) iterator.next();
			int cityId = id.intValue();
			addCityView(container, cityId, checked);
		}
	}

	/**
	 * Sets a ListView's height to the sum of its measured rows plus dividers and padding, so all
	 * rows fit without the list scrolling itself. For example, 3 rows of 40px with a 1px divider
	 * and no padding give 3*1 + 120 = 123px.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int adapterCount = listAdapter.getCount();
		for (int i = 0; i < adapterCount; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Rows built with a null parent can lack layout params, so match-width and wrap-height
			// params are set before measuring.
			if (listItem.getLayoutParams() == null) {
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT,
						0);
				listItem.setLayoutParams(layoutParams);
			}

			listItem.measure(0, 0);
			totalHeight = totalHeight + listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = listView.getDividerHeight()
				* listAdapter.getCount() + totalHeight + listView.getPaddingBottom()
				+ listView.getPaddingTop();
		listView.setLayoutParams(params);
	}

	/**
	 * Uses the same lower-cased prefix match on full spell, first spell or name as the borough
	 * screen, then sorts with ChooseCityNameComparator. A null query leaves the previous results
	 * in place.
	 */
	private void filterCities(String text) {
		if (text != null) {
			String filterText = text.toLowerCase();
			filteredCities.clear();
			for (Iterator iterator = cities.iterator(); iterator.hasNext();) {
				CitySpell city = (CitySpell) iterator.next();
				String fullSpell = city.getSpell().getFullSpell();
				String firstSpell = city.getSpell().getFirstSpell();
				String cityname = city.getName();
				if (fullSpell.startsWith(filterText)
						|| firstSpell.startsWith(filterText)
						|| cityname.startsWith(filterText)) {
					filteredCities.add(city);
				}
			}
			
			Collections.sort(filteredCities, new ChooseCityNameComparator(this));
		}

	}

	/**
	 * Rebuilds cities from the location manager's list on each call. Every entry must be a
	 * cn.briletia.common.location.City or the cast throws.
	 */
	protected void initCityList() {
		// Replaces the list rather than appending to it, so repeated calls do not duplicate
		// cities.
		cities = new ArrayList();
		List citiesList = locationManager.getCityList().getCities();
		for (Iterator iterator = citiesList.iterator(); iterator.hasNext();) {
			ICity city = (ICity) iterator.next();
			cities.add(new CitySpell(
					(cn.briletia.common.location.City) city));
		}
	}

	// Maximum number of hot cities shown.
	protected int getCityCount() {
		return 10;
	}

	/**
	 * Subclasses override this to act on the selection before returning.
	 */
	protected void finishWithResult() {
		Intent result = new Intent();
		result.putExtra("extra_result_city", selectedIds);
		this.setResult(Activity.RESULT_OK, result);
		this.finish();
	}

	/**
	 * A checked chip shows a ticked box; an unchecked chip hides the box but keeps its space. The
	 * label reads "name(province)" and keeps the layout's default text when the id is unknown.
	 * Clicks go to ChooseCityTagClickListener, which receives the chip, its container, its id and
	 * the checked flag.
	 */
	protected View addCityView(ViewGroup container, int cityId, boolean checked) {
		View view = getLayoutInflater().inflate(R.layout.row_check_text, null);
		CheckBox chooseText = (CheckBox) view.findViewById(R.id.cb_city);
		if (checked) {
			chooseText.setChecked(true);
		} else {
			chooseText.setVisibility(View.INVISIBLE);
		}
		TextView textView = (TextView) view.findViewById(R.id.tv_name);
		cn.briletia.common.location.City city = (cn.briletia.common.location.City) locationManager
				.getCityList().findCity(cityId);
		if (city != null) {
			textView.setText(city.getName() + "(" + city.getProvince() + ")");
		}

		textView.setOnClickListener(new ChooseCityTagClickListener(this,
				checked, container, view, cityId));

		container.addView(view);
		return view;
	}

	/**
	 * Clearing the query shows the upper area again, sets showingProvinces and only notifies the
	 * adapter, without calling setProvinces again. Any other query hides the upper area, refills
	 * filteredCities and hands that list to the adapter.
	 */
	protected void onSearchTextChanged(Editable query) {
		int queryLength = query.length();
		if (queryLength == 0) {
			upContainer.setVisibility(View.VISIBLE);
			labelView.setText("按省级行政区选择城市");
			showingProvinces = true;
			cityAdapter.notifyDataSetChanged();
			listView.setSelection(0);
			listView.invalidate();
		} else {
			upContainer.setVisibility(View.GONE);
			filterCities(query.toString());
			// With zero matches the label reports that no such city exists.
			labelView.setText(filteredCities.size() == 0 ? "没有该城市" : "搜索结果");
			showingProvinces = false;
			cityAdapter.setCities(filteredCities);
			listView.setSelection(0);
			listView.invalidate();
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_choose_city;
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		searchEdit = (EditText) findViewById(R.id.et_search);
		labelView = (TextView) findViewById(R.id.tv_label);
		locatedCityView = (TextView) findViewById(R.id.tv_located_city);
		// onClick sends taps on the located-city view to onLocatedCityClick and all other views to
		// the base class.
		locatedCityView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		selectedContainer = (LinearLayout) findViewById(R.id.selected_city_container);
		hotContainer = (LinearLayout) findViewById(R.id.hot_city_container);
		upContainer = findViewById(R.id.up_container);
		listView.setOnItemClickListener(this);
		searchEdit.addTextChangedListener(new ChooseCitySearchWatcher(this));
		searchEdit.setOnKeyListener(new ChooseCityEnterKeyListener(this));

		scrollView = (ScrollView) findViewById(R.id.scrollview);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 is the one used when starting ChooseBoroughActivity. Ids that are not
		// yet selected are added as chips, and the view scrolls up so the new chips are visible.
		// In single-choice mode the activity returns even when every returned id was already
		// selected.
		if (requestCode == 10
				&& resultCode == Activity.RESULT_OK) {
			Serializable result = data.getSerializableExtra("extra_cityids");
			if (result instanceof HashSet) {
				HashSet cityIds = (HashSet) result;
				for (Iterator iterator = cityIds.iterator(); iterator.hasNext();) {
					int cityId = ((Integer) iterator.next()).intValue();
					if (!selectedIds.contains(cityId)) {
						selectedIds.add(cityId);
						addCityView(selectedContainer, cityId, true);
						scrollToTop();
					}
				}

				if (!multipleChoice) {
					finishWithResult();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press clears the search text. After that, multiple-choice mode returns
		// the selection and single-choice mode leaves through the base class with no result set
		// here.
		if (searchEdit.getText().length() != 0) {
			searchEdit.setText("");
		} else {
			if (multipleChoice) {
				finishWithResult();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_located_city:
			onLocatedCityClick();
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Read before super.onCreate, so the flag is already set while the base class creates the
		// screen.
		multipleChoice = getIntent().getBooleanExtra(
				"extra_choose_multiple_city", false);
		context = this;
		super.onCreate(savedInstanceState);
		String extraTitle = getIntent().getStringExtra("extra_title");
		showTips = getIntent().getBooleanExtra("extra_show_tips", false);
		Serializable extra = getIntent().getSerializableExtra(
				"extra_cityids");
		// Only a HashSet extra is accepted; these ids become the initially checked chips in
		// setupViews.
		if (extra instanceof HashSet) {
			selectedIds.addAll((HashSet) extra);
		}

		if (extraTitle != null) {
			setTitleWithIcon(extraTitle, R.drawable.ic_map_brown);

		} else {
			setTitleWithIcon("选择城市", R.drawable.ic_map_brown);
		}

		// locationManager must be set before setupViews, because initCityList reads its city list.
		locationManager = LocationManager.getInstance(this);
		setupViews();
	}

	@Override
	protected void onDestroy() {
		// Hides the soft keyboard attached to the search box's window before the activity is
		// destroyed.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Province mode passes the current selection so the borough screen can show it checked,
		// and uses request code 10 to match onActivityResult.
		if (showingProvinces) {
			String provinceName = (String) provinces.get(position);
			Intent intent = new Intent(context, ChooseBoroughActivity.class);
			intent.putExtra("extra_province_name", provinceName);
			intent.putExtra("extra_choose_multiple_city",
					multipleChoice);
			intent.putExtra("extra_selected_city_ids", selectedIds);
			startActivityForResult(intent,
					10);
		} else {
			// filteredCities holds CitySpell objects, which extend the common City class, so this
			// cast holds for search results.
			cn.briletia.common.location.City city = (cn.briletia.common.location.City) filteredCities
					.get(position);
			if (city != null) {
				// A city that is already selected only triggers a toast. A new one ticks the row
				// and is added, then becomes a chip in multiple-choice mode or ends the screen in
				// single-choice mode.
				if (selectedIds.contains(city.getId())) {
					TextToast.showText(context, "该城市已经添加过了").show();
				} else {
					CheckBox chooseText = (CheckBox) view
							.findViewById(R.id.cb_city);
					chooseText.setChecked(true);
					selectedIds.add(city.getId());
					if (multipleChoice) {
						addCityView(selectedContainer, city.getId(), true);
					} else {
						finishWithResult();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// The location listener is registered only between onResume and onPause.
		LocationDispatcher.getInstance(this).removeListener(locationListener);
		super.onPause();
	}

	@Override
	protected void onResume() {
		LocationDispatcher.getInstance(this).addListener(locationListener);
		// Refreshes the label on resume, since the located city may have changed while the screen
		// was paused.
		updateLocatedCity();

		super.onResume();
	}

	@Override
	protected int getExitAnimation() {
		return R.anim.slide_out_to_right;
	}

	@Override
	protected int getEnterAnimation() {
		return R.anim.slide_in_from_right;
	}

	@Override
	protected boolean shouldShowBottomBar() {
		return false;
	}

	/**
	 * Copies a City through the superclass constructor and adds its spelling, computed from the
	 * name on the first getSpell call and cached after that. A later name change is not reflected
	 * in the cached spell.
	 */
	public static class CitySpell extends cn.briletia.common.location.City {

		private SpellConverter.Spell spell;
		public CitySpell(cn.briletia.common.location.City city) {
			super(city);
		}
		
		public SpellConverter.Spell getSpell() {
			if (spell == null) {
				spell = SpellConverter.convert(this.getName());
			}
			return spell;
		}

	}
}
