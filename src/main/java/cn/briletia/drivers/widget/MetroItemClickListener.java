/*
 * Click handler for a normal metro tile. Unless the holder reports an active tip for the service,
 * it first passes the item view and a key built from the service id to
 * ViewVisibilityHelper.saveVisibility with false. It then reports a NORMAL group click and lets
 * the holder handle the service.
 */
package cn.briletia.drivers.widget;

import android.view.View;

import cn.briletia.drivers.model.json.Service;
import cn.briletia.drivers.model.json.ServiceGroupType;
import cn.briletia.drivers.utils.ViewVisibilityHelper;

class MetroItemClickListener implements View.OnClickListener {
    final MetroHolder holder;
    final Service service;
    final View itemView;

    MetroItemClickListener(MetroHolder holder, Service service, View itemView) {
        this.holder = holder;
        this.service = service;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (!holder.isTipActive(service)) {
            ViewVisibilityHelper helper = ViewVisibilityHelper.getInstance(holder.context);
            helper.saveVisibility(itemView, "key_metro_item_clicked_" + service.getService_id(), false);
        }
        holder.dispatchGroupClick(ServiceGroupType.NORMAL, service);
        holder.handleServiceClick(service);
    }

}
