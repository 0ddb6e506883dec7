/*
 * Background task that runs with no progress display and cannot be cancelled, and reports 1 when
 * it was given a config and -1 when it was given null.
 */
package cn.briletia.drivers.utils;

import android.content.Context;

import cn.briletia.drivers.model.json.GlobalConfig;
import cn.briletia.drivers.task.api.AuthTask;

class ConfigCheckTask extends AuthTask {
    final GlobalConfigManager owner;
    private GlobalConfig config;

    public ConfigCheckTask(GlobalConfigManager owner, Context context, GlobalConfig config) {
        super(context);
        this.owner = owner;
        this.config = config;
        setShowProgress(false);
        setCancelable(false);
    }

    @Override
    protected Object requestInBackground() {
        return config == null ? -1 : 1;
    }
}
