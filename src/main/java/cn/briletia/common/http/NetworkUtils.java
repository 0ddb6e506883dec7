/*
 * Android helpers for opening HTTP connections, checking connectivity and Wi-Fi, gzip-compressing
 * byte arrays and reading the Wi-Fi MAC address. openConnection asks isWapProxy, which in turn
 * uses isWifiConnected, whether to route through the system default proxy. It then sets 20-second
 * connect and read timeouts. The connectivity checks read the active network from
 * ConnectivityManager and report false when there is none.
 */
package cn.briletia.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 网络连接常用方法类
 *
 */
public class NetworkUtils {

	/**
	 * 打开网络链接
	 * @return HttpURLConnection
	 */
	public synchronized static HttpURLConnection openConnection(Context context, URL url) throws IOException {
		// The method is synchronized on the class, so concurrent calls open connections one at a
		// time. openConnection only creates the object; connecting happens when the caller uses
		// it.
		HttpURLConnection conn = null;
		if (isWapProxy(context)) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
			conn = (HttpURLConnection) url.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}

		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		return conn;
	}

	/**
	 * 判断是否网络已连接
	 * @return boolean
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context counts as not connected instead of failing.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 判断是不是Wap网络，若当前使用wifi则返回false
	 * @return boolean
	 */
	public static boolean isWapProxy(Context context) {
		// The proxy is used only when a default host is set and Wi-Fi is not active. The network's
		// extra info is then trimmed and lowercased, so " CMWAP " becomes "cmwap" and matches.
		// With a proxy host set and a null context, isWifiConnected returns false,
		// getSystemService throws, and the catch returns false.
		if (android.net.Proxy.getDefaultHost() != null) {
			try {
				if (!isWifiConnected(context)) {
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = cm.getActiveNetworkInfo();
					String extraInfo = null;
					if (info != null) {
						extraInfo = info.getExtraInfo();
					}

					if (extraInfo != null) {
						extraInfo = extraInfo.trim().toLowerCase();
						if (extraInfo.equals("cmwap") || extraInfo.equals("uniwap") || extraInfo.equals("ctnet") || extraInfo.equals("ctwap")) {
							return true;
						}
					}
				}
			} catch (Exception ex) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 判断当前是否wifi网络
	 * @return boolean
	 */
	public static boolean isWifiConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * @return 压缩后的字节数据
	 */
	public static byte[] gzipCompress(byte data[]) throws IOException { 
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		GZIPOutputStream gos = null; 
		try { 
			gos = new GZIPOutputStream(baos); 
			gos.write(data); 
			// finish writes the gzip trailer into baos before its bytes are taken. Without it the
			// returned data would be cut short.
			gos.finish(); 
			return baos.toByteArray(); 
		} finally { 
			baos.close(); 
			if (gos != null) gos.close(); 
		}
	}

	/**
	 * @return 解压过的字节数据
	 */
	public static byte[] gzipDecompress(byte data[]) throws IOException { 
		ByteArrayInputStream bais = new ByteArrayInputStream(data); 
		GZIPInputStream gis = null; 
		try { 
			// Input that is not gzip makes this constructor throw an IOException. Output is read
			// in 1024-byte chunks until the stream returns -1.
			gis = new GZIPInputStream(bais, 1024); 
			byte[] buffer = new byte[1024]; 
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			int count; 
			while ((count = gis.read(buffer)) != -1) {
				baos.write(buffer, 0, count); 
			}
			return baos.toByteArray(); 
		} finally { 
			bais.close(); 
			if (gis != null) gis.close(); 
		} 
	} 
	
	/**
	 * 获取当前的mac地址
	 * @return mac地址
	 */
	public static String getMacAddress(Context mContext) {
		// Returns null when Wi-Fi gives no info or an empty address. The context must be non-null.
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null && wifiInfo.getMacAddress() != null && wifiInfo.getMacAddress().length() > 0) {
			return wifiInfo.getMacAddress();
		}
		return null;
	}
}
