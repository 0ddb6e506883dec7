/*
 * Collects a feedback message and a contact string and sends them to the server. submitFeedback
 * reads both fields and validates content before contact. Because of the short-circuiting &&, only
 * the first problem gets a toast. Valid input is wrapped by ApiRequests into a request that
 * FeedbackSendTask runs, and FeedbackFinishListener handles completion.
 */
package cn.briletia.drivers.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.briletia.common.http.FeedbackRequest;
import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.FrameActivity;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.task.api.FeedbackSendTask;

public class FeedbackActivity extends FrameActivity {
    private void submitFeedback() {
        EditText contentEdit = (EditText) findViewById(R.id.content);
        EditText contactEdit = (EditText) findViewById(R.id.contact);

        String contact = contactEdit.getText().toString();
        String content = contentEdit.getText().toString();
        if (validateContent(content) && validateContact(contact)) {
            FeedbackRequest request = ApiRequests.createFeedbackRequest(content, contact);
            FeedbackSendTask task = new FeedbackSendTask(this, request);
            task.setListener(new FeedbackFinishListener(this));
            task.execute();
        }
    }

    /**
     * Accepts 4 to 200 characters as counted by String.length(). Empty text gets its own prompt, a
     * 3-character entry gets the at-least-4 toast, and a 201-character entry gets the at-most-200
     * toast.
     */
    private boolean validateContent(String content) {
        if (content.length() == 0) {
            TextToast.showText(this, "请输入您的反馈意见").show();
            return false;
        }
        if (content.length() < 4) {
            TextToast.showText(this, "请至少输入4个字").show();
            return false;
        }
        if (content.length() > 200) {
            TextToast.showText(this, "您最多只能输入200个字").show();
            return false;
        }

        return true;
    }

    /**
     * Any non-empty contact passes; its format is not checked.
     */
    private boolean validateContact(String contact) {
        if (contact.length() == 0) {
            TextToast.showText(this, "请输入您的联系方式").show();
            return false;
        }

        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The submit id is matched only after the base handler has already seen the click.
        int id = view.getId();
        if (id == R.id.submit) {
            submitFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleWithIcon("意见反馈", R.drawable.ic_plane_brown);
    }

    /**
     * Home navigation from this screen leads to OtherActivity.
     */
    @Override
    protected Class getHomeActivityClass() {
        return OtherActivity.class;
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
