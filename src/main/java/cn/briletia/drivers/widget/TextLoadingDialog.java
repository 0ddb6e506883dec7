/*
 * Progress dialog with a custom layout and an optional line of tip text shown under it. The back
 * key does not cancel it, and the tip is read once when the dialog's content is created.
 */
package cn.briletia.drivers.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.R;

public class TextLoadingDialog extends ProgressDialog {


    /**
     * Read only in onCreate, so setTips must be called before the dialog is first shown to take
     * effect.
     */
    private String tips;

    public TextLoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    // 触摸对话框外部不消失
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.widget_butterfly_loading_withtext);

        TextView tv = (TextView) findViewById(R.id.tv_tips);
        // A tip that StringUtils treats as empty hides the text view; any other tip is shown.
        if(!StringUtils.isNotEmpty(tips)) {
            tv.setVisibility(View.GONE);
        }else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(tips);
        }
    }

}
