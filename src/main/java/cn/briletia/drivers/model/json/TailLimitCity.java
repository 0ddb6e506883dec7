/*
 * Holds one city's tail-number limit data as a JSONBean: an id, a name, two URL strings and a
 * nested list of rules. The nested TailLimitRulesList reports TailLimitRule as its element class
 * and casts each added bean to it. A JSON reader working through JSONArrayBean can therefore fill
 * the list with rule objects.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;

import java.util.ArrayList;
import java.util.List;

public class TailLimitCity implements JSONBean {
    private static final long serialVersionUID = 2482301033807173794L;

    public int city_id;

    public String city_name;

    private String description_url;

    private String image_url;

    private TailLimitRulesList tail_limit_rules;

    /**
     * <p>对应类型：int</p>
     */
    public int getCity_id() {
        return city_id;
    }

    /**
     * <p>对应类型：String</p>
     */
    public String getCity_name() {
        return city_name;
    }

    /**
     * <p>对应类型：String</p>
     */
    public String getDescription_url() {
        return description_url;
    }

    /**
     * <p>对应类型：String</p>
     */
    public String getImage_url() {
        return image_url;
    }

    /**
     * Returns the stored TailLimitRulesList through the raw List type, or null until
     * setTail_limit_rules has run.
     */
    public List getTail_limit_rules() {
        return tail_limit_rules;
    }

    /**
     * <p>对应类型：int</p>
     */
    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    /**
     * <p>对应类型：String</p>
     */
    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setDescription_url(String description_url) {
        this.description_url = description_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setTail_limit_rules(TailLimitRulesList tail_limit_rules) {
        this.tail_limit_rules = tail_limit_rules;
    }

    public static class TailLimitRulesList extends ArrayList implements JSONArrayBean {

        private static final long serialVersionUID = -1357740272591991587L;

        /**
         * Tells JSON array handling which bean class each element of this list is.
         */
        @Override
        public Class getGenericClass() {
            return TailLimitRule.class;
        }

        /**
         * The cast makes adding a bean of any other class throw ClassCastException rather than
         * mixing element types in the list.
         */
        @Override
        public boolean add(JSONBean object) {
            return super.add((TailLimitRule) object);
        }
    }

}
