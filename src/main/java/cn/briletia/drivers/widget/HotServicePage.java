/*
 * One page of the hot-service pager: a horizontal row with weight sum 4 that holds up to four
 * service views. A short page is padded with blank views. Each view comes from the pager's
 * callback: on-road services use createOnroadView and the rest createNormalView. Each view gets a
 * ServiceClickListener that calls back into handleServiceClick. setPageIndex must run before
 * setServices, because the index feeds the position passed to the callback.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.briletia.drivers.model.json.Service;
import cn.briletia.drivers.model.json.ServiceType;
import cn.briletia.drivers.utils.RedirectUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
class HotServicePage extends LinearLayout {
    final HotServiceViewPager pager;
    private int pageIndex;

    public HotServicePage(HotServiceViewPager pager, Context context) {
        super(context);
        this.pager = pager;
        initLayout(context);
    }

    private View createServiceView(final Service service, final int index) {
        // Stays null when the service or the pager's callback is null, and setServices then adds
        // nothing for that slot.
        View view = null;
        if (service != null && pager.callback != null) {
            if (service.getService_type() == ServiceType.ONROAD) {
                view = pager.callback.createOnroadView(service, index);
            } else {
                view = pager.callback.createNormalView(service, index);
            }
            view.setOnClickListener(new ServiceClickListener(this, service));
        }
        return view;
    }

    private void initLayout(Context context) {
        setOrientation(HORIZONTAL);
        setWeightSum(4.0F);
    }

    void handleServiceClick(Service service) {
        // Web services open their hot URL and title through RedirectUtils; every other type
        // handles the click through the service itself.
        if (service.getService_type() == ServiceType.WEB) {
            RedirectUtils.openUrlWithTitle(pager.context, service.getHot_url(), service.getHot_title(), 1);
        } else {
            service.onServiceClick(pager.context);
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setServices(List services) {
        if (services == null)
            services = new ArrayList();
        removeAllViews();
        final int count = Math.min(4, services.size());
        for (int i = 0; i < count; ++i) {
            // Position across all pages, for example page 2, slot 1 gives 2 * 4 + 1 = 9.
            final View view = createServiceView((Service) services.get(i), pageIndex * 4 + i);
            if (view != null)
                addView(view);
        }

        // 如果页面填充不满，填补空页面
        if (count < 4) {
            // For example, two services get two blank views, so each of the four slots keeps a
            // quarter of the width.
            for (int i = 0; i < 4 - count; ++i)
                addView(new View(pager.context));
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without their own params get weight 1 and centred gravity; with the
        // weight sum of 4, each slot gets a quarter of the row.
        final LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.weight = 1;
        p.gravity = Gravity.CENTER;
        return p;
    }
}
