/*
 * Lets the user either change a known password or reset a forgotten one, chosen by the boolean
 * intent extra "extra_reset". afterCreate reads the extras and relabels the same two input fields
 * for that mode. On the confirm button, onClick checks only the new password, then routes to
 * resetPasswordByCode or changePasswordOnline. Each path runs a background task whose listener
 * handles the server result. showSuccessDialog builds the confirmation that asks the user to
 * remember the new password.
 */
package cn.briletia.drivers.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.FrameActivity;
import cn.briletia.drivers.task.api.LoginTask;
import cn.briletia.drivers.utils.DialogHelper;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.drivers.utils.UrlTemplateUtils;

public class ChangePassword extends FrameActivity {
    /**
     * Set only in afterCreate. When true, the old-password field carries the temporary code sent
     * to the phone instead of a password.
     */
    private boolean isResetMode = false;
    private String username;
    
    private View confirmButton;
    private EditText newPasswordEdit, oldPasswordEdit;
    private TextView oldPasswordLabel;

    /**
     * The dialog's only button is bound to DismissAndFinishListener, which is given both this
     * activity and the dialog.
     */
    final void showSuccessDialog() {
        MessageDialog dialog = new MessageDialog(this).setTitle("修改密码成功").setIndentedContent("请牢记您的新密码，如果忘记密码可以通过登录页面的“忘记密码”找回。").setImage(R.drawable.ic_tick);
        DismissAndFinishListener listener = new DismissAndFinishListener(this, dialog);
        DialogHelper.applyDialogAnimation(dialog);
        dialog.setExtraButton("知道了", listener).show();
    }

    /**
     * Uses the stored user's phone number as the account key, so this needs a logged-in user;
     * onCreate finishes the screen otherwise when not in reset mode.
     */
    void changePasswordOnline(String oldPassword, String newPassword) {
        String phone = ProfileHolder.getInstance(this).getUser().getUser_phone();
        ChangePasswordTask changePasswordTask =
                new ChangePasswordTask(this, this, phone, oldPassword, newPassword);
        changePasswordTask.setListener(new ChangePasswordListener(this));
        changePasswordTask.execute();
    }

    /**
     * Signs in with the username and temporary code through LoginTask. Result code 1005 gets a
     * message pointing at a wrong code, and the listener receives both the code and the new
     * password.
     */
    private void resetPasswordByCode(String username, String tempCode, String newPassword) {
        LoginTask task = new LoginTask(this, username, tempCode);
        task.setResultMessage(1005, "更改密码失败，请检查临时码是否正确");
        task.setListener(new ChangePasswordSubmitListener(this, tempCode, newPassword));
        task.execute();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();

        isResetMode = getIntent().getBooleanExtra("extra_reset", false);
        username = getIntent().getStringExtra("extra_username");
        
        setTitleWithIcon(isResetMode ? "找回密码" : "修改密码", R.drawable.ic_account);

        confirmButton = findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        newPasswordEdit = (EditText) findViewById(R.id.et_password);
        oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        oldPasswordLabel = (TextView) findViewById(R.id.tv_old_pwd);

        oldPasswordEdit.setHint(isResetMode ? "请输入发送到手机的临时码" : "输入旧密码或临时密码");
        newPasswordEdit.setHint(isResetMode ? "您的密码将会被重置，请牢记" : "输入6-18位新密码");
        oldPasswordLabel.setText(isResetMode ? "临时码" : "原密码");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == confirmButton) {
            String oldPassword = oldPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            // Only the new password is checked locally; the old password or code is sent as typed,
            // even when empty.
            if (!UrlTemplateUtils.isValidPassword(this, newPassword)) {
                return;
            }
            if (isResetMode) {
                resetPasswordByCode(username, oldPassword, newPassword);
            } else {
                changePasswordOnline(oldPassword, newPassword);
            }
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isResetMode is assigned only in afterCreate, so this check sees the intent's value only
        // if super.onCreate has already run afterCreate; otherwise it is still false.
        if (!ProfileHolder.getInstance(this).isLoggedIn(this) && !isResetMode) {
            finish();
        }
    }

}
