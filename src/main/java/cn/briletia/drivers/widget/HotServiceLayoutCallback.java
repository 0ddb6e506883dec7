/*
 * Supplies the view for each hot service, by kind, and is told when one is tapped.
 */
package cn.briletia.drivers.widget;

import android.view.View;

import cn.briletia.drivers.model.json.Service;

public interface HotServiceLayoutCallback {

    public View createNormalView(Service service, int index);

    public View createOnroadView(Service service, int index);

    public void onServiceViewClicked(View v, Service service);
}
