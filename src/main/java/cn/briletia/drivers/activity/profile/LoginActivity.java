/*
 * Signs a user in with phone number and password, and links to registration and password reset.
 * afterCreate binds the fields and attaches PhoneTextWatcher to the phone field. It also registers
 * WeixinAuthManager and sets the "click_login_button" flag that MoreActivity reads to stop
 * highlighting its login entry. onClick either starts login or launches RegistActivity (request 0)
 * or ResetPassword (request 1) for a result. onActivityResult closes this screen with RESULT_OK
 * when either of them reports success.
 */
package cn.briletia.drivers.activity.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.FrameActivity;
import cn.briletia.drivers.task.api.LoginTask;
import cn.briletia.drivers.utils.PreferenceUtils;
import cn.briletia.drivers.utils.UrlTemplateUtils;

@SuppressLint("NewApi")
public class LoginActivity extends FrameActivity implements View.OnClickListener {
    /**
     * 用户手机号
     */
    EditText phoneEdit;
    /**
     * 密码
     */
    private EditText passwordEdit;
    /**
     * 清除字符按钮
     */
    View clearButton;
    /**
     * 上下文
     */
    private Context context;

    private WeixinAuthManager weixinAuthManager;

    /**
     * 校验输入并发起登录
     */
    private void login() {
        // A rejected input wipes the password and hides the keyboard, so the user retypes it.
        if (!validateInput()) {
            clearPassword();
            return;
        }

        // Prefixing "" turns the Editable into a String; validateInput has already ruled out null
        // text here.
        String phone = "" + phoneEdit.getText();
        String pwd = "" + passwordEdit.getText();
        LoginTask loginTask = new LoginTask(this, phone, pwd);
        loginTask.setListener(new LoginTaskListener(this, loginTask));
        loginTask.execute();
    }

    /**
     * Reports success to the caller, then leaves through onBackPressed, which finishes unless this
     * is the task root.
     */
    final void finishWithResult() {
        setResult(RESULT_OK);
        onBackPressed();
    }

    /**
     * 验证用户的输入信息是否正确
     */
    private boolean validateInput() {
        // The phone is checked first and gets its own toast. A password failure shows nothing
        // here; any message comes from isValidPassword.
        if (phoneEdit.getText() == null || !UrlTemplateUtils.isMobileNumber("" + phoneEdit.getText())) {
            TextToast.showText(this, "您输入的手机号码无效，请重新输入").show();
            return false;
        }
        if (passwordEdit.getText() == null || !UrlTemplateUtils.isValidPassword(this, "" + passwordEdit.getText())) {
            return false;
        }
        return true;
    }

    /**
     * 清空用户输入的密码
     */
    final void clearPassword() {
        passwordEdit.setText("");
        // The keyboard is hidden using the phone field's window token, which both fields share.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();

        context = this;
        setTitle("登录");
        phoneEdit = (EditText) findViewById(R.id.phone);
        passwordEdit = (EditText) findViewById(R.id.password);
        clearButton = findViewById(R.id.clear);
        
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        weixinAuthManager = new WeixinAuthManager(this);
        weixinAuthManager.register();
        
        PreferenceUtils.setFlag(this, "click_login_button", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Registration came back successful, so this screen also closes with
                    // RESULT_OK.
                    finishWithResult();
                }else{
                    // Registration returned without success. Weixin auth was unregistered before
                    // launching it, so it is registered again here.
                    weixinAuthManager.register();
                }
                break;
            case 1:
                if(resultCode == RESULT_OK){
                    // ResetPassword succeeded, so its result is passed back and the screen
                    // finishes without going through onBackPressed.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
        
    }

    @Override
    public void onBackPressed() {
        // When another activity sits below in the task, this simply finishes; as task root the
        // default back behaviour applies.
        if (!isTaskRoot()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                phoneEdit.setText("");
                break;
            case R.id.register:
                // Weixin auth stays off while RegistActivity is open, and onDestroy unregisters it
                // again.
                weixinAuthManager.unregister();
                Intent intent = new Intent(this, RegistActivity.class);
                intent.putExtra("extra_from_page", true);
                startActivityForResult(intent, 0);
                break;
            case R.id.login:
                login();
                break;
            case R.id.reset_password:
                Intent resetIntent = new Intent(this, ResetPassword.class);
                startActivityForResult(resetIntent, 1);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        weixinAuthManager.unregister();
    }

    @Override
    protected Class getHomeActivityClass() {
        return MoreActivity.class;
    }

    @Override
    protected int getExitAnimation() {
        return R.anim.slide_out_to_bottom;
    }

    @Override
    protected int getEnterAnimation() {
        return R.anim.slide_in_from_right;
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return false;
    }

}
