/*
 * Injects a script into the loaded page. It takes the configured script URL, fetches the file
 * through the download cache, reads its text and runs it in the web view as a javascript: URL.
 * When no cached file exists, nothing is injected. WebPageClient posts it 500 ms after a page
 * finishes.
 */
package cn.briletia.drivers.activity;

import java.io.File;

import cn.briletia.common.io.FileUtils;
import cn.briletia.drivers.utils.DownloadCache;
import cn.briletia.drivers.utils.GlobalConfigManager;

class JsInjectRunnable implements Runnable {
    final WebPageClient parent;

    JsInjectRunnable(WebPageClient parent) {
        this . parent = parent;
    }

    @Override
    public void run() {
        String jsUrl = GlobalConfigManager.getInstance(parent . activity . context). getJsUrl();
        // a test config overrides the configured script url
        if (parent . activity . testData != null) jsUrl = "" + parent . activity . testData . mTestInjectedJsUrl;
        File file = DownloadCache.getInstance(parent . activity . context).fetch(jsUrl);
        if (file != null && file . exists()) {
            String js = FileUtils.readText(file);
            parent . activity . webView . loadUrl("javascript:" + js);
        }
    }
}
