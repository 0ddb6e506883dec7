/*
 * Runs the background part of the main-process setup: CityFactory, then ShareUtils, each in its
 * own try so that one failing does not stop the next, with failures logged at debug level. It then
 * records the version information.
 */
package cn.briletia.drivers;

import android.content.Context;
import android.util.Log;

import cn.briletia.common.location.CityFactory;
import cn.briletia.drivers.utils.ShareUtils;

final class AsyncInitTask implements Runnable {
	final Context context;
	AsyncInitTask(final Context context){
		this.context = context;
	}
	
	public void run(){
		//init city 
		try{
			CityFactory.getInstance(context).init();
			Log.i("AppInitializer", "Main Process Asyn Init CityFactory Successfully.");
		}
		catch(Exception e){
			Log.d("AppInitializer", "Main Process Asyn Init CityFactory Failed. ", e);
		}
		
		try{
			ShareUtils.init(context);
			Log.i("AppInitializer", "Main Process Asyn Init ShareUtils Successfully.");
		}
		catch(Exception e){
			Log.d("AppInitializer", "Main Process Asyn Init ShareUtils Failed. ", e);
		}
		
		// Called outside any try, since saveLatestVersion catches its own errors.
		AppInitializer.saveLatestVersion(context);
	}
}
