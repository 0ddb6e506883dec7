/*
 * Screen that asks for a phone number to reset a forgotten password. OK checks the number with
 * StringUtils.isMobileNumber. A bad number gets a toast. A good one runs ResetPasswordTask, whose
 * ChangePasswordCallback receives the phone. Cancel simply finishes.
 */
package cn.briletia.drivers.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.BaseActivity;

public class ResetPassword extends BaseActivity {

    private EditText phoneInput;
    private final int resultFlags = 0x00;

    @Override
    protected int getExitAnimation() {
        return R.anim.slide_out_to_right;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset_password;
    }


    @Override
    protected void afterCreate() {
        super.afterCreate();

        // The layout must contain the ok and cancel_text views and the phone field, or these
        // lookups return null and the calls below fail.
        View okButton = findViewById(R.id.ok);
        View cancelButton = findViewById(R.id.cancel_text);
        phoneInput = (EditText) findViewById(R.id.phone);
        phoneInput.setBackgroundResource(R.drawable.bkg_login_text);
        // The phone field is forced visible and restyled here, whatever the layout sets.
        phoneInput.setVisibility(View.VISIBLE);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 always closes this screen. RESULT_OK is forwarded only when the child
        // reported it, and other codes are ignored.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.cancel_text) {
            finish();
        } else if (id == R.id.ok) {
            String phone = this.phoneInput.getText().toString();
            // Only numbers that pass this check reach the network task.
            if (!StringUtils.isMobileNumber(phone)) {
                TextToast.showText(this, "您输入的手机号码无效，请重新输入").show();
            } else {
                ResetPasswordTask task = new ResetPasswordTask(this, this, phone);
                task.setListener(new ChangePasswordCallback(this, phone));
                task.execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
