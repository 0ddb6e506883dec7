/*
 * Countdown for the SMS code button on RegistActivity, started by RegistSendCallback after it
 * locks the button. Each tick shows the whole seconds left; finishing unlocks the button and
 * restores its label.
 */
package cn.briletia.drivers.activity.profile;

import android.os.CountDownTimer;

class SmsCountDownTimer extends CountDownTimer {
    final RegistActivity activity;

    public SmsCountDownTimer(RegistActivity registActivity,
                             long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = registActivity;
    }

    @Override
    public void onFinish() {
        activity.getCodeButton.setClickable(true);
        activity.getCodeButton.setText("获取验证码");

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,500 ms left shows "59s".
        activity.getCodeButton
                .setText(millisUntilFinished / 1000 + "s");
    }
}
