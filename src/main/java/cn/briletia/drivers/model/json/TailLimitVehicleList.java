/*
 * A JSONArrayBean list of TailLimitVehicle beans: getGenericClass names the element class, and add
 * casts each bean, so a bean of the wrong type throws ClassCastException.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;

import java.util.ArrayList;

public class TailLimitVehicleList extends ArrayList implements JSONArrayBean {
    private static final long serialVersionUID = 55488563259485503L;

    @Override
    public Class getGenericClass() {
        return TailLimitVehicle.class;
    }

    @Override
    public boolean add(JSONBean object) {
        return super.add((TailLimitVehicle) object);
    }
}
