/*
 * Footer bar for a PageableListView that shows a text and a progress spinner for three integer
 * states: 0 idle, 1 loading and 2 failed. The constructor inflates the layout into the bar, binds
 * the child views, then fills the state texts. setLoadingState then sets enabled, visibility,
 * spinner and text together. On failure it also turns off the owning list's auto-load, so
 * scrolling stops loading until the bar is tapped.
 */
package cn.briletia.drivers.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.briletia.drivers.R;

import java.util.HashMap;
import java.util.Map;

class DefaultRefreshBar extends LoadingStateView {
    final PageableListView pageable;
    protected TextView textView;
    protected ProgressBar progressBar;
    /**
     * Keys are boxed Integer states 0 to 2; any other state gets an empty text.
     */
    @SuppressLint("UseSparseArrays")
    private Map stateTexts = new HashMap();
    private int loadingState;
    /**
     * Applied only in the idle state, since failed and loading always force VISIBLE.
     */
    private int defaultVisibility = View.GONE;

    public DefaultRefreshBar(PageableListView pageable, Context context) {
        this(pageable, context, null);
    }

    public DefaultRefreshBar(PageableListView pageable, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pageable = pageable;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this bar as root, the layout's children are attached to the bar, so bindViews can
        // find them.
        inflater.inflate(getLayoutId(), this);
        bindViews();

        stateTexts.put(0, "点击刷新");
        stateTexts.put(1, "数据读取中");
        stateTexts.put(2, "加载失败，点击重试");
    }

    protected int getLayoutId() {
        return R.layout.widget_refresh_bar;
    }

    protected void bindViews() {
        // Uses the platform ids text1 and progress, so a layout returned by an overriding
        // getLayoutId needs those ids; a view not found stays null and is skipped below.
        textView = (TextView) findViewById(android.R.id.text1);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
    }

    @Override
    public int getLoadingState() {
        return loadingState;
    }

    @Override
    public void setDefaultVisibility(int visibility) {
        defaultVisibility = visibility;
        // Re-applies the current state, so a new default shows at once while idle.
        setLoadingState(loadingState);
    }

    @Override
    public void setLoadingState(int state) {
        loadingState = state;
        switch (state) {
            case 0: // 空闲
                setEnabled(true);
                setVisibility(this.defaultVisibility);
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                break;
            case 2: // 加载失败
                setEnabled(true);
                setVisibility(View.VISIBLE);
                // PageableListView.onScroll loads nothing while auto-load is off; its onClick
                // turns it back on when the failed bar is tapped.
                pageable.setAutoLoad(false);
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                break;
            case 1: // 加载中
                // A disabled bar does not run its click listener, so taps during loading do
                // nothing.
                setEnabled(false);
                setVisibility(View.VISIBLE);
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        final String text = (String) stateTexts.get(state);
        setText(text == null ? "" : text);
    }

    @Override
    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
