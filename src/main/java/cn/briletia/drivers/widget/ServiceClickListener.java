/*
 * Click handler for a hot-service tile: the page handles the service first, then the pager's
 * callback is told which view and service were tapped.
 */
package cn.briletia.drivers.widget;

import android.view.View;

import cn.briletia.drivers.model.json.Service;

class ServiceClickListener implements View.OnClickListener {
    final HotServicePage page;
    final Service service;

    ServiceClickListener(HotServicePage page, Service service) {
        this.page = page;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        page.handleServiceClick(service);
        page.pager.callback.onServiceViewClicked(v, service);
    }
}
