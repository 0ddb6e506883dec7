/*
 * Lets the user pick cities inside one province, whose name arrives as "extra_province_name", from
 * a list that a search box can narrow, and returns the chosen ids as "extra_cityids". onCreate
 * reads the multiple-choice flag and then calls initViews, which needs listView and provinceName
 * from afterCreate to be set already. Ids passed in as "extra_selected_city_ids" seed
 * selectedCityIds, item clicks add or remove ids, and returnSelection sends the whole set back.
 * The search watcher calls onSearchTextChanged, which either restores the full list or hands the
 * adapter a filtered, sorted copy.
 */
package cn.briletia.drivers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.location.CityFactory;
import cn.briletia.common.location.City;
import cn.briletia.common.location.LocationManager;
import cn.briletia.drivers.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChooseBoroughActivity extends FrameActivity implements AdapterView.OnItemClickListener {

    /**
     * CitySpell wrappers for every city of the province, in the order the factory map's list gives
     * them; filtering copies from this list and never changes it.
     */
    private List cities = new ArrayList();
    /**
     * Integer city ids; the set starts with the caller's selection and is returned whole, so ids
     * chosen earlier stay selected.
     */
    protected HashSet selectedCityIds = new HashSet();
    EditText searchEdit;
    private TextView labelView;
    private String provinceName;
    private Context context;
    private LocationManager locationManager;
    boolean multipleChoice;
    private ListView listView;
    private ChooseBoroughAdapter boroughAdapter;
    TextWatcher textWatcher = new ChooseBoroughSearchWatcher(this);

    private void initViews() {
        Map map = CityFactory.getInstance(context).getProvinceCities();
        if (provinceName == null) {
            finish();
        }
        List citiesInProvinces = (List) map.get(provinceName);
        for (Iterator iterator = citiesInProvinces.iterator(); iterator.hasNext();) {
            City city = (City) iterator.next();
            cities.add(new ChooseCity.CitySpell(city));
        }

        // Ids come in under a different key from the one returnSelection uses; any extra that is
        // not a HashSet is ignored and the set starts empty.
        Serializable extra = getIntent().getSerializableExtra("extra_selected_city_ids");
        if (extra instanceof HashSet) {
            selectedCityIds.addAll((HashSet) extra);
        }

        // The adapter starts on the full list; onSearchTextChanged later swaps in a filtered copy
        // and swaps the full list back when the query is cleared.
        boroughAdapter = new ChooseBoroughAdapter(this, this);
        boroughAdapter.setCities(cities);
        listView.setAdapter(boroughAdapter);
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return false;
    }

    /**
     * Calls the base onBackPressed directly, which skips this class's override that clears the
     * search, so the activity closes with the result just set.
     */
    private void returnSelection() {
        Intent result = new Intent();
        result.putExtra("extra_cityids", selectedCityIds);
        this.setResult(Activity.RESULT_OK, result);
        super.onBackPressed();
    }

    /**
     * An empty query restores the province name as the label and the full list; any other query
     * shows a search-results label and the filtered list. In both cases setSelection(0) scrolls
     * back to the first row.
     */
    void onSearchTextChanged(String query) {
        int queryLength = query.length();
        if (queryLength == 0) {
            labelView.setText(provinceName);
            boroughAdapter.setCities(cities);
            boroughAdapter.notifyDataSetChanged();
            listView.setSelection(0);
            listView.invalidate();
        } else {
            labelView.setText("搜索结果");
            filterCities(query);
            listView.setSelection(0);
            listView.invalidate();
        }
    }

    /**
     * Matching is by prefix on the lower-cased query: "AB" becomes "ab" and matches a city whose
     * full spell, first spell or name starts with "ab". Matches are sorted by
     * ChooseBoroughNameComparator before the adapter gets them, and a null query leaves the list
     * unchanged.
     */
    private void filterCities(String text) {
        if (text != null) {
            String filterText = text.toLowerCase();
            List filteredCities = new ArrayList();
            for (Iterator iterator = cities.iterator(); iterator.hasNext();) {
                ChooseCity.CitySpell city = (ChooseCity.CitySpell) iterator.next();
                String fullSpell = city.getSpell().getFullSpell();
                String firstSpell = city.getSpell().getFirstSpell();
                String cityname = city.getName();
                if (fullSpell.startsWith(filterText) || firstSpell.startsWith(filterText)
                        || cityname.startsWith(filterText)) {
                    filteredCities.add(city);
                }
            }
            Collections.sort(filteredCities, new ChooseBoroughNameComparator(this));
            boroughAdapter.setCities(filteredCities);
            boroughAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_borough;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        searchEdit = (EditText) findViewById(R.id.et_search);
        labelView = (TextView) findViewById(R.id.tv_label);
        provinceName = getIntent().getStringExtra("extra_province_name");
        labelView.setText(provinceName);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnKeyListener(new ChooseBoroughEnterKeyListener(this));
    }

    /**
     * The first back press on a non-empty search box only clears the text, which makes the watcher
     * restore the full list; the next press returns the selection.
     */
    @Override
    public void onBackPressed() {
        if (searchEdit.getText().length() != 0) {
            searchEdit.setText("");
        } else {
            returnSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multipleChoice = getIntent().getBooleanExtra("extra_choose_multiple_city", false);
        context = this;
        setTitleWithIcon("选择城市", R.drawable.ic_map_brown);
        locationManager = LocationManager.getInstance(this);
        initViews();
    }

    /**
     * In multiple-choice mode the row's checkbox state decides the action, so each tap toggles
     * both the box and the id. In single-choice mode the id is added and the activity returns at
     * once.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        CheckBox chooseText = (CheckBox) view.findViewById(R.id.cb_city);
        ChooseCity.CitySpell city = (ChooseCity.CitySpell) boroughAdapter.getItem(position);
        int cityId = city.getId();
        if (multipleChoice) {
            if (!chooseText.isChecked()) {
                chooseText.setChecked(true);
                selectedCityIds.add(cityId);
            } else {
                chooseText.setChecked(false);
                selectedCityIds.remove(cityId);
            }
        } else {
            selectedCityIds.add(cityId);
            returnSelection();
        }
    }

    @Override
    protected int getExitAnimation() {
        return R.anim.slide_out_to_right;
    }

    @Override
    protected int getEnterAnimation() {
        return R.anim.slide_in_from_right;
    }

}
