/*
 * Builds file paths under a base directory shared by every caller. By default it is the relative
 * path `"."` plus the package name; `setBaseDir` overrides it, and null restores the default.
 */
package cn.briletia.common.util;

import android.content.Context;

public class DirUtil {
	private static String baseDir = null;
	
	public static String getBaseDir(Context context){
		return baseDir != null ? baseDir : "." + context.getPackageName();
	}
	
	public static String getFilePath(Context context, String fileName){
		// For example, with the default base and a package named `a.b`, `"x.jpg"` becomes
		// `".a.b/x.jpg"`.
		return getBaseDir(context) + "/" + fileName;
	}
	
	public static void setBaseDir(String baseDir) {
		DirUtil.baseDir = baseDir;
	}
	
	
}
