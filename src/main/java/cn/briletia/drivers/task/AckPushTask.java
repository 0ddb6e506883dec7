/*
 * Sends an acknowledgement for one push message in the background and reduces the outcome to 1 or
 * -1. The request is built from the pushId given to the constructor. It runs on the network
 * executor and shows neither progress nor a result message.
 */
package cn.briletia.drivers.task;

import android.content.Context;
import android.util.Log;

import cn.briletia.common.http.HttpRequest;
import cn.briletia.common.http.HttpResult;
import cn.briletia.common.task.Task;
import cn.briletia.common.thread.ThreadPools;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.api.HttpsRequestManager;

import java.util.concurrent.Executor;

public class AckPushTask extends Task {
    private String pushId;

    public AckPushTask(Context context, String pushId) {
        super(context);
        setShowResultMessage(false);
        setShowProgress(false);

        this.pushId = pushId;
    }

    protected Object requestAck(Void...params) {
        Object resultObject;

        HttpRequest request = ApiRequests.pushMessageRequest(mContext, pushId);
        try {
            HttpResult res = HttpsRequestManager.fetchRaw(request.build());
            // Only an HTTP 200 counts as acknowledged; a null result, any other status, or a
            // thrown exception gives -1.
            if(res != null && res.statusCode == 200) {
                resultObject = 1;
            } else {
                resultObject = -1;
            }
        } catch (Exception e) {
            Log.v("AckPushReceived", "", e);
            resultObject = -1;
        }

        return resultObject;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.requestAck((Void[]) params);
    }

    @Override
    protected Executor getExecutor() {
        return ThreadPools.getNetworkExecutor();
    }
}
