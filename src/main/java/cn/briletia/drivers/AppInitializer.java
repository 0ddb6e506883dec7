/*
 * Runs startup for each process. initialize finds the current process name by matching its pid
 * against the running app processes, then chooses the setup by that name. The main process, and a
 * process whose name was not found, get the full setup; the push process and any other named
 * process get none. The full setup sets the folders, hands a background task to an executor, then
 * initializes the remaining helpers in order, ending with push registration.
 */
package cn.briletia.drivers;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import cn.briletia.common.http.StartupHelper;
import cn.briletia.common.cache.BitmapCache;
import cn.briletia.common.location.LocationDispatcher;
import cn.briletia.common.thread.ThreadPools;
import cn.briletia.common.util.DeviceInfo;
import cn.briletia.common.util.DirUtil;
import cn.briletia.common.util.NtpTimeManager;
import cn.briletia.drivers.location.AMapLocationProvider;
import cn.briletia.drivers.utils.AppShareHelper;
import cn.briletia.drivers.utils.PreferenceUtils;
import cn.briletia.drivers.utils.PushManager;
import cn.briletia.share.ShareManager;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * The initializer for application.
 */
public class AppInitializer {
	
	public static void initialize(Context context){
		
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				processName = info.processName;
				break;
			}
		}
		Log.i("AppInitializer", "Init Process " + processName);
		
		// The constant is the receiver of equalsIgnoreCase, so a null processName reaches the null
		// check below instead of throwing.
		if (AppConstants.PROCESS_MAIN.equalsIgnoreCase(processName))
			initMainProcess(context);
		else if (AppConstants.PROCESS_PUSH.equalsIgnoreCase(processName)){
			initPushProcess(context);
		}
		else if (processName == null) {
			initDefaultProcess(context);
		}
	}
	
	private static void initMainProcess(Context context) {
		// The folders lie in the app's own storage and are set before initAsync, whose share
		// setup writes into the cache folder.
		DirUtil.setBaseDir(new File(context.getFilesDir(), AppConstants.DIRECTORY_BASE).getPath());
		PreferenceUtils.initDirs(context);
		initAsync(context);
		
		StartupHelper.init(context);
		
		BitmapCache.init(context, 32*1024*1024);
		NtpTimeManager.init(context);
		MobclickAgent.setDebugMode(false);
		
		LocationDispatcher.getInstance(context).setLocationProvider(new AMapLocationProvider(context, true));
		ShareManager.setInstance(AppShareHelper.getInstance(context).getShareManager());
		
		PushManager.getInstance(context).registerPush();
		PushManager.getInstance(context).setAlias("martin");
	}
	
	/**
	 * If ThreadPools has no executor, AsyncInitTask never runs, so saveLatestVersion is never
	 * called.
	 */
	@SuppressLint("NewApi") private static void initAsync(Context context){
		Executor executor = ThreadPools.getExecutor();
		
		if (executor != null){
			executor.execute(new AsyncInitTask(context));
		}
	}
	
	
	private static void initPushProcess(Context context) {
		//nothing
	}
	
	/**
	 * A process whose name could not be found is treated as the main process.
	 */
	private static void initDefaultProcess(Context context) {
		initMainProcess(context);
	}
	
	/**
	 * Any Throwable is dropped; if the string write fails after the int write, only the version
	 * code is stored.
	 */
	static void saveLatestVersion(Context context){
		try{
			int versionCode = DeviceInfo.getVersionCode(context);
			String newDevice = buildDeviceInfo(context);
			PreferenceUtils.putInt(context, "PREF_KEY_LATEST_VERSION", versionCode);
			PreferenceUtils.putString(context, "PREF_KEY_LATEST_DEVICE", newDevice);
		}
		catch(Throwable t){
			//do nothing
		}
	}
	
	/**
	 * Joins version name, Android ID and device version with the separator {#}, so the values 1.0,
	 * abc and 19 give 1.0{#}abc{#}19.
	 */
	private static String buildDeviceInfo(Context context){
		return DeviceInfo.getVersionName(context) + "{#}" + 
				DeviceInfo.getAndroidId(context) + "{#}" +
				DeviceInfo.getDeviceVersion(context);
	}
}
