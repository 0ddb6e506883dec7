/*
 * Click handler for one vehicle line. It opens AddTailLimitVehicleActivity with the vehicle in the
 * extra_taillimit_vehicle extra, building the intent with the adapter's context and starting it
 * from the adapter's activity.
 */
package cn.briletia.drivers.activity.life;

import android.content.Intent;
import android.view.View;

import cn.briletia.drivers.model.json.TailLimitVehicle;

class VehicleItemClickListener implements View.OnClickListener {

	final TailLimitAdapter adapter;
	final TailLimitVehicle vehicle;

	VehicleItemClickListener(TailLimitAdapter adapter, TailLimitVehicle vehicle) {
		this.adapter = adapter;
		this.vehicle = vehicle;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(adapter.context, AddTailLimitVehicleActivity.class);
		intent.putExtra("extra_taillimit_vehicle", vehicle);
		adapter.activity.startActivity(intent);
	}

}
