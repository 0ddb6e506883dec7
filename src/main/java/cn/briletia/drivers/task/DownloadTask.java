/*
 * Downloads a url into the bitmap cache's file store and exposes the saved file's path, reusing an
 * existing cached file unless overwrite is set. A TimeoutRunnable is posted on a Handler when the
 * download starts and removed when it ends. If it fires first it aborts the task, and
 * onTaskFinished then reports failure to the listener. Results are 1 for a usable file and -1
 * otherwise.
 */
package cn.briletia.drivers.task;

import android.content.Context;
import android.os.Handler;

import cn.briletia.common.cache.BitmapCache;
import cn.briletia.common.http.NetworkUtils;
import cn.briletia.common.task.Task;
import cn.briletia.common.thread.ThreadPools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class DownloadTask extends Task{

    private String url;
    private String localPath = null;
    private int timeoutSeconds;
    /**
     * Created in the constructor, so the timeout runs on the Looper of the thread that constructed
     * the task.
     */
    private Handler handler;
    private Runnable timeoutRunnable = new TimeoutRunnable(this);
    private boolean overwrite = false;

    public DownloadTask(Context context, String url, int timeoutSeconds) {
        super(context);

        this.url = url;
        this.timeoutSeconds = timeoutSeconds;
        this.handler = new Handler();
    }

    protected Object downloadFile(Void... params) {
        Object resultObject;

        // The delay is in milliseconds, so a timeout of 30 seconds posts the abort 30000 ms ahead.
        handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000);

        if(url == null || url.length() == 0) {
            resultObject = -1;
        } else {
            File file = BitmapCache.getInstance().getFile(url);
            // With overwrite false, a cached file that exists becomes the result without any
            // network access.
            if(!overwrite && file != null && file.exists()) { // already exist
                localPath = file.getAbsolutePath();
                resultObject = 1;
            } else {
                HttpURLConnection conn = null;
                try {
                    URL newURL = new URL(url);
                    conn = NetworkUtils.openConnection(mContext, newURL);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] data = new byte[4096];
                    int count = -1;
                    // The whole body is buffered in memory before saving; read returns -1 at end
                    // of stream, which ends the loop.
                    while ((count = is.read(data)) > 0) {
                        baos.write(data, 0, count);
                    }
                    baos.flush();

                    is.close();

                    ByteArrayInputStream isNew = new ByteArrayInputStream(baos.toByteArray());
                    File newFile = BitmapCache.getInstance().saveFile(url, isNew);
                    localPath = newFile.getAbsolutePath();
                    resultObject = 1;
                } catch (Exception e) {
                    // Any failure here leaves localPath unchanged, which is null unless an earlier
                    // run set it.
                    resultObject = -1;
                } finally {
                    // Also closes the stream when a read or the connect fails.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }

        // Removed on every way out, after any save, so the save still counts toward the timeout.
        handler.removeCallbacks(timeoutRunnable);
        return resultObject;
    }

    @Override
    protected void onTaskFinished(Object result) {
        // An aborted task also reports failure to the listener before the base class finishes it.
        if (isAborted()) {
            listener.onFailure(this, result);
        }

        super.onTaskFinished(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadFile((Void[]) params);
    }

    @Override
    protected Executor getExecutor() {
        return ThreadPools.getNetworkExecutor();
    }

    /**
     * True downloads the url again even when a file is already cached for it.
     */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public String getLocalPath() {
        return this.localPath;
    }
}
