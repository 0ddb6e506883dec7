/*
 * Shows which saved vehicles fall under driving restrictions in the cities that have them, first
 * from local tables and then from a combined network load. onCreate creates both DAOs and calls
 * loadData. loadData reads vehicles and cities, draws once through refreshList, and runs the
 * cities and vehicles tasks together under one MultiTaskWraper with a progress indicator.
 * refreshList groups vehicles by the city ids each one lists and keeps only the groups whose city
 * is in the restricted city list. It then shows either the vehicle list, an add-vehicle guide or a
 * tips view.
 */
package cn.briletia.drivers.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.briletia.common.location.ICity;
import cn.briletia.common.location.LocationManager;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.FrameActivity;
import cn.briletia.drivers.database.TailLimitCityDao;
import cn.briletia.drivers.database.TailLimitVehicleDao;
import cn.briletia.drivers.model.json.TailLimitCity;
import cn.briletia.drivers.model.json.TailLimitVehicle;
import cn.briletia.drivers.task.MultiTaskWraper;
import cn.briletia.drivers.task.api.TailLimitCitiesTask;
import cn.briletia.drivers.task.api.TailLimitVehiclesTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TailLimitRemindActivity extends FrameActivity implements View.OnClickListener {
    private View addVehicleButton;
    ListView vehicleListView;

    View addGuideView, tipsView;

    List vehicles;
    private TailLimitVehicleDao vehicleDao;
    TailLimitCityDao cityDao;
    List cities;

    private TailLimitAdapter adapter;

    // vehicle map, key is city id.
    private Map vehicleCityMap = new HashMap();

    /**
     * Holds the map entries (city id to vehicle list) whose city appears in cities; refreshList
     * clears and refills it before building each adapter.
     */
    List matchedEntries = new ArrayList();

    /**
     * The list is drawn from local data first, then the cities and vehicles tasks reload it when
     * they finish.
     */
    private void loadData() {
        TailLimitCitiesTask citiesTask = new TailLimitCitiesTask(this);
        TailLimitVehiclesTask vehiclesTask = new TailLimitVehiclesTask(this);

        // The first draw uses whatever the local tables hold, which may be null or empty.
        vehicles = vehicleDao.queryAll();
        cities = cityDao.getCities();
        refreshList();

        MultiTaskWraper task = new MultiTaskWraper(this);
        task.setShowProgress(true);
        task.addTask(citiesTask);
        task.addTask(vehiclesTask);
        task.setListener(new TailLimitLoadCallback(this, citiesTask, vehiclesTask));
        task.execute();
    }

    /**
     * Returns false when no city is selected or cities is null; otherwise it searches cities
     * linearly by id.
     */
    private boolean isSelectedCityLimited() {
        ICity city = LocationManager.getInstance(this).getSelectedCity();
        if (city == null) return false;

        int cityid = city.getCityId();

        if (cities != null) {
            for (TailLimitCity c : (List<TailLimitCity>) cities) {
                if (cityid == c.getCity_id()) return true;
            }
        }
        return false;
    }

    final void refreshList() {
        // Clearing first stops repeated refreshes from appending the same vehicle to a city list
        // twice.
        vehicleCityMap.clear();

        if (vehicles != null) {
            for (TailLimitVehicle v : (List<TailLimitVehicle>) vehicles) {
                Set cityIds = v.getCity_ids();
                if (cityIds != null) {
                    // A vehicle with ids {1, 2} lands in both the city 1 and city 2 lists, and a
                    // vehicle whose ids are null is left out of the map.
                    for (Integer cityid : (Set<Integer>) cityIds) {
                        List cityVehicles = (List) vehicleCityMap.get(cityid);
                        if (cityVehicles == null) {
                            cityVehicles = new ArrayList();
                            vehicleCityMap.put(cityid, cityVehicles);
                        }
                        cityVehicles.add(v);
                    }
                }
            }
        }

        // With no restricted cities loaded none of the three views is changed, so they keep their
        // current state.
        if (!isEmptyCollection(cities)) {
            if (isEmptyCollection(vehicles) || vehicleCityMap.size() == 0) {
                vehicleListView.setVisibility(View.GONE);
                // With nothing to list, the add guide appears only when the selected city is
                // restricted; otherwise the tips view is shown.
                if (isSelectedCityLimited()) {
                    addGuideView.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.GONE);
                } else {
                    addGuideView.setVisibility(View.GONE);
                    tipsView.setVisibility(View.VISIBLE);
                }
            } else {
                vehicleListView.setVisibility(View.VISIBLE);
                addGuideView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                matchedEntries.clear();

                // Example: the map {1: [A], 2: [A, B]} with cities [2, 3] keeps only the entry for
                // city 2, and a city id repeated in cities would add the same entry again.
                for (Map.Entry e : (Set<Map.Entry>) vehicleCityMap.entrySet()) {
                    for (TailLimitCity c : (List<TailLimitCity>) cities) {
                        Integer id = (Integer) e.getKey();
                        int cityId = c.getCity_id();
                        // id is unboxed here, so the comparison is by value and not by Integer
                        // identity.
                        if (id == cityId) {
                            matchedEntries.add(e);
                        }
                    }
                }

                // A new adapter is built on each refresh instead of notifying the previous one.
                adapter = new TailLimitAdapter(this, this);
                vehicleListView.setAdapter(adapter);
            }
        }
    }

    private void setupTitleBar() {
        titleContainer.setVisibility(View.VISIBLE);
        setTitleText("限行提醒");

        addVehicleButton = addTitleImageButton(R.id.add_taillimit_vehicle, R.drawable.btn_add_taillimit_vehicle);
        addVehicleButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_taillimit_remind;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();

        setupTitleBar();

        addGuideView = findViewById(R.id.add_taillimit_vehicle_guide);
        tipsView = findViewById(R.id.taillimit_tips);
        vehicleListView = (ListView) findViewById(R.id.lv_container);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_taillimit_vehicle:
            Intent intent = new Intent();
            intent.setClass(this, AddTailLimitVehicleActivity.class);
            startActivity(intent);
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both DAOs must exist before loadData, and the views from afterCreate must already be
        // assigned, because refreshList writes to them.
        vehicleDao = new TailLimitVehicleDao(this);
        cityDao = new TailLimitCityDao(this);

        loadData();
    }

    final String getWeekdayName(int day) {
        String name = "";

        // 1 maps to Monday through 7 to Sunday; 0 passes the range check but falls to default, so
        // it returns the empty string, as does any out-of-range value.
        if (day >= 0 && day <= 7) {
            switch (day) {
            case 1:
                name = "周一";
                break;
            case 2:
                name = "周二";
                break;
            case 3:
                name = "周三";
                break;
            case 4:
                name = "周四";
                break;
            case 5:
                name = "周五";
                break;
            case 6:
                name = "周六";
                break;
            case 7:
                name = "周日";
                break;
            default:
                break;
            }
        }

        return name;
    }

    void saveVehicles(List vehicles) {
        // A null list is ignored and never reaches the DAO.
        if (vehicles != null) {
            vehicleDao.saveVehicles(vehicles);
        }
    }

    boolean isEmptyCollection(Collection c) {
        return c == null || c.size() == 0;
    }

    @Override
    protected Class getHomeActivityClass() {
        return LifeActivity.class;
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return false;
    }
}
