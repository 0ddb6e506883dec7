/*
 * Click handler for a recruit section's image: it records a named analytics event with the
 * holder's context, then lets the service handle the click with that context.
 */
package cn.briletia.drivers.widget;

import android.view.View;

import cn.briletia.drivers.model.json.Service;
import cn.briletia.drivers.utils.AnalyticsUtils;

class RecruitClickListener implements View.OnClickListener {
    final MetroSection section;
    final Service service;

    RecruitClickListener(MetroSection section, Service service) {
        this.section = section;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        AnalyticsUtils.recordEvent(section.holder.context, "LIFE_NORMAL_SERVICE_DRIVERS_RECRUIT");
        service.onServiceClick(section.holder.context);
    }
}
