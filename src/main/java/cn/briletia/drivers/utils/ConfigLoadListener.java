/*
 * Task listener that, when the fetch succeeds, takes the downloaded config from the owner's
 * current configTask and passes it to updateConfig; failures are ignored.
 */
package cn.briletia.drivers.utils;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.model.json.GlobalConfig;

class ConfigLoadListener implements TaskListener{
    final GlobalConfigManager owner;

    ConfigLoadListener(GlobalConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        GlobalConfig config = owner.configTask.getConfig();
        owner.updateConfig(config);
    }

    @Override
    public void onFailure(Task task, Object result) {

    }
}
