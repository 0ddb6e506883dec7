/*
 * Update-reminder dialog with a title, two content lines, and update and cancel buttons. The
 * constructor inflates the layout and binds the views, so the chainable setters work right away.
 * Each setter keeps the layout's defaults for empty text or a null listener. show applies the
 * shared dialog animation before displaying.
 */
package cn.briletia.drivers.activity.profile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.R;
import cn.briletia.drivers.utils.DialogHelper;

public class UpdateRemindDialog extends Dialog {
    private TextView titleView;
    private TextView contentOneView;
    private TextView contentTwoView;
    private Button updateButton;
    private Button cancelButton;

    public UpdateRemindDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_update_remind);
        titleView = (TextView) findViewById(R.id.text_title);
        contentOneView = (TextView) findViewById(R.id.text_content_one);
        contentTwoView = (TextView) findViewById(R.id.text_content_two);
        updateButton = (Button) findViewById(R.id.button_update);
        cancelButton = (Button) findViewById(R.id.button_cancel);
    }

    public UpdateRemindDialog setTitleText(String titleText) {
        if (StringUtils.isNotEmpty(titleText)) {
            titleView.setText(titleText);
        }
        return this;
    }

    /**
     * A null listener leaves any earlier listener in place. Clicking does not close the dialog
     * unless the listener does so.
     */
    public UpdateRemindDialog setUpdateButton(String updateButtonText, View.OnClickListener onClickListener) {
        if (StringUtils.isNotEmpty(updateButtonText)) {
            updateButton.setText(updateButtonText);
        }
        if (onClickListener != null) {
            updateButton.setOnClickListener(onClickListener);
        }
        return this;
    }

    /**
     * Both texts must be non-empty. If either is empty, neither line is changed.
     */
    public UpdateRemindDialog setContent(String contentTextOne, String contentTextTwo) {
        if (StringUtils.isNotEmpty(contentTextOne) && StringUtils.isNotEmpty(contentTextTwo)) {
            contentOneView.setText(contentTextOne);
            contentTwoView.setText(contentTextTwo);
        }
        return this;
    }

    public UpdateRemindDialog setCancelButton(String cancelButtonText, View.OnClickListener onClickListener) {
        if (StringUtils.isNotEmpty(cancelButtonText))
            cancelButton.setText(cancelButtonText);
        if (onClickListener != null)
            cancelButton.setOnClickListener(onClickListener);
        return this;
    }

    @Override
    public void show() {
        // The animation is applied on every show, so callers need not call DialogHelper
        // themselves.
        DialogHelper.applyDialogAnimation(this);
        super.show();
    }
}
