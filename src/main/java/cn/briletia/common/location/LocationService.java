/*
 * Runs one location request at a time through a single shared instance. `start` stores the request
 * and callback, then tries a recent cached fix from `LocationDispatcher`. Without one, it
 * registers listeners on the system network and/or gps providers and on every added
 * `LocationProvider`, and schedules a timeout. The first fix that reaches `dispatchLocation` is
 * converted when needed and handed to the callback and to `LocationDispatcher`, and then `stop`
 * unregisters everything. Registering and removing always happen on the main thread, through a
 * main-looper `Handler` when the call comes from another thread.
 */
package cn.briletia.common.location;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class LocationService {

	private static final String TAG = "LocationService";

	/**
	 * Added providers, keyed by their `getProvider()` name; a later provider with the same name
	 * replaces the earlier one.
	 */
	private HashMap providers = new HashMap();
	/**
	 * One listener per provider name, so `removeUpdates` receives the same object that was
	 * registered.
	 */
	private HashMap listeners = new HashMap();

	private static LocationService instance;

	private LocationRequestParam requestParam;
	LocationCallback callback;

	private Context context;

	private Handler handler;
	boolean started = false;

	private boolean fastMode = false;

	private LocationService(Context context) {
		this.context = context.getApplicationContext();
		handler = new Handler(this.context.getMainLooper());
	}

	/**
	 * Creates the listener lazily on first use and returns the cached one afterwards. A null name
	 * yields null.
	 */
	private LocationListener getListener(String provider) {
		if (provider == null) {
			return null;
		} else {
			LocationListener listener = (LocationListener) listeners
					.get(provider);
			if (listener == null) {
				listener = new ProviderLocationListener(this, provider);
				listeners.put(provider, listener);
			}
			return listener;
		}
	}

	public static LocationService getInstance(Context context) {
		if (instance == null) {
			instance = new LocationService(context);
		}
		return instance;
	}

	/**
	 * Converts the fix in place, so `sourceLoc` keeps the unconverted copy for the log line.
	 */
	void dispatchLocation(Location location) {
		Location sourceLoc = new Location(location);
		LocationProvider locationProvider = (LocationProvider) providers
				.get(location.getProvider());
		// A fix is converted when no provider is registered under its name (such as a plain system
		// network or gps fix) or when its provider asks for conversion.
		if (locationProvider == null || locationProvider.needsConversion()) {
			convertLocation(location);
			Log.i(TAG, sourceLoc.getLocStr() + " convert to "
					+ location.getLocStr());
		}

		if (callback != null) {
			callback.onLocationReceived(location);
		}

		LocationDispatcher.getInstance(context).setLocation(location);
		// The first delivered fix ends the request. `stop` does nothing if the service was not
		// marked started.
		stop();
	}

	private void convertLocation(Location location) {
		new CoordinateConverter().convert(location);
	}

	/**
	 * The request type selects the sources: 0 starts network only, 1 starts gps only, any other
	 * value starts both. Each step is caught separately so that one failure does not skip the
	 * rest.
	 */
	final void startProviders(LocationRequestParam param,
			LocationCallback callback) {
		try {
			if (param.getRequestType() != 1) {
				startNetworkProvider();
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}

		try {
			if (param.getRequestType() != 0) {
				startGpsProvider();
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}

		try {
			refreshProviders();
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	/**
	 * Reuses the dispatcher's last fix unless the request forces a refresh, and only if that fix
	 * is within the request's valid cache time. This is tried both at start and again at timeout.
	 */
	final boolean tryCachedLocation() {
		if (requestParam != null && !requestParam.isForceRefresh()) {
			Location currentLocation = LocationDispatcher.getInstance(context).getLocation(false);
			if (currentLocation != null
					&& currentLocation.isTimeWithin(requestParam.getCacheValidTime())) {
				dispatchLocation(currentLocation);
				return true;
			}
		}
		return false;
	}

	/**
	 * Fast mode asks for updates every 1000 ms / 5 m; otherwise every 120000 ms / 100 m.
	 */
	private long getMinTime() {
		return fastMode ? 1000 : 120000;
	}

	private float getMinDistance() {
		return fastMode ? 5 : 100;
	}

	private boolean isMainThread() {
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	/**
	 * Failures are swallowed so that every listener gets a removal attempt.
	 */
	final void stopProviders() {
		try {
			getLocationManager().removeUpdates(getListener("network"));
		} catch (Exception e) {
		}
		try {
			getLocationManager().removeUpdates(getListener("gps"));
		} catch (Exception e) {
		}
		Iterator iter = providers.values().iterator();
		LocationProvider provider;
		while (iter.hasNext()) {
			provider = (LocationProvider) iter.next();
			String p = provider.getProvider();
			if (p != null) {
				provider.removeUpdates(getListener(p));
			}
		}
	}

	private LocationManager getLocationManager() {
		return (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Registers every added provider with the current interval and distance. It is skipped when no
	 * request is active, and GPS use is requested unless the request type is 0.
	 */
	@SuppressWarnings("unchecked")
	private void refreshProviders() {
		try {
			Iterator iter = providers.values().iterator();
			LocationProvider provider;
			String p;
			while (iter.hasNext()) {
				provider = (LocationProvider) iter.next();
				p = provider.getProvider();
				if (p != null && requestParam != null) {

					provider.requestUpdates(
							getMinTime(),
							getMinDistance(),
							getListener(p),
							requestParam.getRequestType() != 0);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false without registering when the system has the provider disabled.
	 */
	final boolean startNetworkProvider() {
		LocationManager locationManager = getLocationManager();
		if (!locationManager.isProviderEnabled("network")) {
			return false;
		} else {
			locationManager.requestLocationUpdates("network", getMinTime(),
					getMinDistance(), getListener("network"));
			return true;
		}
	}

	final boolean startGpsProvider() {
		LocationManager locationManager = getLocationManager();
		if (!locationManager.isProviderEnabled("gps"))
			return false;
		locationManager.requestLocationUpdates("gps", getMinTime(),
				getMinDistance(), getListener("gps"));
		return true;
	}

	/**
	 * The request and callback are cleared before the providers are removed, so late fixes reach
	 * no callback.
	 */
	public synchronized void stop() {
		if (!started) {
			return;
		}
		Log.i(TAG, "Stop BD location service");
		// Cancels the pending timeout so it cannot fire after a fix has been delivered.
		handler.removeCallbacks(timeoutTask);
		started = false;
		requestParam = null;
		callback = null;
		if (isMainThread()) {
			stopProviders();
		} else {
			handler.post(new LocationStopTask(this));
		}
	}

	/**
	 * Kept as a single instance so that `removeCallbacks` can match the posted `Runnable`.
	 */
	private Runnable timeoutTask = new LocationTimeoutTask(this);

	/**
	 * Throws on a null param. A running request is stopped first, so a new call replaces the old
	 * one.
	 */
	public synchronized void start(LocationRequestParam param,
			LocationCallback callback) {
		if (param == null) {
			throw new RuntimeException("LocationRequestParam must not be null");
		}
		if (started) {
			stop();
		}
		this.requestParam = param;
		this.callback = callback;
		// When the cache answers, the request finishes before providers start or a timeout is set.
		if (tryCachedLocation()) {
			return;
		} else {
			fastMode = param.isFastMode();
			Log.i(TAG, "Start BD location service.");
			started = true;
			if (isMainThread()) {
				startProviders(param, callback);
			} else {
				handler.post(new LocationStartTask(this, param, callback));
			}
			// Clears any earlier timeout so that only one is pending, then fires `getTimeout()` ms
			// from now.
			handler.removeCallbacks(timeoutTask);
			handler.postDelayed(timeoutTask, param.getTimeout());
		}
	}

	public void addProvider(LocationProvider provider) {
		if (provider != null) {
			providers.put(provider.getProvider(), provider);
		}
	}

	/**
	 * Reads the best enabled provider's last fix for an empty `Criteria` and always converts it.
	 * Returns null when there is no fix or when any step throws.
	 */
	public Location getLastKnownLocation() {
		Location location = null;
		try {
			LocationManager lm = getLocationManager();
			String provider = lm.getBestProvider(new Criteria(), true);
			android.location.Location loc = lm.getLastKnownLocation(provider);
			if (loc != null) {
				location = new Location(loc);
				convertLocation(location);
			}
		} catch (Exception e) {
		}
		return location;
	}
}
