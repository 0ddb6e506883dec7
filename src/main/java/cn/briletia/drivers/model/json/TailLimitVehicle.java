/*
 * Holds a vehicle's license plate number and the cities it is tied to, as a JSONBean. City ids
 * arrive either as an int array or one at a time, and the getters read them from a HashSet, so
 * duplicates collapse. A null field stands for an unset value, which the isSet, unset and clear
 * methods test or produce.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

import java.util.HashSet;
import java.util.Set;

public class TailLimitVehicle implements JSONBean {
    private static final long serialVersionUID = -3565957313409263354L;

    private int[] city_ids;

    private Set ids;

    public String license_plate_num;

    /**
     * Adds to the set only and leaves the city_ids array as it was.
     */
    public void addToCity_ids(int elem) {
        if (this.ids == null) {
            this.ids = new HashSet();
        }
        this.ids.add(elem);
    }

    public void clear() {
        this.license_plate_num = null;
        this.city_ids = null;
        this.ids = null;
    }

    /**
     * <p>对应类型：Set</p>
     */
    public Set getCity_ids() {
        return ids;
    }

    public int getCity_idsSize() {
        return ids == null ? 0 : ids.size();
    }

    /**
     * <p>对应类型：String</p>
     */
    public String getLicense_plate_num() {
        return license_plate_num;
    }

    public boolean isSetCity_ids() {
        return ids != null;
    }

    public boolean isSetLicense_plate_num() {
        return license_plate_num != null;
    }

    /**
     * <p>对应类型：int[]</p>
     */
    public void setCity_ids(int[] city_ids) {
        // The array must be non-null, because the loop reads it. The set is cleared first, so
        // earlier entries do not survive. Example: {3, 3, 5} leaves the set as {3, 5}, and
        // getCity_idsSize() returns 2.
        this.city_ids = city_ids;
        if (this.ids == null) {
            this.ids = new HashSet();
        }
        this.ids.clear();
        for (int i : city_ids) {
            this.ids.add(i);
        }
    }

    /**
     * Passing true changes nothing; only false unsets the city ids.
     */
    public void setCity_idsIsSet(boolean value) {
        if (!value) {
            this.ids = null;
        }
    }

    /**
     * <p>对应类型：String</p>
     */
    public void setLicense_plate_num(String license_plate_num) {
        this.license_plate_num = license_plate_num;
    }

    public void setLicense_plate_numIsSet(boolean value) {
        if (!value) {
            this.license_plate_num = null;
        }
    }

    public void unsetCity_ids() {
        this.ids = null;
    }

    public void unsetLicense_plate_num() {
        this.license_plate_num = null;
    }

}
