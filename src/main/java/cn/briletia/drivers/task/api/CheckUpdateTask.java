/*
 * An update-check request task. Both constructors end in BaseRequestTask, and the second one takes
 * a ready-made request.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.HttpRequest;
import cn.briletia.common.util.DeviceInfo;
import cn.briletia.drivers.api.ApiRequests;

public class CheckUpdateTask extends BaseRequestTask {

    /**
     * The version name and channel are read once, when the task is built, not when it runs.
     */
    public CheckUpdateTask(Context context) {
        // Sends the app version name and channel from DeviceInfo in the request.
        this(context, ApiRequests.checkUpdateRequest(DeviceInfo.getVersionName(context), DeviceInfo.getChannel(context)));
    }

    public CheckUpdateTask(Context context, HttpRequest request) {
        super(context, request);
    }

}
