/*
 * ViewPager over a list of services that builds a HotServicePagerAdapter around itself and
 * installs it, once on construction and again on every setServices call, each time replacing the
 * previous adapter. The layout callback and the auto-fill flag are plain fields that are set
 * beforehand.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import cn.briletia.drivers.model.json.Service;
import cn.briletia.drivers.model.json.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class HotServiceViewPager extends ViewPager {
    private HotServicePagerAdapter adapter;
    private boolean autoFillOnroadView;

    HotServiceLayoutCallback callback;

    Context context;
    List services;

    public HotServiceViewPager(Context context) {
        super(context);
        init();
    }

    public HotServiceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        context = getContext();
        adapter = new HotServicePagerAdapter(this);
        setAdapter(adapter);
    }

    public int getPageCount(){
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setAutoFillOnroadView(boolean autoFillOnroadView) {
        this.autoFillOnroadView = autoFillOnroadView;
    }

    public void setHotServiceLayoutCallback(HotServiceLayoutCallback callback){
        this.callback = callback;
    }

    public void setServices(List services){
        // With auto-fill on, a null or empty list becomes a single Service of type ONROAD; the
        // flag must be set before this call to take effect.
        if((services == null || services.isEmpty()) && autoFillOnroadView){
            services = new ArrayList();
            Service s = new Service();
            s.setService_type(ServiceType.ONROAD.getValue());
            services.add(s);
        }
        this.services = services;
        adapter = new HotServicePagerAdapter(this);
        setAdapter(adapter);
    }
}
