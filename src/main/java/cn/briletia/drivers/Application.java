package cn.briletia.drivers;

public class Application extends android.app.Application {
	
	private boolean debuggable; 
	
	/**
	 * Set if this is a debuggable application.
	 * 
	 * @param debuggable if it is a debuggable application.
	 */
	public void setDebuggable(boolean debuggable){
		this.debuggable = debuggable;
	}

	@Override public void onCreate() {
		super.onCreate();
		// Runs in every process of the app. AppInitializer picks the setup by process name.
		AppInitializer.initialize(this);
	}
}
