/*
 * A JSONBean for one limit rule: an int day_of_week, a display string and the rule_re string, each
 * held in a public field and also reachable through plain getters and setters.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

public class TailLimitRule implements JSONBean {
    private static final long serialVersionUID = -7684556922489422944L;

    public int day_of_week;

    public String display_rule;

    public String rule_re;

    public int getDay_of_week() {
        return day_of_week;
    }

    public String getDisplay_rule() {
        return display_rule;
    }

    public String getRule_re() {
        return rule_re;
    }

    public void setDay_of_week(int day_of_week) {
        this.day_of_week = day_of_week;
    }

    public void setDisplay_rule(String display_rule) {
        this.display_rule = display_rule;
    }

    public void setRule_re(String rule_re) {
        this.rule_re = rule_re;
    }

}
