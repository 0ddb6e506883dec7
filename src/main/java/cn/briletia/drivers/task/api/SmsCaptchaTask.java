/*
 * Requests an SMS verification code for a mobile number, built from the number, image code,
 * captcha id, type and use case. Error codes and -1 are mapped to messages, but showing the result
 * message is switched off, while progress is shown.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.HttpRequest;
import cn.briletia.drivers.api.ApiRequests;

/**
 * 根据手机号获取验证码的后台任务
 */
public class SmsCaptchaTask extends BaseRequestTask {

    public SmsCaptchaTask(Context context, String mobile, String imgCode, String captchaId, int type, String useCase) {
        this(context, ApiRequests.smsCaptchaRequest(mobile, imgCode, captchaId, type, useCase));
    }

    public SmsCaptchaTask(Context context, HttpRequest request) {
        super(context, request);

        setResultMessage(1010, "请输入正确的手机号");
        setResultMessage(1024, "图片验证码错误，请重新输入");
        setResultMessage(1023, "验证码错误，请重新输入");
        setResultMessage(1026, "图片验证码已失效，请重新输入");
        setResultMessage(-1, "网络连接有问题");
        setShowResultMessage(false);
        setShowProgress(true);
        setTimeRange(-1L, -1L);
    }

}
