/*
 * Click handler for the first item of a life-services row: it reports a LIFE_SERVICE group click
 * to the section's holder, then lets the holder handle the service.
 */
package cn.briletia.drivers.widget;

import android.view.View;

import cn.briletia.drivers.model.json.Service;
import cn.briletia.drivers.model.json.ServiceGroupType;

class LifeServiceItemClickListener implements View.OnClickListener {
    final MetroSection section;
    final Service service;

    LifeServiceItemClickListener(MetroSection section, Service service) {
        this.section = section;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        section.holder.dispatchGroupClick(ServiceGroupType.LIFE_SERVICE, service);
        section.holder.handleServiceClick(service);
    }
}
