/*
 * Screen of miscellaneous links. Its taps open the about or feedback screens, open the disclaimer
 * page in WebViewActivity, or start an update check. checkUpdate runs a CheckUpdateTask whose
 * UpdateCheckListener calls back into showUpdateResult. That method either shows an update dialog
 * or a "latest version" toast. The context field is set in onCreate and is shared with that
 * listener and with showUpdateResult.
 */
package cn.briletia.drivers.activity.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.FrameActivity;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.model.json.AppUpdateInfo;
import cn.briletia.drivers.task.api.CheckUpdateTask;
import cn.briletia.drivers.utils.DialogHelper;

public class OtherActivity extends FrameActivity {
    Context context;

    /**
     * Starts the update check. It runs on every tap of the update button, and each tap starts a
     * new task.
     */
    private void checkUpdate() {
        CheckUpdateTask task = new CheckUpdateTask(this);
        task.setListener(new UpdateCheckListener(this, task));
        task.execute();
    }

    /**
     * DialogHelper returns null when there is nothing to offer. That case becomes a toast, so the
     * user always gets some answer to the tap.
     */
    void showUpdateResult(final AppUpdateInfo updateInfo) {
        Dialog updateDialog = DialogHelper.createUpdateDialog(context, updateInfo);
        if (updateDialog == null) {
            TextToast.showText(context, "当前为最新版本").show();
        } else if (!isFinishing()) {
            updateDialog.show();
        }
    }

    private void openActivity(Class<?> targetActivityClass) {
        Intent intent = new Intent(this, targetActivityClass);
        startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_other;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. Unmatched ids fall to the empty default
        // branch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.about:
                openActivity(AboutUsActivity.class);
                break;

            case R.id.feedback:
                openActivity(FeedbackActivity.class);
                break;

            case R.id.disclaimer:
                // Passes the page address, a title, and a flag asking WebViewActivity to use the
                // slide animation.
                Intent newIntent = new Intent();
                newIntent.setClass(this, WebViewActivity.class);
                newIntent.putExtra("extra_url", "http://m.app.example/terms.html");
                newIntent.putExtra("extra_title", "disclaimer_title");
                newIntent.putExtra("extra_use_slide_animation", true);
                startActivity(newIntent);
                break;
            case R.id.update:
                checkUpdate();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before any update check can finish, because showUpdateResult and
        // UpdateCheckListener read it.
        context = this;
        setTitleWithIcon("其他", R.drawable.ic_account);
    }

    @Override
    protected Class<?> getHomeActivityClass() {
        return MoreActivity.class;
    }

    @Override
    protected int getExitAnimation() {
        return R.anim.slide_out_to_right;
    }

    @Override
    protected int getEnterAnimation() {
        return R.anim.slide_in_from_right;
    }
}
