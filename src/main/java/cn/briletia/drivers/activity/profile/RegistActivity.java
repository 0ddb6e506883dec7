/*
 * Registration screen that collects a phone number, an SMS code, a password and agreement to the
 * terms, plus an image captcha only after the server asks for one. sendSmsCode validates the phone
 * and any shown image code, then runs SmsCaptchaTask. submitRegistration validates the whole form
 * and runs RegisterTask. handleTaskError turns error-code results into a dialog, the captcha, or a
 * toast. afterCreate must run before anything else, since it binds every view field, registers the
 * Weixin receiver and builds the countdown timer. onDestroy undoes both of those last two steps.
 */
package cn.briletia.drivers.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.briletia.common.task.Task;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.activity.FrameActivity;
import cn.briletia.drivers.model.json.SmsCaptchaType;
import cn.briletia.drivers.task.api.RegisterTask;
import cn.briletia.drivers.task.api.SmsCaptchaTask;
import cn.briletia.drivers.utils.DialogHelper;
import cn.briletia.drivers.utils.RedirectUtils;
import cn.briletia.drivers.utils.UrlTemplateUtils;

import java.util.UUID;

public class RegistActivity extends FrameActivity {
    Context context;
    EditText phoneInput;
    View clearButton;
    Button getCodeButton;
    private EditText passwordInput;
    private EditText msgCodeInput;
    private EditText imgCodeInput;
    /**
     * Set by refreshCaptcha. The same id goes into the captcha image URL and is later sent with
     * the typed image code, which ties the two together.
     */
    private String captchaId;
    private LinearLayout imgCodeContainer;
    private CheckBox agreementCheckBox;
    private AsyncImageView captchaImage;
    private WeixinAuthManager weixinAuth;
    /**
     * 2 × 60 × 1000 = 120000 ms. With the 1000 ms interval below, the timer ticks about 120 times.
     */
    private final int countdownMillis = 2 * 60 * 1000;
    private final int countdownInterval = 1 * 1000;
    SmsCountDownTimer countDownTimer;

    /**
     * Acts only while the captcha is hidden. A second request while it is visible keeps the
     * current image and id, and does not load a new one.
     */
    private void showImageCaptcha() {
        if (imgCodeContainer.getVisibility() == View.GONE) {
            //当前图形验证码不显示的时候显示图形验证码
            imgCodeContainer.setVisibility(View.VISIBLE);
            refreshCaptcha();
        }
    }

    final void refreshCaptcha() {
        captchaId = UUID.randomUUID().toString();
        // A UUID string has 36 characters including 4 hyphens, so the id is 32 hex characters.
        captchaId = captchaId.replace("-", "");
        // Before afterCreate the image view is null. The id still changes, but no image is loaded.
        if (captchaImage != null) {
            captchaImage.setImageUrlAndLoad(ApiRequests.getBaseUrl() + "api/captcha?captcha_id=" + captchaId);
        }
    }

    private void sendSmsCode() {
        String captchaStr = null;

        // The checks short-circuit, so at most one error toast appears.
        if (checkPhoneInput() && checkImgCode()) {
            String phone = phoneInput.getText().toString();
            String imgCode = null;
            // When the captcha is hidden, both imgCode and captchaStr stay null and are passed to
            // the task as null.
            if (imgCodeContainer.getVisibility() == View.VISIBLE) {
                imgCode = imgCodeInput.getText().toString();
                captchaStr = captchaId;
            }
            SmsCaptchaTask smsTask = new SmsCaptchaTask(context, phone, imgCode, captchaStr, SmsCaptchaType.REGISTER.getValue(), null);
            smsTask.setListener(new RegistSendCallback(this));
            smsTask.execute();
        }
    }

    private void submitRegistration() {
        // The checks run in this order and stop at the first failure, so the user sees one problem
        // at a time. The password check comes last.
        boolean isValid = checkPhoneInput() && checkMsgCode() && checkAgreement() && checkPasswordInput();

        // Any failed check wipes the password and hides the keyboard.
        if (!isValid) {
            clearPasswordInput();
        } else {
            // Concatenating with "" turns the Editable into a String.
            String phone = "" + phoneInput.getText();
            String passwod = "" + passwordInput.getText();
            String msgCode = msgCodeInput.getText() + "";

            RegisterTask registerTask = new RegisterTask(this, phone, passwod, msgCode);
            registerTask.setListener(new RegistVerifyCallback(this));
            registerTask.execute();

        }
    }

    /**
     * Builds the success dialog, whose one button is handled by DismissClickListener.
     */
    final void showRegisterSuccessDialog() {
        MessageDialog dialog = new MessageDialog(this).setTitle("注册成功")
                .setIndentedContent("系统将把现有车辆合并到您的账户中，以便您在更换手机等情况下，依然可以通过登录账户轻松找回车辆。")
                .setImage(R.drawable.ic_tick);

        DismissClickListener dismissListener = new DismissClickListener(this, dialog);
        // The result is set before the finishing check, so the caller receives RESULT_OK even when
        // the dialog is not shown.
        setResult(RESULT_OK);
        if (!isFinishing()) {
            dialog.setExtraButton("知道了", dismissListener);
            DialogHelper.applyDialogAnimation(dialog);
            dialog.show();
        }
    }

    private void showAccountExistsDialog() {
        MessageDialog messageDialog = new MessageDialog(this)
                .setTitle("注意")
                .setImage(R.drawable.ic_attention)
                .setContent("该手机号已被使用，请直接登录或在登录页面使用“忘记密码” 功能", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // One listener serves both the recover-password and cancel buttons.
        ResetClickListener listener = new ResetClickListener(this, messageDialog);

        if (!isFinishing()) {
            messageDialog.setOkButton("找回密码", listener)
                    .setCancelButton("取消", listener);
            DialogHelper.applyDialogAnimation(messageDialog);
            messageDialog.show();
        }
    }

    /**
     * An empty number and a number that is not a mobile number each get their own toast. It
     * returns true only when neither applies.
     */
    private boolean checkPhoneInput() {
        boolean validPhone = false;
        if (phoneInput.getText() == null || UrlTemplateUtils.isEmpty(phoneInput.getText().toString())) {
            TextToast.showText(this, "请输入您要注册的手机号").show();
        } else if (phoneInput.getText() == null || !UrlTemplateUtils.isMobileNumber(phoneInput.getText() + "")) {
            TextToast.showText(this, "请输入正确的手机号").show();
        } else {
            validPhone = true;
        }

        return validPhone;
    }


    /**
     * Shows no toast of its own. It returns false for a null or invalid password.
     */
    private boolean checkPasswordInput() {
        boolean validPassword = false;
        if (passwordInput.getText() != null && UrlTemplateUtils.isValidPassword(this, passwordInput.getText() + "")) {
            validPassword = true;
        }
        return validPassword;
    }

    private boolean checkMsgCode() {
        boolean isGood = true;
        if (UrlTemplateUtils.isEmpty(msgCodeInput.getText().toString())) {
            TextToast.showText(this, "请输入验证码").show();
            isGood = false;
        }
        return isGood;
    }

    /**
     * Passes whenever the captcha is hidden. Only a visible, empty field fails.
     */
    private boolean checkImgCode() {
        boolean isGood = true;
        if (imgCodeContainer.getVisibility() == View.VISIBLE && UrlTemplateUtils.isEmpty(imgCodeInput.getText().toString())) {
            TextToast.showText(this, "请输入验证码").show();
            isGood = false;
        }
        return isGood;
    }

    private boolean checkAgreement() {
        boolean isGood = true;
        if (!agreementCheckBox.isChecked()) {
            TextToast.showText(this, "请阅读并同意易行用户使用协议").show();
            isGood = false;
        }
        return isGood;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void afterCreate() {

        super.afterCreate();
        setTitle("手机免费注册");
        context = this;
        phoneInput = (EditText) findViewById(R.id.phone);
        passwordInput = (EditText) findViewById(R.id.password);
        clearButton = findViewById(R.id.clear);
        getCodeButton = (Button) findViewById(R.id.btn_get_verification_code);
        msgCodeInput = (EditText) findViewById(R.id.edit_msg_verification_code);
        imgCodeInput = (EditText) findViewById(R.id.edit_img_verification_code);
        imgCodeContainer = (LinearLayout) findViewById(R.id.container_img_cerification_code);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement);
        captchaImage = (AsyncImageView) findViewById(R.id.img_pic_verification_code);
        // Tapping the captcha image loads a fresh captcha through refreshCaptcha.
        captchaImage.setOnClickListener(this);

        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));

        // Registered here and unregistered in onDestroy. The pairing keeps the receiver tied to
        // this activity's lifetime.
        weixinAuth = new WeixinAuthManager(this);
        weixinAuth.register();
        findViewById(R.id.register).setOnClickListener(this);

        // Created but not started here. countdownMillis and countdownInterval must already hold
        // their values at this point.
        countDownTimer = new SmsCountDownTimer(this, countdownMillis, countdownInterval);
    }

    final void clearPasswordInput() {
        passwordInput.setText("");
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window supplies a valid token for hiding the keyboard. The phone field
        // is used for that.
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 always finishes this screen. RESULT_OK is passed up only when the child
        // screen reported it.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here go to the base class.
        switch (v.getId()) {
            case R.id.clear:
                phoneInput.setText("");
                break;
            case R.id.register:
                submitRegistration();
                break;
            case R.id.img_pic_verification_code:
                refreshCaptcha();
                break;
            case R.id.btn_get_verification_code:
                sendSmsCode();
                break;
            case R.id.text_agreement:
                RedirectUtils.openUrlWithTitle(RegistActivity.this, "http://m.app.example/terms.html", "易行用户使用协议", 1);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Results that are not Integer are ignored. 1008 opens the account-exists dialog, 1025 reveals
     * the image captcha, and any other code shows the task's mapped message, but only when one
     * exists.
     */
    void handleTaskError(Task task, final Object result) {
        if (result instanceof Integer) {
            int error = (Integer) result;
            if (error == 1008) {
                showAccountExistsDialog();
            } else if (error == 1025) {
                showImageCaptcha();
            } else {
                String errorMsg = task.getResultMessage(error);
                if (UrlTemplateUtils.isNotEmpty(errorMsg)) {
                    TextToast.showText(context, errorMsg).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the timer cancelled, so neither can call back into the
        // destroyed screen.
        super.onDestroy();
        weixinAuth.unregister();
        countDownTimer.cancel();
    }

    @Override
    protected Class<?> getHomeActivityClass() {
        return MoreActivity.class;
    }

    @Override
    protected int getExitAnimation() {
        // Returns a rightward slide when the launching intent sets extra_from_page, and a downward
        // slide otherwise.
        if (getIntent().getBooleanExtra("extra_from_page", false)) {
            return R.anim.slide_out_to_right;
        }
        return R.anim.slide_out_to_bottom;
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return false;
    }
}
