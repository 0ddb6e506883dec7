/*
 * Sends the delete request for a vehicle's plate number, shows progress and the server's result
 * message, and maps code 1000 to a fixed text.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.HttpRequest;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.model.json.TailLimitVehicle;

/**
 * 请求加载车牌信息的任务.
 */
public class DeleteTailLimitVehicleTask extends BaseRequestTask{

    /**
     * The time range is set to -1, -1, the same values the other tail-limit tasks pass.
     */
    public DeleteTailLimitVehicleTask(Context context, HttpRequest request) {
        super(context, request);
        setShowResultMessage(true);

        // Code 1000 is shown as the vehicle-not-found message.
        setResultMessage(1000, "车辆不存在");

        setShowProgress(true);
        setTimeRange(-1L, -1L);
    }

    public DeleteTailLimitVehicleTask(Context context, TailLimitVehicle vehicle) {
        // This constructor builds the delete request for the vehicle's plate number.
        this(context, ApiRequests.deleteTailLimitVehicleRequest(vehicle.getLicense_plate_num()));
    }



}
