/*
 * Click handler for the second item of a two-item life-services row; it does the same as the
 * first-item handler, a LIFE_SERVICE group click followed by the holder handling the service.
 */
package cn.briletia.drivers.widget;

import android.view.View;

import cn.briletia.drivers.model.json.Service;
import cn.briletia.drivers.model.json.ServiceGroupType;

class LifeServiceSecondClickListener implements View.OnClickListener {
    final MetroSection section;
    final Service service;

    LifeServiceSecondClickListener(MetroSection section, Service service) {
        this.section = section;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        section.holder.dispatchGroupClick(ServiceGroupType.LIFE_SERVICE, service);
        section.holder.handleServiceClick(service);
    }
}
