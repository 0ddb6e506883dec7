/*
 * JSON bean for one city: city and province names with their pinyin, a city id, three int length
 * fields, a support flag, a parking_violation_address_avaliable flag and an array of license
 * prefixes. All are plain getters and setters with no checks. getCityLicencePrefix is the only
 * derived value: the first prefix, or null.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

public class City implements JSONBean {

    private static final long serialVersionUID = -8194489052531892628L;
    /**
     * The three length fields default to 0 when not set.
     */
    private int body_length;
    private int city_id;
    private String city_pinyin;
    private int document_length;
    private int engine_length;
    private boolean is_support;
    private String[] license_prefixes;
    private String name;
    private boolean parking_violation_address_avaliable;
    private String province_name;
    private String province_pinyin;

    public int getBody_length() {
        return body_length;
    }

    /**
     * Null for a null or empty array; otherwise element 0, which may itself be null. For example,
     * {"A", "B"} gives "A".
     */
    public String getCityLicencePrefix() {
        if (license_prefixes == null || license_prefixes.length <= 0) {
            return null;
        }
        return license_prefixes[0];
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_pinyin() {
        return city_pinyin;
    }

    public int getDocument_length() {
        return document_length;
    }

    public int getEngine_length() {
        return engine_length;
    }

    /**
     * Returns the held array, not a copy, so editing it changes this city's prefixes.
     */
    public String[] getLicense_prefixes() {
        return license_prefixes;
    }

    public String getName() {
        return name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getProvince_pinyin() {
        return province_pinyin;
    }

    public boolean isIs_support() {
        return is_support;
    }

    public boolean isParking_violation_address_avaliable() {
        return parking_violation_address_avaliable;
    }

    public void setBody_length(int body_length) {
        this.body_length = body_length;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCity_pinyin(String city_pinyin) {
        this.city_pinyin = city_pinyin;
    }

    public void setDocument_length(int document_length) {
        this.document_length = document_length;
    }

    public void setEngine_length(int engine_length) {
        this.engine_length = engine_length;
    }

    public void setIs_support(boolean is_support) {
        this.is_support = is_support;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array show through the getters.
     */
    public void setLicense_prefixes(String[] license_prefixes) {
        this.license_prefixes = license_prefixes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParking_violation_address_avaliable(boolean parking_violation_address_avaliable) {
        this.parking_violation_address_avaliable = parking_violation_address_avaliable;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setProvince_pinyin(String province_pinyin) {
        this.province_pinyin = province_pinyin;
    }
}
