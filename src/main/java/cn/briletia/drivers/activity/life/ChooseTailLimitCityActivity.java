/*
 * Reuses the ChooseCity picker but lists only those cities from the location manager whose id
 * matches an entry in ArticleUpdateManager's tail-limit list. When that list is null or empty, the
 * screen finishes. afterCreate hides the full list and its label and retitles the hot-city
 * section.
 */
package cn.briletia.drivers.activity.life;

import android.view.View;
import android.widget.TextView;

import cn.briletia.common.location.City;
import cn.briletia.common.location.ICity;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.ChooseCity;
import cn.briletia.drivers.model.ArticleUpdateManager;
import cn.briletia.drivers.model.json.TailLimitCity;

import java.util.ArrayList;
import java.util.List;

public class ChooseTailLimitCityActivity extends ChooseCity {

    private List tailLimitCities;

    @Override
    protected void initCityList() {
        cities = new ArrayList();
        List<ICity> localCities = locationManager.getCityList().getCities();
        tailLimitCities = ArticleUpdateManager.getInstance(this).getTailLimitCities();
        // A local city is added once for each matching tail-limit entry; this nested loop does no
        // de-duplication.
        if (tailLimitCities != null && tailLimitCities.size() > 0){
            for (ICity city : localCities) {
                for (Object obj : tailLimitCities) {
                    TailLimitCity tailCity = (TailLimitCity)obj;
                    if (tailCity.getCity_id() == city.getId()){
                        cities.add(new CitySpell((City)city));
                    }
                }
            }
        } else {
            // No tail-limit data means nothing to choose from, so the picker closes and cities
            // stays an empty list.
            finish();
        }
    }

    @Override
    protected int getCityCount() {
        // Reports zero if cities has not been built yet.
        return cities == null ? 0 : cities.size();
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        findViewById(R.id.listview).setVisibility(View.GONE);
        findViewById(R.id.tv_label).setVisibility(View.GONE);
        TextView view = (TextView)findViewById(R.id.tv_hot_city_label);
        view.setText("限行城市");
    }
}
