/*
 * Task listener that holds the config given to a check task and, when that task succeeds, stores
 * it through the owner's saveConfig; failures are ignored.
 */
package cn.briletia.drivers.utils;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.model.json.GlobalConfig;

class ConfigSaveListener implements TaskListener{
    final GlobalConfigManager owner;
    final GlobalConfig config;

    ConfigSaveListener(GlobalConfigManager owner, GlobalConfig config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        owner.saveConfig(config);
    }

    @Override
    public void onFailure(Task task, Object result) {

    }
}
