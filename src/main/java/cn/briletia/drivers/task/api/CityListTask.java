/*
 * Loads the list of cities and, when the response gives a CityList, replaces the contents of
 * CityHolder's city list with it; the base request's own result is returned unchanged.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.http.HttpRequest;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.model.json.CityList;
import cn.briletia.drivers.utils.CityHolder;

/**
 * 获取已开通城市，并更新CityHolder中的城市列表
 */
public class CityListTask extends BaseRequestTask {

    public CityListTask(Context context) {
        this(context, ApiRequests.getCitiesRequest());
    }

    public CityListTask(Context context, HttpRequest request) {
        super(context, request);

        setShowProgress(true);
        setShowResultMessage(true);
        setCacheFlags(true, true);
    }

    @Override
    protected Object requestInBackground() throws CustomException {
        Object result = super.requestInBackground();
        CityList cities = (CityList) getResult();
        if (cities != null) {
            // Cleared before adding so the held list matches the new response, with no entries
            // left from an earlier load.
            CityHolder.getInstance().getCities().clear();
            CityHolder.getInstance().getCities().addAll(cities);
        }

        return result;
    }
}
