/*
 * Sends an update for a vehicle's plate number and city ids. Like the add task, it returns 1 for a
 * parsed reply and -1 for null.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.api.HttpsRequestManager;
import cn.briletia.drivers.model.json.TailLimitVehicle;

import java.util.ArrayList;

public class UpdateTailLimitVehicleTask extends AuthTask{

	private TailLimitVehicle vehicle;
	private TailLimitVehicle result;
	public UpdateTailLimitVehicleTask(Context context,TailLimitVehicle vehicle){
		super(context);
		setShowProgress(true);
		setShowResultMessage(true);
		this.vehicle = vehicle;
	}
	@Override
	protected Object requestInBackground() throws CustomException {
		// The request is built at run time from the vehicle's current plate and a new list of its
		// city ids, and the reply is stored in result.
		result = (TailLimitVehicle) HttpsRequestManager.fetchWithCache(ApiRequests.updateTailLimitVehicleRequest(vehicle.getLicense_plate_num(), new ArrayList(vehicle.getCity_ids())), -1L, -1L);
		return result==null?-1:1;
	}

}
