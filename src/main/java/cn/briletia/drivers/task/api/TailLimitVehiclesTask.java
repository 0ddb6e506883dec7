/*
 * Requests the user's tail-limit vehicles with a -1, -1 time range, and keeps the base task's
 * progress and message settings unchanged.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.HttpRequest;
import cn.briletia.drivers.api.ApiRequests;

public class TailLimitVehiclesTask extends BaseRequestTask {

    /**
     * Requests the user's tail-limit vehicle list.
     */
    public TailLimitVehiclesTask(Context context) {
        this(context, ApiRequests.getTailLimitVehiclesRequest());
    }

    public TailLimitVehiclesTask(Context context, HttpRequest request) {
        super(context, request);
        setTimeRange(-1L, -1L);
    }

}
