/*
 * A JSONArrayBean list of TailLimitCity beans: getGenericClass names the element class, and add
 * casts each bean, so a bean of the wrong type throws ClassCastException.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;

import java.util.ArrayList;

public class TailLimitCityList extends ArrayList implements JSONArrayBean {
    private static final long serialVersionUID = 2610308771390661389L;

    @Override
    public Class getGenericClass() {
        return TailLimitCity.class;
    }

    @Override
    public boolean add(JSONBean object) {
        return super.add((TailLimitCity) object);
    }
}
