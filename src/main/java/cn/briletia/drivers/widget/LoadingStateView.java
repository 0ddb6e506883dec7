/*
 * Abstract frame-layout footer for a pageable list, driven by integer loading states;
 * DefaultRefreshBar maps 0, 1 and 2 to idle, loading and failed.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class LoadingStateView extends FrameLayout {

    public LoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public abstract int getLoadingState();

    public abstract void setLoadingState(int state);

    public abstract void setDefaultVisibility(int visibility);

    public abstract void setText(String text);

}
