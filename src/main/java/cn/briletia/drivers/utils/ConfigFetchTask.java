/*
 * Background task that downloads the global config for the device's current city through its
 * GlobalConfigManager and keeps the result for ConfigLoadListener to read with getConfig. It runs
 * with no progress display and cannot be cancelled.
 */
package cn.briletia.drivers.utils;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.location.LocationManager;
import cn.briletia.common.location.ICity;
import cn.briletia.drivers.model.json.GlobalConfig;
import cn.briletia.drivers.task.api.AuthTask;

class ConfigFetchTask extends AuthTask {
    final GlobalConfigManager owner;
    private GlobalConfig config;
    private int cityId;
    public ConfigFetchTask(GlobalConfigManager owner, Context context) {
        super(context);
        this.owner = owner;
        setShowProgress(false);
        setCancelable(false);
        // City 1 is used when the location manager has no current city, so the request always
        // carries a city ID.
        cityId = 1;
        ICity city = LocationManager.getInstance(context).getCurrentCity();
        if (city != null) {
            cityId = city.getCityId();
        }
    }

    @Override
    protected Object requestInBackground() throws CustomException {
        config = owner.downloadConfig(cityId);
        // Returns 1 when a config was downloaded and -1 when it was null. The config itself is
        // read through getConfig.
        return config == null ? -1 : 1;
    }

    public GlobalConfig getConfig() {
        return config;
    }
}
