/*
 * Base for API tasks that need a session. runWithRetry makes sure a session id exists, calls the
 * subclass's requestInBackground, and on an APIException asks handleErrorCode whether to try
 * again. Subclasses extend handleErrorCode for their own codes and fall back to this one. A failed
 * run yields the API error code, or -1 when there is none.
 */
package cn.briletia.drivers.task.api;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.task.Task;
import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.exception.APIException;
import cn.briletia.drivers.model.json.ErrorResp;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.drivers.widget.TextLoadingDialog;

/**
 * 需要认证的API请求Task，某些错误码会触发重试（最多请求3次）
 */
public abstract class AuthTask extends Task {
    protected Context context;
    protected ErrorResp error;

    private int retryCount = 0;

    public AuthTask(Context context) {
        super(context);
        this.context =context;

        setShowResultMessage(false);
        // Each retry decrements this before recursing, so 3 allows at most three requests in all.
        retryCount = 3;
    }

    private Object runWithRetry() {
        Object result;

        ProfileHolder profileHolder = ProfileHolder.getInstance(context);
        if(StringUtils.isEmpty(profileHolder.getSessionId())) {
            profileHolder.initialise(1);
        }

        // Reset on each attempt so an error from an earlier attempt is not reported for a later
        // one.
        error = null;
        try {
            result = this.requestInBackground();
        } catch(APIException ae) {
            // Stored before handleErrorCode runs, because code 999 reads its detail from this
            // field.
            error = ae.getError();
            Log.d("AuthTask", "request api failed. error resp = " + error);

            boolean shouldRetry = false;
            if(error != null) {
                shouldRetry = this.handleErrorCode(error.code);
            }

            // Trace: the first failure takes 3 to 2 and retries, the second takes 2 to 1 and
            // retries, and the third takes 1 to 0 and returns the error code.
            if(shouldRetry && --retryCount > 0) {
                result = this.runWithRetry();
            } else {
                result = Integer.valueOf(error == null ? -1 : error.code);
            }
        } catch(CustomException ce) {
            Log.d("AuthTask", "request api failed. ce=", ce);
            // error was reset at the start and only the APIException branch sets it, so these
            // branches always give -1.
            result = Integer.valueOf(error == null ? -1 : error.code);
        } catch(Exception e) {
            Log.v("AuthTask", "request api failed. ", e);
            result = Integer.valueOf(error == null ? -1 : error.code);
        }

        return result;
    }

    private String title;

    protected final Object runInBackground(Void... params) {
        return this.runWithRetry();
    }

    @Override
    protected Dialog createDialog() {
        TextLoadingDialog ldDialog = new TextLoadingDialog(context);
        ldDialog.setTips(title);
        return ldDialog;
    }

    protected boolean handleErrorCode(int code) {
        boolean shouldRetry = false;

        Log.w("AuthTask", "authtask receive code " + code);
        switch(code) {
            // Reinitialises the profile, ignoring any failure, then asks for a retry.
            case 1004:
                try {
                    ProfileHolder.getInstance(context).initialise(1);
                } catch(Exception e) {

                }

                shouldRetry = true;
                break;
            case 1003:
                shouldRetry = true;
                break;
            case 999:
                if(error != null && StringUtils.isNotEmpty(error.detail)) {
                    this.setResultMessage(999, error.detail);
                }
                break;
        }

        return shouldRetry;
    }

    protected abstract Object requestInBackground() throws CustomException;

    @Override
    protected Object doInBackground(Object[] params) {
        return this.runInBackground((Void[])params);
    }
}
