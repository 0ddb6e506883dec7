/*
 * Background auth task that asks the server to reset the password for one phone number, showing
 * progress and a result message. The constructor registers texts for result codes 1 and 1007.
 * handleErrorCode can replace the 1005 text with the server's error detail.
 */
package cn.briletia.drivers.activity.profile;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.http.HttpRequest;
import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.api.HttpsRequestManager;
import cn.briletia.drivers.task.api.AuthTask;

// 发起密码重置请求
class ResetPasswordTask extends AuthTask {
	final ResetPassword activity;

	public ResetPasswordTask(ResetPassword activity, Context context, String phone) {
		super(context);
		this.activity = activity;
		setShowResultMessage(true);
		setShowProgress(true);
		setResultMessage(1007, "一天最多只能重置三次密码");
		setResultMessage(1,"密码重置成功，请查收短信，并尽快更改密码");
		this.phone = phone;
	}

	@Override
	protected boolean handleErrorCode(int code){
		switch(code){
			case 1005: //使用接口返回的错误信息
				if(error != null && StringUtils.isNotEmpty(error.detail))
					setResultMessage(1005,error.detail);
				return false;
			case 1007: //一天最多发几次
				return false;
		}
		return super.handleErrorCode(code);
	}

	@Override
	protected Object requestInBackground() throws CustomException {

		// The response is not read. A normal return yields 1, the code the constructor pairs with
		// the success text.
		HttpRequest request = ApiRequests.passwordResetRequest(phone);
		HttpsRequestManager.fetchWithCache(request, -1L, -1L);

		return 1;
	}

	private String phone;
}
