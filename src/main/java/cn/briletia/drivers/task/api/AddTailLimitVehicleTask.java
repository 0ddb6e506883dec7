/*
 * Sends the vehicle's plate number and city ids to the add-vehicle request. It keeps the parsed
 * TailLimitVehicle reply and reports success as 1 or -1.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.http.HttpRequest;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.api.HttpsRequestManager;
import cn.briletia.drivers.model.json.TailLimitVehicle;

import java.util.ArrayList;

/**
 * 根据车牌号和城市请求限号信息.
 */
public class AddTailLimitVehicleTask extends AuthTask {

    private TailLimitVehicle vehicle;
    private TailLimitVehicle result;

    public AddTailLimitVehicleTask(Context context, TailLimitVehicle vehicle) {
        super(context);
        setShowResultMessage(true);
        setShowProgress(true);
        // Only a reference is kept. The plate and city ids are read when requestInBackground runs,
        // so any changes made to the vehicle before then are sent.
        this.vehicle = vehicle;
    }

    @Override
    protected Object requestInBackground() throws CustomException {
        // City ids are copied into a new ArrayList for the request.
        HttpRequest request = ApiRequests.addTailLimitVehicleRequest(vehicle.getLicense_plate_num(), new ArrayList(vehicle.getCity_ids()));
        // The reply is stored in result before the null check decides the return value.
        result = (TailLimitVehicle) HttpsRequestManager.fetchWithCache(request, -1L, -1L);
        // A null reply gives -1, anything else 1.
        return result == null ? -1 : 1;
    }

}
