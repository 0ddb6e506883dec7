package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.HttpRequest;
import cn.briletia.drivers.api.ApiRequests;

public class ProfileTask extends BaseRequestTask {

    /**
     * Requests the user's tail-limit vehicle list.
     */
    public ProfileTask(Context context) {
        this(context, ApiRequests.getTailLimitVehiclesRequest());
    }

    public ProfileTask(Context context, HttpRequest request) {
        super(context, request);
        setTimeRange(-1L, -1L);
    }

}
