/*
 * Names the app's base folder and the two process names that AppInitializer compares against to
 * choose its setup.
 */
package cn.briletia.drivers;

/**
 * All application level constants.
 */
public final class AppConstants {

	// *** Directory Related ***
	public static final String DIRECTORY_BASE = "cn.briletia.martin";
	public static final String PROCESS_MAIN = "cn.briletia.drivers";
	public static final String PROCESS_PUSH = "cn.briletia.drivers:pushservice";

}
